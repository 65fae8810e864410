/*
 * Wraps the oblique Mercator projections with a rotation of the plane and projects horizon
 * outlines. ForwardTransform projects and then rotates each pair by the sine and cosine in slots 5
 * and 6. InverseTransform rotates the other way first and then inverts. Without parameter arrays,
 * or with PeObject.debug set, both take them from the calculator HorizonSolverFactory creates and
 * pass the same int and double arrays on.
 */
package com.esri.sde.sdk.pe;

final class ProjectionTransformFactory 
{

	static CoordinateTransform getInverseTransform() {
		return (new ProjectionTransformFactory()).new InverseTransform();
	}

	static CoordinateTransform getForwardTransform() {
		return (new ProjectionTransformFactory()).new ForwardTransform();
	}

	/**
	 * Runs a forward transform over num points of flat in place and returns how many were written.
	 */
	static int transformPoints(double []geoDef, double[] units_per_m, int num, double flat[], int[] eccen_params, double[]proj_params) {
		return (new ProjectionTransformFactory()).new ForwardTransform().transform(geoDef, units_per_m, num, flat, eccen_params, proj_params);
	}
	

	static Horizon getHorizonComputer() {
		return (new ProjectionTransformFactory()).new HorizonComputer();
	}

	class HorizonComputer implements Horizon
	{
		public PeHorizon[] computeHorizons(double geodefv[], double xycoordinates[]) throws PeProjectionException
		{
			// Slot 15 of the caller's array is set to 0 before the horizon is built, so the caller
			// sees that change.
			xycoordinates[15] = 0.0D;
			PeHorizon trimHorizons[] = HorizonBoundaries.buildHorizon(geodefv, xycoordinates);
			if(trimHorizons != null)
			{
				// Only the first horizon is projected, in place, with null parameters so that
				// ForwardTransform derives its own.
				transformPoints(geodefv, xycoordinates, trimHorizons[0].size, trimHorizons[0].coord, null, null);
			}
			return trimHorizons;
		}

		public PeHorizon[] computeHorizons(double x0, double y0, double x1, double y1, double x2, double y2) throws PeProjectionException
		{
			return null;
		}

	}

	class InverseTransform
		implements CoordinateTransform
	{

		public int transform(double geoDef[], double units_per_m[], int num, double flat[], int eccen_params[], double proj_params[])
		{
			boolean debug = PeObject.debug;
			ProjectionParams projParams = null;
			int eccen[] = eccen_params;
			double proj[] = proj_params;
			if(proj_params == null || debug)
			{
				try
				{
					projParams = HorizonSolverFactory.createParamsCalculator().computeParams(geoDef, units_per_m);
				}
				catch(PeProjectionException peprojectionexception) { }
				// An empty int array ends the call with no points transformed.
				if(projParams.intValues.length == 0)
				{
					Object obj = null;
					return 0;
				}
				eccen = projParams.intValues;
				proj = projParams.doubleValues;
			}
			// With sin 1 and cos 0, the forward rotation sends (1,0) to (0,-1), and this loop
			// sends (0,-1) back to (1,0).
			double sinRot = proj[5];
			double cosRot = proj[6];
			// undo the plane rotation before the inverse projection
			for(int count = 0; count < num; count++)
			{
				double x = flat[count * 2 + 0];
				double y = flat[count * 2 + 1];
				double x2 = x * cosRot - y * sinRot;
				double y2 = y * cosRot + x * sinRot;
				flat[count * 2 + 0] = x2;
				flat[count * 2 + 1] = y2;
				if(debug)
				{
					break;
				}
			}

			int ret = ObliqueMercatorTransforms.getInverseProjector().transform(geoDef, units_per_m, num, flat, eccen, proj);
			if(projParams != null)
			{
				Object obj1 = null;
			}
			return ret;
		}
	}

	class ForwardTransform
		implements CoordinateTransform
	{

		public int transform(double geoDef[], double units_per_m[], int num, double flat[], int counts[], double params[])
		{
			boolean debug = PeObject.debug;
			ProjectionParams projParams = null;
			int eccen[] = counts;
			double proj[] = params;
			if(params == null || debug)
			{
				try
				{
					projParams = HorizonSolverFactory.createParamsCalculator().computeParams(geoDef, units_per_m);
				}
				catch(PeProjectionException peprojectionexception) { }
				if(projParams.intValues.length == 0)
				{
					Object obj = null;
					return 0;
				}
				eccen = projParams.intValues;
				proj = projParams.doubleValues;
			}
			// The rotation terms come from proj, not flat, so reading them before the in-place
			// projection is harmless.
			double sinRot = proj[5];
			double cosRot = proj[6];

			int ret = ObliqueMercatorTransforms.getForwardProjector().transform(geoDef, units_per_m, num, flat, eccen, proj);
			if(projParams != null)
			{
				Object obj1 = null;
			}
			// rotate the projected points into the output plane
			for(int count = 0; count < num; count++)
			{
				double x = flat[count * 2 + 0];
				double y = flat[count * 2 + 1];
				double x2 = x * cosRot + y * sinRot;
				double y2 = y * cosRot - x * sinRot;
				flat[count * 2 + 0] = x2;
				flat[count * 2 + 1] = y2;
				if(debug)
				{
					break;
				}
			}

			return ret;
		}

	}

}
