package com.pelnetix.peedemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrinoPanal extends AppCompatActivity
{
    //Alarmas y Notificaciones
    String StrMinutosCambio1;
    String StrMinutosCambio2;

    //Versión
    private BillingProcessor bp;
    private boolean readyToPurchase = false;

    private static final String PRODUCT_ID = "com.pelnetix.peedemo.compra";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;
    private static final String LOG_TAG = "iabv3";

    //Actividad
    private static final String ACTIVITY_NUMBER = "activity_num";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every stored value below is read as a string and parsed with Integer.parseInt, so a
        // missing key (default "") or any non-numeric value throws NumberFormatException before
        // anything is written.
        setContentView(R.layout.activity_orino_panal);

    // Datos recuperados

        SharedPreferences share = getSharedPreferences("datos", Context.MODE_PRIVATE);
        //Configuración - horario - hora de inicio (HoraIni)
        String StrHoraIni = share.getString("HoraIni", "");
        //Configuración - horario - minuto de inicio (MinutoIni)
        String StrMinutoIni = share.getString("MinutoIni", "");
        //Configuración - horario - hora final (HoraFin)
        String StrHoraFin = share.getString("HoraFin", "");
        //Configuración - horario - minuto final (MinutoFin)
        String StrMinutoFin = share.getString("MinutoFin", "");
        //Configuración - intervalo actual en minutos (Intervalo)
        String StrIntervaloActual = share.getString("Intervalo", "");
        //Resultados de ejecución de chequeo - ultimo resultado (UltRes)
        String strUltimoResultado = share.getString("UltRes", "");
        //Variables temporales - valor mínimo con pañal (VrMinPanal)
        String StrVrMinPanal = share.getString("VrMinPanal", "");
        //Variables temporales - valor máximo sin orina (VrMaxNo)
        String StrVrMaxNo = share.getString("VrMaxNo", "");
        //Variables - Conteo de eventos (VrConteo)
        String StrVrConteo = share.getString("VrConteo", "");

    // Datos recuperados para memoria (usados donde aplique)

        //Convierte StrIntervaloActual a int (IntervaloActual)
        int IntervaloActual = Integer.parseInt(StrIntervaloActual);
        //Convierte StrVrMinPanal a int
        int VrMinPanal = Integer.parseInt(StrVrMinPanal);
        //Convierte StrVrMaxNo a int
        int VrMaxNo = Integer.parseInt(StrVrMaxNo);
        //Convierte StrVrConteo a int (VrConteo)
        int VrConteo = Integer.parseInt(StrVrConteo);
        //Ejecución del Conteo, aumenta en 1 el valor (VrConteo)
        VrConteo = VrConteo + 1;
        // Every callback is empty, so this activity only uses the processor to ask isPurchased
        // below.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler()
        {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details)
            {
            }

            @Override
            public void onPurchaseHistoryRestored()
            {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error)
            {
            }

            @Override
            public void onBillingInitialized()
            {
            }
        });

        //Revisa si puede seguir usando o no
        if((Integer.parseInt(StrVrConteo) >= 30) && (bp.isPurchased(PRODUCT_ID) == false))
        {
            //Muestra Mensaje
            Toast.makeText(this, getString(R.string.msgComprar),
                    Toast.LENGTH_LONG).show();

            //Abre actividad
            Intent itCompra=new Intent(this,Purchasing.class);
            // This activity has no interaction of its own; finish() at the end of onCreate runs in
            // both branches, so Purchasing stays on top.
            startActivity(itCompra);
        }
        else
        {
            // Inicio para llevar registro de resultados
            //Método para cargar fecha
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The timestamp uses the device time zone and locale, so rows from different devices
            // or locales may not sort alike as text.
            Date date = new Date();
            //Obtenemos la fecha actual
            String fecha = dateFormat.format(date);
            // Fin para llevar registro

            //Conexion con base de datos
            ConexionSQLiteHelper conn= new ConexionSQLiteHelper(this, "bd_Sfinter",null,1);

            //Abrir BD
            SQLiteDatabase db = conn.getWritableDatabase();

            //Registro de resultados y Minutos para alarma en tabla de Resultados
            //Insertar nuevo registro
            String insert = "INSERT INTO Resultados (fecha, Minutos, Resultado) " +
                    "VALUES ('" + fecha + "','"+ IntervaloActual +"','Panal')";
            //Ejecutar Insert
            db.execSQL(insert);
            //Cerrar base de datos
            db.close();
            // Procesamiento matemático

            //Inicia Shared Preferences para actualizar cambios
            SharedPreferences share2 = getSharedPreferences("datos",Context.MODE_PRIVATE);
            // The same editor is applied twice below. The first apply() stores VrMaxNo, Intervalo
            // and VrConteo; the second stores the HoraProx, MinutoProx, DiaProx and UltRes entries
            // put afterwards.
            SharedPreferences.Editor editor = share2.edit();

            // The new interval is the integer mean of VrMinPanal and the current interval, e.g.
            // (60 + 90) / 2 = 75. Odd sums round down: (60 + 91) / 2 = 75.
            int PromMinutosCambio = (VrMinPanal + IntervaloActual) / 2;

            // nuevo intervalo: promedio entre el mínimo con pañal y el intervalo actual
            StrMinutosCambio1 = Integer.toString(PromMinutosCambio);
            // Both fields hold the same value: the first is stored as Intervalo and the second
            // drives the next-time calculation, so the schedule already uses the new interval.
            StrMinutosCambio2 = Integer.toString(PromMinutosCambio);

            // Guarda el nuevo límite máx sin orina (VrMaxNo)
            editor.putString("VrMaxNo", Integer.toString((IntervaloActual + VrMaxNo) / 2));
            // Guarda el nuevo intervalo en Configuración (Intervalo)
            editor.putString("Intervalo", StrMinutosCambio1);
            // Aumenta el Conteo (VrConteo)
            editor.putString("VrConteo", Integer.toString(VrConteo));
            // VrMaxNo moves halfway toward the current interval, e.g. (90 + 120) / 2 = 105.
            editor.apply();

            // Cálculo de hora, minuto y fecha de próxima revisión (HoraProx y MinutoProx, DiaProx)
            int[] ArrayProx = ProxHora(StrHoraIni, StrMinutoIni, StrHoraFin, StrMinutoFin, StrMinutosCambio2);
            //Función para alarma nativa
            SetAlarma(this, ArrayProx[0], ArrayProx[1]);
            //Instrucción para notificación nativa
            SetNotificacion(this, ArrayProx[0], ArrayProx[1]);
            // año (ArrayProx[2])
            // mes (ArrayProx[3]) - viene de 0 a 11
            // día (ArrayProx[4]) - viene de 1 a 31
            String StrHoraProx = Integer.toString(ArrayProx[0]);
            // Hour and minute are stored unpadded, e.g. 7 and 5, not "07" and "05".
            String StrMinutoProx = Integer.toString(ArrayProx[1]);

            //Convierte el int , a String con adición de ceros para completar cuatro dígitos
            String AnioProx = String.format("%04d",ArrayProx[2]);

            //Convierte el int , a String con adición de 0 para completar dos dígitos
            String MesProx = String.format("%02d", ArrayProx[3]);
            //Convierte el int , a String con adición de 0 para completar dos dígitos
            String DiaProx = String.format("%02d", ArrayProx[4]);
            // DiaProx is a yyyyMMdd-shaped string built from Calendar.MONTH, which is zero-based,
            // so March is written as "02".
            String StrDiaProx = AnioProx + MesProx + DiaProx;

            //Guarda la próxima revisión
            editor.putString("HoraProx", StrHoraProx);
            editor.putString("MinutoProx", StrMinutoProx);
            editor.putString("DiaProx", StrDiaProx);

            //Guarda dato para usar en registro de próximo evento
            editor.putString("UltRes", "Panal");
            // UltRes lets the next event know this one was a diaper result.
            editor.apply();

            // mostrar al usuario donde quedó la alarma y notificación.
            String StrAlarma;

            // Chequea formato am-pm
            int intHora = ArrayProx[0];

            String StrHN;
            // 12-hour display: 13 becomes 01 PM, 12 stays 12 PM and 0 stays 00 AM, because only
            // hours above 12 are reduced.
            if (intHora >= 12)
            {
                StrHN = "PM";
                if (intHora > 12)
                {
                    intHora = intHora - 12;
                }
            }
            else
            {
                StrHN = "AM";
            }

            //Convierte el int , a String con adición de 0 para completar dos dígitos
            StrAlarma = String.format("%02d", intHora) + ":" + String.format("%02d", ArrayProx[1]) + " " + StrHN;

            // Muestra texto de notificación creación
            Toast.makeText(this, getString(R.string.Alarmaynotificacióncreadaparalas) + StrAlarma + ".",
                    Toast.LENGTH_SHORT).show();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // Clears the notification posted with id 0.
            notificationManager.cancel(AlarmReceiver.NOTIFICACION_ID);
        }

        finish();
    }

    // Releases the billing service that onCreate bound.
    @Override
    protected void onDestroy()
    {
        bp.release();
        super.onDestroy();
    }


