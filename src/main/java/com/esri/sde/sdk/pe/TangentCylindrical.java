package com.esri.sde.sdk.pe;

/**
 * Forward and inverse mappings, the precomputed scales and a single rectangular horizon for this
 * projection. Points are packed as pairs in radians or x, y.
 */
final class TangentCylindrical {
  /**
   * Returns a CoordinateTransform that can be used to do an inverse mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the inverse.
   */
  static CoordinateTransform inverse() {
    return (new TangentCylindrical()).new Inverse();
  }

  /**
   * Returns a CoordinateTransform that can be used to do a forward mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the forward mapping.
   */
  static CoordinateTransform forward() {
    return (new TangentCylindrical()).new Forward();
  }

  /**
   * Returns the horizon source for the projection.
   *
   * @return            Horizon the horizon source.
   */
  static Horizon horizonSource() {
    return (new TangentCylindrical()).new Horizons();
  }

  /**
   * Returns an externalized source of the parameters.
   *
   * @return            ProjectionParamsSource the parameter source.
   */
  static ProjectionParamsSource params() {
    return (new TangentCylindrical()).new Params();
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

      // extract the interesting elements from the params
      final double _1_equatorialRadius = projParams[0];

      // unpack the central meridian
      final double _66_centralMeridian = xformParams[2];

      // local vars
      int numConverted = 0;
      double lat, lon, x, y, _32_scaledPiER, _33_scaledPlusER;

      // scale factors, precomputed or derived from the radius
      if (extras != null) {
        // extras[0] must be R / sqrt(2) and extras[1] must be R plus that, as Params.buildParams
        // lays them out. Debug mode recomputes both.
        _32_scaledPiER = extras[0];
        _33_scaledPlusER = extras[1];
        if (debug) {
          _32_scaledPiER = _1_equatorialRadius / Math.sqrt(2.);
          _33_scaledPlusER = _1_equatorialRadius + _32_scaledPiER;
        }
      }
      else {
        _32_scaledPiER = _1_equatorialRadius / Math.sqrt(2.);
        _33_scaledPlusER = _1_equatorialRadius + _32_scaledPiER;
      }

      // loop through all the points
      for (int i = 0; i < numPoints; ++i) {
        // point to the current set of points
        final int idx = i * 2;

        x = pointList[idx + 0];
        y = pointList[idx + 1];
        // This inverts y = s * tan(lat / 2). With R = 1, s = 1.70711, and y = 1.70711 gives 2 *
        // atan(1) = pi/2.
        lat = 2. * Math.atan2(y, _33_scaledPlusER);
        // Longitude is linear in x, so this exactly undoes x = scale * lon before the central
        // meridian is added back.
        lon = x / _32_scaledPiER;

        // load state
        pointList[idx + 0] = PeMath.delta(lon + _66_centralMeridian);
        pointList[idx + 1] = lat;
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
      final boolean debug = PeObject.debug;

      // extract the interesting elements from the params
      final double _1_equatorialRadius = projParams[0];

      // unpack the central meridian
      final double _66_centralMeridian = xformParams[2];

      // local vars
      int numConverted = 0;
      double lat, lon, x, y, _32_scaledPiER, _33_scaledPlusER;

      // scale factors, precomputed or derived from the radius
      if (extras != null) {
        _32_scaledPiER = extras[0];
        _33_scaledPlusER = extras[1];
        if (debug) {
          _32_scaledPiER = _1_equatorialRadius / Math.sqrt(2.);
          _33_scaledPlusER = _1_equatorialRadius + _32_scaledPiER;
        }
      }
      else {
        _32_scaledPiER = _1_equatorialRadius / Math.sqrt(2.);
        _33_scaledPlusER = _1_equatorialRadius + _32_scaledPiER;
      }

      // loop through all the points
      for (int i = 0; i < numPoints; ++i) {
        // point to the current set of points
        final int idx = i * 2;

        lon = PeMath.delta(pointList[idx + 0] - _66_centralMeridian);
        lat = pointList[idx + 1];
        x = _32_scaledPiER * lon;
        // Latitudes of +-pi/2 give y = +-s, so the map has a finite top and bottom.
        y = _33_scaledPlusER * Math.tan(lat / 2.);

        // load state
        pointList[idx + 0] = x;
        pointList[idx + 1] = y;
        numConverted++;
        if (debug) break;
      }

      return numConverted;
    }
  // End of implements CoordinateTransform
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
        final double[] projParams,
        final double[] xformParams) throws PeProjectionException {
      PeHorizon[] list = null;

      double _32_scaledPiER = 0, _33_scaledPlusER = 0;

      // figure interesting things about the original projection
      final double _1_equatorialRadius = projParams[0];

      {
        // These are the same scales the transforms derive when extras is null.
        _32_scaledPiER = _1_equatorialRadius / Math.sqrt(2.);
        _33_scaledPlusER = _1_equatorialRadius + _32_scaledPiER;
      }

      // figure one horizon for entire surface
      list = new PeHorizon[1];
      if (list != null) {
        list[0] = new PeHorizon();

        // load segment values
        list[0].numPoints = 1;
        list[0].kind = 0;
        list[0].inclusive = 1;
        list[0].replicate = 0;

        // reserve memory for the raw horizons
        list[0].coord = new double[(list[0].size = 2) * 2];

        if (list[0].coord != null) {
          // load horizon vertices
          list[0].coord[0] = _32_scaledPiER * -Math.PI + 1e-06;
          list[0].coord[1] = _33_scaledPlusER * Math.tan(-Math.PI / 4.);

          list[0].coord[2] = _32_scaledPiER * Math.PI - 1e-06;
          list[0].coord[3] = _33_scaledPlusER * Math.tan(Math.PI / 4.);

          // In debug mode the filled list is dropped and null is returned.
          if (!PeObject.debug) {
            return list;
          }
        }
        list = null;
      }

      return list;
    }
  // End of nested class Horizons
  }

  class Params implements ProjectionParamsSource {
    public ProjectionParams computeParams(
        final double[] projParams,
        final double[] xformParams) {
      final ProjectionParams retval = new ProjectionParams();
      final double _1_equatorialRadius = projParams[0];

      // allocate space for the params
      final int numDims = 2;
      final int numValues = 2;
      retval.intValues = new int[numDims];
      retval.doubleValues = new double[numValues];
      retval.intValues[0] = numDims;
      retval.intValues[1] = numValues;

      final double scaleInX = _1_equatorialRadius / Math.sqrt(2.);
      final double scaleInY = _1_equatorialRadius + scaleInX;
      // The x scale comes first and the y scale second, matching how the transforms read extras.
      retval.doubleValues[0] = scaleInX;
      retval.doubleValues[1] = scaleInY;

      return retval;
    }
  // End of Params implements ProjectionParamsSource
  }

// End of Class
}
