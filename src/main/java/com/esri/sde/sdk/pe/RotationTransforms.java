/*
 * Puts a planar rotation, with a shift along the second coordinate, on top of the oblique Mercator
 * projectors. The forward transform projects, subtracts y0 from each point's second coordinate and
 * rotates by the angle in coefs[14]. The inverse rotates back, adds y0 and then unprojects,
 * mirroring that order. Sine, cosine and y0 come from indices 3, 4 and 7 of either sval or the
 * parameters computed by HorizonSolverFactory's calculator, and the horizon provider pushes a
 * built horizon through the forward transform.
 */
package com.esri.sde.sdk.pe;

final class RotationTransforms {

	class ForwardRotation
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
			double y0;
			double s;
			double rr;

			ProjectionParams res = null;
			// A supplied sval is used only outside debug mode and must hold sine, cosine and y0 at
			// indices 3, 4 and 7; it and sdims go to the projector unchanged.
			if ((sval != null) && (debug == false)) {
				s0 = sval[3];
				c0 = sval[4];
				y0 = sval[7];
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
				// and spar is untouched.
				if (res.intValues.length == 0) {

					res = null;
					return 0;
				}
				rdims = res.intValues;
				r = res.doubleValues;
				s0 = r[3];
				c0 = r[4];
				y0 = r[7];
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
				// The exact PI/2 test forces a cosine of exactly zero rather than the small
				// residue of Math.cos; nearby angles still use Math.cos.
				if (MathUtil.abs(coefs[14]) == Math.PI / 2.)
					rr = 0.;
				else
					rr = Math.cos(coefs[14]);
				s = Math.sin(coefs[14]);
			}

			// y0 comes off the second coordinate before rotating. With y0 = 2 and coefs[14] =
			// PI/2, (3, 7) shifts to (3, 5) and rotates to (5, -3).
			for (int iPnt = 0; iPnt < nPnts; iPnt++) {
				w = spar[iPnt * 2 + 0];
				x = spar[iPnt * 2 + 1] - y0;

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

	class InverseRotation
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
			double y0;
			double s;
			double rr;

			ProjectionParams res = null;
			if ((sval != null) && (debug == false)) {
				s0 = sval[3];
				c0 = sval[4];
				y0 = sval[7];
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
				y0 = r[7];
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

			// Rotation is undone first and y0 added after it: (5, -3) gives (0 + 3, 0 + 5 + 2) =
			// (3, 7), the forward input.
			for (int iPnt = 0; iPnt < nPnts; iPnt++) {

				w = spar[iPnt * 2 + 0];
				x = spar[iPnt * 2 + 1];

				y = w * rr - x * s;
				x = x * rr + w * s + y0;
				spar[iPnt * 2 + 0] = y;
				spar[iPnt * 2 + 1] = x;
				if (debug) {
					break;
				}
			}

			// Unprojecting last makes this the exact reverse of the forward order.
			CoordinateTransform transform = ObliqueMercatorTransforms
					.getInverseProjector();

			int n = transform.transform(params, coefs, nPnts, spar, rdims, r);

			res = null;

			return n;
		}
	}

	class HorizonRotationProvider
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
		 * Writes 0.0 into coefs[15] of the caller's array, builds the horizon and transforms only
		 * the first horizon's points in place; null sdims and sval force parameters to be
		 * computed.
		 */
		public PeHorizon[] computeHorizons(final double[] params,
				final double[] coefs) throws PeProjectionException {

			PeHorizon[] ly = null;

			coefs[15] = 0.0;
			ly = HorizonBoundaries.buildHorizon(params, coefs);

			if (ly != null) {
				RotationTransforms.transformForward(params, coefs,
						ly[0].size, ly[0].coord, null, null);
			}

			return ly;
		}
	}

	/**
	 * Each factory creates a new RotationTransforms to host the inner-class object, so nothing is
	 * shared between calls.
	 */
	static int transformForward(double[] params, double[] coefs, int nPnts,
			double[] spar, int[] sdims, double[] sval) {

		CoordinateTransform ct = (new RotationTransforms()).new ForwardRotation();
		return ct.transform(params, coefs, nPnts, spar, sdims, sval);
	}

	static CoordinateTransform inverseRotator() {

		return (new RotationTransforms()).new InverseRotation();
	}

	static CoordinateTransform forwardRotator() {

		return (new RotationTransforms()).new ForwardRotation();
	}

	static Horizon horizonRotator() {

		return (new RotationTransforms()).new HorizonRotationProvider();
	}

}