// Función de Notificación (SetNotificacion), también usada por OrinoBano y OrinoNo
    static void SetNotificacion(Context context, int HoraAlarma, int MinutoAlarma)
    {
        // Parámetros específicos de la notificación.
        //Obtiene hora proxima
        Calendar TiempoAlarma = Calendar.getInstance();

        //Hora de alarma para notificación
        TiempoAlarma.set(Calendar.HOUR_OF_DAY, HoraAlarma);
        //Minuto de alarma para la notificación
        TiempoAlarma.set(Calendar.MINUTE, MinutoAlarma);

        // Obtiene Hora Actual
        Calendar Ahora = Calendar.getInstance();

        // Only hour and minute are set; the date is today. If that time has already passed, the
        // alarm moves to tomorrow.
        if (TiempoAlarma.before(Ahora))   //si la hora de la alarma ya pasó, la programa para el día siguiente.
        {
            TiempoAlarma.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 1 with this same intent and flags 0 matches the existing PendingIntent, so
        // each call replaces the previously scheduled broadcast instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,1, intent, 0);

        // From KitKat on, set() may be delivered late to batch alarms; setExact keeps the
        // requested time.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, TiempoAlarma.getTimeInMillis(), pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, TiempoAlarma.getTimeInMillis(), pendingIntent);
        }
    }

