package com.esri.sde.sdk.pe;

/**
 * Forward and inverse mappings, the precomputed scales and the horizon for this projection. Points
 * are packed as pairs: longitude and latitude in radians, or x and y.
 */
final class Mollweide {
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
    final Forward moll = (new Mollweide()).new Forward();
    return moll.transform(projParams, xformParams, numPoints, pointList,
                             pointNums, extras);
  }

  /**
   * Returns a CoordinateTransform that can be used to do an inverse mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the inverse.
   */
  static CoordinateTransform inverse() {
    return (new Mollweide()).new Inverse();
  }

  /**
   * Returns a CoordinateTransform that can be used to do a forward mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the forward mapping.
   */
  static CoordinateTransform forward() {
    return (new Mollweide()).new Forward();
  }

  /**
   * Returns an externalized source of the parameters.
   *
   * @return            ProjectionParamsSource the parameter source.
   */
  static ProjectionParamsSource params() {
    return (new Mollweide()).new Params();
  }

  /**
   * Returns the horizon source for the projection.
   *
   * @return            Horizon the horizon source.
   */
  static Horizon horizonSource() {
    return (new Mollweide()).new Horizons();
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

      // local vars
      int numConverted = 0;
      double lambda, halfTheta, theta, t, x, y;
      double _43_xEdge, _45_yEdge;

      // extract interesting elements from the params
      final double _1_equatorialRadius = projParams[0];

      // unpack the central meridian
      final double _66_centralMeridian = xformParams[2];

      // 1 + sqrt(2) / 2
      final double _28_onePlusHalfSqrt2 = 1.7071067811865475;

      // scale factors, precomputed or derived from the radius
      if (extras != null) {
        // extras must hold the x scale at [0] and the y scale at [1], in the order
        // Params.buildParams writes them. In debug mode they are ignored and recomputed from the
        // radius.
        _43_xEdge = extras[0];
        _45_yEdge = extras[1];
        if (debug) {
          _43_xEdge = _1_equatorialRadius / 3.2004125807650623;
          _45_yEdge = _1_equatorialRadius * 1.874758284622695;
        }
      }
      else {
        _43_xEdge = _1_equatorialRadius / 3.2004125807650623;
        _45_yEdge = _1_equatorialRadius * 1.874758284622695;
      }

      for (int i = 0; i < numPoints; ++i) {
        // point to the next vertex
        final int idx = i * 2;

        // load the x,y
        x = pointList[idx + 0];
        // y is normalised by the y scale before asin. Values outside [-yEdge, yEdge] make asin
        // return NaN.
        y = pointList[idx + 1] / _45_yEdge;

        halfTheta = Math.asin(y);
        theta = 2. * halfTheta;
        lambda = x / (_43_xEdge * (1. + 2. * Math.cos(theta) / Math.cos(halfTheta)));
        // t is the sine of the latitude. It is divided by the same constant the forward pass
        // multiplies sin(phi) by.
        t = (y + Math.sin(theta)) / _28_onePlusHalfSqrt2;

        // load state
        pointList[idx + 0] = PeMath.delta(lambda + _66_centralMeridian);
        pointList[idx + 1] = Math.asin(t);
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
        double[] projParams,
        double[] xformParams,
        int numPoints,
        double[] pointList,
        int[] pointNums,
        double[] _epsilFactors) {
      final boolean debug = PeObject.debug;

      // local vars
      int numConverted = 0;
      double phi, lambda, delta, theta, x, y;
      double cosTheta = 0, cosHalfTheta = 0, sinHalfTheta = 0;
      double _45_yEdge = 0, _43_xEdge = 0, t;

      // extract interesting elements from the params
      final double _1_equatorialRadius = projParams[0];

      // unpack the central meridian
      final double _66_centralMeridian = xformParams[2];

      // 1 + sqrt(2) / 2
      final double _28_onePlusHalfSqrt2 = 1.7071067811865475;

      if (_epsilFactors != null) {
        _43_xEdge = _epsilFactors[0];
        _45_yEdge = _epsilFactors[1];
        if (debug) {
          _43_xEdge = _1_equatorialRadius / 3.2004125807650623;
          _45_yEdge = _1_equatorialRadius * 1.874758284622695;
        }
      }
      else {
        _43_xEdge = _1_equatorialRadius / 3.2004125807650623;
        _45_yEdge = _1_equatorialRadius * 1.874758284622695;
      }

      // convert the points
      for (int i = 0; i < numPoints; ++i) {
        // point to the next vertex
        final int idx = i * 2;

        // load the longitude and latitude
        lambda = PeMath.delta(pointList[idx + 0] - _66_centralMeridian);
        phi = pointList[idx + 1];

        // solve sin(theta / 2) + sin(theta) = t for theta by Newton iteration
        t = _28_onePlusHalfSqrt2 * Math.sin(phi);
        // Newton iteration starts from theta = phi. For phi = 0, t = 0 and the first delta is 0,
        // so the loop exits at once and the point maps to x = 3 * xEdge * lambda, y = 0.
        theta = phi;
        // numPoints is always positive inside the for loop, so this condition never ends the loop.
        // Only the convergence break below does.
        while (numPoints > 0) {
          cosTheta = Math.cos(theta);
          cosHalfTheta = Math.cos(theta / 2.);
          sinHalfTheta = Math.sin(theta / 2.);
          // delta is f(theta) / f'(theta) for f = sin(theta/2) + sin(theta) - t, with numerator
          // and denominator both negated.
          delta = (t - sinHalfTheta - Math.sin(theta)) / (-.5 * cosHalfTheta - cosTheta);
          // The test is written as !(|delta| > 1e-13), so a NaN delta also ends the loop.
          if (!(MathUtil.abs(delta) > 1e-13)) // delta converged
            break;

          // theta changes only after the test. The cosines and sine cached above therefore belong
          // to the theta used for x and y.
          theta -= delta;
          if (debug) break;
        }

        // calculate the coordinates
        x = _43_xEdge * lambda * (1. + 2. * cosTheta / cosHalfTheta);
        y = _45_yEdge * sinHalfTheta;

        // load state
        pointList[idx + 0] = x;
        pointList[idx + 1] = y;
        numConverted++;
        // In debug mode this returns after the first point, reporting 1.
        if (debug) return numConverted;
      }

      return numConverted;
    }
  // End of implements CoordinateTransform
  }

  class Params implements ProjectionParamsSource {
    public ProjectionParams computeParams(
        double[] projParams,
        double[] xformParams) {
      final ProjectionParams retval = new ProjectionParams();
      final double _1_equatorialRadius = projParams[0];

      // allocate space for the params
      final int numDims = 2;
      final int numValues = 2;
      retval.intValues = new int[numDims];
      retval.doubleValues = new double[numValues];
      retval.intValues[0] = numDims;
      retval.intValues[1] = numValues;

      // These are the same two scales the transforms derive when extras is null, in the order they
      // read them.
      retval.doubleValues[0] = _1_equatorialRadius / 3.2004125807650623; // scale in x
      retval.doubleValues[1] = _1_equatorialRadius * 1.874758284622695; // scale in y

      return retval;
    }
  // End of Params implements ProjectionParamsSource
  }

  class Horizons implements Horizon {
    public PeHorizon[] computeHorizons(
        double first,
        double second,
        double third,
        double fourth,
        double fifth,
        double sixth) throws PeProjectionException {
      return null;
    }

    public PeHorizon[] computeHorizons(
        double[] projParams,
        double[] xformParams) throws PeProjectionException {
      PeHorizon[] list = null;

      // figure interesting things about the original projection
      list = HorizonBuilder.buildHorizons(1. / 4., 0.1, 89., 2e-13);
      // A copy of the caller's array gets central meridian zero before the horizon is projected;
      // the caller's keeps its own.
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
