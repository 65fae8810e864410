/*
 * Wraps the ObliqueMercatorTransforms forward and inverse projectors with a planar step on
 * interleaved x,y coordinates. The forward path projects, subtracts a y offset and rotates; the
 * inverse path rotates back, re-adds the offset and then inverse-projects, so each undoes the
 * other. Both read the rotation pair and the offset from indices 5, 6 and 7 of the double
 * parameters, computing all parameters through HorizonSolver when none are passed. The horizon
 * calculator builds a boundary and runs it through the forward path, and each factory makes fresh
 * instances that share no state.
 */
package com.esri.sde.sdk.pe;

final class OffsetRotateTransforms {

	/**
	 * Runs the forward offset-then-rotate path on coords in place and returns the projector's
	 * status; a null doubleParams makes it compute the parameters itself.
	 */
	static int applyOffsetRotate(double[] params, double[] settings,
			int count, double[] coords, int[] intParams,
			double[] doubleParams) {
		return new OffsetRotateTransforms().new OffsetRotate().transform(
				params, settings, count, coords, intParams, doubleParams);
	}

	static CoordinateTransform rotateOffsetTransform() {
		return new OffsetRotateTransforms().new RotateOffset();
	}

	static CoordinateTransform offsetRotateTransform() {
		return new OffsetRotateTransforms().new OffsetRotate();
	}

	static Horizon horizonCalculator() {
		return new OffsetRotateTransforms().new HorizonCalculatorImpl();
	}

	class HorizonCalculatorImpl implements Horizon {
		public PeHorizon[] computeHorizons(double first, double second,
				double third, double fourth, double fifth,
				double sixth) throws PeProjectionException {
			return null;
		}

		public PeHorizon[] computeHorizons(double[] params,
				double[] settings) throws PeProjectionException {
			Object unused = null;
			// Slot 15 of a copy of settings is set to 1.0 before the boundary is built; the caller's
			// array keeps its own.
			settings = settings.clone();
			settings[15] = 1.0D;
			PeHorizon[] horizons = HorizonBoundaries.buildHorizon(
					params, settings);
			if (horizons != null) {
				// Only the first horizon's points go through the forward path, in place, with null
				// parameter arrays so they are computed from params and the modified settings
				// copy.
				OffsetRotateTransforms.applyOffsetRotate(params,
						settings, horizons[0].size,
						horizons[0].coord, null, null);
			}
			return horizons;
		}
	}

	class OffsetRotate implements CoordinateTransform {
		public int transform(double[] params, double[] settings,
				int count, double[] coords, int[] intParams,
				double[] doubleParams) {
			boolean debug = PeObject.debug;
			ProjectionParams computed = null;
			double sin;
			double cos;
			double offset;
			int[] activeInts;
			double[] activeDoubles;
			// Supplied parameters are used only when doubleParams is non-null; otherwise they are
			// computed, and a computation that throws or yields no integer values returns 0 with
			// coords untouched.
			if ((doubleParams == null) || (debug)) {
				try {
					computed = HorizonSolver.getParamsComputer()
							.computeParams(params, settings);
				} catch (PeProjectionException ignored) {
				}
				if (computed == null || computed.intValues.length == 0) {
					return 0;
				}
				activeInts = computed.intValues;
				activeDoubles = computed.doubleValues;
				sin = activeDoubles[5];
				cos = activeDoubles[6];
				offset = activeDoubles[7];
			} else {
				sin = doubleParams[5];
				cos = doubleParams[6];
				offset = doubleParams[7];
				activeInts = intParams;
				activeDoubles = doubleParams;
			}
			// Projection runs first so the offset and rotation act on projected planar values;
			// coords holds count interleaved x,y pairs.
			int result = ObliqueMercatorTransforms.getForwardProjector().transform(
					params, settings, count,
					coords, activeInts, activeDoubles);
			if (computed != null)
				computed = null;
			// remove the y offset, then rotate each point
			for (int i = 0; i < count; i++) {
				double x = coords[(i * 2)];
				double y = coords[(i * 2 + 1)];
				y -= offset;

				// Rotates using index 6 as cos and index 5 as sin: with sin 1, cos 0 and offset
				// 10, projected (1,10) becomes (1,0) after the offset and then (0,-1).
				double newX = x * cos + y * sin;
				double newY = y * cos - x * sin;

				coords[(i * 2)] = newX;
				coords[(i * 2 + 1)] = newY;
				if (debug)
					break;
			}

			return result;
		}
	}

	class RotateOffset implements CoordinateTransform {
		public int transform(double[] params, double[] settings,
				int count, double[] coords, int[] intParams,
				double[] doubleParams) {
			boolean debug = PeObject.debug;
			ProjectionParams computed = null;
			double sin;
			double cos;
			double offset;
			int[] activeInts;
			double[] activeDoubles;
			if ((doubleParams == null) || (debug)) {
				try {
					computed = HorizonSolver.getParamsComputer()
							.computeParams(params, settings);
				} catch (PeProjectionException ignored) {
				}
				if (computed == null || computed.intValues.length == 0) {
					return 0;
				}
				activeInts = computed.intValues;
				activeDoubles = computed.doubleValues;
				sin = activeDoubles[5];
				cos = activeDoubles[6];
				offset = activeDoubles[7];
			} else {
				sin = doubleParams[5];
				cos = doubleParams[6];
				offset = doubleParams[7];
				activeInts = intParams;
				activeDoubles = doubleParams;
			}
			// rotate each point back, then restore the y offset
			for (int i = 0; i < count; i++) {
				double x = coords[(i * 2)];
				double y = coords[(i * 2 + 1)];

				// Undoes the forward rotation, since the two matrices multiply to identity when
				// sin²+cos²=1: (0,-1) with sin 1, cos 0 gives (1,0), and the offset 10 then
				// restores (1,10).
				double newX = cos * x - sin * y;
				double newY = cos * y + sin * x;
				newY += offset;

				coords[(i * 2)] = newX;
				coords[(i * 2 + 1)] = newY;
				if (debug)
					break;
			}
			// Inverse projection runs last, on the restored planar values, mirroring the forward
			// order.
			int result = ObliqueMercatorTransforms.getInverseProjector().transform(
					params, settings, count,
					coords, activeInts, activeDoubles);

			if (computed != null)
				computed = null;
			return result;
		}
	}
}
