/*
 * Projects longitude, latitude in radians to x, y and back about a standard parallel in cscp[3].
 * It has separate sphere (pipp[1] zero) and ellipsoid formulas, and a separate path when that
 * parallel is zero. ParameterBuilder precomputes tan of the parallel and, for an ellipsoid, n,
 * rect_r, a scaled parallel value and 18 series coefficients. Both transforms take that array as
 * projectionSpecific, or derive the same quantities themselves when it is null. HorizonComputer
 * builds a closed world outline and projects it with the forward transform.
 */
package com.esri.sde.sdk.pe;

/**
 * Factory class to provide capabilities for Bonne projection transforms
 * (sinusoidal when the standard parallel is zero).
 */
final class ProjectionFactory6
{
  ProjectionFactory6()
  {
    // empty
  }

  /**
   * Provide projection-specific capabilities for computing an inverse
   * projection transform.
   * @return projection-specific inverse projection transform capability
   */
  static CoordinateTransform inverseTransform()
  {
    return new ProjectionFactory6().new InverseTransform();
  }

  /**
   * @return forward transform
   */
  static CoordinateTransform forwardTransform()
    {
    return new ProjectionFactory6().new ForwardTransform();
    }

  /**
   * @return the horizon computer
   */
  static Horizon horizonComputer()
    {
      return new ProjectionFactory6().new HorizonComputer();
    }

  /**
   * @return parameter builder.
   */
  static ProjectionParamsSource parameterBuilder()
    {
    return new ProjectionFactory6().new ParameterBuilder();
    }

  class ParameterBuilder implements ProjectionParamsSource
    {
    ParameterBuilder()
      {
        // empty
      }

    @Override
    public ProjectionParams computeParams(final double[] pipp, final double[] cscp)
    {
      ProjectionParams parms = new ProjectionParams();
      double a = pipp[0], b = pipp[1];
      double dx0 = cscp[2], st = cscp[3];
      // A sphere needs only tan(st), so it gets one double slot; an ellipsoid uses 22: four
      // scalars, then 18 coefficients at indices 4 through 21.
      int dim1 = 2, dim2 = (MathUtil.isZero(b) ? 1 : 22);
      parms.intValues = new int[dim1];                    // dimensions
      parms.doubleValues = new double[dim2];
      parms.intValues[0] = dim1;
      parms.intValues[1] = dim2;
      double tanst = Math.tan(st);
      parms.doubleValues[0] = tanst;
      if(!MathUtil.isZero(b))
        {
        double n, muphi, rect_r;
        n  = PeMath.n(a, b, st);
        rect_r = PeMath.rect_r(a, b);
        // The coefficients are filled in a separate array and copied back at offset 4, the
        // position from which both transforms read the series.
        double[] coefs = new double[parms.doubleValues.length-4];
        System.arraycopy(parms.doubleValues, 4, coefs, 0, parms.doubleValues.length-4);
        SeriesCoefficients.fillConformalSeries(b, coefs, 0);
        System.arraycopy(coefs, 0, parms.doubleValues, 4, coefs.length);
        // The parallel's series value times rect_r gives muphi. It goes in slot 3, with n in slot
        // 1 and rect_r in slot 2, the indices the transforms read.
        double muphi_st = SeriesCoefficients.toParametricLatitude(b, st, coefs);
        muphi = rect_r*muphi_st;
        parms.doubleValues[1] = n;
        parms.doubleValues[2] = rect_r;
        parms.doubleValues[3] = muphi;
        }
      return parms;
    }
  }

  class HorizonComputer implements Horizon
    {
        HorizonComputer()
      {
        // empty
      }

    @Override
    public PeHorizon[] computeHorizons(double x0In, double y0In, double x1In, double y1In, double x0Out, double y0Out)
        throws PeProjectionException
      {
        // The rectangle-based request always returns null.
        return null;
      }

