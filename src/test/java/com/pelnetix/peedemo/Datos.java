package com.pelnetix.peedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/** Test helpers: the settings, the stored answers and the scheduled check, as the app keeps them. */
final class Datos {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    /** First start of the app (seeds the settings); the billing library's tasks then run at once. */
    static SharedPreferences primerInicio() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup runs onCreate, so the defaults are stored and Inicio is queued.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the queued Inicio so later checks of started activities see only the test's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return prefs();
    }

    static void idle() {
        // Runs work posted to the main thread before assertions read the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored rows as "Minutos:Resultado", in Fecha order. */
    static String filas() {
        SQLiteDatabase db = new ConexionSQLiteHelper(context(), "bd_Sfinter", null, 1).getReadableDatabase();
        StringBuilder filas = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT Minutos, Resultado FROM Resultados ORDER BY Fecha, rowid", null)) {
            while (c.moveToNext()) {
                // Rows are joined by single spaces, e.g. "60:Panal 30:Bano".
                filas.append(filas.length() == 0 ? "" : " ").append(c.getString(0)).append(':').append(c.getString(1));
            }
        }
        db.close();
        return filas.toString();
    }

    static void assertSettings(String intervalo, String minPanal, String maxNo, String ultRes, String conteo) {
        assertEquals(intervalo, prefs().getString("Intervalo", ""));
        assertEquals(minPanal, prefs().getString("VrMinPanal", ""));
        assertEquals(maxNo, prefs().getString("VrMaxNo", ""));
        assertEquals(ultRes, prefs().getString("UltRes", ""));
        assertEquals(conteo, prefs().getString("VrConteo", ""));
    }

    /**
     * The stored next check is `minutos` after now (a whole-day window), and the broadcast alarm for
     * AlarmReceiver is set at that hour and minute.
     */
    static void proximaRevisionEn(int minutos) {
        Calendar ahora = Calendar.getInstance();
        int guardada = Integer.parseInt(prefs().getString("HoraProx", "")) * 60 + Integer.parseInt(prefs().getString("MinutoProx", ""));
        // floorMod wraps past midnight. Example: stored 00:10 (10), now 23:40 (1420), 30 minutes
        // gives floorMod(-1440) = 0.
        int diferencia = Math.floorMod(guardada - ahora.get(Calendar.HOUR_OF_DAY) * 60 - ahora.get(Calendar.MINUTE) - minutos, 1440);
        // 1439 allows the clock to pass a minute boundary between scheduling and this check.
        assertTrue("next check " + guardada + " is not now + " + minutos, diferencia == 0 || diferencia == 1439);
        Calendar alarma = alarma();
        // The alarm must fire at the same hour and minute that was stored.
        assertEquals(guardada, alarma.get(Calendar.HOUR_OF_DAY) * 60 + alarma.get(Calendar.MINUTE));
    }

    /** When the broadcast alarm for AlarmReceiver goes off. */
    static Calendar alarma() {
        ShadowAlarmManager alarmas = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm programada = alarmas.peekNextScheduledAlarm();
        // Confirms the alarm's PendingIntent targets AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(programada.operation).getSavedIntent().getComponent().getClassName());
        Calendar cuando = Calendar.getInstance();
        cuando.setTimeInMillis(programada.triggerAtTime);
        return cuando;
    }
}
