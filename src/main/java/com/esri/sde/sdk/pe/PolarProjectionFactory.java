/*
 * Converts geographic coordinates in radians to planar x, y and back, working in place on
 * interleaved coordinate arrays. Each static method creates an outer instance and returns a new
 * forward transform, inverse transform or horizon computer. Both transforms read the semi-major
 * axis from pipp[0] and the central meridian from cscp[2]. The horizon computer gets an outline
 * from HorizonFactory3 and passes it through the forward transform with the central meridian set
 * to zero.
 */
package com.esri.sde.sdk.pe;

/**
 * Factory class to provide capabilities for Van der Grinten I projection
 * transforms.
 */
final class PolarProjectionFactory
{
  PolarProjectionFactory()
  {
    // empty
  }

  /**
   * Apply the forward transform to a batch of points.
   *
   * @return number of points transformed
   */
  static int transformPoints(
    double[] pipp, double[] cscp, int num_pts,
    double batchcoord[], int pointsToTransform[], double params[])
  {
    // The transform classes are inner classes, so an outer instance is needed to create one. Null
    // is passed for the point list and the projection-specific array; the forward transform reads
    // neither, so all num_pts points are converted unless debug mode stops the loop early.
    return (new PolarProjectionFactory()).new PolarForwardTransform().transform(pipp,
      cscp, num_pts, batchcoord, pointsToTransform, params);
  }

  /**
   * @return inverse coordinate transform
   */
  static CoordinateTransform inverseTransform()
  {
    return (new PolarProjectionFactory()).new PolarInverseTransform();
  }

  /**
   * @return coordinate transform
   */
  static CoordinateTransform forwardTransform()
  {
    return (new PolarProjectionFactory()).new PolarForwardTransform();
  }

  /**
   * @return reference to horizon computer
   */
  static Horizon horizonComputer()
  {
    return (new PolarProjectionFactory()).new PolarHorizonComputer();
  }

  class PolarHorizonComputer implements Horizon
  {
    PolarHorizonComputer()
    {
      // empty
    }

    @Override
    public PeHorizon[] computeHorizons(double x0In, double y0In, double x1In, double y1In, double x0Out, double y0Out) throws PeProjectionException
    {
      // This variant has no horizon to offer and always returns null.
      return null;
    }

    @Override
    public PeHorizon[] computeHorizons(double[] pipp, double[] cscp) throws PeProjectionException
    {
      PeHorizon[] horizons = null;
      // Only horizons[0] is used below: its size gives the point count, and its longitude,
      // latitude pairs are replaced by projected x, y.
      horizons = HorizonFactory3.createHorizons(0.25, 2e-13);
      // As in the other factories, a copy gets central meridian zero before the outline is
      // projected; the caller's array keeps its own.
      cscp = cscp.clone();
      cscp[2] = 0.0;
      if (horizons != null)
      {
        PolarProjectionFactory.transformPoints(pipp, cscp, horizons[0].size, horizons[0].coord, (int[]) null,
          (double[]) null);
      }
      return horizons;
    }
  }

  class PolarInverseTransform implements CoordinateTransform
  {
    PolarInverseTransform()
    {
    }

