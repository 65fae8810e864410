/*
 * Maps longitude/latitude pairs to planar x/y and back with a table-driven projection on an
 * ellipsoid, scaled by the authalic radius from PeMath.auth_r. Each static factory creates an
 * outer instance only to build one inner class. The forward and inverse transforms use the same
 * three 20-entry tables: latitudes x, longitude-scale ratios y and height ratios z, each read
 * through interpolate. The inverse bisects on the z table to recover latitude and then divides out
 * the y ratio. Points are interleaved x/y pairs overwritten in place, and coef[2] is the central
 * longitude.
 */
package com.esri.sde.sdk.pe;

final class EllipsoidalTransforms
{

  static CoordinateTransform inverse() 
  {
    return new EllipsoidalTransforms().new InverseEllipsoidal();
  }

  static int transformForward(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
  {
    // Runs the forward equations on num points in place and returns the count written; the horizon
    // code calls it with value null.
    return (new EllipsoidalTransforms().new ForwardEllipsoidal()).transform(proj, coef, num, coord, zint,value);
  }

  static CoordinateTransform forward() 
  {
    return new EllipsoidalTransforms().new ForwardEllipsoidal();
  }

  static Horizon horizon() 
  {
      return new EllipsoidalTransforms().new EllipsoidalHorizon();
  }

  static ProjectionParamsSource radiusFactors() 
  {
    return new EllipsoidalTransforms().new EllipsoidalRadiusFactors();
  }

  /**
   * Quadratic interpolation of the table y at z, over the n abscissas in x.
   */
  static double interpolate(double x[], double y[], int n, double z)
  {
    int i;
    double t, r;

    // Takes the first node i from 2 upward with z <= x[i] and fits a parabola through nodes i-2,
    // i-1 and i, assuming even spacing: t is 0 at x[i-1], 1 at x[i] and -1 at x[i-2]. Example: z
    // equal to x[2] gives t = 1 and returns y[2] exactly, and z = 0 gives t = 0 and returns y[1].
    for (i = 2; i < n; i++)
    {
      if (z <= x[i])
      {

        t = (z - x[i - 1]) / (x[i] - x[i - 1]);
        r =
          t * (t - 1.0) * 0.5 * y[i - 2] + (1.0 - t) * (1.0 + t) * y[i - 1]
            + t * (t + 1.0) * 0.5 * y[i];
        return r;
      }
      
      if (PeObject.debug)	break;
    }

    // Arguments past the last abscissa return the last tabulated value, so they are clamped, not
    // extrapolated.
    return y[n - 1];
  }

  class EllipsoidalHorizon implements Horizon
  {


    /**
     * This overload returns null; only the array-based overload builds a horizon.
     */
    public PeHorizon[] computeHorizons(double a, double f, double latStdParallel, double falseOffsetX, double falseOffsetY, double centralMeridian) throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] proj, double[] coef) throws PeProjectionException
    {
      PeHorizon[] horizon = null;
      // Only horizon[0] is projected. Clearing coef[2] in a clone centres the outline on longitude
      // 0 and leaves the caller's array unchanged.
      horizon = HorizonBuilder.buildHorizons(0.25, 0.1, 89, 2e-13);
      coef = coef.clone();
      coef[2] = 0.0;
      if (horizon != null)
      {
        transformForward(proj, coef, horizon[0].size, horizon[0].coord, null, null);
      }
      return horizon;
    }


  }

  class EllipsoidalRadiusFactors implements ProjectionParamsSource
  {

    public ProjectionParams computeParams(double[] coord, double[] rotation)
    {
      ProjectionParams result = new ProjectionParams();
      double EXSC=0.8487;
      double EYSC=0.8487;
      // Here coord carries the ellipsoid, as proj does in the transforms: the semi-major axis
      // first and then the flattening.
      double a = coord[0];
      double f = coord[1];


      result.intValues = new int[2];
      result.doubleValues = new double[3];

      result.intValues[0] = 2;
      result.intValues[1] = 3;

      // R2 and R3 equal the A and B factors the transforms compute when value is null: R1·0.8487
      // and R1·0.8487·0.5072·π.
      double R1 = PeMath.auth_r(a, f);
      double R2 = EXSC * R1;
      double R3 = R1 * EYSC * .50720000000000 * Math.PI;

      result.doubleValues[0] = R1;
      result.doubleValues[1] = R2;
      result.doubleValues[2] = R3;

      return result;
    }


  }

  class ForwardEllipsoidal implements CoordinateTransform
  {
    private double EXSC=0.8487;
    private double EYSC=0.8487;

    /**
     * Forward equations using the tabulated length ratios.
     */
    public int transform(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
    {
      double r, y2;

      boolean debug = PeObject.debug;
      double a = proj[0];
      double f = proj[1];

      // x holds latitudes in radians at even steps up to π/2. Its one entry below zero mirrors the
      // first positive entry, so the parabola near the equator is symmetric.
      double[] x =
        { -0.08726646259971647, 0.0, 0.08726646259971647, 0.17453292519943295,
          0.2617993877991494, 0.3490658503988659, 0.4363323129985824,
          0.5235987755982988, 0.6108652381980153, 0.6981317007977318,
          0.7853981633974483, 0.8726646259971648, 0.9599310885968813,
          1.0471975511965976, 1.1344640137963142, 1.2217304763960306,
          1.3089969389957472, 1.3962634015954636, 1.48352986419518,
          1.5707963267948966 };

      double[] y =
        { 0.9986, 1.0, 0.9986, 0.9954, 0.99, 0.9822, 0.9730, 0.9600, 0.9427,
          0.9216, 0.8962, 0.8679, 0.8350, 0.7986, 0.7597, 0.7186, 0.6732,
          0.6213, 0.5722, 0.5322 };

      double[] z =
        { -0.0620, 0.0, 0.0620, 0.1240, 0.1860, 0.2480, 0.3100, 0.3720, 0.4340,
          0.4958, 0.5571, 0.6176, 0.6769, 0.7346, 0.7903, 0.8435, 0.8936,
          0.9394, 0.9761, 1.0000 };

      int n = 20;

      double clam = coef[2];
      double A;
      double B;

      int nn = 0;
      double x2, x1;

      // When value is given, value[1] and value[2] supply A and B, matching doubleValues[1] and
      // [2] from EllipsoidalRadiusFactors.
      if (value == null)
      {
          r = PeMath.auth_r(a, f);
          A = r*EXSC;
          B = r*EYSC*0.5072*Math.PI;
      } else 
      {
          A = value[1];
          B = value[2];
          if (debug)
          {
              r = PeMath.auth_r(a, f);
              A = r*EXSC;
              B = r*EYSC*0.5072*Math.PI;
          }
      }
      for (int np = 0; np < num; np++) 
      {
          x1 = coord[2*np+0];
          y2 = coord[2*np+1];    
          double t1 = MathUtil.abs(y2);
          // Example: at latitude 0 the ratios are 1.0 and 0.0, so x = A·Δλ and y = 0. The sign of
          // the latitude is restored on y afterwards.
          x2 = A*PeMath.delta(x1-clam)*interpolate(x, y, n, t1); 
          r = B*interpolate(x, z, n, t1);  
          //take care of negative Y
          y2 = y2 < 0 ? -r : r;

          coord[2*nn+0] = x2;
          coord[2*nn+1] = y2;
          ++nn; 

          if (PeObject.debug)	break;
      }
      return nn;
    }

  }

  class InverseEllipsoidal implements CoordinateTransform
  {
 
    public int transform(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
    {
        boolean debug=PeObject.debug;
      double[] x =
        { -0.08726646259971647, 0.0, 0.08726646259971647, 0.17453292519943295,
          0.2617993877991494, 0.3490658503988659, 0.4363323129985824,
          0.5235987755982988, 0.6108652381980153, 0.6981317007977318,
          0.7853981633974483, 0.8726646259971648, 0.9599310885968813,
          1.0471975511965976, 1.1344640137963142, 1.2217304763960306,
          1.3089969389957472, 1.3962634015954636, 1.48352986419518,
          1.5707963267948966 };

      double[] y =
        { 0.9986, 1.0, 0.9986, 0.9954, 0.99, 0.9822, 0.9730, 0.9600, 0.9427,
          0.9216, 0.8962, 0.8679, 0.8350, 0.7986, 0.7597, 0.7186, 0.6732,
          0.6213, 0.5722, 0.5322 };

      double[] z =
        { -0.0620, 0.0, 0.0620, 0.1240, 0.1860, 0.2480, 0.3100, 0.3720, 0.4340,
          0.4958, 0.5571, 0.6176, 0.6769, 0.7346, 0.7903, 0.8435, 0.8936,
          0.9394, 0.9761, 1.0000 };

      double r;
      int n = 20;
      double clam = coef[2];
      int np, nn;
      double phi2, df, y1, x1, w, lo, hi;
      double A,B;
      double EXSC=0.8487;
      double EYSC=0.8487;

      double a = proj[0];
      double f = proj[1];
      if (value == null)
      {
          r = PeMath.auth_r(a, f);
          A = r*EXSC;
          B = r*EYSC*0.5072*Math.PI;
      } 
      else 
      {
         A = value[1];
         B = value[2];  		
         if (debug)
         {
             r = PeMath.auth_r(a, f);
             A = r*EXSC;
             B = r*EYSC*0.5072*Math.PI;
         }
      }

      nn = 0;

      for (np = 0; np < num; np++) 
      {
        x1 = coord[2 * np + 0];
        y1 = coord[2 * np + 1];
        // w is the target z ratio. Because z rises with latitude, bisection over [0, π/2] moves lo
        // up while the interpolated z is too small. It stops when MathUtil.isEqual judges the
        // difference or the interval to be zero, and a w above 1 drives the result to π/2.
        w = MathUtil.abs(y1) / B;
        lo = 0.0;
        hi = 1.5707963267948966;
        // bisect for the latitude whose tabulated y ratio matches
        while (true) 
        {
          phi2 = (lo + hi) / 2.0;
          df = interpolate(x, z, n, phi2) - w;
          if (MathUtil.isEqual(df, 0.0) || MathUtil.isEqual(lo, hi)) break;
          if (df < 0.0) 
          {
              lo = phi2;
          } 
          else 
        	  hi = phi2;

          if (PeObject.debug)	break;
          
        }

        y1 = y1 >= 0.0 ? phi2 : -phi2;

        w = interpolate(x, y, n, phi2);
        // Dividing by A times the y ratio at the found latitude undoes the forward x scaling and
        // leaves the longitude offset from clam.
        x1 = x1 / (A * w);

        // snap values just beyond the date line onto it
        if (clam == 0.0 && MathUtil.abs(x1) > Math.PI)
        {
            // Example: x1 = π + 5e-16 becomes π, and its sign is kept; larger overshoots pass
            // through unchanged.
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
