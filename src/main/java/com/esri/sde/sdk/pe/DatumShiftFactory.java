/*
 * Shifts geographic points between two datums by a three-parameter geocentric translation. Each
 * longitude, latitude and height is converted to earth-centred Cartesian coordinates on one
 * ellipsoid. The offset vector from params[0..2] is added or subtracted, and the result is
 * converted back to curvilinear coordinates on the other ellipsoid. ForwardShift goes from the
 * pcs2 ellipsoid to the gcs2 ellipsoid and adds the offset. InverseShift takes the reverse path
 * and subtracts it. Both overwrite coords, and heights when it is given, in place and return npts.
 */
package com.esri.sde.sdk.pe;

final class DatumShiftFactory
{
	/**
	 * The transforms are inner classes, so each factory call builds a fresh outer instance to
	 * create one.
	 */
	static DatumTransform forwardTransform()
	{
		return new DatumShiftFactory().new ForwardShift();
	}
	static DatumTransform inverseTransform()
	{
		return new DatumShiftFactory().new InverseShift();
	}

	class InverseShift implements DatumTransform
	{
		public int transform(
			double[] pcs2,
			double[] gcs2,
			double[] params,
			String nameList,
			int npts,
			double[] coords,
			double[] heights,
			int[] grid,
			float[] status,
			double[] variance)
		{
			double lat, lon, h, x, y, z;

			double[] offset = new double[3];

			// Only the first two entries of each ellipsoid array and the first three of params are
			// read. The inverse converts out of the gcs2 ellipsoid and back into the pcs2 one.
			double a1 = pcs2[0];
			double f1 = pcs2[1];
			double a2 = gcs2[0];
			double f2 = gcs2[1];
			offset[0] = params[0];
			offset[1] = params[1];
			offset[2] = params[2];

			for( int i = 0; i<npts; i++ )
			{
				// coords holds interleaved pairs, longitude first and then latitude, so it needs
				// 2*npts entries. A null heights array makes every height 0.
				lon = coords[2*i];
				lat = coords[2*i + 1];
				h = heights != null ? heights[i] : 0.0;

				double[] pt = PeMath.curv_to_cart(a2, f2, lat, lon, h);
				x = pt[0];
				y = pt[1];
				z = pt[2];

				x -= offset[0];
				y -= offset[1];
				z -= offset[2];

				pt = PeMath.cart_to_curv(a1, f1, x, y, z);
				lat = pt[0];
				lon = pt[1];
				h = pt[2];

				// Latitude is clamped into [-π/2, π/2] and longitude is normalised by PeMath.delta
				// before both are written back over the input pair.
				lat = lat > Math.PI / 2 ? Math.PI / 2 : lat < -Math.PI / 2
					? -Math.PI / 2 : lat;
				coords[2*i] = PeMath.delta(lon);
				coords[2*i + 1] = lat;
				if( heights != null )
				{
					heights[i] = h;
				}
				
				if(PeObject.debug)
					break;
			}
			return npts;
		}
	}

	class ForwardShift implements DatumTransform
	{
		public int transform(
			double[] pcs2,
			double[] gcs2,
			double[] params,
			String nameList,
			int npts,
			double[] coords,
			double[] heights,
			int[] grid,
			float[] status,
			double[] variance)
		{
			double lat, lon, h, x, y, z;

			double[] offset = new double[3];

			double a1 = pcs2[0];
			double f1 = pcs2[1];
			double a2 = gcs2[0];
			double f2 = gcs2[1];
			offset[0] = params[0];
			offset[1] = params[1];
			offset[2] = params[2];

			for( int i = 0; i<npts; i++ )
			{
				lon = coords[2*i];
				lat = coords[2*i + 1];
				h = heights != null? heights[i] : 0.0;

				double[] pt = PeMath.curv_to_cart(a1, f1, lat, lon, h);
				x = pt[0];
				y = pt[1];
				z = pt[2];

				// The offset is added here, where the inverse subtracts it, so the two classes run
				// the same shift in opposite directions.
				x += offset[0];
				y += offset[1];
				z += offset[2];

				pt = PeMath.cart_to_curv(a2, f2, x, y, z);
				lat = pt[0];
				lon = pt[1];
				h = pt[2];

				lat = lat > Math.PI / 2 ? Math.PI / 2 : lat < -Math.PI / 2
					? -Math.PI / 2 : lat;
				coords[2*i] = PeMath.delta(lon);
				coords[2*i + 1] = lat;
				if( heights != null )
				{
					heights[i] = h;
				}
				
				if(PeObject.debug)
					break;
			}
			return npts;
		}

	}
}
