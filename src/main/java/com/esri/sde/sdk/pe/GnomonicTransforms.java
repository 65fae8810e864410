/*
 * Implements the spherical gnomonic projection on a sphere of radius pcsParams[0], centred at
 * longitude gcsParams[10] and latitude gcsParams[11]. GnomonicForward turns longitude/latitude
 * pairs in coords into x/y in place, and GnomonicInverse turns x/y back. Both accept the cosine
 * and sine of the centre latitude precomputed in lpts[0..1], which is the order RotationParams
 * produces them in. The horizon classes request a ring with a 75-degree limit, converted to
 * radians, and a 0.25 step. GnomonicHorizonLine projects the first ring through transformPoints,
 * while GnomonicHorizonSimple returns the solver's output as it is.
 */
package com.esri.sde.sdk.pe;

final class GnomonicTransforms
{

	/**
	 * A static shortcut that runs a new GnomonicForward on the points. GnomonicHorizonLine uses it
	 * to project its ring with null hints and lpts.
	 */
	static int transformPoints(
		double[] pcsParams,
		double[] gcsParams,
		int npts,
		double[] coords,
		int[] hints,
		double[] lpts)
		throws PeProjectionException
	{
		return new GnomonicTransforms().new GnomonicForward().transform( pcsParams,
																		gcsParams,
																		npts,
																		coords,
																		hints,
																		lpts );
	}

	static CoordinateTransform inverseGnomonic()
	{
		return new GnomonicTransforms().new GnomonicInverse();
	}

	static CoordinateTransform forwardGnomonic()
	{
		return new GnomonicTransforms().new GnomonicForward();
	}

	static Horizon gnomonicHorizon()
	{
		return new GnomonicTransforms().new GnomonicHorizonSimple();
	}

	static Horizon gnomonicHorizonLine()
	{
		return new GnomonicTransforms().new GnomonicHorizonLine();
	}

	static ProjectionParamsSource rotationParams()
	{
		return new GnomonicTransforms().new RotationParams();
	}

	class GnomonicInverse implements CoordinateTransform
	{
		public int transform(
			double[] pcsParams,
			double[] gcsParams,
			int npts,
			double[] coords,
			int[] hints,
			double[] lpts)
		{
			double lon, lat, rho, x, y;
			boolean debug = PeObject.debug;

			double r = pcsParams[0];
			double lambda0 = gcsParams[10];
			double theta0 = gcsParams[11];

			double cos_theta0, sin_theta0;
			// When lpts is supplied, it must hold the cosine and then the sine of the centre
			// latitude. Otherwise both are computed from gcsParams[11] on each call.
			if( lpts != null )
			{
				cos_theta0 = lpts[0];
				sin_theta0 = lpts[1];
				if( debug )
				{
					cos_theta0 = Math.cos( theta0 );
					sin_theta0 = Math.sin( theta0 );
				}
			}
			else
			{
				cos_theta0 = Math.cos( theta0 );
				sin_theta0 = Math.sin( theta0 );
			}

			int result = 0, errors = 0;
			for( int i = 0; i<npts; i++ )
			{
				x = coords[2*i];
				y = coords[2*i + 1];

				// rho is the planar distance of the point from the projection centre at the
				// origin.
				rho = Math.sqrt( x*x + y*y );
				point:
				{
					// The general formulas divide by rho, so a point at the origin, within
					// MathUtil tolerance, maps straight to the centre (lambda0, theta0).
					if( MathUtil.isZero( rho ) )
					{
						// the projection center
						lon = lambda0;
						lat = theta0;
						++result;
						if( !debug )
							break point;
					}
					// c is the angular distance from the centre. For example, rho = r gives c =
					// atan(1) = π/4. For a finite rho, atan lies in [0, π/2), so its cosine is
					// positive. A NaN coordinate fails the test and produces a NaN pair.
					double c = Math.atan( rho / r );
					double cc = Math.cos( c );
					if( cc > 0.0 )
					{
						double cs = Math.sin( c );

						lon = lambda0
							  + Math.atan2(
								x*cs,
								rho*cos_theta0*cc - y*sin_theta0*cs );
						lat = Math.asin( cc*sin_theta0 + y*cs*cos_theta0 / rho );
						++result;
						if(debug)
						{
							lon = Double.NaN;
							lat = Double.NaN;
						}
					}
					else
					{
						lon = Double.NaN;
						lat = Double.NaN;
					}
				}
				// The longitude is normalised by PeMath.delta. Points that cannot be inverted are
				// written as NaN but are not counted in result.
				coords[2*i] = PeMath.delta( lon );
				coords[2*i + 1] = lat;

				if(debug)
					break;
			}

			return result;
		}
	}

