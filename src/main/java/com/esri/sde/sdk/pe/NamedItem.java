/*
 * Public contract for any object that reports a name through getName.
 */
package com.esri.sde.sdk.pe;

public interface NamedItem
{

    public abstract String getName();
}
