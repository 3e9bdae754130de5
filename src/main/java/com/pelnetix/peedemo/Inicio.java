/*
 * Lets the user set a daily start time, end time and repeat interval in minutes, and schedules the
 * next reminder from them. onCreate reads these values from the "datos" preferences and shows them
 * in 12-hour form. Each time field opens a TimePickerDialog whose callback rewrites both the text
 * and the matching 24-hour string field. Saving validates the values, writes them back, and runs
 * ProxHora to find the next time, which is folded into one day and kept inside the window. That
 * time is then set as an alarm-clock alarm and as an AlarmManager broadcast. The MostrarConfig and
 * CerrarInicio flags, together with the POrigen extra, decide whether the screen stays open or
 * hands over to Ejecucion.
 */
package com.pelnetix.peedemo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.ParseException;
import java.util.Calendar;

public class Inicio extends AppCompatActivity {

    final Calendar c = Calendar.getInstance();
    private EditText eTimeIni;
    private EditText eTimeFin;
    private CheckBox eAvanzada;
    private TextView ePregIntTiempo;
    private TextView ePregHora;
    private EditText eIntervaloTiempo;
    private EditText eTimeProx;
    /**
     * Filled by setPendingIntent and read by createNotification, so setPendingIntent must run
     * first or the notification gets a null content intent.
     */
    private PendingIntent pendingIntent;
    private static final String CHANNEL_ID = "NOTIFICACION";
    /**
     * A fixed id, so each notify call replaces the notification already shown rather than adding
     * another.
     */
    private static final int NOTIFICACION_ID = 0;
    /**
     * Scratch values reused for display formatting and as the initial hour and minute of each
     * picker; onClick's btnNotification case declares locals with the same names that shadow
     * these.
     */
    private int hora, minutos;
    private int dia,mes,ano;
    /**
     * These six strings hold the 24-hour hour and minute of the start, end and next times.
     * onCreate loads them, the picker callbacks overwrite them, and btnGuardar parses and saves
     * them.
     */
    private String eHora="";
    private String eMinuto="";
    private String eHoraFin="";
    private String eMinutoFin="";
    private String eHoraProx="";
    private String eMinutoProx="";
    /**
     * The interval as it was loaded, normalised through parseInt, so "030" becomes "30". Saving
     * compares the new text with it to decide whether the counters are reset.
     */
    private String StrIntrAntes="";