    @Override
    public PeHorizon[] computeHorizons(double[] pipp, double[] cscp)
      throws PeProjectionException
      {
      boolean debug = PeObject.debug;
      double centerst = cscp[3];                 // standard parallel
      double step = 0.05;                        // step in degrees
      double torad = 0.017453292519943295;
      int sign;
      double biteStart, maxBite, biteSpan, tanStart;

      // Longitude bite taken out of the edges on the side of the apex
      setup:
        {
        // At a zero or polar standard parallel no bite is taken: maxBite is zero, and biteStart,
        // slightly above pi/2, is never reached by an edge latitude, so every edge point gets the
        // fixed 2e-12 inset.
        if (centerst == 0.0 || MathUtil.isEqual(MathUtil.abs(centerst), 1.5707963267948966))
          {
          sign = 1;
          biteStart = 1.5707965267948965;
          maxBite = 0.0;
          biteSpan = 1.0;
          tanStart = 1.5707965267948965;
          if (!debug)
            break setup;
          }
        // Otherwise the bite lies on the side whose sign matches the parallel and starts halfway
        // between |st| and the pole. For st = pi/4: sign = 1, biteStart = 3pi/8 (67.5 degrees),
        // maxBite = 0.0004, biteSpan = pi/8, and tanStart is about 1.527 (87.5 degrees).
        sign = (int) MathUtil.copySign(1.0, centerst);
        biteStart = (1.5707963267948966 + MathUtil.abs(centerst)) / 2.0;
        maxBite = 0.00039999999999999996 * MathUtil.abs(centerst) / 0.7853981633974483;
        tanStart = 1.5707963267948966 - 1.5707963267948966 * (1.0 - Math.sin(biteStart)) / 4.0 * Math.sin(biteStart)
            - 0.017453292519943295 * Math.sin(biteStart);
        biteSpan = 1.5707963267948966 - biteStart;
        }

      // 180 / 0.05 rounds to 3600 steps, giving 1 + 3599 + 1 + 3599 + 1 = 7201 points: south pole,
      // west edge, north pole, east edge and south pole again, which closes the ring.
      int nsteps = (int) (180.0 / step + 0.5);
      double stepRad = torad * step;
      PeHorizon[] horizons = new PeHorizon[1];
      horizons[0] = new PeHorizon();
      if (horizons[0] != null)
        {
        horizons[0].numPoints = 1;
        horizons[0].kind = 1;
        horizons[0].inclusive = 1;
        horizons[0].replicate = 0;
        horizons[0].size = nsteps * 2 + 1;
        horizons[0].coord = new double[horizons[0].size * 2];
        }
      if (horizons[0].coord != null)
        {
        horizons[0].coord[0] = 0.0;
        // On the apex side the pole point is pulled toward the equator by maxBite; the last point
        // repeats this value.
        horizons[0].coord[1] = sign == -1 ? -1.5707963267948966 + maxBite : -1.5707963267948966;

// Make west edge
        int k = 1;
        int horizonIndex = 1;
        while (k < nsteps)
          {
          double fract = -1.5707963267948966 + k * stepRad;
          double bite;
          // In the bite zone the inset grows linearly from maxBite at biteStart to twice maxBite
          // at the pole, and past tanStart it is scaled by tan|latitude|. With st = pi/4 at 80
          // degrees: 0.0004 * (1 + (1.396 - 1.178) / 0.393) is about 0.00062. Elsewhere points
          // stay 2e-12 inside ±pi.
          if (fract * sign >= biteStart)
            {
            bite = maxBite * (1.0 + MathUtil.abs(fract * sign - biteStart) / biteSpan);
            if (fract * sign >= tanStart)
              {
              bite *= Math.tan(MathUtil.abs(fract));
              if (debug)
                bite = 2e-12;
              }
            }
          else
            bite = 2e-12;
          horizons[0].coord[horizonIndex * 2 + 0] = -3.141592653589793 + bite;
          horizons[0].coord[horizonIndex * 2 + 1] = fract;
          k++;
          horizonIndex++;
          if (debug)
            break;
          }

// Make north pole
        horizons[0].coord[horizonIndex * 2 + 0] = 0.0;
        horizons[0].coord[horizonIndex * 2 + 1] = sign == 1 ? 1.5707963267948966 - maxBite : 1.5707963267948966;

// Make east edge
        k = 1;
        horizonIndex = horizonIndex + 1;
        // Mirrors the west edge, from north to south at pi minus the bite.
        while (k < nsteps)
          {
          double fract = 1.5707963267948966 - k * stepRad;
          double bite;
          if (fract * sign >= biteStart)
            {
            bite = maxBite * (1.0 + MathUtil.abs(fract * sign - biteStart) / biteSpan);
            if (fract * sign >= tanStart)
              {
              bite *= Math.tan(MathUtil.abs(fract));
              if (debug)
                bite = 2e-12;
              }
            }
          else
            bite = 2e-12;
          horizons[0].coord[horizonIndex * 2 + 0] = 3.141592653589793 - bite;
          horizons[0].coord[horizonIndex * 2 + 1] = fract;
          k++;
          horizonIndex++;
          if (debug)
            break;
          }

// Make south pole
        horizons[0].coord[horizonIndex * 2 + 0] = 0.0;
        horizons[0].coord[horizonIndex * 2 + 1] = sign == -1 ? -1.5707963267948966 + maxBite : -1.5707963267948966;
        }

// The horizon is built around a central meridian of zero.
      cscp = cscp.clone();
      cscp[2] = 0.0;
      if (horizons[0] != null)
        {
        // Passing no projection-specific array makes the forward transform derive its own
        // parameters, while the clone keeps the caller's central meridian unchanged.
        ProjectionFactory6.forwardTransform().transform(pipp, cscp, horizons[0].size, horizons[0].coord, (int[])null, (double[])null);
        }
      return horizons;
      }
    }

