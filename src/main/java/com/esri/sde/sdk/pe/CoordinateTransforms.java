package com.esri.sde.sdk.pe;

/**
 * Seven-parameter geocentric datum shift between two spheroids. Each call gets a fresh operator,
 * so no state carries over between calls.
 */
final class CoordinateTransforms
{
  /*
   * Geographic (first spheroid) to geographic (second spheroid): converts to
   * geocentric coordinates on the first spheroid, applies the translation,
   * rotation and scale change, then converts back to geographic coordinates on
   * the second spheroid.
   * 
   * @param sphere1 -
   * semimajor axis and flattening of the first spheroid
   * @param sphere2 -
   * semimajor axis and flattening of the second spheroid
   * @param parm -
   * dx, dy, dz, three rotations and the scale change
   * @param numPoints -
   * number of points
   * @param coord -
   * geographic coordinates (lon, lat pairs), updated in place
   * @param z -
   * heights, may be null
   */
  static int transformForward(double[] sphere1, double[] sphere2, double[] parm, String name, int numPoints,
      double[] coord, double[] z, int[] flags, float[] values, double[] work)
  {
    // Returns numPoints. Heights are written back only when z is non-null.
    return forwardOperator().transform(sphere1, sphere2, parm, name, numPoints, coord, z, flags, values, work);
  }

  /**
   * Inverse of {@link #transformForward}: converts from the second spheroid back
   * to the first, removing the translation and applying the inverted rotation and
   * scale change.
   * 
   * @param sphere1 -
   * semimajor axis and flattening of the first spheroid
   * @param sphere2 -
   * semimajor axis and flattening of the second spheroid
   * @param parm -
   * dx, dy, dz, three rotations and the scale change
   * @param numPoints -
   * number of points
   * @param coord -
   * geographic coordinates (lon, lat pairs), updated in place
   * @param z -
   * heights, may be null
   */
  static int transformInverse(double[] sphere1, double[] sphere2, double[] parm, String name, int numPoints,
      double[] coord, double[] z, int[] flags, float[] values, double[] work)
  {
    return inverseOperator().transform(sphere1, sphere2, parm, name, numPoints, coord, z, flags, values, work);
  }

  static DatumTransform inverseOperator()
  {
    return new CoordinateTransforms().new InverseOperator();
  }

  static DatumTransform forwardOperator()
  {
    return new CoordinateTransforms().new ForwardOperator();
  }

  class ForwardOperator implements DatumTransform
  {
    public int transform(double[] sphere1, double[] sphere2, double[] p, String name, int num_xy,
        double[] xyz, double[] z, int[] flags, float[] values, double[] work)
    {
      double[] r = new double[9];
      double[] shift = new double[3];
      double a1 = sphere1[0];
      double f1 = sphere1[1];
      double a2 = sphere2[0];
      double f2 = sphere2[1];
      double dx = p[0];
      double dy = p[1];
      double dz = p[2];
      // p[3] to p[5] are rotation angles in radians, as Math.sin expects. p[6] is a scale change
      // relative to 1, so ds 1e-6 scales by 1.000001.
      double ep = p[3];
      double ey = p[4];
      double er = p[5];
      double ds = p[6];
      double sp = Math.sin(ep);
      double sy = Math.sin(ey);
      double sr = Math.sin(er);
      double cp = Math.cos(ep);
      double cy = Math.cos(ey);
      double cr = Math.cos(er);
      /* Formulate rotation matrix */
      r[0] = (cy * cr);
      r[1] = (cp * sr + sp * sy * cr);
      r[2] = (sp * sr - cp * sy * cr);
      r[3] = -(cy * sr);
      r[4] = (cp * cr - sp * sy * sr);
      r[5] = (sp * cr + cp * sy * sr);
      r[6] = (sy);
      r[7] = -(sp * cy);
      r[8] = (cp * cy);
      /* Apply the scale change */
      double scale = 1.0 + ds;
      // The scale is folded into the matrix once, so each point needs no extra multiply.
      for (int i = 0; i < 3; i++)
      {
        for (int j = 0; j < 3; j++)
        {
          r[i * 3 + j] *= scale;
          if (PeObject.debug)
          {
            break;
          }
        }
        if (PeObject.debug)
        {
          break;
        }
      }

      /* To Cartesian */
      int dim = 0;
      // Points are (longitude, latitude) pairs: dim indexes longitude and dim1 latitude, but
      // curv_to_cart takes latitude first.
      for (int i = 0; i < num_xy; i++, dim += 2)
      {
        int dim1 = dim + 1;
        // A missing height counts as zero on the source spheroid.
        double hgt = (z != null) ? z[i] : 0.0;
        double[] cart = PeMath.curv_to_cart(a1, f1, xyz[dim1], xyz[dim], hgt);
        double x = cart[0];
        double y = cart[1];
        double h = cart[2];
        /* Perform geocentric translation and rotation */
        double x2 = r[0] * x + r[1] * y + r[2] * h + dx;
        double y2 = r[3] * x + r[4] * y + r[5] * h + dy;
        double h2 = r[6] * x + r[7] * y + r[8] * h + dz;
        /* To Geographic */
        double[] curv = PeMath.cart_to_curv(a2, f2, x2, y2, h2);
        // cart_to_curv returns latitude, longitude and height, the reverse of the pair layout in
        // xyz.
        double lat = curv[0];
        double lon = curv[1];
        double hgt2 = curv[2];
        /* Apply limits */
        if (lat > 1.5707963267948966)
        {
          lat = 1.5707963267948966;
        }
        else if (lat < -1.5707963267948966)
        {
          lat = -1.5707963267948966;
        }
        /* Make longitude +180 deg to -180 deg */
        xyz[dim1] = lat;
        xyz[dim] = PeMath.delta(lon);
        if (z != null)
        {
          z[i] = hgt2;
        }
        if (PeObject.debug)
        {
          break;
        }
      }
      return num_xy;
    }
  }

