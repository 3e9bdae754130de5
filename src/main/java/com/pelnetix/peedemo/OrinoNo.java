package com.pelnetix.peedemo;

/**
 * Records the answer "No" from the notification through the same steps as OrinoBano, with the
 * rule of "No".
 */
public class OrinoNo extends OrinoBano
{
    public OrinoNo()
    {
        // Set in the constructor so the value is in place before onCreate reads it.
        Resultado = "No";
    }
}