  class ForwardTransform implements CoordinateTransform
  {
    ForwardTransform()
      {
        // empty
      }

    @Override
    public int transform(double[] pipp, double[] cscp, int num_pts,
       double[] batchcoord, int[] pointsToTransform,
       double[] projectionSpecific)
      {
      boolean debug = PeObject.debug;
      double a,b,dx0,st;
      double n = 0.0, rho = 0.0, muphi = 0.0;
      double[] series = null;

      double tanst ;
      a   = pipp[0];  // semi major axis
      b   = pipp[1];  // zero for a sphere
      dx0 = cscp[2];  // central meridian
      st  = cscp[3];  // standard parallel

      // A supplied array must follow ParameterBuilder's layout: tan(st) at 0 and, for an
      // ellipsoid, n, rect_r and muphi, with coefficients from index 4 on.
      if (projectionSpecific != null)
        {
        tanst = projectionSpecific[0];
        if (!MathUtil.isZero(b))
          {
          n = projectionSpecific[1];
          rho = projectionSpecific[2];
          muphi = projectionSpecific[3];
          series = new double[projectionSpecific.length-4];
          System.arraycopy(projectionSpecific, 4, series, 0, projectionSpecific.length-4);
          }
        }
      else
        {
        tanst = Math.tan(st);
        if (!MathUtil.isZero(b))
          {
          n  = PeMath.n(a, b, st);
          rho = PeMath.rect_r(a, b);
          series = new double[18];
          SeriesCoefficients.fillConformalSeries(b, series, 1);
          muphi = rho*SeriesCoefficients.toParametricLatitude(b, st, series);
          }
        }
      int count = 0;

      // Each longitude, latitude pair is overwritten with x, y; with debug set only the first
      // point is handled, and each case runs on into the next.
      for (int i=0; i < num_pts; i++)
        {
        double phi = batchcoord[2*i+1]; /* Latitude */
        double dlam = PeMath.delta(batchcoord[2*i+0]-dx0); /* delta long */
        double x, y;
        point:
          {
          if(MathUtil.isZero(b))
            {
            // Example with a = 1, phi = pi/3, dlam = 1: x = 0.5, y = pi/3, about 1.047.
            if (MathUtil.isZero(st))
              {
              // Sinusoidal
              x = a*dlam*Math.cos(phi);
              y = a*phi;
              if (!debug)
                break point;
              }
            // Points lie on a circle of radius r centred at (0, a/tanst). With st = pi/4 and a =
            // 1, phi = st gives r = 1, and on the central meridian y = 1 - 1 = 0.
            double r = a*((1.0/tanst)+st-phi);
            double theta = a*dlam*Math.cos(phi)/r;
            x = r*Math.sin(theta);
            y = (a/tanst) - r*Math.cos(theta);
            if (!debug)
              break point;
            }
          if(MathUtil.isZero(st))
            {
            // A zero parallel is handled apart so that nothing is divided by tanst, which is zero
            // there.
            x = PeMath.n(a, b, phi)*dlam*Math.cos(phi);
            y = PeMath.q(a, b, phi);
            if (!debug)
              break point;
            }
          double en = PeMath.n(a, b, phi);
          // At phi = st the series term times rho equals muphi, so r = n/tanst and the central
          // meridian point again lands at y = 0.
          double r = n/tanst + muphi - rho*SeriesCoefficients.toParametricLatitude(b, phi, series);
          double theta = en*dlam*Math.cos(phi)/r;
          x = r*Math.sin(theta);
          y = n/tanst - r*Math.cos(theta);
          }
        batchcoord[2*i+0] = x;
        batchcoord[2*i+1] = y;
        count++;
        if (debug)
          break;
        }
      return count;
      }
    }

  class InverseTransform implements CoordinateTransform
  {

