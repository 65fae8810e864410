/*
 * Projects longitude/latitude to x/y as seen from a point at height symbolParams[15] above a
 * sphere or ellipsoid, converts x/y back, and finds the horizon of the visible region. Each
 * factory method returns a fresh instance of an inner class, and no state is kept between calls.
 * The classes read radius and ecc from sphereParams[0] and [1], the central longitude from
 * symbolParams[10] and the origin latitude from symbolParams[11], and they give up when the height
 * is negative or zero. ParamBuilder fills doubleValues in the slot order that both point
 * transforms read from utilBuf; with a null utilBuf they recompute those constants themselves.
 */
package com.esri.sde.sdk.pe;

/**
 * Horizon finding and point transforms for a perspective projection
 * seen from a height above the ellipsoid (symbolParams[15]).
 */
final class HorizonTransforms
{
    /**
     * Applies the forward transform in place to nCoord interleaved
     * lon/lat pairs in coordBuf and returns the number of visible points.
     */
    static int forwardPoints (double[] sphereParams,
                              double[] symbolParams, 
                              int nCoord,
                              double[] coordBuf,
                              int[] selectedPoints,
                              double[] utilBuf)
    {
        // Coordinates are overwritten in place; the count returned covers only points that pass
        // the visibility test, the others being left as NaN.
        return new HorizonTransforms().new ForwardPointTransform().transform
            (sphereParams, symbolParams, nCoord, coordBuf,  selectedPoints,
             utilBuf);
    }

    /**
     * Returns the transform from projected x/y back to lon/lat.
     */
    static CoordinateTransform inverseTransform ()
    {
        return new HorizonTransforms().new InversePointTransform();
    }

    /**
     * Returns the transform from lon/lat to projected x/y.
     */
    static CoordinateTransform forwardTransform ()
    {
        return new HorizonTransforms().new ForwardPointTransform();
    }

    /**
     * Returns the horizon finder that leaves the horizon in lon/lat.
     */
    static Horizon horizonFinder ()
    {
        return new HorizonTransforms().new HorizonFinder();
    }

    /**
     * Returns the horizon finder that also projects the horizon points.
     */
    static Horizon horizonFinderAlt ()
    {
        return new HorizonTransforms().new HorizonFinderAlt();
    }

    /**
     * Return an object to compute ProjectionParams for the transforms.
     */
    static ProjectionParamsSource paramBuilder ()
    {
        // The slots it fills match what ForwardPointTransform and InversePointTransform read from
        // utilBuf, so they can skip their own setup when given these values.
        return new HorizonTransforms().new ParamBuilder();
    }

    /**
     * Finds the horizon and runs it through the forward transform.
     */
    class HorizonFinderAlt implements Horizon
    {
        public PeHorizon[] computeHorizons
            (double radius,
             double ecc,
             double azimuthAt0Rad,
             double latOrigRad,
             double cosTheta,
             double tolerance)
            throws PeProjectionException
        {
            return null;
        }

