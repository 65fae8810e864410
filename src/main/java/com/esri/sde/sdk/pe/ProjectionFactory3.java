/*
 * Projects longitude/latitude points to conic x/y and back in place, for a sphere or an ellipsoid
 * read as {semi-major axis, squared eccentricity}, with the central meridian, the two standard
 * parallels and the origin latitude taken from params[2], params[3], params[4] and params[6]. Both
 * transforms first obtain the cone constants rho0, c and n, either from a precomputed constants
 * array laid out as Projector.computeParams fills it or by computing them from the parameters.
 * When the standard parallels are opposite in sign, n would be 0, so every path hands the work to
 * TransformFactory2 instead. The horizon classes build boundary outlines; DefaultHorizons projects
 * its outline with the forward transform.
 */
package com.esri.sde.sdk.pe;

final class ProjectionFactory3
{
  static CoordinateTransform getInverseTransform()
  {
    return (new ProjectionFactory3()).new InverseTransform();
  }

  static CoordinateTransform getForwardTransform()
  {
    return (new ProjectionFactory3()).new ForwardTransform();
  }

  /**
   * Runs the forward transform with the constants given, which may be null to compute them per
   * call.
   */
  static int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] constants)
  {
    return (new ProjectionFactory3()).getForwardTransform().transform(ellipsoid, params, count, coords, codes, constants);
  }

  static Horizon getFullCircleHorizons()
  {
    return (new ProjectionFactory3()).new FullCircleHorizons();
  }

  static Horizon getDefaultHorizons()
  {
    return (new ProjectionFactory3()).new DefaultHorizons();
  }

  static ProjectionParamsSource getProjector()
  {
    return (new ProjectionFactory3()).new Projector();
  }

  class ForwardTransform
    implements CoordinateTransform
  {
    ForwardTransform()
    {
    }

    public int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] constants)
    {
      boolean debug = PeObject.debug;
      double qPolar = 0.0D;
      double[] series = null;
      double[] seriesBuffer = new double[18];
      double semiMajor = ellipsoid[0];
      double eccSquared = ellipsoid[1];
      double centralMeridian = params[2];
      double parallel1 = params[3];
      double parallel2 = params[4];
      double originLatitude = params[6];
      // Standard parallels symmetric about the equator: delegate to TransformFactory2
      if (MathUtil.isEqual(parallel1, -parallel2))
      {
        // With parallel1 = -parallel2 the cone constant works out to 0 (for the sphere (sin p +
        // sin(-p))/2 = 0), and rho would divide by it, so these parameters are handled by
        // TransformFactory2.
        int result = TransformFactory2.forwardTransform().transform(ellipsoid, params, count, coords, codes, constants);
        // The origin point is projected and its y is subtracted from every result, so the origin
        // latitude lands on y = 0.
        if (originLatitude != 0.0D)
        {
          double[] origin = new double[2];
          origin[0] = centralMeridian;
          origin[1] = originLatitude;
          TransformFactory2.forwardTransform().transform(ellipsoid, params, 1, origin, codes, constants);
          for (int j = 0; j < count; j++)
          {
            coords[(j * 2 + 1)] -= origin[1];
            if (debug)
              break;
          }
        }
        return result;
      }
      double rho0;
      double c;
      double n;
      // Constants layout: [0] rho0, [1] c, [2] n, and for an ellipsoid [3] the value of q at the
      // pole followed by the series coefficients from index 4; a sphere uses only the first three.
      constantsReady:
      {
        if (constants != null)
        {
          if (MathUtil.isZero(eccSquared))
          {
            rho0 = constants[0];
            c = constants[1];
            n = constants[2];
            if (!debug)
              break constantsReady;
          }
          rho0 = constants[0];
          c = constants[1];
          n = constants[2];
          qPolar = constants[3];
          series = new double[constants.length - 4];
          System.arraycopy(constants, 4, series, 0, constants.length - 4);
        }
        else
        {
          // A sphere needs its own branch because the q formula below divides by e, which is 0
          // here.
          if (MathUtil.isZero(eccSquared))
          {
            double sin = Math.sin(parallel1);
            double cos = Math.cos(parallel1);
            n = (sin + Math.sin(parallel2)) / 2.0D;
            c = cos * cos + 2.0D * n * sin;
            rho0 = semiMajor * Math.sqrt(c - 2.0D * n * Math.sin(originLatitude)) / n;
            if (!debug)
              break constantsReady;
          }
          double e = Math.sqrt(eccSquared);
          // q at the pole; as e tends to 0 it tends to 2, the value the sphere formulas use in its
          // place.
          qPolar = 1.0D - (1.0D - eccSquared) / (2.0D * e) * Math.log((1.0D - e) / (1.0D + e));
          SeriesCoefficients.fillForwardSeries(eccSquared, seriesBuffer, 1);
          series = seriesBuffer;
          double q0 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, originLatitude, series));
          double q1 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, parallel1, series));
          double q2 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, parallel2, series));
          double m1 = Math.cos(parallel1) / PeMath.w(eccSquared, parallel1);
          double m2 = Math.cos(parallel2) / PeMath.w(eccSquared, parallel2);
          // When q1 equals q2, as with two equal parallels, the difference formula would divide by
          // zero, so n falls back to sin(parallel1).
          n = MathUtil.isEqual(q1, q2) ? Math.sin(parallel1) : (m1 * m1 - m2 * m2) / (q2 - q1);
          c = m1 * m1 + n * q1;
          // rho0 is the radius of the origin latitude, measured from the cone apex; rho for a
          // point is formed the same way with the point's q.
          rho0 = semiMajor * Math.sqrt(c - n * q0) / n;
        }
      }
      int converted = 0;
      for (int j = 0; j < count; j++)
      {
        // Longitude is taken relative to the central meridian and passed through PeMath.delta
        // before it is scaled by n.
        double lon = PeMath.delta(coords[(j * 2 + 0)] - centralMeridian);
        double lat = coords[(j * 2 + 1)];
        // For the sphere q is 2·sin(lat), so a point at the origin latitude gives rho = rho0 and,
        // on the central meridian, y = 0.
        double rho = semiMajor * Math.sqrt(c - n * (MathUtil.isZero(eccSquared) ? 2.0D * Math.sin(lat) : qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, lat, series)))) / n;
        double theta = n * lon;
        double x = rho * Math.sin(theta);
        double y = rho0 - rho * Math.cos(theta);
        coords[(j * 2 + 0)] = x;
        coords[(j * 2 + 1)] = y;
        converted++;
        if (debug)
          break;
      }
      return converted;
    }
  }

  class InverseTransform
    implements CoordinateTransform
  {
    InverseTransform()
    {
    }

    public int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] constants)
    {
      boolean debug = PeObject.debug;
      double[] series = null;
      double[] seriesBuffer = new double[18];
      double semiMajor = ellipsoid[0];
      double eccSquared = ellipsoid[1];
      double centralMeridian = params[2];
      double parallel1 = params[3];
      double parallel2 = params[4];
      double originLatitude = params[6];
      // Standard parallels symmetric about the equator: delegate to TransformFactory2
      if (MathUtil.isEqual(parallel1, -parallel2))
      {
        // The origin's projected y is added back first, reversing the subtraction made by the
        // forward transform.
        if (originLatitude != 0.0D)
        {
          double[] origin = new double[2];
          origin[0] = centralMeridian;
          origin[1] = originLatitude;
          TransformFactory2.forwardTransform().transform(ellipsoid, params, 1, origin, codes, constants);
          for (int j = 0; j < count; j++)
          {
            coords[(j * 2 + 1)] += origin[1];
            if (debug)
              break;
          }
        }
        return TransformFactory2.inverseTransform().transform(ellipsoid, params, count, coords, codes, constants);
      }
      double rho0;
      double c;
      double n;
      double qPolar;
      constantsReady:
      {
        if (constants != null)
        {
          if (MathUtil.isZero(eccSquared))
          {
            rho0 = constants[0];
            c = constants[1];
            n = constants[2];
            // 2 is the sphere's value of q at the pole, so the inverse formula below can divide by
            // it as it does for an ellipsoid.
            qPolar = 2.0D;
            if (!debug)
              break constantsReady;
          }
          rho0 = constants[0];
          c = constants[1];
          n = constants[2];
          qPolar = constants[3];
          series = new double[constants.length - 4];
          System.arraycopy(constants, 4, series, 0, constants.length - 4);
        }
        else
        {
          if (MathUtil.isZero(eccSquared))
          {
            double sin = Math.sin(parallel1);
            double cos = Math.cos(parallel1);
            n = (sin + Math.sin(parallel2)) / 2.0D;
            c = cos * cos + 2.0D * n * sin;
            rho0 = semiMajor * Math.sqrt(c - 2.0D * n * Math.sin(originLatitude)) / n;
            qPolar = 2.0D;
            if (!debug)
              break constantsReady;
          }
          double e = Math.sqrt(eccSquared);
          qPolar = 1.0D - (1.0D - eccSquared) / (2.0D * e) * Math.log((1.0D - e) / (1.0D + e));
          // The series here is filled with mode 3, where the forward transform uses 1 and
          // Projector uses 0.
          SeriesCoefficients.fillForwardSeries(eccSquared, seriesBuffer, 3);
          series = seriesBuffer;
          double q0 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, originLatitude, series));
          double q1 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, parallel1, series));
          double q2 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, parallel2, series));
          double m1 = Math.cos(parallel1) / PeMath.w(eccSquared, parallel1);
          double m2 = Math.cos(parallel2) / PeMath.w(eccSquared, parallel2);
          n = MathUtil.isEqual(q1, q2) ? Math.sin(parallel1) : (m1 * m1 - m2 * m2) / (q2 - q1);
          c = m1 * m1 + n * q1;
          rho0 = semiMajor * Math.sqrt(c - n * q0) / n;
        }
      }
      int converted = 0;
      for (int j = 0; j < count; j++)
      {
        double x = coords[(j * 2 + 0)];
        double y = coords[(j * 2 + 1)];
        // rho is the distance from the cone apex at (0, rho0), and theta the angle about it.
        double rho = VectorMath.hypot(x, rho0 - y);
        // For negative n the arguments are negated, so the angle is measured for a cone that opens
        // the other way.
        double theta = n < 0.0D ? Math.atan2(-x, -rho0 + y) : Math.atan2(x, rho0 - y);
        double scaledRho = rho * n / semiMajor;
        // From rho = a·sqrt(c - n·q)/n this recovers q, divided by its polar value to give a sine.
        double sinBeta = (c - scaledRho * scaledRho) / n / qPolar;
        // Rounding can push the sine just past ±1, which would make asin return NaN, so it is
        // clamped; values within the zero tolerance are set to exactly 0.
        double clamped = MathUtil.abs(sinBeta) <= 1.0D ? (MathUtil.isZero(sinBeta) ? 0.0D : sinBeta) : (sinBeta > 0.0D ? 1.0D : -1.0D);
        double lonOffset = theta / n;
        // For an ellipsoid the angle goes through SeriesCoefficients.toConformalLatitude with the
        // series; for the sphere it is used as the latitude directly.
        double lat = MathUtil.isZero(eccSquared) ? Math.asin(clamped) : SeriesCoefficients.toConformalLatitude(eccSquared, Math.asin(clamped), series);
        double lon = PeMath.delta(lonOffset + centralMeridian);
        // A longitude within the zero tolerance is written as exactly 0.
        coords[(j * 2 + 0)] = (MathUtil.isZero(lon) ? 0.0D : lon);
        coords[(j * 2 + 1)] = lat;
        converted++;
        if (debug)
          break;
      }
      return converted;
    }
  }

  class Projector
    implements ProjectionParamsSource
  {
    Projector()
    {
    }

    /**
     * Returns the constants array that both transforms read as their constants argument.
     */
    public ProjectionParams computeParams(double[] ellipsoid, double[] params)
      throws PeProjectionException
    {
      ProjectionParams result = new ProjectionParams();
      double semiMajor = ellipsoid[0];
      double eccSquared = ellipsoid[1];
      double parallel1 = params[3];
      double parallel2 = params[4];
      double originLatitude = params[6];
      if (MathUtil.isEqual(parallel1, -parallel2))
        return TransformFactory2.paramSolver().computeParams(ellipsoid, params);
      int dimCount = 2;
      // 3 values for the sphere (rho0, c, n); 22 for an ellipsoid, the 4 leading values plus an
      // 18-entry series, the same size as the transforms' seriesBuffer.
      int dataCount = MathUtil.isZero(eccSquared) ? 3 : 22;
      result.intValues = new int[dimCount];
      result.doubleValues = new double[dataCount];
      if ((result.intValues != null) && (result.doubleValues != null))
      {
        result.intValues[0] = dimCount;
        result.intValues[1] = dataCount;
        if (MathUtil.isZero(eccSquared))
        {
          double sin = Math.sin(parallel1);
          double cos = Math.cos(parallel1);
          double n = (sin + Math.sin(parallel2)) / 2.0D;
          double c = cos * cos + 2.0D * n * sin;
          double rho0 = semiMajor * Math.sqrt(c - 2.0D * n * Math.sin(originLatitude)) / n;
          result.doubleValues[0] = rho0;
          result.doubleValues[1] = c;
          result.doubleValues[2] = n;
          if (!PeObject.debug)
            return result;
        }
        double e = Math.sqrt(eccSquared);
        double qPolar = 1.0D - (1.0D - eccSquared) / (2.0D * e) * Math.log((1.0D - e) / (1.0D + e));
        // The series is built in a separate array, filled with mode 0 and copied into slots 4
        // onward, so the transforms can later copy it back out from index 4.
        double[] series = new double[result.doubleValues.length - 4];
        System.arraycopy(result.doubleValues, 4, series, 0, result.doubleValues.length - 4);
        SeriesCoefficients.fillForwardSeries(eccSquared, series, 0);
        System.arraycopy(series, 0, result.doubleValues, 4, series.length);
        double q0 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, originLatitude, series));
        double q1 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, parallel1, series));
        double q2 = qPolar * Math.sin(SeriesCoefficients.toGeodeticLatitude(eccSquared, parallel2, series));
        double m1 = Math.cos(parallel1) / PeMath.w(eccSquared, parallel1);
        double m2 = Math.cos(parallel2) / PeMath.w(eccSquared, parallel2);
        double n = MathUtil.isEqual(q1, q2) ? Math.sin(parallel1) : (m1 * m1 - m2 * m2) / (q2 - q1);
        double c = m1 * m1 + n * q1;
        double rho0 = semiMajor * Math.sqrt(c - n * q0) / n;
        result.doubleValues[0] = rho0;
        result.doubleValues[1] = c;
        result.doubleValues[2] = n;
        result.doubleValues[3] = qPolar;
        return result;
      }
      result.intValues = null;
      result.doubleValues = null;
      return null;
    }
  }

  class DefaultHorizons
    implements Horizon
  {
    DefaultHorizons()
    {
    }

    public PeHorizon[] computeHorizons(double first, double second, double third, double fourth, double fifth, double sixth)
      throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] params)
      throws PeProjectionException
    {
      // Writes 0 into params[2] of a copy, so the points of horizons[0] are projected in place
      // about meridian 0 and the caller's array keeps its own.
      params = params.clone();
      params[2] = 0.0D;
      // Only horizons[0] is projected; its size gives the number of points handed to the
      // transform.
      PeHorizon[] horizons = HorizonBuilder1.buildHorizons(ellipsoid, params);
      if (horizons != null)
        ProjectionFactory3.transform(ellipsoid, params, horizons[0].size, horizons[0].coord, null, null);
      return horizons;
    }
  }

  class FullCircleHorizons
    implements Horizon
  {
    FullCircleHorizons()
    {
    }

    public PeHorizon[] computeHorizons(double first, double second, double third, double fourth, double fifth, double sixth)
      throws PeProjectionException
    {
      // Only the array-based overload is supported here; this one always fails.
      throw new PeProjectionException(-1, "Method is not implemented.");
    }

    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] params)
      throws PeProjectionException
    {
      boolean debug = PeObject.debug;
      double parallel1 = params[3];
      double parallel2 = params[4];
      double twoPi = 6.283185307179586D;
      PeHorizon[] horizons;
      // Both standard parallels at the same pole
      if ((MathUtil.isEqual(parallel1, parallel2)) && (MathUtil.isEqual(MathUtil.abs(parallel1), 1.5707963267948966D)))
      {
        horizons = new PeHorizon[1];
        horizons[0] = new PeHorizon();
        if (horizons[0] == null)
          return horizons;
        // The outline is two corner points, (-2π - 2e-7, -π/2) and (2π + 2e-7, π/2), covering a
        // little more than a full turn of longitude and every latitude.
        horizons[0].numPoints = 1;
        horizons[0].kind = 0;
        horizons[0].inclusive = 1;
        horizons[0].size = 2;
        horizons[0].coord = new double[2 * horizons[0].size];
        if (horizons[0].coord != null)
        {
          horizons[0].coord[0] = (-twoPi - 2.0E-007D);
          horizons[0].coord[1] = (-1.5707963267948966D);
          horizons[0].coord[2] = (twoPi + 2.0E-007D);
          horizons[0].coord[3] = 1.5707963267948966D;
          if (!debug)
            return horizons;
        }
        horizons = null;
        if (!debug)
          return horizons;
      }
      // Any other pair of standard parallels gets its horizons from HorizonFactory.
      horizons = HorizonFactory.createHorizonSource().computeHorizons(ellipsoid, params);
      return horizons;
    }
  }
}
