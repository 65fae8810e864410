package com.esri.sde.sdk.pe;

/**
 * Stereographic projection on the sphere and the ellipsoid, in any aspect (polar, oblique or
 * equatorial). The parameters layout is [2] central meridian, [5] scale factor and [6] latitude
 * of origin, in radians; false easting and northing are left to the caller. The ellipsoid is
 * handled through the conformal latitude, so both cases share three constants: [0] 2 a k0 m0 /
 * cos(chi0), [1] sin(chi0), [2] cos(chi0), where chi0 is the conformal latitude of the origin and
 * m0 = cos(phi0) / w(phi0). On the sphere these are [2 R k0, sin(phi0), cos(phi0)], the layout
 * ObliqueFactory passes for its sphere step.
 */
final class HorizonAdjuster
{
  /**
   * Projects count (lon, lat) pairs in place into (x, y) and returns how many were projected. The
   * antipode of the origin has no image: it becomes NaN and is not counted. A null constants
   * array is computed from spheroid and params; otherwise only [0] to [2] of it are read.
   */
  static int transform(double[] spheroid, double[] params, int count, double[] points, int[] commands, double[] constants)
  {
    int result = 0;
    double es = spheroid[1];
    double lon0 = params[2];
    double[] c = constants != null ? constants : constants(spheroid, params);

    for (int i = 0; i < count; i++)
    {
      double dlon = points[(i * 2 + 0)] - lon0;
      double chi = PeMath.phi_to_chi(es, points[(i * 2 + 1)]);
      double sinChi = Math.sin(chi);
      double cosChi = Math.cos(chi);
      double cosDlon = Math.cos(dlon);
      // 1 plus the cosine of the angular distance from the origin, zero at the antipode
      double d = 1.0 + c[1] * sinChi + c[2] * cosChi * cosDlon;
      if (MathUtil.isZero(d) || !(d > 0.0))
      {
        points[(i * 2 + 0)] = Double.NaN;
        points[(i * 2 + 1)] = Double.NaN;
        continue;
      }
      double f = c[0] / d;
      points[(i * 2 + 0)] = f * cosChi * Math.sin(dlon);
      points[(i * 2 + 1)] = f * (c[2] * sinChi - c[1] * cosChi * cosDlon);
      result++;
    }
    return result;
  }

  /**
   * The forward projection, the same as transform.
   */
  static int adjust(double[] spheroid, double[] params, int count, double[] points, int[] commands, double[] constants)
  {
    return transform(spheroid, params, count, points, commands, constants);
  }

  /**
   * Converts count (x, y) pairs in place back into (lon, lat) and returns how many were converted.
   * Every point of the plane has an inverse.
   */
  static int adjustInverse(double[] spheroid, double[] params, int count, double[] points, int[] commands, double[] constants)
  {
    int result = 0;
    double es = spheroid[1];
    double lon0 = params[2];
    double[] c = constants != null ? constants : constants(spheroid, params);

    for (int i = 0; i < count; i++)
    {
      double x = points[(i * 2 + 0)];
      double y = points[(i * 2 + 1)];
      double rho = VectorMath.hypot(x, y);
      double chi;
      double dlon;
      if (MathUtil.isZero(rho))
      {
        chi = Math.atan2(c[1], c[2]);
        dlon = 0.0;
      }
      else
      {
        // angular distance from the origin on the conformal sphere
        double ce = 2.0 * Math.atan(rho / c[0]);
        double sinCe = Math.sin(ce);
        double cosCe = Math.cos(ce);
        // rho times cos(chi) sin(dlon), cos(chi) cos(dlon) and sin(chi)
        double p = x * sinCe;
        double q = rho * c[2] * cosCe - y * c[1] * sinCe;
        double s = rho * c[1] * cosCe + y * c[2] * sinCe;
        chi = Math.atan2(s, VectorMath.hypot(p, q));
        dlon = Math.atan2(p, q);
      }
      points[(i * 2 + 0)] = PeMath.delta(lon0 + dlon);
      points[(i * 2 + 1)] = PeMath.chi_to_phi(es, chi);
      result++;
    }
    return result;
  }

  static CoordinateTransform inverse()
  {
    return (new HorizonAdjuster()).new InverseTransform();
  }

  static ProjectionParamsSource paramsSource()
  {
    return (new HorizonAdjuster()).new ConstantsSource();
  }

  /**
   * The three constants for the spheroid {a, e²} and params [5] and [6]. At a pole m0 / cos(chi0)
   * is 0 / 0; its limit 1 / sqrt((1+e)^(1+e) (1-e)^(1-e)) is used there.
   */
  private static double[] constants(double[] spheroid, double[] params)
  {
    double a = spheroid[0];
    double es = spheroid[1];
    double k0 = params[5];
    double phi0 = params[6];
    double[] c = new double[3];

    if (MathUtil.exceeds(MathUtil.abs(phi0), Math.PI / 2))
    {
      double e = Math.sqrt(es);
      c[0] = 2.0 * a * k0 / Math.sqrt(Math.pow(1.0 + e, 1.0 + e) * Math.pow(1.0 - e, 1.0 - e));
      c[1] = MathUtil.copySign(1.0, phi0);
      c[2] = 0.0;
    }
    else
    {
      double chi0 = PeMath.phi_to_chi(es, phi0);
      c[1] = Math.sin(chi0);
      c[2] = Math.cos(chi0);
      c[0] = 2.0 * a * k0 * (Math.cos(phi0) / PeMath.w(es, phi0) / c[2]);
    }
    return c;
  }

  class InverseTransform implements CoordinateTransform
  {
    InverseTransform() {}

    public int transform(double[] spheroid, double[] params, int count, double[] points, int[] commands, double[] constants)
    {
      return adjustInverse(spheroid, params, count, points, commands, constants);
    }
  }

  /**
   * The constants in the layout both transforms read: intValues {2, 3}, doubleValues as above.
   */
  class ConstantsSource implements ProjectionParamsSource
  {
    ConstantsSource() {}

    public ProjectionParams computeParams(double[] spheroid, double[] params)
    {
      ProjectionParams pp = new ProjectionParams();
      pp.doubleValues = constants(spheroid, params);
      pp.intValues = new int[2];
      pp.intValues[0] = 2;
      pp.intValues[1] = pp.doubleValues.length;
      return pp;
    }
  }
}
