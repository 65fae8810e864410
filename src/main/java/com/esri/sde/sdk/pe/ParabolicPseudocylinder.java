package com.esri.sde.sdk.pe;

/** Pseudocylindrical projection: x scales with longitude and
    (1 + sqrt(1 - (2 * latitude / PI)^2)), y scales with latitude.
 */
final class ParabolicPseudocylinder {

    /**
     * Forward-projects the first count lon/lat pairs of points in place and returns how many pairs
     * were written.
     */
    static int transformPoints(double[] parameters, double[] support,
                               int count, double[] points,
                               int[] hints, double[] results) {
        ParabolicPseudocylinder pseudocylinder = new ParabolicPseudocylinder();
        CoordinateTransform forward = pseudocylinder.new ParabolicForward();
        int done = forward.transform(parameters, support, count, points, hints, results);
        return done;
    }

    static CoordinateTransform inverseTransform() {
        ParabolicPseudocylinder pseudocylinder = new ParabolicPseudocylinder();
        CoordinateTransform result = pseudocylinder.new ParabolicInverse();
        return result;
    }

    static CoordinateTransform forwardTransform() {
        ParabolicPseudocylinder pseudocylinder = new ParabolicPseudocylinder();
        CoordinateTransform result = pseudocylinder.new ParabolicForward();
        return result;
    }

    static Horizon createHorizonProvider() {
        ParabolicPseudocylinder pseudocylinder = new ParabolicPseudocylinder();
        Horizon result = pseudocylinder.new ParabolicHorizons();
        return result;
    }



    /**
     * Horizon is a graticule outline from HorizonBuilder, projected in place with central meridian
     * zero.
     */
    class ParabolicHorizons implements Horizon {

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

            boundary = HorizonBuilder.buildHorizons(0.25, 0.1, 89.0, 0.0000000000002);

            // central meridian
            support = support.clone();
            support[2] = 0.0;

            // Only boundary[0] is projected. support[2] must already be zero here because the
            // forward transform reads the central meridian from it. It is zeroed in a copy, so the
            // caller's array keeps its own.
            if ( boundary != null )
                // transform generated points
                ParabolicPseudocylinder.transformPoints(parameters,
                                                        support,
                                                        boundary[0].size,
                                                        boundary[0].coord,
                                                        null,
                                                        null);

            return boundary;
        }
    }

    /**
     * Forward: with theta = 2 * lat / PI, x = f1 * (lon - meridian) * (1 + sqrt(1 - theta^2)) and
     * y = f2 * lat. The multiplier is 2 at the equator and 1 at the poles. Example: scale 1 gives
     * f1 ≈ 0.4222 and f2 ≈ 0.8445, so the pole line sits at y ≈ 1.3265.
     */
    class ParabolicForward implements CoordinateTransform {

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
            double f1 = scale * 2.0 / 4.736662856426298; // 4.736662856426298 = sqrt(PI * (4 + PI))
            double f2 = scale * 4.0 / 4.736662856426298; // 4.736662856426298 = sqrt(PI * (4 + PI))

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                double latitude = points[offset + 1];

                // forward projection
                longitude = PeMath.delta(longitude - meridian);

                // Latitudes beyond ±PI/2 make 1 - theta^2 negative, and the square root then
                // yields NaN.
                double theta = 2.0 * latitude / Math.PI;

                // scale output
                longitude = longitude * f1 * (1.0 + Math.sqrt(1 - (theta * theta)));
                latitude *= f2;

                // save output
                points[offset + 0] = longitude;
                points[offset + 1] = latitude;

                done++;

                // In debug mode only the first pair is projected.
                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

    /**
     * Inverse: y is unscaled first because the x divisor needs theta from the recovered latitude.
     * For |lat| <= PI/2 that divisor lies between f1 and 2 * f1.
     */
    class ParabolicInverse implements CoordinateTransform {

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
            double f1 = scale * 2.0 / 4.736662856426298; // 4.736662856426298 = sqrt(PI * (4 + PI))
            double f2 = scale * 4.0 / 4.736662856426298; // 4.736662856426298 = sqrt(PI * (4 + PI))

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                double latitude = points[offset + 1];

                // inverse projection
                latitude /= f2;

                double theta = 2.0 * latitude / Math.PI;

                longitude = longitude / f1 / (1.0 + Math.sqrt(1 - (theta * theta)));

                // save output
                points[offset + 1] = latitude;
                points[offset + 0] = PeMath.delta(longitude + meridian);

                done++;

                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

}