        /**
         * Computes the horizon angle from the centre of the body, asks HorizonBuilder2 for the
         * horizon at that angle, then replaces the first horizon's lon/lat with projected x/y. A
         * null from the builder is returned as is.
         */
        public PeHorizon[] computeHorizons (double[] sphereParams,
                                        double[] symbolParams)
            throws PeProjectionException
        {
            final boolean debug = PeObject.debug;
            final double radius = sphereParams[0];
            final double ecc = sphereParams[1];
            final double azimuthAt0Rad = symbolParams[10];
            final double latOrigRad = symbolParams[11];
            final double distFromSat = symbolParams[15];
            // A height of zero or below gives no view and so no horizon; the other classes here
            // apply the same test.
            if ((distFromSat < 0.0) || MathUtil.isZero(distFromSat))
                {
                    return null;
                }

            final double cosOrig = Math.cos (latOrigRad);
            final double sinOrig = Math.sin (latOrigRad);
            double expandedTheta;
            // The sphere case computes the angle in closed form and leaves the block; the
            // ellipsoid case falls through to the iteration below.
            computeTheta:
            {
                if (MathUtil.isSpherical (ecc))
                    {
                        // cosTheta is R / (R + h), the cosine of the angle at the centre between
                        // the origin and a horizon point; with h equal to R it is 0.5 and the
                        // angle is about 1.0472 rad. The margin (1 - cosTheta) * 2e-5 is
                        // subtracted, here 1e-5 rad, and a smaller angle has a cosine above
                        // cosTheta, which is the bound the forward transform tests, so points at
                        // that angle pass its visibility check.
                        final double cosTheta = 1.0 / (distFromSat / radius + 1.0);
                        // Widen the horizon angle slightly.
                        expandedTheta = Math.acos (cosTheta) -
                            (1.0 - cosTheta) * 100.0 * 2e-07;
                        if (!debug) break computeTheta;
                    }
                // s is the radius divided by PeMath.w at the origin latitude; it enters both the
                // latitude iteration and the coefficient below.
                final double s = radius /
                    PeMath.w (ecc, latOrigRad);
                // 9999.0 is only a start value above the 1e-15 threshold, so the loop body runs at
                // least once.
                double delta = 9999.0;
                double latMgl = latOrigRad;
                // Iterate the adjusted latitude until it converges.
                while (delta > 1e-15)
                    {
                        final double prevLatMgl = latMgl;
                        // Each step recomputes the adjusted latitude from the previous one; the
                        // loop ends once two steps differ by 1e-15 or less and has no iteration
                        // cap.
                        latMgl = latOrigRad - Math.asin (s * ecc * sinOrig * cosOrig / (cosOrig / Math.cos (prevLatMgl) * (s + distFromSat) / radius * radius));
                        delta = MathUtil.abs (latMgl - prevLatMgl);
                        if (debug) break;
                    }
                final double cosMgl = Math.cos (latMgl);
                double coefKappa;
                // Where cos of the adjusted latitude is zero the ratio cosOrig / cosMgl cannot be
                // formed, so the coefficient falls back to (s + h) / R.
                if (MathUtil.isZero (cosMgl))
                    {
                        coefKappa = (s + distFromSat) / radius;
                        if (debug) coefKappa = cosOrig / cosMgl * (s + distFromSat) / radius;
                    }
                else
                    coefKappa = cosOrig / cosMgl * (s + distFromSat) / radius;
                // The coefficient plays the part of (R + h) / R in the sphere case, so its
                // reciprocal is the horizon cosine and gets the same margin.
                final double cosTheta = 1.0 / coefKappa;
                // Widen the horizon angle slightly.
                expandedTheta = Math.acos (cosTheta) -
                    (1.0 - cosTheta) * 100.0 * 2e-07;
            }
            // The horizon is built with ecc 0.0 and tolerance 0.1 whatever the body's shape.
            final PeHorizon [] horizons = HorizonBuilder2.buildHorizons
                (radius, 0.0, azimuthAt0Rad, latOrigRad,
                 expandedTheta, 0.1);
            if (horizons != null)
                {
                    // A null utilBuf makes the forward transform recompute its constants from the
                    // same params. Only horizons[0] is projected; any further entries keep
                    // lon/lat.
                    HorizonTransforms.forwardPoints
                        (sphereParams, symbolParams,
                         horizons [0].size, horizons [0].coord, null, null);
                }
            return horizons;
        }
    }

    /**
     * Finds the horizon in lon/lat without projecting it.
     */
    class HorizonFinder implements Horizon
    {
        public PeHorizon[] computeHorizons
            (double radius,
             double ecc,
             double azimuthAt0Rad,
             double latOrigRad,
             double cosTheta,
             double tolerance)
            throws PeProjectionException
        {
            return null;
        }

