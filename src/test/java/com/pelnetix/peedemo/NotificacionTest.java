/*
 * Checks the check's notification and the four answer screens it leads to. Each screen runs as a
 * Robolectric activity that finishes within its onCreate. Expected settings follow each answer's
 * rule from the seeded values: interval 60, VrMinPanal 0, VrMaxNo 120 and VrConteo 0. The stored
 * rows are read back through Datos.
 */
package com.pelnetix.peedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The check's notification and its answers: OrinoPanal, OrinoBano, OrinoNo, OrinoPause. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Datos.primerInicio();
        // a whole-day window (it crosses midnight), so the next check is always now + the move
        prefs.edit().putString("HoraIni", "00").putString("MinutoIni", "01").putString("HoraFin", "00").putString("MinutoFin", "00").commit();
    }

    /**
     * A PendingIntent can carry a stack of intents; the last one is the screen it opens.
     */
    private static String destino(PendingIntent pendingIntent) {
        Intent[] intents = shadowOf(pendingIntent).getSavedIntents();
        return intents[intents.length - 1].getComponent().getClassName();
    }

    @Test
    public void alarmPostsOneNotificationWithFourAnswers() {
        // Calls the receiver directly instead of waiting for the alarm.
        new AlarmReceiver().onReceive(Datos.context(), new Intent(Datos.context(), AlarmReceiver.class));
        List<Notification> notificaciones = shadowOf((NotificationManager) Datos.context().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notificaciones.size());
        Notification notificacion = notificaciones.get(0);
        Class<?>[] respuestas = {OrinoPanal.class, OrinoBano.class, OrinoNo.class, OrinoPause.class};
        String[] textos = {"Pañal", "Baño", "No orinó", "Pausa"};
        // Actions are checked in order, pairing each title with the target screen at the same
        // index.
        assertEquals(4, notificacion.actions.length);
        for (int i = 0; i < 4; i++) {
            assertEquals(textos[i], notificacion.actions[i].title.toString());
            assertEquals(respuestas[i].getName(), destino(notificacion.actions[i].actionIntent));
        }
        assertEquals(NotificacionActivity.class.getName(), destino(notificacion.contentIntent));
    }

    private Activity responder(Class<? extends Activity> respuesta) {
        Activity activity = Robolectric.buildActivity(respuesta).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void panalMovesHalfwayDownToVrMinPanal() {
        // The interval becomes (60 + 40) / 2 = 50, VrMinPanal stays at 40 and VrMaxNo becomes (60
        // + 120) / 2 = 90.
        prefs.edit().putString("VrMinPanal", "40").commit();
        responder(OrinoPanal.class);
        Datos.assertSettings("50", "40", "90", "Panal", "1");
        Datos.proximaRevisionEn(50);
        assertEquals("60:Panal", Datos.filas());
    }

    @Test
    public void banoAddsFiveAndRebuildsTheBounds() {
        responder(OrinoBano.class);
        // From 60: the interval becomes 65, VrMinPanal 55 and VrMaxNo 70, with the next check in
        // 65 minutes.
        Datos.assertSettings("65", "55", "70", "Bano", "1");
        Datos.proximaRevisionEn(65);
        assertEquals("60:Bano", Datos.filas());
    }

    @Test
    public void noMovesHalfwayUpOrAtLeastTen() {
        responder(OrinoNo.class);
        // (60 + 120) / 2 = 90, a move of 30; VrMinPanal becomes (60 + 0) / 2 = 30.
        Datos.assertSettings("90", "30", "120", "No", "1");
        Datos.proximaRevisionEn(30);

        prefs.edit().putString("VrMaxNo", "100").commit();
        // (90 + 100) / 2 = 95 is a move of only 5, so the interval becomes 100 and the check is 10
        // minutes away. VrMinPanal becomes (90 + 30) / 2 = 60.
        responder(OrinoNo.class);
        Datos.assertSettings("100", "60", "100", "No", "2");
        Datos.proximaRevisionEn(10);
        assertEquals("60:No 90:No", Datos.filas());
    }

    @Test
    public void pauseOnlyCounts() {
        responder(OrinoPause.class);
        // Pause counts the answer and stores a row but moves nothing: UltRes reads empty and
        // HoraProx keeps its seeded 08.
        Datos.assertSettings("60", "0", "120", "", "1");
        assertEquals("08", prefs.getString("HoraProx", ""));
        assertEquals("60:Pause", Datos.filas());
    }

    @Test
    public void pastTheFreeLimitNothingIsStoredAndPurchasingOpens() {
        // 30 reaches the limit checked as VrConteo >= 30.
        prefs.edit().putString("VrConteo", "30").commit();
        Class<?>[] respuestas = {OrinoPanal.class, OrinoBano.class, OrinoNo.class, OrinoPause.class};
        for (Class<?> respuesta : respuestas) {
            Activity activity = responder(respuesta.asSubclass(Activity.class));
            assertEquals(activity.getString(R.string.msgComprar), ShadowToast.getTextOfLatestToast());
            assertEquals(Purchasing.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // All four answers were refused: the count is still 30 and no row was stored.
        Datos.assertSettings("60", "0", "120", "", "30");
        assertEquals("", Datos.filas());
    }

    @Test
    public void tapOnTheNotificationLeadsToEjecucion() {
        Activity activity = responder(NotificacionActivity.class);
        // A tap on the notification body only forwards to Ejecucion.
        assertEquals(Ejecucion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
