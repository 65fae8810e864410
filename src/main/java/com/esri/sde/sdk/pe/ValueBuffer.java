/*
 * Holds int, float and double arrays; the getters return the arrays themselves, so caller edits
 * show through.
 */
package com.esri.sde.sdk.pe;

final class ValueBuffer
{

    /**
     * defaultCapacity is static and set at class load, so this field reads 2048 even though it is
     * declared below.
     */
    private int capacity = defaultCapacity;
    protected int intValues[];
    protected float floatValues[];
    protected double doubleValues[];

    int[] getIntValues()
    {
        return intValues;
    }

    float[] getFloatValues()
    {
        return floatValues;
    }

    double[] getDoubleValues()
    {
        return doubleValues;
    }


    private static int defaultCapacity = 2048;

}