        /**
         * Uses the same horizon angle as HorizonFinderAlt, but the ellipsoid branch comes first
         * and the result from HorizonGenerator.createSolver() is returned without projecting, so
         * the points stay in lon/lat.
         */
        public PeHorizon[] computeHorizons (double[] sphereParams,
                                        double[] symbolParams)
            throws PeProjectionException
        {
            final boolean debug = PeObject.debug;
            final double radius = sphereParams[0];
            final double ecc = sphereParams[1];
            final double azimuthAt0Rad = symbolParams[10];
            final double origLatRad = symbolParams[11];
            final double distFromSat = symbolParams[15];
            if ((distFromSat < 0.0) || MathUtil.isZero(distFromSat))
                {
                    return null;
                }

            final double cosOrig = Math.cos (origLatRad);
            final double sinOrig = Math.sin (origLatRad);
            // Non-spherical bodies take the iterative path and return inside it; a sphere falls
            // through to the closed form at the end.
            if (!MathUtil.isSpherical (ecc))
                {
                    final double s = radius /
                        PeMath.w (ecc, origLatRad);
                    double epsilon = 9999.0;
                    double latMgl = origLatRad;
                    // Iterate the adjusted latitude until it converges.
                    while (epsilon > 1e-15)
                        {
                            final double prevLatMgl = latMgl;
                            latMgl = origLatRad - Math.asin (s * ecc * sinOrig * cosOrig / (cosOrig / Math.cos (prevLatMgl) * (s + distFromSat) / radius * radius));
                            epsilon = MathUtil.abs (latMgl - prevLatMgl);
                            if (debug) break;
                        }

                    final double cosMgl = Math.cos (latMgl);
                    double theta;
                    if (MathUtil.isZero (cosMgl))
                        {
                            // theta holds the ratio (s + h) / R or its latitude-adjusted form
                            // rather than an angle, and its reciprocal below is the horizon
                            // cosine.
                            theta = (s + distFromSat) / radius;
                            if (debug) theta = cosOrig / cosMgl *
                                       (s + distFromSat) / radius;
                        }
                    else
                        theta = cosOrig / cosMgl * (s + distFromSat) / radius;
                    final double cosTheta = 1.0 / theta;
                    // Widen the horizon angle slightly.
                    final double expandedTheta = Math.acos (cosTheta) -
                        (1.0 - cosTheta) * 100.0 * 2e-07;
                    return HorizonGenerator.createSolver ().computeHorizons
                        (radius, 0.0, azimuthAt0Rad, origLatRad,
                         expandedTheta, 0.1);
                }
            // Sphere case: cosTheta = R / (R + h), for example 0.5 when h equals R.
            final double cosTheta = 1.0 / (distFromSat / radius + 1.0);
            // Widen the horizon angle slightly.
            final double expandedTheta = Math.acos (cosTheta) -
                (1.0 - cosTheta) * 100.0 * 2e-07;
            return HorizonGenerator.createSolver ().computeHorizons
                (radius, 0.0, azimuthAt0Rad, origLatRad,
                 expandedTheta, 0.1);
        }
    }

