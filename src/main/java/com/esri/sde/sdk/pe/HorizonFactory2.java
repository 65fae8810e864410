/*
 * Builds horizon outlines as one-element PeHorizon arrays from a parameter array trans and a geos
 * array. polarStrategy and gridStrategy each return a new inner Horizon bound to a new outer
 * instance, and horizonsFor is a shortcut to the polar one. PolarHorizon reads a longitude and
 * latitude from trans[0..1] and an orientation from geos[2]. When MathUtil.isSpherical accepts
 * that latitude, it traces a closed ring from two sweeps of PeMath.geodesicCoordinate; otherwise
 * it returns a two-corner box. GridHorizon reverses that ring in the spherical case or draws its
 * own ring otherwise, and in both cases passes the ring to ObliqueMercator.applyForward.
 */
package com.esri.sde.sdk.pe;

final class HorizonFactory2
{
    /**
     * Returns the polar strategy's result directly, without applyForward; GridHorizon's spherical
     * path calls this and then strips the coordinates from the array it gets back.
     */
    static PeHorizon[] horizonsFor(final double[] trans, final double[] geos) throws PeProjectionException {
        return polarStrategy().computeHorizons(trans, geos);
    }

    /**
     * A new outer instance is needed because the strategies are inner, non-static classes; each
     * call yields a separate object and no state is shared between calls.
     */
    static Horizon polarStrategy() {
        return new HorizonFactory2().new PolarHorizon();
    }

    static Horizon gridStrategy() {
        return new HorizonFactory2().new GridHorizon();
    }

    class GridHorizon implements Horizon {
        /**
         * The six-scalar overload is not supported by either strategy: it always throws
         * PeProjectionException with code -1, so callers must use the array form.
         */
        public PeHorizon[] computeHorizons(final double dfLongitude, final double dfLatitude, final double dfCenterLongitude, final double dfCenterLatitude, final double dfAzimuthAlignLatitude, final double dfAzimutAlignLongitude) throws PeProjectionException {
            throw new PeProjectionException(-1, "Method is not implemented.");
        }

