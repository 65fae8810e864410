/*
 * Derives the constants of a two-point oblique Mercator setup. It takes an ellipsoid, where
 * geodefv[0] is a length and geodefv[1] plays the part of the squared eccentricity, and a
 * parameter array. In that array, slots 3/8 and 4/9 hold the latitude/longitude of the two points,
 * slot 11 the center latitude and slot 5 a factor on the radius. ProjectionParamsComputer packs
 * the constants and a latitude series into a ProjectionParams that ObliqueMercatorTransforms reads
 * back by index. HorizonFinder repeats the derivation and hands the center and gamma to a tracer
 * from HorizonSolverFactory. Both return null when the two points coincide or lie on the same
 * pole.
 */
package com.esri.sde.sdk.pe;

final class HorizonSolver
{

	/**
	 * Each static entry point builds a throwaway outer instance only to create the inner class, so
	 * nothing is shared between calls.
	 */
	static PeHorizon[] computeHorizons(double geodefv[], double xycoordinates[]) throws PeProjectionException
	{
		return (new HorizonSolver()).new HorizonFinder().computeHorizons(geodefv, xycoordinates);
	}

	static Horizon getHorizonComputer()
	{
		return (new HorizonSolver()).new HorizonFinder();
	}

	static ProjectionParamsSource getParamsComputer()
	{
		return (new HorizonSolver()).new ProjectionParamsComputer();
	}