    /**
     * Every key this activity reads or writes lives in the single private "datos" file.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);

        String mostrar=preferences.getString("MostrarConfig", "");

        eTimeIni = findViewById(R.id.etTimeInicio);
        eTimeFin = findViewById(R.id.etTimeFin);
        eAvanzada=findViewById(R.id.cbAvanzada);
        ePregIntTiempo=findViewById(R.id.tvPregIntTiempo);
        ePregHora=findViewById(R.id.tvPregHora);
        eIntervaloTiempo=findViewById(R.id.etIntervaloTiempo);
        eTimeProx=findViewById(R.id.etProxHora);

        // The advanced controls start hidden; only the checkbox is revealed, and only when opened
        // from Ejecucion.
        eAvanzada.setVisibility(View.INVISIBLE);
        ePregIntTiempo.setVisibility(View.INVISIBLE);
        eIntervaloTiempo.setVisibility(View.INVISIBLE);
        ePregHora.setVisibility(View.INVISIBLE);
        eTimeProx.setVisibility(View.INVISIBLE);

        // The launching Intent must carry a POrigen extra, because equals is called on it
        // directly. A value of "Ejecucion" forces the configuration to show instead of being
        // skipped.
        String POrigen=getIntent().getStringExtra("POrigen");

        if (POrigen.equals("Ejecucion")){
            eAvanzada.setVisibility(View.VISIBLE);
            mostrar="Sí";
        }

        String valor;

        // MostrarConfig is "No" once a valid configuration has been saved. In that case Ejecucion
        // is started and CerrarInicio is set, so the onResume that follows closes this screen.
        if (mostrar.equals("No")){
            startActivity(new Intent(Inicio.this, Ejecucion.class));

            preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("CerrarInicio", "Sí");
            editor.apply();
        }

            // All of these keys must already hold numeric strings; the empty default would make
            // parseInt throw before anything is shown.
            preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
            String vali = preferences.getString("Intervalo", "");
            StrIntrAntes=Integer.toString(Integer.parseInt(vali));
            vali= preferences.getString("PorcCambio", "");
            eIntervaloTiempo.setText(StrIntrAntes);

            // Each time is loaded as a 24-hour string and only converted to 12-hour form for the
            // text field, so eHora keeps, say, "14" while the field reads "02:05 PM".
            eHora = preferences.getString("HoraIni", "");
            eMinuto = preferences.getString("MinutoIni", "");
            hora = Integer.parseInt(eHora);
            minutos = Integer.parseInt(eMinuto);

            final String format;
            // Hour 12 shows as "12 PM" and hour 0 as "00 AM", because only 13 and later are
            // shifted.
            if (hora >= 12) {
                hora = hora > 12 ? hora - 12 : hora;
                format = "PM";
            } else format = "AM";
            // Muestra la hora con el formato de 12 Horas
            valor =
                    String.format("%02d",hora) + ":" + String.format("%02d",minutos) + " " + format;
            eTimeIni.setText(valor);

            // The end time follows the same conversion as the start time.
            eHoraFin = preferences.getString("HoraFin", "");
            eMinutoFin = preferences.getString("MinutoFin", "");
            hora = Integer.parseInt(eHoraFin);
            minutos = Integer.parseInt(eMinutoFin);

            final String formatFin;
            if (hora >= 12) {
                hora = hora > 12 ? hora - 12 : hora;
                formatFin = "PM";
            } else formatFin = "AM";
            // Muestra la hora con el formato de 12 Horas
            valor =
                    String.format("%02d",hora) + ":" + String.format("%02d",minutos) + " " + formatFin;
            eTimeFin.setText(valor);

            // HoraProx is saved without zero padding, so a value like "7" is stored, which
            // parseInt reads the same way.
            eHoraProx = preferences.getString("HoraProx", "");
            eMinutoProx = preferences.getString("MinutoProx", "");
            hora = Integer.parseInt(eHoraProx);
            minutos = Integer.parseInt(eMinutoProx);

            final String formatProx;
            if (hora >= 12) {
                hora = hora > 12 ? hora - 12 : hora;
                formatProx = "PM";
            } else formatProx = "AM";
            // Muestra la hora con el formato de 12 Horas
            valor =
                    String.format("%02d",hora) + ":" + String.format("%02d",minutos) + " " + formatProx;
            eTimeProx.setText(valor);

    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate has already assigned preferences, since onResume always follows it.
        String mostrar=preferences.getString("MostrarConfig", "");
        String cerrarInicio = preferences.getString("CerrarInicio", "");
        String POrigen=getIntent().getStringExtra("POrigen");

        // Opening from Ejecucion overrides both flags, so the screen stays open for editing.
        if (POrigen.equals("Ejecucion")){
            cerrarInicio="No";
            mostrar="Sí";
        }

        // Either flag closes the screen, which is how the redirect started in onCreate and a
        // completed save both leave this activity.
        if (cerrarInicio.equals("Sí") || mostrar.equals("No")) {
            finish();
        }
    }

    public void onClick(View view) throws ParseException {
        String valor;
        switch (view.getId()) {
            case R.id.etTimeInicio:
                // Obtiene la hora de inicio guardada
                hora = Integer.parseInt(eHora);
                minutos = Integer.parseInt(eMinuto);

                // Crea un TimePickerDialog en formato de 12 horas
                TimePickerDialog recogerHora = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Formatea la hora elegida y la muestra en el EditText inicio
                                Calendar datetime = Calendar.getInstance();
                                datetime.set(Calendar.HOUR_OF_DAY, hour);
                                datetime.set(Calendar.MINUTE, minute);
                                // AM_PM is read from a Calendar holding the chosen hour, so hours
                                // 0 to 11 give "AM" and 12 to 23 give "PM".
                                final String format = (datetime.get(Calendar.AM_PM) == Calendar.AM)
                                        ? "AM"
                                        : (datetime.get(Calendar.AM_PM) ==
                                        Calendar.PM)
                                        ? "PM"
                                        : "";
                                // Muestra la hora con el formato de 12 Horas
                                final String valor =
                                        String.format("%02d",(hour >= 13) ? hour - 12 : hour) + ":" + String.format("%02d",minute) + " " + format;
                                eTimeIni.setText(valor);
                                // Stored with two digits, for example hour 9 and minute 5 give
                                // "09" and "05". btnGuardar relies on this when it joins hour and
                                // minute into one HHMM number.
                                eHora=String.format("%02d",hour);
                                eMinuto=String.format("%02d",minute);
                            }

                        }, hora, minutos, false);
                recogerHora.show();
                break;


            // The end-time picker works like the start-time one but writes eTimeFin, eHoraFin and
            // eMinutoFin.
            case R.id.etTimeFin:
                // Obtiene la hora de fin guardada
                hora = Integer.parseInt(eHoraFin);
                minutos = Integer.parseInt(eMinutoFin);

                // Crea un TimePickerDialog en formato de 12 horas
                recogerHora = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Formatea la hora elegida y la muestra en el EditText fin
                                Calendar datetime = Calendar.getInstance();
                                datetime.set(Calendar.HOUR_OF_DAY, hour);
                                datetime.set(Calendar.MINUTE, minute);
                                final String format = (datetime.get(Calendar.AM_PM) == Calendar.AM)
                                        ? "AM"
                                        : (datetime.get(Calendar.AM_PM) ==
                                        Calendar.PM)
                                        ? "PM"
                                        : "";
                                // Muestra la hora con el formato de 12 Horas
                                final String valor = String.format("%02d",(hour >= 13) ? hour - 12 : hour) + ":" + String.format("%02d",minute) + " " + format;
                                eTimeFin.setText(valor);
                                eHoraFin=String.format("%02d",hour);
                                eMinutoFin=String.format("%02d",minute);
                            }

                        }, hora, minutos, false);
                recogerHora.show();

                break;

            // The next-time picker only updates the display and the two strings; btnGuardar
            // recomputes the next time and does not read them.
            case R.id.etProxHora:
                // Obtiene la próxima hora guardada
                hora = Integer.parseInt(eHoraProx);
                minutos = Integer.parseInt(eMinutoProx);

                // Crea un TimePickerDialog en formato de 12 horas
                recogerHora = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Formatea la hora elegida y la muestra en el EditText de la próxima hora
                                Calendar datetime = Calendar.getInstance();
                                datetime.set(Calendar.HOUR_OF_DAY, hour);
                                datetime.set(Calendar.MINUTE, minute);
                                final String format = (datetime.get(Calendar.AM_PM) == Calendar.AM)
                                        ? "AM"
                                        : (datetime.get(Calendar.AM_PM) ==
                                        Calendar.PM)
                                        ? "PM"
                                        : "";
                                // Muestra la hora con el formato de 12 Horas
                                final String valor = String.format("%02d",(hour >= 13) ? hour - 12 : hour) + ":" + String.format("%02d",minute) + " " + format;
                                eTimeProx.setText(valor);
                                eHoraProx=String.format("%02d",hour);
                                eMinutoProx=String.format("%02d",minute);
                            }

                        }, hora, minutos, false);
                recogerHora.show();

                break;

            case R.id.cbAvanzada:
                // Unchecking also hides the next-time question and field, even though checking
                // only reveals the interval controls.
                if (eAvanzada.isChecked()){
                    ePregIntTiempo.setVisibility(View.VISIBLE);
                    eIntervaloTiempo.setVisibility(View.VISIBLE);
                }else {
                    ePregIntTiempo.setVisibility(View.INVISIBLE);
                    eIntervaloTiempo.setVisibility(View.INVISIBLE);
                    ePregHora.setVisibility(View.INVISIBLE);
                    eTimeProx.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.btnGuardar:
                String etIntervaloTiempo = eIntervaloTiempo.getText().toString();

                String ValidacionResultado="";
                // Joining the padded strings gives an HHMM number, so "08"+"30" becomes 830 and
                // "22"+"00" becomes 2200. This lets start and end compare as plain integers.
                String inicio=eHora+eMinuto;
                int intInicio=Integer.parseInt(inicio);
                int intHoraFin=Integer.parseInt(eHoraFin);
                int intHoraIni=Integer.parseInt(eHora);

                String fin=eHoraFin+eMinutoFin;
                int intFin=Integer.parseInt(fin);

                // An empty field counts as 0, which ValidaValores refuses with its message.
                int intIntervaloTiempo=etIntervaloTiempo.isEmpty() ? 0 : Integer.parseInt(etIntervaloTiempo);

                // Nothing is saved unless validation returns exactly "Perfecto"; any error leaves
                // the preferences untouched and only shows toasts.
                ValidacionResultado=ValidaValores(intHoraIni,intHoraFin,intInicio,intFin,intIntervaloTiempo);

                if (ValidacionResultado.equals("Perfecto")){
                    // Setting MostrarConfig to "No" makes later launches skip straight to
                    // Ejecucion, as handled in onCreate.
                    String valorAGuardar="No";

                    preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString("MostrarConfig", valorAGuardar);
                    editor.putString("CerrarInicio", "Sí");
                    editor.putString("HoraIni", eHora);
                    editor.putString("MinutoIni", eMinuto);
                    editor.putString("HoraFin", eHoraFin);
                    editor.putString("MinutoFin", eMinutoFin);
                    editor.putString("Intervalo", etIntervaloTiempo);
                    // Si cambia el intervalo se reinician los valores VrMinPanal y VrMaxNo
                    if(!StrIntrAntes.equals(etIntervaloTiempo)){
                        // A changed interval resets VrMinPanal to "0" and VrMaxNo to twice the
                        // interval; for example, 45 minutes stores "90".
                        valor=Integer.toString(0);
                        editor.putString("VrMinPanal",valor );
                        valor=Integer.toString(intIntervaloTiempo * 2);
                        editor.putString("VrMaxNo",valor );
                    }
                    editor.apply();

                    Toast.makeText(this, getString(R.string.Datosguardados),
                            Toast.LENGTH_SHORT).show();

                    // Si tengo un resultado válido determinar la próxima hora y en consecuencia crear la alarma y la
                    // notificación
                    int[] VectorProxValores = ProxHora(eHora,eMinuto,eHoraFin,eMinutoFin,etIntervaloTiempo);

                    // POrigen is read again here to choose between returning to an existing
                    // Ejecucion and starting a new one.
                    String POrigen=getIntent().getStringExtra("POrigen");

                    // Both scheduling calls receive the same hour and minute, taken from slots 0
                    // and 1 of the result.
                    SetAlarma(VectorProxValores[0],VectorProxValores[1]);
                    SetNotificacion(VectorProxValores[0],VectorProxValores[1]);

                    // The same editor is reused after the first apply; this second apply writes
                    // only the next-time keys added since then.
                    valor = Integer.toString(VectorProxValores[0]);
                    editor.putString("HoraProx",valor );
                    valor = Integer.toString(VectorProxValores[1]);
                    editor.putString("MinutoProx",valor );
                    valor = String.format("%04d",VectorProxValores[2]) + String.format("%02d",VectorProxValores[3]) +
                            String.format("%02d",VectorProxValores[4]);
                    // DiaProx packs the year (four digits), month and day (two digits each) into
                    // one string. The month comes from Calendar.MONTH, which counts from 0.
                    editor.putString("DiaProx",valor );
                    editor.apply();

                    Toast.makeText(this, getString(R.string.Alarmaynotificacióncreada),
                            Toast.LENGTH_SHORT).show();

                    // Opened from Ejecucion, this screen simply closes back to it; otherwise
                    // Ejecucion is started fresh.
                    if (POrigen.equals("Ejecucion")){
                        finish();
                    } else {
                        startActivity(new Intent(Inicio.this, Ejecucion.class));
                    }


                }

                break;

            // Reset only writes MostrarSugerencia and CerrarApp and closes the screen. It leaves
            // MostrarConfig and the stored times as they are.
            case R.id.btnReset:

                preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                valor = "Sí";
                editor.putString("MostrarSugerencia", valor);
                valor = "No";
                editor.putString("CerrarApp", valor);
                editor.apply();

                finish();

                break;

            case R.id.btnNotification:
                // Obtiene la hora de inicio guardada
                int hora = Integer.parseInt(eHora);
                int minutos = Integer.parseInt(eMinuto);

                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.HOUR_OF_DAY, hora);
                mCalendar.set(Calendar.MINUTE, minutos);
                mCalendar.set(Calendar.SECOND, 0);

                Calendar c = Calendar.getInstance();
                // A start time already passed today moves to the same time tomorrow. For example,
                // 07:00 requested at 09:00 fires the next day.
                if (mCalendar.before(c))
                    mCalendar.add(Calendar.DATE, 1); // add 1 to day

                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                Intent intent = new Intent(this, AlarmReceiver.class);
                // Request code 1 and the same AlarmReceiver intent are also used by
                // SetNotificacion. The two PendingIntents therefore match, and setting one alarm
                // replaces the other.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);

                // From KitKat on, plain set may be deferred by the system, so setExact is used to
                // fire at the requested minute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
                }

                break;
        }

    }

    /**
     * Returns "Perfecto" or "Errores" and shows a toast for each problem it finds. A single call
     * can therefore show more than one message.
     */
    private String ValidaValores(int intHoraIni, int intHoraFin, int intInicio, int intFin, int intIntervaloTiempo) {

        String RespuestaValidacion = "Perfecto";

        // The whole-hour check applies only when the window does not cross midnight. For an
        // overnight window such as 2200 to 0600, only the interval minimum below is enforced.
        if (intFin >= intInicio) {
            // Integer division keeps whole hours only. Start 8, end 10 and interval 180 give 3,
            // and 8+3=11 exceeds 10, so the toast suggests (10-8)+1=3 hours.
            int Ajuste = (intIntervaloTiempo / 60);
            if ((intHoraIni + Ajuste) > intHoraFin) {
                Toast.makeText(this, getString(R.string.MuyAlto) + intIntervaloTiempo + "). " +
                                getString(R.string.Disminuya) + ((intHoraFin - intHoraIni) + 1) + getString(R.string.DatosNoGuardados),
                        Toast.LENGTH_LONG).show();
                RespuestaValidacion = "Errores";
            } else {
                if (intIntervaloTiempo == 0) {
                    Toast.makeText(this, getString(R.string.CantidadHoras),
                            Toast.LENGTH_LONG).show();
                    RespuestaValidacion = "Errores";
                }
            }
        }

        // This check runs in every case, so an interval of 0 in a same-day window triggers both
        // the zero-interval toast and this one.
        if (intIntervaloTiempo <= 5) {
            Toast.makeText(this, getString(R.string.Intervalo),
                    Toast.LENGTH_LONG).show();
            RespuestaValidacion = "Errores";
        }

        return RespuestaValidacion;
    }