    /**
     * Precomputes the constants used by the point transforms.
     */
    class ParamBuilder implements ProjectionParamsSource
    {
        /**
         * Layout of doubleValues: [0] cos and [1] sin of the origin latitude, [2] the coefficient,
         * [3] its reciprocal, [4] the largest visible projected radius on the sphere, [5] and [6]
         * the coefficient times cos and sin of gamma, [7] to [9] eccentricity terms of the origin
         * latitude, [10] the quadratic coefficient. intValues holds the two array lengths, so {2,
         * 5} for a sphere and {2, 11} otherwise.
         */
        public ProjectionParams computeParams (double[] sphereParams,
                                             double[] symbolParams)
        {
            final boolean debug = PeObject.debug;
            final ProjectionParams inputObj = new ProjectionParams();
            final double radius = sphereParams[0];
            final double ecc = sphereParams[1];
            final double latOrigRad = symbolParams[11];
            final double distFromSat = symbolParams[15];
            // No params object is handed out for a height of zero or below; the caller gets null.
            if ((distFromSat < 0.0) || MathUtil.isZero(distFromSat))
                {
                    inputObj.intValues = null;
                    inputObj.doubleValues = null;
                    return null;
                }

            // Five constants for the sphere, eleven for the ellipsoid.
            final int intCount = 2;
            // Slot 4 is written only in the sphere branch, so on an ellipsoid it stays 0.0 from
            // allocation; the inverse transform reads slot 4 only for a sphere.
            final int doubleCount = MathUtil.isSpherical (ecc) ? 5 : 11;
            inputObj.intValues = new int[intCount];
            inputObj.doubleValues = new double[doubleCount];
            inputObj.intValues [0] = intCount;
            inputObj.intValues [1] = doubleCount;

            if (MathUtil.isSpherical (ecc))
                {
                    final double cosOrig = Math.cos (latOrigRad);
                    final double sinOrig = Math.sin (latOrigRad);
                    // originCoef k is (R + h) / R; with h equal to R it is 2 and invOrigCoef is
                    // 0.5. numEarth is then R * sqrt(1/3), about 0.577 R, which equals the forward
                    // projection of a point at the horizon where cos c is 0.5.
                    final double originCoef = distFromSat / radius + 1.0;
                    final double invOrigCoef = 1.0 / originCoef;
                    // Largest projected radius that is still visible.
                    final double numEarth = radius * Math.sqrt
                        ((originCoef - 1.0) / (originCoef + 1.0));
                    inputObj.doubleValues [0] = cosOrig;
                    inputObj.doubleValues [1] = sinOrig;
                    inputObj.doubleValues [2] = originCoef;
                    inputObj.doubleValues [3] = invOrigCoef;
                    inputObj.doubleValues [4] = numEarth;
                    // The sphere needs only five constants and returns here; the ellipsoid path
                    // below writes its own values into slots 0 to 3.
                    if (!debug) return inputObj;
                }

            final double cosOrig = Math.cos (latOrigRad);
            final double sinOrig = Math.sin (latOrigRad);
            final double s = radius /
                PeMath.w (ecc, latOrigRad);
            double epsilon = 9999.0;
            double latMgl = latOrigRad;
            // Iterate the adjusted latitude until it converges.
            while (epsilon > 1e-15)
                {
                    final double prevLatMgl = latMgl;
                    latMgl = latOrigRad - Math.asin (s * ecc * sinOrig * cosOrig / (cosOrig / Math.cos (prevLatMgl) * (s + distFromSat) / radius * radius));
                    epsilon = MathUtil.abs (latMgl - prevLatMgl);
                    if (debug) break;
                }

            // gamma is how far the adjusted latitude lies from the origin latitude; it is zero
            // when ecc is zero, because the asin term is then zero.
            final double gamma = latOrigRad - latMgl;
            final double coefKappa = cosOrig / Math.cos (latMgl) *
                (s + distFromSat) / radius;
            final double invCoefKappa = 1.0 / coefKappa;
            final double multCosGamma = coefKappa * Math.cos (gamma);
            final double multSinGamma = coefKappa * Math.sin (gamma);
            // These terms depend only on the origin latitude; at latitude 0 they are 1 - ecc, 1
            // and 0.
            final double newLatVar01 = 1.0 - ecc * cosOrig * cosOrig;
            final double newLatVar02 = 1.0 - ecc * sinOrig * sinOrig;
            final double newLatVar03 = 2.0 * ecc * sinOrig * cosOrig;
            final double cosMgl = Math.cos (latMgl);
            // latVarA is the squared-term coefficient of the quadratic the inverse transform
            // solves for its ray parameter.
            final double latVarA = coefKappa * coefKappa *
                (1.0 - ecc * cosMgl * cosMgl) - (1.0 - ecc);

            inputObj.doubleValues [0] = cosOrig;
            inputObj.doubleValues [1] = sinOrig;
            inputObj.doubleValues [2] = coefKappa;
            inputObj.doubleValues [3] = invCoefKappa;
            inputObj.doubleValues [5] = multCosGamma;
            inputObj.doubleValues [6] = multSinGamma;
            inputObj.doubleValues [7] = newLatVar01;
            inputObj.doubleValues [8] = newLatVar02;
            inputObj.doubleValues [9] = newLatVar03;
            inputObj.doubleValues [10] = latVarA;
            return inputObj;
        }
    }

