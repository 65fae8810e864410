/*
 * Provides a forward and an inverse transform that scale longitude by a*cos(inParams[3]) and
 * latitude by a, plus a horizon source giving the matching projected bounds. Both transforms work
 * in place on interleaved coordinate pairs in ioCoordArray and wrap longitude with PeMath.delta.
 * Each stops after one point when PeObject.debug is set.
 */
package com.esri.sde.sdk.pe;

final class ScaleTransforms
{
    static CoordinateTransform createInverseScale()
    {

        return (new ScaleTransforms()).new InverseScaleTransform();
    }

    /**
     * Solves x = a cos(phi_1)*dlam and y = a*phi for the angles. For example, a = 1 and
     * inParams[3] = π/3 give a_cos_phi = 0.5, so x = 0.5 becomes a 1-radian offset added to lam_0.
     */
    class InverseScaleTransform implements CoordinateTransform
    {

        public int
        transform(
                final double[]      inEllipsoid,
                final double[]      inParams,
                final int           inNumCoords,
                final double[]      ioCoordArray,
                final int[]         inPartArray,
                final double[]      ioParamsArray
                )
        {

            //
            // Unpack projection parameters
            //

            final double    a         =        inEllipsoid[0];
            final double    lam_0     =        inParams[2];
            // Computed once from inParams[3] rather than each point's latitude, so every point
            // shares one x scale.
            final double    a_cos_phi =        a*Math.cos(inParams[3]);

            int out_point_count = 0;

            // Grid scale

            for (int i=0; i<inNumCoords; i++) {

                final int j = i<<1;

                final double lam,phi,x;

                    x = ioCoordArray[j  ];

                phi = ioCoordArray[j+1] / a;        // no rect conv
                lam = x/a_cos_phi;

                ioCoordArray[j+1]   = phi;
                ioCoordArray[j  ]   = PeMath.delta(lam+lam_0);

                out_point_count++;

                // The debug flag limits the run to the first point, so the return value is then at
                // most 1.
                if (PeObject.debug) {

                    break;
                }
            }

            return out_point_count;
        }
    }

    static CoordinateTransform createForwardScale()
    {

        return (new ScaleTransforms()).new ForwardScaleTransform();
    }

    /**
     * Computes x = a cos(inParams[3]) times the wrapped (lam - lam_0), and y = a*phi. For example,
     * a = 2, an offset of 0.5 and a cosine of 0.5 give x = 0.5.
     */
    class ForwardScaleTransform implements CoordinateTransform
    {

        public int
        transform(
                final double[]      inEllipsoid,
                final double[]      inParams,
                final int           inNumCoords,
                final double[]      ioCoordArray,
                final int[]         inPartArray,
                final double[]      ioParamsArray
                )
        {

            //
            // Unpack projection parameters
            //

            final double    a         =        inEllipsoid[0];
            final double    lam_0     =        inParams[2];

            final double    a_cos_phi =        a*Math.cos(inParams[3]);

            int out_point_count = 0;

            // Grid scale

            for (int i=0; i<inNumCoords; i++) {

                final int j = i<<1;

                final double phi = ioCoordArray[j+1];

                final double x = a_cos_phi*PeMath.delta(ioCoordArray[j  ]-lam_0);
                final double y = a*phi; // no rect conv

                ioCoordArray[j  ] = x;
                ioCoordArray[j+1] = y;

                out_point_count++;

                if (PeObject.debug) {

                    break;
                }
            }

            return out_point_count;
        }
    }


    static Horizon createEquatorHorizonSource()
    {

        return (new ScaleTransforms()).new EquatorHorizonSource();
    }

    /**
     * Returns one horizon of two points, (-cπ, -aπ/2) and (cπ, aπ/2), which bound the forward
     * transform's output for longitudes within ±π and latitudes within ±π/2.
     */
    class EquatorHorizonSource implements Horizon
    {

        public PeHorizon[]
                computeHorizons(
                        final double min_lam,
                        final double min_phi,
                        final double max_lam,
                        final double max_phi,
                        final double lam_0,
                        final double phi_0)
                        throws PeProjectionException
        {

            return null;
        }

        public PeHorizon[]
                computeHorizons(
                        final double[]  inEllipsoid,
                        final double[]  inParams
                ) throws PeProjectionException
        {
            PeHorizon horizons[] = null;
            PeHorizon horizon    = null;

            //
            // PERFORM THE HORIZON OPERATION.
            //

            final double a          = inEllipsoid[0];
            final double phi_1      = inParams[3];
            // c equals the forward transform's a_cos_phi, so a longitude offset of ±π maps to
            // ±c·π.
            final double c          = a*Math.cos(phi_1);

            // Alloc array and structure.

            horizons = new PeHorizon[1];

            if (horizons == null) {

                return horizons;
            }

            horizon = horizons[0] = new PeHorizon();

            horizon.numPoints  = 1;
            horizon.kind       = 0;
            horizon.inclusive  = 1;
            horizon.replicate  = 0;
            horizon.size       = 2;
            // Two points of two doubles each give four coordinates.
            horizon.coord      = new double[horizon.size*2];

            if (horizon.coord == null) {

                horizons = null;

                return horizons;
            }

            // The 1.0e-6 inset pulls both x values just inside ±c·π, while the y values sit
            // exactly at ±a·π/2.
            horizon.coord[0] =  c * -Math.PI   + 1.0e-6;
            horizon.coord[1] =  a * -Math.PI/2 ;
            horizon.coord[2] =  c *  Math.PI   - 1.0e-6;
            horizon.coord[3] =  a *  Math.PI/2 ;

            // With PeObject.debug set, the built horizon is discarded and null is returned.
            if (PeObject.debug == false) {

                return horizons;
            }

            horizons = null;

            return horizons;
        }
    }
}
