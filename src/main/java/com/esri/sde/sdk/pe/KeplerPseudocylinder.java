package com.esri.sde.sdk.pe;

/**
 * Pseudocylindrical projection that solves
 * theta + sin(theta) = (1 + PI / 2) sin(latitude) for an auxiliary angle;
 * x scales with longitude and (1 + cos(theta)), y with theta.
 */
final class KeplerPseudocylinder {

  /**
   * Forward-projects the first count lon/lat pairs of points in place and returns how many pairs
   * were written.
   */
  static int transformPoints(
      final double[] parameters,
      final double[] support,
      final int count,
      final double[] points,
      final int[] hints,
      final double[] results) {
    final KeplerPseudocylinder pseudocylinder;
    final CoordinateTransform forward;
    final int done;

    pseudocylinder = new KeplerPseudocylinder();
    forward = pseudocylinder.new KeplerForward();

    done =
        forward.transform(
            parameters,
            support,
            count,
            points,
            hints,
            results);

    return done;
  }

  static CoordinateTransform inverseTransform() {
    final KeplerPseudocylinder pseudocylinder;
    final CoordinateTransform result;

    pseudocylinder = new KeplerPseudocylinder();
    result = pseudocylinder.new KeplerInverse();

    return result;
  }

  static CoordinateTransform forwardTransform() {
    final KeplerPseudocylinder pseudocylinder;
    final CoordinateTransform result;

    pseudocylinder = new KeplerPseudocylinder();
    result = pseudocylinder.new KeplerForward();

    return result;
  }

  static Horizon createHorizonProvider() {
    final KeplerPseudocylinder pseudocylinder;
    final Horizon result;

    pseudocylinder = new KeplerPseudocylinder();
    result = pseudocylinder.new KeplerHorizons();

    return result;
  }


  class KeplerHorizons implements Horizon {

    @Override
    public PeHorizon[] computeHorizons(
        final double easting,
        final double northing,
        final double scale,
        final double rotation,
        final double falseEasting,
        final double falseNorthing) throws PeProjectionException {
      final PeHorizon[] boundary;

      boundary = null;
      // use alternate signature
      return boundary;
    }

    @Override
    public PeHorizon[] computeHorizons(
        final double[] parameters, // projection parameters,
        double[] support) // projection support
        throws PeProjectionException {
      final PeHorizon[] boundary;

      // create horizon
      boundary =
          HorizonBuilder.buildHorizons(
              0.25,
              0.1,
              89.0,
              0.0000000000002);

      // central meridian
      support = support.clone();
      support[2] = 0.0;

      // Only boundary[0] is projected. support[2] was zeroed first because the forward transform
      // reads the central meridian from it. It is zeroed in a copy, so the caller's array keeps its
      // own.
      if (boundary != null) {
        // transform generated points
        KeplerPseudocylinder.transformPoints(
            parameters,
            support,
            boundary[0].size,
            boundary[0].coord,
            null,
            null);
      }

      return boundary;
    }
  }

  /**
   * Forward replaces latitude with the auxiliary theta before scaling, so both x and y are
   * expressed in theta.
   */
  class KeplerForward implements CoordinateTransform {

    @Override
    public int transform(
        final double[] parameters, // projection parameters
        final double[] support, // projection support
        final int count, // number of points to transform
        final double[] points, // points to transform
        final int hints[], // hint array
        final double[] results) // transformed results
    {
      final boolean debug;

      final double scale;
      final double meridian;

      int index;
      int done;

      debug = PeObject.debug;
      done = 0;
      index = 0;

      // scale
      scale = parameters[0];
      // central meridian
      meridian = support[2];

      for (; index < count; index++) {

        // offset into input coordinate array
        final int offset;

        double longitude;
        double latitude;

        offset = (2 * index);

        // input coordinates
        longitude = points[(offset + 0)];
        latitude = points[(offset + 1)];

        // forward projection
        longitude = PeMath.delta(longitude - meridian);

        {
          // Newton iteration for theta + sin(theta) = (1 + PI / 2) * sin(latitude)
          final double target = (2.5707963267948966 * Math.sin(latitude));
          // Newton starts at theta = latitude. The equation is odd in both angles, so southern
          // latitudes need no sign handling. Example: at a pole the target is 1 + PI/2, which
          // theta = PI/2 meets.
          double theta = latitude;
          double iterations = 0.0;

          while (true) {
            // The step is f(theta) / f'(theta) with f' = 1 + cos(theta), which is zero only at
            // theta = ±PI.
            final double step =
                ((theta + Math.sin(theta)) - target) / (1.0 + Math.cos(theta));

            if (MathUtil.isZero(step))
              break;

            // update theta
            theta -= step;

            // At most 52 updates are applied before the loop stops and keeps the last theta. In
            // debug mode only one update is applied.
            if (iterations > 50.0)
              break;

            iterations += 1.0;

            if (debug)
              break;
          }

          latitude = theta;
        }

        // scale longitude
        longitude = (scale * (1.0 + Math.cos(
            latitude)) * longitude / 2.2675080272382260d);

        // scale latitude
        latitude = (2.0 * scale * latitude / 2.2675080272382260d);

        // save output
        points[(offset + 0)] = longitude;
        points[(offset + 1)] = latitude;

        // update count
        done += 1;

        // In debug mode only the first pair is projected.
        if (debug)
          break;
      }

      return done;
    }
  }

  /**
   * Inverse: theta comes straight from y, and sin(lat) = (theta + sin theta) / (1 + PI/2), so no
   * iteration is needed.
   */
  class KeplerInverse implements CoordinateTransform {

    @Override
    public int transform(
        final double[] parameters, // projection parameters
        final double[] support, // projection support
        final int count, // number of points to transform
        final double[] points, // points to transform
        final int hints[], // hint array
        final double[] results) // transformed results
    {
      final double scale;
      final double meridian;

      int index;
      int done;

      done = 0;
      index = 0;

      scale = parameters[0];
      meridian = support[2];

      for (; index < count; index++) {

        final double longitude;
        final double theta;
        double value;

        longitude = points[(2 * index + 0)];

        // theta = y * sqrt(2 + PI) / (2 * scale) undoes the forward y. It also feeds the longitude
        // divisor 1 + cos(theta), matching the forward x.
        theta = ((2.2675080272382260d * points[(2 * index + 1)]) / (2.0 * scale));
        value =
            ((theta + Math.sin(theta)) / 2.5707963267948966);
        // clamp to [-1, 1]
        value = MathUtil.abs(value) <= 1.0 ? value : (value > 0.0 ? 1.0 : -1.0);
        // The clamp above keeps asin finite when rounding or an out-of-range y pushes the ratio
        // past ±1.
        value = Math.asin(value);

        // save latitude
        points[(2 * index + 1)] = value;

        // update longitude
        points[(2 * index + 0)] =
            ((2.2675080272382260d * longitude) / (scale * (1.0 + Math.cos(
                theta))));
        // The meridian is added back before delta is applied.
        points[(2 * index + 0)] =
            PeMath.delta(
                points[(2 * index + 0)] + meridian);

        // update count
        done++;

        if (PeObject.debug)
          break;
      }

      return done;
    }
  }


}
