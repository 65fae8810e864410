/*
 * Holds the start index that each array view adds to requested indexes.
 */
package com.esri.sde.sdk.pe;

abstract class OffsetBase
{

    int offset;

    OffsetBase(int offset)
    {
        this.offset = offset;
    }
}
