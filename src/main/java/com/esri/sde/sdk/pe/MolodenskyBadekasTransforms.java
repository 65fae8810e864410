package com.esri.sde.sdk.pe;

/**
 * Molodensky-Badekas datum shift: the Bursa-Wolf parameters 0 to 6 (metres, radians and a plain
 * scale difference, as the caller scales them) applied about a rotation origin, parameters 7 to 9
 * (geocentric X, Y, Z in metres): X' = (1 + ds) R (X - Xp) + Xp + T. That is the Bursa-Wolf shift
 * with translation T + Xp - (1 + ds) R Xp, so both directions hand over to CoordinateTransforms.
 */
final class MolodenskyBadekasTransforms
{
  static DatumTransform forwardTransform()
  {
    return new MolodenskyBadekasTransforms().new ForwardBadekas();
  }

  static DatumTransform inverseTransform()
  {
    return new MolodenskyBadekasTransforms().new InverseBadekas();
  }

  /**
   * Returns a copy of p whose translation takes in the rotation origin. The rotation matrix is
   * the one CoordinateTransforms builds.
   */
  static double[] originShifted(double[] p)
  {
    double[] q = p.clone();
    double sp = Math.sin(p[3]);
    double sy = Math.sin(p[4]);
    double sr = Math.sin(p[5]);
    double cp = Math.cos(p[3]);
    double cy = Math.cos(p[4]);
    double cr = Math.cos(p[5]);
    double[] r = {
        cy * cr, cp * sr + sp * sy * cr, sp * sr - cp * sy * cr,
        -(cy * sr), cp * cr - sp * sy * sr, sp * cr + cp * sy * sr,
        sy, -(sp * cy), cp * cy };
    double scale = 1.0 + p[6];
    for (int i = 0; i < 3; i++)
    {
      q[i] = p[i] + p[7 + i] - scale * (r[3 * i] * p[7] + r[3 * i + 1] * p[8] + r[3 * i + 2] * p[9]);
    }
    return q;
  }

  class ForwardBadekas implements DatumTransform
  {
    public int transform(double[] sphere1, double[] sphere2, double[] p, String name, int num_xy,
        double[] xyz, double[] z, int[] flags, float[] values, double[] work)
    {
      return CoordinateTransforms.transformForward(sphere1, sphere2, originShifted(p), name, num_xy,
          xyz, z, flags, values, work);
    }
  }

  class InverseBadekas implements DatumTransform
  {
    public int transform(double[] sphere1, double[] sphere2, double[] p, String name, int num_xy,
        double[] xyz, double[] z, int[] flags, float[] values, double[] work)
    {
      return CoordinateTransforms.transformInverse(sphere1, sphere2, originShifted(p), name, num_xy,
          xyz, z, flags, values, work);
    }
  }
}