	class ProjectionParamsComputer
		implements ProjectionParamsSource
	{

		public ProjectionParams computeParams(double geodefv[], double xycoordinates[]) throws PeProjectionException
		{
			boolean debug = PeObject.debug;
			ProjectionParams projParams = new ProjectionParams();
			double azimuthSeed = 0.0D;
			// A pole latitude is moved this far inside the pole so that tan and log below stay
			// finite.
			double delta = 0.2E-006D;
			double dist = geodefv[0];
			double eccen = geodefv[1];
			double ca = xycoordinates[5];
			double lat_ctr = xycoordinates[11];
			double lon1 = xycoordinates[8];
			double lat1 = xycoordinates[3];
			double lon2 = xycoordinates[9];
			double lat2 = xycoordinates[4];
			// Two equal points define no line, so there is nothing to compute.
			if(MathUtil.isEqual(lon1, lon2) && MathUtil.isEqual(lat1, lat2))
			{
				return null;
			}
			// Both points on the same pole also define no line.
			if(MathUtil.isEqual(MathUtil.abs(lat1), 1.5707963267948966D) && MathUtil.isEqual(MathUtil.abs(lat2), 1.5707963267948966D) && MathUtil.isEqual(lat1, lat2))
			{
				return null;
			}
			// The int array records its own length (2) and the double length (29). Slots 0 to 10
			// take the named constants and slots 11 to 28 take the 18 series coefficients, the
			// same size as the buffer the transforms fill when they derive their own constants.
			projParams.intValues = new int[2];
			projParams.doubleValues = new double[29];
			projParams.intValues[0] = projParams.intValues.length;
			projParams.intValues[1] = projParams.doubleValues.length;
			if(MathUtil.isEqual(MathUtil.abs(lat_ctr), 1.5707963267948966D))
			{
				lat_ctr = MathUtil.copySign(1.5707963267948966D - delta, lat_ctr);
			}
			// At a pole the longitude carries no information, so the point borrows the other
			// point's longitude.
			if(MathUtil.isEqual(MathUtil.abs(lat1), 1.5707963267948966D))
			{
				lat1 = MathUtil.copySign(1.5707963267948966D - delta, lat1);
				lon1 = lon2;
			}
			if(MathUtil.isEqual(MathUtil.abs(lat2), 1.5707963267948966D))
			{
				lat2 = MathUtil.copySign(1.5707963267948966D - delta, lat2);
				lon2 = lon1;
			}
			double cosc = Math.cos(lat_ctr);
			double sinc = Math.sin(lat_ctr);
			// With eccen 0, b is 1 and r equals dist, so the sphere needs no special case here.
			double b = Math.sqrt(1.0D + (eccen * cosc * cosc * cosc * cosc) / (1.0D - eccen));
			double r = b * dist * Math.sqrt(1.0D - eccen) / (1.0D - eccen * sinc * sinc);
			// The series is copied out, filled and copied back, so it ends up in slots 11 to 28
			// for later readers and can also be used locally for the auxiliary latitudes.
			double series[] = new double[projParams.doubleValues.length - 11];
			System.arraycopy(projParams.doubleValues, 11, series, 0, projParams.doubleValues.length - 11);
			SeriesCoefficients.fillInverseSeries(eccen, series, 0);
			System.arraycopy(series, 0, projParams.doubleValues, 11, series.length);
			// ks is b times the log-tan isometric value of the center's auxiliary latitude, taken
			// as 0 on the equator.
			double ks = b * (lat_ctr == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + SeriesCoefficients.toAuxiliaryLatitude(eccen, lat_ctr, series) / 2D)));
			double ratio = r / ((dist * cosc) / PeMath.w(eccen, lat_ctr));
			// A ratio below 1 would make the square root negative. At ar0 = 1 the log term is
			// log(1) = 0, so eb = -ks.
			double ar0 = ratio < 1.0D ? 1.0D : ratio;
			double eb = Math.log(ar0 + Math.sqrt(ar0 * ar0 - 1.0D)) * MathUtil.copySign(1.0D, lat_ctr) - ks;
			double mb2 = r * ca / b;
			double scale = 1.0D / mb2;
			double kt = lat1 == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + SeriesCoefficients.toAuxiliaryLatitude(eccen, lat1, series) / 2D));
			double ks2 = lat2 == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + SeriesCoefficients.toAuxiliaryLatitude(eccen, lat2, series) / 2D));
			double halfB = b / 2D;
			double b3 = lon1 - lon2;
			// For example, lon1 = 3.0 and lon2 = -3.0 give b3 = 6.0 > π, so lon2 becomes about
			// 3.283 and the gap shrinks to about -0.283.
			if(MathUtil.abs(b3) > 3.1415926535897931D)
			{
				lon2 += MathUtil.copySign(6.2831853071795862D, b3);
			}
			// lc is the longitude of the line's origin, computed from the two points' isometric
			// values and normalized by PeMath.delta.
			double lc = PeMath.delta((lon1 + lon2) / 2D - Math.atan(Math.tan(halfB * (lon1 - lon2))
					* PeMath.tanh(halfB * (kt + ks2) + eb) / PeMath.tanh(halfB * (kt - ks2))) / b);
			double alpha;
			// On a sphere with the first point on the equator, alpha comes from the azimuth
			// returned by PeMath.geodesicDistance instead of the formula.
			if(MathUtil.isZero(eccen) && lat1 == 0.0D)
			{
				double lon2Norm = PeMath.delta(lon2);
				DoubleHolder lambda = new DoubleHolder();
				DoubleHolder alpha21 = new DoubleHolder(azimuthSeed);
				DoubleHolder s = new DoubleHolder();
				PeMath.geodesicDistance(dist, 0.0D, lon1, 0D, lon2Norm, lat2, lambda, alpha21, s);
				alpha = alpha21.value;
				// The azimuth is folded into [-π/2, π/2]; for example 2.0 becomes 2.0 - π ≈
				// -1.1416.
				if(MathUtil.abs(alpha) > 1.5707963267948966D)
				{
					alpha = (MathUtil.abs(alpha) - 3.1415926535897931D) * MathUtil.copySign(1.0D, alpha);
					if(debug)
					{
						alpha = Math.atan(Math.sin(b * PeMath.delta(lon1 - lc)) / PeMath.sinh(b * kt + eb));
					}
				}
			} else
			{
				alpha = Math.atan(Math.sin(b * PeMath.delta(lon1 - lc)) / PeMath.sinh(b * kt + eb));
			}
			double halfAlpha = alpha / 2D;
			// Math.cos(π/2) is about 6e-17 rather than 0, so an exact right angle is forced to a
			// zero cosine.
			double cosAlpha = MathUtil.abs(alpha) == 1.5707963267948966D ? 0.0D : Math.cos(alpha);
			double sinAlpha = Math.sin(alpha);
			double gamma = Math.asin(ar0 * sinAlpha);
			double cosGamma = MathUtil.abs(alpha) == 1.5707963267948966D ? 0.0D : Math.cos(gamma);
			double sinGamma = Math.sin(gamma);
			double sinhTerm = PeMath.sinh(ks + eb) * Math.tan(alpha);
			// Floating error can push sinhTerm just past ±1, so it is clamped before asin to avoid
			// NaN.
			double lon_center = PeMath.delta(lc + Math.asin(MathUtil.abs(sinhTerm) > 1.0D ? sinhTerm < 0.0D ? -1.0D : 1.0D : sinhTerm) / b);
			double uc;
			double lonOffset;
			// When cosGamma is zero, uc uses the linear form r·ca·Δlon instead of the atan2 form.
			if(MathUtil.isZero(cosGamma))
			{
				uc = r * ca * PeMath.delta(lon_center - lc);
				if(debug)
				{
					lonOffset = b * PeMath.delta(lon_center - lc);
					uc = mb2 * Math.atan2(cosAlpha * PeMath.sinh(ks + eb) + sinAlpha * Math.sin(lonOffset), Math.cos(lonOffset));
				}
			} else
			{
				lonOffset = b * PeMath.delta(lon_center - lc);
				uc = mb2 * Math.atan2(cosAlpha * PeMath.sinh(ks + eb) + sinAlpha * Math.sin(lonOffset), Math.cos(lonOffset));
			}
			// InverseProjection reads slots 0-4 and 10, ForwardProjection reads 0-4, 8 and 9, and
			// the rotation wrappers read 5 and 6 as the sine and cosine of gamma.
			projParams.doubleValues[0] = b;
			projParams.doubleValues[1] = eb;
			projParams.doubleValues[2] = lc;
			projParams.doubleValues[3] = sinAlpha;
			projParams.doubleValues[4] = cosAlpha;
			projParams.doubleValues[5] = sinGamma;
			projParams.doubleValues[6] = cosGamma;
			projParams.doubleValues[7] = uc;
			projParams.doubleValues[8] = halfAlpha;
			projParams.doubleValues[9] = mb2;
			projParams.doubleValues[10] = scale;
			return projParams;
		}
	}

	class HorizonFinder
		implements Horizon
	{

		/**
		 * Same pole handling, wrap and alpha as computeParams, but auxiliary latitudes come from
		 * PeMath.phi_to_chi and only center longitude, center latitude and gamma are kept.
		 */
		public PeHorizon[] computeHorizons(double geodefv[], double xycoordinates[]) throws PeProjectionException
		{
			PeHorizon trimHorizons[] = null;
			double dist = geodefv[0];
			double eccen = geodefv[1];
			double lat_ctr = xycoordinates[11];
			double lon1 = xycoordinates[8];
			double lat1 = xycoordinates[3];
			double lon2 = xycoordinates[9];
			double lat2 = xycoordinates[4];
			double proj_params[] = new double[16];
			double azimuthSeed = 0.0D;
			if(MathUtil.isEqual(lon1, lon2) && MathUtil.isEqual(lat1, lat2))
			{
				return trimHorizons;
			}
			if(MathUtil.isEqual(MathUtil.abs(lat1), 1.5707963267948966D) && MathUtil.isEqual(MathUtil.abs(lat2), 1.5707963267948966D) && MathUtil.isEqual(lat1, lat2))
			{
				return trimHorizons;
			}
			if(MathUtil.isEqual(MathUtil.abs(lat_ctr), 1.5707963267948966D))
			{
				// This constant equals π/2 - 2e-7, the same offset computeParams uses.
				lat_ctr = MathUtil.copySign(1.5707961267948967D, lat_ctr);
			}
			if(MathUtil.isEqual(MathUtil.abs(lat1), 1.5707963267948966D))
			{
				lat1 = MathUtil.copySign(1.5707961267948967D, lat1);
				lon1 = lon2;
			}
			if(MathUtil.isEqual(MathUtil.abs(lat2), 1.5707963267948966D))
			{
				lat2 = MathUtil.copySign(1.5707961267948967D, lat2);
				lon2 = lon1;
			}
			double cosc = Math.cos(lat_ctr);
			double sinc = Math.sin(lat_ctr);
			double b = Math.sqrt(1.0D + (eccen * cosc * cosc * cosc * cosc) / (1.0D - eccen));
			double r = b * dist * Math.sqrt(1.0D - eccen) / (1.0D - eccen * sinc * sinc);
			double ks = b * (lat_ctr == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + PeMath.phi_to_chi(eccen, lat_ctr) / 2D)));
			double ratio = r / ((dist * cosc) / PeMath.w(eccen, lat_ctr));
			double ar0 = ratio < 1.0D ? 1.0D : ratio;
			double eb = Math.log(ar0 + Math.sqrt(ar0 * ar0 - 1.0D)) * MathUtil.copySign(1.0D, lat_ctr) - ks;
			double kt = lat1 == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + PeMath.phi_to_chi(eccen, lat1) / 2D));
			double ks2 = lat2 == 0.0D ? 0.0D : Math.log(Math.tan(0.78539816339744828D + PeMath.phi_to_chi(eccen, lat2) / 2D));
			double halfB = b / 2D;
			double b3 = lon1 - lon2;
			if(MathUtil.abs(b3) > 3.1415926535897931D)
			{
				lon2 += MathUtil.copySign(6.2831853071795862D, b3);
			}
			double lc = PeMath.delta((lon1 + lon2) / 2D - Math.atan(Math.tan(halfB * (lon1 - lon2))
					* PeMath.tanh(halfB * (kt + ks2) + eb) / PeMath.tanh(halfB * (kt - ks2))) / b);
			double alpha;
			if(MathUtil.isZero(eccen) && lat1 == 0.0D)
			{
				double lon2Norm = PeMath.delta(lon2);
				DoubleHolder lambda = new DoubleHolder();
				DoubleHolder alpha21 = new DoubleHolder(azimuthSeed);
				DoubleHolder s = new DoubleHolder();
				PeMath.geodesicDistance(dist, 0.0D, lon1, 0D, lon2Norm, lat2, lambda, alpha21, s);
				alpha = alpha21.value;
				if(MathUtil.abs(alpha) > 1.5707963267948966D)
				{
					alpha = (MathUtil.abs(alpha) - 3.1415926535897931D) * MathUtil.copySign(1.0D, alpha);
					if(PeObject.debug)
					{
						alpha = Math.atan(Math.sin(b * PeMath.delta(lon1 - lc)) / PeMath.sinh(b * kt + eb));
					}
				}
			} else
			{
				alpha = Math.atan(Math.sin(b * PeMath.delta(lon1 - lc)) / PeMath.sinh(b * kt + eb));
			}
			// gamma = asin(ar0·sin alpha); InverseProjection recovers alpha from a slot-7 angle
			// with asin(sin(angle)/ar0).
			double gamma = Math.asin(ar0 * Math.sin(alpha));
			double sinhTerm = PeMath.sinh(ks + eb) * Math.tan(alpha);
			// Slots 10, 11 and 7 follow the center-and-angle layout that ObliqueMercatorTransforms
			// reads from its parameter array.
			proj_params[10] = PeMath.delta(lc + Math.asin(MathUtil.abs(sinhTerm) > 1.0D ? sinhTerm < 0.0D ? -1.0D : 1.0D : sinhTerm) / b);
			proj_params[11] = lat_ctr;
			proj_params[7] = gamma;
			return HorizonSolverFactory.createTracer().computeHorizons(geodefv, proj_params);
		}

		/**
		 * The six-coordinate form yields no horizons.
		 */
		public PeHorizon[] computeHorizons(double x0, double y0, double x1, double y1, double x2, double y2)
		{
			return null;
		}
	}

}
