package com.pelnetix.peedemo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by a tap on the notification: brings the user to Ejecucion, which offers the answer
 * buttons once the check time has passed.
 */
public class NotificacionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(NotificacionActivity.this, Ejecucion.class));
        // This activity only forwards, so it finishes at once and never stays in the back stack.
        finish();
    }
}
