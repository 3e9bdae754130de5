/*
 * Groups the Resultados table name, its column names and the SQL that creates it.
 */
package com.pelnetix.peedemo.utilidades;

public class Utilidades
{

    //Constantes Campos Tabla Resultados

    public static final String TABLA_RESULTADOS = "Resultados";
    public static final String CAMPO_FECHA = "Fecha";
    public static final String CAMPO_MINUTOS = "Minutos";
    public static final String CAMPO_RESULTADO = "Resultado";

    /**
     * The column names here are literals, so renaming a CAMPO_ constant needs the same change in
     * this statement.
     */
    public static final String CREAR_TABLA_RESULTADOS = "CREATE TABLE "+TABLA_RESULTADOS
            +" (\n" +
            "    Fecha    DATETIME,\n" +
            "    Minutos  INTEGER,\n" +
            "    Resultado CHAR (255)\n" +
            ")";

}