	class GnomonicForward implements CoordinateTransform
	{
		public int transform(
			double[] pcsParams,
			double[] gcsParams,
			int npts,
			double[] coords,
			int[] hints,
			double[] lpts)
		{
			double lon, lat, x, y, c, cs;
			boolean debug = PeObject.debug;

			double r = pcsParams[0];
			double lambda0 = gcsParams[10];
			double theta0 = gcsParams[11];

			double cos_theta0, sin_theta0;
			if( lpts != null )
			{
				cos_theta0 = lpts[0];
				sin_theta0 = lpts[1];
				if( debug )
				{
					cos_theta0 = Math.cos( theta0 );
					sin_theta0 = Math.sin( theta0 );
				}
			}
			else
			{
				cos_theta0 = Math.cos( theta0 );
				sin_theta0 = Math.sin( theta0 );
			}

			int result = 0, errors = 0;
			for( int i = 0; i<npts; i++ )
			{
				// Longitude is taken relative to the centre and normalised before use.
				lon = PeMath.delta( coords[2*i] - lambda0 );
				lat = coords[2*i + 1];
				cs = Math.cos( lat ) * Math.cos( lon );
				// cs is the cosine of the angular distance from the centre. A point 90 degrees or
				// more away gives cs ≤ 0 and becomes NaN, as does a cs within tolerance of zero.
				// For example, with the centre at (0, 0), the point at longitude 90°, latitude 0
				// gives cs = 0.
				cs = sin_theta0 * Math.sin( lat ) + cos_theta0 * cs;
				if( ( MathUtil.isZero( cs ) ) || ( !( cs > 0.0 ) ) )
				{
					x = Double.NaN;
					y = Double.NaN;
				}
				else
				{
					// Worked case, with the centre at (0, 0) and the point at longitude 45°,
					// latitude 0: cs = 0.7071 and c = 1.414r. That gives x = 1.414r × 0.7071 = r
					// and y = 0, which is r·tan 45°.
					c = r / cs;
					x = c * Math.cos( lat ) * Math.sin( lon );
					y = c
						* ( cos_theta0 * Math.sin( lat ) - sin_theta0
							* Math.cos( lon ) * Math.cos( lat ) );
					++result;
					if(debug)
					{
						x = Double.NaN;
						y = Double.NaN;
					}
				}
				coords[2*i] = x;
				coords[2*i + 1] = y;

				if(debug)
					break;
			}
			
			return result;
		}
	}

	class RotationParams implements ProjectionParamsSource
	{
		public ProjectionParams computeParams(double[] pcsParams, double[] gcsParams)
		{
			// The cosine and sine of the centre latitude go in doubleValues[0] and [1]. The
			// transforms read them back from lpts in that order.
			ProjectionParams out = new ProjectionParams(); 
			double theta0 = gcsParams[11];
			out.intValues = new int[2];
			out.doubleValues = new double[2];
			out.intValues[0] = 2;
			out.intValues[1] = 2;
			out.doubleValues[0] = Math.cos( theta0 );
			out.doubleValues[1] = Math.sin( theta0 );
			return out;
		}
	}

	class GnomonicHorizonLine implements com.esri.sde.sdk.pe.Horizon
	{
		public PeHorizon[] computeHorizons(double[] pcsParams, double[] gcsParams) throws PeProjectionException
		{
			double r = pcsParams[0];
			PeHorizon[] horizonPoints;

			// The ring returned here is projected in place, but only horizonPoints[0], using its
			// size as the point count. A null result is passed on unchanged.
			horizonPoints = HorizonBuilder2.buildHorizons(r,
														0.0,
														gcsParams[10],
														gcsParams[11],
														75.0*0.017453292519943295,
														0.25 );

			if( horizonPoints != null )
			{
				GnomonicTransforms.transformPoints( pcsParams,
													gcsParams,
													horizonPoints[0].size,
													horizonPoints[0].coord,
													null,
													null );
			}

			return horizonPoints;

		}

		public PeHorizon[] computeHorizons(double axis,
								   double start,
								   double lon0,
								   double lat0,
								   double maxSize,
								   double step_size) throws PeProjectionException
		{
			return null;
		}
	}

	class GnomonicHorizonSimple implements com.esri.sde.sdk.pe.Horizon
	{
		public PeHorizon[] computeHorizons(double[] pcsParams, double[] gcsParams) throws PeProjectionException
		{
			PeHorizon[] result = null;
			double r = pcsParams[0];

			// The solver's horizons are returned without running the forward transform on them.
			result = HorizonGenerator.createSolver().computeHorizons( r,
																	0.0,
																	gcsParams[10],
																	gcsParams[11],
																	75.0*0.017453292519943295,
																	0.25 );
			return result;
		}

		public PeHorizon[] computeHorizons(double al,
								   double alt,
								   double lon0,
								   double lat0,
								   double maxSize,
								   double step_size) throws PeProjectionException
		{
			return null;
		}
	}
}
