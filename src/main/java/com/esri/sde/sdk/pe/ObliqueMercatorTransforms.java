/*
 * Converts points in place between plane coordinates and longitude/latitude in radians for an
 * oblique Mercator given by a center point and an azimuth. The points sit in a flat array of num
 * interleaved pairs. Each transform either derives its constants from geoDef and parameter slots
 * 5, 7, 10 and 11, or reads them from a precomputed params array in the layout
 * ProjectionParamsComputer writes, with the series from slot 11 on. A precomputed array is used
 * only when one is given and PeObject.debug is off. Each transform returns how many points it
 * wrote, and in debug mode that is at most one.
 */
package com.esri.sde.sdk.pe;

final class ObliqueMercatorTransforms 
{


	/**
	 * Each factory call makes a new outer instance only to create the inner transform.
	 */
	static CoordinateTransform getInverseProjector() 
	{
		return (new ObliqueMercatorTransforms()).new InverseProjection();
	}

	static CoordinateTransform getForwardProjector() 
	{
		return (new ObliqueMercatorTransforms()).new ForwardProjection();
	}

	class InverseProjection
		implements CoordinateTransform
{
		public int transform(double geoDef[], double units_per_m[], int num, double flat[],  int counts[], double params[])
		{
			boolean debug = PeObject.debug;
			double buffer[] = new double[18];
			double base = 2.7182818284590451D;
			double eccen = geoDef[1];
			double b;
			double eb;
			double lon0;
			double sinAlpha;
			double cosAlpha;
			double invM;
			double series[];
			// Constants are derived here from the center, azimuth (slot 7) and factor (slot 5)
			// whenever no params are given or debug is set.
			if(params == null || debug)
			{
				double dist = geoDef[0];
				double ca = units_per_m[5];
				double lon_ctr = units_per_m[10];
				double lat_ctr = units_per_m[11];
				double angle = units_per_m[7];
				// A pole center is moved just off the pole; its longitude is taken from the
				// azimuth, and the azimuth becomes 0 (north) or π (south).
				if(MathUtil.isEqual(MathUtil.abs(lat_ctr), 1.5707963267948966D))
				{
					lat_ctr = MathUtil.copySign(1.5707961267948967D, lat_ctr);
					if(lat_ctr > 0.0D)
					{
						lon_ctr = PeMath.delta(angle + 3.1415926535897931D);
					} else
					{
						lon_ctr = PeMath.delta(angle);
					}
					if(lat_ctr > 0.0D)
					{
						angle = 0.0D;
					} else
					{
						angle = 3.1415926535897931D;
					}
				}
				// The azimuth is folded into (-π/2, π/2], so 2.0 becomes 2.0 - π ≈ -1.1416 and
				// either right angle becomes +π/2.
				angle = PeMath.delta(angle);
				if(MathUtil.isEqual(MathUtil.abs(angle), 1.5707963267948966D))
				{
					angle = 1.5707963267948966D;
				}
				if(MathUtil.abs(angle) > 1.5707963267948966D)
				{
					angle -= MathUtil.copySign(3.1415926535897931D, angle);
				}
				double cosc = Math.cos(lat_ctr);
				double sinc = Math.sin(lat_ctr);
				b = Math.sqrt(1.0D + (eccen * cosc * cosc * cosc * cosc) / (1.0D - eccen));
				double r = b * dist * Math.sqrt(1.0D - eccen) / (1.0D - eccen * sinc * sinc);
				// The 18-entry buffer matches the 29 - 11 series slots of a computed params array.
				SeriesCoefficients.fillInverseSeries(eccen, buffer, 3);
				series = buffer;
				double ks = b * (lat_ctr == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + SeriesCoefficients.toAuxiliaryLatitude(eccen, lat_ctr, series) / 2D)));
				double ratio = r / ((dist * cosc) / PeMath.w(eccen, lat_ctr));
				double ar0 = ratio < 1.0D ? 1.0D : ratio;
				eb = Math.log(ar0 + Math.sqrt(ar0 * ar0 - 1.0D)) * MathUtil.copySign(1.0D, lat_ctr) - ks;
				// invM is the reciprocal of the ForwardProjection scale, so one multiply turns
				// plane units into unscaled ones.
				invM = b / (r * ca);
				// This inverts the gamma relation used by HorizonFinder: sin(alpha) =
				// sin(angle)/ar0.
				double alpha = Math.asin(Math.sin(angle) / ar0);
				cosAlpha = MathUtil.abs(alpha) == 1.5707963267948966D ? 0.0D : Math.cos(alpha);
				sinAlpha = Math.sin(alpha);
				double sinhTerm = PeMath.sinh(ks + eb) * Math.tan(alpha);
				lon0 = PeMath.delta(lon_ctr - Math.asin(MathUtil.abs(sinhTerm) > 1.0D ? sinhTerm < 0.0D ? -1.0D : 1.0D : sinhTerm) / b);
			} else
			{
				b = params[0];
				eb = params[1];
				lon0 = params[2];
				sinAlpha = params[3];
				cosAlpha = params[4];
				invM = params[10];
				series = new double[params.length - 11];
				System.arraycopy(params, 11, series, 0, params.length - 11);
			}
			int ret = 0;
			for(int count = 0; count < num; count++)
			{
				// x is read from the even index and y from the odd one, the order
				// ForwardProjection writes.
				double x = flat[count * 2 + 0] * invM;
				double y = flat[count * 2 + 1] * invM;
				double sinY = Math.sin(y);
				double sinhX = PeMath.sinh(x);
				double lon = PeMath.delta(lon0 + Math.atan2(sinY * sinAlpha + sinhX * cosAlpha, Math.cos(y)) / b);
				double sg = (sinY * cosAlpha - sinhX * sinAlpha) / PeMath.cosh(x);
				double lat;
				// A ratio at or beyond ±1 has no inverse hyperbolic tangent, so the point is
				// placed on the pole matching its sign.
				if(MathUtil.abs(sg) >= 1.0D && !debug)
				{
					lat = MathUtil.copySign(1.5707963267948966D, sg);
				} else
				{
					// z goes from the inverse hyperbolic tangent of sg to the conformal latitude
					// 2·atan(e^z) - π/2, which the series then maps to the returned latitude.
					double z = 0.5D * Math.log((1.0D + sg) / (1.0D - sg));
					z -= eb;
					z /= b;
					z = Math.atan(Math.pow(base, z)) * 2D - 1.5707963267948966D;
					lat = SeriesCoefficients.toIsometricLatitude(eccen, z, series);
				}
				// Longitude overwrites x and latitude overwrites y, so the input plane coordinates
				// are lost.
				flat[count * 2 + 1] = lat;
				flat[count * 2 + 0] = lon;
				ret++;
				if(debug)
				{
					break;
				}
			}

