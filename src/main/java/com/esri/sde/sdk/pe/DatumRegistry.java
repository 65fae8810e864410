package com.esri.sde.sdk.pe;

import java.util.Hashtable;

//
//      DatumRegistry
//
/**
 * Horizontal datums by code and name, from the PeDatumProps bundle: name=[code,spheroid code].
 */
final
class DatumRegistry extends BundleRegistry
{
    DatumRegistry()
    {
        super("com.esri.sde.sdk.pe.PeDatumProps");
    }

    /**
     * An unknown code throws MissingResourceException, and an unknown spheroid code throws
     * PeProjectionException. Table entries get status 4.
     */
    Object createFromCode(String code) throws PeProjectionException
    {
        Hashtable entry = findEntry(code);
        PeDatum datum = new PeDatum((String)entry.get("name"),
                                    PeFactory.spheroid((int)number(entry, "key1")));
        datum.setStatus(4);
        return (datum);
    }
}
