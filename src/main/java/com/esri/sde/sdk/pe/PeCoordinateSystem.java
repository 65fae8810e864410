package com.esri.sde.sdk.pe;

/**
 * Base class of the coordinate systems: geographic, projected, vertical and adjusted horizontal.
 */
public abstract class PeCoordinateSystem extends PeObject
{
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Builds the coordinate system named by the leading keyword of csString: PROJCS, GEOGCS or
     * VERTCS. Null text, or text starting with anything else, gives null.
     *
     * @param csString Well-known text of the coordinate system.
     * @return A PeProjectedCS, PeGeographicCS or PeVertCS, or null.
     * @throws PeProjectionException
     */
    public static PeCoordinateSystem fromString(String csString) throws PeProjectionException
    {
        if (csString == null)
            return null;

        if (csString.startsWith("PROJCS"))
            return PeProjectedCS.fromString(csString);

        if (csString.startsWith("GEOGCS"))
            return PeGeographicCS.fromString(csString);

        if (csString.startsWith("VERTCS"))
            return new PeVertCS(csString);

        return null;
    }
}
