/*
 * Projects longitude/latitude points in radians onto a cone cut by two standard parallels, inverts
 * them, precomputes the cone constants and builds horizon outlines of the usable area. Each static
 * factory builds a fresh outer instance only to reach a non-static inner class, and the inner
 * classes share no state. The forward, inverse and setup code test parameters 3 and 4, the
 * standard parallels, and pick a case from them. If both parallels sit at one pole, the work goes
 * to HorizonAdjuster. If they mirror each other about the equator, it goes to MercatorProjection.
 * A single polar parallel yields nothing, and every other pair uses the cone constant n, the
 * radius factor rho and the origin offset k, which ConicSetup stores in the coefficients layout
 * both transforms read back.
 */
package com.esri.sde.sdk.pe;

import static com.esri.sde.sdk.pe.MathUtil.abs;
import static com.esri.sde.sdk.pe.MathUtil.copySign;
import static com.esri.sde.sdk.pe.MathUtil.isZero;
import static com.esri.sde.sdk.pe.MathUtil.isEqual;
import static com.esri.sde.sdk.pe.VectorMath.hypot;

final class ProjectionFactory2 {

  /**
   * Projects numPoints interleaved (longitude, latitude) pairs in points in place through the
   * forward conic and returns its count.
   */
  static int transformPoints(double[] ellipsoid, double[] parameters, int numPoints, double[] points, int[] windings, double[] coefficients)
  {
    return (new ProjectionFactory2()).new ConicForwardTransform().transform(ellipsoid,parameters,numPoints,points,windings,coefficients);
  }
  
  /**
   * These factories need an enclosing instance because the returned classes are inner classes, not
   * static nested ones.
   */
  static CoordinateTransform inverseTransform()
  {
    return (new ProjectionFactory2()).new ConicInverseTransform();
  }
  
  static CoordinateTransform forwardTransform()
  {
    return (new ProjectionFactory2()).new ConicForwardTransform();
  }
  
  static Horizon limitHorizonBuilder()
  {
    return (new ProjectionFactory2()).new LimitHorizonBuilder();
  }
  
  static Horizon cylinderHorizonBuilder()
  {
    return (new ProjectionFactory2()).new CylinderHorizonBuilder();
  }
  
  static ProjectionParamsSource conicSetup()
  {
    return (new ProjectionFactory2()).new ConicSetup();
  }
  
  /**
   * Forward conic projection from (longitude, latitude) in radians to scaled plane coordinates,
   * overwriting points in place.
   */
  class ConicForwardTransform implements CoordinateTransform
  {
    ConicForwardTransform() { }
    