    /**
     * Projects lon/lat pairs to x/y; hidden points become NaN.
     */
    class ForwardPointTransform implements CoordinateTransform
    {
        /**
         * Visibility is tested with the spherical cosine of the angular distance from the origin
         * against invOrigCoef; visible points are projected and counted, hidden ones become NaN.
         * The sphere and ellipsoid paths share the setup block but use separate loops.
         */
        public int transform (double[] sphereParams,
                              double[] symbolParams, 
                              int nCoord,
                              double[] coordBuf,
                              int[] selectedPoints,
                              double[] utilBuf)
    {
        final boolean debug = PeObject.debug;
        double multCosGamma = 0.0;
        double multSinGamma = 0.0;
        final double radius = sphereParams[0];
        final double ecc = sphereParams[1];
        final double azimuthAt0Rad = symbolParams[10];
        final double latOrigRad = symbolParams[11];
        final double distFromSat = symbolParams[15];
        // A height of zero or below hides every point: all pairs become NaN and 0 is returned.
        if ((distFromSat < 0.0) || MathUtil.isZero(distFromSat))
            {
                for (int loop = 0; loop < nCoord; loop += 1)
                {
                    coordBuf [2 * loop + 0] = Double.NaN;
                    coordBuf [2 * loop + 1] = Double.NaN;
                    if (debug) break;
                }
                return 0;
            }

        double cosOrig;
        double sinOrig;
        double originCoef;
        double invOrigCoef;
        loadParams:
        {
            // A non-null utilBuf is read in ParamBuilder's slot order; a sphere stops after slot
            // 3, an ellipsoid also reads slots 5 and 6.
            if (utilBuf != null)
                {
                    cosOrig = utilBuf [0];
                    sinOrig = utilBuf [1];
                    originCoef = utilBuf [2];
                    invOrigCoef = utilBuf [3];
                    if (MathUtil.isSpherical (ecc)) break loadParams;
                    multCosGamma = utilBuf [5];
                    multSinGamma = utilBuf [6];
                    if (!debug) break loadParams;
                }
            // Without utilBuf the same constants are recomputed here with ParamBuilder's formulas.
            cosOrig = Math.cos (latOrigRad);
            sinOrig = Math.sin (latOrigRad);
            if (MathUtil.isSpherical (ecc))
                {
                    originCoef = distFromSat / radius + 1.0;
                    invOrigCoef = 1.0 / originCoef;
                    if (!debug) break loadParams;
                }
            final double s = radius /
                PeMath.w (ecc, latOrigRad);
            double epsilon = 9999.0;
            double latMgl = latOrigRad;
            // Iterate the adjusted latitude until it converges.
            while (epsilon > 1e-15)
                {
                    final double prevLatMgl = latMgl;
                    latMgl = latOrigRad - Math.asin (s * ecc * sinOrig * cosOrig / (cosOrig / Math.cos (prevLatMgl) * (s + distFromSat) / radius * radius));
                    epsilon = MathUtil.abs (latMgl - prevLatMgl);
                    if (debug) break;
                }
            final double gamma = latOrigRad - latMgl;
            final double cosOnMgl = Math.cos (latMgl);
            if (MathUtil.isZero (cosOnMgl))
                {
                    originCoef = (s + distFromSat) / radius;
                    if (debug) originCoef = cosOrig / cosOnMgl * (s + distFromSat) / radius;
                }
            else
                originCoef = cosOrig / cosOnMgl * (s + distFromSat) / radius;
            invOrigCoef = 1.0 / originCoef;
            multCosGamma = originCoef * Math.cos (gamma);
            multSinGamma = originCoef * Math.sin (gamma);
        }

        int valid = 0;
        if (MathUtil.isSpherical (ecc))
        {
            int loop = 0;
            // The sphere loop leaves through the return at its top once every pair is done, so the
            // ellipsoid loop below is not reached for a sphere unless debug is set.
            do
            {
                if (loop >= nCoord)
                    return valid;
                final int index = loop * 2;
                final double longitudeRad = PeMath.delta
                    (coordBuf [index + 0] - azimuthAt0Rad);
                final double srcLat = coordBuf [index + 1];
                final double latCos = Math.cos (srcLat);
                final double latSin = Math.sin (srcLat);
                final double longCos = Math.cos (longitudeRad);
                // Cosine of the angular distance from the centre point.
                final double cosVanish = sinOrig * latSin + cosOrig * latCos * longCos;
                double far1X;
                double far1Y;
                // cosVanish >= 1/k means the point lies within the horizon angle; with k = 2, a
                // point 60 degrees from the origin has cosVanish 0.5 and is just visible.
                if (cosVanish >= invOrigCoef)
                    {
                        // The factor (k - 1) / (k - cos c) is 1 at the origin, giving x = y = 0
                        // there, and 2/3 at the horizon when k = 2.
                        final double scaleFactor = (originCoef - 1.0) / (originCoef - cosVanish);
                        far1X = radius * scaleFactor * latCos * Math.sin
                            (longitudeRad);
                        far1Y = radius * scaleFactor *
                            (cosOrig * latSin -
                             sinOrig * latCos * longCos);
                        valid += 1;
                        if (debug)
                        {
                            far1X = Double.NaN;
                            far1Y = Double.NaN;
                        }
                    }
                else
                {
                    far1X = Double.NaN;
                    far1Y = Double.NaN;
                }

                coordBuf [index + 0] = far1X;
                coordBuf [index + 1] = far1Y;
                loop += 1;
            }
            while (!debug);
        }

        // Ellipsoid loop: the visibility test is the same spherical one, but the projection uses
        // latitude terms scaled by 1 / PeMath.w at the point and the gamma-based coefficients.
        for (int loop = 0; loop < nCoord; loop += 1)
        {
            final int index = loop * 2;
            final double longitudeRad = PeMath.delta
                (coordBuf [index + 0] - azimuthAt0Rad);
            final double srcLat = coordBuf [index + 1];
            final double latCos = Math.cos (srcLat);
            final double latSin = Math.sin (srcLat);
            final double longCos = Math.cos (longitudeRad);
            // cosAngleSubject and sinAngleSubject are cos lat and (1 - ecc) sin lat, each divided
            // by PeMath.w at the point's latitude.
            final double invOrigEc = 1.0 / PeMath.w (ecc, srcLat);
            final double cosAngleSubject = invOrigEc * latCos;
            final double sinAngleSubject = invOrigEc * (1.0 - ecc) * latSin;
            double srcX;
            double srcY;
            if (sinOrig * latSin + cosOrig * latCos * longCos >= invOrigCoef)
            {
                // The result is scaled by the height h rather than the radius; the denominator is
                // multCosGamma minus the point terms combined with the origin's sin and cos.
                final double scale = distFromSat /
                    (multCosGamma - (sinAngleSubject * sinOrig + cosAngleSubject * cosOrig * longCos));
                srcX = scale * cosAngleSubject * Math.sin (longitudeRad);
                srcY = scale * (multSinGamma + sinAngleSubject * cosOrig -
                                cosAngleSubject * sinOrig * longCos);
                valid += 1;
                if (debug)
                {
                    srcX = Double.NaN;
                    srcY = Double.NaN;
                }
            }
            else
            {
                srcX = Double.NaN;
                srcY = Double.NaN;
            }
            coordBuf [index + 0] = srcX;
            coordBuf [index + 1] = srcY;

            if (debug) break;
        }
        return valid;
    }
    }

