package com.esri.sde.sdk.pe;

/**
 * Base for projection objects; Cloneable lets subclasses use super.clone().
 */
public abstract class PeObject implements Cloneable
{
    // When set, parsing stops at the first number and method lookup
    // continues past a matching name.
    public static boolean debug;

    public abstract void delete() throws PeProjectionException;

    public abstract String toString();

    public abstract boolean isEqual(PeObject other) throws PeProjectionException;

    public abstract String getName();
}
