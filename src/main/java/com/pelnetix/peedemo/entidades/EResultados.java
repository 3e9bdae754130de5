/*
 * Holds one stored result as three strings, one for each Fecha, Minutos and Resultado column of
 * the Resultados table in Utilidades. The values stay strings even where the table declares
 * DATETIME or INTEGER, so any conversion is left to callers.
 */
package com.pelnetix.peedemo.entidades;

import java.io.Serializable;

public class EResultados implements Serializable
{
    private String Fecha, Minutos, Resultado;

    public EResultados(String Fecha, String Minutos, String Resultado) {
        this.Fecha = Fecha;
        this.Minutos = Minutos;
        this.Resultado = Resultado;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public String getMinutos() {
        return Minutos;
    }

    public void setMinutos(String minutos) {
        Minutos = minutos;
    }

    public String getResultado() {
        return Resultado;
    }

    public void setResultado(String resultado) {
        Resultado = resultado;
    }
}
