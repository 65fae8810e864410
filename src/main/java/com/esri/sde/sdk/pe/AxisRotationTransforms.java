/*
 * Wraps the oblique Mercator forward and inverse projectors with a planar rotation of projected
 * points by the angle in coefs[14]. The forward transform projects first and then rotates each
 * point in place in spar. The inverse removes the rotation first and then unprojects, so the two
 * run in mirrored order. The rotation's cached sine and cosine and the arrays handed to the
 * projector come from sval when one is given, or else from parameters computed by
 * HorizonSolverFactory's calculator.
 */
package com.esri.sde.sdk.pe;

final class AxisRotationTransforms {

	class AxisForwardRotation
			implements
				CoordinateTransform {
		public int transform(final double[] params, final double[] coefs,
				final int nPnts, final double[] spar, final int[] sdims,
				final double[] sval) {
			final boolean debug = PeObject.debug;

			double w;
			double x;
			double y;

			double r[];
			int rdims[];
			double c0;
			double s0;
			double s;
			double rr;

			ProjectionParams res = null;
			// A supplied sval is used only outside debug mode and must hold the sine at index 3
			// and the cosine at index 4; it and sdims go to the projector unchanged. Otherwise all
			// of these are rebuilt from params and coefs.
			if ((sval != null) && (debug == false)) {
				s0 = sval[3];
				c0 = sval[4];
				rdims = sdims;
				r = sval;
			} else {
				try {
					ProjectionParamsSource computor = HorizonSolverFactory
							.createParamsCalculator();

					res = computor.computeParams(params, coefs);
				} catch (PeProjectionException pe) {
					// res stays null
				}
				// An empty intValues array means no parameters were produced, so zero is reported
				// and spar is left as it was.
				if (res.intValues.length == 0) {

					res = null;
					return 0;
				}
				rdims = res.intValues;
				r = res.doubleValues;
				s0 = r[3];
				c0 = r[4];
			}

			CoordinateTransform transform = ObliqueMercatorTransforms
					.getForwardProjector();

			// The projector's return value, not nPnts, is what this method reports.
			int n = transform.transform(params, coefs, nPnts, spar, rdims, r);

			res = null;

			// an angle of 4*PI selects the precomputed cosine and sine
			if (MathUtil.isEqual(MathUtil.abs(coefs[14]), 4. * Math.PI)) {
				// The 4*PI match uses the tolerance of isEqual; in debug mode the cached values
				// are replaced by sin and cos of coefs[14] anyway.
				rr = c0;
				s = s0;

				if (debug) {
					if (MathUtil.abs(coefs[14]) == Math.PI / 2.)
						rr = 0.;
					else
						rr = Math.cos(coefs[14]);
					s = Math.sin(coefs[14]);

				}
			} else {
				// The exact PI/2 test forces a cosine of exactly zero instead of the tiny nonzero
				// value Math.cos gives there; angles merely close to PI/2 still use Math.cos.
				if (MathUtil.abs(coefs[14]) == Math.PI / 2.)
					rr = 0.;
				else
					rr = Math.cos(coefs[14]);
				s = Math.sin(coefs[14]);
			}

			// Points are interleaved pairs at 2*i and 2*i+1 and are overwritten. With coefs[14] =
			// PI/2 (rr = 0, s = 1), (3, 5) becomes (5, 0 - 3) = (5, -3).
			for (int iPnt = 0; iPnt < nPnts; iPnt++) {
				w = spar[iPnt * 2 + 0];
				x = spar[iPnt * 2 + 1];

				y = w * rr + x * s;
				x = x * rr - w * s;

				spar[iPnt * 2 + 0] = y;
				spar[iPnt * 2 + 1] = x;
				if (debug) {
					break;
				}
			}

			return n;

		}
	}

