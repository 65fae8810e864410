/*
 * Wraps the ObliqueMercatorTransforms forward and inverse projectors with a plane rotation of
 * interleaved x,y coordinates: the forward path projects and then rotates, and the inverse path
 * rotates back and then inverse-projects. The rotation pair is read from indices 5 and 6 of the
 * double parameters, which are computed through HorizonSolver when none are passed. The horizon
 * calculator builds a boundary and sends its first horizon through the forward path. Unlike the
 * offset variant, no y offset is applied.
 */
package com.esri.sde.sdk.pe;

final class RotateTransforms {

	/**
	 * Runs the forward rotation on coords in place; a null doubleParams makes it compute the
	 * parameters itself.
	 */
	static int applyRotate(double[] params, double[] settings,
			int count, double[] coords, int[] intParams,
			double[] doubleParams) {
		return new RotateTransforms().new RotateForward().transform(
				params, settings, count, coords, intParams, doubleParams);
	}

	static CoordinateTransform rotateInverseTransform() {
		return new RotateTransforms().new RotateInverse();
	}

	static CoordinateTransform rotateTransform() {
		return new RotateTransforms().new RotateForward();
	}

	static Horizon horizonCalculator() {
		return new RotateTransforms().new HorizonCalculatorImpl();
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
				// Runs the forward rotation over the first horizon's coordinates in place,
				// computing parameters from params and the modified settings copy.
				RotateTransforms.applyRotate(params,
						settings, horizons[0].size,
						horizons[0].coord, null, null);
			}
			return horizons;
		}
	}

	class RotateForward implements CoordinateTransform {
		public int transform(double[] params, double[] settings,
				int count, double[] coords, int[] intParams,
				double[] doubleParams) {
			boolean debug = PeObject.debug;
			ProjectionParams computed = null;
			double sin;
			double cos;
			int[] activeInts;
			double[] activeDoubles;
			// A computation that throws or yields no integer values makes the transform return 0
			// before any coordinate is changed.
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
			} else {
				sin = doubleParams[5];
				cos = doubleParams[6];
				activeInts = intParams;
				activeDoubles = doubleParams;
			}
			int result = ObliqueMercatorTransforms.getForwardProjector().transform(
					params, settings, count,
					coords, activeInts, activeDoubles);
			if (computed != null)
				computed = null;
			// rotate each point
			for (int i = 0; i < count; i++) {
				double x = coords[(i * 2)];
				double y = coords[(i * 2 + 1)];

				// With sin 1 and cos 0 the point (1,0) becomes (0,-1); a zero count leaves coords
				// as the projector left them.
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

	class RotateInverse implements CoordinateTransform {
		public int transform(double[] params, double[] settings,
				int count, double[] coords, int[] intParams,
				double[] doubleParams) {
			boolean debug = PeObject.debug;
			ProjectionParams computed = null;
			double sin;
			double cos;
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
			} else {
				sin = doubleParams[5];
				cos = doubleParams[6];
				activeInts = intParams;
				activeDoubles = doubleParams;
			}
			// rotate each point back
			for (int i = 0; i < count; i++) {
				double x = coords[(i * 2)];
				double y = coords[(i * 2 + 1)];

				// Opposite rotation of the forward loop: (0,-1) with sin 1, cos 0 returns to
				// (1,0), so the pair must satisfy sin²+cos²=1 for an exact round trip.
				double newX = cos * x - sin * y;
				double newY = cos * y + sin * x;

				coords[(i * 2)] = newX;
				coords[(i * 2 + 1)] = newY;
				if (debug)
					break;
			}

			// Inverse projection must follow the un-rotation so it sees the same unrotated values
			// the forward projector produced.
			int result = ObliqueMercatorTransforms.getInverseProjector().transform(
					params, settings, count,
					coords, activeInts, activeDoubles);

			if (computed != null)
				computed = null;
			return result;
		}
	}
}
