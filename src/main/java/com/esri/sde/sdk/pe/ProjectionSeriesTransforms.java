/*
 * Converts angle pairs in radians to planar x/y and back around the central longitude in state[2].
 * When params[1] is zero it uses plain spherical formulas; otherwise a radius and series
 * coefficients are used. These come either from sval, in the layout SeriesResultComputer builds
 * (radius at index 0, 18 coefficients after it), or are recomputed on each call. The horizon
 * provider projects a generated horizon through the forward transform, and static factories hand
 * out each object.
 */
package com.esri.sde.sdk.pe;

final class ProjectionSeriesTransforms {

	class SeriesInverseTransform
			implements
				CoordinateTransform {
		public int transform(final double[] params, final double[] state,
				final int nPnts, final double[] spar, final int[] sdims,
				final double[] sval) {
			final boolean debug = PeObject.debug;
			double w;
			double x;
			double y;
			double lam;

			double lam_o;
			double coef[] = null;
			double r = 0.0;
			double a;
			double es;
			double[] ly = new double[18];
			int n = 0;

			a = params[0];
			es = params[1];
			lam_o = state[2];

			// sval index 0 becomes r and the rest is copied into coef; with a zero params[1] both
			// stay unset, since the spherical branch reads only a.
			if (sval != null) {
				if (!MathUtil.isZero(es)) {
					r = sval[0];
					coef = new double[sval.length - 1];
					System.arraycopy(sval, 1, coef, 0, sval.length - 1);
				}
			} else if (!MathUtil.isZero(es)) {
				r = PeMath.rect_r(a, es);
				coef = ly;
				SeriesCoefficients.fillConformalSeries(es, coef, 2);
			}

			for (int ip = 0; ip < nPnts; ip++) {
				x = spar[2 * ip + 0];
				y = spar[2 * ip + 1];

				// Spherical case: latitude is y / a, and longitude is x over the parallel radius
				// a*cos(w); for example a = 2, x = 0.6, y = 0 gives w = 0, lam = 0.3.
				if (MathUtil.isZero(es)) {
					w = y / a;

					// Near a pole the parallel shrinks to a point, so longitude is set to 0
					// instead of dividing by a cosine close to zero.
					if (MathUtil.isEqual(MathUtil.abs(w), Math.PI / 2.))
						lam = 0.;
					else
						lam = x / (a * Math.cos(w));

					if (debug) {
						w = SeriesCoefficients.toRectifyingLatitude(es, y / r,
								coef);

						if (MathUtil.isEqual(MathUtil.abs(w), Math.PI / 2.))
							lam = 0.;
						else
							lam = x
									/ (PeMath.n(a, es, w) * Math
											.cos(w));

					}
				} else {
					// Ellipsoidal case: y is divided by r before the series turns it into
					// latitude, and longitude divides by PeMath.n at that latitude times cos(w).
					w = SeriesCoefficients.toRectifyingLatitude(es, y / r, coef);

					if (MathUtil.isEqual(MathUtil.abs(w), Math.PI / 2.))
						lam = 0.;
					else
						lam = x
								/ (PeMath.n(a, es, w) * Math
										.cos(w));

				}

				// Values beyond PI that isEqual still counts as PI are snapped to exactly PI with
				// lam's sign; larger ones pass through unchanged.
				if (MathUtil.abs(lam) > Math.PI) {
					lam = MathUtil.isEqual(MathUtil.abs(lam), Math.PI) ? MathUtil
							.copySign(Math.PI, lam) : lam;
				}

				// Output overwrites the input pair: latitude in the second slot, and the longitude
				// shifted back by lam_o through PeMath.delta in the first; with lam_o = 1 the
				// example above stores delta(1.3).
				spar[2 * ip + 1] = w;
				spar[2 * ip + 0] = PeMath.delta(lam + lam_o);
				n++;

				if (debug) {
					break;
				}

			}
			return n;
		}
	}

