package com.esri.sde.sdk.pe;

import java.util.Hashtable;

//
//      ProjCSRegistry
//
/**
 * Projected coordinate systems by code and name, from the PeProjcsProps bundle:
 * name=[code,geogcs code,projection name,unit code,parameter code,value,...]. Each parameter goes
 * into the slot PeParmList gives its name.
 */
final
class ProjCSRegistry extends BundleRegistry
{
    ProjCSRegistry()
    {
        super("com.esri.sde.sdk.pe.PeProjcsProps");
    }

    /**
     * An unknown code throws MissingResourceException, and an unknown part throws
     * PeProjectionException. Table entries get status 4.
     */
    Object createFromCode(String code) throws PeProjectionException
    {
        Hashtable entry = findEntry(code);
        PeGeographicCS geogcs = PeFactory.geogcs((int)number(entry, "key1"));
        PeProjection projection = PeFactory.projection(PeFactory.projection((String)entry.get("key2")));
        PeUnit unit = PeFactory.unit((int)number(entry, "key3"));

        PeParameters[] params = new PeParameters[16];
        PeParmList parmList = new PeParmList();
        for (int i = 4; entry.get("key" + i) != null; i += 2)
        {
            PeParameters param = PeFactory.parameter((int)number(entry, "key" + i));
            param.setValue(number(entry, "key" + (i + 1)));
            for (int j = 0; j < parmList.size(); j++)
            {
                if (param.getName().equals(parmList.getName(j)))
                {
                    params[parmList.getIndex(j)] = param;
                    break;
                }
            }
        }

        PeProjectedCS projcs = new PeProjectedCS((String)entry.get("name"), geogcs, projection,
                                                 params, unit);
        projcs.setStatus(4);
        return (projcs);
    }
}
