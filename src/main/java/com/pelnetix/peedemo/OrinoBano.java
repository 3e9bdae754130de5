/*
 * Handles one answer to the check notification. It reads the interval and its bounds from the
 * "datos" preferences and moves them by the rule for Resultado. It then stores a row, schedules
 * the next check and closes. A subclass that sets Resultado in its constructor gets the other
 * rule, since the constructor runs before onCreate. Once VrConteo reaches 30 without a purchase of
 * PRODUCT_ID, it only shows a message and opens Purchasing, changing no settings or rows. Settings
 * are stored as strings and parsed with Integer.parseInt, so each key must hold a number.
 */
package com.pelnetix.peedemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the answer "Bano" from the notification (OrinoNo records "No" the same way), moves the
 * interval by the answer's rule, as Ejecucion does on screen, and schedules the next check.
 */
public class OrinoBano extends AppCompatActivity
{
    private static final String PRODUCT_ID = "com.pelnetix.peedemo.compra";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;

    // Respuesta que registra esta actividad
    String Resultado = "Bano";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences share = getSharedPreferences("datos", Context.MODE_PRIVATE);
        int IntervaloActual = Integer.parseInt(share.getString("Intervalo", ""));
        int VrMinPanal = Integer.parseInt(share.getString("VrMinPanal", ""));
        int VrMaxNo = Integer.parseInt(share.getString("VrMaxNo", ""));
        int VrConteo = Integer.parseInt(share.getString("VrConteo", ""));

        // The callbacks do nothing; only isPurchased is read from the processor, which is released
        // at the end in either branch.
        BillingProcessor bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler()
        {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) { }

            @Override
            public void onPurchaseHistoryRestored() { }

            @Override
            public void onBillingError(int errorCode, Throwable error) { }

            @Override
            public void onBillingInitialized() { }
        });

        //Revisa si puede seguir usando o no
        if (VrConteo >= 30 && !bp.isPurchased(PRODUCT_ID))
        {
            Toast.makeText(this, getString(R.string.msgComprar), Toast.LENGTH_LONG).show();
            // This branch writes nothing, so VrConteo keeps its value and every later answer lands
            // here again while isPurchased stays false.
            startActivity(new Intent(this, Purchasing.class));
        }
        else
        {
            // Nuevo intervalo y minutos hasta la próxima revisión, según la respuesta
            int NuevoIntervalo, MinutosProx;
            // Bano, from interval 60: the new interval and the delay are both 65, VrMaxNo becomes
            // 70 and VrMinPanal 55, both built from the old interval.
            if (Resultado.equals("Bano"))
            {
                NuevoIntervalo = IntervaloActual + 5;
                MinutosProx = NuevoIntervalo;
                VrMaxNo = IntervaloActual + 10;
                VrMinPanal = IntervaloActual - 5;
            }
            else
            {
                // Se acerca a VrMaxNo a la mitad; un cambio menor a 10 minutos se lleva a 10
                int VrMax1 = (IntervaloActual + VrMaxNo) / 2;
                // Example from 60 with VrMaxNo 120: VrMax1 = 90, so the check is 30 minutes away
                // and the interval becomes 90. From 35 with VrMaxNo 40: VrMax1 = 37, and the move
                // of 2 is raised to 10, giving 45. Math.abs keeps the delay positive when VrMaxNo
                // is below the interval, and VrMaxNo itself is left unchanged.
                MinutosProx = Math.abs(VrMax1 - IntervaloActual);
                NuevoIntervalo = VrMax1;
                if (MinutosProx < 10)
                {
                    MinutosProx = 10;
                    NuevoIntervalo = IntervaloActual + 10;
                }
                // Integer division truncates, for example (35 + 25) / 2 = 30 and (45 + 30) / 2 =
                // 37.
                VrMinPanal = (IntervaloActual + VrMinPanal) / 2;
            }

            // Fixed-width text from year down to second sorts by time, which the ORDER BY Fecha
            // reads rely on.
            String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            SQLiteDatabase db = new ConexionSQLiteHelper(this, "bd_Sfinter", null, 1).getWritableDatabase();
            // Minutos stores the interval in force before this answer, not the new one.
            db.execSQL("INSERT INTO Resultados (Fecha, Minutos, Resultado) VALUES (?, ?, ?)",
                    new Object[]{fecha, IntervaloActual, Resultado});
            db.close();

            // Indices 0 to 4 of the result are used below as the hour, minute, year, month and day
            // of the next check.
            int[] ArrayProx = OrinoPanal.ProxHora(share.getString("HoraIni", ""), share.getString("MinutoIni", ""),
                    share.getString("HoraFin", ""), share.getString("MinutoFin", ""), Integer.toString(MinutosProx));
            OrinoPanal.SetAlarma(this, ArrayProx[0], ArrayProx[1]);
            OrinoPanal.SetNotificacion(this, ArrayProx[0], ArrayProx[1]);

            SharedPreferences.Editor editor = share.edit();
            editor.putString("Intervalo", Integer.toString(NuevoIntervalo));
            editor.putString("VrMaxNo", Integer.toString(VrMaxNo));
            editor.putString("VrMinPanal", Integer.toString(VrMinPanal));
            // Counts every stored answer; this is the value compared with 30 above.
            editor.putString("VrConteo", Integer.toString(VrConteo + 1));
            editor.putString("UltRes", Resultado);
            editor.putString("HoraProx", Integer.toString(ArrayProx[0]));
            editor.putString("MinutoProx", Integer.toString(ArrayProx[1]));
            // yyyyMMdd con el mes en base 0, como lo guarda OrinoPanal
            editor.putString("DiaProx", String.format("%04d", ArrayProx[2]) + String.format("%02d", ArrayProx[3])
                    + String.format("%02d", ArrayProx[4]));
            editor.apply();

            int intHora = ArrayProx[0];
            // 12-hour label: 13 becomes 01 PM, 12 stays 12 PM and 0 prints as 00 AM.
            String StrAlarma = String.format("%02d", intHora > 12 ? intHora - 12 : intHora) + ":"
                    + String.format("%02d", ArrayProx[1]) + (intHora >= 12 ? " PM" : " AM");
            Toast.makeText(this, getString(R.string.Alarmaynotificacióncreadaparalas) + StrAlarma + ".",
                    Toast.LENGTH_SHORT).show();

            // Removes the check's notification, now that it has been answered.
            NotificationManagerCompat.from(getApplicationContext()).cancel(AlarmReceiver.NOTIFICACION_ID);
        }

        bp.release();
        finish();
    }
}
