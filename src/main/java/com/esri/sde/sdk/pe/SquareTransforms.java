/*
 * Projects longitude/latitude to x/y and back for a projection with y = R * lat and x = R * dlon *
 * (sqrt(1 - (2 lat / pi)^2) + cos of the standard latitude) / 2, and builds a projected horizon.
 * The transforms read the radius from sphereParams[0], the central longitude from symbolParams[2]
 * and the standard latitude from symbolParams[3]; selectedPoints and utilBuf are not read. Each
 * call overwrites coordBuf in place and counts every pair it handles as valid. The horizon finder
 * projects the first horizon through forwardPoints with the central longitude zeroed.
 */
package com.esri.sde.sdk.pe;

/**
 * Horizon and point transforms for a projection with equally spaced
 * parallels whose x scale uses sqrt(1 - (2 * lat / pi)^2) in place of
 * the cosine of the latitude.
 */
final class SquareTransforms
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
        // A new outer and inner instance is made per call, so nothing persists between calls.
        return new SquareTransforms().new ForwardSquareTransform().
            transform (sphereParams, symbolParams, nCoord, coordBuf,
                       selectedPoints, utilBuf);
    }

    /**
     * Returns the transform from projected x/y back to lon/lat.
     */
    static CoordinateTransform inverseTransform ()
    {
        return new SquareTransforms().new InverseSquareTransform();
    }

    /**
     * Returns the transform from lon/lat to projected x/y.
     */
    static CoordinateTransform forwardTransform ()
    {
        return new SquareTransforms().new ForwardSquareTransform();
    }

    /**
     * Returns the horizon finder for this projection.
     */
    static Horizon horizonFinder ()
    {
        return new SquareTransforms().new SquareHorizonFinder();
    }

    /**
     * Builds the horizon and projects it.
     */
    class SquareHorizonFinder implements Horizon
    {
        public PeHorizon[] computeHorizons (double radius,
                                       double ecc,
                                       double azimuthAt0Rad,
                                       double latOrigRad,
                                       double cosTheta,
                                       double tolerance)
            throws PeProjectionException
        {
            return null;
        }

        public PeHorizon[] computeHorizons (double[] sphereParams,
                                        double[] symbolParams)
            throws PeProjectionException
        {
            // The horizon comes in lon/lat from HorizonBuilder; its fixed arguments do not depend
            // on sphereParams or symbolParams.
            final PeHorizon [] horizons = HorizonBuilder.buildHorizons
                (0.25, 0.10, 89.0, 2.0e-13);
            // The central meridian is set to 0 in a copy before projecting, so the caller's array keeps
            // its own. It must come before forwardPoints, which reads slot 2.
            symbolParams = symbolParams.clone();
            symbolParams [2] = 0.0;
            // The copy is made even when the builder returns null; only horizons[0] is projected,
            // in place.
            if (horizons != null)
                {
                    final int expSize = horizons[0].size;
                    SquareTransforms.forwardPoints
                        (sphereParams, symbolParams,
                         expSize, horizons [0].coord, null, null);
                }
            return horizons;
        }
    }

    /**
     * Projects lon/lat pairs to x/y.
     */
    class ForwardSquareTransform implements CoordinateTransform
    {
        /**
         * With standard latitude 0 and lat = pi/4, the factor is sqrt(0.75), about 0.866, so x = R
         * * dlon * (0.866 + 1) / 2, about 0.933 R * dlon, while y is simply R * lat.
         */
        public int transform (double[] sphereParams,
                              double[] symbolParams,
                              int nCoord,
                              double[] coordBuf,
                              int[] selectedPoints,
                              double[] utilBuf)
        {
            int valid = 0;
            final double radius = sphereParams [0];
            final double azimuthAt0Radian = symbolParams [2];
            final double origLatRad = symbolParams [3];
            final int loopMax = nCoord;
            for (int loop = 0; loop < loopMax; loop += 1)
                {
                    final double srcLon = coordBuf [2 * loop + 0];
                    final double srcLat = coordBuf [2 * loop + 1];
                    final double fromX = PeMath.delta (srcLon - azimuthAt0Radian);
                    final double fromY = srcLat;

                    // approxPi is the double nearest pi, the same value as Math.PI.
                    final double approxPi = 3.141592653589793;
                    final double latPi2 = 2.0 * fromY / approxPi;
                    final double scSin;
                    // Latitudes beyond plus or minus pi/2 clamp to 1 or -1, so the square root
                    // never sees a negative argument and the factor is 0 at and past the poles.
                    if (MathUtil.abs(latPi2) <= 1.0)
                        scSin = latPi2;
                    else
                        scSin = (latPi2 > 0.0) ? 1 : -1;
                    final double sinLat = scSin;
                    final double cosLat = Math.sqrt (1.0 - sinLat * sinLat);

                    final double toX = radius * fromX *
                        (cosLat + Math.cos (origLatRad)) / 2.0;
                    final double toY = radius * fromY;

                    coordBuf [2 * loop + 0] = toX;
                    coordBuf [2 * loop + 1] = toY;

                    valid += 1;
                    
                    if (PeObject.debug) break;
                }
            return valid;
        }
    }

    /**
     * Converts projected x/y pairs back to lon/lat.
     */
    class InverseSquareTransform implements CoordinateTransform
    {
        /**
         * Latitude comes straight from y / R, then the same x factor is rebuilt from it and
         * divided out. If both the sqrt term and cos of the standard latitude are 0, as at a pole
         * with a polar standard latitude, the division gives infinity or NaN.
         */
        public int transform (double[] sphereParams,
                              double[] symbolParams,
                              int nCoord,
                              double[] coordBuf,
                              int[] selectedPoints,
                              double[] utilBuf)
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

                    final double fromY = toY / radius;
                    final double approxPi = 3.141592653589793;
                    final double latPi2 = 2.0 * fromY / approxPi;
                    final double scSin;
                    if (MathUtil.abs(latPi2) <= 1.0)
                        scSin = latPi2;
                    else
                        scSin = (latPi2 > 0.0) ? 1 : -1;
                    final double sinLat = scSin;
                    final double cosLat = Math.sqrt (1.0 - sinLat * sinLat);

                    final double fromX = 2.0 * toX /
                            (radius * (cosLat + Math.cos (origLatRad)));
                    
                    // Both inputs are already in locals, so the order of the two writes does not
                    // matter.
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
