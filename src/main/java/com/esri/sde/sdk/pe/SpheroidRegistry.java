package com.esri.sde.sdk.pe;

import java.util.Hashtable;

//
//      SpheroidRegistry
//
/**
 * Spheroids by code and name, from the PeSpheroidProps bundle: name=[code,semimajor axis in
 * meters,inverse flattening], with 0 as the inverse flattening of a sphere.
 */
final
class SpheroidRegistry extends BundleRegistry
{
    SpheroidRegistry()
    {
        super("com.esri.sde.sdk.pe.PeSpheroidProps");
    }

    /**
     * An unknown code throws MissingResourceException. Table entries get status 4.
     */
    Object createFromCode(String code) throws PeProjectionException
    {
        Hashtable entry = findEntry(code);
        double invFlat = number(entry, "key2");
        // PeSpheroid keeps the flattening itself.
        PeSpheroid spheroid = new PeSpheroid((String)entry.get("name"), number(entry, "key1"),
                                             (invFlat == 0.0) ? 0.0 : 1.0 / invFlat);
        spheroid.setStatus(4);
        return (spheroid);
    }
}
