/*
 * Projects longitude/latitude to x/y and back with tabulated ratios on a sphere of radius proj[0].
 * The tables and interpolation match EllipsoidalTransforms, whose interpolate method is reused,
 * but there is no authalic-radius step, no precomputed value array, and a separate longitude-scale
 * table. The inverse bisects on the z table for latitude and then removes the x ratio. coef[2] is
 * the central longitude, and coordinates are overwritten in place.
 */
package com.esri.sde.sdk.pe;

final class SphericalTransforms
{

  static CoordinateTransform inverse() 
  {
    return new SphericalTransforms().new InverseSpherical();
  }

  static int transformForward(double[]proj, double[]coef, int num, double[]coord, int zint[], double[] value)
  {
    return (new SphericalTransforms().new ForwardSpherical()).transform(proj, coef, num, coord, zint, value);
  }

  static CoordinateTransform forward() 
  {
    return new SphericalTransforms().new ForwardSpherical();
  }

  static Horizon horizon() 
  {
     return new SphericalTransforms().new SphericalHorizon();
  }

  class SphericalHorizon implements Horizon
  {

    public PeHorizon[] computeHorizons(double a, double f, double latStdParallel, double falseOffsetX, double falseOffsetY, double centralMeridian) throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] proj, double[] coef) throws PeProjectionException
    {
      PeHorizon[] horizon = null;

      horizon = HorizonBuilder.buildHorizons(0.25, 0.1, 89.0, 2e-13);
      // This zeroes coef[2] in a copy of the caller's array. Only horizon[0] is projected, in place.
      coef = coef.clone();
      coef[2] = 0.0;
      if (horizon != null)
      {
        transformForward(proj, coef, horizon[0].size, horizon[0].coord, null, null);
      }
      return horizon;
    }


  }


  class ForwardSpherical implements CoordinateTransform
  {

    /**
     * Forward equations on the sphere using the tabulated length ratios.
     */
    public int transform(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
    {

      // x lists latitudes up to π/2, with one mirrored entry below zero so the first parabola is
      // symmetric about the equator. y scales longitude and z scales height, both read at
      // |latitude|.
      double[] x =
        { -0.08726646259971647, 0.0, 0.08726646259971647, 0.17453292519943295,
          0.2617993877991494, 0.3490658503988659, 0.4363323129985824,
          0.5235987755982988, 0.6108652381980153, 0.6981317007977318,
          0.7853981633974483, 0.8726646259971648, 0.9599310885968813,
          1.0471975511965976, 1.1344640137963142, 1.2217304763960306,
          1.3089969389957472, 1.3962634015954636, 1.48352986419518,
          1.5707963267948966 };

      double[] y =
        { 0.98440, 0.98580, 0.98440, 0.98130, 0.97590, 0.96820, 0.95910,
          0.94630, 0.92930, 0.90850, 0.88350, 0.85560, 0.82310, 0.78720,
          0.74890, 0.70840, 0.66360, 0.61250, 0.56410, 0.52460 };

      double[] z =
        { -0.0620, 0.0, 0.0620, 0.1240, 0.1860, 0.2480, 0.3100, 0.3720, 0.4340,
          0.4958, 0.5571, 0.6176, 0.6769, 0.7346, 0.7903, 0.8435, 0.8936,
          0.9394, 0.9761, 1.0000 };

      double r;
      int nn = 0, n = 20;

      int np;
      double x2, y2;

      double a = proj[0];
      double clam = coef[2];

      // r is the height of the pole: the z table reaches 1.0 at π/2, so a pole maps to ±a·π/2.
      r = a * 1.5707963267948966;

      for (np = 0; np < num; np++) 
      {
        x2 = coord[2 * np + 0];
        y2 = coord[2 * np + 1];
        double t = MathUtil.abs(y2); 
        // Example: at the equator the ratios are 0.9858 and 0.0, so x = 0.9858·a·Δλ and y = 0. The
        // sign of y follows the input latitude.
        x2 = a * PeMath.delta(x2 - clam) * EllipsoidalTransforms.interpolate(x, y, n, t);
        double ty = r * EllipsoidalTransforms.interpolate(x, z, n, t);
        y2 = y2 < 0.0 ? -ty : ty;
        // Writes at nn, which equals np, so each pair replaces its own input.
        coord[2 * nn + 0] = x2;
        coord[2 * nn + 1] = y2;
        ++nn;

        if (PeObject.debug)	break;
      }

      return nn;
    }

  }

  class InverseSpherical implements CoordinateTransform
  {

    public int transform(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
    {
      double[] x =
        { -0.08726646259971647, 0.0, 0.08726646259971647, 0.17453292519943295,
          0.2617993877991494, 0.3490658503988659, 0.4363323129985824,
          0.5235987755982988, 0.6108652381980153, 0.6981317007977318,
          0.7853981633974483, 0.8726646259971648, 0.9599310885968813,
          1.0471975511965976, 1.1344640137963142, 1.2217304763960306,
          1.3089969389957472, 1.3962634015954636, 1.48352986419518,
          1.5707963267948966 };

      double[] y =
        { 0.98440, 0.98580, 0.98440, 0.98130, 0.97590, 0.96820, 0.95910,
          0.94630, 0.92930, 0.90850, 0.88350, 0.85560, 0.82310, 0.78720,
          0.74890, 0.70840, 0.66360, 0.61250, 0.56410, 0.52460 };

      double[] z =
        { -0.0620, 0.0, 0.0620, 0.1240, 0.1860, 0.2480, 0.3100, 0.3720, 0.4340,
          0.4958, 0.5571, 0.6176, 0.6769, 0.7346, 0.7903, 0.8435, 0.8936,
          0.9394, 0.9761, 1.0000 };

      double r;
      int n = 20;
      double clam = coef[2];
      int np, nn;
      double phi2, df, y1, x1, w, lo, hi;
      double a = proj[0];

      r = a * 1.5707963267948966;

      nn = 0;

      for (np = 0; np < num; np++) 
      {
        x1 = coord[2 * np + 0];
        y1 = coord[2 * np + 1];
        // w is the height normalised by the pole height. Because z rises with latitude, bisection
        // over [0, π/2] moves lo up while the interpolated z is too small. It stops when
        // MathUtil.isEqual finds the difference or the interval zero, and values of w above 1
        // drive the result to π/2.
        w = MathUtil.abs(y1) / r;
        lo = 0.0;
        hi = 1.5707963267948966;
        // bisect for the latitude whose tabulated y ratio matches
        while (true) 
        {
          phi2 = (lo + hi) / 2.0;
          df = EllipsoidalTransforms.interpolate(x, z, n, phi2) - w;
          if (MathUtil.isEqual(df, 0.0) || MathUtil.isEqual(lo, hi)) break;
          if (df < 0.0) 
          {
              lo = phi2;
          } 
          else 
          {
              hi = phi2;
          }
          
          if (PeObject.debug) break;
        }


        y1 = y1 >= 0.0 ? phi2 : -phi2;
        // Dividing by a times the x ratio at the recovered latitude inverts the forward x
        // equation. Every tabulated ratio is above 0.52, so the divisor stays well away from zero.
        w = EllipsoidalTransforms.interpolate(x, y, n, phi2);
        x1 = x1 / (a * w);

        // snap values just beyond the date line onto it
        if (clam == 0.0 && MathUtil.abs(x1) > Math.PI)
        {
            // Example: x1 = -(π + 5e-16) becomes -π; larger overshoots are kept as they are.
            x1 = MathUtil.abs(x1) - Math.PI < 1e-15 ? MathUtil.copySign(Math.PI, x1) : x1;
        }

        coord[2 * np + 1] = y1;      	
        coord[2 * np + 0] = PeMath.delta(x1 + clam);
        ++nn;
        
        if (PeObject.debug)	break;
      }
      return  nn;
    }

  }
}
