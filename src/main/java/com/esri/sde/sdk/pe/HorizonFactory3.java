package com.esri.sde.sdk.pe;

final class HorizonFactory3
{
	/**
	 * stepDegrees is the step between points in degrees. edgeInset is the inset from +/-PI in
	 * radians.
	 */
	static PeHorizon[] createHorizons(double stepDegrees, double edgeInset) throws PeProjectionException
	{
		return new HorizonFactory3().new EdgeHorizonBuilder().buildHorizons(stepDegrees, edgeInset);
	}
	
	class EdgeHorizonBuilder implements Horizon
	{	
		public PeHorizon[] buildHorizons(double stepDegrees, double edgeInset) throws PeProjectionException
		{
			//builds a closed horizon up the meridian -PI + edgeInset and back down the meridian
			//PI - edgeInset, using steps of stepDegrees degrees and 0.1 degree steps near the poles
			boolean debug = PeObject.debug;
			double degToRad = 0.017453292519943295D;
			double lat = 0.0D;
			// The ring holds 1 + 10 + n + 9 + 1 points going up and 10 + n + 9 + 1 coming down, so
			// pointCount = 2n + 41 with n = round(178/stepDegrees). Example: stepDegrees = 0.25 gives
			// n = 712 and pointCount = 1465.
			int pointCount = (int)(178.0D / stepDegrees + 0.5D) * 2 + 41;
	
			PeHorizon[] horizons = new PeHorizon[1];
			horizons[0] = new PeHorizon();
			
			if (horizons[0] != null)
			{
				horizons[0].kind = 1;
				horizons[0].numPoints = 1;
				horizons[0].inclusive = 1;
				horizons[0].replicate = 0;
				horizons[0].size = pointCount;
				horizons[0].coord = new double[horizons[0].size * 2];
				
				if (horizons[0].coord != null)
				{
					// The ring starts and ends at (0, -PI/2), so it is closed.
					horizons[0].coord[0] = 0.0D;
					horizons[0].coord[1] = -(Math.PI / 2.0D);
	
					double fineStep = degToRad * 0.1D;
					int fineSteps = 10;
					int westFine1 = 1;
					int westIndex = 1;
					while (westFine1 <= fineSteps)
					{
						lat = -(Math.PI / 2.0D) + westFine1 * fineStep;
						horizons[0].coord[westIndex * 2 + 0] = -Math.PI + edgeInset;
						horizons[0].coord[westIndex * 2 + 1] = lat;
						westFine1++;
						westIndex++;
						if (debug)
						{
							break;
						}
					}
	
					int coarseSteps = (int)(178.0D / stepDegrees + 0.5D);
					double start = lat;
					int westCoarse = 1;
					while (westCoarse <= coarseSteps)
					{
						// If 178/stepDegrees is not whole, the step is spread evenly so that this leg
						// still ends at 89 degrees. The 0.1 degree leg then continues from there.
						lat = start + westCoarse * (degToRad * 178.0D / coarseSteps);
						horizons[0].coord[westIndex * 2 + 0] = -Math.PI + edgeInset;
						horizons[0].coord[westIndex * 2 + 1] = lat;
						westCoarse++;
						westIndex++;
						if (debug)
						{
							break;
						}
					}
					
					double start2 = lat;
					int westFine2 = 1;
					while (westFine2 < fineSteps)
					{
						lat = start2 + westFine2 * fineStep;
						horizons[0].coord[westIndex * 2 + 0] = -Math.PI + edgeInset;
						horizons[0].coord[westIndex * 2 + 1] = lat;
						westFine2++;
						westIndex++;
						if (debug)
						{
							break;
						}
					}
					
					// The north pole point, at longitude 0, joins the west and east meridians.
					horizons[0].coord[westIndex * 2 + 0] = 0.0D;
					horizons[0].coord[westIndex * 2 + 1] = (Math.PI / 2.0D);
						
					int eastFine1 = 1;
					int eastIndex = westIndex + 1;
					while (eastFine1 <= fineSteps)
					{
						lat = (Math.PI / 2.0D) - eastFine1 * fineStep;
						// The east side mirrors the west side, descending from 0.1 degrees below
						// the pole.
						horizons[0].coord[eastIndex * 2 + 0] = Math.PI - edgeInset;
						horizons[0].coord[eastIndex * 2 + 1] = lat;
						eastFine1++;
						eastIndex++;
						if (debug)
						{
							break;
						}
					}
	
					double start3 = lat;
					int eastCoarse = 1;
					while (eastCoarse <= coarseSteps)
					{
						lat = start3 - eastCoarse * (degToRad * 178.0D / coarseSteps);
						horizons[0].coord[eastIndex * 2 + 0] = Math.PI - edgeInset;
						horizons[0].coord[eastIndex * 2 + 1] = lat;
						eastCoarse++;
						eastIndex++;
						if (debug)
						{
							break;
						}
					}
	
					double start4 = lat;
					int eastFine2 = 1;
					while (eastFine2 < fineSteps)
					{
						lat = start4 - eastFine2 * fineStep;
						horizons[0].coord[eastIndex * 2 + 0] = Math.PI - edgeInset;
						horizons[0].coord[eastIndex * 2 + 1] = lat;
						eastFine2++;
						eastIndex++;
						if (debug)
						{
							break;
						}
					}
					horizons[0].coord[eastIndex * 2 + 0] = 0.0D;
					horizons[0].coord[eastIndex * 2 + 1] = -(Math.PI / 2.0D);
					return horizons;
				}
			}
			
			return horizons;
		}
	
		/**
		 * The other Horizon entry points always throw with code -1.
		 */
		public PeHorizon[] computeHorizons(double[] a, double[] b) throws PeProjectionException
		{
			throw new PeProjectionException(-1, "Method is not implemented.");
		}
	
		public PeHorizon[] computeHorizons(double a, double b, double c, double d, double e, double f) throws PeProjectionException
		{
			throw new PeProjectionException(-1, "Method is not implemented.");
		}
	}

}
