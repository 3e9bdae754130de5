/*
 * Creates and versions the local SQLite database holding one Resultados table of date, minutes and
 * result text; onCreate runs on first open, onUpgrade when the version rises.
 */
package com.pelnetix.peedemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConexionSQLiteHelper extends SQLiteOpenHelper {

    public ConexionSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Resultados (\n" +
                "    Fecha    DATETIME,\n" +
                "    Minutos  INTEGER,\n" +
                "    Resultado CHAR (255)\n" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version increase drops the table and every stored row before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS Resultados");
        onCreate(db);
    }
}