    /**
     * TaskStackBuilder adds the parent activities declared for NotificacionActivity, so back
     * navigation from the opened notification follows that parent chain.
     */
    private void setPendingIntent(){

        Intent notificationIntent = new Intent(this,NotificacionActivity.class);
        TaskStackBuilder stackBuilder=TaskStackBuilder.create(this);
        stackBuilder.addParentStack(NotificacionActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        pendingIntent=stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Notification channels exist only from Android O on. On those versions this must run before
     * createNotification, or the notification has no channel to post to.
     */
    private void createNotificationChannel(){

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel=new NotificationChannel(CHANNEL_ID,"Noticacion",
                                                NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void createNotification(){

        // The builder targets CHANNEL_ID, the channel that createNotificationChannel registers.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);
        builder.setSmallIcon(R.drawable.sfinter);
        builder.setContentTitle(getString(R.string.HoraBano));
        builder.setContentText(getString(R.string.Espero));
        builder.setColor(Color.BLUE);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setLights(Color.MAGENTA,1000,1000);
        // The pattern alternates off and on durations in milliseconds, starting with a 1000 ms
        // wait before the first vibration.
        long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000};
        builder.setVibrate(vibrationPattern);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(getApplicationContext());
        // Posting with NOTIFICACION_ID replaces any earlier notification from this activity.
        notificationManagerCompat.notify(NOTIFICACION_ID,builder.build());
    }

    /**
     * Schedules the AlarmReceiver broadcast at the given 24-hour time. Unlike the btnNotification
     * case, seconds and milliseconds keep their current values.
     */
    private void SetNotificacion (int hora, int minutos) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hora);
        mCalendar.set(Calendar.MINUTE, minutos);

        Calendar c = Calendar.getInstance();
        // As in btnNotification, a time already passed today is pushed one day ahead.
        if (mCalendar.before(c))
            mCalendar.add(Calendar.DATE, 1); // add 1 to day

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * EXTRA_SKIP_UI asks the clock app to create the alarm without opening its own screen.
     */
    private void SetAlarma (int hour, int minutes) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_MESSAGE, getString(R.string.sfinter))
                .putExtra(AlarmClock.EXTRA_HOUR, hour)
                .putExtra(AlarmClock.EXTRA_MINUTES, minutes)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true);