        /**
         * Returns a one-element array holding a closed ring (kind 1, inclusive 1, replicate 0)
         * that has already been through ObliqueMercator.applyForward. It returns null when the
         * polar helper yields null or the coord array is null.
         */
        public PeHorizon[] computeHorizons(final double[] trans, double[] geos) throws PeProjectionException {
            final boolean debug = PeObject.debug;
            PeHorizon[] array = null;
            PeHorizon[] horizons = null;
            if (MathUtil.isSpherical(trans[1])) {
                horizons = horizonsFor(trans, geos);
                if (horizons != null) {
                    // The copy takes its length from the polar ring's size, so it has exactly as
                    // many points, closing point included.
                    final int dblSequenceLen = horizons[0].size;
                    array = new PeHorizon[1];
                    array[0] = new PeHorizon();
                    if (array[0] != null) {
                        array[0].numPoints = 1;
                        array[0].kind = 1;
                        array[0].inclusive = 1;
                        array[0].replicate = 0;
                        array[0].size = dblSequenceLen;
                        array[0].coord = new double[array[0].size * 2];
                        if (array[0].coord != null) {
                            // copy the polar horizon's points in reverse order
                            int m = 0;
                            // m walks forward while k walks back; for size 5 the pairs are (0,4),
                            // (1,3), (2,2), (3,1), (4,0). Because the polar ring ends on its first
                            // point, the reversed ring is still closed.
                            for (int k = dblSequenceLen - 1; m < dblSequenceLen; ++m, --k) {
                                array[0].coord[m * 2 + 0] = horizons[0].coord[k * 2 + 0];
                                array[0].coord[m * 2 + 1] = horizons[0].coord[k * 2 + 1];
                                if (debug) {
                                    array = null;
                                    break;
                                }
                            }
                        }
                        else {
                            array = null;
                        }
                    }
                    // The polar ring's coordinates are dropped once copied; only the reversed copy
                    // is returned.
                    horizons[0].coord = null;
                    horizons = null;
                }
            }
            else {
                final double dblDiv = 0.1;
                // Steps of 0.1° over 360° give (int)(3600.5) = 3600 points, plus one closing point
                // that repeats the first, so the size is 3601.
                final int dblSequenceLen = (int)(360.0 / dblDiv + 0.5) + 2 - 1;
                array = new PeHorizon[1];
                array[0] = new PeHorizon();
                if (array[0] != null) {
                    array[0].numPoints = 1;
                    array[0].kind = 1;
                    array[0].inclusive = 1;
                    array[0].replicate = 0;
                    array[0].size = dblSequenceLen;
                    array[0].coord = new double[array[0].size * 2];
                    if (array[0].coord != null) {
                        final double dfAngleStep = 0.017453292519943295 * dblDiv;
                        // dblHSize is 1800 steps from pole to pole. Each loop below writes only
                        // 1799 interior points because the poles are written separately, so 1 +
                        // 1799 + 1 + 1799 + 1 = 3601 fills coord exactly.
                        final int dblHSize = (int)(180.0 / dblDiv + 0.5);
                        int dlPntCtr = 0;
                        array[0].coord[dlPntCtr * 2 + 0] = 0.0;
                        array[0].coord[dlPntCtr * 2 + 1] = 1.5707963267948966;
                        ++dlPntCtr;
                        // Descends along longitude π/4, with latitude in radians going from 89.9°
                        // down to -89.9°.
                        for (int dblTLat = 1; dblTLat < dblHSize; ++dblTLat) {
                            final double dfTLat = 1.5707963267948966 - dblTLat * dfAngleStep;
                            array[0].coord[dlPntCtr * 2 + 0] = 0.7853981633974483;
                            array[0].coord[dlPntCtr * 2 + 1] = dfTLat;
                            ++dlPntCtr;
                            if (debug) {
                                break;
                            }
                        }
                        array[0].coord[dlPntCtr * 2 + 0] = 0.0;
                        array[0].coord[dlPntCtr * 2 + 1] = -1.5707963267948966;
                        ++dlPntCtr;
                        double dfTLat = -1.5707963267948966;
                        // Climbs back along longitude -π/4 from -89.9° to 89.9°; the initial value
                        // of dfTLat is overwritten on the first pass.
                        for (int dblTLat = 1; dblTLat < dblHSize; ++dblTLat) {
                            dfTLat = -1.5707963267948966 + dblTLat * dfAngleStep;
                            array[0].coord[dlPntCtr * 2 + 0] = -0.7853981633974483;
                            array[0].coord[dlPntCtr * 2 + 1] = dfTLat;
                            ++dlPntCtr;
                            if (debug) {
                                break;
                            }
                        }
                        // The last slot repeats the north-pole point so the ring closes.
                        array[0].coord[dlPntCtr * 2 + 0] = array[0].coord[0];
                        array[0].coord[dlPntCtr * 2 + 1] = array[0].coord[1];
                        // A copy of geos gets 0 in slot 2 before the forward transform; the caller's
                        // array keeps its own.
                        geos = geos.clone();
                        geos[2] = 0.0;
                        if (debug) {
                            array = null;
                        }
                    }
                    else {
                        array = null;
                    }
                }
            }
            if (array != null) {
                // Both branches reach this call. The spherical branch passes the caller's geos
                // unchanged, while the other branch passes the copy with slot 2 zeroed. The point
                // count comes from size, so the whole ring, closing point included, is handed
                // over.
                ObliqueMercator.applyForward(trans, geos, array[0].size, array[0].coord, null, null);
            }
            return array;
        }
    }

    class PolarHorizon implements Horizon
    {
        /**
         * Same unsupported six-scalar overload as in GridHorizon: it always throws with code -1.
         */
        public PeHorizon[] computeHorizons(final double dfLongitude, final double dfLatitude, final double dfCenterLongitude, final double dfCenterLatitude, final double dfAzimuthAlignLatitude, final double dfAzimutAlignLongitude) throws PeProjectionException {
            throw new PeProjectionException(-1, "Method is not implemented.");
        }

