package com.esri.sde.sdk.pe;

/**
 * Mercator projection on the sphere and the ellipsoid, true to scale along the standard parallel
 * in params[3]; the conformal conic hands it the case of standard parallels symmetric about the
 * equator. It reads only [2] central meridian and [3] standard parallel, in radians; false easting
 * and northing are left to the caller. Its one constant is [0] a cos(phi1) / w(phi1), the
 * radius of the equator scaled to the standard parallel. The ellipsoid is handled through the
 * conformal latitude.
 */
final class MercatorProjection
{
  /**
   * Projects count (lon, lat) pairs in place into (x, y) and returns how many were projected. The
   * poles have no image: they become NaN and are not counted.
   */
  static int transformPoints(double[] spheroid, double[] params, int count, double[] points, int[] commands, double[] constants)
  {
    int result = 0;
    double es = spheroid[1];
    double lon0 = params[2];
    double k = constants != null ? constants[0] : radius(spheroid, params);

    for (int i = 0; i < count; i++)
    {
      double lat = points[(i * 2 + 1)];
      if (MathUtil.exceeds(MathUtil.abs(lat), Math.PI / 2))
      {
        points[(i * 2 + 0)] = Double.NaN;
        points[(i * 2 + 1)] = Double.NaN;
        continue;
      }
      double chi = PeMath.phi_to_chi(es, lat);
      points[(i * 2 + 0)] = k * PeMath.delta(points[(i * 2 + 0)] - lon0);
      points[(i * 2 + 1)] = k * Math.log(Math.tan(Math.PI / 4 + chi / 2.0));
      result++;
    }
    return result;
  }

  static CoordinateTransform inverseTransform()
  {
    return (new MercatorProjection()).new InverseTransform();
  }

  /**
   * The whole world as one box, cut at the meridian opposite the central meridian, less one degree
   * at each pole, where the projection has no image.
   */
  static Horizon getWrappedHorizonSource()
  {
    return (new MercatorProjection()).new WrappedHorizonSource();
  }

  static ProjectionParamsSource getScaleFactorSource()
  {
    return (new MercatorProjection()).new ScaleFactorSource();
  }

  private static double radius(double[] spheroid, double[] params)
  {
    double lat1 = params[3];
    return spheroid[0] * Math.cos(lat1) / PeMath.w(spheroid[1], lat1);
  }

  /**
   * Converts count (x, y) pairs in place back into (lon, lat) and returns how many were converted.
   */
  class InverseTransform implements CoordinateTransform
  {
    InverseTransform() {}

    public int transform(double[] spheroid, double[] params, int count, double[] points, int[] commands, double[] constants)
    {
      int result = 0;
      double es = spheroid[1];
      double lon0 = params[2];
      double k = constants != null ? constants[0] : radius(spheroid, params);

      for (int i = 0; i < count; i++)
      {
        double chi = Math.atan(Math.sinh(points[(i * 2 + 1)] / k));
        points[(i * 2 + 0)] = PeMath.delta(lon0 + points[(i * 2 + 0)] / k);
        points[(i * 2 + 1)] = PeMath.chi_to_phi(es, chi);
        result++;
      }
      return result;
    }
  }

  /**
   * HorizonFactory's world box with its latitudes pulled in by one degree, as the conic's
   * cylinder horizon keeps them.
   */
  class WrappedHorizonSource implements Horizon
  {
    WrappedHorizonSource() {}

    public PeHorizon[] computeHorizons(double a, double es, double lon0, double lat0, double limit, double stepDeg)
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] spheroid, double[] params) throws PeProjectionException
    {
      double degree = 0.017453292519943295D;
      PeHorizon[] horizons = HorizonFactory.createHorizonSource().computeHorizons(spheroid, params);
      horizons[0].coord[1] += degree;
      horizons[0].coord[3] -= degree;
      return horizons;
    }
  }

  /**
   * The constant in the layout both transforms read: intValues {2, 1}, doubleValues {k}.
   */
  class ScaleFactorSource implements ProjectionParamsSource
  {
    ScaleFactorSource() {}

    public ProjectionParams computeParams(double[] spheroid, double[] params)
    {
      ProjectionParams pp = new ProjectionParams();
      pp.intValues = new int[2];
      pp.doubleValues = new double[1];
      pp.intValues[0] = 2;
      pp.intValues[1] = 1;
      pp.doubleValues[0] = radius(spheroid, params);
      return pp;
    }
  }
}
