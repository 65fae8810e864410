/*
 * Reads ints at offset plus index from a shared array, returning 0 while no array is set; with
 * offset 3, index 2 reads values[5].
 */
package com.esri.sde.sdk.pe;

class IntArrayView extends OffsetBase
{

    int values[];

    IntArrayView()
    {
        super(0);
        values = null;
    }

    void setValues(int values[], int offset)
    {
        this.offset = offset;
        this.values = values;
    }

    int getAt(int index)
    {
        if(values != null)
            return values[offset + index];
        else
            return 0;
    }
}
