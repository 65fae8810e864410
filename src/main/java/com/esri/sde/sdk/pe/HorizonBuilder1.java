/*
 * Builds one closed horizon polygon as longitude/latitude pairs in radians, using the latitude
 * limits north and south read from projParams[3] and projParams[4]. It tries four shapes in a
 * fixed order: both limits at the same pole, limits symmetric about the equator, exactly one limit
 * at a pole, and then a general two-row outline reaching both poles. Longitude always steps by a
 * fixed 0.25 degrees, so the point counts are constants such as 1441, 1443 and 2883. The static
 * buildHorizons wraps a fresh Provider, and the second computeHorizons overload only throws.
 */
package com.esri.sde.sdk.pe;

final class HorizonBuilder1 {

    class Provider implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double areabox[], double projParams[])
                throws PeProjectionException {

            // When PeObject.debug is true, the loops below stop after one point and the branches
            // fall through to the next case instead of returning.
            boolean debug = PeObject.debug;
            PeHorizon localHorizon[] = null;

            double semiMajorAxis = areabox[0];
            double eccentricity = areabox[1];
            double scale = projParams[2];
            double horizonInterval = projParams[6];
            double north = projParams[3];
            double south = projParams[4];
            double intervalDegrees = 0.25D;

            // Both limits are equal and at a pole, so the result is a ring along the opposite
            // pole. For north = south = π/2, k = 1 and every latitude is −π/2. Longitudes run from
            // π down to π − 1439·0.25° = −179.75°, and then point 0 is copied to close the ring.
            if (MathUtil.isEqual(north, south) && MathUtil.isEqual(MathUtil.abs(north), 1.5707963267948966D))
            {
                localHorizon = new PeHorizon[1];
                localHorizon[0] = new PeHorizon();
                if (localHorizon[0] == null)
                    return localHorizon;
                // round(360/0.25) gives 1440 stepped points, plus one closing point, for 1441 in
                // total. Adding 0.5 before the int cast rounds to the nearest integer.
                int j = (int) ((360D / intervalDegrees) + 0.5D) + 1;
                int k = (north > 0.0D ? 1 : -1);
                double l = -1.5707963267948966D * k;
                localHorizon[0].numPoints = 1;
                localHorizon[0].kind = 1;
                localHorizon[0].inclusive = 1;
                localHorizon[0].size = j;
                localHorizon[0].coord = new double[localHorizon[0].size * 2];
                if (localHorizon[0].coord != null)
                {
                    double spanRadians = 0.017453292519943295D * intervalDegrees;
                    int j1 = j - 1;
                    int j2 = 0;
                    while (j2 < j1)
                    {
                        localHorizon[0].coord[0 + j2 * 2] = (3.141592653589793D - j2 * spanRadians) * k;
                        localHorizon[0].coord[1 + j2 * 2] = l;
                        j2++;
                        if (debug)
                            break;
                    }

                    // Repeats point 0 at index 1440, so the first and last points of the ring
                    // coincide.
                    localHorizon[0].coord[0 + j1 * 2] = localHorizon[0].coord[0];
                    localHorizon[0].coord[1 + j1 * 2] = l;
                    if (!debug)
                        return localHorizon;
                }
                localHorizon = null;
                if (!debug)
                    return localHorizon;
            }
            // The limits are symmetric about the equator. If they also sit at the poles, the
            // method returns null. Otherwise it returns a kind-0 horizon of size 2 whose points
            // are the corners (−π, −π/2) and (π, π/2), with longitudes just inside ±π.
            if (MathUtil.isEqual(north, -south))
            {
                if (MathUtil.isEqual(MathUtil.abs(north), 1.5707963267948966D))
                    return localHorizon;
                localHorizon = new PeHorizon[1];
                localHorizon[0] = new PeHorizon();
                if (localHorizon[0] == null)
                    return localHorizon;
                localHorizon[0].numPoints = 1;
                localHorizon[0].kind = 0;
                localHorizon[0].inclusive = 1;
                localHorizon[0].size = 2;
                localHorizon[0].coord = new double[localHorizon[0].size * 2];
                if (localHorizon[0].coord != null)
                {
                    localHorizon[0].coord[0] = -3.1415926535895933D;
                    localHorizon[0].coord[1] = -1.5707963267948966D;
                    localHorizon[0].coord[2] = 3.1415926535895933D;
                    localHorizon[0].coord[3] = 1.5707963267948966D;
                    if (!debug)
                        return localHorizon;
                }
                localHorizon = null;
                if (!debug)
                    return localHorizon;
            }
            // Exactly one limit is at a pole; the case with both at the same pole was handled
            // above. i1 takes the sign of north when north is the polar limit, and otherwise the
            // sign of south. d5 is the latitude of the opposite pole.
            if (MathUtil.isEqual(MathUtil.abs(north), 1.5707963267948966D) || MathUtil.isEqual(MathUtil.abs(south), 1.5707963267948966D))
            {
                localHorizon = new PeHorizon[1];
                localHorizon[0] = new PeHorizon();
                if (localHorizon[0] == null)
                    return localHorizon;
                // 1440 stepped points plus three extra points, giving 1443.
                int k1 = (int) ((360D / intervalDegrees) + 0.5D) + 3;
                int i1;
                if (MathUtil.isEqual(MathUtil.abs(north), 1.5707963267948966D))
                {
                    i1 = north > 0.0D ? 1 : -1;
                    if (debug)
                        i1 = south > 0.0D ? 1 : -1;
                } else
                {
                    i1 = south > 0.0D ? 1 : -1;
                }
                double d5 = -1.5707963267948966D * i1;
                localHorizon[0].numPoints = 1;
                localHorizon[0].kind = 1;
                localHorizon[0].inclusive = 1;
                localHorizon[0].size = k1;
                localHorizon[0].coord = new double[localHorizon[0].size * 2];
                if (localHorizon[0].coord != null)
                {
                    // Point 0 and indices 1..1439 run along latitude d5, starting near π·i1 and
                    // stepping down by 0.25° each.
                    localHorizon[0].coord[0] = 3.1415926535895933D * i1;
                    localHorizon[0].coord[1] = d5;
                    double spanRadians = 0.017453292519943295D * intervalDegrees;
                    int j6 = k1 - 3;
                    int h = 1;
                    while (h < j6)
                    {
                        localHorizon[0].coord[0 + h * 2] = (3.141592653589793D - h * spanRadians) * i1;
                        localHorizon[0].coord[1 + h * 2] = d5;
                        h++;
                        if (debug)
                            break;
                    }

                    // Index 1440 reaches about −π·i1. Index 1441 visits the pole itself at
                    // longitude 0 and latitude π/2·i1, and index 1442 repeats point 0 to close the
                    // ring.
                    localHorizon[0].coord[0 + j6 * 2] = -3.1415926535895933D * i1;
                    localHorizon[0].coord[1 + j6 * 2] = d5;
                    j6++;
                    localHorizon[0].coord[0 + j6 * 2] = 0.0D;
                    localHorizon[0].coord[1 + j6 * 2] = 1.5707963267948966D * i1;
                    j6++;
                    localHorizon[0].coord[0 + j6 * 2] = localHorizon[0].coord[0];
                    localHorizon[0].coord[1 + j6 * 2] = d5;
                    if (!debug)
                        return localHorizon;
                }
                localHorizon = null;
                if (!debug)
                    return localHorizon;
            }
//******************************************************************************
//General case.
//******************************************************************************
            localHorizon = new PeHorizon[1];
            localHorizon[0] = new PeHorizon();
            if (localHorizon[0] != null)
            {
                // Two rows of 1440 steps each plus three extra points, giving 2883. One row runs
                // along latitude d7 and the other comes back along d8.
                int l1 = (int) ((720D / intervalDegrees) + 0.5D) + 3;
                double d6 = -1.5707963267948966D * (north > 0.0D ? 1 : -1);
                int j3;
                // j3 follows the sign of whichever limit has the larger magnitude. On a tie it
                // takes the sign of south.
                if (MathUtil.abs(north) > MathUtil.abs(south))
                {
                    j3 = north > 0.0D ? 1 : -1;
                    if (debug)
                        j3 = south > 0.0D ? 1 : -1;
                } else
                {
                    j3 = south > 0.0D ? 1 : -1;
                }
                double d7 = -1.5707963267948966D * j3;
                // d8 lies just short of the pole opposite d7. For j3 = 1, d7 = −π/2 and d8 = π/2 −
                // 0.000002. For j3 = −1, d7 = π/2 and d8 = −π/2 + 0.000002.
                double d8 = -d7 - MathUtil.copySign(0.000002D, -d7);
                localHorizon[0].numPoints = 1;
                localHorizon[0].kind = 1;
                localHorizon[0].inclusive = 1;
                localHorizon[0].size = l1;
                localHorizon[0].coord = new double[localHorizon[0].size * 2];
                if (localHorizon[0].coord != null)
                {
                    localHorizon[0].coord[0] = 3.1415926535895933D * j3;
                    localHorizon[0].coord[1] = d7;
                    double spanRadians2 = 0.017453292519943295D * intervalDegrees;
                    int i8 = (int) ((360D / intervalDegrees) + 0.5D);
                    int step = 1;
                    int l7 = 1;
                    // Outbound row: indices 1..1439 step longitude from π·j3 toward −π·j3 along
                    // latitude d7.
                    while (step < i8)
                    {
                        localHorizon[0].coord[0 + l7 * 2] = (3.141592653589793D - step * spanRadians2) * j3;
                        localHorizon[0].coord[1 + l7 * 2] = d7;
                        step++;
                        l7++;
                        if (debug)
                            break;
                    }

                    // Indices 1440 and 1441 turn the corner near −π·j3, moving from latitude d7 to
                    // latitude d8.
                    localHorizon[0].coord[0 + l7 * 2] = -3.1415926535895933D * j3;
                    localHorizon[0].coord[1 + l7 * 2] = d7;
                    l7++;
                    localHorizon[0].coord[0 + l7 * 2] = -3.1415926535895933D * j3;
                    localHorizon[0].coord[1 + l7 * 2] = d8;
                    l7++;
                    int back = 1;
                    // Return row: indices 1442..2880 step longitude back toward π·j3 along
                    // latitude d8.
                    while (back < i8)
                    {
                        localHorizon[0].coord[0 + l7 * 2] = (-3.141592653589793D + back * spanRadians2) * j3;
                        localHorizon[0].coord[1 + l7 * 2] = d8;
                        back++;
                        l7++;
                        if (debug)
                            break;
                    }

                    // Index 2881 reaches about π·j3 at d8, and index 2882 repeats point 0 to close
                    // the ring, so all 2883 slots are filled.
                    localHorizon[0].coord[0 + l7 * 2] = 3.1415926535895933D * j3;
                    localHorizon[0].coord[1 + l7 * 2] = d8;
                    l7++;
                    localHorizon[0].coord[0 + l7 * 2] = localHorizon[0].coord[0];
                    localHorizon[0].coord[1 + l7 * 2] = d7;
                    if (!debug)
                        return localHorizon;
                }
                localHorizon = null;
            }
            return localHorizon;
        }

        @Override
        public PeHorizon[] computeHorizons(double x, double y, double lambda, double north, double south, double horizonInterval)
                throws PeProjectionException {
            throw new PeProjectionException(-1, "Method is not implemented.");
        }

    }

    
    /**
     * parameters is passed straight through as areabox, and a new Provider is built for each call.
     */
    static PeHorizon[] buildHorizons(double parameters[], double projParams[])
            throws PeProjectionException {
        HorizonBuilder1 horizonbuilder1 = new HorizonBuilder1();
        Provider horizonprovider = horizonbuilder1.new Provider();
        return horizonprovider.computeHorizons(parameters, projParams);
    }

}