	class AxisInverseRotation
			implements
				CoordinateTransform {
		public int transform(final double[] params, final double[] coefs,
				final int nPnts, final double[] spar, final int[] sdims,
				final double[] sval) {
			final boolean debug = PeObject.debug;

			double w;
			double x;
			double y;

			double r[];
			int rdims[];
			double c0;
			double s0;
			double s;
			double rr;

			ProjectionParams res = null;
			if ((sval != null) && (debug == false)) {
				s0 = sval[3];
				c0 = sval[4];
				rdims = sdims;
				r = sval;
			} else {
				try {
					ProjectionParamsSource computor = HorizonSolverFactory
							.createParamsCalculator();

					res = computor.computeParams(params, coefs);
				} catch (PeProjectionException pe) {
					// res stays null
				}
				if (res.intValues.length == 0) {

					res = null;
					return 0;
				}
				rdims = res.intValues;
				r = res.doubleValues;
				s0 = r[3];
				c0 = r[4];
			}

			// an angle of 4*PI selects the precomputed cosine and sine
			if (MathUtil.isEqual(MathUtil.abs(coefs[14]), 4. * Math.PI)) {
				rr = c0;
				s = s0;
				if (debug) {
					if (MathUtil.abs(coefs[14]) == Math.PI / 2.)
						rr = 0.;
					else
						rr = Math.cos(coefs[14]);
					s = Math.sin(coefs[14]);

				}

			} else {
				if (MathUtil.abs(coefs[14]) == Math.PI / 2.)
					rr = 0.;
				else
					rr = Math.cos(coefs[14]);
				s = Math.sin(coefs[14]);
			}

			// Same rotation with the sign of s flipped: with PI/2, (5, -3) gives (0 + 3, 0 + 5) =
			// (3, 5), the point before the forward rotation.
			for (int iPnt = 0; iPnt < nPnts; iPnt++) {

				w = spar[iPnt * 2 + 0];
				x = spar[iPnt * 2 + 1];

				y = w * rr - x * s;
				x = x * rr + w * s;
				spar[iPnt * 2 + 0] = y;
				spar[iPnt * 2 + 1] = x;
				if (debug) {
					break;
				}
			}

			// Unprojecting only after the rotation is undone keeps this the exact reverse of the
			// forward order.
			CoordinateTransform transform = ObliqueMercatorTransforms
					.getInverseProjector();

			int n = transform.transform(params, coefs, nPnts, spar, rdims, r);

			res = null;

			return n;
		}
	}

	class AxisHorizonProvider
			implements
				Horizon {
		/**
		 * This six-argument form yields no horizons.
		 */
		public PeHorizon[] computeHorizons(double arg0, double arg1, double arg2,
				double arg3, double arg4, double arg5)
				throws PeProjectionException {
			return null;
		}

		/**
		 * Writes 0.0 into coefs[15] of the caller's array before building the horizon, then
		 * rotates only the first horizon's points in place. Null sdims and sval make the forward
		 * transform compute its own parameters.
		 */
		public PeHorizon[] computeHorizons(final double[] params,
				final double[] coefs) throws PeProjectionException {

			PeHorizon[] ly = null;

			coefs[15] = 0.0;
			ly = HorizonBoundaries.buildHorizon(params, coefs);

			if (ly != null) {
				AxisRotationTransforms.transformAxisForward(params, coefs,
						ly[0].size, ly[0].coord, null, null);
			}

			return ly;
		}
	}

	/**
	 * The rotation classes are inner classes, so every factory creates a fresh
	 * AxisRotationTransforms instance to host the new object; nothing is shared between calls.
	 */
	static int transformAxisForward(double[] params, double[] coefs,
			int nPnts, double[] spar, int[] sdims, double[] sval) {

		CoordinateTransform ct = (new AxisRotationTransforms()).new AxisForwardRotation();
		return ct.transform(params, coefs, nPnts, spar, sdims, sval);
	}

	static CoordinateTransform inverseAxisRotator() {

		return (new AxisRotationTransforms()).new AxisInverseRotation();
	}

	static CoordinateTransform forwardAxisRotator() {

		return (new AxisRotationTransforms()).new AxisForwardRotation();
	}

	static Horizon horizonAxisRotator() {

		return (new AxisRotationTransforms()).new AxisHorizonProvider();
	}

}
