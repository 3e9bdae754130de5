/*
 * Displays the activity_res_interv_items layout and has no further behavior.
 */
package com.pelnetix.peedemo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ResIntervItems extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_interv_items);
    }
}
