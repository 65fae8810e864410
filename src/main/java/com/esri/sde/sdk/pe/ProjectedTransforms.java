/*
 * Wraps the transforms returned by ObliqueMercatorTransforms with a planar rotation and a vertical
 * offset. ProjectedForward runs the forward projector, then subtracts dy from y and rotates by the
 * angle whose cosine and sine are lpts[5] and lpts[6]. ProjectedInverse applies the opposite
 * rotation and adds dy before running the inverse projector, which exactly undoes the forward
 * step. When lpts is null, both compute hints and lpts from HorizonSolverFactory's parameter
 * calculator and hand them on. If that computation fails or yields no int values, they return 0
 * with coords untouched. ProjectedHorizon builds a ring through HorizonBoundaries and projects it.
 */
package com.esri.sde.sdk.pe;

final class ProjectedTransforms
{
	/**
	 * Runs the forward transform on npts point pairs in coords.
	 */
	static int transformPoints(
		double[] pcsParams,
		double[] gcsParams,
		int npts,
		double[] coords,
		int[] hints,
		double[] lpts)
	
	{		
		return new ProjectedTransforms().new ProjectedForward().transform( pcsParams,
																		gcsParams,
																		npts,
																		coords,
																		hints,
																		lpts );
	}
	
	static CoordinateTransform inverseProjected()
	{
		return new ProjectedTransforms().new ProjectedInverse();
	}
	static CoordinateTransform forwardProjected()
	{
		return new ProjectedTransforms().new ProjectedForward();
	}
	static Horizon projectedHorizon()
	{
		return new ProjectedTransforms().new ProjectedHorizon();
	}

	class ProjectedInverse implements CoordinateTransform
	{
		public int transform(
			double[] pcsParams,
			double[] gcsParams,
			int npts,
			double[] coords,
			int[] hints,
			double[] lpts)
		{
			int result = 0;
			boolean debug = PeObject.debug;
			double x, y, xt, yt, cos_theta0, sin_theta0, dy;

			ProjectionParams hasGrid = null;

			// A supplied lpts must have at least eight entries: cosine at 5, sine at 6 and dy at
			// 7.
			if( lpts != null )
			{
				cos_theta0 = lpts[5];
				sin_theta0 = lpts[6];
				dy = lpts[7];
			}
			else
			{
				try
				{
				hasGrid = HorizonSolverFactory.createParamsCalculator().computeParams( pcsParams,
						gcsParams );
				result = hasGrid.intValues.length; //A convenient check
			}
			catch( PeProjectionException pe )
			{
				result = 0;
			}
			if( result == 0 )
					return 0;

			// The computed arrays replace the local hints and lpts, so the inverse projector below
			// receives them too.
			hints = hasGrid.intValues;
			lpts = hasGrid.doubleValues;

			cos_theta0 = lpts[5];
			sin_theta0 = lpts[6];
			dy = lpts[7];
		}

			for( int i = 0; i<npts; i++ )
			{
				x = coords[2*i + 0];
				y = coords[2*i + 1];
				// This undoes the forward rotation. With cos = 1 and sin = 0, for example, forward
				// maps (x, y) to (y − dy, −x), and these lines turn that back into (x, y).
				xt = x * sin_theta0 - y * cos_theta0;
				yt = y * sin_theta0 + x * cos_theta0 + dy;
				coords[2*i + 0] = xt;
				coords[2*i + 1] = yt;
				
				if(debug)
					break;
			}

			// The returned count is the inverse projector's count. The rotation loop itself counts
			// nothing.
			result = ObliqueMercatorTransforms.getInverseProjector().transform( pcsParams,
																			gcsParams,
																			npts,
																			coords,
																			hints,
																			lpts );
			if( hasGrid != null )
				hasGrid = null;

			return result;

		}

	}

	class ProjectedForward implements CoordinateTransform
	{
		public int transform(
			double[] pcsParams,
			double[] gcsParams,
			int npts,
			double[] coords,
			int[] hints,
			double[] lpts)
		{			
			int result = 0;
			boolean debug = PeObject.debug;
			double x, y, xt, yt, cos_theta0, sin_theta0, dy;

			if( lpts != null )
			{
				cos_theta0 = lpts[5];
				sin_theta0 = lpts[6];
				dy = lpts[7];
			}
			else
			{
				ProjectionParams hasGrid = null;

				try
				{
					hasGrid = HorizonSolverFactory.createParamsCalculator().computeParams(pcsParams,
							gcsParams);
					result = hasGrid.intValues.length; //A convenient check
				} catch (PeProjectionException pe)
				{
					result = 0;
				}
				if (result == 0)
					return 0;

				hints = hasGrid.intValues;
				lpts = hasGrid.doubleValues;
				hasGrid = null;

				cos_theta0 = lpts[5];
				sin_theta0 = lpts[6];
				dy = lpts[7];
			}

			// Projection happens before rotation here, the reverse of the order used by the
			// inverse, so the two steps compose into exact inverses.
			result = ObliqueMercatorTransforms.getForwardProjector().transform( pcsParams,
																			gcsParams,
																			npts,
																			coords,
																			hints,
																			lpts );

			// Every pair is rotated, whatever count the projector returned.
			for( int i = 0; i<npts; i++ )
			{
				x = coords[2*i + 0];
				y = coords[2*i + 1] - dy;
				xt = x*sin_theta0 + y*cos_theta0;
				yt = y*sin_theta0 - x*cos_theta0;
				coords[2*i + 0] = xt;
				coords[2*i + 1] = yt;
			
				if(debug)
					break;
			}
			return result;
		}
	}

	class ProjectedHorizon implements com.esri.sde.sdk.pe.Horizon
	{

		public PeHorizon[] computeHorizons(double axis,
								   double start,
								   double lon0,
								   double lat0,
								   double maxSize,
								   double step_size) throws PeProjectionException
		{
			return null;
		}

		public PeHorizon[] computeHorizons(double[] pcsParams, double[] gcsParams) throws PeProjectionException
		{
			PeHorizon[] boundaryHorizon = null;
			// This writes into the caller's array. A zero at index 15 makes HorizonBoundaries use
			// HorizonSolverFactory.
			gcsParams[15] = 0.0;
			boundaryHorizon = HorizonBoundaries.buildHorizon(pcsParams, gcsParams);
			if (boundaryHorizon != null)
			{
				// Null hints and lpts make the forward transform compute its own rotation
				// parameters before projecting the ring in place.
				ProjectedTransforms.transformPoints( pcsParams,
												gcsParams,
												boundaryHorizon[0].size,
												boundaryHorizon[0].coord,
												null,
												null);
			}
			
			return boundaryHorizon;
		}
	}
}
