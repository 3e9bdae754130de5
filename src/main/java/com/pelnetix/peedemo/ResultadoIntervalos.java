/*
 * Summarizes the stored Resultados rows on one screen. Totals per outcome (Bano, Panal, No) fill
 * four text views, and a per-interval breakdown fills a RecyclerView. onCreate first shows zeros,
 * then consultarResultados overwrites the counts that exist. consultarResultadosCruz then builds
 * the temporary table ResCruz on the open connection and reads it into ArrayResultadosCruz before
 * the adapter is attached. Both queries run synchronously inside onCreate, and closing the
 * connection in onDestroy discards the temporary table.
 */
package com.pelnetix.peedemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnetix.peedemo.adaptadores.ListaResultAdap;
import com.pelnetix.peedemo.entidades.EResultadosCruz;

import java.util.ArrayList;

public class ResultadoIntervalos extends AppCompatActivity {

    /**
     * Filled by consultarResultadosCruz before the adapter receives it; the list is not reloaded
     * after onCreate.
     */
    ArrayList<EResultadosCruz> ArrayResultadosCruz;
    RecyclerView recyclerViewResCruz;

    TextView TvBano;
    TextView TvPanal;
    TextView TvNo;
    TextView TvTotal;
    TextView TvIntervalos;

    //Base de datos
    ConexionSQLiteHelper conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_intervalos);
        //Seteo del Actionbar con el logo.
        ActionBar Abar = getSupportActionBar();
        Abar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        //Fin seteo ActionBar.
        //Conexion a base de datos
        conn = new ConexionSQLiteHelper(getApplicationContext(), "bd_Sfinter", null, 1);

        //Textview de datos
        TvIntervalos = findViewById(R.id.tvIntervalos);
        TvBano = findViewById(R.id.tvBano);
        TvPanal = findViewById(R.id.tvPanal);
        TvNo = findViewById(R.id.tvNo);
        TvTotal = findViewById(R.id.tvTotal);

        //*************************************************************************************
        //Cargo las tablas datos de resultados con '0' inicialmente por default
        //*************************************************************************************
        TvIntervalos.setText(getString(R.string.min_veces));
        // These defaults stay visible for any outcome that has no rows, since the grouped query
        // only returns outcomes that occur.
        TvBano.setText("0");
        TvPanal.setText("0");
        TvNo.setText("0");
        TvTotal.setText("0");
        //*************************************************************************************

        ArrayResultadosCruz = new ArrayList<>();

        recyclerViewResCruz = findViewById(R.id.recyclerResCruz);
        recyclerViewResCruz.setLayoutManager(new LinearLayoutManager(this));

        // Order matters: the list must be filled before the adapter is created, because the
        // adapter is never notified of later changes.
        consultarResultados();
        consultarResultadosCruz();

        ListaResultAdap adapter = new ListaResultAdap(ArrayResultadosCruz);
        recyclerViewResCruz.setAdapter(adapter);
    }

    // Closes the connection, and with it the temp table ResCruz.
    @Override
    protected void onDestroy() {
        conn.close();
        super.onDestroy();
    }

    private void consultarResultados() {
        SQLiteDatabase db = conn.getReadableDatabase();
        int intTotal = 0;

        // Returns one row per distinct Resultado value with its count, e.g. Bano three times and
        // Panal twice give the rows (Bano, 3) and (Panal, 2).
        Cursor cursorResultado = db.rawQuery("SELECT Resultado, Count(Resultado) AS Cant FROM Resultados GROUP BY Resultado;",null);

        while (cursorResultado.moveToNext()){

            int rtaBnt = Integer.parseInt(cursorResultado.getString(1));
            // Every group is added to the total, including values other than the three handled by
            // the switch, which has no default branch, so the total can exceed the sum of the
            // three labels; in the example the total is 5 and TvNo keeps its default 0.
            intTotal += rtaBnt;

            //Verifico si viene Panal, Bano o No
            switch (cursorResultado.getString(0)){
                case "Bano":
                TvBano.setText(cursorResultado.getString(1));
                break;
                case "Panal":
                TvPanal.setText(cursorResultado.getString(1));

                break;
                case "No":
                TvNo.setText(cursorResultado.getString(1));
                break;
            }
        }
        cursorResultado.close();
        //Pongo el Total = Panal+Bano+NO
        TvTotal.setText(Integer.toString(intTotal));
        //Fin calculo y cargo del Total
    }

    private void consultarResultadosCruz() {
        // Temp tables live only on this connection, and the CREATE has no IF NOT EXISTS, so
        // ResCruz must not exist yet; that holds because this method runs once per onCreate and
        // onDestroy closes the connection.
        SQLiteDatabase db = conn.getReadableDatabase();
        Cursor cursorResultadoCruz = null;
     //Sentencia creada para generar una TABLA TEMP:
        db.execSQL("CREATE TEMP TABLE ResCruz (Intervalos String, Panal int, Bano int, NoO int, Total int)");
        // Each union branch counts one outcome per Minutos value and puts the count in that
        // outcome's column with zeros elsewhere, so one interval can appear in up to three rows;
        // e.g. minute 15 with 2 Panal and 1 Bano gives (15, 2, 0, 0, 0) and (15, 0, 1, 0, 0). The
        // Total column is always stored as 0.
        db.execSQL("INSERT INTO ResCruz SELECT Resultados.Minutos, Count(Resultados.Resultado) AS CantPanal, " +
             "0 AS Bano, 0 AS NoO, 0 AS Total FROM Resultados WHERE Resultados.Resultado='Panal' " +
             "GROUP BY Resultados.Minutos UNION " +
             "SELECT Resultados.Minutos, 0, Count(Resultados.Resultado) AS CantBano, 0 AS NoO, 0 AS Total " +
             "FROM Resultados WHERE Resultados.Resultado='Bano' GROUP BY Resultados.Minutos UNION " +
             "SELECT Resultados.Minutos, 0, 0, Count(Resultados.Resultado) AS CantNoO, 0 AS Total " +
             "FROM Resultados WHERE Resultados.Resultado='No' GROUP BY Resultados.Minutos");

        //Sentencia para consutar info de la tabla creada.
        cursorResultadoCruz = db.rawQuery("SELECT ResCruz.Intervalos, "+
                "Sum(ResCruz.Panal) AS SumPanal, "+
                "Sum(ResCruz.Bano) AS SumBano, "+
                "Sum(ResCruz.NoO) AS SumNoO, "+
                "Sum([Panal]+[Bano]+[NoO]) AS SumTotal "+
                "FROM ResCruz "+
                "GROUP BY ResCruz.Intervalos "+
                "ORDER BY Sum([Panal]+[Bano]+[NoO]) DESC;",null);

            EResultadosCruz resultadosCruz = null;



            // The query merges each interval's rows by summing the columns and recomputes the
            // total from the three counts instead of the stored zero, so the example becomes (15,
            // 2, 1, 0, 3); rows come out largest total first, with no fixed order among equal
            // totals.
            while (cursorResultadoCruz.moveToNext()){

                resultadosCruz = new EResultadosCruz();
                // All values are read as strings, so counts reach the entity as text such as "3".
                resultadosCruz.setIntervalos(cursorResultadoCruz.getString(0));

                resultadosCruz.setPanal(cursorResultadoCruz.getString(1));
                resultadosCruz.setBano(cursorResultadoCruz.getString(2));
                resultadosCruz.setNo(cursorResultadoCruz.getString(3));
                resultadosCruz.setTotal(cursorResultadoCruz.getString(4));

                // A new entity is made for each row, so list entries never share one object.
                ArrayResultadosCruz.add(resultadosCruz);
        }
        cursorResultadoCruz.close();
        //Carga los datos a la matriz necesaria para luego poder imprimir.
    }
}
