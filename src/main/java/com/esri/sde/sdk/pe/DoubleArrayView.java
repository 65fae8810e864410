/*
 * Wraps a double array with a start offset held in OffsetBase; setValues replaces both together.
 */
package com.esri.sde.sdk.pe;

class DoubleArrayView extends OffsetBase
{

    double values[];

    DoubleArrayView()
    {
        super(0);
        values = null;
    }

    void setValues(double values[], int offset)
    {
        this.offset = offset;
        this.values = values;
    }
}
