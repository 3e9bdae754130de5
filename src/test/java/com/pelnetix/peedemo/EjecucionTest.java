/*
 * Drives Ejecucion under Robolectric by clicking its buttons, then checks the stored settings,
 * answer rows and scheduled alarm through the Datos helpers. setUp seeds a first start, marks
 * setup as done and puts the next check far in the future. Each test therefore starts before the
 * check time, and it changes preferences before opening a fresh screen with abrir. The expected
 * numbers follow the answer rules step by step, with each answer starting from the settings the
 * previous one left.
 */
package com.pelnetix.peedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Running screen: the next check, the on-screen answers, reconfigure and reset. */
@RunWith(RobolectricTestRunner.class)
public class EjecucionTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Datos.primerInicio();
        // commit writes synchronously, so the screen built next reads these values. DiaProx counts
        // months from 0, so 29991130 is shown below as 30/12/2999.
        prefs.edit().putString("MostrarConfig", "No").putString("DiaProx", "29991130").commit();
    }

    private Ejecucion abrir() {
        Ejecucion ejecucion = Robolectric.buildActivity(Ejecucion.class).setup().get();
        // Runs the work posted to the main looper so the screen has settled before the assertions.
        Datos.idle();
        return ejecucion;
    }

    /**
     * Hidden buttons are expected to be INVISIBLE, not GONE.
     */
    private static void assertVisibles(Activity activity, boolean manual, boolean panal, boolean bano, boolean no) {
        int[] ids = {R.id.btnManual, R.id.btnPanal, R.id.btnBano, R.id.btnNo};
        boolean[] visibles = {manual, panal, bano, no};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(visibles[i] ? View.VISIBLE : View.INVISIBLE, activity.findViewById(ids[i]).getVisibility());
        }
    }

    @Test
    public void answerButtonsShowOnceTheCheckTimeHasPassedOrAfterManual() {
        Ejecucion ejecucion = abrir();
        assertEquals("08:00 AM del día 30/12/2999", ((TextView) ejecucion.findViewById(R.id.etProxHora)).getText().toString());
        assertVisibles(ejecucion, true, false, false, false);
        ejecucion.findViewById(R.id.btnManual).performClick();
        // After Manual, Panal and Bano appear while No stays hidden.
        assertVisibles(ejecucion, false, true, true, false);

        prefs.edit().putString("DiaProx", "20000101").commit();
        // With the check date in the past, all three answers show and Manual is hidden.
        assertVisibles(abrir(), false, true, true, true);

        // the noon hour is PM, on the label and after an answer in a 12:00-12:59 window
        prefs.edit().putString("HoraProx", "12").putString("HoraIni", "12").putString("HoraFin", "12").putString("MinutoFin", "59").commit();
        ejecucion = abrir();
        TextView proxima = ejecucion.findViewById(R.id.etProxHora);
        // 20000101 reads as 01/02/2000 because month 01 counts from 0; hour 12 is labelled PM.
        assertEquals("12:00 PM del día 01/02/2000", proxima.getText().toString());
        ejecucion.findViewById(R.id.btnBano).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches(".*12:\\d\\d PM\\."));
        assertTrue(proxima.getText().toString().matches("12:\\d\\d PM del día .*"));
    }

    /** Each answer's rule, with a window that crosses midnight and so holds every time of day. */
    @Test
    public void eachAnswerIsStoredAndMovesTheInterval() {
        // Starting at 23:59 and ending at 23:58, the window wraps round the whole day, so the next
        // check is always now plus the move and proximaRevisionEn can compare it.
        prefs.edit().putString("HoraIni", "23").putString("MinutoIni", "59").putString("HoraFin", "23").putString("MinutoFin", "58").commit();
        Ejecucion ejecucion = abrir();
        TextView intervalo = ejecucion.findViewById(R.id.etIntervaloTiempo);

        // Panal: halfway down to VrMinPanal; VrMaxNo halfway to the old interval
        ejecucion.findViewById(R.id.btnPanal).performClick();
        // From 60 with VrMinPanal 0 and VrMaxNo 120: the interval becomes (60 + 0) / 2 = 30 and
        // VrMaxNo becomes (60 + 120) / 2 = 90.
        Datos.assertSettings("30", "0", "90", "Panal", "1");
        Datos.proximaRevisionEn(30);
        assertEquals("30 minutos", intervalo.getText().toString());

        // Bano: interval + 5, VrMaxNo old + 10, VrMinPanal old - 5
        ejecucion.findViewById(R.id.btnBano).performClick();
        // From 30: the interval becomes 35, VrMaxNo 30 + 10 = 40 and VrMinPanal 30 − 5 = 25.
        Datos.assertSettings("35", "25", "40", "Bano", "2");
        Datos.proximaRevisionEn(35);

        // No with VrMaxNo close by: at least 10 more, and the next check 10 minutes from now
        ejecucion.findViewById(R.id.btnNo).performClick();
        // (35 + 40) / 2 = 37 is a move of only 2, so the interval becomes 35 + 10 = 45. VrMinPanal
        // becomes (35 + 25) / 2 = 30 and VrMaxNo is unchanged.
        Datos.assertSettings("45", "30", "40", "No", "3");
        Datos.proximaRevisionEn(10);

        // No: halfway up to VrMaxNo, the next check that move from now
        prefs.edit().putString("VrMaxNo", "105").commit();
        ejecucion.findViewById(R.id.btnNo).performClick();
        // (45 + 105) / 2 = 75, a move of 30; VrMinPanal becomes (45 + 30) / 2 = 37 after
        // truncation.
        Datos.assertSettings("75", "37", "105", "No", "4");
        Datos.proximaRevisionEn(30);

        // Each row holds the interval before its answer, in the order the answers were given.
        assertEquals("60:Panal 30:Bano 35:No 45:No", Datos.filas());
    }

    @Test
    public void configuracionOpensSetupThatStays() {
        Ejecucion ejecucion = abrir();
        ejecucion.findViewById(R.id.btnConfiguracion).performClick();
        Intent intent = shadowOf(ejecucion).getNextStartedActivity();
        assertEquals(Inicio.class.getName(), intent.getComponent().getClassName());
        // Inicio opened with this origin stays open and shows cbAvanzada.
        assertEquals("Ejecucion", intent.getStringExtra("POrigen"));
        Inicio inicio = Robolectric.buildActivity(Inicio.class, intent).setup().get();
        assertFalse(inicio.isFinishing());
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.cbAvanzada).getVisibility());
    }

    /** Once saved, the start goes straight to Ejecucion; after btnReset it shows setup again. */
    @Test
    public void resetMakesTheNextStartShowSetup() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class, new Intent(Datos.context(), Inicio.class).putExtra("POrigen", "MainActivity")).setup().get();
        // setUp stored MostrarConfig "No", so a start from MainActivity skips setup and forwards
        // to Ejecucion.
        assertTrue(inicio.isFinishing());
        assertEquals(Ejecucion.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());

        Ejecucion ejecucion = abrir();
        ejecucion.findViewById(R.id.btnReset).performClick();
        assertTrue(ejecucion.isFinishing());

        // After reset, the same kind of start keeps Inicio open and starts nothing.
        inicio = Robolectric.buildActivity(Inicio.class, new Intent(Datos.context(), Inicio.class).putExtra("POrigen", "MainActivity")).setup().get();
        assertFalse(inicio.isFinishing());
        assertEquals(null, shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void exitCloses() {
        Ejecucion ejecucion = abrir();
        ejecucion.findViewById(R.id.btnSalir).performClick();
        assertTrue(ejecucion.isFinishing());
    }
}