  /**
   * Mirrors ForwardOperator with the spheroids swapped: points start on sphere2 and end on
   * sphere1.
   */
  class InverseOperator implements DatumTransform
  {
    public int transform(double[] sphere1, double[] sphere2, double[] p, String name, int num_xy,
        double[] xyz, double[] z, int[] flags, float[] values, double[] work)
    {
      double[] r = new double[9];
      double[] rinv = new double[9];
      double[] shift = new double[3];
      // a1 and f1 now come from sphere2, and a2 and f2 from sphere1.
      double a1 = sphere2[0];
      double f1 = sphere2[1];
      double a2 = sphere1[0];
      double f2 = sphere1[1];
      double dx = p[0];
      double dy = p[1];
      double dz = p[2];
      double ep = p[3];
      double ey = p[4];
      double er = p[5];
      double ds = p[6];
      double sp = Math.sin(ep);
      double sy = Math.sin(ey);
      double sr = Math.sin(er);
      double cp = Math.cos(ep);
      double cy = Math.cos(ey);
      double cr = Math.cos(er);
      /* Formulate rotation matrix */
      r[0] = (cy * cr);
      r[1] = (cp * sr + sp * sy * cr);
      r[2] = (sp * sr - cp * sy * cr);
      r[3] = -(cy * sr);
      r[4] = (cp * cr - sp * sy * sr);
      r[5] = (sp * cr + cp * sy * sr);
      r[6] = (sy);
      r[7] = -(sp * cy);
      r[8] = (cp * cy);
      /* Invert the rotation matrix */
      double det = r[0] * r[4] * r[8] - r[0] * r[5] * r[7] - r[1] * r[3] * r[8]
          + r[1] * r[5] * r[6] + r[2] * r[3] * r[7] - r[2] * r[4] * r[6];
      // The adjugate divided by the determinant. The matrix is a product of three axis rotations,
      // so det is 1 up to rounding and rinv is effectively its transpose.
      rinv[0] = (r[4] * r[8] - r[5] * r[7]) / det;
      rinv[1] = (-r[1] * r[8] + r[2] * r[7]) / det;
      rinv[2] = (r[1] * r[5] - r[2] * r[4]) / det;
      rinv[3] = (-r[3] * r[8] + r[5] * r[6]) / det;
      rinv[4] = (r[0] * r[8] - r[2] * r[6]) / det;
      rinv[5] = (-r[0] * r[5] + r[2] * r[3]) / det;
      rinv[6] = (r[3] * r[7] - r[4] * r[6]) / det;
      rinv[7] = (-r[0] * r[7] + r[1] * r[6]) / det;
      rinv[8] = (r[0] * r[4] - r[1] * r[3]) / det;
      /* Undo the scale change */
      double scale = 1.0 / (1.0 + ds);
      // Dividing by 1 + ds undoes the forward scale; ds 1e-6 gives about 0.999999. A ds of -1
      // makes the scale infinite.
      for (int i = 0; i < 3; i++)
      {
        for (int j = 0; j < 3; j++)
        {
          rinv[i * 3 + j] *= scale;
          if (PeObject.debug)
          {
            break;
          }
        }
        if (PeObject.debug)
        {
          break;
        }
      }

      /* To Cartesian */
      int dim = 0;
      for (int i = 0; i < num_xy; i++, dim += 2)
      {
        int dim1 = dim + 1;
        double hgt = (z != null) ? z[i] : 0.0;
        double[] cart = PeMath.curv_to_cart(a1, f1, xyz[dim1], xyz[dim], hgt);
        /* Reverse translation */
        double x = cart[0] - dx;
        double y = cart[1] - dy;
        double h = cart[2] - dz;
        /* Perform inverse rotation */
        double x2 = rinv[0] * x + rinv[1] * y + rinv[2] * h;
        double y2 = rinv[3] * x + rinv[4] * y + rinv[5] * h;
        double h2 = rinv[6] * x + rinv[7] * y + rinv[8] * h;
        /* To Geographic */
        double[] curv = PeMath.cart_to_curv(a2, f2, x2, y2, h2);
        double lat = curv[0];
        double lon = curv[1];
        double hgt2 = curv[2];
        /* Apply limits */
        if (lat > 1.5707963267948966)
        {
          lat = 1.5707963267948966;
        }
        else if (lat < -1.5707963267948966)
        {
          lat = -1.5707963267948966;
        }
        /* Make longitude +180 deg to -180 deg */
        xyz[dim1] = lat;
        xyz[dim] = PeMath.delta(lon);
        if (z != null)
        {
          z[i] = hgt2;
        }
        if (PeObject.debug)
        {
          break;
        }
      }
      return num_xy;
    }
  }
}
