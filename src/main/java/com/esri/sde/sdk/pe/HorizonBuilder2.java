/*
 * Builds one closed horizon polygon as longitude/latitude pairs in radians from a centre longitude
 * cent and the limits north and south, trying three cases in order inside the labelled block done.
 * An extent that reaches a pole gives a ring of constant latitude. South at π/2 with north at zero
 * gives an outline along the meridians at cent ± π/2 that meets at both poles. Any other input
 * asks HorizonGenerator.computeHorizons for a base polygon and copies it, either in order or
 * reversed. The choice depends on how |north| compares with π/2 − south and on the base's
 * inclusive flag. The base's coordinate array is dropped before returning, and the second
 * computeHorizons overload only throws.
 */
package com.esri.sde.sdk.pe;

final class HorizonBuilder2 {

    class Provider implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double scale, double e, double cent,
                double north, double south, double horizonInterval) throws PeProjectionException {
            // With PeObject.debug set, the copy loops stop after one point, and several branches
            // either fall through or end with a null result.
            boolean debug = PeObject.debug;
            PeHorizon baseHorizon[] = null;
            // π/180, so horizonInterval is read in degrees where it sets a longitude or latitude
            // step.
            double degToRad = 0.017453292519943295D;
            PeHorizon localHorizon[];
            // Each break done jumps to the cleanup below, with localHorizon holding either the
            // result or null.
            done:
            {
                // Ring of constant latitude when the extent reaches a pole
                if (MathUtil.isEqual(MathUtil.abs(north), 1.5707963267948966D)) {
                    // The ring sits at latitude π/2 − south, signed like north. For north = π/2
                    // and south = π/3, the ring is at π/6.
                    double lat = (1.5707963267948966D - south) * MathUtil.copySign(1.0D, north);
                    // With horizonInterval = 1 this gives 360 stepped points, plus one closing
                    // point, for size 361. Adding 0.5 rounds to the nearest integer.
                    int steps = (int) ((360D / horizonInterval) + 0.5D);
                    localHorizon = new PeHorizon[1];
                    localHorizon[0] = new PeHorizon();
                    if (localHorizon[0] == null)
                        break done;
                    localHorizon[0].numPoints = 1;
                    localHorizon[0].kind = 1;
                    localHorizon[0].inclusive = 1;
                    localHorizon[0].replicate = 0;
                    localHorizon[0].size = steps + 1;
                    localHorizon[0].coord = new double[localHorizon[0].size * 2];
                    if (localHorizon[0].coord != null) {
                        // Longitude starts at ±π with the sign of north and moves the opposite way
                        // by horizonInterval degrees per point. For north > 0 it runs π, π − 1°,
                        // and so on.
                        double lon = MathUtil.copySign(3.141592653589793D, north);
                        double step = degToRad * -MathUtil.copySign(horizonInterval, north);
                        int p = 0;
                        while (p < steps) {
                            localHorizon[0].coord[0 + p * 2] = lon;
                            localHorizon[0].coord[1 + p * 2] = lat;
                            lon += step;
                            p++;
                            if (debug)
                                break;
                        }
                        // Repeats point 0 at index steps to close the ring.
                        localHorizon[0].coord[0 + p * 2] = localHorizon[0].coord[0];
                        localHorizon[0].coord[1 + p * 2] = localHorizon[0].coord[1];
                        if (!debug)
                            break done;
                    }
                    localHorizon = null;
                    if (!debug)
                        break done;
                }
                // South is at π/2 and north is zero. k = round(360/horizonInterval) gives k + 1
                // points.
                if (MathUtil.isEqual(south, 1.5707963267948966D) && MathUtil.isZero(north)) {
                    int k = (int) ((360D / horizonInterval) + 0.5D);
                    localHorizon = new PeHorizon[1];
                    localHorizon[0] = new PeHorizon();
                    if (localHorizon[0] == null)
                        break done;
                    localHorizon[0].numPoints = 1;
                    localHorizon[0].kind = 1;
                    localHorizon[0].inclusive = 1;
                    localHorizon[0].replicate = 0;
                    localHorizon[0].size = k + 1;
                    localHorizon[0].coord = new double[localHorizon[0].size * 2];
                    if (localHorizon[0].coord != null) {
                        localHorizon[0].coord[0] = cent;
                        localHorizon[0].coord[1] = 1.5707963267948966D;
                        // Example with horizonInterval = 1: k = 360 and half = 180. Indices 1..179
                        // descend at longitude cent + π/2 from latitude 89° to −89°, and index 180
                        // is the south pole at cent. Indices 181..359 then climb at cent − π/2
                        // from −89° to 89°, and index 360 returns to the north pole.
                        int half = k / 2;
                        int j = 1;
                        while (j < half) {
                            localHorizon[0].coord[0 + j * 2] = cent + 1.5707963267948966D;
                            localHorizon[0].coord[1 + j * 2] = 1.5707963267948966D - j * horizonInterval * degToRad;
                            j++;
                            if (debug)
                                break;
                        }
                        localHorizon[0].coord[0 + half * 2] = cent;
                        localHorizon[0].coord[1 + half * 2] = -1.5707963267948966D;
                        int l = half + 1;
                        while (l < k) {
                            localHorizon[0].coord[0 + l * 2] = cent - 1.5707963267948966D;
                            localHorizon[0].coord[1 + l * 2] = -1.5707963267948966D + (l - half) * horizonInterval * degToRad;
                            l++;
                            if (debug)
                                break;
                        }
                        localHorizon[0].coord[0 + k * 2] = cent;
                        localHorizon[0].coord[1 + k * 2] = 1.5707963267948966D;
                        if (!debug)
                            break done;
                    }
                    localHorizon = null;
                    if (!debug)
                        break done;
                }
                // The base polygon is built with eccentricity 0.0 and the same cent, limits and
                // interval.
                baseHorizon = HorizonGenerator.computeHorizons(scale, 0.0D, cent, north, south, horizonInterval);
                localHorizon = new PeHorizon[1];
                localHorizon[0] = new PeHorizon();
                // If the base is null, the else-if below sets the result to null.
                if (localHorizon[0] != null && baseHorizon != null) {
                    localHorizon[0].numPoints = 1;
                    localHorizon[0].kind = 1;
                    localHorizon[0].inclusive = 1;
                    localHorizon[0].replicate = 0;
                    // radius is the magnitude of π/2 − south, and the three branches below compare
                    // |north| with it.
                    double radius = MathUtil.abs(1.5707963267948966D - south);
                    if (MathUtil.isEqual(MathUtil.abs(north), radius)) {
                        // |north| equals radius, so the result has one point fewer than the base.
                        int count = baseHorizon[0].size - 1;
                        localHorizon[0].size = count;
                        localHorizon[0].coord = new double[localHorizon[0].size * 2];
                        if (localHorizon[0].coord != null) {
                            // Inclusive base: base points 0..count−2 are copied in order, and
                            // index count−1 repeats point 0. For a 10-point base, count = 9,
                            // points 0..7 are copied, and index 8 closes the ring.
                            if (baseHorizon[0].inclusive != 0) {
                                int p = 0;
                                while (p < count - 1) {
                                    localHorizon[0].coord[0 + p * 2] = baseHorizon[0].coord[0 + p * 2];
                                    localHorizon[0].coord[1 + p * 2] = baseHorizon[0].coord[1 + p * 2];
                                    p++;
                                    if (debug)
                                        break;
                                }
                                count--;
                                localHorizon[0].coord[0 + count * 2] = localHorizon[0].coord[0];
                                localHorizon[0].coord[1 + count * 2] = localHorizon[0].coord[1];
                                if (!debug)
                                    break done;
                            }
                            // Non-inclusive base: base points count−1 down to 1 (8 down to 1 for a
                            // 10-point base) are written reversed into 0..count−2. Base point 0
                            // and the base's last point are skipped, and the final slot repeats
                            // the new first point.
                            int src = count - 1;
                            int dst = 0;
                            while (src > 0) {
                                localHorizon[0].coord[0 + dst * 2] = baseHorizon[0].coord[0 + src * 2];
                                localHorizon[0].coord[1 + dst * 2] = baseHorizon[0].coord[1 + src * 2];
                                src--;
                                dst++;
                                if (debug)
                                    break;
                            }
                            count--;
                            localHorizon[0].coord[0 + count * 2] = localHorizon[0].coord[0];
                            localHorizon[0].coord[1 + count * 2] = localHorizon[0].coord[1];
                            if (debug)
                                localHorizon = null;
                        } else {
                            localHorizon = null;
                        }
                    } else if (MathUtil.abs(north) < radius) {
                        // |north| is below radius, so the base is copied whole at the same size.
                        // An inclusive base keeps its order; otherwise the order is reversed. No
                        // closing point is added in this branch.
                        int count = baseHorizon[0].size;
                        localHorizon[0].size = count;
                        localHorizon[0].coord = new double[localHorizon[0].size * 2];
                        if (localHorizon[0].coord != null) {
                            if (baseHorizon[0].inclusive != 0) {
                                int p = 0;
                                do {
                                    if (p >= count)
                                        break done;
                                    localHorizon[0].coord[0 + p * 2] = baseHorizon[0].coord[0 + p * 2];
                                    localHorizon[0].coord[1 + p * 2] = baseHorizon[0].coord[1 + p * 2];
                                    p++;
                                } while (!debug);
                            }
                            int p = 0;
                            int src = count - 1;
                            do {
                                if (p >= count)
                                    break done;
                                localHorizon[0].coord[0 + p * 2] = baseHorizon[0].coord[0 + src * 2];
                                localHorizon[0].coord[1 + p * 2] = baseHorizon[0].coord[1 + src * 2];
                                p++;
                                src--;
                            } while (!debug);
                            localHorizon = null;
                        } else {
                            localHorizon = null;
                        }
                    } else if (MathUtil.abs(north) > radius) {
                        // |north| is above radius, so the size comes from the interval rather than
                        // the base. With horizonInterval = 1, count = 358, and the base must hold
                        // at least that many points.
                        int count = (int) ((360D / horizonInterval) + 0.5D) - 2;
                        localHorizon[0].size = count;
                        localHorizon[0].coord = new double[localHorizon[0].size * 2];
                        if (localHorizon[0].coord != null) {
                            int dst;
                            copied:
                            {
                                // Inclusive base: base points 1..count−1 go to indices 0..count−2,
                                // dropping base point 0.
                                if (baseHorizon[0].inclusive != 0) {
                                    dst = 0;
                                    int src = 1;
                                    do {
                                        if (src >= count)
                                            break copied;
                                        localHorizon[0].coord[0 + dst * 2] = baseHorizon[0].coord[0 + src * 2];
                                        localHorizon[0].coord[1 + dst * 2] = baseHorizon[0].coord[1 + src * 2];
                                        dst++;
                                        src++;
                                    } while (!debug);
                                }
                                // Non-inclusive base: base points count−1 down to 1 go reversed
                                // into indices 0..count−2.
                                dst = 0;
                                int src = count - 1;
                                while (src > 0) {
                                    localHorizon[0].coord[0 + dst * 2] = baseHorizon[0].coord[0 + src * 2];
                                    localHorizon[0].coord[1 + dst * 2] = baseHorizon[0].coord[1 + src * 2];
                                    dst++;
                                    src--;
                                    if (debug)
                                        break;
                                }
                            }
                            // On either path dst ends at count−1, which repeats the first output
                            // point to close the ring.
                            localHorizon[0].coord[0 + dst * 2] = localHorizon[0].coord[0];
                            localHorizon[0].coord[1 + dst * 2] = localHorizon[0].coord[1];
                            if (debug)
                                localHorizon = null;
                        } else {
                            localHorizon = null;
                        }
                    }
                } else if (localHorizon != null) {
                    localHorizon = null;
                }
            }
            // Releases the base polygon's coordinates before returning; only the copy in
            // localHorizon is handed back.
            if (baseHorizon != null) {
                baseHorizon[0].coord = null;
            }
            return localHorizon;
        }

        @Override
        public PeHorizon[] computeHorizons(double areabox[], double projParams[])
                throws PeProjectionException {

            throw new PeProjectionException(-1, "Method is not implemented.");
        }

    }

    
    /**
     * Builds a fresh Provider for each call and forwards all six arguments.
     */
    static PeHorizon[] buildHorizons(double scale, double e, double cent,
            double north, double south, double horizonInterval) throws PeProjectionException {
        HorizonBuilder2 horizonbuilder2 = new HorizonBuilder2();
        Provider horizonprovider = horizonbuilder2.new Provider();
        return horizonprovider.computeHorizons(scale, e, cent, north, south, horizonInterval);
    }

}
