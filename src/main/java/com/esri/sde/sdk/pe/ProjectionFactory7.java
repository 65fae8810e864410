/*
 * Implements one map projection's forward and inverse point transforms, a builder for its
 * per-ellipsoid constants, and two horizon providers, each handed out by a static factory that
 * wraps it in a fresh outer instance. When ellipsoid[1] is zero the transforms use closed
 * spherical formulas. Otherwise they use truncated power series driven by an 18-value coefficient
 * table, an origin term and a radius from PeMath.rect_r. The builder lays those constants out so
 * that either transform can take them as its precomputed argument instead of recomputing them. The
 * circle horizon provider runs its sampled ring through the forward transform to get projected
 * outline points.
 */
package com.esri.sde.sdk.pe;

final class ProjectionFactory7 {
	/**
	 * Projects count interleaved longitude/latitude pairs in coords in place and returns how many
	 * were processed. The circle horizon uses it to turn its ring into projected coordinates.
	 */
	static int runForwardSeries(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] precomputed) {
		return new ProjectionFactory7().new ForwardSeriesTransform().transform(ellipsoid, params, count, coords, codes, precomputed);
	}

	static CoordinateTransform inverseSeriesTransform() {
		return new ProjectionFactory7().new InverseSeriesTransform();
	}

	static CoordinateTransform forwardSeriesTransform() {
		return new ProjectionFactory7().new ForwardSeriesTransform();
	}

	static Horizon polarHorizonProvider() {
		return new ProjectionFactory7().new PolarHorizonProvider();
	}

	static Horizon circleHorizonProvider() {
		return new ProjectionFactory7().new CircleHorizonProvider();
	}

	static ProjectionParamsSource resultBuilder() {
		return new ProjectionFactory7().new ResultBuilder();
	}

	/**
	 * Precomputes the per-ellipsoid constants that the transforms accept as precomputed. On a
	 * sphere both arrays come back null, because the spherical formulas need no table.
	 */
	class ResultBuilder implements ProjectionParamsSource {
		public ProjectionParams computeParams(double[] ellipsoid, double[] params) {
			ProjectionParams projectionParams = new ProjectionParams();
			double d = ellipsoid[0];
			double d2 = ellipsoid[1];
			double d3 = params[6];
			if (MathUtil.isZero(d2)) {
				projectionParams.intValues = null;
				projectionParams.doubleValues = null;
				if (!PeObject.debug) {
					return projectionParams;
				}
			}
			projectionParams.intValues = new int[2];
			projectionParams.doubleValues = new double[20];
			// Each int slot equals an array length: 2 ints and 20 doubles. That leaves 18
			// coefficient slots after the two leading terms, matching the 18-element buffers in
			// the transforms.
			projectionParams.intValues[0] = 2;
			projectionParams.intValues[1] = 20;
			if (!MathUtil.isZero(d2)) {
				double rectR = PeMath.rect_r(d, d2);
				// Values layout: [0] origin term, [1] rectifying radius, [2..] series coefficients
				double[] buffer = new double[projectionParams.doubleValues.length - 2];
				double[] series = buffer;
				System.arraycopy(projectionParams.doubleValues, 2, buffer, 0, projectionParams.doubleValues.length - 2);
				SeriesCoefficients.fillConformalSeries(d2, series, 0);
				System.arraycopy(series, 0, projectionParams.doubleValues, 2, series.length);
				// The origin term is the series value at params[6]. The transforms subtract it, so
				// a point at that latitude on the central meridian gets y = 0.
				double parametricLatitude = SeriesCoefficients.toParametricLatitude(d2, d3, series);
				projectionParams.doubleValues[0] = parametricLatitude;
				projectionParams.doubleValues[1] = rectR;
			}
			return projectionParams;
		}
	}

	/**
	 * Produces an angular outline placed relative to the central meridian params[2]. The
	 * six-argument overload returns null.
	 */
	class PolarHorizonProvider implements Horizon {
		public PeHorizon[] computeHorizons(double d, double d2, double d3, double d4, double d5, double d6) throws PeProjectionException {
			return null;
		}

		public PeHorizon[] computeHorizons(double[] ellipsoid, double[] params) throws PeProjectionException {
			PeHorizon[] horizons;
			boolean debug = PeObject.debug;
			double d = ellipsoid[0];
			double d2 = ellipsoid[1];
			double d3 = params[2];
			double d4 = 0.017453292519943295D;
			double deltaPI = PeMath.delta(d3);
			if (MathUtil.isZero(d2)) {
				int i;
				// replicate is 1 for a deltaPI in [0, π/2), 2 for one in (−π/2, 0), and 3 once its
				// magnitude reaches π/2.
				if (MathUtil.abs(deltaPI) < 1.5707963267948966D) {
					i = deltaPI >= 0.0D ? 1 : 2;
					if (debug) {
						i = 3;
					}
				} else {
					i = 3;
				}
				double d5;
				double d6;
				double d7;
				double d8;
				// On a sphere the outline is a band π wide in longitude and ±2e-7 rad in latitude,
				// centred on deltaPI − π (or deltaPI + π when negative). For deltaPI = 0.5 it runs
				// from about −4.212 to −1.071.
				bounds: {
					if (deltaPI >= 0.0D) {
						d5 = deltaPI - 4.71238898038469D - 2.0E-7D;
						d6 = -2.0E-7D;
						d7 = (deltaPI - 1.5707963267948966D) + 2.0E-7D;
						d8 = 2.0E-7D;
						if (!debug) {
							break bounds;
						}
					}
					d5 = deltaPI + 1.5707963267948966D - 2.0E-7D;
					d6 = -2.0E-7D;
					d7 = deltaPI + 4.71238898038469D + 2.0E-7D;
					d8 = 2.0E-7D;
				}
				horizons = new PeHorizon[1];
				horizons[0] = new PeHorizon();
				if (horizons == null) {
					return horizons;
				}
				horizons[0].numPoints = 1;
				horizons[0].kind = 1;
				horizons[0].inclusive = 0;
				horizons[0].replicate = i;
				// Five points walk the rectangle's corners, and the fifth repeats the first so the
				// ring is closed.
				horizons[0].size = 5;
				horizons[0].coord = new double[horizons[0].size * 2];
				if (horizons[0].coord != null) {
					horizons[0].coord[0] = d5;
					horizons[0].coord[1] = d6;
					horizons[0].coord[2] = d5;
					horizons[0].coord[3] = d8;
					horizons[0].coord[4] = d7;
					horizons[0].coord[5] = d8;
					horizons[0].coord[6] = d7;
					horizons[0].coord[7] = d6;
					horizons[0].coord[8] = d5;
					horizons[0].coord[9] = d6;
					if (!debug) {
						return horizons;
					}
				}
				horizons = null;
				if (!debug) {
					return horizons;
				}
			}
			// On an ellipsoid the horizon is a box given by two opposite corners, spanning π/4
			// either side of deltaPI and the full latitude range. For example, deltaPI = 0 gives
			// longitudes −0.785 to 0.785.
			double d9 = 0.7853981633974483D;
			double deltaPI2 = deltaPI - d9;
			double d10 = -1.5707963267948966D;
			double deltaPI3 = deltaPI + d9;
			double d11 = 1.5707963267948966D;
			int i2;
			replication: {
				// replicate is 3 while deltaPI lies within ±π/4, 2 beyond +π/4, and 1 below −π/4.
				if (MathUtil.abs(deltaPI) <= d9) {
					i2 = 3;
					if (!debug) {
						break replication;
					}
				}
				if (deltaPI > d9) {
					i2 = 2;
					if (debug) {
						i2 = 1;
					}
				} else {
					i2 = 1;
				}
			}
			horizons = new PeHorizon[1];
			horizons[0] = new PeHorizon();
			if (horizons[0] != null) {
				horizons[0].numPoints = 1;
				horizons[0].kind = 0;
				horizons[0].inclusive = 1;
				horizons[0].replicate = i2;
				horizons[0].size = 2;
				horizons[0].coord = new double[horizons[0].size * 2];
				if (horizons[0].coord != null) {
					horizons[0].coord[0] = deltaPI2;
					horizons[0].coord[1] = d10;
					horizons[0].coord[2] = deltaPI3;
					horizons[0].coord[3] = d11;
					if (!debug) {
						return horizons;
					}
				}
				horizons = null;
			}
			return horizons;
		}
	}

	/**
	 * Produces an outline in projected units rather than angles. The six-argument overload returns
	 * null.
	 */
	class CircleHorizonProvider implements Horizon {
		public PeHorizon[] computeHorizons(double d, double d2, double d3, double d4, double d5, double d6) throws PeProjectionException {
			return null;
		}

		public PeHorizon[] computeHorizons(double[] ellipsoid, double[] params) throws PeProjectionException {
			PeHorizon[] horizons;
			boolean debug = PeObject.debug;
			double d = ellipsoid[0];
			double d2 = ellipsoid[1];
			double d3 = params[5];
			double d4 = params[6];
			// On a sphere the horizon is a two-corner box: x spans ±(π/2)·a·k and y spans a·(±π −
			// params[6])·k. Here a is ellipsoid[0] and k is params[5], the same scale the forward
			// transform applies.
			if (MathUtil.isZero(d2)) {
				horizons = new PeHorizon[1];
				horizons[0] = new PeHorizon();
				if (horizons[0] == null) {
					return horizons;
				}
				horizons[0].numPoints = 1;
				horizons[0].kind = 0;
				horizons[0].inclusive = 1;
				horizons[0].replicate = 0;
				horizons[0].size = 2;
				horizons[0].coord = new double[horizons[0].size * 2];
				if (horizons[0].coord != null) {
					horizons[0].coord[0] = (-1.5707963267948966D * d) * d3;
					horizons[0].coord[1] = (d * (-3.141592653589793D - d4)) * d3;
					horizons[0].coord[2] = (1.5707963267948966D * d) * d3;
					horizons[0].coord[3] = (d * (3.141592653589793D - d4)) * d3;
					if (!debug) {
						return horizons;
					}
				}
				horizons = null;
				if (!debug) {
					return horizons;
				}
			}
			// With a 0.1° step, size is round(360/0.1)+1 = 3601 points and i2 = round(180/0.1) =
			// 1800.
			double d5 = 0.1D;
			int i = ((int) ((360.0D / d5) + 0.5000000D)) + 1;
			horizons = new PeHorizon[1];
			horizons[0] = new PeHorizon();
			if (horizons[0] != null) {
				horizons[0].numPoints = 1;
				horizons[0].kind = 1;
				horizons[0].inclusive = 1;
				horizons[0].replicate = 0;
				horizons[0].size = i;
				horizons[0].coord = new double[horizons[0].size * 2];
				if (horizons[0].coord != null) {
					double d6 = 0.017453292519943295D * d5;
					int i2 = (int) ((180.0D / d5) + 0.50000000D);
					// The ring starts at the north pole and descends along longitude π/4 in 0.1°
					// steps through indices 1..1799. It reaches the south pole at index 1800,
					// climbs back along −π/4 through 1801..3599, and closes at 3600, filling every
					// slot.
					horizons[0].coord[0] = 0.0D;
					horizons[0].coord[1] = 1.5707963267948966D;
					for (int i4 = 1; i4 < i2; i4++) {
						double d7 = 1.5707963267948966D - i4 * d6;
						horizons[0].coord[i4 * 2 + 0] = 0.7853981633974483D;
						horizons[0].coord[i4 * 2 + 1] = d7;
						if (debug) {
							break;
						}
					}
					int i3 = i2;
					horizons[0].coord[i3 * 2 + 0] = 0.0D;
					horizons[0].coord[i3 * 2 + 1] = -1.5707963267948966D;
					i3++;
					double d8 = -1.5707963267948966D;
					for (int i5 = 1; i5 < i2; i5++) {
						double d9 = -1.5707963267948966D + i5 * d6;
						horizons[0].coord[i3 * 2 + 0] = -0.7853981633974483D;
						horizons[0].coord[i3 * 2 + 1] = d9;
						i3++;
						if (debug) {
							break;
						}
					}
					// Close the ring with the first point
					horizons[0].coord[i3 * 2 + 0] = horizons[0].coord[0];
					horizons[0].coord[i3 * 2 + 1] = horizons[0].coord[1];
					// The ring uses longitudes relative to zero, so params[2] is 0 in a copy; the
					// caller's array keeps its own.
					params = params.clone();
					params[2] = 0.0D;
					// Null codes and precomputed make the forward transform derive the series from
					// the ellipsoid. The ring's angles are overwritten in place with projected x,
					// y.
					ProjectionFactory7.runForwardSeries(ellipsoid, params, horizons[0].size, horizons[0].coord, null,
							null);
					if (!debug) {
						return horizons;
					}
				}
				horizons = null;
			}
			return horizons;
		}
	}

	/**
	 * Maps longitude/latitude pairs in radians to projected x, y in place. Output is measured from
	 * params[2] and params[6] and scaled by params[5].
	 */
	class ForwardSeriesTransform implements CoordinateTransform {
		public int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] precomputed) {
			boolean debug = PeObject.debug;
			double d = 0.0D;
			double d2 = 0.0D;
			double d3 = 0.0D;
			double d4 = 0.0D;
			double d5 = 0.0D;
			double d6 = 0.0D;
			double d7 = 0.0D;
			double d8 = 0.0D;
			double d9 = 0.0D;
			double d10 = 0.0D;
			double d11 = 0.0D;
			double rectRadius = 0.0D;
			double parametricLat0 = 0.0D;
			double d14 = 0.0D;
			double d15 = 0.0D;
			double d16 = 0.0D;
			double d17 = 0.0D;
			double d18 = 0.0D;
			double d19 = 0.0D;
			double d20 = 0.0D;
			double d21 = 0.0D;
			double d22 = 0.0D;
			double d23 = 0.0D;
			double d24 = 0.0D;
			double d25 = 0.0D;
			double[] series = null;
			double[] seriesBuffer = new double[18];
			double d26 = ellipsoid[0];
			double d27 = ellipsoid[1];
			double d28 = params[2];
			double d29 = params[6];
			double d30 = params[5];
			// A supplied precomputed array must follow the builder's layout. On a sphere it is
			// ignored.
			if (precomputed != null) {
				if (!MathUtil.isZero(d27)) {
					parametricLat0 = precomputed[0];
					rectRadius = precomputed[1];
					series = new double[precomputed.length - 2];
					System.arraycopy(precomputed, 2, series, 0, precomputed.length - 2);
				}
			} else if (!MathUtil.isZero(d27)) {
				series = seriesBuffer;
				SeriesCoefficients.fillConformalSeries(d27, series, 1);
				parametricLat0 = SeriesCoefficients.toParametricLatitude(d27, d29, series);
				rectRadius = PeMath.rect_r(d26, d27);
			}
			int i2 = 0;
			for (int i3 = 0; i3 < count; i3++) {
				int i4 = i3 * 2;
				double latitude = coords[i4 + 1];
				double n = PeMath.delta(coords[i4 + 0] - d28);
				// A latitude equal to ±π/2 under MathUtil.isEqual is pulled to ±1.570796326794891,
				// so the tangents below stay finite.
				if (MathUtil.isEqual(MathUtil.abs(latitude), 1.5707963267948966D)) {
					latitude = MathUtil.copySign(1.570796326794891D, latitude);
				}
				project: {
					if (MathUtil.isZero(d27)) {
						// Spherical case
						double d31 = Math.cos(n);
						double sinLon = Math.sin(n);
						// Exact zeros replace the cosine near ±π/2 and the sine near ±π, where
						// floating-point results would otherwise be tiny nonzero values.
						if (MathUtil.isEqual(MathUtil.abs(n), 1.5707963267948966D)) {
							if (MathUtil.abs(1.5707963267948966D - MathUtil.abs(n)) < 2.0E-16D) {
								d31 = 0.0D;
							}
						}
						if (MathUtil.isEqual(MathUtil.abs(n), 3.141592653589793D)) {
							if (MathUtil.abs(3.141592653589793D - MathUtil.abs(n)) < 2.0E-16D) {
								sinLon = 0.0D;
							}
						}
						// The spherical formulas are x = a·asin(cos φ·sin Δλ) and y = a·(atan2(tan
						// φ, cos Δλ) − φ0). At Δλ = 0 this gives x = 0 and y = a·(φ − φ0).
						coords[i4 + 0] = (d26 * Math.asin(Math.cos(latitude) * sinLon));
						coords[i4 + 1] = (d26 * (Math.atan2(Math.tan(latitude), Math.cos(n)) - d29));
						if (!debug) {
							break project;
						}
					}
					// Ellipsoidal series expansion
					double cos = Math.cos(latitude);
					double tan = Math.tan(latitude);
					double d32 = tan * tan;
					double primeVerticalRadius = PeMath.n(d26, d27, latitude);
					// d33 is ellipsoid[1]·cos²φ/(1 − ellipsoid[1]), and d34..d38 are the powers
					// A..A⁵ of A = Δλ·cos φ.
					double d33 = (d27 * cos * cos) / (1.00D - d27);
					double d34 = n * cos;
					double d35 = d34 * d34;
					double d36 = d34 * d35;
					double d37 = d34 * d36;
					double d38 = d34 * d37;
					double parametricLatitude = SeriesCoefficients.toParametricLatitude(d27, latitude, series);
					// x = N·(A − T·A³/6 − (8 − T + 8·d33)·T·A⁵/120), with T = tan²φ and N from
					// PeMath.n. y adds N·tan φ·(A²/2 + (5 − T + 6·d33)·A⁴/24) to the scaled series
					// difference. At A = 0, x is 0 and only the series term remains in y.
					coords[i4 + 0] = (primeVerticalRadius
							* (d34 - ((d32 * d36) / 6.00D) - (((8.00D - d32) + (8.00D * d33)) * d32 * d38 / 120.00D)));
					coords[i4 + 1] = ((rectRadius * (parametricLatitude - parametricLat0))
							+ (primeVerticalRadius * tan
									* ((d35 / 2.00D) + ((((5.00D - d32) + ((6.00D * d33))) * d37) / 24.00D))));
				}
				// The scale params[5] is applied here, after either branch.
				coords[i4 + 0] = (coords[i4 + 0] * d30);
				coords[i4 + 1] = (coords[i4 + 1] * d30);
				i2++;
				if (debug) {
					break;
				}
			}
			return i2;
		}
	}

	/**
	 * Reverses the forward transform: projected x, y come in, and longitude, latitude in radians
	 * go out in the same slots, with params[5] divided out.
	 */
	class InverseSeriesTransform implements CoordinateTransform {
		public int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] precomputed) {
			boolean debug = PeObject.debug;
			double d = 0.0D;
			double d2 = 0.0D;
			double d3 = 0.0D;
			double d4 = 0.0D;
			double d5 = 0.0D;
			double d6 = 0.0D;
			double d7 = 0.0D;
			double d8 = 0.0D;
			double d9 = 0.0D;
			double d10 = 0.0D;
			double d11 = 0.0D;
			double d12 = 0.0D;
			double d13 = 0.0D;
			double rectRadius = 0.0D;
			double parametricLat0 = 0.0D;
			double d16 = 0.0D;
			double d17 = 0.0D;
			double d18 = 0.0D;
			double d19 = 0.0D;
			double d20 = 0.0D;
			double d21 = 0.0D;
			double d22 = 0.0D;
			double d23 = 0.0D;
			double d24 = 0.0D;
			double d25 = 0.0D;
			double d26 = 0.0D;
			double d27 = 0.0D;
			double[] series = null;
			double[] seriesBuffer = new double[18];
			double d28 = ellipsoid[0];
			double d29 = ellipsoid[1];
			double d30 = params[2];
			double d31 = params[6];
			double d32 = params[5];
			if (precomputed != null) {
				if (!MathUtil.isZero(d29)) {
					parametricLat0 = precomputed[0];
					rectRadius = precomputed[1];
					series = new double[precomputed.length - 2];
					System.arraycopy(precomputed, 2, series, 0, precomputed.length - 2);
				}
			} else if (!MathUtil.isZero(d29)) {
				series = seriesBuffer;
				SeriesCoefficients.fillConformalSeries(d29, series, 3);
				parametricLat0 = SeriesCoefficients.toParametricLatitude(d29, d31, series);
				rectRadius = PeMath.rect_r(d28, d29);
			}
			int i2 = 0;
			for (int i3 = 0; i3 < count; i3++) {
				int i4 = i3 * 2;
				double x = coords[i4 + 0];
				double y = coords[i4 + 1];
				unproject: {
					if (MathUtil.isZero(d29)) {
						// Spherical case
						double yAngle = (y / (d28 * d32) + d31);
						double xAngle = (x / (d28 * d32));
						double cos = Math.cos(yAngle);
						double sin = Math.sin(yAngle);
						double cos2 = Math.cos(xAngle);
						double tan = Math.tan(xAngle);
						// When |X| exceeds π/2 yet MathUtil.isEqual treats it as π/2, the cosine
						// becomes 0 and the tangent a huge value with X's sign, so longitude comes
						// out near ±π/2.
						if (MathUtil.abs(xAngle) > 1.5707963267948966D) {
							if (MathUtil.isEqual(MathUtil.abs(xAngle), 1.5707963267948966D)) {
								cos2 = 0.0D;
								tan = 1.0E100D * MathUtil.copySign(1.0D, xAngle);
							}
						}
						if (MathUtil.isEqual(MathUtil.abs(yAngle), 1.5707963267948966D)) {
							if (MathUtil.abs(1.5707963267948966D - MathUtil.abs(yAngle)) < 2.0E-16D) {
								cos = 0.0D;
							}
						}
						if (MathUtil.isEqual(MathUtil.abs(yAngle), 3.141592653589793D)) {
							if (MathUtil.abs(3.141592653589793D - MathUtil.abs(yAngle)) < 2.0E-16D) {
								sin = 0.0D;
							}
						}
						coords[i4 + 1] = Math.asin(sin * cos2);
						coords[i4 + 0] = Math.atan2(tan, cos);
						if (!debug) {
							break unproject;
						}
					}
					// Ellipsoidal series expansion
					double rectifyingLatitude = SeriesCoefficients.toRectifyingLatitude(d29,
							(parametricLat0 + (y / (d32 * rectRadius))), series);
					double cos3 = Math.cos(rectifyingLatitude);
					double tan2 = Math.tan(rectifyingLatitude);
					double d33 = tan2 * tan2;
					double primeVerticalRadius = PeMath.n(d28, d29, rectifyingLatitude);
					double meridianRadius = PeMath.m(d28, d29, rectifyingLatitude);
					double d34 = x / (d32 * primeVerticalRadius);
					double d35 = d34 * d34;
					double d36 = d34 * d35;
					double d37 = d34 * d36;
					double d38 = d34 * d37;
					// Latitude is φ1 − (N1·tan φ1/M1)·(D²/2 − (1 + 3T)·D⁴/24), with T = tan²φ1. So
					// x = 0 returns φ1 itself.
					coords[i4 + 1] = (rectifyingLatitude
							- (((primeVerticalRadius * tan2) / meridianRadius)
									* ((d35 / 2.00D) - ((((1.00D + ((3.00D * d33))) * d37) / 24.00D)))));
					// The relative longitude is (D − T·D³/3 + (1 + 3T)·T·D⁵/15)/cos φ1, and the
					// division is applied to the stored value.
					coords[i4 + 0] = d34 - ((d33 * d36) / 3.00D) + (((1.00D + ((3.00D * d33))) * d33 * d38 / 15.00D));
					coords[i4 + 0] = coords[i4 + 0] / cos3;
				}
				// For both branches the central meridian is added back and the sum passed through
				// PeMath.delta. Latitude is left unscaled.
				coords[i4 + 0] = PeMath.delta(coords[i4 + 0] + d30);
				i2++;
				if (debug) {
					break;
				}
			}
			return i2;
		}
	}
}
