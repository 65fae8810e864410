package com.esri.sde.sdk.pe;

final class HorizonFactory3
{
	/**
	 * horizonGuidance is the step between points in degrees. pantherJuiceSidepull is the inset
	 * from +/-PI in radians.
	 */
	static PeHorizon[] createHorizons(double horizonGuidance, double pantherJuiceSidepull) throws PeProjectionException
	{
		HorizonFactory3 pc = new HorizonFactory3();
		EdgeHorizonBuilder hb = pc.new EdgeHorizonBuilder();
		return hb.buildHorizons(horizonGuidance, pantherJuiceSidepull);
	}
	
	class EdgeHorizonBuilder implements Horizon
	{	
		public PeHorizon[] buildHorizons(double j, double k) throws PeProjectionException
		{
			//builds a closed horizon up the meridian -PI + k and back down the meridian PI - k,
			//using steps of j degrees and 0.1 degree steps near the poles
			boolean abcflagwax = PeObject.debug;
			double dVrr8 = 0.017453292519943295D;
			double b = 0.0D;
			// The ring holds 1 + 10 + n + 9 + 1 points going up and 10 + n + 9 + 1 coming down, so
			// p = 2n + 41 with n = round(178/j). Example: j = 0.25 gives n = 712 and p = 1465.
			int p = (int)(178.0D / j + 0.5D) * 2 + 41;
	
			PeHorizon[] horizons = new PeHorizon[1];
			horizons[0] = new PeHorizon();
			
			if (horizons[0] != null)
			{
				horizons[0].kind = 1;
				horizons[0].numPoints = 1;
				horizons[0].inclusive = 1;
				horizons[0].replicate = 0;
				horizons[0].size = p;
				horizons[0].coord = new double[horizons[0].size * 2];
				
				if (horizons[0].coord != null)
				{
					// The ring starts and ends at (0, -PI/2), so it is closed.
					horizons[0].coord[0] = 0.0D;
					horizons[0].coord[1] = -(Math.PI / 2.0D);
	
					double gvx3 = dVrr8 * 0.1D;
					int steps = 10;
					int dZirc = 1;
					int gv4 = 1;
					while (dZirc <= steps)
					{
						b = -(Math.PI / 2.0D) + dZirc * gvx3;
						horizons[0].coord[gv4 * 2 + 0] = -Math.PI + k;
						horizons[0].coord[gv4 * 2 + 1] = b;
						dZirc++;
						gv4++;
						if (abcflagwax)
						{
							break;
						}
					}
	
					double gvx4 = dVrr8 * j;
					int gvxx3 = (int)(178.0D / j + 0.5D);
					double start = b;
					int cZirc = 1;
					while (cZirc <= gvxx3)
					{
						// If 178/j is not whole, the step is spread evenly so that this leg still
						// ends at 89 degrees. The 0.1 degree leg then continues from there.
						b = start + cZirc * (dVrr8 * 178.0D / gvxx3);
						horizons[0].coord[gv4 * 2 + 0] = -Math.PI + k;
						horizons[0].coord[gv4 * 2 + 1] = b;
						cZirc++;
						gv4++;
						if (abcflagwax)
						{
							break;
						}
					}
					
					double gvx5 = dVrr8 * 0.1D;
					int hx = 10;
					double start2 = b;
					int gv4rc = 1;
					while (gv4rc < hx)
					{
						b = start2 + gv4rc * gvx5;
						horizons[0].coord[gv4 * 2 + 0] = -Math.PI + k;
						horizons[0].coord[gv4 * 2 + 1] = b;
						gv4rc++;
						gv4++;
						if (abcflagwax)
						{
							break;
						}
					}
					
					// The north pole point, at longitude 0, joins the west and east meridians.
					horizons[0].coord[gv4 * 2 + 0] = 0.0D;
					horizons[0].coord[gv4 * 2 + 1] = (Math.PI / 2.0D);
						
					int dZ = 1;
					int gv5 = gv4 + 1;
					while (dZ <= hx)
					{
						b = (Math.PI / 2.0D) - dZ * gvx5;
						// The east side mirrors the west side, descending from 0.1 degrees below
						// the pole.
						horizons[0].coord[gv5 * 2 + 0] = Math.PI - k;
						horizons[0].coord[gv5 * 2 + 1] = b;
						dZ++;
						gv5++;
						if (abcflagwax)
						{
							break;
						}
					}
	
					double gvx6 = dVrr8 * j;
					int gvxx4 = (int)(178.0D / j + 0.5D);
					double start3 = b;
					int dZ1 = 1;
					while (dZ1 <= gvxx4)
					{
						b = start3 - dZ1 * (dVrr8 * 178.0D / gvxx4);
						horizons[0].coord[gv5 * 2 + 0] = Math.PI - k;
						horizons[0].coord[gv5 * 2 + 1] = b;
						dZ1++;
						gv5++;
						if (abcflagwax)
						{
							break;
						}
					}
	
					double gvx7 = dVrr8 * 0.1D;
					int hx2 = 10;
					double start4 = b;
					int dZ2 = 1;
					while (dZ2 < hx2)
					{
						double lat = start4 - dZ2 * gvx7;
						horizons[0].coord[gv5 * 2 + 0] = Math.PI - k;
						horizons[0].coord[gv5 * 2 + 1] = lat;
						dZ2++;
						gv5++;
						if (abcflagwax)
						{
							break;
						}
					}
					horizons[0].coord[gv5 * 2 + 0] = 0.0D;
					horizons[0].coord[gv5 * 2 + 1] = -(Math.PI / 2.0D);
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
