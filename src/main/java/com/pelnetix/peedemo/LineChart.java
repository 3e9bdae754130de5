/*
 * Loads every Minutos value from Resultados into Puntos once in onCreate, then shows Grafica,
 * which draws those values as a blue polyline with a ring at each point. Grafica reads Puntos on
 * every draw, so the list has to be filled before the view becomes the content. Values are scaled
 * against the largest one, which is at least 1. The highest point therefore touches the top margin
 * and zero sits on the bottom margin, while points are spaced evenly across the width.
 */
package com.pelnetix.peedemo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Draws the interval of every stored answer (Minutos in table Resultados, in Fecha order) as one
 * line, scaled to the screen.
 */
public class LineChart extends AppCompatActivity {

    // Minutos de cada respuesta, en orden de fecha (y de registro dentro del mismo segundo)
    ArrayList<Integer> Puntos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SQLiteDatabase db = new ConexionSQLiteHelper(getApplicationContext(), "bd_Sfinter", null, 1).getReadableDatabase();
        // rowid breaks ties between rows stored within the same second, keeping them in the order
        // they were inserted.
        Cursor cursor = db.rawQuery("SELECT Minutos FROM Resultados ORDER BY Fecha, rowid", null);
        while (cursor.moveToNext()) {
            Puntos.add(cursor.getInt(0));
        }
        cursor.close();
        db.close();

        // The view is set only after the cursor is drained, so the first draw already sees every
        // point.
        setContentView(new Grafica(this));
    }

    class Grafica extends View {
        private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);

        Grafica(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            pincel.setColor(Color.BLUE);
            pincel.setStyle(Paint.Style.STROKE);
            pincel.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Starting at 1 keeps the divisor below nonzero when the list is empty or holds only
            // zeros.
            int maximo = 1;
            for (int minutos : Puntos) {
                maximo = Math.max(maximo, minutos);
            }
            // Margen para que la línea no toque los bordes
            float margen = 40;
            float ancho = getWidth() - 2 * margen;
            float alto = getHeight() - 2 * margen;
            // A single point has no gap to share, so it sits at the left margin instead of
            // dividing by zero.
            float paso = Puntos.size() > 1 ? ancho / (Puntos.size() - 1) : 0;

            Path linea = new Path();
            for (int i = 0; i < Puntos.size(); i++) {
                float x = margen + i * paso;
                // Example: alto 1000, maximo 90 and value 45 give y = 40 + 1000 − 500 = 540,
                // halfway up the drawing area.
                float y = margen + alto - alto * Puntos.get(i) / maximo;
                if (i == 0) {
                    linea.moveTo(x, y);
                } else {
                    linea.lineTo(x, y);
                }
                // Because the paint strokes, each point is a hollow ring of radius 8.
                canvas.drawCircle(x, y, 8, pincel);
            }
            canvas.drawPath(linea, pincel);
        }
    }
}
