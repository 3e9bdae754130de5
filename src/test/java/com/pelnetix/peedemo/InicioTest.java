/*
 * Exercises Inicio under Robolectric, covering saving the interval, refusal of bad intervals, the
 * time pickers, reset, the notification button and the next-check rules. Each test starts from
 * seeded settings with no MostrarConfig key, so Inicio stays on screen. It is opened with a
 * POrigen extra that decides where a save leads. nextCheckRules runs the same cases through
 * Inicio.ProxHoraValidada and OrinoPanal.ProxHoraValidada, so the two must agree.
 */
package com.pelnetix.peedemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** Setup screen: save, the checks on the values, the time pickers, leave, try the notification. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Datos.primerInicio();
    }

    private Inicio abrir(String origen) {
        // Builds Inicio through setup, so its onCreate reads the preferences as they stand at that
        // moment.
        return Robolectric.buildActivity(Inicio.class, new Intent(Datos.context(), Inicio.class).putExtra("POrigen", origen)).setup().get();
    }

    private void guardar(Inicio inicio, String intervalo) {
        ((EditText) inicio.findViewById(R.id.etIntervaloTiempo)).setText(intervalo);
        // Sets the interval text and then clicks Guardar, as a user would.
        inicio.findViewById(R.id.btnGuardar).performClick();
    }

    @Test
    public void saveStoresSettingsSchedulesAndOpensEjecucion() {
        Inicio inicio = abrir("MainActivity");
        guardar(inicio, "90");

        assertEquals("No", prefs.getString("MostrarConfig", ""));
        assertEquals("90", prefs.getString("Intervalo", ""));
        // VrMaxNo is stored as twice the saved interval.
        assertEquals("180", prefs.getString("VrMaxNo", ""));
        // The expectation comes from the same ProxHora call, so this checks that saving stores and
        // schedules what ProxHora returns, whatever the current time is.
        int[] prox = Inicio.ProxHora("08", "00", "20", "00", "90");
        assertEquals(Integer.toString(prox[0]), prefs.getString("HoraProx", ""));
        // DiaProx packs year, month and day as yyyyMMdd, with the month exactly as the array holds
        // it.
        assertEquals(String.format("%04d%02d%02d", prox[2], prox[3], prox[4]), prefs.getString("DiaProx", ""));
        Calendar alarma = Datos.alarma();
        assertEquals(prox[0] * 60 + prox[1], alarma.get(Calendar.HOUR_OF_DAY) * 60 + alarma.get(Calendar.MINUTE));
        assertEquals(Ejecucion.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveFromEjecucionClosesSetup() {
        Inicio inicio = abrir("Ejecucion");
        // When saved from Ejecucion, Inicio finishes instead of opening another Ejecucion.
        guardar(inicio, "60");
        assertEquals("No", prefs.getString("MostrarConfig", ""));
        assertTrue(inicio.isFinishing());
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void badIntervalsAreRefusedAndNothingIsStored() {
        Inicio inicio = abrir("MainActivity");
        guardar(inicio, "");
        // An empty interval and an interval of 5 both give the Intervalo message.
        assertEquals(inicio.getString(R.string.Intervalo), ShadowToast.getTextOfLatestToast());
        guardar(inicio, "5");
        assertEquals(inicio.getString(R.string.Intervalo), ShadowToast.getTextOfLatestToast());
        // 13 hours do not fit between 08 and 20
        guardar(inicio, "780");
        // The message begins with MuyAlto followed by the refused value.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(inicio.getString(R.string.MuyAlto) + "780). "));

        // Refused saves leave no trace: no MostrarConfig, the seeded interval of 60, no alarm and
        // no next screen.
        assertFalse(prefs.contains("MostrarConfig"));
        assertEquals("60", prefs.getString("Intervalo", ""));
        assertTrue(shadowOf((AlarmManager) inicio.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void timePickerWritesTwelveHourTimeThatIsSaved() {
        Inicio inicio = abrir("MainActivity");
        inicio.findViewById(R.id.etTimeFin).performClick();
        TimePickerDialog dialogo = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 21:05 in 24-hour time: the field shows 09:05 PM, while the stored values stay in 24-hour
        // form.
        dialogo.updateTime(21, 5);
        dialogo.onClick(dialogo, DialogInterface.BUTTON_POSITIVE);
        assertEquals("09:05 PM", ((EditText) inicio.findViewById(R.id.etTimeFin)).getText().toString());

        guardar(inicio, "60");
        assertEquals("21", prefs.getString("HoraFin", ""));
        assertEquals("05", prefs.getString("MinutoFin", ""));
    }

    @Test
    public void resetWritesFlagsAndCloses() {
        Inicio inicio = abrir("MainActivity");
        inicio.findViewById(R.id.btnReset).performClick();
        // Reset writes these flags and leaves MostrarConfig absent, so the next start shows setup.
        assertEquals("Sí", prefs.getString("MostrarSugerencia", ""));
        assertEquals("No", prefs.getString("CerrarApp", ""));
        assertFalse(prefs.contains("MostrarConfig"));
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void notificationButtonSchedulesTheBroadcastAtTheStartTime() {
        Inicio inicio = abrir("MainActivity");
        inicio.findViewById(R.id.btnNotification).performClick();
        Calendar alarma = Datos.alarma();
        // The alarm lands at HoraIni:MinutoIni with zero seconds and in the future, so a start
        // time already passed today falls on tomorrow.
        assertEquals(8, alarma.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, alarma.get(Calendar.MINUTE));
        assertEquals(0, alarma.get(Calendar.SECOND));
        assertTrue(alarma.after(Calendar.getInstance()));
    }

    /** The next-check rules of setup (Inicio) and of the answers (OrinoPanal), for the same candidates. */
    @Test
    public void nextCheckRules() {
        // Both implementations must give the same hour and minute for every case.
        for (boolean setup : new boolean[]{true, false}) {
            // inside the window 08:00-20:00, with minutes past 59 carried
            assertHoraMinuto(setup, 10, 95, 8, 0, 20, 0, 11, 35);
            // outside it: back to the start
            assertHoraMinuto(setup, 21, 0, 8, 0, 20, 0, 8, 0);
            // a window that crosses midnight, 22:00-06:00
            assertHoraMinuto(setup, 23, 30, 22, 0, 6, 0, 23, 30);
            // Hour 25 wraps to 01:00, which is still inside 22:00–06:00.
            assertHoraMinuto(setup, 25, 0, 22, 0, 6, 0, 1, 0);
            // Noon lies outside 22:00–06:00, so the check moves to the window start, 22:00.
            assertHoraMinuto(setup, 12, 0, 22, 0, 6, 0, 22, 0);
            // exactly midnight is 00:00 of the next day
            int[] medianoche = assertHoraMinuto(setup, 24, 0, 22, 0, 6, 0, 0, 0);
            // Expected date: today only when it is exactly 00:00 now, otherwise tomorrow.
            Calendar dia = Calendar.getInstance();
            if (dia.get(Calendar.HOUR_OF_DAY) * 60 + dia.get(Calendar.MINUTE) > 0) {
                dia.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Indices 2 to 4 hold the year, the month counted from 0 as Calendar keeps it, and the
            // day.
            assertArrayEquals(new int[]{dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH)},
                    Arrays.copyOfRange(medianoche, 2, 5));
        }
    }

    /**
     * Compares only hour and minute, but returns the whole array so the caller can check the date.
     */
    private static int[] assertHoraMinuto(boolean setup, int hora, int minuto, int hIni, int mIni, int hFin, int mFin, int esperadaHora, int esperadoMinuto) {
        int[] prox = setup ? Inicio.ProxHoraValidada(hora, minuto, hIni, mIni, hFin, mFin)
                : OrinoPanal.ProxHoraValidada(hora, minuto, hIni, mIni, hFin, mFin);
        assertArrayEquals(new int[]{esperadaHora, esperadoMinuto}, Arrays.copyOf(prox, 2));
        return prox;
    }
}
