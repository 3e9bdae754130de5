package com.pelnetix.peedemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. On the first run it stores the settings that Inicio, Ejecucion and the Orino screens
 * parse, then opens Inicio, which goes on to Ejecucion once the setup is saved.
 */
public class MainActivity extends AppCompatActivity {

    // Valores iniciales: horario 08:00 a 20:00, intervalo 60, VrMaxNo el doble del intervalo
    private static final String[] VALORES_INICIALES = {"HoraIni", "08", "MinutoIni", "00", "HoraFin", "20",
            "MinutoFin", "00", "Intervalo", "60", "HoraProx", "08", "MinutoProx", "00", "VrConteo", "0",
            "VrMinPanal", "0", "VrMaxNo", "120"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Solo se guardan los valores que aún no existen
        for (int i = 0; i < VALORES_INICIALES.length; i += 2) {
            if (!preferences.contains(VALORES_INICIALES[i])) {
                // A later start therefore keeps any setting the user has already changed.
                editor.putString(VALORES_INICIALES[i], VALORES_INICIALES[i + 1]);
            }
        }
        // apply updates the in-memory preferences at once, so Inicio, started next, already sees
        // the seeded values.
        editor.apply();

        Intent itInicio = new Intent(MainActivity.this, Inicio.class);
        // Inicio uses "MainActivity" as the origin of a normal start.
        itInicio.putExtra("POrigen", "MainActivity");
        startActivity(itInicio);
        // Finishing keeps the launcher off the back stack.
        finish();
    }
}
