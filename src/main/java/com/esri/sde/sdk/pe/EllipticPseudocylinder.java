package com.esri.sde.sdk.pe;

/** Pseudocylindrical projection: x scales with longitude and sqrt(4 - 3 sin|latitude|),
    y scales with 2 minus that root, signed like the latitude.
 */
final class EllipticPseudocylinder {

    /**
     * Fixed divisors shared by forward and inverse. Both directions must use the same values for
     * points to round-trip.
     */
    static double xScale = 4.3416075273496055;
    static double yScale = 1.4472025091165353;

    /**
     * Forward-projects the first count lon/lat pairs of points in place and returns how many pairs
     * were written.
     */
    static int transformPoints(double[] parameters, double[] support,
                               int count, double[] points,
                               int[] hints, double[] results) {
        EllipticPseudocylinder pseudocylinder = new EllipticPseudocylinder();
        CoordinateTransform forward = pseudocylinder.new EllipticForward();
        int done = forward.transform(parameters, support, count, points, hints, results);
        return done;
    }

    static CoordinateTransform inverseTransform() {
        EllipticPseudocylinder pseudocylinder = new EllipticPseudocylinder();
        CoordinateTransform result = pseudocylinder.new EllipticInverse();
        return result;
    }

    static CoordinateTransform forwardTransform() {
        EllipticPseudocylinder pseudocylinder = new EllipticPseudocylinder();
        CoordinateTransform result = pseudocylinder.new EllipticForward();
        return result;
    }

    static Horizon createHorizonProvider() {
        EllipticPseudocylinder pseudocylinder = new EllipticPseudocylinder();
        Horizon result = pseudocylinder.new EllipticHorizons();
        return result;
    }



    /**
     * Horizon is one closed ring around the whole graticule, given in radians and then projected
     * in place with central meridian zero.
     */
    class EllipticHorizons implements Horizon {

        public PeHorizon[] computeHorizons(double easting, double northing,
                                       double scale, double rotation,
                                       double falseEasting, double falseNorthing)
        throws PeProjectionException
        {
            return null; // use alternate signature
        }

        public PeHorizon[] computeHorizons(double[] parameters, // projection parameters,
                                       double[] support) // projection support
        throws PeProjectionException
        {
            PeHorizon[] boundary = null;

            // create horizon
            boundary = new PeHorizon[1];

            boundary[0] = new PeHorizon();
            if ( boundary[0] != null ) {

                // One ring of size points as interleaved lon/lat pairs, so coord holds 14 doubles.
                // The last pair repeats the first.
                boundary[0].numPoints = 1;
                boundary[0].kind = 1;
                boundary[0].inclusive = 1;
                boundary[0].replicate = 0;
                boundary[0].size = 7;

                boundary[0].coord = new double[boundary[0].size * 2];
                if ( boundary[0].coord != null ) {

                    // outline: west edge, then east edge, back to the start
                    boundary[0].coord[0] = -3.1415926535895933; // 180.0 W
                    boundary[0].coord[1] = -1.5707963267948966; // 90.0 S

                    boundary[0].coord[2] = -3.1415926535895933; // 180.0 W
                    boundary[0].coord[3] = 0.0; // 0

                    boundary[0].coord[4] = -3.1415926535895933; // 180.0 W
                    boundary[0].coord[5] = 1.5707963267948966; // 90.0 N

                    boundary[0].coord[6] = 3.1415926535895933; // 180.0 E
                    boundary[0].coord[7] = 1.5707963267948966; // 90.0 N

                    boundary[0].coord[9] = 0.0; // 0
                    boundary[0].coord[8] = 3.1415926535895933; // 180.0 E

                    boundary[0].coord[10] = 3.1415926535895933; // 180.0 E
                    boundary[0].coord[11] = -1.5707963267948966; // 90.0 S

                    // back to the start
                    boundary[0].coord[12] = -3.1415926535895933; // 180.0 W
                    boundary[0].coord[13] = -1.5707963267948966; // 90.0 S

                    // central meridian
                    support = support.clone();
                    support[2] = 0.0;

                    // support[2] has to be zeroed first because the forward transform reads the
                    // central meridian from it. The caller's array keeps its own value.
                    EllipticPseudocylinder.transformPoints(parameters,
                                                           support,
                                                           boundary[0].size,
                                                           boundary[0].coord,
                                                           null,
                                                           null);

                    // In debug mode only one point is projected, so the ring is discarded and null
                    // is returned.
                    if ( PeObject.debug )
                        boundary = null;

                } else
                    boundary = null;
            }

            return boundary;
        }
    }

