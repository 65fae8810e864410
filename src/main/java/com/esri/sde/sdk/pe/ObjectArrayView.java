/*
 * Reads ArrayEntry elements at offset plus index from a shared array; while no array is set, getAt
 * returns null instead of failing.
 */
package com.esri.sde.sdk.pe;

class ObjectArrayView extends OffsetBase
{

    ArrayEntry elements[];

    ObjectArrayView()
    {
        super(0);
        elements = null;
    }

    void setElements(ArrayEntry elements[], int offset)
    {
        this.offset = offset;
        this.elements = elements;
    }

    ArrayEntry getAt(int index)
    {
        if(elements != null)
            return elements[offset + index];
        else
            return null;
    }
}
