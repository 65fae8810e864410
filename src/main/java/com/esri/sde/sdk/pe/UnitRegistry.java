package com.esri.sde.sdk.pe;

import java.util.Hashtable;

//
//      UnitRegistry
//
/**
 * Units by code and name, from the PeUnitProps bundle: name=[code,factor], the factor being
 * meters (linear units) or radians (angular units) per unit.
 */
final
class UnitRegistry extends BundleRegistry
{
    UnitRegistry()
    {
        super("com.esri.sde.sdk.pe.PeUnitProps");
    }

    /**
     * An unknown code throws MissingResourceException.
     */
    Object createFromCode(String code) throws PeProjectionException
    {
        Hashtable entry = findEntry(code);
        return (new PeUnit((String)entry.get("name"), number(entry, "key1")));
    }
}
