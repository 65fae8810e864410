/*
 * Builds one horizon: a longitude band one full turn minus 4e-7 wide, running from latitude -π/2
 * to π/2 and ending just short of the meridian opposite the central one. The factory creates a
 * throwaway HorizonFactory because SingleHorizonSource is an inner class and needs an enclosing
 * instance. computeHorizons reads the central meridian from parameters[2], derives the opposite
 * meridian, and stores the band as two corner points in a single PeHorizon.
 */
package com.esri.sde.sdk.pe;

final class HorizonFactory
{

    static Horizon createHorizonSource()
    {
        return (new HorizonFactory()).new SingleHorizonSource();
    }

    class SingleHorizonSource
        implements Horizon
    {

        /**
         * Always throws; only the array-based overload below produces horizons.
         */
        public PeHorizon[] computeHorizons(double semiMajor, double ellipsoidParam, double centerLongitude, double centerLatitude, double extent, double step)
            throws PeProjectionException
        {
            throw new PeProjectionException(-1, "Method is not implemented.");
        }

        public PeHorizon[] computeHorizons(double ellipsoid[], double parameters[])
            throws PeProjectionException
        {
            boolean debug = PeObject.debug;
            double centralMeridian = parameters[2];
            double halfTurn = 3.1415926535897931D;
            double fullTurn = 6.283185307179586D;
            double tolerance = 2E-007D;
            double west = 0.0D;
            double east = 0.0D;
            int replicate = 0;
            // meridian opposite the central meridian
            double antimeridian = PeMath.delta(centralMeridian);
            // Shifts by half a turn toward zero; for example, a delta result of 0.5 gives 0.5 − π
            // ≈ -2.6416.
            if(antimeridian > 0.0D)
                antimeridian -= halfTurn;
            else
                antimeridian += halfTurn;
            bounds:
            {
                // The 2e-7 tolerance pulls both edges inward. A near-zero opposite meridian takes
                // replicate 2 and the other cases take 3, and each break keeps later cases from
                // overwriting bounds already set.
                if(MathUtil.abs(antimeridian) <= tolerance)
                {
                    west = antimeridian + tolerance;
                    east = (antimeridian + fullTurn) - tolerance;
                    replicate = 2;
                    if(!debug)
                        break bounds;
                }
                // For a negative opposite meridian the band runs east from it: -2.6416 gives west
                // ≈ -2.6416 and east ≈ 3.6416.
                if(antimeridian < 0.0D)
                {
                    west = antimeridian + tolerance;
                    east = (antimeridian + fullTurn) - tolerance;
                    replicate = 3;
                    if(!debug)
                        break bounds;
                }
                // For a positive opposite meridian the band runs west by a full turn: 2.0 gives
                // west ≈ -4.2832 and east ≈ 2.0.
                if(antimeridian > 0.0D)
                {
                    west = (antimeridian - fullTurn) + tolerance;
                    east = antimeridian - tolerance;
                    replicate = 3;
                }
            }
            PeHorizon horizons[] = new PeHorizon[1];
            horizons[0] = new PeHorizon();
            if(horizons[0] != null)
            {
                horizons[0].numPoints = 1;
                horizons[0].kind = 0;
                horizons[0].inclusive = 1;
                horizons[0].replicate = replicate;
                horizons[0].size = 2;
                // coord holds size points as x,y pairs, so size 2 needs four doubles: (west, -π/2)
                // followed by (east, π/2).
                horizons[0].coord = new double[2 * horizons[0].size];
                if(horizons[0].coord != null)
                {
                    horizons[0].coord[0 + 0] = west;
                    horizons[0].coord[0 + 1] = -halfTurn / 2D;
                    horizons[0].coord[2 + 0] = east;
                    horizons[0].coord[2 + 1] = halfTurn / 2D;
                    if(!debug)
                        return horizons;
                }
                horizons = null;
            }
            return horizons;
        }

        SingleHorizonSource()
        {
        }
    }
}
