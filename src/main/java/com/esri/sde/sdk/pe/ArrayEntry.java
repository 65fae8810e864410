package com.esri.sde.sdk.pe;

/**
 * An element of an ObjectArrayView. The view only stores and hands back entries, so the type
 * carries nothing of its own.
 */
class ArrayEntry
{
}