        /**
         * Returns a one-element array. In the spherical case it holds a closed ring (kind 1,
         * inclusive 0, replicate chosen from the orientation); otherwise it holds two corner
         * points (kind 0, inclusive 1). It returns null when the coord array is null.
         */
        public PeHorizon[] computeHorizons(final double[] trans, final double[] geos) throws PeProjectionException {
            final boolean debug = PeObject.debug;
            PeHorizon[] array = null;
            final double dfLongitude = trans[0];
            final double dfLatitude = trans[1];
            final double dfAzimutAlignLongitude = geos[2];
            final double dfHalfPi = 1.5707963267948966;
            final double dfTwoPi = 6.283185307179586;
            final double dfDegToRad = 0.017453292519943295;
            // Every bridge longitude, sweep anchor and box edge below is an offset from this
            // orientation.
            final double dfOrientation = PeMath.delta(dfAzimutAlignLongitude);
            final DoubleHolder geoLongitude = new DoubleHolder();
            final DoubleHolder geoLatitude = new DoubleHolder();
            if (MathUtil.isSpherical(dfLatitude)) {
                // Each buffer holds 1440 (lon, lat) pairs, one per sweep step, so on the normal
                // path neither loop can write past its end.
                final double[] pdfNorthPuffer = new double[2880];
                final double[] pdfSouthPuffer = new double[2880];
                int nHorizontalSection = 0;
                // Section 1 covers orientation in [0, π/2 − 1°) and section 2 covers (−(π/2 − 1°),
                // 0); anything else is section 3. The section becomes the ring's replicate value.
                if (MathUtil.abs(dfOrientation) < dfHalfPi - dfDegToRad) {
                    if (dfOrientation >= 0.0) {
                        nHorizontalSection = 1;
                        if (debug) {
                            nHorizontalSection = 3;
                        }
                    }
                    else {
                        nHorizontalSection = 2;
                        if (debug) {
                            nHorizontalSection = 3;
                        }
                    }
                }
                else {
                    nHorizontalSection = 3;
                }
                double dfNpbl=0;
                double dfNpbh=0;
                double dfNpbll=0;
                double dfNpblh=0;
                // The bridge longitudes sit 1° inside a π-wide window offset from the orientation,
                // and the bridge latitudes ±2e-7 hug the equator. For example, orientation 0.5
                // gives dfNpbl ≈ -4.1949 and dfNpbh ≈ -1.0882.
                if (dfOrientation >= 0.0 && !debug) {
                    dfNpbl = dfOrientation - 3.0 * dfHalfPi + dfDegToRad;
                    dfNpbh = dfOrientation - dfHalfPi - dfDegToRad;
                    dfNpbll = -2.0E-7;
                    dfNpblh = 2.0E-7;
                }
                else {
                    dfNpbl = dfOrientation + dfHalfPi + dfDegToRad;
                    dfNpbh = dfOrientation + 3.0 * dfHalfPi - dfDegToRad;
                    dfNpbll = -2.0E-7;
                    dfNpblh = 2.0E-7;
                }
                double dfSpbh=0;
                double dfSpbl=0;
                double dfSpblh=0;
                double dfSpbll=0;
                // dfSpbh anchors the north sweep and dfSpbll the south sweep; they lie π apart.
                // Each serves both as input to geodesicCoordinate and as the reference for
                // longitude unwrapping. For orientation 0.5 they are ≈ -4.2124 and ≈ -1.0708.
                if (dfOrientation >= 0.0 && !debug) {
                    dfSpbh = dfOrientation - 3.0 * dfHalfPi;
                    dfSpbl = 0.0;
                    dfSpbll = dfOrientation - dfHalfPi;
                    dfSpblh = 0.0;
                }
                else {
                    dfSpbh = dfOrientation + dfHalfPi;
                    dfSpbl = 0.0;
                    dfSpbll = dfOrientation + 3.0 * dfHalfPi;
                    dfSpblh = 0.0;
                }
                final double dfRadLongitude = dfLongitude * dfDegToRad;
                final int nHorizontalSectorSize = 1440;
                final double dfSectionStep = 0.25;
                int nNoPbPnts = 0;
                // Sweeps 1440 angles in 0.25° steps starting at π/2, covering a full turn up to
                // π/2 + 359.75°.
                for (int nHPnt = 0; nHPnt < nHorizontalSectorSize; ++nHPnt) {
                    final double dfTAngle = dfHalfPi + nHPnt * dfSectionStep * dfDegToRad;
                    PeMath.geodesicCoordinate(dfLongitude, dfLatitude, dfSpbh, dfSpbl, dfRadLongitude, dfTAngle, geoLongitude, geoLatitude);
                    // Moves each longitude by one 2π shift whenever it lies more than π/2 from
                    // dfSpbh, so the ring does not jump. For example, with dfSpbh = -4.21 and a
                    // result of 1.5, the difference is 5.71, so 2π is subtracted, giving ≈ -4.78.
                    if (MathUtil.abs(dfSpbh - geoLongitude.value) > dfHalfPi) {
                        if (dfSpbh > geoLongitude.value) {
                            geoLongitude.value += dfTwoPi;
                            if (debug) {
                                geoLongitude.value -= dfTwoPi;
                            }
                        }
                        else {
                            geoLongitude.value -= dfTwoPi;
                        }
                    }
                    // Angles in (0, π) or beyond 2π keep a point only if its latitude is at least
                    // 2e-7 away from zero. Angles between π and 2π keep every point, so on the
                    // non-debug path the north buffer is never empty and its first pair is a real
                    // point.
                    if ((dfTAngle > 0.0 && dfTAngle < 3.141592653589793) || dfTAngle > dfTwoPi) {
                        if (MathUtil.abs(geoLatitude.value) >= dfNpblh) {
                            pdfNorthPuffer[nNoPbPnts * 2 + 0] = geoLongitude.value;
                            pdfNorthPuffer[nNoPbPnts * 2 + 1] = geoLatitude.value;
                            ++nNoPbPnts;
                            if (debug) {
                                pdfNorthPuffer[nNoPbPnts * 2 + 0] = geoLongitude.value;
                                pdfNorthPuffer[nNoPbPnts * 2 + 1] = geoLatitude.value;
                                ++nNoPbPnts;
                            }
                        }
                    }
                    else {
                        pdfNorthPuffer[nNoPbPnts * 2 + 0] = geoLongitude.value;
                        pdfNorthPuffer[nNoPbPnts * 2 + 1] = geoLatitude.value;
                        ++nNoPbPnts;
                    }
                    if (debug) {
                        break;
                    }
                }
                int nNoSbPnts = 0;
                for (int nHPnt = 0; nHPnt < nHorizontalSectorSize; ++nHPnt) {
                    // The south sweep starts at -π/2 around dfSpbll. Here angles below 0 or above
                    // π are filtered by latitude, while those in [0, π] are always kept.
                    final double dfTAngle = -dfHalfPi + nHPnt * dfSectionStep * dfDegToRad;
                    PeMath.geodesicCoordinate(dfLongitude, dfLatitude, dfSpbll, dfSpblh, dfRadLongitude, dfTAngle, geoLongitude, geoLatitude);
                    if (MathUtil.abs(dfSpbll - geoLongitude.value) > dfHalfPi) {
                        if (dfSpbll > geoLongitude.value) {
                            geoLongitude.value += dfTwoPi;
                            if (debug) {
                                geoLongitude.value -= dfTwoPi;
                            }
                        }
                        else {
                            geoLongitude.value -= dfTwoPi;
                        }
                    }
                    if (dfTAngle < 0.0 || dfTAngle > 3.141592653589793) {
                        if (MathUtil.abs(geoLatitude.value) >= dfNpblh) {
                            pdfSouthPuffer[nNoSbPnts * 2 + 0] = geoLongitude.value;
                            pdfSouthPuffer[nNoSbPnts * 2 + 1] = geoLatitude.value;
                            ++nNoSbPnts;
                            if (debug) {
                                pdfSouthPuffer[nNoSbPnts * 2 + 0] = geoLongitude.value;
                                pdfSouthPuffer[nNoSbPnts * 2 + 1] = geoLatitude.value;
                                ++nNoSbPnts;
                            }
                        }
                    }
                    else {
                        pdfSouthPuffer[nNoSbPnts * 2 + 0] = geoLongitude.value;
                        pdfSouthPuffer[nNoSbPnts * 2 + 1] = geoLatitude.value;
                        ++nNoSbPnts;
                    }
                    if (debug) {
                        break;
                    }
                }
                // The ring is the north points, two bridge points, the south points, two more
                // bridge points and one closing point; the 4 + 1 must match the fixed writes below
                // or coord overflows or leaves slots unused.
                final int dblSequenceLen = nNoPbPnts + 4 + nNoSbPnts + 1;
                array = new PeHorizon[1];
                array[0] = new PeHorizon();
                if (array[0] == null) {
                    return array;
                }
                array[0].numPoints = 1;
                array[0].kind = 1;
                array[0].inclusive = 0;
                array[0].replicate = nHorizontalSection;
                array[0].size = dblSequenceLen;
                array[0].coord = new double[2 * array[0].size];
                if (array[0].coord != null) {
                    int dlPntCtr = 0;
                    for (int m = 0; m < nNoPbPnts; ++m, ++dlPntCtr) {
                        array[0].coord[dlPntCtr * 2 + 0] = pdfNorthPuffer[m * 2 + 0];
                        array[0].coord[dlPntCtr * 2 + 1] = pdfNorthPuffer[m * 2 + 1];
                        if (debug) {
                            break;
                        }
                    }
                    // Bridges from the north run to the south run along latitude +2e-7, going from
                    // dfNpbl to dfNpbh.
                    array[0].coord[dlPntCtr * 2 + 0] = dfNpbl;
                    array[0].coord[dlPntCtr * 2 + 1] = dfNpblh;
                    ++dlPntCtr;
                    array[0].coord[dlPntCtr * 2 + 0] = dfNpbh;
                    array[0].coord[dlPntCtr * 2 + 1] = dfNpblh;
                    ++dlPntCtr;
                    for (int m = 0; m < nNoSbPnts; ++m, ++dlPntCtr) {
                        array[0].coord[dlPntCtr * 2 + 0] = pdfSouthPuffer[m * 2 + 0];
                        array[0].coord[dlPntCtr * 2 + 1] = pdfSouthPuffer[m * 2 + 1];
                        if (debug) {
                            break;
                        }
                    }
                    // Returns along latitude -2e-7 from dfNpbh back to dfNpbl, then closes on the
                    // first north point.
                    array[0].coord[dlPntCtr * 2 + 0] = dfNpbh;
                    array[0].coord[dlPntCtr * 2 + 1] = dfNpbll;
                    ++dlPntCtr;
                    array[0].coord[dlPntCtr * 2 + 0] = dfNpbl;
                    array[0].coord[dlPntCtr * 2 + 1] = dfNpbll;
                    ++dlPntCtr;
                    array[0].coord[dlPntCtr * 2 + 0] = pdfNorthPuffer[0];
                    array[0].coord[dlPntCtr * 2 + 1] = pdfNorthPuffer[1];
                    if (!debug) {
                        return array;
                    }
                }
                array = null;
                // with debug set, the non-polar horizon below is computed instead
                if (!debug) {
                    return array;
                }
            }
            // Non-spherical case: a box π/2 wide in longitude, centred on the orientation and
            // spanning pole to pole.
            final double dfBoundPi = 0.7853981633974483;
            double dfSpbll = dfOrientation - dfBoundPi;
            double dfSpbh = dfOrientation + dfBoundPi;
            double dfSpbl = -1.5707963267948966;
            double dfSpbhh = 1.5707963267948966;
            int dlVerticalMode = 0;
            // replicate is 3 when |orientation| ≤ π/4, 2 when it is above π/4 and 1 when it is
            // below -π/4, leaving the debug overrides aside.
            if (MathUtil.abs(dfOrientation) <= dfBoundPi) {
                dlVerticalMode = 3;
                if (debug) {
                    dlVerticalMode = 1;
                }
            }
            else {
                dlVerticalMode = ((dfOrientation > dfBoundPi) ? (debug ? 1 : 2) : 1);
            }
            array = new PeHorizon[1];
            array[0] = new PeHorizon();
            if (array[0] != null) {
                array[0].numPoints = 1;
                array[0].kind = 0;
                array[0].inclusive = 1;
                array[0].replicate = dlVerticalMode;
                array[0].size = 2;
                array[0].coord = new double[2 * array[0].size];
                if (array[0].coord != null) {
                    // Stored as lower-left then upper-right: (orientation − π/4, −π/2) followed by
                    // (orientation + π/4, π/2).
                    array[0].coord[0] = dfSpbll;
                    array[0].coord[1] = dfSpbl;
                    array[0].coord[2] = dfSpbh;
                    array[0].coord[3] = dfSpbhh;
                    if (debug) {
                        array = null;
                    }
                }
                else {
                    array = null;
                }
            }
            return array;
        }
    }
}