			return ret;
		}
	}

	class ForwardProjection
		implements CoordinateTransform
	{

		public int transform(double geoDef[], double units_per_m[], int num, double flat[], int counts[], double params[])
		{
			boolean debug = PeObject.debug;
			// only set when the parameters are computed here
			double alpha = 0.0D;
			double buffer[] = new double[18];
			double eccen = geoDef[1];
			double b;
			double eb;
			double lon0;
			double sinAlpha;
			double cosAlpha;
			double halfAlpha;
			double scale;
			double series[];
			if(params == null || debug)
			{
				double dist = geoDef[0];
				double ca = units_per_m[5];
				double lon_ctr = units_per_m[10];
				double lat_ctr = units_per_m[11];
				double angle = units_per_m[7];
				if(MathUtil.isEqual(MathUtil.abs(lat_ctr), 1.5707963267948966D))
				{
					lat_ctr = MathUtil.copySign(1.5707961267948967D, lat_ctr);
					if(lat_ctr > 0.0D)
					{
						lon_ctr = PeMath.delta(angle + 3.1415926535897931D);
					} else
					{
						lon_ctr = PeMath.delta(angle);
					}
					if(lat_ctr > 0.0D)
					{
						angle = 0.0D;
					} else
					{
						angle = 3.1415926535897931D;
					}
				}
				angle = PeMath.delta(angle);
				if(MathUtil.isEqual(MathUtil.abs(angle), 1.5707963267948966D))
				{
					angle = 1.5707963267948966D;
				}
				if(MathUtil.abs(angle) > 1.5707963267948966D)
				{
					angle -= MathUtil.copySign(3.1415926535897931D, angle);
				}
				double cosc = Math.cos(lat_ctr);
				double sinc = Math.sin(lat_ctr);
				SeriesCoefficients.fillInverseSeries(eccen, buffer, 1);
				series = buffer;
				b = Math.sqrt(1.0D + (eccen * cosc * cosc * cosc * cosc) / (1.0D - eccen));
				double r = b * dist * Math.sqrt(1.0D - eccen) / (1.0D - eccen * sinc * sinc);
				double ks = b * (lat_ctr == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + SeriesCoefficients.toAuxiliaryLatitude(eccen, lat_ctr, series) / 2D)));
				double ratio = r / ((dist * cosc) / PeMath.w(eccen, lat_ctr));
				double ar0 = ratio < 1.0D ? 1.0D : ratio;
				eb = Math.log(ar0 + Math.sqrt(ar0 * ar0 - 1.0D)) * MathUtil.copySign(1.0D, lat_ctr) - ks;
				// scale is r·ca/b, the same value stored as mb2 in slot 9.
				scale = r * ca / b;
				alpha = Math.asin(Math.sin(angle) / ar0);
				halfAlpha = alpha / 2D;
				cosAlpha = MathUtil.abs(alpha) == 1.5707963267948966D ? 0.0D : Math.cos(alpha);
				sinAlpha = Math.sin(alpha);
				double sinhTerm = PeMath.sinh(ks + eb) * Math.tan(alpha);
				lon0 = PeMath.delta(lon_ctr - Math.asin(MathUtil.abs(sinhTerm) > 1.0D ? sinhTerm < 0.0D ? -1.0D : 1.0D : sinhTerm) / b);
			} else
			{
				b = params[0];
				eb = params[1];
				lon0 = params[2];
				sinAlpha = params[3];
				cosAlpha = params[4];
				halfAlpha = params[8];
				scale = params[9];
				series = new double[params.length - 11];
				System.arraycopy(params, 11, series, 0, params.length - 11);
			}
			int ret = 0;
			for(int count = 0; count < num; count++)
			{
				// Input pairs hold longitude at the even index and latitude at the odd index.
				double lat = flat[count * 2 + 1];
				double lon = flat[count * 2 + 0];
				double y;
				double u;
				// At the poles the general formula works with an unbounded isometric term, so y
				// and u are computed directly. When halfAlpha is 0, u is 0.
				if(MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D) && !debug)
				{
					// points at the poles
					y = scale * lat;
					u = halfAlpha == 0.0D ? 0.0D : scale * Math.log(Math.tan(0.78539816339744828D - halfAlpha * MathUtil.copySign(1.0D, lat)));
				} else
				{
					// dl and qs are the scaled longitude offset from lon0 and the shifted
					// isometric latitude, the values InverseProjection unwinds.
					double dl = b * PeMath.delta(lon - lon0);
					double qs = b * (lat == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + SeriesCoefficients.toAuxiliaryLatitude(eccen, lat, series) / 2D))) + eb;
					double sinhQ = PeMath.sinh(qs);
					double sinDl = Math.sin(dl);
					y = scale * Math.atan2(cosAlpha * sinhQ + sinAlpha * sinDl, Math.cos(dl));
					double sg = (cosAlpha * sinDl - sinAlpha * sinhQ) / PeMath.cosh(qs);
					// u is scale times the inverse hyperbolic tangent of sg, the quantity
					// InverseProjection recovers from x.
					u = scale * 0.5D * Math.log((1.0D + sg) / (1.0D - sg));
				}
				// Output pairs put u at the even index and y at the odd index.
				flat[count * 2 + 0] = u;
				flat[count * 2 + 1] = y;
				ret++;
				if(debug)
				{
					break;
				}
			}

			return ret;
		}
	}

}
