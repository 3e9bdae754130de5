/*
 * Starts the app the way a launcher would, by resolving ACTION_MAIN with CATEGORY_LAUNCHER in this
 * package. It then follows the intent the launcher activity sends on to Inicio. The tests read
 * what Inicio shows in two cases. On a first start it shows the seeded defaults. On a later start
 * it keeps values written beforehand, while missing keys are still seeded.
 */
package com.pelnetix.peedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Starts the app the way Android's launcher does: ACTION_MAIN + CATEGORY_LAUNCHER from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Resolves the launcher intent, starts that activity and then the screen it opens. */
    private Activity launch() throws Exception {
        // setPackage keeps other apps' launcher entries out of the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        main.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        // The class comes from the resolved name, so a manifest pointing elsewhere fails the next
        // assertion.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
        assertEquals(MainActivity.class, launcher.getClass());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Inicio.class.getName(), next.getComponent().getClassName());
        // Inicio is built from the exact intent MainActivity sent, extras included.
        return Robolectric.buildActivity(Inicio.class, next).setup().get();
    }

    @Test
    public void firstStartSeedsSettingsAndShowsSetup() throws Exception {
        Activity inicio = launch();
        // No MostrarConfig is stored yet, so setup stays on screen.
        assertFalse(inicio.isFinishing());
        assertEquals("08:00 AM", ((EditText) inicio.findViewById(R.id.etTimeInicio)).getText().toString());
        assertEquals("08:00 PM", ((EditText) inicio.findViewById(R.id.etTimeFin)).getText().toString());
        assertEquals("60", ((EditText) inicio.findViewById(R.id.etIntervaloTiempo)).getText().toString());
    }

    @Test
    public void laterStartKeepsChangedSettings() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Written before launch; MainActivity only fills missing keys, so 09:30 survives while
        // VrMaxNo still gets its default of 120.
        prefs.edit().putString("HoraIni", "09").putString("MinutoIni", "30").commit();
        Activity inicio = launch();
        assertEquals("09:30 AM", ((EditText) inicio.findViewById(R.id.etTimeInicio)).getText().toString());
        assertEquals("120", prefs.getString("VrMaxNo", ""));
    }
}
