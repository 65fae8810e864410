package com.esri.sde.sdk.pe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

//
//      BundleRegistry
//
/**
 * Shared part of the registries whose data is only a resource bundle. Each key is an object name,
 * and its value is a list such as "[9001,1.0]" whose first number is the object's code.
 */
class BundleRegistry
{
    private String bundleName;

    BundleRegistry(String bundleName)
    {
        this.bundleName = bundleName;
    }

    /**
     * Lists one code per key of the bundle for the default locale, in bundle order. With the debug
     * flag set, only the first key is listed.
     */
    Enumeration listCodes()
    {
        ResourceBundle r = ResourceBundle.getBundle(bundleName, Locale.getDefault());
        Enumeration e = r.getKeys();

        Vector v = new Vector();
        while (e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            v.add(new Integer(resolveCode(name)));
            if (PeObject.debug)
            {
                break;
            }
        }

        return (v.elements());
    }

    /**
     * getObject throws MissingResourceException when the bundle has no such key.
     */
    int resolveCode(String name)
    {
        ResourceBundle r = ResourceBundle.getBundle(bundleName, Locale.getDefault());
        String value = (String)r.getObject(name);

        return (PrimeMeridianFactory.parseFirstInt(value));
    }

    /**
     * Returns the entry whose code is code: its value split by PeDataHome.parseStringNoSpaces
     * (key0 the code, key1 and on the rest, numbers as Double), with its name under "name". The
     * code must be a decimal integer, otherwise parseInt throws NumberFormatException. An unknown
     * code throws MissingResourceException with the code as key.
     */
    Hashtable findEntry(String code) throws PeProjectionException
    {
        int wanted = Integer.parseInt(code);
        ResourceBundle r = ResourceBundle.getBundle(bundleName, Locale.getDefault());
        Enumeration e = r.getKeys();
        while (e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            String value = (String)r.getObject(name);
            if (PrimeMeridianFactory.parseFirstInt(value) == wanted)
            {
                Hashtable entry = PeDataHome.parseStringNoSpaces(value);
                entry.put("name", name);
                return (entry);
            }
        }

        throw new MissingResourceException("PeFactory code not found in ", bundleName, code);
    }

    // Returns the number stored under key in an entry from findEntry.
    static
    double number(Hashtable entry, String key)
    {
        return (((Double)entry.get(key)).doubleValue());
    }
}