    InverseTransform()
    {
        // empty
    }

    @Override
    public int transform(double[] pipp, double[] cscp, int num_pts,
       double[] rect_coord, int[] pointsToTransform,
       double[] projectionSpecific)
      {
      boolean debug = PeObject.debug;
      double a,b,dx0,st,tanst;
      double n = 0.0, rho = 0.0;
      double muphi = 0.0;
      double[] series = null;

      a  = pipp[0];  // semi major axis
      b  = pipp[1];  // zero for a sphere
      dx0= cscp[2];  // central meridian
      st = cscp[3];  // standard parallel


      if (projectionSpecific != null)
        {
        tanst = projectionSpecific[0];
        if (!MathUtil.isZero(b))
          {
          n  = projectionSpecific[1];
          rho = projectionSpecific[2];
          muphi  = projectionSpecific[3];

          series = new double[projectionSpecific.length-4];
          System.arraycopy(projectionSpecific, 4, series, 0, projectionSpecific.length-4);
          }
        }
      else
        {
        tanst = Math.tan(st);
        if (!MathUtil.isZero(b))
          {
          n  = PeMath.n(a, b, st);
          rho = PeMath.rect_r(a, b);
          series = new double[18];
          SeriesCoefficients.fillConformalSeries(b, series, 3);
          muphi = rho*SeriesCoefficients.toParametricLatitude(b, st, series);
          }
        }

      int count = 0;

      for (int i=0; i < num_pts; i++)
        {
        double x = rect_coord[2*i+0];
        double y = rect_coord[2*i+1];
        double fi, gi;
        point:
          {
          if(MathUtil.isZero(b))
            {
            if(MathUtil.isZero(st))
              {
              // Sinusoidal
              fi = y/a;
              // At a pole cos(fi) is zero, so longitude is set to zero instead of dividing.
              gi = MathUtil.isEqual(MathUtil.abs(fi), 1.5707963267948966) ? 0.0 : x/(a*Math.cos(fi));
              if (!debug)
                break point;
              }
            double dy = a/tanst - y;
            // For a negative st, ri is negative, and negating the atan2 arguments divides x and dy
            // by its sign, recovering the forward theta. Example with st = pi/4, a = 1, x = y = 0:
            // dy = 1, ri = 1, fi = 1 + pi/4 - 1 = pi/4.
            double ri = st >= 0.0 ? VectorMath.hypot(x, dy) : -VectorMath.hypot(x, dy);
            fi = 1.0/tanst + st - ri/a;
            gi = MathUtil.isEqual(MathUtil.abs(fi), 1.5707963267948966) ? 0.0
                : ri/(a*Math.cos(fi)) * (st >= 0.0 ? Math.atan2(x, dy) : Math.atan2(-x, -dy));
            if (!debug)
              break point;
            }
          if (MathUtil.isZero(st))
            {
            // PeMath.mu_to_phi turns y/rho into latitude; the pole is tested next because cos(fi)
            // would be zero.
            fi = PeMath.mu_to_phi(b, y/rho);
            if (MathUtil.isEqual(MathUtil.abs(fi), 1.5707963267948966))
              {
              gi = 0.0;
              if (!debug)
                break point;
              }
            gi = x/(PeMath.n(a, b, fi)*Math.cos(fi));
            if (!debug)
              break point;
            }
          double dy = n/tanst - y;
          double ri = st >= 0.0 ? VectorMath.hypot(x, dy) : -VectorMath.hypot(x, dy);
          fi = SeriesCoefficients.toRectifyingLatitude(b, (n/tanst + muphi - ri)/rho, series);
          double en = PeMath.n(a, b, fi);
          gi = MathUtil.isEqual(MathUtil.abs(fi), 1.5707963267948966) ? 0.0
              : ri/(en*Math.cos(fi)) * (st >= 0.0 ? Math.atan2(x, dy) : Math.atan2(-x, -dy));
          }

        // A longitude past ±pi but within MathUtil.isEqual's tolerance is set to exactly ±pi; a
        // larger value is kept before the central meridian is added back.
        if (MathUtil.abs(gi) > 3.141592653589793)
          gi = MathUtil.isEqual(MathUtil.abs(gi), 3.141592653589793) ? MathUtil.copySign(3.141592653589793, gi) : gi;

        rect_coord[2*i+1] = fi;
        rect_coord[2*i+0] = PeMath.delta(gi+dx0);
        count++;
        if (debug)
          break;
        }
      return count;
      }
    }
  }