    /**
     * Converts projected x/y pairs back to lon/lat; points off the
     * visible disc become NaN.
     */
    class InversePointTransform implements CoordinateTransform
    {
        /**
         * Sphere points within numEarth of the centre are solved in closed form and points beyond
         * become NaN; ellipsoid points solve a quadratic in the ray parameter using the constants
         * from the setup block.
         */
        public int transform (double[] sphereParams,
                              double[] symbolParams, 
                              int nCoord,
                              double[] coordBuf,
                              int[] selectedPoints,
                              double[] utilBuf)
    {
        final boolean debug = PeObject.debug;
        double numEarth = 0.0;
        double multCosGamma = 0.0;
        double multSinGamma = 0.0;
        double newLatVar01 = 0.0;
        double newLatVar02 = 0.0;
        double newLatVar03 = 0.0;
        double latVarA = 0.0;
        final double radius = sphereParams[0];
        final double ecc = sphereParams[1];
        final double azimuthAt0Rad = symbolParams[10];
        final double latOrigRad = symbolParams[11];
        final double distFromSat = symbolParams[15];
        // As in the forward transform, a height of zero or below turns every pair into NaN and
        // returns 0.
        if ((distFromSat < 0.0) || MathUtil.isZero(distFromSat))
            {
                for (int loop = 0; loop < nCoord; loop += 1)
                {
                    coordBuf [2 * loop + 0] = Double.NaN;
                    coordBuf [2 * loop + 1] = Double.NaN;
                    if (debug) break;
                }
                return 0;
            }

        double cosOrig;
        double sinOrig;
        double originCoef;
        loadParams:
        {
            // utilBuf is read in ParamBuilder's order: slots 0 to 2 always, slot 4 for a sphere,
            // slots 5 to 10 for an ellipsoid; slot 3 is not needed here.
            if (utilBuf != null)
                {
                    cosOrig = utilBuf [0];
                    sinOrig = utilBuf [1];
                    originCoef = utilBuf [2];
                    if (MathUtil.isSpherical (ecc))
                    {
                        numEarth = utilBuf [4];
                        if (!debug) break loadParams;
                    }
                    multCosGamma = utilBuf [5];
                    multSinGamma = utilBuf [6];
                    newLatVar01 = utilBuf [7];
                    newLatVar02 = utilBuf [8];
                    newLatVar03 = utilBuf [9];
                    latVarA = utilBuf [10];
                    if (!debug) break loadParams;
                }
            // Recomputed from the params when utilBuf is null; the sphere case needs only
            // originCoef and numEarth beyond the sin and cos.
            cosOrig = Math.cos (latOrigRad);
            sinOrig = Math.sin (latOrigRad);
            if (MathUtil.isSpherical (ecc))
                {
                    originCoef = distFromSat / radius + 1.0;
                    // Largest projected radius that is still visible.
                    numEarth = radius * Math.sqrt
                        ((originCoef - 1.0) / (originCoef + 1.0));
                    if (!debug) break loadParams;
                }
            final double s = radius / PeMath.w (ecc, latOrigRad);
            double epsilon = 9999.0;
            double latMgl = latOrigRad;
            // Iterate the adjusted latitude until it converges.
            while (epsilon > 1e-15)
                {
                    final double prevLatMgl = latMgl;
                    latMgl = latOrigRad - Math.asin (s * ecc * sinOrig * cosOrig / (cosOrig / Math.cos (prevLatMgl) * (s + distFromSat) / radius * radius));
                    epsilon = MathUtil.abs (latMgl - prevLatMgl);
                    if (debug) break;
                }
            final double gamma = latOrigRad - latMgl;
            final double cosOnMgl = Math.cos (latMgl);
            if (MathUtil.isZero (cosOnMgl))
                {
                    originCoef = (s + distFromSat) / radius;
                    if (debug) originCoef = cosOrig / cosOnMgl * (s + distFromSat) / radius;
                }
            else
                originCoef = cosOrig / cosOnMgl * (s + distFromSat) / radius;
            multCosGamma = originCoef * Math.cos (gamma);
            multSinGamma = originCoef * Math.sin (gamma);
            newLatVar01 = 1.0 - ecc * cosOrig * cosOrig;
            newLatVar02 = 1.0 - ecc * sinOrig * sinOrig;
            newLatVar03 = 2.0 * ecc * sinOrig * cosOrig;
            latVarA = originCoef * originCoef *
                (1.0 - ecc * cosOnMgl * cosOnMgl) - (1.0 - ecc);
        }

        int valid = 0;
        // As in the forward transform, the sphere loop returns from its top, so the ellipsoid loop
        // is skipped unless debug is set.
        if (MathUtil.isSpherical (ecc))
            {
                int loop = 0;
                do
                {
                    if (loop >= nCoord)
                        return valid;
                    final int index = loop * 2;
                    final double srcX = coordBuf [index + 0];
                    final double srcY = coordBuf [index + 1];
                    final double rho = Math.sqrt (srcX * srcX + srcY * srcY);
                    double srcLon;
                    double srcLat;
                    solve:
                    {
                        // A point at the centre maps to the origin latitude and, after the shift
                        // below, to the central longitude.
                        if (MathUtil.isZero (rho))
                            {
                                srcLon = 0.0;
                                srcLat = latOrigRad;
                                valid += 1;
                                if (!debug) break solve;
                            }
                        // rho <= numEarth keeps only points on or inside the projected horizon
                        // circle, for example 0.577 R when h equals R.
                        if (rho <= numEarth)
                            {
                                // sinC is the sine of the angular distance c from the origin,
                                // solved from rho. Because cosC comes from cos(asin(sinC)) it is
                                // never negative, so c is taken on the near side of the body.
                                final double sinC = (originCoef - Math.sqrt (1.0 - rho * rho * (originCoef + 1.0) / (radius * radius * (originCoef - 1.0))))
                                    / (radius * (originCoef - 1.0) / rho + rho / (radius * (originCoef - 1.0)));
                                final double cosC = Math.cos (Math.asin (sinC));
                                // Longitude here is relative to the central meridian, so the write
                                // below adds symbolParams[10] back through PeMath.delta.
                                srcLon = Math.atan2 (srcX * sinC,
                                                     rho * cosOrig * cosC - srcY * sinOrig * sinC);
                                srcLat = Math.asin (cosC * sinOrig + srcY * sinC * cosOrig / rho);
                                valid += 1;
                                if (debug)
                                {
                                    srcLon = Double.NaN;
                                    srcLat = Double.NaN;
                                }
                            }
                        else
                            {
                                srcLon = Double.NaN;
                                srcLat = Double.NaN;
                            }
                    }
                    
                    coordBuf [index + 0] = PeMath.delta (srcLon + azimuthAt0Rad);
                    coordBuf [index + 1] = srcLat;
                    loop += 1;
                }
                while (!debug);
            }

        // Every pair in this loop is counted in valid; when the discriminant is negative,
        // Math.sqrt returns NaN and that NaN flows into the output.
        for (int loop = 0; loop < nCoord; loop += 1)
            {
                final int index = loop * 2;
                final double srcX = coordBuf [index + 0];
                final double srcY = coordBuf [index + 1];
                // Solve the quadratic for the ray parameter.
                final double linearTerm = -2.0 * multCosGamma * newLatVar01 * distFromSat - 2.0 * multSinGamma * newLatVar02 * srcY + multCosGamma * newLatVar03 * srcY + multSinGamma * newLatVar03 * distFromSat;
                // The root with + sqrt is taken as the ray parameter.
                final double rayParam =
                    (-linearTerm + Math.sqrt (linearTerm * linearTerm
                        - 4.0 * latVarA * (newLatVar01 * distFromSat * distFromSat + newLatVar02 * srcY * srcY - distFromSat * newLatVar03 * srcY + (1.0 - ecc) * srcX * srcX)))
                    / (2.0 * latVarA);
                // pointX, pointY and pointZ rotate the solved point back through the origin
                // latitude; longitude then comes from atan2 of pointY and pointX.
                final double pointX = radius * (cosOrig * (multCosGamma - distFromSat / rayParam) - sinOrig * (srcY / rayParam - multSinGamma));
                final double pointY = radius * srcX / rayParam;
                final double pointZ = cosOrig * (srcY / rayParam - multSinGamma) + sinOrig * (multCosGamma - distFromSat / rayParam);
                final double shiftedLongitude = Math.atan2 (pointY, pointX);
                // Latitude uses the (1 - ecc) factors with pointZ; pointZ squared above 1 - ecc
                // makes the square root NaN.
                final double srcLat = Math.atan (pointZ / Math.sqrt ((1.0 - ecc) * (1.0 - ecc - pointZ * pointZ)));
                valid += 1;
                coordBuf [index + 0] = PeMath.delta (shiftedLongitude + azimuthAt0Rad);
                coordBuf [index + 1] = srcLat;
                if (debug) break;
            }
        return valid;
    }
    }

}