    @Override
    public int transform(double[] pipp, double[] cscp, int numPts,
      double[] batchcoord, int[] pointsToTransform,
      double[] projectionSpecific)
    {
      boolean debug = PeObject.debug;
      double a = pipp[0];
      double dx0 = cscp[2];
      int count = 0;

      // Point i sits at indices 2i and 2i+1, and each x, y pair is overwritten with longitude,
      // latitude in radians; with PeObject.debug set the loop ends after the first point.
      for (int i = 0; i < numPts; i++)
      {
        double x = batchcoord[2 * i];
        double y = batchcoord[2 * i + 1];
        // Scaling by pi times a maps the forward equator's ends, x = ±pi a at longitude ±pi, onto
        // u = ±1.
        double u = x / (3.141592653589793 * a);
        double v = y / (3.141592653589793 * a);
        double u2 = u * u;
        double v2 = v * v;

        // Coefficients of the cubic for the latitude
        double c1 = -MathUtil.abs(v) * (1.0 + u2 + v2);
        double c2 = c1 - 2.0 * v2 + u2;
        double c3 = -2.0 * c1 + 1.0 + 2.0 * v2 + (u2 + v2) * (u2 + v2);
        double d = v2 / c3 + c2 / c3 * (2.0 * (c2 / c3) * (c2 / c3) - 9.0 * (c1 / c3)) / 27.0;
        double a1 = (c1 - c2 * c2 / (3.0 * c3)) / c3;
        double m1 = 2.0 * Math.sqrt(MathUtil.abs(a1) / 3.0);
        double fi;

        latitude:
        {
          // A zero m1 would make p divide by zero, so latitude is set to zero; in debug mode the
          // break is skipped and the general formula runs anyway.
          if (MathUtil.isEqual(m1, 0.0))
          {
            fi = 0.0;
            if (!debug)
              break latitude;
          }
          double p = 3.0 * d / (a1 * m1);
          // p is clamped to [-1, 1] so rounding cannot push acos out of its domain; the cubic was
          // built from |v|, so the sign of y is put back afterwards.
          double t = 3.141592653589793 * (-m1
            * Math.cos(Math.acos(p > 1.0 ? 1.0 : p < -1.0 ? -1.0 : p) / 3.0 + 1.0471975511965976)
            - c2 / (3.0 * c3));
          fi = y < 0.0 ? -t : t;
        }

        // At u = 0 the point is on the central meridian and the division is skipped. On the
        // equator (v = 0) the root equals 1 + u2, so lam = pi*u = x/a; x = pi a gives lam = pi,
        // undoing the forward equator case.
        double lam = MathUtil.isEqual(u, 0.0) ? 0.0
          : 1.5707963267948966
          * (u2 + v2 - 1.0 + Math.sqrt(1.0 + 2.0 * (u2 - v2) + (u2 + v2) * (u2 + v2))) / u;

        batchcoord[2 * i + 1] = fi;
        batchcoord[2 * i] = PeMath.delta(lam + dx0);
        count++;
        if (debug)
          break;
      }
      return count;
    }
  }

  class PolarForwardTransform implements CoordinateTransform
  {
    PolarForwardTransform()
    {
    }

    @Override
    public int transform(double[] pipp, double[] cscp, int numPts,
      double[] batchcoord, int[] pointsToTransform,
      double[] projectionSpecific)
    {
      boolean debug = PeObject.debug;
      double a = pipp[0];
      double dx0 = cscp[2];
      int count = 0;

      // Each longitude, latitude pair is overwritten with x, y; in debug mode only one point is
      // handled, and each case runs on into the next, so the last value written wins.
      for (int i = 0; i < numPts; i++)
      {
        double fi = batchcoord[2 * i + 1];
        double lam = PeMath.delta(batchcoord[2 * i] - dx0);
        double x, y;

        point:
        {
          if (MathUtil.isEqual(fi, 0.0))
          {
            // Equator
            x = a * lam;
            y = 0.0;
            if (!debug)
              break point;
          }
          // On the central meridian or at a pole, beta below would divide by lam = 0. With a = 1
          // and fi = pi/2: t = 1, theta = pi/2, dist = pi*tan(pi/4) = pi.
          if (MathUtil.isEqual(lam, 0.0) || MathUtil.isEqual(MathUtil.abs(fi), 1.5707963267948966))
          {
            // Central meridian or pole
            double t = MathUtil.abs(fi / 1.5707963267948966);
            double theta = Math.asin(t > 1.0 ? 1.0 : t);
            x = 0.0;
            double dist = 3.141592653589793 * a * Math.tan(theta / 2.0);
            y = fi < 0.0 ? -dist : dist;
            if (!debug)
              break point;
          }
          // The general case works on |lam| and |fi| and restores the signs of x and y at the end.
          double beta = MathUtil.abs(3.141592653589793 / lam - lam / 3.141592653589793) / 2.0;
          double t = MathUtil.abs(fi / 1.5707963267948966);
          double theta = Math.asin(t > 1.0 ? 1.0 : t);
          double sinTheta = Math.sin(theta);
          double cosTheta = Math.cos(theta);
          double g = cosTheta / (sinTheta + cosTheta - 1.0);
          double p = g * (2.0 / sinTheta - 1.0);
          double q = beta * beta + g;
          double gp = g - p * p;
          double denom = beta * beta + p * p;
          double xAbs = 3.141592653589793 * a
            * (beta * gp + Math.sqrt(beta * beta * gp * gp - (g * g - p * p) * denom)) / denom;
          x = lam < 0.0 ? -xAbs : xAbs;
          double yAbs = 3.141592653589793 * a * (p * q - beta * Math.sqrt((beta * beta + 1.0) * denom - q * q))
            / denom;
          y = fi < 0.0 ? -yAbs : yAbs;
        }
        batchcoord[2 * i] = x;
        batchcoord[2 * i + 1] = y;
        count++;
        if (debug)
          break;
      }
      return count;
    }
  }
}
