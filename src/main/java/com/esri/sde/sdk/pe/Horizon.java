package com.esri.sde.sdk.pe;

//
//      Horizon
//
/**
 *  Gives the horizons (valid regions) of a projection, as PeHorizon polygons in radians.
 */
interface
Horizon
{
	/**
	 * A circle of angular radius limit about (lon0, lat0) on the spheroid (a, es), traced in
	 * steps of stepDeg degrees.
	 */
	public
    PeHorizon[] computeHorizons(double a, double es, double lon0, double lat0,
                                double limit, double stepDeg)
        throws PeProjectionException;

	/**
	 * The horizons for the spheroid {a, e²} and the 16 projection parameters.
	 */
	public
    PeHorizon[] computeHorizons(double []spheroid, double []paramArray)
        throws PeProjectionException;
}
