package com.esri.sde.sdk.pe;

//
//      GeogTransformRegistry
//
/**
 * Geographic transformations by code and name. Names and codes come from the PeGeogtranProps
 * bundle (name=code), and the objects from GeogTransformationTable.
 */
final
class GeogTransformRegistry extends BundleRegistry
{
    GeogTransformRegistry()
    {
        super("com.esri.sde.sdk.pe.PeGeogtranProps");
    }

    /**
     * An unknown code throws MissingResourceException.
     */
    Object createFromCode(String code)
    {
        return (new GeogTransformationTable().lookup(code));
    }
}
