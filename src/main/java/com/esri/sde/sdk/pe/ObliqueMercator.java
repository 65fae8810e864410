/*
 * Converts points between longitude/latitude and projected x/y in place: pointList holds
 * interleaved pairs, longitude or x at even indexes and latitude or y at odd ones. Forward and
 * Inverse read the radius and eccentricity squared from projParams, and the central meridian, k0
 * and latitude of origin from xformParams. Each takes its constants from extras when given, laid
 * out as Params.computeParams builds them, and otherwise derives them. A sphere uses closed
 * formulas. An ellipsoid uses series in powers of the longitude offset or of x about a meridian
 * arc. When PeObject.debug is set, the spherical path falls through to the ellipsoidal one and
 * only the first point is converted.
 */
package com.esri.sde.sdk.pe;

final class ObliqueMercator {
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
      final double[] extras) {
    // The forward transform is built on a fresh outer instance; callers may pass null extras, and
    // then every constant is derived from the two parameter arrays.
    final Forward merc = (new ObliqueMercator()).new Forward();
    return merc.transform(projParams, xformParams, numPoints, pointList,
                             pointNums, extras);
  }

  /**
   * Returns a CoordinateTransform that can be used to do an inverse mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the inverse.
   */
  static CoordinateTransform inverse() {
    return (new ObliqueMercator()).new Inverse();
  }

  /**
   * Returns a CoordinateTransform that can be used to do a forward mapping
   * using the projection params and the transformation params.
   *
   * @return            CoordinateTransform the forward mapping.
   */
  static CoordinateTransform forward() {
    return (new ObliqueMercator()).new Forward();
  }

  /**
   * Returns an externalized source of the parameters.
   *
   * @return            ProjectionParamsSource the parameter source.
   */
  static ProjectionParamsSource params() {
    return (new ObliqueMercator()).new Params();
  }

  /**
   * Maps projected x/y back to longitude/latitude, overwriting each pair and returning the number
   * of pairs written.
   */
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
      // These are filled either from extras or from the parameters; on the spherical path only
      // _14_sphericalScale is set.
      double _13_tau = 0., _14_sphericalScale = 0., _15_originMu = 0., _16_rectifyingRadius = 0.;
      double[] seriesParams = null;
      // The 18 slots match the series values Params stores after its three leading scalars (21 -
      // 3).
      final double[] seriesBuffer = new double[18];

      // extract interesting elements from the params
      final double _1_equatorialRadius = projParams[0];
      final double _2_eccentricitySquared = projParams[1];

      // the xformParams store info for the other elements
      final double _66_centralMeridian = xformParams[2];
      final double _58_latitudeOfOrigin = xformParams[6];
      final double _5_k0 = xformParams[5];

      // Breaking out of this block skips the ellipsoidal setup once the spherical scale is known,
      // unless debug is set.
      setup: {
        if (extras != null) {
          if (MathUtil.isSpherical(_2_eccentricitySquared)) {
            _14_sphericalScale = extras[0];
            if (!debug) {
              break setup;
            }
          }
          _13_tau = extras[0];
          _15_originMu = extras[1];
          _16_rectifyingRadius = extras[2];
          // Everything after the first three extras is taken as series coefficients, so
          // ellipsoidal extras need at least three entries.
          seriesParams = new double[extras.length - 3];
          System.arraycopy(extras, 3, seriesParams, 0, extras.length - 3);
        }
        else {
          if (MathUtil.isSpherical(_2_eccentricitySquared)) {
            _14_sphericalScale = _1_equatorialRadius * _5_k0;
            if (!debug) {
              break setup;
            }
          }
          // Second eccentricity squared, e2 / (1 - e2); for example e2 = 0.00669438 gives about
          // 0.0067395.
          _13_tau = _2_eccentricitySquared / (1. - _2_eccentricitySquared);
          seriesParams = seriesBuffer;
          SeriesCoefficients.fillConformalSeries(_2_eccentricitySquared, seriesParams, 3);
          _15_originMu = SeriesCoefficients.toParametricLatitude(_2_eccentricitySquared,
              _58_latitudeOfOrigin, seriesParams);
          _16_rectifyingRadius = PeMath.rect_r(_1_equatorialRadius, _2_eccentricitySquared);
        }
      }

      for (int i = 0; i < numPoints; ++i) {
        // point to the current set of points
        final int idx = i * 2;

        final double x = pointList[idx + 0];
        final double y = pointList[idx + 1];
        double lat, lon;

        unproject: {
          if (MathUtil.isSpherical(_2_eccentricitySquared)) {
            // (v1 + v2) / 2 is cosh(x / scale) and v1 - v2 is 2 sinh(x / scale). At x = 0 both are
            // 1, so dval = sin(v3), and lon = atan2(0, 2 cos v3) = 0 while cos v3 > 0.
            final double v1 = Math.exp(x / _14_sphericalScale);
            final double v2 = Math.exp(-x / _14_sphericalScale);
            final double v3 = y / _14_sphericalScale + _58_latitudeOfOrigin;
            final double dval = 2. * Math.sin(v3) / (v1 + v2);

            // Rounding can push dval just past 1 in magnitude, so it is clamped to +/-1 before
            // asin to avoid NaN.
            lat = Math.asin((MathUtil.abs(dval) <= 1.) ? dval : dval > 0. ? 1 : -1);
            lon = Math.atan2((v1 - v2), 2. * Math.cos(v3));

            if (!debug) {
              break unproject;
            }
          }

          // powers of the scale factor
          final double k02 = _5_k0 * _5_k0;
          // Powers of k0 up to the eighth feed the denominators of the series terms below.
          final double k03 = _5_k0 * k02;
          final double k04 = _5_k0 * k03;
          final double k05 = _5_k0 * k04;
          final double k06 = _5_k0 * k05;
          final double k07 = _5_k0 * k06;
          final double k08 = _5_k0 * k07;

          // footpoint latitude
          final double footLat = SeriesCoefficients.toRectifyingLatitude(_2_eccentricitySquared,
              _15_originMu + y / (_5_k0 * _16_rectifyingRadius), seriesParams);
          // footLat is found from the meridian measure originMu plus y / (k0 * rectifyingRadius),
          // so y = 0 lands on the latitude of origin's footpoint.
          final double cosPhi = Math.cos(footLat);
          final double cosSq = cosPhi * cosPhi;

          // radii of curvature at the footpoint
          final double m1 = PeMath.m(_1_equatorialRadius, _2_eccentricitySquared, footLat);
          // n1, with its odd powers, scales the longitude terms and, together with m1, the
          // latitude terms.
          final double n1 = PeMath.n(_1_equatorialRadius, _2_eccentricitySquared, footLat);
          final double n3 = n1 * n1 * n1;
          final double n5 = n1 * n1 * n3;
          final double n7 = n1 * n1 * n5;

          final double tanPhi = Math.tan(footLat);
          final double tS1 = tanPhi * tanPhi;
          final double xSq = x * x;
          // eta2 is tau * cos^2 of the footpoint; on a sphere tau is 0, so every eta2 term drops
          // out.
          final double eta2 = _13_tau * cosSq;
          final double tSeta2 = tS1 * eta2;

          // Latitude corrections use only even powers of x, with coefficients of alternating sign
          // applied in the Horner form below.
          final double latCoeff2 = tanPhi / (2. * m1 * n1 * k02);
          final double latCoeff4 = tanPhi / (24. * m1 * n3 * k04)
              * (5. + 3. * tS1 + eta2 * (1. - 4. * eta2) - 9. * tSeta2);
          final double latCoeff6 = tanPhi / (720. * m1 * n5 * k06) * (61. + tS1 * (90. + 45. * tS1)
              + eta2 * (46. + eta2 * (-3. + eta2 * (100. + 88. * eta2)))
              + tSeta2 * (-252. + eta2 * (-66. + eta2 * (84. - 192. * eta2)))
              + tS1 * tSeta2 * (-90. + 225. * eta2));
          final double latCoeff8 = tanPhi / (40320. * m1 * n7 * k08)
              * (1385. + tS1 * (3633. + tS1 * (4095. + 1575. * tS1)));

          // Longitude uses only odd powers of x, so the sign of x fixes the side of the central
          // meridian.
          final double lonCoeff1 = 1. / (_5_k0 * n1 * cosPhi);
          final double lonCoeff3 = 1. / (6. * k03 * n3 * cosPhi) * (1. + 2. * tS1 + eta2);
          final double lonCoeff5 = 1. / (120. * k05 * n5 * cosPhi) * (5. + tS1 * (28. + 24. * tS1)
              + eta2 * (6. + eta2 * (-3. - 4. * eta2)) + tSeta2 * (8. + eta2 * (4. + 24. * eta2)));
          final double lonCoeff7 = 1. / (5040. * k07 * n7 * cosPhi)
              * (61. + tS1 * (662. + tS1 * (1320. + 720. * tS1)));

          // Both series are nested in x^2; at x = 0 this gives lat = footLat and lon = 0.
          lat = footLat + xSq * (-latCoeff2 + xSq * (latCoeff4 + xSq * (-latCoeff6 + xSq * latCoeff8)));
          lon = x * (lonCoeff1 + xSq * (-lonCoeff3 + xSq * (lonCoeff5 - xSq * lonCoeff7)));
        }

        // load state
        pointList[idx + 1] = lat;
        // The central meridian is added back here and the sum passed through PeMath.delta.
        pointList[idx + 0] = PeMath.delta(lon + _66_centralMeridian);
        numConverted++;
        // In debug mode only the first pair is converted.
        if (debug) break;
      }

      // This equals numPoints unless debug ended the loop early.
      return numConverted;
    }
  // End of implements CoordinateTransform
  }

  /**
   * Projects longitude/latitude pairs to x/y in place and returns the number of pairs written.
   */
  class Forward implements CoordinateTransform {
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
      // On a sphere the two scales are R * k0 and half of it; for an ellipsoid tau, originMu and
      // the rectifying radius are used instead.
      double _10_tau = 0., _11_sphericalScale = 0., _12_halfSphericalScale = 0.,
          _13_originMu = 0., _14_rectifyingRadius = 0.;
      double[] seriesParams = null;
      final double[] seriesBuffer = new double[18];

      // extract the interesting elements from the params
      final double _1_equatorialRadius = projParams[0];
      final double _2_eccentricitySquared = projParams[1];

      // unpack the other elements
      final double _66_centralMeridian = xformParams[2];
      final double _58_latitudeOfOrigin = xformParams[6];
      final double _5_k0 = xformParams[5];

      setup: {
        if (extras != null) {
          if (MathUtil.isSpherical(_2_eccentricitySquared)) {
            _11_sphericalScale = extras[0];
            // Spherical extras supply both the full and the half scale, in that order.
            _12_halfSphericalScale = extras[1];
            if (!debug) {
              break setup;
            }
          }
          _10_tau = extras[0];
          _13_originMu = extras[1];
          _14_rectifyingRadius = extras[2];
          seriesParams = new double[extras.length - 3];
          System.arraycopy(extras, 3, seriesParams, 0, extras.length - 3);
        }
        else {
          if (MathUtil.isSpherical(_2_eccentricitySquared)) {
            _11_sphericalScale = _1_equatorialRadius * _5_k0;
            _12_halfSphericalScale = .5 * _11_sphericalScale;
            if (!debug) {
              break setup;
            }
          }
          _10_tau = _2_eccentricitySquared / (1. - _2_eccentricitySquared);
          seriesParams = seriesBuffer;
          SeriesCoefficients.fillConformalSeries(_2_eccentricitySquared, seriesParams, 1);
          _13_originMu = SeriesCoefficients.toParametricLatitude(_2_eccentricitySquared,
              _58_latitudeOfOrigin, seriesParams);
          _14_rectifyingRadius = PeMath.rect_r(_1_equatorialRadius, _2_eccentricitySquared);
        }
      }

      for (int i = 0; i < numPoints; ++i) {
        // point to the next vertex
        final int idx = i * 2;

        double phi = pointList[idx + 1];
        // The longitude offset from the central meridian is passed through PeMath.delta before it
        // is used in either formula.
        final double lambda = PeMath.delta(pointList[idx + 0] - _66_centralMeridian);
        double x, y;

        project: {
          if (MathUtil.isSpherical(_2_eccentricitySquared)) {
            // Latitude beyond +/-pi/2 is pulled to a value just below it, keeping tan(phi) finite
            // below.
            if (MathUtil.exceeds(MathUtil.abs(phi), Math.PI / 2.)) {
              phi = MathUtil.copySign(1.570796326794891, phi);
            }

            // c = cos(phi) * sin(lambda) is clamped below 1 in magnitude so the log ratio stays
            // finite; x = (scale / 2) * ln((1 + c) / (1 - c)). At lambda = 0, c = 0 and x = 0,
            // while y = scale * (phi - latitudeOfOrigin).
            double c = Math.cos(phi) * Math.sin(lambda);
            if (MathUtil.exceeds(MathUtil.abs(c), 1.)) {
              c = MathUtil.copySign(0.9999999999999964, c);
            }
            x = _12_halfSphericalScale * Math.log((1. + c) / (1. - c));
            y = _11_sphericalScale * (Math.atan2(Math.tan(phi), Math.cos(lambda)) - _58_latitudeOfOrigin);
            if (!debug) {
              break project;
            }
          }

          // ellipsoid: keep the latitude off the poles
          if (MathUtil.exceeds(MathUtil.abs(phi), Math.PI / 2.)) {
            // The clamp is repeated because this path is reached without the spherical one for
            // ellipsoids.
            phi = MathUtil.copySign(1.570796326794891, phi);
          }

          final double n1 = PeMath.n(_1_equatorialRadius, _2_eccentricitySquared, phi);

          final double sinPhi = Math.sin(phi);
          final double cosPhi = Math.cos(phi);
          final double cos2 = cosPhi * cosPhi;
          final double cos3 = cos2 * cosPhi;
          final double cos5 = cos2 * cos3;
          final double cos7 = cos2 * cos5;

          final double lambdaSq = lambda * lambda;

          // Tangent second power
          final double tanPhi = Math.tan(phi);
          final double tS1 = tanPhi * tanPhi;

          // k0 * N is the common factor of every x and y term.
          final double k0n = _5_k0 * n1;
          final double eta2 = _10_tau * cos2;
          final double tSeta2 = tS1 * eta2;

          // scaled meridian arc from the latitude of origin
          final double arc = _5_k0 * _14_rectifyingRadius
              * (SeriesCoefficients.toParametricLatitude(_2_eccentricitySquared, phi, seriesParams) - _13_originMu);

          // y starts from the arc, k0 * rectifyingRadius times the difference of
          // toParametricLatitude at phi and at the origin, so the latitude of origin on the
          // central meridian gives y = 0.
          final double yCoeff2 = k0n / 2. * sinPhi * cosPhi;
          final double yCoeff4 = k0n / 24. * sinPhi * cos3 * (5. - tS1 + eta2 * (9. + 4. * eta2));
          final double yCoeff6 = k0n / 720. * sinPhi * cos5 * (61. + tS1 * (-58. + tS1)
              + eta2 * (270. + eta2 * (445. + eta2 * (324. + 88. * eta2)))
              + tSeta2 * (-330. + eta2 * (-680. + eta2 * (-600. - 192. * eta2))));
          final double yCoeff8 = k0n / 40320. * sinPhi * cos7 * (1385. + tS1 * (-3111. + tS1 * (543. - tS1)));

          // x uses odd powers of lambda, y even powers, each coefficient carrying a matching power
          // of cos(phi).
          final double xCoeff1 = k0n * cosPhi;
          final double xCoeff3 = k0n / 6. * cos3 * (1. - tS1 + eta2);
          final double xCoeff5 = k0n / 120. * cos5 * (5. + tS1 * (-18. + tS1)
              + eta2 * (14. + eta2 * (13. + 4. * eta2)) + tSeta2 * (-58. + eta2 * (-64. - 24. * eta2)));
          final double xCoeff7 = k0n / 5040. * cos7 * (61. + tS1 * (-479. + tS1 * (179. - tS1)));

          // At lambda = 0 this gives x = 0 and y = arc.
          y = arc + lambdaSq * (yCoeff2 + lambdaSq * (yCoeff4 + lambdaSq * (yCoeff6 + lambdaSq * yCoeff8)));
          x = lambda * (xCoeff1 + lambdaSq * (xCoeff3 + lambdaSq * (xCoeff5 + lambdaSq * xCoeff7)));
        }

        // load state
        pointList[idx + 0] = x;
        pointList[idx + 1] = y;
        numConverted++;
        // In debug mode only the first pair is converted.
        if (debug) break;
      }

      return numConverted;
    }
  // End of implements CoordinateTransform
  }

  /**
   * Precomputes the constants the transforms accept as extras, so each call need not derive them
   * again.
   */
  class Params implements ProjectionParamsSource {
    public ProjectionParams computeParams(
        final double[] pParams,
        final double[] xParams) {
      final ProjectionParams retval = new ProjectionParams();

      final double _1_equatorialRadius = pParams[0];
      final double _2_eccentricitySquared = pParams[1];

      // unpack the other elements
      final double _5_k0 = xParams[5];
      final double _58_latitudeOfOrigin = xParams[6];

      final int numDims = 2;
      // A sphere needs two values (scale, half scale); an ellipsoid needs 3 scalars plus 18 series
      // coefficients.
      final int numParams = MathUtil.isSpherical(_2_eccentricitySquared) ? 2 : 21;
      retval.intValues = new int[numDims];
      retval.doubleValues = new double[numParams];
      retval.intValues[0] = numDims;
      retval.intValues[1] = numParams;

      // fill in the params
      if (MathUtil.isSpherical(_2_eccentricitySquared)) {
        final double scaledRadius = _1_equatorialRadius * _5_k0;
        final double halfScaledRadius = .5 * scaledRadius;
        retval.doubleValues[0] = scaledRadius;
        retval.doubleValues[1] = halfScaledRadius;
        if (!PeObject.debug) {
          return retval;
        }
      }

      final double _10_tau = _2_eccentricitySquared / (1. - _2_eccentricitySquared);

      // set up the trig series coefficients
      final double[] subset = new double[retval.doubleValues.length - 3];
      // The series are filled into a separate array and then copied into slots 3 onward, after the
      // three scalars.
      System.arraycopy(retval.doubleValues, 3, subset, 0, retval.doubleValues.length - 3);
      SeriesCoefficients.fillConformalSeries(_2_eccentricitySquared, subset, 0);
      System.arraycopy(subset, 0, retval.doubleValues, 3, subset.length);

      // The origin measure is computed from the same coefficients that are stored in the result.
      final double _13_originMu = SeriesCoefficients.toParametricLatitude(_2_eccentricitySquared,
          _58_latitudeOfOrigin, subset);

      final double _14_rectifyingRadius = PeMath.rect_r(_1_equatorialRadius,
          _2_eccentricitySquared);

      // Slots 0 to 2 follow the order the transforms read: tau, originMu, rectifyingRadius.
      retval.doubleValues[0] = _10_tau;
      retval.doubleValues[1] = _13_originMu;
      retval.doubleValues[2] = _14_rectifyingRadius;

      return retval;
    }
  // End of Params implements ProjectionParamsSource
  }

// End of Class
}
