package com.esri.sde.sdk.pe;

/**
 * Horizon and point transforms for a projection with equally spaced
 * parallels whose x scale is the mean of the cosines of the standard
 * latitude and the point's latitude.
 */
final class EquidistantTransforms
{
    /**
     * Applies the forward transform in place to nCoord interleaved
     * lon/lat pairs in coordBuf.
     */
    static int forwardPoints (double[] sphereParams,
                              double[] symbolParams, 
                              int nCoord,
                              double[] coordBuf,
                              int[] selectedPoints,
                              double[] utilBuf)
    {
        return new EquidistantTransforms().new ForwardSimpleTransform().
            transform (sphereParams, symbolParams, nCoord, coordBuf,
                       selectedPoints, utilBuf);
    }

    /**
     * Returns the transform from projected x/y back to lon/lat.
     */
    static CoordinateTransform inverseTransform ()
    {
        return new EquidistantTransforms().new InverseSimpleTransform();
    }

    /**
     * Returns the transform from lon/lat to projected x/y.
     */
    static CoordinateTransform forwardTransform ()
    {
        return new EquidistantTransforms().new ForwardSimpleTransform();
    }

    /**
     * Returns the horizon finder for this projection.
     */
    static Horizon horizonFinder ()
    {
        return new EquidistantTransforms().new SimpleHorizonFinder();
    }

    /**
     * Builds the horizon and projects it.
     */
    class SimpleHorizonFinder implements Horizon
    {
        public PeHorizon [] computeHorizons
            (final double radius,
             final double ecc,
             final double azimuthAt0Rad,
             final double latOrigRad,
             final double cosTheta,
             final double tolerance)
            throws PeProjectionException
        {
            return null;
        }

        public PeHorizon [] computeHorizons (final double[] sphereParams,
                                         double[] symbolParams)
            throws PeProjectionException
        {
            // horizonsFor ignores both parameter arrays for the shape and only uses them to
            // project the horizon.
            final PeHorizon [] horizons = HorizonBuilder.buildHorizons
                (0.25, 0.10, 89.0, 2.0e-13);
            // The central meridian is set to 0 in a copy before projecting, so the caller's array keeps
            // its own. It must come before forwardPoints, which reads slot 2.
            symbolParams = symbolParams.clone();
            symbolParams [2] = 0.0;
            if (horizons != null)
                {
                    final int expSize = horizons[0].size;
                    EquidistantTransforms.forwardPoints
                        (sphereParams, symbolParams,
                         expSize, horizons [0].coord, null, null);
                }
            return horizons;
        }
    }

    /**
     * Projects lon/lat pairs to x/y.
     */
    class ForwardSimpleTransform implements CoordinateTransform
    {
        public int transform (final double[] sphereParams,
                              final double[] symbolParams,
                              final int nCoord,
                              final double[] coordBuf,
                              final int[] selectedPoints,
                              final double[] utilBuf)
        {
            int valid = 0;
            final double radius = sphereParams [0];
            final double azimuthAt0Rad = symbolParams [2];
            final double origLatRad = symbolParams [3];
            final int loopMax = nCoord;
            for (int loop = 0; loop < loopMax; loop += 1)
                {
                    final double srcLon = coordBuf [2 * loop + 0];
                    final double srcLat = coordBuf [2 * loop + 1];
                    final double fromX = PeMath.delta(srcLon - azimuthAt0Rad);
                    final double fromY = srcLat;
                    
                    // The x scale is the mean of cos(origin latitude) and cos(latitude). With an
                    // origin at 0, a latitude of 60 degrees and 1 rad of longitude, x = radius *
                    // (1 + 0.5) / 2 = 0.75 * radius.
                    final double toX = radius * fromX *
                        (Math.cos (origLatRad) + Math.cos (fromY)) / 2.0;
                    final double toY = radius * fromY;

                    coordBuf [2 * loop + 0] = toX;
                    coordBuf [2 * loop + 1] = toY;

                    // No point is rejected, so the count equals nCoord.
                    valid += 1;
                    
                    if (PeObject.debug) break;
                }
            return valid;
        }
    }

    /**
     * Converts projected x/y pairs back to lon/lat.
     */
    class InverseSimpleTransform implements CoordinateTransform
    {
        public int transform (final double[] sphereParams,
                              final double[] symbolParams,
                              final int nCoord,
                              final double[] coordBuf,
                              final int[] selectedPoints,
                              final double[] utilBuf)
        {
            int valid = 0;
            final double radius = sphereParams [0];
            final double azimuthAt0Radian = symbolParams [2];
            final double origLatRad = symbolParams [3];
            final int loopMax = nCoord;
            for (int loop = 0; loop < loopMax; loop += 1)
                {
                    final double toX = coordBuf [2 * loop + 0];
                    final double toY = coordBuf [2 * loop + 1];
                    
                    // Latitude is recovered first because the x scale depends on it.
                    final double fromY = toY / radius;
                    // The divisor is near 0 when both the origin and the point are near a pole,
                    // and x then grows without bound.
                    final double fromX = 2.0 * toX /
                            (radius * (Math.cos (origLatRad) + Math.cos (fromY)));
                    
                    coordBuf [2 * loop + 1] = fromY;
                    coordBuf [2 * loop + 0] =
                        PeMath.delta (fromX + azimuthAt0Radian);

                    valid += 1;
                    
                    if (PeObject.debug) break;
                }
            return valid;
        }
    }
}