//Función Alarma (SetAlarma), también usada por OrinoBano y OrinoNo
static void SetAlarma(Context context, int HoraAlarma, int MinutoAlarma)
{
    Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
    i.putExtra(AlarmClock.EXTRA_MESSAGE, context.getString(R.string.sfinter));
    i.putExtra(AlarmClock.EXTRA_HOUR,HoraAlarma);
    i.putExtra(AlarmClock.EXTRA_MINUTES,MinutoAlarma);
    // SKIP_UI asks the clock app to create the alarm without showing its screen.
    i.putExtra(AlarmClock.EXTRA_SKIP_UI,true);

    // Without a clock app that handles ACTION_SET_ALARM, startActivity would throw
    // ActivityNotFoundException; in that case only the notification alarm is set.
    if(i.resolveActivity(context.getPackageManager()) != null)
    {
        context.startActivity(i);
    }
}

    /*
     * ProxHora
     * Calcula hora y minuto siguiente según la hora actual, el intervalo en minutos y el horario definido (inicio y fin).
     */
    static int[] ProxHora(String HoraIni, String MinutoIni,  String HoraFin, String MinutoFin, String StrMinutosCambio)
    {
        //Tiempo actual
        Calendar HoraAct = Calendar.getInstance();
        int Hora = HoraAct.get(Calendar.HOUR_OF_DAY);
        int Minuto = HoraAct.get(Calendar.MINUTE);

        // Hora Base

        //Desde la Hora Inicio (HoraIni) en String a nivel int
        int intHoraIni = Integer.parseInt(HoraIni);
        //Desde el Minuto Inicio (MinutoIni) en String a nivel int
        int intMinutoIni = Integer.parseInt(MinutoIni);

        //Extrae Horas y minutos de la hora final (HoraFin y MinutoFin) en String a nivel int
        int intHoraFin = Integer.parseInt(HoraFin);
        // The minute sum may exceed 59, e.g. 10:50 plus 45 gives hour 10 and minute 95.
        // ComponeMinutos later turns that into 695 minutes, which is 11:35, so no carry is needed
        // here.
        int intMinutoFin = Integer.parseInt(MinutoFin);

        //Suma el intervalo, separado en horas y minutos, a la hora actual
        return ProxHoraValidada(Hora + DescomponeMinutos(Integer.parseInt(StrMinutosCambio), 1), Minuto + DescomponeMinutos(Integer.parseInt(StrMinutosCambio), 2), intHoraIni, intMinutoIni, intHoraFin, intMinutoFin);
    }

    /*
     * DescomponeMinutos
     * Función que descompone los minutos en entero en horas enteras y minutos residuales (de minutos a formato hora + minutos)
     */
    private static int DescomponeMinutos(int ActIntervalo, int valor)
    {
        // Example: 135 gives 2 hours (valor 1) and 15 minutes (any other valor). Below 60 the hour
        // part is 0 and all minutes are returned.
        int intMH; //separa horas de minutos
        int intMM; //minutos residuales de intMH ya separados

        //Hora de Intervalo
        if (ActIntervalo>=60)
        {
            intMH=ActIntervalo/60;
        }
        else
        {
            intMH=0;
        }
        intMM=ActIntervalo-(intMH*60);

        if (valor==1)
        {
            ActIntervalo=intMH;
        }
        else
        {
            ActIntervalo=intMM;
        }

        return ActIntervalo;
    }

    /*
     * MinutosAjustados
     * Reduce los minutos al rango de un día y los ajusta al horario definido.
     */
    private static int MinutosAjustados(int intProximo, int minutoInicio, int minutoFin)
    {
        //Minutos en un Día
        int intMinutosProxima = MinutosEn1D(intProximo);
        // The order matters: reduce to one day first, so a value past midnight is compared with
        // the window using the time of day.
        return MinutoProxEnRango(intMinutosProxima,minutoInicio,minutoFin);
    }

    /*
     * ProxHoraValidada
     * Programa hora próxima según horario definido
     */
    static int[] ProxHoraValidada(int HoraProx, int MinutoProx, int intHoraIni, int intMinuIni, int intHoraFin, int intMinuFin)
    {
        // Hora actual
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 24 horas
        int minute = calendar.get(Calendar.MINUTE);


        //Array
        //[0] Hora proxima
        //[1] Minuto proximo
        //[2] año proxima
        //[3] mes proximo
        //[4] día proximo
        int[] arrayIntProxima = new int[5];

        //Ajusta hora y minuto al cambiar a minutos absolutos y compararlos con el horario.
        int intMinutosProxima = MinutosAjustados(ComponeMinutos(HoraProx, MinutoProx),ComponeMinutos(intHoraIni, intMinuIni), ComponeMinutos(intHoraFin, intMinuFin));

        //Descomposición de minutos nuevos ajustados (a formato Hora + Minuto)
        arrayIntProxima[0] = DescomponeMinutos(intMinutosProxima, 1); //Hora
        arrayIntProxima[1] = DescomponeMinutos(intMinutosProxima, 2); //Minuto


        // The date rolls to tomorrow when the next time is earlier than the current one.
        // Example: at 23:30 plus 60 minutes gives 1470, reduced to 30, hour 0 < 23, so the day is
        // tomorrow. An earlier minute in the same hour rolls it too.
        if (arrayIntProxima[0] * 60 + arrayIntProxima[1] < hour * 60 + minute)
        {
            calendar.add(Calendar.DAY_OF_YEAR, 1); //Suma un día si es menor.
        }

        arrayIntProxima[2] = calendar.get(Calendar.YEAR); //Año
        // Zero-based month: January is 0.
        arrayIntProxima[3] = calendar.get(Calendar.MONTH); //Mes (el mes enero es 0 no 1)
        arrayIntProxima[4] = calendar.get(Calendar.DAY_OF_MONTH); //Dia
        return arrayIntProxima;
    }

    /*
     * ComponeMinutos
     * Compone minutos completos de hora y minutos - de 15:46 (3:46 pm) a mmm (946 min totales en este caso)
     */
    private static int ComponeMinutos(int IntHora, int IntMinutos)
    {
        // Example: 15:46 gives 15 * 60 + 46 = 946.
        return (IntHora * 60) + IntMinutos;
    }

    /*
     * MinutoProxEnRango
     * Si el minuto próximo queda fuera del horario definido, devuelve el minuto de inicio
     */
    private static int MinutoProxEnRango(int minutos, int minutoIni, int minutoFin)
    {
        int intResul = 0;

        // When the end is after the start, the window is a plain range and both ends are
        // inclusive. Example, 08:00 to 20:00 is 480..1200: 1250 becomes 480 and 1200 stays.
        if (minutoFin > minutoIni)
        {
            if (minutos > minutoFin || minutos < minutoIni)
            {
                intResul = minutoIni;
            }
            else
            {
                intResul = minutos;
            }
        }
        else
        {
            // Otherwise the window crosses midnight; only minutes strictly between end and start
            // are outside, and they move to the start. Example, 22:00 to 06:00 is start 1320, end
            // 360: 700 becomes 1320, and 100 or 1400 stay. The two halves of the condition are the
            // same test. With start equal to end nothing lies strictly between, so every value
            // stays.
            if (minutos > minutoFin && minutos < minutoIni || minutos < minutoIni && minutos > minutoFin)
            {
                intResul = minutoIni;
            }
            else
            {
                intResul = minutos;
            }
        }
        return intResul;
    }

    /*
     * MinutosEn1D
     * Reduce los minutos al rango de un día.
     */
    private static int MinutosEn1D(int minutos)
    {
        // Values below 1440 return unchanged, e.g. 1500 becomes 60. Negative values are never
        // raised.
        do
        {
            if (minutos >= 1440)
            {
                minutos = minutos - 1440;
            }
        }
        while (minutos >= 1440);

        return minutos;
    }

}
