package com.esri.sde.sdk.pe;

/** Pseudocylindrical projection: x scales with longitude and (1 + cos(latitude)),
    y scales with latitude.
 */
final class CosinePseudocylinder {

    /**
     * Forward-projects the first count lon/lat pairs of points in place and returns how many pairs
     * were written.
     */
    static int transformPoints(double[] parameters, double[] support,
                               int count, double[] points,
                               int[] hints, double[] results) {
        CosinePseudocylinder pseudocylinder = new CosinePseudocylinder();
        CoordinateTransform forward = pseudocylinder.new CosineForward();
        int done = forward.transform(parameters, support, count, points, hints, results);
        return done;
    }

    static CoordinateTransform inverseTransform() {
        CosinePseudocylinder pseudocylinder = new CosinePseudocylinder();
        CoordinateTransform result = pseudocylinder.new CosineInverse();
        return result;
    }

    static CoordinateTransform forwardTransform() {
        CosinePseudocylinder pseudocylinder = new CosinePseudocylinder();
        CoordinateTransform result = pseudocylinder.new CosineForward();
        return result;
    }

    static Horizon createHorizonProvider() {
        CosinePseudocylinder pseudocylinder = new CosinePseudocylinder();
        Horizon result = pseudocylinder.new CosineHorizons();
        return result;
    }



    /**
     * Horizon is a graticule outline from HorizonBuilder, projected in place with central meridian
     * zero.
     */
    class CosineHorizons implements Horizon {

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
            boundary = HorizonBuilder.buildHorizons(0.25, 0.1, 89.0, 0.0000000000002);

            // central meridian
            support = support.clone();
            support[2] = 0.0;

            // Only boundary[0] is projected. support[2] must be zero first because the forward
            // transform reads the central meridian from it. It is zeroed in a copy, so the caller's
            // array keeps its own.
            if ( boundary != null )
                // transform generated points
                CosinePseudocylinder.transformPoints(parameters,
                                                     support,
                                                     boundary[0].size,
                                                     boundary[0].coord,
                                                     null,
                                                     null);

            return boundary;
        }
    }

    /**
     * Forward: x = scale * (1 + cos lat) * (lon - meridian) / sqrt(2 + PI) and y = 2 * scale * lat
     * / sqrt(2 + PI). The width multiplier is 2 at the equator and 1 at the poles. Example: scale
     * 1 and lat = PI/2 give y ≈ 1.3855.
     */
    class CosineForward implements CoordinateTransform {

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

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                // latitude must stay in radians until x is computed, since x uses cos(latitude).
                double latitude = points[offset + 1];

                // forward projection
                longitude = PeMath.delta(longitude - meridian);

                // scale longitude
                longitude = scale * (1.0 + Math.cos(latitude)) * longitude / 2.2675080272382260; // 2.2675080272382260 = sqrt(2 + PI)

                // scale latitude
                latitude = 2.0 * scale * latitude / 2.2675080272382260; // 2.2675080272382260 = sqrt(2 + PI)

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
     * Inverse recovers latitude first because the longitude divisor needs its cosine.
     */
    class CosineInverse implements CoordinateTransform {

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

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                double latitude = points[offset + 1];

                // inverse projection
                latitude = 2.2675080272382260 * latitude / (2.0 * scale); // 2.2675080272382260 = sqrt(2 + PI)

                // The divisor scale * (1 + cos lat) is zero only at |lat| = PI. At the poles it
                // equals scale.
                longitude = 2.2675080272382260 * longitude / (scale * (1.0 + Math.cos(latitude)));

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