    /**
     * Reads parameters 2 (central meridian), 3 and 4 (standard parallels), 5 (scale) and 6 (origin
     * latitude). ellipsoid[0] multiplies the radius, and ellipsoid[1] selects the sphere formulas
     * when zero and the ellipsoid formulas otherwise. The polar and mirrored cases return the
     * delegate's count. A single polar parallel returns 0 and leaves points untouched.
     */
    public int transform(double[] ellipsoid, double[] parameters, int numPoints, double[] points, int[] windings, double[] coefficients)
    {
      int result = 0;
      
      // lserie is rebuilt for each delegate: the polar case puts the parallel in slot 6 and the
      // scale in slot 5, and the Mercator case copies slots 0 to 3.
      double[] lserie = new double[16];
      double[] inverseSeries = null;
      // Scratch for 18 series values, used only when no coefficients are passed; ConicSetup
      // reserves the same 18 slots after n, rho and k.
      double[] internalSeries = new double[18];
      
      double rho = 0.0;
      double k = 0.0;
      double n = 0.0;
      
      double f = ellipsoid[0];
      double e = ellipsoid[1];
      double lon0 = parameters[2];
      double lat1 = parameters[3];
      double lat2 = parameters[4];
      double lat0 = parameters[6];
      double scale = parameters[5];
      
      // Cases are tested in this order; equal parallels off the poles fall through to the general
      // formulas with n = sin(lat1).
      if (isEqual(lat1, lat2))
      {
        if (isEqual(abs(lat1), 1.5707963267948966D))
        {
          // both standard parallels at a pole: polar projection, shifted to the origin latitude
          lserie[0] = parameters[0];
          lserie[1] = parameters[1];
          lserie[2] = parameters[2];
          lserie[6] = parameters[3];
          lserie[5] = parameters[5];
          
          // All points go through the polar delegate first; the y shift below runs only when the
          // origin latitude is not the pole.
          result = HorizonAdjuster.transform(ellipsoid, lserie, numPoints, points, windings, coefficients);
          if (!isEqual(lat1, lat0))
          {
            double[] centre = new double[2];
            centre[0] = lon0;
            centre[1] = lat0;
            
            // Only the origin (lon0, lat0) is projected here, so its y can be subtracted from
            // every point, putting the origin at y = 0.
            HorizonAdjuster.transform(ellipsoid, lserie, 1, centre, windings, coefficients);
            
            for (int i = 0; i < numPoints; i++)
            {
              points[(i * 2 + 1)] -= centre[1];
            }
          }
          return result;
        }
      }
      
      // parallels symmetric about the equator
      if (isEqual(lat1, -lat2))
      {
        lserie[0] = parameters[0];
        lserie[1] = parameters[1];
        lserie[2] = parameters[2];
        lserie[3] = parameters[3];
        
        // Only parameters 0 to 3 go to MercatorProjection, so the scale factor is applied below,
        // after the origin shift.
        result = MercatorProjection.transformPoints(ellipsoid, lserie, numPoints, points, windings, coefficients);
        
        // A zero origin latitude needs no shift; otherwise the origin's projected y is taken off
        // each point before scaling.
        if (lat0 != 0.0)
        {
          double[] centre = new double[2];
          centre[0] = lon0;
          centre[1] = lat0;
          
          MercatorProjection.transformPoints(ellipsoid, parameters, 1, centre, windings, coefficients);
          for (int i = 0; i < numPoints; i++)
          {
            points[(i * 2 + 1)] -= centre[1];
          }
        }
        
        for (int i = 0; i < numPoints; i++)
        {
          points[(i * 2 + 0)] *= scale;
          points[(i * 2 + 1)] *= scale;
        }
        
        return result;
      }
      
      // one parallel at a pole and the other not: unsupported
      if ((isEqual(abs(lat1), 1.5707963267948966D)) || (isEqual(abs(lat2), 1.5707963267948966D))) {
        return result;
      }
      // Precomputed coefficients follow ConicSetup's layout: n, rho, k, then on an ellipsoid the
      // series values from index 3, which are copied out so the series starts at index 0.
      if (coefficients != null) {
        n = coefficients[0];
        rho = coefficients[1];
        k = coefficients[2];
        
        if (!isZero(e))
        {
          inverseSeries = new double[coefficients.length - 3];
          System.arraycopy(coefficients, 3, inverseSeries, 0, coefficients.length - 3);
        }
      }
      else
      {
        double t0;
        if (isZero(e)) {
          double cosPhi1 = Math.cos(lat1);
          double cosPhi2 = Math.cos(lat2);
          t0 = Math.tan(0.7853981633974483D - lat0 / 2.0D);
          double t1 = Math.tan(0.7853981633974483D - lat1 / 2.0D);
          double t2 = Math.tan(0.7853981633974483D - lat2 / 2.0D);
          // Math.pow of a negative base with a fractional exponent gives NaN, so t0 is made
          // non-negative before k = rho * t0^n.
          t0 = t0 < 0.0D ? abs(t0) : t0;
          // With equal parallels the log ratio below would be 0/0, so n becomes the sine of the
          // parallel; at 30 degrees n = 0.5. For parallels at 30 and 60 degrees, ln(0.8660/0.5) =
          // 0.5493 divided by ln(0.5774/0.2679) = 0.7677 gives n = 0.7155.
          if (isEqual(lat1, lat2))
          {
            n = Math.sin(lat1);
          }
          else n = (Math.log(cosPhi1) - Math.log(cosPhi2)) / (Math.log(t1) - Math.log(t2));
          // rho is ellipsoid[0] * cos(lat1) / (n * t1^n) and takes the sign of n; k is the radius
          // at the origin latitude and becomes the y offset of every point.
          rho = f * (cosPhi1 / (n * Math.pow(t1, n)));
          k = rho * Math.pow(t0, n);
        }
        else
        {
          double cosPhi1 = Math.cos(lat1);
          double cosPhi2 = Math.cos(lat2);
          // On an ellipsoid the latitudes first pass through toAuxiliaryLatitude with the series
          // filled here, and the cosines are divided by PeMath.w before the same formulas run.
          SeriesCoefficients.fillInverseSeries(e, internalSeries, 1);
          inverseSeries = internalSeries;
          
          t0 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, lat0, inverseSeries) / 2.0D);
          double t1 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, lat1, inverseSeries) / 2.0D);
          double t2 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, lat2, inverseSeries) / 2.0D);
          t0 = t0 < 0.0D ? abs(t0) : t0;
          cosPhi1 /= PeMath.w(e, lat1);
          cosPhi2 /= PeMath.w(e, lat2);
          if (isEqual(lat1, lat2))
          {
            n = Math.sin(lat1);
          }
          else n = (Math.log(cosPhi1) - Math.log(cosPhi2)) / (Math.log(t1) - Math.log(t2));
          rho = f * (cosPhi1 / (n * Math.pow(t1, n)));
          k = rho * Math.pow(t0, n);
        }
      }
      
      // For each point, the longitude offset from lon0 is normalised by PeMath.delta and turned by
      // n into an angle v about the apex. The radius t comes from the latitude. Then x = t sin v
      // and y = k - t cos v, and both are multiplied by scale.
      for (int i = 0; i < numPoints; i++)
      {
        double u = points[(i * 2 + 1)];
        double delta = PeMath.delta(points[(i * 2 + 0)] - lon0);
        
        if (isZero(e))
        {
          // Latitudes at or past a pole are pulled to just under pi/2, keeping their sign, so
          // tan(pi/4 - u/2) stays above zero; at exactly pi/2 it is 0, and 0 raised to a negative
          // n is infinite.
          if ((isEqual(abs(u), 1.5707963267948966D)) || (abs(u) > 1.5707963267948966D))
          {
            u = copySign(1.570796326794891D, u);
          }
          
          double t = rho * Math.pow(Math.tan(0.7853981633974483D - u / 2.0D), n);
          double v = n * delta;
          points[(i * 2 + 0)] = (t * Math.sin(v));
          points[(i * 2 + 1)] = (k - t * Math.cos(v));
        }
        else
        {
          // Same pole clamp as the sphere branch, applied before the auxiliary-latitude
          // conversion.
          if ((isEqual(abs(u), 1.5707963267948966D)) || (abs(u) > 1.5707963267948966D))
          {
            u = copySign(1.570796326794891D, u);
          }
          
          double t = rho * Math.pow(Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, u, inverseSeries) / 2.0D), n);
          
          double v = n * delta;
          points[(i * 2 + 0)] = (t * Math.sin(v));
          points[(i * 2 + 1)] = (k - t * Math.cos(v));
        }
        points[(i * 2 + 0)] *= scale;
        points[(i * 2 + 1)] *= scale;
        
        // result rises once per loop pass, so this path returns numPoints.
        result++;
      }
      
      return result;
    }
  }
  
  /**
   * Inverse conic projection from scaled plane coordinates back to (longitude, latitude) in
   * radians, in place. Here ellipsoid[0] is named e and ellipsoid[1] is named f: e multiplies rho,
   * and f selects the sphere or ellipsoid formulas.
   */
  class ConicInverseTransform implements CoordinateTransform
  {
    ConicInverseTransform() {}
    
    /**
     * Follows the forward transform's case order, and undoes each shift and scale in reverse order
     * before inverting.
     */
    public int transform(double[] ellipsoid, double[] parameters, int numPoints, double[] points, int[] windings, double[] coefficients)
    {
      int result = 0;
      
      double[] lserie = new double[16];
      
      double[] inverseSeries = null;
      
      double[] internalSeries = new double[18];
      
      double rho = 0.0;
      double k = 0.0;
      double n = 0.0;
      
      double e = ellipsoid[0];
      double f = ellipsoid[1];
      double lon0 = parameters[2];
      double lat1 = parameters[3];
      double lat2 = parameters[4];
      double lat0 = parameters[6];
      double scale = parameters[5];
      
      if (isEqual(lat1, lat2))
      {
        if (isEqual(abs(lat1), 1.5707963267948966D))
        {
          // both standard parallels at a pole: undo the origin shift, then invert the polar projection
          lserie[0] = parameters[0];
          lserie[1] = parameters[1];
          lserie[2] = parameters[2];
          lserie[6] = parameters[3];
          lserie[5] = parameters[5];
          
          // The origin's projected y is added back, undoing the forward subtraction, before the
          // polar delegate inverts the points.
          if (!isEqual(lat1, lat0))
          {
            double[] centre = new double[2];
            centre[0] = lon0;
            centre[1] = lat0;
            
            HorizonAdjuster.transform(ellipsoid, lserie, 1, centre, windings, coefficients);
            
            for (int i = 0; i < numPoints; i++)
            {
              points[(i * 2 + 1)] += centre[1];
            }
          }
          return HorizonAdjuster.inverse().transform(ellipsoid, lserie, numPoints, points, windings, coefficients);
        }
      }
      
      // parallels symmetric about the equator
      if (isEqual(lat1, -lat2))
      {
        lserie[0] = parameters[0];
        lserie[1] = parameters[1];
        lserie[2] = parameters[2];
        lserie[3] = parameters[3];
        
        // Scale comes off first, because the forward path applied it last.
        for (int i = 0; i < numPoints; i++)
        {
          points[(i * 2 + 0)] /= scale;
          points[(i * 2 + 1)] /= scale;
        }
        
        if (lat0 != 0.0)
        {
          double[] centre = new double[2];
          centre[0] = lon0;
          centre[1] = lat0;
          
          // The origin is projected forward with the full parameters to obtain the y offset that
          // the forward path subtracted.
          MercatorProjection.transformPoints(ellipsoid, parameters, 1, centre, windings, coefficients);
          for (int i = 0; i < numPoints; i++)
          {
            points[(i * 2 + 1)] += centre[1];
          }
        }
        
        // Inversion gets lserie, which holds only parameters 0 to 3, as the forward Mercator call
        // did.
        CoordinateTransform it = MercatorProjection.inverseTransform();
        return it.transform(ellipsoid, lserie, numPoints, points, windings, coefficients);
      }
      
      // one parallel at a pole and the other not: unsupported
      if ((isEqual(abs(lat1), 1.5707963267948966D)) || (isEqual(abs(lat2), 1.5707963267948966D))) {
        return result;
      }
      // Uses the same coefficients layout as the forward transform and ConicSetup; without
      // coefficients the constants are recomputed here.
      if (coefficients != null) {
        n = coefficients[0];
        rho = coefficients[1];
        k = coefficients[2];
        
        if (!isZero(f))
        {
          inverseSeries = new double[coefficients.length - 3];
          System.arraycopy(coefficients, 3, inverseSeries, 0, coefficients.length - 3);
        }
      }
      else
      {
        double t0;
        if (isZero(f)) {
          double cosPhi1 = Math.cos(lat1);
          double cosPhi2 = Math.cos(lat2);
          t0 = Math.tan(0.7853981633974483D - lat0 / 2.0D);
          double t1 = Math.tan(0.7853981633974483D - lat1 / 2.0D);
          double t2 = Math.tan(0.7853981633974483D - lat2 / 2.0D);
          t0 = t0 < 0.0D ? abs(t0) : t0;
          if (isEqual(lat1, lat2))
          {
            n = Math.sin(lat1);
          }
          else n = (Math.log(cosPhi1) - Math.log(cosPhi2)) / (Math.log(t1) - Math.log(t2));
          rho = e * (cosPhi1 / (n * Math.pow(t1, n)));
          k = rho * Math.pow(t0, n);
        }
        else
        {
          double cosPhi1 = Math.cos(lat1);
          double cosPhi2 = Math.cos(lat2);
          SeriesCoefficients.fillInverseSeries(f, internalSeries, 3);
          inverseSeries = internalSeries;
          
          t0 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(f, lat0, inverseSeries) / 2.0D);
          double t1 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(f, lat1, inverseSeries) / 2.0D);
          double t2 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(f, lat2, inverseSeries) / 2.0D);
          t0 = t0 < 0.0D ? abs(t0) : t0;
          cosPhi1 /= PeMath.w(f, lat1);
          cosPhi2 /= PeMath.w(f, lat2);
          if (isEqual(lat1, lat2))
          {
            n = Math.sin(lat1);
          }
          else n = (Math.log(cosPhi1) - Math.log(cosPhi2)) / (Math.log(t1) - Math.log(t2));
          rho = e * (cosPhi1 / (n * Math.pow(t1, n)));
          k = rho * Math.pow(t0, n);
        }
      }
      
      // For each point, the scale is removed, the distance and angle from the apex at (0, k) are
      // measured, latitude is recovered from t = (h0/rho)^(1/n), and the longitude offset is the
      // angle divided by n.
      for (int i = 0; i < numPoints; i++)
      {
        double x = points[(i * 2 + 0)] / scale;
        double y = points[(i * 2 + 1)] / scale;
        
        double phi;
        double tau;
        if (isZero(f)) {
          double tht0 = k - y;
          double h0 = hypot(x, tht0);
          // rho carries the sign of n, so giving h0 that sign keeps h0/rho positive and the
          // fractional power defined when n is negative.
          h0 = copySign(h0, n);
          
          // For negative n, the forward t is negative, so both arguments are negated to recover
          // the angle v = n * delta.
          double tht = n > 0.0D ? Math.atan2(x, tht0) : Math.atan2(-x, -tht0);
          
          double tu = Math.pow(h0 / rho, 1.0D / n);
          // Inverts t = tan(pi/4 - phi/2); for example t = 1 gives phi = 0.
          phi = 1.5707963267948966D - 2.0D * Math.atan(tu);
          tau = tht / n;
        }
        else
        {
          double tht0 = k - y;
          double h0 = hypot(x, tht0);
          h0 = copySign(h0, n);
          
          double tht = n > 0.0D ? Math.atan2(x, tht0) : Math.atan2(-x, -tht0);
          
          double tu = Math.pow(h0 / rho, 1.0D / n);
          phi = 1.5707963267948966D - 2.0D * Math.atan(tu);
          // On an ellipsoid, phi at this point is the latitude the forward path fed through
          // toAuxiliaryLatitude, and it is converted back with the same series.
          phi = SeriesCoefficients.toIsometricLatitude(f, phi, inverseSeries);
          tau = tht / n;
        }
        
        if (lon0 == 0.0D)
        {
          // keep longitudes just past +/-180 degrees on the antimeridian
          double tlon = abs(tau);
          if (tlon > 3.141592653589793D)
          {
            tlon -= 3.141592653589793D;
            // Only an overshoot below 1e-15 snaps to pi with tau's sign; larger overshoots pass
            // unchanged to PeMath.delta.
            if (tlon < 1.0E-15D)
            {
              tau = copySign(3.141592653589793D, tau);
            }
          }
        }
        
        points[(i * 2 + 1)] = phi;
        // Adds the central meridian back and normalises with PeMath.delta, mirroring the forward
        // step on lon - lon0.
        points[(i * 2 + 0)] = (PeMath.delta(tau + lon0));
        
        result++;
      }
      
      return result;
    }
  }
  
  /**
   * Describes the usable area as one longitude/latitude box without projecting it.
   */
  class LimitHorizonBuilder implements Horizon
  {
    LimitHorizonBuilder() {}
    
    /**
     * Returns null for a single polar parallel, Mercator's wrapped horizons for mirrored
     * parallels, and otherwise a one-element array.
     */
    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] parameters) throws PeProjectionException
    {
      PeHorizon[] horizons = null;
      
      double lat1 = parameters[3];
      double lat2 = parameters[4];
      double scale = parameters[5];
      
      double two_pi = 3.141592653589793D * 2.0D;
      // epsilon widens the polar box past +/-2pi and pulls the box edges in from the cut meridian.
      double epsilon = 2.0E-7D;
      
      // ang is pi less one degree and serves as the upper clamp on the polar reach.
      double ang = 3.141592653589793D - 0.017453292519943295D;
      
      if (isEqual(lat1, lat2)) {
        if (isEqual(abs(lat1), 1.5707963267948966D))
        {
          // The reach from the pole shrinks as scale grows and is clamped to [1, 179] degrees.
          // Scale 1 gives 135 degrees, so a north-pole box runs from -45 degrees up to the pole.
          // Scale 4 gives 0, which is raised to 1 degree.
          double to = 3.141592653589793D - 0.7853981633974483D * scale;
          to = to > ang ? ang : to;
          to = to < 0.017453292519943295D ? 0.017453292519943295D : to;
          
          // latitude band reaching from the pole by the clamped angle
          double northLat;
          double southLat;
          if (lat1 > 0.0D)
          {
            northLat = 1.5707963267948966D;
            southLat = 1.5707963267948966D - to;
          }
          else
          {
            northLat = -1.5707963267948966D + to;
            southLat = -1.5707963267948966D;
          }
          
          horizons = new PeHorizon[1];
          horizons[0] = new PeHorizon();
          if (horizons[0] == null) {
            return horizons;
          }
          // One box stored as size 2 (lon, lat) pairs: the south-west corner, then the north-east
          // corner, in a coord array of length 4.
          horizons[0].numPoints = 1;
          horizons[0].kind = 0;
          horizons[0].inclusive = 1;
          horizons[0].replicate = 0;
          horizons[0].size = 2;
          horizons[0].coord = new double[2 * horizons[0].size];
          
          if (horizons[0].coord != null)
          {
            // The west and east edges sit at -2pi and +2pi widened by epsilon, so the polar box
            // spans more than a full turn of longitude.
            horizons[0].coord[0] = -two_pi - epsilon;
            horizons[0].coord[1] = southLat;
            
            horizons[0].coord[2] = two_pi + epsilon;
            horizons[0].coord[3] = northLat;
            return horizons;
          }
          return null;
        }
      }
      
      if (isEqual(lat1, -lat2))
      {
        // Mirrored parallels reuse Mercator's wrapped-horizon source with the unchanged
        // parameters.
        return MercatorProjection.getWrappedHorizonSource().computeHorizons(ellipsoid, parameters);
      }
      
      if ((isEqual(abs(lat1), 1.5707963267948966D)) || (isEqual(abs(lat2), 1.5707963267948966D))) {
        return horizons;
      }
      // step is +1 or -1, the hemisphere of the parallel farther from the equator, and the box
      // reaches that hemisphere's pole.
      int step = 0;
      if (abs(lat1) > abs(lat2))
      {
        step = (int)copySign(1.0D, lat1);
      }
      else
      {
        step = (int)copySign(1.0D, lat2);
      }
      
      double wlat = (lat1 + lat2) / 2.0D;
      // The reach from the mean parallel is 89 degrees at the equator and grows by up to 46
      // degrees toward a pole. Parallels at 30 and 60 degrees give a mean of 45 and a reach of
      // 112, so the box runs from -67 degrees to the north pole.
      double to = 1.5707963267948966D - 0.017453292519943295D + 0.017453292519943295D * 46.0D * abs(wlat) / 1.5707963267948966D;
      
      double northLat;
      double southLat;
      if (step == 1)
      {
        northLat = 1.5707963267948966D;
        southLat = wlat - to;
      }
      else
      {
        northLat = wlat + to;
        southLat = -1.5707963267948966D;
      }
      
      // the band is cut at the meridian opposite the central meridian
      double lon0 = parameters[2];
      double lon = PeMath.delta(lon0);
      // Moves pi away from the normalised lon0: 30 degrees gives -150, and -30 gives 150.
      lon = lon > 0.0D ? -3.141592653589793D + lon : 3.141592653589793D + lon;
      int replicate;
      double westLon;
      // replicate is 2 when the cut lies within epsilon of longitude 0 and 3 otherwise. In both
      // cases the box spans 2pi less 2 epsilon, starting just east of the cut: a cut at -150
      // degrees gives edges at -150 and 210, and a cut at 150 gives -210 and 150.
      double eastLon; if (abs(lon) <= epsilon)
      {
        replicate = 2;
        westLon = lon + epsilon;
        eastLon = lon - epsilon + two_pi;
      }
      else
      {
        replicate = 3;
        
        if (lon < 0.0D)
        {
          westLon = lon + epsilon;
          eastLon = lon - epsilon + two_pi;
        }
        else
        {
          westLon = lon + epsilon - two_pi;
          eastLon = lon - epsilon;
        }
      }
      
      horizons = new PeHorizon[1];
      horizons[0] = new PeHorizon();
      
      if (horizons != null)
      {
        horizons[0].numPoints = 1;
        horizons[0].kind = 0;
        horizons[0].inclusive = 1;
        horizons[0].replicate = replicate;
        horizons[0].size = 2;
        horizons[0].coord = new double[horizons[0].size * 2];
        
        if (horizons[0].coord != null)
        {
          horizons[0].coord[0] = westLon;
          horizons[0].coord[1] = southLat;
          
          horizons[0].coord[2] = eastLon;
          horizons[0].coord[3] = northLat;
        }
        else
        {
          horizons = null;
        }
      }
      
      return horizons;
    }
    
    /**
     * This overload builds nothing and always returns null.
     */
    public PeHorizon[] computeHorizons(double west, double east, double lf_west, double lf_east, double ht_west, double ht_east) throws PeProjectionException
    {
      return null;
    }
  }
  
  /**
   * Builds the usable area in projected coordinates: outlines are made in longitude/latitude, then
   * run through the forward transform with central meridian 0.
   */
  class CylinderHorizonBuilder implements Horizon
  {
    CylinderHorizonBuilder() {}
    
    /**
     * Returns null for a single polar parallel and for mirrored parallels lying at the poles.
     */
    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] parameters) throws PeProjectionException
    {
      PeHorizon[] horizons = null;
      
      // ellipsoid[0] is used only as an argument to HorizonBuilder2 in the polar case.
      double a = ellipsoid[0];
      double lat1 = parameters[3];
      double lat2 = parameters[4];
      double scale = parameters[5];
      
      // angle is the longitude step, in degrees, between outline points.
      double angle = 0.25D;
      double degree = 0.017453292519943295D;
      
      if (isEqual(lat1, lat2) && isEqual(abs(lat1), 1.5707963267948966D))
      {
        // Uses the same scale-dependent polar reach and 1-degree clamps as LimitHorizonBuilder,
        // handing the result and the parallel to HorizonBuilder2.
        double to = 3.141592653589793D - 0.7853981633974483D * scale;
        double ang = 3.141592653589793D - degree;
        to = to > ang ? ang : to;
        to = to < degree ? degree : to;
        
        horizons = HorizonBuilder2.buildHorizons(a, 0.0D, 0.0D, lat1, to, angle);
      }
      else if (isEqual(lat1, -lat2))
      {
        if (!isEqual(abs(lat1), 1.5707963267948966D))
        {
          // Mirrored parallels off the poles give a size-2 box just inside +/-pi in longitude and
          // one degree short of each pole in latitude.
          horizons = new PeHorizon[1];
          horizons[0] = new PeHorizon();
          if (horizons[0] != null) {
            horizons[0].numPoints = 1;
            horizons[0].kind = 0;
            horizons[0].inclusive = 1;
            horizons[0].size = 2;
            horizons[0].coord = new double[horizons[0].size * 2];
            
            if (horizons[0].coord != null)
            {
              horizons[0].coord[0] = -3.1415926535895933D;
              horizons[0].coord[1] = (-1.5707963267948966D + degree);
              horizons[0].coord[2] = 3.1415926535895933D;
              horizons[0].coord[3] = (1.5707963267948966D - degree);
            }
            else
            {
              horizons = null;
            }
          }
        }
      }
      else if (!isEqual(abs(lat1), 1.5707963267948966D) && !isEqual(abs(lat2), 1.5707963267948966D))
      {
        // pole plays the role of LimitHorizonBuilder's step; wlat becomes the limiting latitude,
        // for example 45 - 112 = -67 degrees for parallels at 30 and 60.
        int pole = abs(lat1) > abs(lat2) ? (int)copySign(1.0D, lat1) : (int)copySign(1.0D, lat2);
        
        double wlat = (lat1 + lat2) / 2.0D;
        double to = 1.5707963267948966D - degree + 0.017453292519943295D * 46.0D * abs(wlat) / 1.5707963267948966D;
        
        wlat -= to * pole;
        
        horizons = new PeHorizon[1];
        horizons[0] = new PeHorizon();
        
        if (horizons[0] != null)
        {
          // With 0.25-degree steps this gives 1440 + 3 = 1443 points and a coord array of length
          // 2886.
          int numPoints = (int)(360.0D / angle + 0.5D) + 3;
          
          horizons[0].numPoints = 1;
          // kind is 1 here, against 0 for the two-corner boxes, and size counts every outline
          // point.
          horizons[0].kind = 1;
          horizons[0].inclusive = 1;
          horizons[0].size = numPoints;
          horizons[0].coord = new double[horizons[0].size * 2];
          
          if (horizons[0].coord != null)
          {
            // outline along the limiting latitude, closed through the pole
            double west = 3.1415926535895933D * pole;
            
            // Point 0 lies at about pi * pole. Points 1 to 1439 step 0.25 degrees across, so point
            // 1439 sits at -179.75 degrees for pole +1. Point 1440 is at -pi * pole, point 1441 is
            // the pole at longitude 0, and point 1442 repeats point 0 to close the ring.
            horizons[0].coord[0] = west;
            horizons[0].coord[1] = wlat;
            
            double ttt = 0.017453292519943295D * angle;
            int last = numPoints - 3;
            
            for (int i = 1; i < last; i++)
            {
              horizons[0].coord[(i * 2 + 0)] = ((3.141592653589793D - i * ttt) * pole);
              horizons[0].coord[(i * 2 + 1)] = wlat;
            }
            
            horizons[0].coord[(last * 2 + 0)] = (-3.1415926535895933D * pole);
            horizons[0].coord[(last * 2 + 1)] = wlat;
            last++;
            
            horizons[0].coord[(last * 2 + 0)] = 0.0D;
            horizons[0].coord[(last * 2 + 1)] = (1.5707963267948966D * pole);
            last++;
            
            horizons[0].coord[(last * 2 + 0)] = horizons[0].coord[0];
            horizons[0].coord[(last * 2 + 1)] = wlat;
          }
          else
          {
            horizons = null;
          }
        }
      }
      
      if (horizons != null)
      {
        // A copy gets central meridian 0, so the outline is projected about longitude 0 and the
        // caller's parameters array keeps its own.
        parameters = parameters.clone();
        parameters[2] = 0.0D;
        // Only horizons[0] is projected, in place, with null windings and coefficients so the
        // constants are recomputed; the returned count is not used.
        transformPoints(ellipsoid, parameters, horizons[0].size, horizons[0].coord, null, null);
      }
      
      return horizons;
    }
    
    public PeHorizon[] computeHorizons(double west, double east, double lf_west, double lf_east, double ht_west, double ht_east) throws PeProjectionException
    {
      return null;
    }
  }
  
  /**
   * Precomputes the cone constants so the transforms can read them from coefficients instead of
   * deriving them per call.
   */
  class ConicSetup implements ProjectionParamsSource
  {
    ConicSetup() {}
    
    /**
     * Polar and mirrored cases defer to their delegates, and a single polar parallel returns an
     * empty ProjectionParams.
     */
    public ProjectionParams computeParams(double[] ellipsoid, double[] parameters) throws PeProjectionException
    {
      ProjectionParams pp = new ProjectionParams();
      
      double rho = 0.0;
      double k = 0.0;
      double n = 0.0;
      
      double f = ellipsoid[0];
      double e = ellipsoid[1];
      double lat0 = parameters[6];
      double lat1 = parameters[3];
      double lat2 = parameters[4];
      
      if (isEqual(lat1, lat2))
      {
        if (isEqual(abs(lat1), 1.5707963267948966D))
        {
          // Only slots 2, 5 and 6 are filled for the polar delegate: central meridian, scale and
          // the parallel.
          double[] parm = new double[16];
          parm[2] = parameters[2];
          parm[6] = parameters[3];
          parm[5] = parameters[5];
          
          pp = HorizonAdjuster.paramsSource().computeParams(ellipsoid, parm);
          return pp;
        }
      }
      
      if (isEqual(lat1, -lat2))
      {
        pp = MercatorProjection.getScaleFactorSource().computeParams(ellipsoid, parameters);
        return pp;
      }
      
      if ((isEqual(abs(lat1), 1.5707963267948966D)) || (isEqual(abs(lat2), 1.5707963267948966D))) {
        return pp;
      }
      // On a sphere 3 doubles are stored; on an ellipsoid 1 + 2*2 + 16 = 21, with the 18 series
      // values at indexes 3 to 20. intValues[0] holds 2 and intValues[1] holds the double count.
      int numValues = 2;
      int numParams = 1 + 2 * numValues;
      
      // n, rho and k, followed by the series coefficients on an ellipsoid
      if (isZero(e))
      {
        numParams = 1 + numValues;
      }
      else numParams += 16;
      
      pp.intValues = new int[numValues];
      pp.doubleValues = new double[numParams];
      pp.intValues[0] = numValues;
      pp.intValues[1] = numParams;
      
      if (isZero(e))
      {
        double cosPhi1 = Math.cos(lat1);
        double cosPhi2 = Math.cos(lat2);
        double t0 = Math.tan(0.7853981633974483D - lat0 / 2.0D);
        double t1 = Math.tan(0.7853981633974483D - lat1 / 2.0D);
        double t2 = Math.tan(0.7853981633974483D - lat2 / 2.0D);
        t0 = t0 < 0.0D ? abs(t0) : t0;
        if (isEqual(lat1, lat2))
        {
          n = Math.sin(lat1);
        }
        else n = (Math.log(cosPhi1) - Math.log(cosPhi2)) / (Math.log(t1) - Math.log(t2));
        rho = f * (cosPhi1 / (n * Math.pow(t1, n)));
        k = rho * Math.pow(t0, n);
        
        pp.doubleValues[0] = n;
        pp.doubleValues[1] = rho;
        pp.doubleValues[2] = k;
      }
      else
      {
        double cosPhi1 = Math.cos(lat1);
        double cosPhi2 = Math.cos(lat2);
        // parm has length 21 - 2 - 1 = 18; the series is filled there and copied back from index
        // 3, and the same parm converts lat0, lat1 and lat2.
        double[] parm = new double[pp.doubleValues.length - numValues - 1];
        System.arraycopy(pp.doubleValues, 3, parm, 0, pp.doubleValues.length - numValues - 1);
        SeriesCoefficients.fillInverseSeries(e, parm, 0);
        System.arraycopy(parm, 0, pp.doubleValues, 3, parm.length);
        
        double t0 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, lat0, parm) / 2.0D);
        double t1 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, lat1, parm) / 2.0D);
        double t2 = Math.tan(0.7853981633974483D - SeriesCoefficients.toAuxiliaryLatitude(e, lat2, parm) / 2.0D);
        t0 = t0 < 0.0D ? abs(t0) : t0;
        cosPhi1 /= PeMath.w(e, lat1);
        cosPhi2 /= PeMath.w(e, lat2);
        if (isEqual(lat1, lat2))
        {
          n = Math.sin(lat1);
        }
        else n = (Math.log(cosPhi1) - Math.log(cosPhi2)) / (Math.log(t1) - Math.log(t2));
        rho = f * (cosPhi1 / (n * Math.pow(t1, n)));
        k = rho * Math.pow(t0, n);
        
        // n, rho and k go to indexes 0 to 2, the slots both transforms read from coefficients.
        pp.doubleValues[0] = n;
        pp.doubleValues[1] = rho;
        pp.doubleValues[2] = k;
      }
      
      return pp;
    }
  }
}
