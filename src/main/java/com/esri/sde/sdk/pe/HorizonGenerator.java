/*
 * Builds the outline of a circle of a given angular radius around a center point, as PeHorizon
 * shapes whose coord arrays hold longitude, latitude pairs in radians. The static computeHorizons
 * creates a HorizonSolver and delegates to it. The solver tests its cases in order: a center at a
 * pole gives a latitude band, a hemisphere centered on the equator gives a rectangle, and
 * otherwise the circle is sampled at fixed bearings through PeMath.geodesicCoordinate. The samples
 * then become one of three polygons, depending on whether the circle touches a pole, avoids both
 * poles, or encloses one. Radii larger than a quarter circle are built around the antipodal
 * center, and the result is flagged with inclusive 0.
 */
package com.esri.sde.sdk.pe;

final class HorizonGenerator {

    /**
     * Makes a fresh solver for each call and forwards the arguments unchanged. In the solver,
     * falseEasting and falseNorthing serve as the center longitude and latitude in radians,
     * elevation as the angular radius, and zFactor as the bearing step in degrees. centralMeridian
     * and latitudeOfOrigin are only passed on to the PeMath geodesic calls.
     */
    static PeHorizon[] computeHorizons(
        double centralMeridian,
        double latitudeOfOrigin,
        double falseEasting,
        double falseNorthing,
        double elevation,
        double zFactor) throws PeProjectionException
    {
        return ( new HorizonGenerator() ).new HorizonSolver().
        computeHorizons( centralMeridian,latitudeOfOrigin,
        		falseEasting, falseNorthing, elevation, zFactor);
    }

    /**
     * Hands out the solver through the Horizon interface, so callers never construct the
     * inner class themselves.
     */
    static Horizon createSolver()
    {
        return ( new HorizonGenerator() ).new HorizonSolver();
    }

    /**
     * Holds no fields of its own; every working array is local to a call, so nothing carries over
     * between calls on one instance.
     */
    class HorizonSolver implements Horizon
    {
    	public PeHorizon[] computeHorizons(double xs[], double ys[])
    	throws PeProjectionException
    	{
    		throw new PeProjectionException(-1, "Method is not implemented." );
    	}

