/*
 * Robolectric tests for the purchase screen and for the free-answer limit on the running screen,
 * with the billing library answering that nothing is loaded or owned. Each test opens Purchasing
 * or Ejecucion and reads labels, the latest toast and the next started intent. The preferences
 * come from Datos.primerInicio, and setUp commits its values before any screen is built. The limit
 * tests also write VrConteo before building Ejecucion, so the screen reads the count on creation.
 */
package com.pelnetix.peedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The purchase screen, the price label and the free limit; no store here, so nothing is owned. */
@RunWith(RobolectricTestRunner.class)
public class PurchasingTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = Datos.primerInicio();
        // commit writes synchronously, so a screen built later in the test already sees these
        // values.
        prefs.edit().putString("MostrarConfig", "No").putString("DiaProx", "20000101").commit();
    }

    private Purchasing abrir() {
        Purchasing compra = Robolectric.buildActivity(Purchasing.class).setup().get();
        // Labels are read only after Datos.idle runs following setup, so text set after creation
        // is included.
        Datos.idle();
        return compra;
    }

    private static String texto(Purchasing compra, int id) {
        return ((TextView) compra.findViewById(id)).getText().toString();
    }

    @Test
    public void billingInitializesAndNothingIsOwned() {
        Purchasing compra = abrir();
        assertEquals("Failed to load SKU details", texto(compra, R.id.prdTextView));
        assertEquals("Product is not purchased", texto(compra, R.id.productIdTextView));
        assertEquals("com.anjlab.test.iab.subs1 is not subscribed", texto(compra, R.id.subscriptionIdTextView));
    }

    @Test
    public void everyButtonGoesThroughTheLibraryAndAnswersUnpaid() {
        Purchasing compra = abrir();
        // Both details buttons answer at once with a toast carrying the library's failure text, so
        // no idle step is needed between them.
        compra.findViewById(R.id.productDetailsButton).performClick();
        assertEquals("Failed to load SKU details", ShadowToast.getTextOfLatestToast());
        compra.findViewById(R.id.subsDetailsButton).performClick();
        assertEquals("Failed to load subscription details", ShadowToast.getTextOfLatestToast());

        // Each button is clicked and then idled; the two status labels read afterwards must be
        // unchanged, meaning no purchase, subscription, consume or refresh made anything owned.
        int[] botones = {R.id.purchaseButton, R.id.subscribeButton, R.id.consumeButton, R.id.updateSubscriptionsButton};
        for (int boton : botones) {
            compra.findViewById(boton).performClick();
            Datos.idle();
        }
        assertEquals("Product is not purchased", texto(compra, R.id.productIdTextView));
        assertEquals("com.anjlab.test.iab.subs1 is not subscribed", texto(compra, R.id.subscriptionIdTextView));

        compra.findViewById(R.id.launchMoreButton).performClick();
        Intent otra = shadowOf(compra).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), otra.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of matching by chance.
        assertEquals(2, otra.getIntExtra("activity_num", 0));
    }

    @Test
    public void priceLabelShowsTheFreeAnswersLeft() {
        // 12 stored answers must leave 18 free, consistent with the limit of 30 used in the next
        // test: 30 − 12 = 18.
        prefs.edit().putString("VrConteo", "12").commit();
        Ejecucion ejecucion = Robolectric.buildActivity(Ejecucion.class).setup().get();
        Datos.idle();
        assertEquals("18 registros gratis restantes. Precio: Failed to load SKU details",
                ((TextView) ejecucion.findViewById(R.id.Precio)).getText().toString());
        ejecucion.findViewById(R.id.btnComprar).performClick();
        assertEquals(Purchasing.class.getName(), shadowOf(ejecucion).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastTheFreeLimitTheRunningScreenStoresNothing() {
        prefs.edit().putString("VrConteo", "30").commit();
        Ejecucion ejecucion = Robolectric.buildActivity(Ejecucion.class).setup().get();
        String mensaje = ejecucion.getString(R.string.msgComprar);
        assertEquals(mensaje, ShadowToast.getTextOfLatestToast());

        // Ejecucion already showed the same message on creation, so without this reset the next
        // check would pass even if the click showed nothing.
        ShadowToast.reset();
        ejecucion.findViewById(R.id.btnBano).performClick();
        assertEquals(mensaje, ShadowToast.getTextOfLatestToast());
        // At the limit the click stores no row, keeps VrConteo at 30 and opens no screen.
        assertEquals("", Datos.filas());
        assertEquals("30", prefs.getString("VrConteo", ""));
        assertNull(shadowOf(ejecucion).getNextStartedActivity());
    }
}
