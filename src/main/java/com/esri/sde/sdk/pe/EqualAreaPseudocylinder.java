package com.esri.sde.sdk.pe;

/** Pseudocylindrical projection: x scales with longitude and (1 - |latitude| / PI),
    y scales with latitude.
 */
final class EqualAreaPseudocylinder {

    /**
     * Forward-projects the first count lon/lat pairs of points in place and returns how many pairs
     * were written. hints and results are passed through unchanged.
     */
    static int transformPoints(double[] parameters, double[] support,
                               int count, double[] points,
                               int[] hints, double[] results) {
        EqualAreaPseudocylinder pseudocylinder = new EqualAreaPseudocylinder();
        CoordinateTransform forward = pseudocylinder.new EqualAreaForward();
        int done = forward.transform(parameters, support, count, points, hints, results);
        return done;
    }

    static CoordinateTransform inverseTransform() {
        EqualAreaPseudocylinder pseudocylinder = new EqualAreaPseudocylinder();
        CoordinateTransform result = pseudocylinder.new EqualAreaInverse();
        return result;
    }

    static CoordinateTransform forwardTransform() {
        EqualAreaPseudocylinder pseudocylinder = new EqualAreaPseudocylinder();
        CoordinateTransform result = pseudocylinder.new EqualAreaForward();
        return result;
    }

    static Horizon createHorizonProvider() {
        EqualAreaPseudocylinder pseudocylinder = new EqualAreaPseudocylinder();
        Horizon result = pseudocylinder.new EqualAreaHorizons();
        return result;
    }



    /**
     * Horizon is one closed ring around the whole graticule, given in radians and then projected
     * in place with central meridian zero.
     */
    class EqualAreaHorizons implements Horizon {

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

                // One ring of size points, stored as interleaved lon/lat pairs, so coord holds
                // size * 2 = 14 doubles. The last pair repeats the first to close the ring.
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

                    // Each side edge passes through latitude 0, so it is stored as two segments.
                    boundary[0].coord[2] = -3.1415926535895933; // 180.0 W
                    boundary[0].coord[3] = 0.0; // 0

                    boundary[0].coord[4] = -3.1415926535895933; // 180.0 W
                    boundary[0].coord[5] = 1.5707963267948966; // 90.0 N

                    boundary[0].coord[6] = 3.1415926535895933; // 180.0 E
                    boundary[0].coord[7] = 1.5707963267948966; // 90.0 N

                    // Indices 9 and 8 are set out of order. Only the final contents matter:
                    // coord[8] is the longitude and coord[9] the latitude.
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

                    // support[2] has to be zeroed before this call because the forward transform
                    // reads the central meridian from it. It is zeroed in a copy, so the caller's
                    // support array keeps its own value.
                    EqualAreaPseudocylinder.transformPoints(parameters,
                                                            support,
                                                            boundary[0].size,
                                                            boundary[0].coord,
                                                            null,
                                                            null);

                    // In debug mode the forward loop stops after one point, so the partly
                    // projected ring is discarded and null is returned.
                    if ( PeObject.debug )
                        boundary = null;

                } else
                    boundary = null;
            }

            return boundary;
        }
    }


    /**
     * Forward: x = factor * (lon - meridian) * (1 - |lat| / PI) and y = factor * lat. Example: at
     * lat = PI/2 the width multiplier is 0.5, so the pole line is half as long as the equator.
     */
    class EqualAreaForward implements CoordinateTransform {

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
            double factor = scale * 0.9213177319235613;

            // Each output pair overwrites its input pair in points. results is not written.
            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                double latitude = points[offset + 1];

                // forward projection, scaled
                longitude = factor * PeMath.delta(longitude - meridian) * (1.0 - MathUtil.abs(latitude) / Math.PI);
                // Latitude is scaled only after its raw value has been used for x, so this order
                // must stay.
                latitude *= factor;

                // save output
                points[offset + 0] = longitude;
                points[offset + 1] = latitude;

                done++;

                // In debug mode only the first pair is projected, and done returns 1 (0 when count
                // is 0).
                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

    /**
     * Inverse: y is unscaled first because the x divisor depends on the recovered latitude.
     */
    class EqualAreaInverse implements CoordinateTransform {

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
            double factor = scale * 0.9213177319235613;

            for ( ; index < count; index++) {

                // offset into input coordinate array
                int offset = 2 * index;

                // input coordinates
                double longitude = points[offset + 0];
                // The divisor factor * (1 - |lat| / PI) is zero only at |lat| = PI. For latitudes
                // in [-PI/2, PI/2] it stays at least half of factor.
                double latitude = points[offset + 1];

                // undo scaling
                latitude /= factor;

                // inverse projection
                longitude /= factor * (1.0 - MathUtil.abs(latitude) / Math.PI);

                // save output
                points[offset + 0] = PeMath.delta(longitude + meridian);
                points[offset + 1] = latitude;

                done++;

                if ( PeObject.debug )
                    break;
            }

            return done;
        }
    }

}
