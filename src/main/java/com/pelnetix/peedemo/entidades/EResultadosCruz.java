/*
 * Holds one row of the interval results list, five strings that ListaResultAdap shows as they are.
 * Being Serializable, a row can go through Java serialization as a whole.
 */
package com.pelnetix.peedemo.entidades;

import java.io.Serializable;

public class EResultadosCruz implements Serializable
{
    /**
     * Total is stored as given and is never computed here from the other counts.
     */
    private String Intervalos, Panal, Bano, No, Total;

    public EResultadosCruz(String Intervalos, String Panal, String Bano, String No, String Total)
    {
        this.Intervalos = Intervalos;
        this.Panal = Panal;
        this.Bano = Bano;
        this.No = No;
        this.Total = Total;

    }

    /**
     * The no-argument constructor leaves all five fields null until the setters fill them.
     */
    public EResultadosCruz() {
    }

    public String getIntervalos() {
        return Intervalos;
    }

    public void setIntervalos(String intervalos) {
        Intervalos = intervalos;
    }

    public String getPanal() {
        return Panal;
    }

    public void setPanal(String panal) {
        Panal = panal;
    }

    public String getBano() {
        return Bano;
    }

    public void setBano(String bano) {
        Bano = bano;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