        // The intent is sent only if some activity can handle it; otherwise nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Turns a minute count into "hours:minutes" without padding. For example, "135" gives 2 and
     * 15, so "2:15", and "65" gives "1:5". Counts under 60 keep the input text, so "45" becomes
     * "00:45".
     */
    public String HorasMinutos(String LaCantidadMinutos){

        int cantMin = Integer.parseInt(LaCantidadMinutos);
        String respuesta = "";

        int horas = cantMin / 60;
        int minutos = 0;

        if (horas >= 1){
            minutos=cantMin - horas * 60;
            respuesta=Integer.toString(horas) + ":" + Integer.toString(minutos);
        } else {
            respuesta="00:" + LaCantidadMinutos;
        }

        return respuesta;
    }

    /**
     * The inputs must be numeric strings. The interval is split into hours and minutes and added
     * to the current time without carrying, and ProxHoraValidada normalises the result.
     */
    static int[] ProxHora(String LHoraIni, String LMinutoIni, String LHoraFin, String LMinutoFin, String LIntervalo){

        Calendar c = Calendar.getInstance();
        int Hact = c.get(Calendar.HOUR_OF_DAY);
        int Mact = c.get(Calendar.MINUTE);

        int IIni = Integer.parseInt(LHoraIni);
        int MIni = Integer.parseInt(LMinutoIni);
        int IFin = Integer.parseInt(LHoraFin);
        int MFin = Integer.parseInt(LMinutoFin);
        int Intervalo = Integer.parseInt(LIntervalo);

        // Example: at 22:50 with an interval of 90, this passes hour 23 and minute 80.
        // ProxHoraValidada turns that into 23*60+80=1460 minutes, which folds to 20, so 00:20.
        return ProxHoraValidada(Hact+DescomponeMinutos(Intervalo,1),Mact+DescomponeMinutos(Intervalo,2),
                IIni,MIni,IFin,MFin);
    }

