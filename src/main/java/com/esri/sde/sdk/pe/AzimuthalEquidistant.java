package com.esri.sde.sdk.pe;

/**
 * Forward and inverse mappings plus the horizon for this projection. Points are packed in pairs at
 * pointList[2*i] and pointList[2*i + 1]. Forward reads longitude then latitude in radians and
 * writes x then y. Inverse does the reverse.
 */
final class AzimuthalEquidistant {
  /**
   * Applies the forward projection to all the given points.
   *
   * @param projParams  the ellipsoid parameters
   * @param xformParams The transformation parameters.
   * @param numPoints   how many points to transform.
   * @param pointList   the list of points to change.
   * @return            int how many points were transformed.
   */
  static int applyForward(
      final double[] projParams,
      final double[] xformParams,
      final int numPoints,
      final double[] pointList,
      final int[] pointNums,
      final double[] extras) throws PeProjectionException {
    // Each call builds a fresh outer instance so the inner Forward has an enclosing object, and no
    // state carries over between calls.
    final Forward azim = (new AzimuthalEquidistant()).new Forward();
    return azim.transform(projParams, xformParams, numPoints, pointList,
                             pointNums, extras);
  }

  /**
   * Returns a CoordinateTransform that can be used to do an inverse mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the inverse.
   */
  static CoordinateTransform inverse() {
    return (new AzimuthalEquidistant()).new Inverse();
  }

  /**
   * Returns a CoordinateTransform that can be used to do a forward mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the forward mapping.
   */
  static CoordinateTransform forward() {
    return (new AzimuthalEquidistant()).new Forward();
  }

  /**
   * Returns the horizon source for the projection.
   *
   * @return            Horizon the horizon source.
   */
  static Horizon horizonSource() {
    return (new AzimuthalEquidistant()).new Horizons();
  }

  /**----------------------------------------------------------------
   * Coordinate transformations for reverse mapping
   *---------------------------------------------------------------*/
  class Inverse implements CoordinateTransform {
    public int transform(
        final double[] projParams,
        final double[] xformParams,
        final int numPoints,
        final double[] pointList,
        final int[] pointNums,
        final double[] extras) {
      final boolean debug = PeObject.debug;

      // extract interesting elements from the params
      final double _1_equatorialRadius = projParams[0];

      // unpack the central meridian
      final double _66_centralMeridian = xformParams[2];

      // local vars
      int numConverted = 0;
      double lambda, phi, x, y, rho, sinc, cosc;

      for (int i = 0; i < numPoints; ++i) {
        // point to the current set of points
        final int idx = i * 2;

        // Halving x undoes the doubling of x in Forward, and lambda is doubled below to undo the
        // halved longitude used there.
        x = pointList[idx + 0] / 2.;
        y = pointList[idx + 1];
        rho = Math.sqrt(x * x + y * y);

        sinc = Math.sin(rho / _1_equatorialRadius);
        cosc = Math.cos(rho / _1_equatorialRadius);
        // Only the origin (rho = 0) takes the else branch and comes back at latitude 0 on the
        // central meridian.
        if (!MathUtil.isZero(rho)) {
          lambda = 2. * Math.atan2(x * sinc, rho * cosc);
          phi = Math.asin(y * sinc / rho);
        }
        else {
          lambda = 0.;
          phi = 0.;
        }

        // In debug mode the result is forced to zero, and the break below stops after the first
        // point.
        if (debug) { lambda = 0.; phi = 0.; }

        // load state
        pointList[idx + 0] = PeMath.delta(lambda + _66_centralMeridian);
        pointList[idx + 1] = phi;
        numConverted++;
        if (debug) break;
      }

      return numConverted;
    }
  // End of implements CoordinateTransform
  }

  /**----------------------------------------------------------------
   * Coordinate transformations for forward mapping
   *---------------------------------------------------------------*/
  class Forward implements CoordinateTransform {
    public int transform(
        final double[] projParams,
        final double[] xformParams,
        final int numPoints,
        final double[] pointList,
        final int[] pointNums,
        final double[] extras) {
      // extract interesting elements from the params
      final double _1_equatorialRadius = projParams[0];

      // unpack the central meridian
      final double _66_centralMeridian = xformParams[2];

      // local vars
      int numConverted = 0;
      double lambda, phi, c, k, x, y;

      for (int i = 0; i < numPoints; ++i) {
        // point to the current set of points
        final int idx = i * 2;

        lambda = PeMath.delta(pointList[idx + 0] - _66_centralMeridian);
        phi = pointList[idx + 1];
        // c is the angular distance from the centre with the longitude halved. For example, lambda
        // 0 and phi pi/2 give c = pi/2, k = R*pi/2 and y = R*pi/2.
        c = Math.acos(Math.cos(phi) * Math.cos(lambda / 2.));
        // c / sin(c) tends to 1 as c goes to 0, so the near-zero case uses 1 rather than 0/0. The
        // point (0, 0) then maps to (0, 0).
        k = _1_equatorialRadius * (MathUtil.isZero(c) ? 1. : (c / Math.sin(c)));
        x = 2. * k * Math.cos(phi) * Math.sin(lambda / 2.);
        y = k * Math.sin(phi);

        // load state
        pointList[idx + 0] = x;
        pointList[idx + 1] = y;
        numConverted++;
        if (PeObject.debug) break;
      }

      return numConverted;
    }
  // End of implements CoordinateTransform
  }

  class Horizons implements Horizon {
    public PeHorizon[] computeHorizons(
        final double first,
        final double second,
        final double third,
        final double fourth,
        final double fifth,
        final double sixth) throws PeProjectionException {
      return null;
    }

    public PeHorizon[] computeHorizons(
        final double[] projParams,
        double[] xformParams) throws PeProjectionException {
      PeHorizon[] list = null;

      // figure interesting things about the original projection
      list = HorizonFactory3.createHorizons(1. / 4., 2e-13);
      // The horizon is projected about a zero central meridian, set in a copy so that the caller's
      // array keeps its own.
      xformParams = xformParams.clone();
      xformParams[2] = 0.;

      if (list != null) {
        // map them up
        applyForward(projParams, xformParams, list[0].size, list[0].coord, null, null);
      }

      // return the new list
      return list;
    }
  // End of nested class Horizons
  }

// End of Class
}
