/*
 * Converts longitude and latitude, given in radians as interleaved pairs, to planar x and y and
 * back, overwriting the points array in place. The forward transform finds an auxiliary angle
 * theta for each point by handing a one-element constant array and a HammerLatitudeEquation to
 * PeMath.findRoot; the inverse gets latitude in closed form from sin(theta). Static factories
 * return forward, inverse, horizon and equation objects, each on a new outer instance. The horizon
 * provider builds an outline and projects it with the forward transform about meridian zero.
 */
package com.esri.sde.sdk.pe;

/** Pseudocylindrical projection that solves
    theta + sin(theta) cos(theta) + 2 sin(theta) = (2 + PI / 2) sin(latitude)
    for an auxiliary angle; x scales with longitude and (1 + cos(theta)), y with sin(theta).
 */
final class HammerPseudocylinder {

    /**
     * Runs the forward transform on the first count pairs of points; the forward transform never
     * reads hints or results.
     */
    static int transformPoints(double[] parameters, double[] support,
                               int count, double[] points,
                               int[] hints, double[] results) {
        HammerPseudocylinder pseudocylinder = new HammerPseudocylinder();
        CoordinateTransform forward = pseudocylinder.new HammerForward();
        int done = forward.transform(parameters, support, count, points, hints, results);
        return done;
    }

    static CoordinateTransform inverseTransform() {
        HammerPseudocylinder pseudocylinder = new HammerPseudocylinder();
        CoordinateTransform result = pseudocylinder.new HammerInverse();
        return result;
    }

    static CoordinateTransform forwardTransform() {
        HammerPseudocylinder pseudocylinder = new HammerPseudocylinder();
        CoordinateTransform result = pseudocylinder.new HammerForward();
        return result;
    }

    static Horizon createHorizonProvider() {
        HammerPseudocylinder pseudocylinder = new HammerPseudocylinder();
        Horizon result = pseudocylinder.new HammerHorizons();
        return result;
    }

    static SeriesEvaluator createLatitudeEquation() {
        HammerPseudocylinder pseudocylinder = new HammerPseudocylinder();
        SeriesEvaluator result = pseudocylinder.new HammerLatitudeEquation();
        return result;
    }



    class HammerLatitudeEquation implements SeriesEvaluator {

        /**
         * Returns the residual of the latitude equation, which is zero when theta solves it; at
         * theta = PI / 2 the first three terms give 1.5707963 + 0 + 2 = 3.5707963, so a pole
         * (support[0] = 3.5707963) gives theta = PI / 2.
         */
        public double evaluate(double theta, double support[]) {
            double sinTheta = Math.sin(theta);
            return theta + (sinTheta * Math.cos(theta)) + (2.0 * sinTheta) - support[0];
        }
    }

    class HammerHorizons implements Horizon {

        public PeHorizon[] computeHorizons(double easting, double northing,
                                       double scale, double rotation,
                                       double falseEasting, double falseNorthing)
        throws PeProjectionException
        {
            // Always returns null; outlines come only from the array-based overload.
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
            // The forward transform reads the central meridian from support[2], so zeroing it in
            // the copy centres the outline on meridian zero while the caller's array keeps its
            // value.
            support[2] = 0.0;

            // Only boundary[0] is projected, and only when buildHorizons returned an array.
            if ( boundary != null )
                // transform generated points
                HammerPseudocylinder.transformPoints(parameters,
                                                     support,
                                                     boundary[0].size,
                                                     boundary[0].coord,
                                                     null,
                                                     null);

            return boundary;
        }
    }

    class HammerForward implements CoordinateTransform {

        /**
         * Reads the scale from parameters[0] and the central meridian from support[2]; points must
         * hold at least 2 * count values.
         */
        public int transform(double[] parameters, // projection parameters
                             double[] support, // projection support
                             int count, // number of points to transform
                             double[] points, // points to transform
                             int hints[], // hint array
                             double[] results) // transformed results
        {
            // Allocated once per call and refilled for each point, because findRoot takes the
            // equation's constant as an array.
            double[] latitudeEquationConstant = new double[1];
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

                // forward projection
                longitude = PeMath.delta(longitude - meridian);

                // The constant uses |latitude| so the root is sought for a non-negative target;
                // latitude 0 gives constant 0, for which theta = 0 is a root.
                latitudeEquationConstant[0] = 3.5707963267948966 * Math.sin(MathUtil.abs(latitude)); // 2 + PI / 2

                double theta = PeMath.findRoot(latitudeEquationConstant, HammerPseudocylinder.createLatitudeEquation());

                // The equation is odd in theta, so negating the root for |latitude| gives the root
                // for a southern latitude.
                theta = MathUtil.copySign(theta, latitude);

                // scale longitude
                longitude = 2.0 * scale * (1.0 + Math.cos(theta)) * longitude / 4.736662856426298; // 4.736662856426298 = sqrt(PI * (4 + PI))
                // scale latitude
                latitude = 2.0 * scale * Math.sin(theta) * 0.6632502140885012; // 0.6632502140885012 = sqrt(PI / (4 + PI))

                // save output
                points[offset + 0] = longitude;
                points[offset + 1] = latitude;

                done++;

                // With PeObject.debug set the loop stops after one point, so done is 1 rather than
                // count.
                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

    class HammerInverse implements CoordinateTransform {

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

                // rescale: 2.6723758443732786 = sqrt(4 + PI), 1.772453850905516 = sqrt(PI)
                latitude = 2.6723758443732786 * latitude / (2.0 * scale * 1.772453850905516);

                // After the rescale, latitude holds sin(theta), the reverse of the forward step y
                // = 2 * scale * sin(theta) * sqrt(PI / (4 + PI)).
                double theta;
                // Values just past plus or minus 1 are clamped so asin does not return NaN; arg
                // then stands for sin(theta) below.
                double arg = MathUtil.abs(latitude) <= 1.0 ? latitude : (latitude > 0.0 ? 1.0 : -1.0);
                theta = Math.asin(arg);
                double cosTheta = Math.cos(theta);
                // Rebuilds sin(latitude) from the left side of the latitude equation; arg = 1
                // gives theta = PI / 2, cos 0, and ratio = (1.5707963 + 0 + 2) / 3.5707963 = 1, so
                // latitude = PI / 2.
                double ratio = (theta + (arg * cosTheta) + (2.0 * arg)) / 3.5707963267948966;
                latitude = Math.asin(MathUtil.abs(ratio) <= 1.0 ? ratio : (ratio > 0.0 ? 1.0 : -1.0));

                // inverse projection
                longitude = (4.736662856426298 * longitude) / (2.0 * scale * (1.0 + cosTheta));

                points[offset + 1] = latitude;
                // Adds back the central meridian subtracted in the forward transform and passes
                // the sum through PeMath.delta, as the forward transform does.
                points[offset + 0] = PeMath.delta(longitude + meridian);

                done++;

                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

}
