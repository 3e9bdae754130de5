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

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Records a pause result and counts it against the free limit, but unlike the diaper result it
 * does not change the interval or schedule a new alarm.
 */
public class OrinoPause extends AppCompatActivity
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
        // Every stored value below is parsed with Integer.parseInt, so a missing key (default "")
        // or any non-numeric value throws NumberFormatException.
        setContentView(R.layout.activity_orino_pause);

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
            // finish() below runs in both branches, so Purchasing stays on top.
            startActivity(itCompra);
        }
        else
        {
            // Inicio para llevar registro de resultados
            //Método para cargar fecha
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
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
                    "VALUES ('" + fecha + "','"+ IntervaloActual +"','Pause')";

            //Ejecutar Insert
            db.execSQL(insert);

            //Cerrar base de datos
            db.close();

            //Inicia Shared Preferences para actualizar cambios
            SharedPreferences share2 = getSharedPreferences("datos",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share2.edit();

            // Aumenta el Conteo (VrConteo)
            editor.putString("VrConteo", Integer.toString(VrConteo));
            // Only VrConteo changes; Intervalo and the stored next time stay as they were.
            editor.apply();

            // Avisa que la alarma y la notificación quedan en pausa
            Toast.makeText(this, getString(R.string.AlarmaynotificaciónPausada),
                    Toast.LENGTH_SHORT).show();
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



// Función de Notificación (SetNotificacion)
    private void SetNotificacion(int HoraAlarma, int MinutoAlarma)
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

        // Only hour and minute are set on today's date; a time already passed moves to tomorrow.
        if (TiempoAlarma.before(Ahora))   //si la hora de la alarma ya pasó, la programa para el día siguiente.
        {
            TiempoAlarma.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 1 with the same intent and flags 0 replaces any broadcast scheduled before
        // instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,1, intent, 0);

        // From KitKat on, set() may be delivered late; setExact keeps the requested time.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, TiempoAlarma.getTimeInMillis(), pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, TiempoAlarma.getTimeInMillis(), pendingIntent);
        }
    }

//Función Alarma (SetAlarma)
private void SetAlarma(int HoraAlarma, int MinutoAlarma)
{
    Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
    i.putExtra(AlarmClock.EXTRA_MESSAGE, getString(R.string.sfinter));
    i.putExtra(AlarmClock.EXTRA_HOUR,HoraAlarma);
    i.putExtra(AlarmClock.EXTRA_MINUTES,MinutoAlarma);
    i.putExtra(AlarmClock.EXTRA_SKIP_UI,true);

    // Without a clock app for ACTION_SET_ALARM, startActivity would throw
    // ActivityNotFoundException.
    if(i.resolveActivity(getPackageManager()) != null)
    {
        startActivity(i);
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
        // Example: 135 gives 2 (valor 1) and 15 (other valor); below 60 the hour part is 0.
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
        // Reduce to one day before the window check so times past midnight compare by time of day.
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


        // The date rolls to tomorrow when the next time is earlier than the current one, e.g.
        // 23:30 plus 60 minutes gives 00:30.
        if (arrayIntProxima[0] * 60 + arrayIntProxima[1] < hour * 60 + minute)
        {
            calendar.add(Calendar.DAY_OF_YEAR, 1); //Suma un día si es menor.
        }

        arrayIntProxima[2] = calendar.get(Calendar.YEAR); //Año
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
        // Example: 15:46 gives 946.
        return (IntHora * 60) + IntMinutos;
    }

    /*
     * MinutoProxEnRango
     * Si el minuto próximo queda fuera del horario definido, devuelve el minuto de inicio
     */
    private static int MinutoProxEnRango(int minutos, int minutoIni, int minutoFin)
    {
        int intResul = 0;

        // Plain window, both ends inclusive: with 480..1200, 1250 becomes 480.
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
            // The window crosses midnight: only minutes strictly between end and start go to the
            // start, e.g. with start 1320 and end 360, 700 becomes 1320. With start equal to end
            // every value stays.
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
        // Values below 1440 are returned unchanged and 1500 becomes 60; negative values are never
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