    /**
     * Forward: w1 = sqrt(4 - 3 sin|lat|) runs from 2 at the equator to 1 at either pole. x = f1 *
     * w1 * (lon - meridian) / xScale and y = f2 * (2 - w1), signed like lat. Example: at lat =
     * PI/2, w1 = 1, so y = f2 and x is half its equator value.
     */
    class EllipticForward implements CoordinateTransform {

        public int transform(double[] parameters, // projection parameters
                             double[] support, // projection support
                             int count, // number of points to transform
                             double[] points, // points to transform
                             int hints[], // hint array
                             double[] results) // transformed results
        {
            int index = 0;
            int done = 0;

            // scale
            double scale = parameters[0];

            // central meridian
            double meridian = support[2];

            // scale factor
            double f1 = scale * 2.0;
            double f2 = scale * EllipticPseudocylinder.yScale;

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                double latitude = points[offset + 1];

                // forward projection
                longitude = PeMath.delta(longitude - meridian);

                // Using |lat| keeps the sine nonnegative, so the root argument stays in [1, 4].
                // copySign restores the sign on y.
                double w1 = Math.sqrt(4.0 - 3.0 * Math.sin(MathUtil.abs(latitude)));

                // scale output
                longitude = f1 * w1 * longitude / EllipticPseudocylinder.xScale;
                latitude = f2 * MathUtil.copySign(2.0 - w1, latitude);

                // save output
                points[offset + 0] = longitude;
                points[offset + 1] = latitude;

                done++;

                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

    /**
     * Inverse: t = 2 - |y| / f2 recovers w1, and (4 - t * t) / 3 gives sin|lat|. Example: |y| = f2
     * gives t = 1, then x = 1, then latitude PI/2.
     */
    class EllipticInverse implements CoordinateTransform {

        public int transform(double[] parameters, // projection parameters
                             double[] support, // projection support
                             int count, // number of points to transform
                             double[] points, // points to transform
                             int hints[], // hint array
                             double[] results) // transformed results
        {
            int index = 0;
            int done = 0;

            // scale
            double scale = parameters[0];

            // central meridian
            double meridian = support[2];

            // scale factor
            double f1 = scale * 2.0;
            double f2 = scale * EllipticPseudocylinder.yScale;

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                double latitude = points[offset + 1];

                // inverse projection
                double t = 2.0 - MathUtil.abs(latitude) / f2;
                double x = (4.0 - t * t) / 3.0;

                // Rounding, or |y| beyond f2, can push x outside [-1, 1], where asin would return
                // NaN.
                x = MathUtil.abs(x) <= 1.0 ? x : (x > 0.0 ? 1.0 : -1.0); // clamp to [-1, 1]
                // The sign comes from y, since t was built from |y|.
                x = (latitude >= 0.0) ? Math.asin(x) : (-Math.asin(x));

                // inverse projection
                longitude = EllipticPseudocylinder.xScale * longitude / (f1 * t);

                // save output
                points[offset + 1] = x; // latitude
                // Longitude was divided by t, which lies in [1, 2] for y inside the projected
                // range. The meridian is added back before the separate delta adjustment.
                points[offset + 0] = longitude + meridian;

                // adjust longitude
                points[offset + 0] = PeMath.delta(points[offset + 0]);

                done++;

                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

}
