/*
 * Activity for recording an outcome after each timed interval and for scheduling the next
 * reminder, with all working state kept as strings in the "datos" SharedPreferences. onCreate
 * connects the billing library and shows the price next to the count of free records left.
 * onResume reads the stored next time and decides which answer buttons to show. A tap on an answer
 * reaches clickBotones through onClick; clickBotones adjusts the interval and its two bounds, logs
 * a row to SQLite, saves the new values and schedules the next alarm and notification. Once 30
 * records exist, both onResume and clickBotones require PRODUCT_ID to be purchased.
 */
package com.pelnetix.peedemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Ejecucion extends AppCompatActivity {

    private static final String LOG_TAG = "iabv3";
    /**
     * Created in onCreate and released in onDestroy; onResume and clickBotones query it for the
     * purchase that lifts the 30-record limit.
     */
    private BillingProcessor bp;
    // PRODUCT & SUBSCRIPTION IDS
    private static final String PRODUCT_ID = "com.pelnetix.peedemo.compra";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";

    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;
    private boolean readyToPurchase = false;
    /**
     * onResume looks up these views, and onClick and clickBotones use them afterwards, so they
     * rely on onResume having run before any tap.
     */
    TextView etEjecucion, etProxHora, etIntervalTiempo, etEContingencia, TV_Precio;
    Button btnBano, btnPanal, btnNo, btnManual, btnResultInterv, btnComp;
    Switch switchDurmiendo;
    SharedPreferences preferences;
    private static final String ACTIVITY_NUMBER = "activity_num";
    /**
     * clickBotones sets StrMinutosCambio1 to the new interval it stores, and StrMinutosCambio2 to
     * the number of minutes from now until the next alarm; the two can differ, as in the "btnNo"
     * case.
     */
    String StrMinutosCambio1, StrMinutosCambio2, TextAvisos, TextPrecio;



    /**
     * Only the billing connection and the price line are set up here; every other view is bound in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejecucion);
        ActionBar ActBar = getSupportActionBar();
        ActBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Free records left, shown before the price: a stored VrConteo of 12 gives 30 - 12 = 18.
        // The key must already hold a number, because Integer.parseInt cannot parse the empty
        // default.
        int VrRest= 30-Integer.parseInt(preferences.getString("VrConteo", ""));
        TextAvisos = VrRest+  getString(R.string.msgAvisos);

        // Bound before the BillingProcessor is built, because the initialization callback writes
        // to this view.
        TV_Precio = findViewById(R.id.Precio);

        // Only the initialization callback does anything; purchase, restore and error events are
        // ignored.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

            }
            @Override
            public void onPurchaseHistoryRestored() {  }
            @Override
            public void onBillingError(int errorCode, Throwable error) {}
            // Runs once the billing service is ready, so the price text can only be filled in
            // asynchronously, after onCreate returns.
            @Override
            public void onBillingInitialized() {
                    SkuDetails skuDetails = bp.getPurchaseListingDetails(PRODUCT_ID);

                // A null listing, for example when the product cannot be found, shows a fixed
                // failure text in place of the currency and price.
                if (skuDetails != null) {
                    TextPrecio = String.format(Locale.US, "%s (%s)", skuDetails.currency, skuDetails.priceText);
                } else {
                    TextPrecio = "Failed to load SKU details";
                }
                TV_Precio.setText(TextAvisos+ TextPrecio);

            }
        });

    }

    // Releases the billing service that onCreate bound.
    @Override
    public void onDestroy() {
        bp.release();
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, so it rebuilds the layout from the values clickBotones
     * last saved.
     */
    @Override
    public void onResume() {
        etEContingencia = findViewById(R.id.tvTextContigencia);
        etProxHora = findViewById(R.id.etProxHora);
        etIntervalTiempo = findViewById(R.id.etIntervaloTiempo);


        btnManual = findViewById(R.id.btnManual);
        btnPanal = findViewById(R.id.btnPanal);
        btnBano = findViewById(R.id.btnBano);
        btnNo = findViewById(R.id.btnNo);
        btnResultInterv = findViewById(R.id.btnResultInterv);
        btnComp = findViewById(R.id.btnComprar);

        TV_Precio = findViewById(R.id.Precio);

        String StrVrIntervalo, StrHoraProximo, StrMinutoProximo, StrVrConteo;
        preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        StrVrIntervalo = preferences.getString("Intervalo", "");
        StrHoraProximo = preferences.getString("HoraProx", "");
        StrMinutoProximo = preferences.getString("MinutoProx", "");
        StrVrConteo = preferences.getString("VrConteo", "");

        // The stored hour is in 24-hour form (0-23), as saved from ProxHora's first element.
        int HoraProximo = Integer.parseInt(StrHoraProximo);
        int MinutoProximo = Integer.parseInt(StrMinutoProximo);
        int VrConteo = Integer.parseInt(StrVrConteo);

        // Sin la compra solo se permiten 30 registros
        if ( VrConteo < 30 || bp.isPurchased(PRODUCT_ID )) {
                // A purchase also hides the buy button and the price, which stay hidden on every
                // later resume.
                if (bp.isPurchased(PRODUCT_ID)) {
                        btnComp.setVisibility(View.INVISIBLE);
                        TV_Precio.setVisibility(View.INVISIBLE);
                }

                String strTime;
                // Converted only for display; the overdue check below uses the 24-hour
                // HoraProximo. For example, 13 shows as 01 PM, 12 stays 12 PM, and 9 shows as 09
                // AM.
                int HoraProximo12 = HoraProximo;
                //Validar Horario
                if (HoraProximo >= 12) {
                        strTime = "PM";
                        HoraProximo12 =  HoraProximo > 12 ? HoraProximo - 12 : HoraProximo;
                } else {
                        strTime = "AM";
                }

                String StrFechaProxima = preferences.getString("DiaProx", "");
                int FechaProxima = Integer.parseInt(StrFechaProxima);

                // Darle formato a la fecha (sin : entre horas y sin espacio entre año y mes....
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, and DiaProx holds the zero-based month from
                // ProxHora too, so the two yyyyMMdd-style numbers compare correctly. For 5 March
                // 2024 this gives "20240205".
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);

                String Year = String.format("%04d", year);
                String Month = String.format("%02d", month);
                String Dia = String.format("%02d", day);
                String Hora = String.format("%02d", hour);
                String Minutos = String.format("%02d", minute);

                // Comparing these numbers as integers orders the dates, because every part is
                // zero-padded to a fixed width.
                int FechaActual = Integer.parseInt(Year+Month+Dia);
                //Fecha Siguiente para Completar Mensaje
                String SMes =  StrFechaProxima.substring(4, 6);
                int InMes = Integer.parseInt(SMes);
                // Adds one only to display the month, turning the stored zero-based "02" into "03"
                // for March.
                InMes = InMes+1;
                SMes = String.format("%02d", InMes);

                String Sdia = StrFechaProxima.substring(6, 8);
                String Ano = StrFechaProxima.substring(0, 4);
                String FechaNueva = Sdia+ getString(R.string.delmes) +SMes+ getString(R.string.del)+Ano;

                String HoraProxima = String.format("%02d", HoraProximo12);
                String MinutoProximo1  = String.format("%02d", MinutoProximo);

                String HoraProximaFull = HoraProxima + ":" + MinutoProximo1 + " " + strTime;

                etProxHora.setText(HoraProximaFull + getString(R.string.deldia) + FechaNueva);
                etIntervalTiempo.setText(StrVrIntervalo + getString(R.string.minutos));
                etEContingencia.setText(getString(R.string.NoRespuesta));
                etEContingencia.setVisibility(View.INVISIBLE);

                // Default state before the time is due: only the manual button shows, and the
                // answer buttons stay hidden until the checks below find the time has passed.
                btnManual.setVisibility(View.VISIBLE);
                btnPanal.setVisibility(View.INVISIBLE);
                btnBano.setVisibility(View.INVISIBLE);
                btnNo.setVisibility(View.INVISIBLE);

                // A stored day earlier than today means the reminder time has already passed, so
                // the three answer buttons and the no-response text appear.
                if (FechaActual > FechaProxima) {
                        etEContingencia.setVisibility(View.VISIBLE);
                        btnManual.setVisibility(View.INVISIBLE);
                        btnPanal.setVisibility(View.VISIBLE);
                        btnBano.setVisibility(View.VISIBLE);
                        btnNo.setVisibility(View.VISIBLE);
                } else if (FechaActual == FechaProxima) {
                        // On the same day, hour and minute are joined into an HHmm number for
                        // comparison. A stored 14:05 gives 1405, and a current 14:10 gives 1410 >
                        // 1405, which counts as overdue; at exactly 14:05 it does not.
                        String  StrHoraProxAl1 = String.format("%02d", HoraProximo)+String.format("%02d", MinutoProximo);
                        String  StrHoraActual = Hora+Minutos;
                        int HoraProxima1= Integer.parseInt(StrHoraProxAl1);
                        int HoraActual = Integer.parseInt(StrHoraActual);
                        if (HoraActual > HoraProxima1) {
                                etEContingencia.setVisibility(View.VISIBLE);
                                btnManual.setVisibility(View.INVISIBLE);
                                btnPanal.setVisibility(View.VISIBLE);
                                btnBano.setVisibility(View.VISIBLE);
                                btnNo.setVisibility(View.VISIBLE);
                        }
                }
        }  else {
                // Shown when the free limit has been reached with no purchase; the views keep
                // whatever state they had before.
                Toast.makeText(this, getString(R.string.msgComprar), Toast.LENGTH_LONG).show();
        }
        // The layout changes happen before super.onResume, so they are in place when the activity
        // becomes visible.
        super.onResume();
    }


    /**
     * Handles the buttons that use this method as their click handler. After the switch, every
     * button except the manual one puts the layout back to the default state.
     */
    public void onClick(View v) throws ParseException {

        int nHace = 0;
        switchDurmiendo = findViewById(R.id.switchDurmiendo);

        switch (v.getId()) {
            case R.id.btnPanal:
                clickBotones("btnPanal");
                break;
            case R.id.btnNo:
                clickBotones("btnNo");
                break;
            case R.id.btnBano:
                clickBotones("btnBano");
                break;
            case R.id.btnManual:
                // The manual button only changes the layout through the nHace flag below; it
                // records nothing.
                nHace = 1;
                break;
            case R.id.btnSalir:
                finish();
                break;
            case R.id.btnConfiguracion:
                Intent itInicio = new Intent(Ejecucion.this, Inicio.class);
                itInicio.putExtra("POrigen", "Ejecucion");
                startActivity(itInicio);
                break;
            case R.id.btnComprar:
                Intent itCompra = new Intent(Ejecucion.this, Purchasing.class);
                startActivity(itCompra);
                break;

            case R.id.btnReset:
                // Flags the configuration screen to show again and closes this activity; the
                // counters, interval and records stay as they are.
                SharedPreferences.Editor myEditor = getSharedPreferences("datos", Context.MODE_PRIVATE).edit();
                myEditor.putString("MostrarConfig", "Sí");
                myEditor.putString("CerrarInicio", "No");
                myEditor.apply();
                finish();
                break;
            case R.id.btnResultInterv:
                preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                String UltRes = preferences.getString("UltRes", "");
                // An empty UltRes means no answer has been recorded yet, so there is nothing to
                // list or chart.
                if (UltRes.equals("")) {
                    Toast.makeText(this, getString(R.string.Nohaydatos), Toast.LENGTH_SHORT).show();
                }  else {
                    Intent intent = new Intent(Ejecucion.this, ResultadoIntervalos.class);

                    // resolveActivity returns null when no activity can handle the intent, and
                    // startActivity is skipped in that case.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btnGraph:
                preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                String UltRes1 = preferences.getString("UltRes", "");
                if (UltRes1.equals("")) {
                    Toast.makeText(this, getString(R.string.Nohaydatos), Toast.LENGTH_SHORT).show();
                }  else {
                    Intent intent = new Intent(Ejecucion.this, LineChart.class);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;


        }
        // Manual mode shows the answer buttons for a wet diaper or a bathroom visit, but not the
        // "no" answer.
        if (nHace == 1) {
            etEContingencia.setText(getString(R.string.manualopt));
            etEContingencia.setVisibility(View.VISIBLE);
            btnManual.setVisibility(View.INVISIBLE);
            btnPanal.setVisibility(View.VISIBLE);
            btnBano.setVisibility(View.VISIBLE);
            btnNo.setVisibility(View.INVISIBLE);
        } else {
            // This also hides the explanation text that clickBotones just set.
            etEContingencia.setVisibility(View.INVISIBLE);
            btnManual.setVisibility(View.VISIBLE);
            btnPanal.setVisibility(View.INVISIBLE);
            btnBano.setVisibility(View.INVISIBLE);
            btnNo.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Records one answer, "btnNo", "btnBano" or "btnPanal", and derives the next interval from the
     * current interval, its lower bound VrMinPanal and its upper bound VrMaxNo. Writes a history
     * row, saves the new values, schedules the next alarm and notification, and updates the
     * on-screen time.
     */
    private void clickBotones(String strWho) {
        String StrMinIni, StrHoraIni, StrHoraFin, StrMinFin, StrVrIntervalo, StrVrConteo,StrVrMaxNo, StrVrMinPanal, StrUltRes ;
        SharedPreferences.Editor myEditor1;

        preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        StrVrConteo = preferences.getString("VrConteo", "");

        int VrConteo = Integer.parseInt(StrVrConteo);

        // Checks the same limit as onResume. With 29 records this call is still allowed and saves
        // 30, and every later answer needs the purchase.
        if (VrConteo < 30 || bp.isPurchased(PRODUCT_ID )) {
                preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                StrHoraIni = preferences.getString("HoraIni", "");
                StrMinIni = preferences.getString("MinutoIni", "");
                StrHoraFin = preferences.getString("HoraFin", "");
                StrMinFin = preferences.getString("MinutoFin", "");
                StrVrIntervalo = preferences.getString("Intervalo", "");
                StrUltRes = preferences.getString("UltRes", "");
                StrVrMinPanal = preferences.getString("VrMinPanal", "");
                StrVrMaxNo = preferences.getString("VrMaxNo", "");

                int VrIntervalo = Integer.parseInt(StrVrIntervalo);
                int VrMinPanal = Integer.parseInt(StrVrMinPanal);
                int VrMax= Integer.parseInt(StrVrMaxNo);

                // The count goes up for every accepted answer and is saved together with the new
                // interval.
                VrConteo = VrConteo + 1;

                  String Resultado;


                switch (strWho) {
                        case "btnNo": // Un cambio menor a 10 minutos se lleva a 10
                                // Moves the interval halfway toward the upper bound, with a step
                                // of at least 10 minutes. Interval 60 with bound 90 gives a
                                // midpoint of 75 and a step of 15, so the interval becomes 75 and
                                // the alarm falls 15 minutes from now. Bound 70 gives a step of 5,
                                // so the interval becomes 70 and the alarm falls 10 minutes from
                                // now.
                                int VrMax1 = (VrIntervalo + VrMax)/2;
                                int Minutos = VrMax1 - VrIntervalo;
                                if (Math.abs(Minutos) < 10) {
                                        StrMinutosCambio1 = Integer.toString(VrIntervalo + 10);
                                        StrMinutosCambio2 = Integer.toString(10);
                                } else {
                                        StrMinutosCambio2 = Integer.toString(Math.abs(VrMax1 - VrIntervalo));
                                        StrMinutosCambio1 = Integer.toString(VrMax1);
                                }
                                // The lower bound also moves halfway up toward the old interval:
                                // 60 and 40 give 50. The upper bound is saved back unchanged.
                                VrMinPanal = (VrIntervalo + VrMinPanal)/2;
                                StrVrMinPanal  = Integer.toString(VrMinPanal);
                                Resultado = "No";
                                break;

                        case "btnBano" :
                                // The interval grows by 5, and both bounds are reset around the
                                // old interval. From 60 the interval becomes 65, the upper bound
                                // 70 and the lower bound 55, and the alarm falls 65 minutes from
                                // now.
                                int Minutos1 =  VrIntervalo +5;
                                StrMinutosCambio1 = Integer.toString(Minutos1);
                                StrMinutosCambio2 = Integer.toString(Minutos1);
                                VrMax = VrIntervalo +10;
                                StrVrMaxNo = Integer.toString(VrMax);
                                VrMinPanal = VrIntervalo -5;
                                StrVrMinPanal = Integer.toString(VrMinPanal);
                                Resultado = "Bano";
                                break;

                        case "btnPanal":
                                // The interval drops to the midpoint of the interval and the lower
                                // bound, and the upper bound moves to the midpoint of the interval
                                // and the upper bound. From interval 60, lower bound 40 and upper
                                // bound 90 this gives 50 and 75. The lower bound stays the same.
                                int Minutos2 = (VrIntervalo + VrMinPanal)/2;
                                StrMinutosCambio1 = Integer.toString(Minutos2);
                                StrMinutosCambio2 = Integer.toString(Minutos2);
                                int VrMax1Panal = (VrIntervalo + VrMax)/2;
                                StrVrMaxNo = Integer.toString((VrMax1Panal));
                                Resultado = "Panal";
                                break;

                        default:
                                Resultado = "";
                                break;
                }

                // Darle formato a la fecha (sin : entre horas y sin espacio entre año y mes....
                SimpleDateFormat formatFechaHora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Timestamp for the history row, in the device's current local time.
                String fechaHoraActual = formatFechaHora.format(new Date());

                // Ahora a la Base de Datos Local- creando Registro para Reportes
                ConexionSQLiteHelper conn = new ConexionSQLiteHelper(this, "bd_Sfinter", null, 1);
                SQLiteDatabase db = conn.getWritableDatabase();
                // The row stores the interval that was in effect before this answer, not the new
                // one.
                String insertUsuario = "INSERT INTO Resultados (fecha, Minutos, Resultado) VALUES ('" + fechaHoraActual + "','" + VrIntervalo + "','" + Resultado + "')";
                db.execSQL(insertUsuario);
                db.close();

                // The adjusted values are saved before ProxHora runs, so onResume reads them even
                // if scheduling fails afterwards.
                preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                myEditor1 = preferences.edit();
                myEditor1.putString("UltRes", Resultado);
                myEditor1.putString("VrMaxNo", StrVrMaxNo);
                myEditor1.putString("VrMinPanal", StrVrMinPanal);
                myEditor1.putString("Intervalo", StrMinutosCambio1);
                myEditor1.putString("VrConteo", Integer.toString(VrConteo));
                myEditor1.apply();

                // The result holds {hour 0-23, minute, year, zero-based month, day}, matching what
                // ProxHora below returns, and is counted from StrMinutosCambio2 minutes after now.
                int[] ArrayProx = OrinoPanal.ProxHora(StrHoraIni, StrMinIni, StrHoraFin, StrMinFin, StrMinutosCambio2);
                int HoraAlarma = ArrayProx[0];
                int MinutoAlarma = ArrayProx[1];
                // Two reminders are set: an alarm in the clock app, and this app's own
                // notification through AlarmManager.
                SetAlarma(HoraAlarma, MinutoAlarma);
                SetNotificacion(HoraAlarma, MinutoAlarma);
                String StrHoraAlarma = Integer.toString(HoraAlarma);
                String StrMinutoAlarma = Integer.toString(MinutoAlarma);
                // Builds the same zero-padded yyyyMMdd-style string, with a zero-based month, that
                // onResume parses and compares as DiaProx.
                String StrDiaAlarma = String.format("%04d", ArrayProx[2]) + String.format("%02d", ArrayProx[3]) + String.format("%02d", ArrayProx[4]);
                preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
                myEditor1 = preferences.edit();
                myEditor1.putString("HoraProx", StrHoraAlarma);
                myEditor1.putString("MinutoProx", StrMinutoAlarma);
                myEditor1.putString("DiaProx", StrDiaAlarma);
                myEditor1.apply();


                String strTime;
                //Validar Horario
                if (ArrayProx[0] >= 12) {
                        strTime = "PM";
                        // Converts the array in place; the 24-hour values are already saved above.
                        ArrayProx[0] =  ArrayProx[0] > 12 ? ArrayProx[0] - 12 : ArrayProx[0];
                } else {
                        strTime = "AM";
                }

                String HoraProx = String.format("%02d", ArrayProx[0])+":"+String.format("%02d", ArrayProx[1])+" "+strTime;
                Toast.makeText(this, getString(R.string.Alarmaynotificacióncreadaparalas)+HoraProx+".", Toast.LENGTH_SHORT).show();

            // Once the user has answered, any notification already posted under the receiver's id
            // is removed.
            NotificationManagerCompat.from(getApplicationContext()).cancel(AlarmReceiver.NOTIFICACION_ID);

                // Same display-only conversion of the zero-based month as in onResume.
                String SMes =  StrDiaAlarma.substring(4, 6);
                int InMes = Integer.parseInt(SMes);
                InMes = InMes+1;
                SMes = String.format("%02d", InMes);
                //Fecha Siguiente para Completar Mensaje
                String Sdia = StrDiaAlarma.substring(6, 8);
                String Ano = StrDiaAlarma.substring(0, 4);
                String FechaNueva = Sdia+ getString(R.string.delmes) + SMes + getString(R.string.del) + Ano;
                String StrProxHoraMostrarAlarma= HoraProx+getString(R.string.deldia)+ FechaNueva;
                etProxHora.setText( StrProxHoraMostrarAlarma);
                // Shows the new interval, the one just stored.
                etIntervalTiempo.setText(StrMinutosCambio1+ getString(R.string.minutos));
                // The explanation text changes here, but onClick hides it again after this method
                // returns.
                etEContingencia = findViewById(R.id.tvTextContigencia);
                etEContingencia.setText(getString(R.string.motivo));
        } else {
                Toast.makeText(this, getString(R.string.msgComprar), Toast.LENGTH_LONG).show();
        }
    }

    /**
    * Programa la notificación para la hora indicada (hoy, o mañana si ya pasó).
    *
    * @param pHorasAlarma hora de la notificación (0-23)
    * @param pMinutosAlarma minuto de la notificación
    */
    private void SetNotificacion(int pHorasAlarma, int pMinutosAlarma) {
        // Only the hour and minute are replaced, so the seconds and milliseconds of the current
        // time stay the same.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, pHorasAlarma);
        calendar.set(Calendar.MINUTE, pMinutosAlarma);
        // A time that has already passed today moves to the same time tomorrow.
        if (calendar.before(Calendar.getInstance()))
                calendar.add(Calendar.DATE, 1);

        AlarmManager mgrAlarm = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intAlarm = new Intent(this, AlarmReceiver.class);
        // Request code 1 with the same intent gives a matching PendingIntent on every call.
        // AlarmManager cancels any alarm already set for it, so each call replaces the previous
        // notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intAlarm, 0);
        // From KitKat on, set() may deliver late to save battery, so setExact is needed for an
        // on-time reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            mgrAlarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() , pendingIntent);
        }
        else
        {
            mgrAlarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * Asks the clock app to create an alarm with the app's label and without showing its own
     * screen. Nothing happens if no app handles ACTION_SET_ALARM.
     */
    private void SetAlarma(int pHorasAlarma, int pMinutosAlarma ){
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                    .putExtra(AlarmClock.EXTRA_MESSAGE, getString(R.string.sfinter))
                    .putExtra(AlarmClock.EXTRA_HOUR, pHorasAlarma)
                    .putExtra(AlarmClock.EXTRA_MINUTES, pMinutosAlarma)
                    .putExtra(AlarmClock.EXTRA_SKIP_UI, true);

            // Check if there's an app available to handle the intent
            if (intent.resolveActivity (getPackageManager()) != null) {
                // Send the intent.
                startActivity(intent);
            }
    }

    /**
     * Both parameters go unused: the clock app finds the alarm by its label alone.
     */
    private void DismissAlarma(int pHorasAlarma, int pMinutosAlarma ){
        Intent intent;
        // Descarta la alarma que lleva la etiqueta de la app
        intent = new Intent(AlarmClock.ACTION_DISMISS_ALARM)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL)
                .putExtra(AlarmClock.EXTRA_MESSAGE, getString(R.string.sfinter));

                // Check if there's an app available to handle the intent
                if (intent.resolveActivity (getPackageManager()) != null) {
                    // Send the intent.
                    startActivity(intent);
                }
        }

        // return la hora actual mas el intervalo, limitada al horario inicio-fin: {hora, minuto, año, mes (base 0), día}
        static int[] ProxHora(String Strini_hora, String Strini_minuto, String Strfin_hora, String Strfin_minuto, String StrVrIntervalo) {
            // All arithmetic is in minutes since midnight, from 0 to 1439, and the interval is
            // added to the current time.
            final Calendar c = Calendar.getInstance();
            int HoraActual = c.get(Calendar.HOUR_OF_DAY);
            int MinutoActual = c.get(Calendar.MINUTE);

            int ini_hora = Integer.parseInt(Strini_hora);
            int ini_minuto = Integer.parseInt(Strini_minuto);
            int fin_hora = Integer.parseInt(Strfin_hora);
            int fin_minuto = Integer.parseInt(Strfin_minuto);
            int VrIntervalo = Integer.parseInt(StrVrIntervalo);
            int minutosAlarma, minutos, minutos2;

            int[] alarmVariables = new int[5];

            int HorasIntervalo;
            // Whole hours of the interval are added to the hour and the rest to the minutes. An
            // interval of exactly 60 keeps HorasIntervalo at 0 and adds all 60 as minutes, which gives
            // the same total.
            if (VrIntervalo > 60) {  //le agrego la validacion de si el intervalo es mayor a 60min.
                HorasIntervalo =  VrIntervalo / 60;
            } else {
                HorasIntervalo = 0;
            }
            // Now 22:50 with interval 90 gives 1 whole hour, so (22 + 1) * 60 + 50 + 30 = 1460.
            minutosAlarma = (HoraActual + HorasIntervalo)*60;
            minutosAlarma = minutosAlarma + MinutoActual + (VrIntervalo - (HorasIntervalo)*60);

            // Start and end of the allowed window in minutes since midnight; 07:00-21:00 gives 420
            // and 1260.
            minutos = ini_hora * 60 + ini_minuto;
            minutos2 = fin_hora * 60 + fin_minuto;

            // Wraps past midnight as many times as needed, so 1460 becomes 20, which is 00:20.
            do {
                if (minutosAlarma >= 1440) {   //Si la alarma pasa de medianoche
                    minutosAlarma = minutosAlarma - 1440;
                }
            } while (minutosAlarma >= 1440);

            // Fuera del horario inicio-fin la alarma queda en la hora de inicio
            if ((minutosAlarma <= minutos2) && (minutosAlarma >= minutos)) {
                // A time inside the window is kept. Otherwise minutos still holds the window
                // start, so 00:20 with a 07:00-21:00 window gives 07:00. When the start is later
                // than the end, no time satisfies both checks, so the start is always used.
                minutos = minutosAlarma;
            }

            // Under 60 minutes the hour slot keeps its initial 0, so 45 gives 00:45 from the
            // minute line below.
            if (minutos >= 60) {
                alarmVariables[0]  = minutos / 60; // Guardo la hora de la alarma en el primer indice del Array
            }

            // Remainder after the whole hours: 420 - 7 * 60 = 0 minutes.
            alarmVariables[1] = minutos - alarmVariables[0] * 60; // Guardo los minutos de la alarma en el 2 indice del Array

            //Para Alarmas al Dia Siguiente
            if (alarmVariables[0] * 60 + alarmVariables[1] < HoraActual * 60 + MinutoActual) {
                // A result earlier in the day than now belongs to tomorrow, as with 07:00 after
                // 22:50. Adding to the Calendar carries the change over month and year ends. A
                // result equal to now stays today.
                c.add(Calendar.DATE, 1);
            }

            //Darle formato a la fecha que posiblemente será la misma o será un día siguiente
            int year = c.get(Calendar.YEAR);
            // Left zero-based, as every reader of element 3 expects: onResume compares it with a
            // zero-based current month and adds one only for display.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            alarmVariables[2]  = year;     // Año
            alarmVariables[3]  = month;    // Mes (base 0)
            alarmVariables[4]  = day;      // Día

            return alarmVariables;
    }
}