    /**
     * Returns {hour, minute, year, month, day}, with the month counted from 0 as in Calendar.
     */
    static int[] ProxHoraValidada (int IHoraProx, int MHoraProx, int IIni, int MIni, int IFin, int MFin) {

        Calendar c = Calendar.getInstance();
        int Hact = c.get(Calendar.HOUR_OF_DAY);
        int Mact = c.get(Calendar.MINUTE);

        int IMinutos=0;
        int IHoras=0;
        int MIniCadena=0;
        int MFinCadena=0;
        int M60=0;

        // Works in minutes since midnight, so window checks become plain integer comparisons.
        M60=ComponeMinutos(IHoraProx,MHoraProx); // Actual + intervalo

        MIniCadena = ComponeMinutos(IIni,MIni);  // inicio
        MFinCadena = ComponeMinutos(IFin,MFin);  // fin

        // Folds the value into one day first, then pulls it back to the start time if it falls
        // outside the window.
        M60=MinutosAjustados(M60,MIniCadena,MFinCadena);

        IHoras=DescomponeMinutos(M60,1);
        IMinutos=DescomponeMinutos(M60,2);

        // A resulting time earlier than the current time means the time is on the next day, so the
        // date moves forward by one.
        if (IHoras * 60 + IMinutos < Hact * 60 + Mact) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            }

