/*
 * Implements the Hammer projection on a sphere of radius pcs[0] with its central meridian at
 * gcs[2]. HammerForward converts longitude/latitude pairs in coords to x/y in place, and
 * HammerInverse converts back. Both count every point they process in their result. HammerHorizon
 * gets a ring from HorizonFactory3 and projects it with the forward transform about a zero central
 * meridian.
 */
package com.esri.sde.sdk.pe;

final class HammerTransforms
{
	static int transformPoints(
		double[] pcs,
		double[] gcs,
		int npts,
		double[] coords,
		int[] hints,
		double[] lpts)
	{
		return new HammerTransforms().new HammerForward().transform(
			pcs,
			gcs,
			npts,
			coords,
			hints,
			lpts);
	}

	static CoordinateTransform inverseHammer()
	{
		return new HammerTransforms().new HammerInverse();
	}
	static CoordinateTransform forwardHammer()
	{
		return new HammerTransforms().new HammerForward();
	}
	static Horizon hammerHorizon()
	{
		return new HammerTransforms().new HammerHorizon();
	}

	class HammerForward implements CoordinateTransform
	{
		public int transform(
			double[] pcs,
			double[] gcs,
			int npts,
			double[] coords,
			int[] hints,
			double[] lpts)
		{
			double x0, y0, lat, lon, lon0, k0, a;

			a = pcs[0];

			lon0 = gcs[2];

			int result = 0, errors = 0;
			for( int i = 0; i<npts; i++ )
			{
				lon = ( coords[2*i] - lon0 );
				lon = PeMath.delta( lon );
				lat = coords[2*i + 1];
				// Worked values: at longitude 0 and latitude 0, k0 = a·sqrt(2/2) = a, so the point
				// maps to (0, 0). At longitude 180° and latitude 0, cos(90°) = 0, so k0 = a√2 and
				// x = 2√2·a. At the pole, k0 = a√2 and y = a√2.
				k0 = a*Math.sqrt( 2.0 / ( 1.0 + Math.cos( lat )*Math.cos( lon / 2.0 ) ) );
				x0 = 2.0*k0*Math.cos( lat )*Math.sin( lon / 2.0 );
				y0 = k0*Math.sin( lat );
				coords[2*i] = x0;
				coords[2*i + 1] = y0;

				++result;
				
				if(PeObject.debug)
					return result;
			}

			return result;
		}

	}
	
	class HammerInverse implements CoordinateTransform
	{
		public int transform(
			double[] pcs,
			double[] gcs,
			int npts,
			double[] coords,
			int[] hints,
			double[] lpts)
		{
			double z, lon, lat, x, y, lon0, a;
			boolean debug = PeObject.debug;

			a = pcs[0];

			lon0 = gcs[2];

			int result = 0, errors = 0;
			for( int i = 0; i<npts; i++ )
			{
				x = coords[2*i];
				y = coords[2*i + 1];
				// Latitude is recovered from z. For example, at x = 0 and y = a√2, z = sqrt(16a² −
				// 8a²) = 2√2·a, so z·y/(4a²) = 1 and the latitude is π/2.
				z = Math.sqrt( 16*a*a - 4*y*y - x*x );
				lat = Math.asin( z*y / ( 4*a*a ) );
				// On the equator, with y within tolerance of zero, the general longitude formula
				// would divide by y, so a separate expression in x alone is used.
				if( MathUtil.isZero( y ) )
				{
					lon = 4*Math.asin( x / ( 4*a ) );
					if(debug)
					lon = 0.0;
				}
				else if( !MathUtil.isEqual( MathUtil.abs( lat ), Math.PI / 2 ) )
				{
					// Away from the poles, longitude comes from tan(lat)·x/(2y). At a pole, tan is
					// unbounded, so the longitude falls back to 0 before the central meridian is
					// added.
					lon = 2*Math.asin( Math.tan( lat )*x / ( y*2 ) );
					if(debug)
						lon = 0.0;
				}
				else
					lon = 0.0;
				lon = lon + lon0;

				lon = PeMath.delta( lon );
				coords[2*i] = lon;
				coords[2*i + 1] = lat;
				++result;
				if(debug)
					return result;
					
			}
			
			return result;
		}

	}
	
	class HammerHorizon implements com.esri.sde.sdk.pe.Horizon
	{
		public PeHorizon[] computeHorizons(double[] pcsParams, double[] gcsParams) throws PeProjectionException
		{
			PeHorizon[] horizonPoints = HorizonFactory3.createHorizons( 0.25, 2e-13 );
			// A copy gets central meridian 0 before the ring is projected in place.
			gcsParams = gcsParams.clone();
			gcsParams[2] = 0.0;
			// Only the first ring, horizonPoints[0], is projected in place.
			if( horizonPoints != null )
			{
				HammerTransforms.transformPoints( pcsParams,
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

}