        /**
         * Returns a one-element array; its PeHorizon always has numPoints 1 and inclusive 1,
         * except that inclusive is cleared at the end for an inverted radius. The rectangle cases
         * return early; the sampled cases all leave through the boundaries block to the final
         * inversion check.
         */
        public PeHorizon[] computeHorizons(
            double centralMeridian,
            double latitudeOfOrigin,
            double falseEasting,
            double falseNorthing,
            double elevation,
            double zFactor) throws PeProjectionException
        {
            boolean debug = PeObject.debug;
            PeHorizon h[] = null;
            // PI2 is one full turn (2π), and D2R converts the degree step zFactor to radians.
            double PI2 = 6.283185307179586;
            double D2R = 0.017453292519943295;
            double centerLon = PeMath.delta(falseEasting);

            // center at a pole: the horizon is a band of latitudes
            if (MathUtil.isEqual(MathUtil.abs(falseNorthing), 1.5707963267948966)) {
                // At a pole, the circle covers every longitude between the pole and one latitude,
                // so a rectangle is enough.
                double latTop;
                double latBottom;
                if (falseNorthing > 0.0) {
                    latTop = 1.5707963267948966;
                    // Example: elevation 0.3 around the north pole gives latitudes from 1.2708 up
                    // to π/2.
                    latBottom = 1.5707963267948966 - elevation;
                    if (debug) {
                        latTop = -1.5707963267948966 + elevation;
                        latBottom = -1.5707963267948966;
                    }
                } else {
                    latTop = -1.5707963267948966 + elevation;
                    latBottom = -1.5707963267948966;
                }
                // The band runs a full turn either side of zero, plus a 2e-07 margin, so
                // longitudes anywhere in [-2π, 2π] fall inside it.
                double lonMin = -PI2 - 2e-07;
                double lonMax = PI2 + 2e-07;
                h = new PeHorizon[1];
                h[0] = new PeHorizon();
                if (h == null) {
                    return h;
                }
                h[0].numPoints = 1;
                // Kind 0 with size 2 stores two corners, (lonMin, latBottom) then (lonMax,
                // latTop); the sampled shapes below use kind 1 with a vertex list instead.
                h[0].kind = 0;
                h[0].inclusive = 1;
                h[0].replicate = 0;
                h[0].size = 2;
                h[0].coord = new double[2 * h[0].size];
                if (h[0].coord != null) {
                    h[0].coord[0] = lonMin;
                    h[0].coord[1] = latBottom;
                    h[0].coord[2] = lonMax;
                    h[0].coord[3] = latTop;
                    if (!debug) {
                        return h;
                    }
                }
                h = null;
                if (!debug) {
                    return h;
                }
            }

            // center on the equator with a quarter-circle radius: the horizon reaches both poles
            if (MathUtil.isEqual(elevation, 1.5707963267948966) && MathUtil.isZero(falseNorthing)) {
                // A quarter-circle radius around an equator point reaches both poles and spans a
                // quarter turn east and west of the center.
                double latTop = 1.5707963267948966;
                double latBottom = -1.5707963267948966;
                // Example: centerLon 1.0 gives longitudes from -0.5708 to 2.5708.
                double lonWest = centerLon - 1.5707963267948966;
                double lonEast = centerLon + 1.5707963267948966;
                int replicate;
                // replicate depends only on centerLon: 3 when it lies within a quarter turn of
                // zero, otherwise 1 on the west side and 2 on the east side. So 0.5 gives 3, -2.0
                // gives 1 and 2.0 gives 2. The same block is repeated in the pole and ring cases.
                sideChosen: {
                    if (MathUtil.abs(centerLon) < 1.5707963267948966) {
                        replicate = 3;
                        if (!debug) {
                            break sideChosen;
                        }
                    }
                    if (centerLon < 0.0) {
                        replicate = 1;
                        if (debug) {
                            replicate = 2;
                        }
                    } else {
                        replicate = 2;
                    }
                }
                h = new PeHorizon[1];
                h[0] = new PeHorizon();
                if (h[0] == null) {
                    return h;
                }
                h[0].numPoints = 1;
                h[0].kind = 0;
                h[0].inclusive = 1;
                h[0].replicate = replicate;
                h[0].size = 2;
                h[0].coord = new double[2 * h[0].size];
                if (h[0].coord != null) {
                    h[0].coord[0] = lonWest;
                    h[0].coord[1] = latBottom;
                    h[0].coord[2] = lonEast;
                    h[0].coord[3] = latTop;
                    if (!debug) {
                        return h;
                    }
                }
                h = null;
                if (!debug) {
                    return h;
                }
            }

            // Output holders filled by the PeMath calls. azimuth.value is overwritten with each
            // bearing before every geodesicCoordinate call, so any value geodesicDistance leaves
            // in it is not read later.
            DoubleHolder distance = new DoubleHolder();
            DoubleHolder azimuth = new DoubleHolder();
            DoubleHolder lon = new DoubleHolder();
            DoubleHolder lat = new DoubleHolder();
            int count = (int) (360.0 / zFactor + 0.5);  // number of bearings at the given step
            // t holds up to count + 10 vertices as longitude, latitude pairs; the spare slots take
            // the closing and corner points added after the samples. Example: zFactor 10 gives
            // count 36 and 92 doubles.
            double t[] = new double[(count + 10) * 2];
            if (t == null) {
                return null;
            }
            // horizonAngle is how far the radius differs from a quarter circle. Elevation 0.5
            // gives 1.0708, and elevation 2.0 gives 0.4292. Every later case is chosen by
            // comparing |falseNorthing| with this value.
            double horizonAngle = MathUtil.abs(1.5707963267948966 - elevation);
            int inverted = 0;
            if (elevation > 1.5707963267948966) {
                // beyond a hemisphere: work with the antipodal center
                inverted = 1;
                // A circle of radius elevation around the center has the same boundary as a circle
                // of radius π - elevation around the antipode. Moving the longitude by π and
                // negating the latitude gives that antipode, and the method builds the smaller
                // circle. Only the sampled shapes are affected, because the rectangle cases above
                // have already returned.
                centerLon = PeMath.delta(centerLon + 3.141592653589793);
                falseNorthing = -falseNorthing;
            }
            // Both points handed in here sit at longitude 0.0, so the returned distance is an arc
            // along one meridian between latitude horizonAngle and π/2. On a sphere that arc
            // equals elevation, or π - elevation when inverted; for elevation 2.0 it is 1.1416.
            // Every bearing below reuses this same length from the center.
            PeMath.geodesicDistance(centralMeridian, latitudeOfOrigin, 0.0, horizonAngle, 0.0, 1.5707963267948966, distance, azimuth, null);
            // The center lies π/2 - |falseNorthing| from the nearer pole. When that distance
            // equals the radius, |falseNorthing| equals horizonAngle and the circle passes through
            // the pole. A smaller |falseNorthing| keeps the circle clear of both poles, and a
            // larger one makes it enclose a pole.
            boundaries: {
                // horizon passes through a pole
                if (MathUtil.isEqual(MathUtil.abs(falseNorthing), horizonAngle)) {
                    // These longitudes mark where the polygon meets the pole edge, a quarter turn
                    // either side of the center.
                    double lonWest = centerLon - 1.5707963267948966;
                    double lonEast = centerLon + 1.5707963267948966;
                    h = new PeHorizon[1];
                    h[0] = new PeHorizon();
                    if (h[0] == null) {
                        break boundaries;
                    }
                    halves: {
                        if (falseNorthing > 0.0) {
                            // North case: the polygon starts at the corner (lonEast, π/2), follows
                            // the samples, then closes through (lonWest, π/2) and back to
                            // (lonEast, π/2). Bearing 0 is skipped and count is reduced first.
                            // With zFactor 10, count drops to 35, bearings 10° to 340° fill slots
                            // 1 to 34, and the two corners take slots 35 and 36, leaving count at
                            // 37.
                            t[0] = lonEast;
                            t[1] = 1.5707963267948966;
                            count--;
                            int k = 1;
                            while (k < count) {
                                // Converts bearing k·zFactor to radians; k 3 with step 10 gives
                                // 0.5236.
                                azimuth.value = k * zFactor * D2R;
                                PeMath.geodesicCoordinate(centralMeridian, latitudeOfOrigin, centerLon, falseNorthing, distance.value, azimuth.value, lon, lat);
                                // Keeps each sample within π of centerLon so that the outline
                                // never jumps across the ±π meridian. Example: centerLon 3.0 with
                                // lon -3.0 gives offset -6.0, so lon becomes 3.2832.
                                double offset = lon.value - centerLon;
                                if (MathUtil.abs(offset) > 3.141592653589793) {
                                    if (offset > 0.0) {
                                        lon.value -= PI2;
                                        if (debug) {
                                            lon.value += PI2;
                                        }
                                    } else {
                                        lon.value += PI2;
                                    }
                                }
                                t[k * 2 + 0] = lon.value;
                                t[k * 2 + 1] = lat.value;
                                k++;
                                if (debug) {
                                    break;
                                }
                            }
                            t[count * 2 + 0] = lonWest;
                            t[count * 2 + 1] = 1.5707963267948966;
                            count++;
                            t[count * 2 + 0] = lonEast;
                            t[count * 2 + 1] = 1.5707963267948966;
                            count++;
                            if (!debug) {
                                break halves;
                            }
                        }
                        // South case mirrors the north one. It starts at (lonWest, -π/2), uses
                        // bearings shifted by -π, and closes through (lonEast, -π/2) back to
                        // (lonWest, -π/2).
                        t[0] = lonWest;
                        t[1] = -1.5707963267948966;
                        count--;
                        int k = 1;
                        while (k < count) {
                            azimuth.value = k * zFactor * D2R - 3.141592653589793;
                            PeMath.geodesicCoordinate(centralMeridian, latitudeOfOrigin, centerLon, falseNorthing, distance.value, azimuth.value, lon, lat);
                            double offset = lon.value - centerLon;
                            if (MathUtil.abs(offset) > 3.141592653589793) {
                                if (offset > 0.0) {
                                    lon.value -= PI2;
                                    if (debug) {
                                        lon.value += PI2;
                                    }
                                } else {
                                    lon.value += PI2;
                                }
                            }
                            t[k * 2 + 0] = lon.value;
                            t[k * 2 + 1] = lat.value;
                            k++;
                            if (debug) {
                                break;
                            }
                        }
                        t[count * 2 + 0] = lonEast;
                        t[count * 2 + 1] = -1.5707963267948966;
                        count++;
                        t[count * 2 + 0] = lonWest;
                        t[count * 2 + 1] = -1.5707963267948966;
                        count++;
                    }
                    int replicate;
                    sideChosen: {
                        if (MathUtil.abs(centerLon) < 1.5707963267948966) {
                            replicate = 3;
                            if (!debug) {
                                break sideChosen;
                            }
                        }
                        if (centerLon < 0.0) {
                            replicate = 1;
                            if (debug) {
                                replicate = 2;
                            }
                        } else {
                            replicate = 2;
                        }
                    }
                    // kind 1 means coord is a list of size vertices rather than the two corners
                    // used by the rectangles.
                    h[0].numPoints = 1;
                    h[0].kind = 1;
                    h[0].inclusive = 1;
                    h[0].replicate = replicate;
                    h[0].size = count;
                    h[0].coord = new double[2 * h[0].size];
                    if (h[0].coord != null) {
                        // Copies exactly the count filled vertices from t into the array sized to
                        // match.
                        int k = 0;
                        do {
                            if (k >= count) {
                                break boundaries;
                            }
                            h[0].coord[k * 2 + 0] = t[k * 2 + 0];
                            h[0].coord[k * 2 + 1] = t[k * 2 + 1];
                            k++;
                        } while (!debug);
                    }
                    h = null;
                    if (!debug) {
                        break boundaries;
                    }
                }
                ring: {
                    // horizon is a closed ring that contains no pole
                    if (MathUtil.abs(falseNorthing) < horizonAngle) {
                        h = new PeHorizon[1];
                        h[0] = new PeHorizon();
                        if (h[0] != null) {
                            // Samples every bearing from 0 up to 360 - step, unwrapped around
                            // centerLon as in the pole case. The first point is then repeated to
                            // close the ring, so zFactor 10 gives 36 samples and 37 vertices.
                            int k = 0;
                            while (k < count) {
                                azimuth.value = k * zFactor * D2R;
                                PeMath.geodesicCoordinate(centralMeridian, latitudeOfOrigin, centerLon, falseNorthing, distance.value, azimuth.value, lon, lat);
                                double offset = lon.value - centerLon;
                                if (MathUtil.abs(offset) > 3.141592653589793) {
                                    if (offset > 0.0) {
                                        lon.value -= PI2;
                                        if (debug) {
                                            lon.value += PI2;
                                        }
                                    } else {
                                        lon.value += PI2;
                                    }
                                }
                                t[k * 2 + 0] = lon.value;
                                t[k * 2 + 1] = lat.value;
                                k++;
                                if (debug) {
                                    break;
                                }
                            }
                            // close the ring
                            t[k * 2 + 0] = t[0];
                            t[k * 2 + 1] = t[1];
                            count++;
                            int replicate;
                            sideChosen: {
                                if (MathUtil.abs(centerLon) < 1.5707963267948966) {
                                    replicate = 3;
                                    if (!debug) {
                                        break sideChosen;
                                    }
                                }
                                if (centerLon < 0.0) {
                                    replicate = 1;
                                    if (debug) {
                                        replicate = 2;
                                    }
                                } else {
                                    replicate = 2;
                                }
                            }
                            h[0].numPoints = 1;
                            h[0].kind = 1;
                            h[0].inclusive = 1;
                            h[0].replicate = replicate;
                            h[0].size = count;
                            h[0].coord = new double[2 * h[0].size];
                            filled: {
                                if (h[0].coord != null) {
                                    int m = 0;
                                    do {
                                        if (m >= count) {
                                            break filled;
                                        }
                                        h[0].coord[m * 2 + 0] = t[m * 2 + 0];
                                        h[0].coord[m * 2 + 1] = t[m * 2 + 1];
                                        m++;
                                    } while (!debug);
                                }
                                h = null;
                                if (debug) {
                                    break ring;
                                }
                            }
                        }
                        break boundaries;
                    }
                }
                // horizon encloses a pole: unwrap it across the dateline
                if (MathUtil.abs(falseNorthing) > horizonAngle) {
                    // A ring around a pole crosses every meridian, so it is rebuilt as a strip
                    // from -2π to 2π whose ends run to the enclosed pole. These indices track the
                    // samples with the smallest and largest longitude, and the samples nearest
                    // zero from below and from above.
                    int negativeIndex = 0;
                    int positiveIndex = 0;
                    int minIndex = 0;
                    int maxIndex = 0;
                    // merged has room for about two copies of the ring plus seam and corner
                    // points. The output holds a shifted tail, the whole ring and a shifted head.
                    double merged[] = new double[(count + 10) * 2 * 2];
                    if (merged == null) {
                        return null;
                    }
                    h = new PeHorizon[1];
                    h[0] = new PeHorizon();
                    enclosing: {
                        if (h[0] != null) {
                            hemisphere: {
                                if (falseNorthing < 0.0) {
                                    // South-enclosing case: the circle is sampled at bearings 0 to
                                    // 360 - step without unwrapping, and the samples with the
                                    // extreme longitudes are recorded.
                                    double minLon = 99999.0;
                                    double maxLon = -99999.0;
                                    int k = 0;
                                    while (k < count) {
                                        azimuth.value = k * zFactor * D2R;
                                        PeMath.geodesicCoordinate(centralMeridian, latitudeOfOrigin, centerLon, falseNorthing, distance.value, azimuth.value, lon, lat);
                                        t[k * 2 + 0] = lon.value;
                                        t[k * 2 + 1] = lat.value;
                                        if (lon.value > maxLon) {
                                            maxLon = lon.value;
                                            maxIndex = k;
                                        }
                                        if (lon.value < minLon) {
                                            minLon = lon.value;
                                            minIndex = k;
                                        }
                                        k++;
                                        if (debug) {
                                            break;
                                        }
                                    }
                                    // rotate the points to start at the westernmost one
                                    int n = 0;
                                    // Copies from minIndex to the end, then wraps around to copy 0
                                    // through maxIndex. When maxIndex is minIndex - 1, this yields
                                    // every sample once, starting at the westernmost.
                                    int j = minIndex;
                                    while (j < count) {
                                        merged[n * 2 + 0] = t[j * 2 + 0];
                                        merged[n * 2 + 1] = t[j * 2 + 1];
                                        n++;
                                        j++;
                                        if (debug) {
                                            break;
                                        }
                                    }
                                    if (n < count) {
                                        int m = 0;
                                        do {
                                            if (m > maxIndex) {
                                                break;
                                            }
                                            merged[n * 2 + 0] = t[m * 2 + 0];
                                            merged[n * 2 + 1] = t[m * 2 + 1];
                                            n++;
                                            m++;
                                        } while (!debug);
                                    }
                                    // Copies the rotated points back into t and finds the negative
                                    // longitude closest to zero and the positive one closest to
                                    // zero. Between them the ring crosses the zero meridian.
                                    double nearestNegative = -99999.0;
                                    double nearestPositive = 99999.0;
                                    int m = 0;
                                    while (m < count) {
                                        t[m * 2 + 0] = merged[m * 2 + 0];
                                        t[m * 2 + 1] = merged[m * 2 + 1];
                                        if (t[m * 2 + 0] < 0.0 && t[m * 2 + 0] > nearestNegative) {
                                            nearestNegative = t[m * 2 + 0];
                                            negativeIndex = m;
                                        }
                                        if (t[m * 2 + 0] > 0.0 && t[m * 2 + 0] < nearestPositive) {
                                            nearestPositive = t[m * 2 + 0];
                                            positiveIndex = m;
                                        }
                                        m++;
                                        if (debug) {
                                            break;
                                        }
                                    }
                                    // The strip starts at the corner (-2π, -π/2). Next comes a
                                    // point at -2π carrying the latitude where the ring meets
                                    // longitude zero; merged[3] is reused later for the east edge.
                                    merged[0] = -PI2;
                                    merged[1] = -1.5707963267948966;
                                    int out = 1;
                                    merged[out * 2 + 0] = -PI2;
                                    seam: {
                                        // If the sample after negativeIndex lies exactly on zero,
                                        // its latitude is taken directly and both samples are
                                        // skipped for the shifted copy.
                                        if (t[(negativeIndex + 1) * 2 + 0] == 0.0) {
                                            merged[out * 2 + 1] = t[(negativeIndex + 1) * 2 + 1];
                                            negativeIndex += 2;
                                            if (!debug) {
                                                break seam;
                                            }
                                        }
                                        // interpolate the latitude at longitude zero
                                        double dx = t[(negativeIndex + 1) * 2 + 0] - t[negativeIndex * 2 + 0];
                                        // Linear interpolation to longitude zero. Example: (-0.1,
                                        // -1.0) followed by (0.1, -1.2) gives slope -1, and the
                                        // latitude at zero is -1.0 + (-1)·0.1 = -1.1.
                                        double slope = (t[(negativeIndex + 1) * 2 + 1] - t[negativeIndex * 2 + 1]) / dx;
                                        merged[out * 2 + 1] = t[negativeIndex * 2 + 1] + slope * -t[negativeIndex * 2 + 0];
                                        negativeIndex++;
                                    }
                                    out++;
                                    // The samples after the crossing are written shifted by -2π,
                                    // extending the strip from its western edge.
                                    int p = negativeIndex;
                                    while (p < count) {
                                        merged[out * 2 + 0] = t[p * 2 + 0] - PI2;
                                        merged[out * 2 + 1] = t[p * 2 + 1];
                                        out++;
                                        p++;
                                        if (debug) {
                                            break;
                                        }
                                    }
                                    // The whole ring follows without a shift. Its first point is
                                    // dropped when it is not east of the last point written, which
                                    // avoids a backward step or a duplicate.
                                    int r = t[0] <= merged[(out - 1) * 2 + 0] ? 1 : 0;
                                    while (r < count) {
                                        merged[out * 2 + 0] = t[r * 2 + 0];
                                        merged[out * 2 + 1] = t[r * 2 + 1];
                                        out++;
                                        r++;
                                        if (debug) {
                                            break;
                                        }
                                    }
                                    // Then the samples before positiveIndex are written shifted by
                                    // +2π, again dropping the first one if it would not move past
                                    // the last longitude written.
                                    int s = t[0] + PI2 <= merged[(out - 1) * 2 + 0] ? 1 : 0;
                                    while (s < positiveIndex) {
                                        merged[out * 2 + 0] = t[s * 2 + 0] + PI2;
                                        merged[out * 2 + 1] = t[s * 2 + 1];
                                        out++;
                                        s++;
                                        if (debug) {
                                            break;
                                        }
                                    }
                                    // Unless the last copied sample lay exactly on zero, the seam
                                    // latitude from merged[3] is repeated at 2π so that the east
                                    // edge matches the west edge.
                                    if (t[(s - 1) * 2 + 0] != 0.0) {
                                        merged[out * 2 + 0] = PI2;
                                        merged[out * 2 + 1] = merged[3];
                                        out++;
                                    }
                                    // The strip closes through the corner (2π, -π/2) and then back
                                    // to the starting corner (-2π, -π/2).
                                    merged[out * 2 + 0] = PI2;
                                    merged[out * 2 + 1] = -1.5707963267948966;
                                    out++;
                                    merged[out * 2 + 0] = -PI2;
                                    merged[out * 2 + 1] = -1.5707963267948966;
                                    // count covers every vertex written, including the closing
                                    // corner at index out.
                                    count = out + 1;
                                    if (!debug) {
                                        break hemisphere;
                                    }
                                }
                                // North-enclosing case mirrors the south one. Bearings are shifted
                                // by π, the rotation starts at the easternmost sample, the strip
                                // runs from 2π down to -2π, and its corners sit at π/2.
                                double minLon = 99999.0;
                                double maxLon = -99999.0;
                                int k = 0;
                                while (k < count) {
                                    azimuth.value = k * zFactor * D2R + 3.141592653589793;
                                    PeMath.geodesicCoordinate(centralMeridian, latitudeOfOrigin, centerLon, falseNorthing, distance.value, azimuth.value, lon, lat);
                                    t[k * 2 + 0] = lon.value;
                                    t[k * 2 + 1] = lat.value;
                                    if (lon.value > maxLon) {
                                        maxLon = lon.value;
                                        maxIndex = k;
                                    }
                                    if (lon.value < minLon) {
                                        minLon = lon.value;
                                        minIndex = k;
                                    }
                                    k++;
                                    if (debug) {
                                        break;
                                    }
                                }
                                // rotate the points to start at the easternmost one
                                int n = 0;
                                // Copies from maxIndex to the end, then 0 through minIndex, so the
                                // ring starts at its largest longitude.
                                int j = maxIndex;
                                while (j < count) {
                                    merged[n * 2 + 0] = t[j * 2 + 0];
                                    merged[n * 2 + 1] = t[j * 2 + 1];
                                    n++;
                                    j++;
                                    if (debug) {
                                        break;
                                    }
                                }
                                if (n < count) {
                                    int m = 0;
                                    do {
                                        if (m > minIndex) {
                                            break;
                                        }
                                        merged[n * 2 + 0] = t[m * 2 + 0];
                                        merged[n * 2 + 1] = t[m * 2 + 1];
                                        n++;
                                        m++;
                                    } while (!debug);
                                }
                                double nearestNegative = -99999.0;
                                double nearestPositive = 99999.0;
                                int m = 0;
                                while (m < count) {
                                    t[m * 2 + 0] = merged[m * 2 + 0];
                                    t[m * 2 + 1] = merged[m * 2 + 1];
                                    if (t[m * 2 + 0] < 0.0 && t[m * 2 + 0] > nearestNegative) {
                                        nearestNegative = t[m * 2 + 0];
                                        negativeIndex = m;
                                    }
                                    if (t[m * 2 + 0] > 0.0 && t[m * 2 + 0] < nearestPositive) {
                                        nearestPositive = t[m * 2 + 0];
                                        positiveIndex = m;
                                    }
                                    m++;
                                    if (debug) {
                                        break;
                                    }
                                }
                                // Starts at the corner (2π, π/2), followed by the seam latitude
                                // placed at 2π and stored in merged[3].
                                merged[0] = PI2;
                                merged[1] = 1.5707963267948966;
                                int out = 1;
                                merged[out * 2 + 0] = PI2;
                                seam: {
                                    // Here the seam is found from the positive side: if the sample
                                    // after positiveIndex lies exactly on zero, its latitude is
                                    // used directly.
                                    if (t[(positiveIndex + 1) * 2 + 0] == 0.0) {
                                        merged[out * 2 + 1] = t[(positiveIndex + 1) * 2 + 1];
                                        positiveIndex += 2;
                                        if (!debug) {
                                            break seam;
                                        }
                                    }
                                    // interpolate the latitude at longitude zero
                                    double dx = t[positiveIndex * 2 + 0] - t[(positiveIndex + 1) * 2 + 0];
                                    // The same interpolation written from the positive sample.
                                    // Example: (0.1, 1.2) followed by (-0.1, 1.0) gives slope 1,
                                    // and the latitude at zero is 1.2 + 1·(-0.1) = 1.1.
                                    double slope = (t[positiveIndex * 2 + 1] - t[(positiveIndex + 1) * 2 + 1]) / dx;
                                    merged[out * 2 + 1] = t[positiveIndex * 2 + 1] + slope * -t[positiveIndex * 2 + 0];
                                    positiveIndex++;
                                }
                                out++;
                                int p = positiveIndex;
                                while (p < count) {
                                    // The samples after the crossing are shifted by +2π,
                                    // continuing the strip from its eastern edge.
                                    merged[out * 2 + 0] = t[p * 2 + 0] + PI2;
                                    merged[out * 2 + 1] = t[p * 2 + 1];
                                    out++;
                                    p++;
                                    if (debug) {
                                        break;
                                    }
                                }
                                // The whole unshifted ring follows, dropping its first point when
                                // it would not move west of the last point written.
                                int r = t[0] >= merged[(out - 1) * 2 + 0] ? 1 : 0;
                                while (r < count) {
                                    merged[out * 2 + 0] = t[r * 2 + 0];
                                    merged[out * 2 + 1] = t[r * 2 + 1];
                                    out++;
                                    r++;
                                    if (debug) {
                                        break;
                                    }
                                }
                                // Then the samples before negativeIndex are shifted by -2π, with
                                // the same rule for the first point.
                                int s = t[0] - PI2 >= merged[(out - 1) * 2 + 0] ? 1 : 0;
                                while (s < negativeIndex) {
                                    merged[out * 2 + 0] = t[s * 2 + 0] - PI2;
                                    merged[out * 2 + 1] = t[s * 2 + 1];
                                    out++;
                                    s++;
                                    if (debug) {
                                        break;
                                    }
                                }
                                // Adds the seam latitude at -2π unless the last copied sample lay
                                // on zero, then closes through (-2π, π/2) and back to (2π, π/2).
                                if (t[(s - 1) * 2 + 0] != 0.0) {
                                    merged[out * 2 + 0] = -PI2;
                                    merged[out * 2 + 1] = merged[3];
                                    out++;
                                }
                                merged[out * 2 + 0] = -PI2;
                                merged[out * 2 + 1] = 1.5707963267948966;
                                out++;
                                merged[out * 2 + 0] = PI2;
                                merged[out * 2 + 1] = 1.5707963267948966;
                                count = out + 1;
                            }
                            h[0].numPoints = 1;
                            h[0].kind = 1;
                            h[0].inclusive = 1;
                            // Unlike the other sampled shapes, replicate is fixed at 0 here
                            // instead of being chosen from centerLon.
                            h[0].replicate = 0;
                            h[0].size = count;
                            h[0].coord = new double[2 * h[0].size];
                            if (h[0].coord != null) {
                                int k = 0;
                                do {
                                    if (k >= count) {
                                        break enclosing;
                                    }
                                    h[0].coord[k * 2 + 0] = merged[k * 2 + 0];
                                    h[0].coord[k * 2 + 1] = merged[k * 2 + 1];
                                    k++;
                                } while (!debug);
                            }
                            h = null;
                        }
                    }
                }
            }
            // When the antipodal center was used, the polygon bounds the smaller circle around the
            // antipode. The result is therefore marked inclusive 0 in place of the 1 that every
            // branch sets.
            if (h[0] != null && inverted != 0) {
                h[0].inclusive = 0;
            }
            return h;
	    }
	}
}