        // These fields come from c, which was advanced a day above if the resulting time lies
        // earlier than now.
        int AnoProx = c.get(Calendar.YEAR);
        int MesProx = c.get(Calendar.MONTH);
        int IDiaProx = c.get(Calendar.DAY_OF_MONTH);

        return new int[]{IHoras,IMinutos,AnoProx,MesProx,IDiaProx};

    }

    /**
     * Example: 8 hours and 30 minutes give 510; a minute value over 59 is simply added, so 23 and
     * 80 give 1460.
     */
    private static int ComponeMinutos (int HoraProx, int MinutoProx) {
        return (HoraProx*60)+MinutoProx;
    }

    /**
     * Splits minutes into hours (when operacion is 1) or the remaining minutes (for any other
     * value). For example, 135 gives 2 or 15, and 45 gives 0 or 45.
     */
    private static int DescomponeMinutos (int M60, int operacion) {
        int IHoras=0;
        int IMinutos=0;
        if (M60 >= 60){
            IHoras=M60 / 60;
        } else {
            IHoras=0;
        }
        IMinutos=M60-IHoras*60;
        if (operacion == 1){
            return IHoras;
        } else {
            return IMinutos;
        }
    }

    /**
     * Normalises first so the range check sees a value from 0 to 1439.
     */
    private static int MinutosAjustados(int M60Prox, int MIniCadena, int MFinCadena) {
        return MinutoProxEnRango(MinutosEn1D(M60Prox), MIniCadena, MFinCadena);
    }

    /**
     * Returns the candidate minute unchanged when it lies in the window, otherwise the window
     * start.
     */
    private static int MinutoProxEnRango(int M60Prox, int MIniCadena, int MFinCadena) {
        int valor = 0;

        // Esta llamada permite ajustar la próxima ejecución
        // dentro del intervalo de tiempo definido
        if (MFinCadena > MIniCadena) {
            // Same-day window: start 480 (08:00) and end 1320 (22:00) turn 1400 into 480, while
            // 600 is kept.
            if (M60Prox > MFinCadena ||  M60Prox < MIniCadena){
                valor = MIniCadena;
            } else {
                valor = M60Prox;
            }
        } else {
            if ((M60Prox > MFinCadena && M60Prox < MIniCadena) ||
                    M60Prox < MIniCadena && M60Prox > MFinCadena) {
                // For an overnight window, both tested conditions are the same gap between end and
                // start. With start 1320 and end 360, 600 becomes 1320 while 30 is kept. When
                // start equals end, no value can fall in the gap, so the candidate is kept.
                valor = MIniCadena;
                } else {
                valor = M60Prox;
            }
        }
        return valor;
    }

    /**
     * Subtracts a full day (1440 minutes) until the value is below 1440, so midnight is 0.
     */
    private static int MinutosEn1D(int M60Prox) {
        // Values below 0 pass through unchanged, since only values of 1440 or more are reduced.
        do {
            if (M60Prox >= 1440) {
                M60Prox = M60Prox - 1440;
            }
        } while (M60Prox >= 1440);
        return M60Prox;
    }

}