	class SeriesForwardTransform
			implements
				CoordinateTransform {
		public int transform(final double[] params, final double[] state,
				final int nPnts, final double[] spar, final int[] sdims,
				final double[] sval) {
			final boolean debug = PeObject.debug;

			double phi;
			double dlam;
			double x;
			double y;

			double lam_o;
			double coef[] = null;
			double r = 0.0;

			double a;
			double es;
			double[] ly = new double[18];
			int n = 0;

			a = params[0];
			es = params[1];

			lam_o = state[2];
			// Same sval layout as the inverse, but coefficients computed locally here use fill
			// selector 1.
			if (sval != null) {
				if (!MathUtil.isZero(es)) {
					r = sval[0];
					coef = new double[sval.length - 1];
					System.arraycopy(sval, 1, coef, 0, sval.length - 1);
				}
			} else if (!MathUtil.isZero(es)) {
				r = PeMath.rect_r(a, es);
				coef = ly;
				SeriesCoefficients.fillConformalSeries(es, coef, 1);
			}

			for (int ip = 0; ip < nPnts; ip++) {
				phi = spar[2 * ip + 1];
				// Longitude is made relative to state[2] through PeMath.delta before projecting.
				dlam = PeMath.delta(spar[2 * ip + 0] - lam_o);

				// Spherical case: a = 2, phi = 0, dlam = 0.3 gives x = 0.6, y = 0, which the
				// inverse maps back to the same point.
				if (MathUtil.isZero(es)) {
					x = a * dlam * Math.cos(phi);
					y = a * phi;

					if (debug) {
						x = PeMath.n(a, es, phi) * dlam * Math.cos(phi);
						y = r
								* SeriesCoefficients.toParametricLatitude(es,
										phi, coef);
					}
				} else {
					// Ellipsoidal x uses PeMath.n at phi in place of a; y is r times the series
					// value for phi, matching the inverse's y / r.
					x = PeMath.n(a, es, phi) * dlam * Math.cos(phi);
					y = r
							* SeriesCoefficients.toParametricLatitude(es, phi,
									coef);

				}

				spar[2 * ip + 0] = x;
				spar[2 * ip + 1] = y;
				n++;

				if (debug) {
					break;
				}
			}

			return n;
		}
	}

	/**
	 * Inner classes need an enclosing instance, so each factory builds a new
	 * ProjectionSeriesTransforms; no state is shared.
	 */
	static int transformSeriesForward(double[] params, double[] state,
			int nPnts, double[] spar, int[] sdims, double[] sval) {

		CoordinateTransform ct = (new ProjectionSeriesTransforms()).new SeriesForwardTransform();
		return ct.transform(params, state, nPnts, spar, sdims, sval);
	}

	static CoordinateTransform inverseSeriesRotator() {

		return (new ProjectionSeriesTransforms()).new SeriesInverseTransform();
	}

	static CoordinateTransform forwardSeriesRotator() {

		return (new ProjectionSeriesTransforms()).new SeriesForwardTransform();
	}

	class SeriesHorizonProvider
			implements
				Horizon {

		public PeHorizon[] computeHorizons(double arg0, double arg1, double arg2,
				double arg3, double arg4, double arg5)
				throws PeProjectionException {
			// This six-argument form yields no horizons.
			return null;
		}

		public PeHorizon[] computeHorizons(final double[] params,
				double[] state) throws PeProjectionException {
			// HorizonFactory3 generates the horizon from step 0.25 and sub 2e-13, and only
			// horizons[0] is projected, in place.
			double sub = 2.e-13;
			double step = 0.25;

			PeHorizon[] horizons = null;

			horizons = HorizonFactory3.createHorizons(step, sub);

			// This zeroes state[2] in a copy, so the horizon is projected relative to longitude
			// 0 and the caller's array keeps its own.
			state = state.clone();
			state[2] = 0.0;
			if (horizons != null) {
				ProjectionSeriesTransforms.transformSeriesForward(params,
						state, horizons[0].size,
						horizons[0].coord, null, null);
			}

			return horizons;
		}
	}

	static Horizon horizonSeriesProvider() {

		return (new ProjectionSeriesTransforms()).new SeriesHorizonProvider();
	}

	static ProjectionParamsSource resultSeriesComputer() {

		return (new ProjectionSeriesTransforms()).new SeriesResultComputer();
	}

	class SeriesResultComputer
			implements
				ProjectionParamsSource {

		public ProjectionParams computeParams(double[] params, double[] coefs) {

			ProjectionParams res = new ProjectionParams();
			double a = params[0];
			double alpha = params[1];

			// A zero params[1] returns a result whose arrays are null; in debug mode the code goes
			// on and fills them anyway.
			if (MathUtil.isZero(alpha)) {
				res.intValues = null;
				res.doubleValues = null;
				if (PeObject.debug == false)
					return res;
			}

			// Layout read back by the transforms as sval: intValues {2, 19}, doubleValues[0] the
			// radius from rect_r, doubleValues[1..18] the coefficients.
			res.intValues = new int[2];
			res.doubleValues = new double[18 + 1];
			res.intValues[0] = 2;
			res.intValues[1] = 18 + 1;

			res.doubleValues[0] = PeMath.rect_r(a, alpha);
			// Coefficients are filled into a separate 18-slot array with selector 0 and then
			// copied back behind the radius.
			double auxcoef[] = new double[res.doubleValues.length - 1];
			System.arraycopy(res.doubleValues, 1, auxcoef, 0, res.doubleValues.length - 1);

			SeriesCoefficients.fillConformalSeries(alpha, auxcoef, 0);
			System.arraycopy(auxcoef, 0, res.doubleValues, 1, auxcoef.length);

			return res;
		}

	}
}
