/*
 * Reads floats from a possibly shared array starting at an offset, so callers index relative to
 * that start; while no array is set, reads return 0.
 */
package com.esri.sde.sdk.pe;

class FloatArrayView extends OffsetBase
{

    float values[];

    FloatArrayView()
    {
        super(0);
        values = null;
    }

    void setValues(float values[], int offset)
    {
        this.offset = offset;
        this.values = values;
    }

    float getCurrent()
    {
        if(values != null)
            return values[offset];
        else
            return 0.0F;
    }

    /**
     * Offset 4 with index 1 reads values[5].
     */
    float getAt(int index)
    {
        if(values != null)
            return values[offset + index];
        else
            return 0.0F;
    }
}
