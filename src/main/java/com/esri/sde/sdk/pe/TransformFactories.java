/*
 * Scales and offsets points stored as interleaved x,y pairs, and builds one fixed rectangular
 * horizon. ForwardMapper subtracts inParams[2] from x, wraps it with PeMath.delta, then multiplies
 * both coordinates by p_params[0]. InverseMapper reverses those steps in the opposite order: it
 * divides by the scale, then adds the offset back before delta. Both rewrite coord in place and
 * return the number of pairs handled. Each factory call makes a new outer instance, so the
 * returned objects share no state.
 */
package com.esri.sde.sdk.pe;

final class TransformFactories
{
    static CoordinateTransform inverseMapper()  { return (new TransformFactories()).new InverseMapper(); }
    static CoordinateTransform forwardMapper()  { return (new TransformFactories()).new ForwardMapper(); }
    static Horizon horizonSampler()     { return (new TransformFactories()).new HorizonSampler();}

    class InverseMapper implements CoordinateTransform
    {
        /* (non-Javadoc)
         * @see com.esri.sde.sdk.pe.CoordinateTransform#transform(double[], double[], int, double[], int[], double[])
         */
        public int transform( double p_params[], double inParams[], int count, double coord[],
                int magnitude[], double z[] )
        {
            // The scale is a divisor here, so a scale of 0.0 turns each coordinate into an
            // infinity or NaN under Java double division.
            double scale = p_params[0];
            double rFalseNorthing = inParams[2];
            int status = 0;
            int n = 0;
            // Point i sits at coord[2i] and coord[2i+1], so coord needs at least 2*count entries;
            // a count of 3 touches indexes 0 to 5.
            for( int i = 0; i < count; i++, n += 2 )
            {
                double x;
                double y;
                x = coord[n + 0];
                y = coord[n + 1];
                // With scale 2, offset 1 and x 10: x becomes 5, and coord[n] gets delta(6).
                x /= scale;
                y /= scale;
                coord[n + 1] = y;
                coord[n + 0] = PeMath.delta(x + rFalseNorthing);
                status++;
                if( PeObject.debug) { break; }
            }
            return status;
        }
    }
    class HorizonSampler implements Horizon
    {
        /*
        * implements Horizon
        */
         public PeHorizon[] computeHorizons( double minX, double minY, double maxX, double maxY,
                 double xInterval, double yInterval ) throws PeProjectionException
        {
            PeHorizon horizon[] = null;
            return horizon;
        }
        /*
        * implements Horizon
        */
        public PeHorizon[] computeHorizons( double x[], double y[] ) throws PeProjectionException
        {
            PeHorizon horizon[] = null;
            // Only x[0] is read, and it scales both sides of the box.
            double lineEnd = x[0];
            horizon = new PeHorizon[1];
            if( horizon != null )
            {
                horizon[0] = new PeHorizon();
                horizon[0].numPoints = 1;
                horizon[0].kind = 0;
                horizon[0].inclusive = 1;
                horizon[0].replicate = 0;
                horizon[0].size = 2;
                // Size 2 gives two corner points, stored as four doubles: xmin, ymin, xmax, ymax.
                horizon[0].coord = new double[horizon[0].size * 2];
                if( horizon[0].coord != null )
                {
                    // With lineEnd 1, x runs from -π+1e-6 to π-1e-6 and y from -π/2 to π/2.
                    horizon[0].coord[0] = (-Math.PI * lineEnd) + .000001;
                    horizon[0].coord[1] = (-Math.PI / 2) * lineEnd;
                    horizon[0].coord[2] = (Math.PI * lineEnd) - .000001;
                    horizon[0].coord[3] = (Math.PI / 2) * lineEnd;
                    if( PeObject.debug ) { horizon = null; }
                }
                else
                {
                    horizon = null;
                }
            }
            return horizon;
        }
    }

    class ForwardMapper implements CoordinateTransform
    {
        /* (non-Javadoc)
         * @see com.esri.sde.sdk.pe.CoordinateTransform#transform(double[], double[], int, double[], int[], double[])
         */
         public int transform( double p_params[], double inParams[], int count, double coord[],
                 int magnitude[], double z[] )
        {
            double scale = p_params[0];
            double rFalseNorthing = inParams[2];
            int status = 0;
            int n = 0;
            for( int i = 0; i < count; i++, n += 2 )
            {
                double x;
                double y;
                y = coord[n + 1];
                // This is the inverse example run backwards: with x 6, offset 1 and scale 2,
                // delta(5) times 2 gives 10.
                x = PeMath.delta(coord[n + 0] - rFalseNorthing);
                x *= scale;
                y *= scale;
                coord[n + 0] = x;
                coord[n + 1] = y;
                status++;
                if( PeObject.debug) { break; }
            }
            return status;
        }
    }
}
