/*
 * Stores answers the way the app does, by building each answer screen after committing an
 * interval. It then opens the interval results and the chart through the Ejecucion buttons and
 * checks the counts, the rows and the points. With nothing stored, both buttons toast "No hay
 * datos" and start nothing. The row screen is also built alone, where every column must read 0.
 */
package com.pelnetix.peedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Results by interval, the chart, and the single results row. */
@RunWith(RobolectricTestRunner.class)
public class ResultadosTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Datos.primerInicio();
        prefs.edit().putString("MostrarConfig", "No").putString("DiaProx", "29991130").commit();
    }

    /** Answers stored the way the app stores them, each at the interval given. */
    private void responder(String intervalo, Class<? extends Activity> respuesta) {
        // The interval is committed before the answer screen is built, so the stored answer takes
        // this value.
        prefs.edit().putString("Intervalo", intervalo).commit();
        // Building the screen through setup is enough to store the answer; no button is clicked.
        Robolectric.buildActivity(respuesta).setup();
    }

    private void guardarRespuestas() {
        // Five answers: Panal at 45, then Bano, No, Bano and a pause at 60. The header then reads
        // Panal 1, Bano 2, No 1, total 5.
        responder("45", OrinoPanal.class);
        responder("60", OrinoBano.class);
        responder("60", OrinoNo.class);
        responder("60", OrinoBano.class);
        responder("60", OrinoPause.class);
    }

    @Test
    public void resultsCountEachKindAndOneRowPerInterval() {
        guardarRespuestas();
        Ejecucion ejecucion = Robolectric.buildActivity(Ejecucion.class).setup().get();
        ejecucion.findViewById(R.id.btnResultInterv).performClick();
        ResultadoIntervalos resultados = Robolectric.buildActivity(ResultadoIntervalos.class,
                shadowOf(ejecucion).getNextStartedActivity()).setup().get();

        // Panal, Bano, No; the total counts every stored answer, the pause too
        assertEquals("Min. / veces 1 2 1 5", textos(resultados.findViewById(android.R.id.content), R.id.tvIntervalos, R.id.tvPanal, R.id.tvBano, R.id.tvNo, R.id.tvTotal));
        RecyclerView lista = resultados.findViewById(R.id.recyclerResCruz);
        // Without measure and layout, the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        assertEquals(2, lista.getAdapter().getItemCount());
        int[] columnas = {R.id.tvIntervalos2, R.id.tvPanal2, R.id.tvBano2, R.id.tvNo2, R.id.tvTotal2};
        // The 60 row comes first. Its total is 3, the Bano 2 plus the No 1, so the pause counts in
        // the header total but not in the row total.
        assertEquals("60 0 2 1 3", textos(lista.findViewHolderForAdapterPosition(0).itemView, columnas));
        assertEquals("45 1 0 0 1", textos(lista.findViewHolderForAdapterPosition(1).itemView, columnas));
    }

    /**
     * The column texts are joined with single spaces in the order of ids, so one assertEquals
     * checks a whole row.
     */
    private static String textos(View fila, int... ids) {
        String[] textos = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            textos[i] = ((TextView) fila.findViewById(ids[i])).getText().toString();
        }
        return String.join(" ", textos);
    }

    @Test
    public void chartGetsOnePointPerStoredAnswer() {
        guardarRespuestas();
        Ejecucion ejecucion = Robolectric.buildActivity(Ejecucion.class).setup().get();
        ejecucion.findViewById(R.id.btnGraph).performClick();
        LineChart grafica = Robolectric.buildActivity(LineChart.class, shadowOf(ejecucion).getNextStartedActivity()).setup().get();
        // There is one point per stored answer, in stored order, and the pause is included: 45 and
        // then 60 four times.
        assertEquals(Arrays.asList(45, 60, 60, 60, 60), grafica.Puntos);
    }

    @Test
    public void withNoAnswerResultsAndChartShowNoData() {
        Ejecucion ejecucion = Robolectric.buildActivity(Ejecucion.class).setup().get();
        for (int boton : new int[]{R.id.btnResultInterv, R.id.btnGraph}) {
            // Resetting on each pass makes the second button's toast checked on its own rather
            // than left over from the first.
            ShadowToast.reset();
            ejecucion.findViewById(boton).performClick();
            assertEquals("No hay datos", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(ejecucion).getNextStartedActivity());
        }
    }

    @Test
    public void resultsRowScreenShowsItsRow() {
        // Built with no intent, the row screen shows 0 in all five columns.
        ResIntervItems fila = Robolectric.buildActivity(ResIntervItems.class).setup().get();
        for (int id : new int[]{R.id.tvIntervalos2, R.id.tvPanal2, R.id.tvBano2, R.id.tvNo2, R.id.tvTotal2}) {
            assertEquals("0", ((TextView) fila.findViewById(id)).getText().toString());
        }
    }
}
