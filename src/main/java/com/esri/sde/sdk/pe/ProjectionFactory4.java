/*
 * Converts between geographic and planar coordinates for a projection centred on the north pole,
 * where a point's distance from the origin grows with tan(pi/4 - latitude/2) and its direction
 * follows the longitude offset from p[2]. Every part reads the semi-major axis from a[0], the
 * eccentricity squared from a[1], the central longitude from p[2] and the latitude of true scale
 * from p[3]. ParamBuilder precomputes scale_x, g and series coefficients in the layout the point
 * transforms accept as aux, and the transforms recompute them when aux is null. The two horizon
 * classes bound the valid area by a circle about the pole: one lists its points itself and the
 * other hands the limit to HorizonGenerator. The PeObject.debug flag sends spheres down the
 * ellipsoidal formulas and stops the point loops after one point.
 */
package com.esri.sde.sdk.pe;

import static java.lang.Math.asin;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

/**
 * An umbrella class. The sole purpose is that of creating several package-private
 * transform/facilitator objects with a minimal amount of code.
 */
final class ProjectionFactory4 {

  private static final double M_PI = 3.141592653589793;
  private static final double M_PI_2 = 1.5707963267948966;
  private static final double M_PI_4 = 0.7853981633974483;
  /** One degree in radians. */
  private static final double ONE_DEGREE = 0.017453292519943295;

  /**
   * Each factory call builds a new outer instance, but the outer class has only static constants,
   * so the returned objects share no state and take all inputs through method arguments.
   */
  static CoordinateTransform inverseTransform() {
    return new ProjectionFactory4().new InversePointTransform();
  }

  static CoordinateTransform forwardTransform() {
    return new ProjectionFactory4().new ForwardPointTransform();
  }

  static Horizon horizonDelegate() {
    return new ProjectionFactory4().new HorizonDelegate();
  }

  static Horizon horizonGenerator() {
    return new ProjectionFactory4().new HorizonBuilder();
  }

  static ProjectionParamsSource paramComputer() {
    return new ProjectionFactory4().new ParamBuilder();
  }

  //============================================================================
  //=== Implementations of the common interfaces ===============================
  //============================================================================

  class InversePointTransform implements CoordinateTransform {
    /**
     * Reads planar x,y pairs from coords and overwrites them in place with longitude in the x slot
     * and latitude in the y slot, both in radians.
     */
    public int transform(double[] a, double[] p, int pcount, double[] coords, int[] commands, double[] aux) {
      boolean debug = PeObject.debug;
      int i = 0;
      int k;
      double f, g = 0.0, rho, x, y, h, e;
      double dlam;
      double[] fz = null;
      double[] fz2 = new double[18];
      double scale_x = 0.0;

      double a2 = a[0];
      double es = a[1];
      double phi_u = p[3];
      double lamc = p[2];

      // A non-null aux must hold scale_x at aux[0], g at aux[1] and series coefficients from
      // aux[2] on, as ParamBuilder lays them out; a sphere outside debug mode needs only aux[0].
      if (aux != null) {
        if (MathUtil.isSpherical(es)) {
          scale_x = aux[0];
          if (debug) {
            scale_x = aux[0];
            g = aux[1];
            fz = new double[aux.length - 2];
            System.arraycopy(aux, 2, fz, 0, aux.length - 2);
          }
        }
        else {
          scale_x = aux[0];
          g = aux[1];
          fz = new double[aux.length - 2];
          System.arraycopy(aux, 2, fz, 0, aux.length - 2);
        }
      }
      else {
        if (MathUtil.isSpherical(es)) {
          // Since cos(|pi/2 - phi|) equals sin(phi), this is 2*a*(1 + sin(phi_u))/2; phi_u = pi/2
          // gives scale_x = 2a and phi_u = 0 gives scale_x = a.
          scale_x = 2.0 * a2 * (.5 * (1. + cos(MathUtil.abs(M_PI_2 - phi_u))));
          if (debug) {
            e = sqrt(es);
            f = .5 * (1. + sin(phi_u));
            g = sqrt(pow(1. + e, 1. + e) *
                pow(1.0 - e, 1. - e));
            scale_x = 2.0 * a2 * (f * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e) / (1. - es * sin(phi_u) * sin(phi_u))));
            SeriesCoefficients.fillInverseSeries(es, fz2, 2);
            fz = fz2;
          }
        }
        else {
          // With es = 0 the factor g is 1 and the root term is 1, so this reduces to the spherical
          // scale_x above.
          e = sqrt(es);
          f = .5 * (1. + sin(phi_u));
          g = sqrt(pow(1. + e, 1. + e) *
              pow(1.0 - e, 1. - e));
          scale_x = 2.0 * a2 * (f * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e) / (1. - es * sin(phi_u) * sin(phi_u))));
          SeriesCoefficients.fillInverseSeries(es, fz2, 2);
          fz = fz2;
        }
      }

      // Point i is stored as coords[2i], coords[2i+1]. Both are read before either is overwritten.
      // The return value is the number of points converted: 0 when pcount is 0, and at most 1 in
      // debug mode.
      while (i < pcount) {
        k = i << 1;
        x = coords[k];
        y = coords[k + 1];
        rho = VectorMath.hypot(x, y);
        // a point at the centre maps to the pole, unless the debug flag forces the full computation
        if (MathUtil.isEqual(rho, 0.0) && !debug) {
          h = M_PI_2;
          dlam = 0.0;
        }
        else {
          if (MathUtil.isSpherical(es)) {
            // This equals pi/2 - 2*atan(rho/scale_x), so rho = scale_x gives atan(1) = pi/4 and
            // latitude 0.
            h = asin(cos(2.0 * atan(rho / scale_x)));
            // atan2(x, -y) is 0 for a point on the negative y axis, so the central meridian runs
            // from the origin toward negative y.
            dlam = atan2(x, -y);
            if (debug) {
              h = M_PI_2 - 2.0 * atan(rho / scale_x * g);
              h = SeriesCoefficients.toIsometricLatitude(es, h, fz);
              dlam = atan2(x, -y);
            }
          }
          else {
            // Reverses the forward step sx = scale_x*tan(pi/4 - chi/2)/g to recover the auxiliary
            // latitude, then toIsometricLatitude maps it back to a geodetic latitude using the
            // coefficients in fz.
            h = M_PI_2 - 2.0 * atan(rho / scale_x * g);
            h = SeriesCoefficients.toIsometricLatitude(es, h, fz);
            dlam = atan2(x, -y);
          }
        }
        coords[k + 1] = h;
        // Adds the central longitude back and passes the sum through PeMath.delta, the same call
        // the forward transform applies to the difference.
        coords[k] = PeMath.delta(dlam + lamc);
        i += 1;
        if (debug)
          break;
      }
      return i;
    }
  }

  class ForwardPointTransform implements CoordinateTransform {

    /**
     * Reads longitude from coords[2i] and latitude from coords[2i+1] in radians and overwrites
     * them in place with planar x and y; returns the number of points converted.
     */
    public int transform( double[] a, double[] p, int pcount, double[] coords, int[] commands, double[] aux )
    {
      boolean debug = PeObject.debug;
      int i = 0, k;
      double phi_u = 0.0, h, e;
      double lamc, dlam;
      double sx, x, y;
      double[] fz3, fz = null, fz2 = new double[18];
      double f = 0.0, g = 0.0;
      double scale_x = 0.0, a2 = a[0], es = a[1];
      phi_u = p[3];
      lamc = p[2];
      if( aux != null )
      {
        if(MathUtil.isSpherical(es)) {
          scale_x = aux[0];
          if(debug) {
            scale_x = aux[0];
            g = aux[1];
            fz3 = new double[aux.length - 2];
            System.arraycopy(aux, 2, fz3, 0, aux.length - 2);
            fz = fz3;
          }
        } else {
          scale_x = aux[0];
          g = aux[1];
          fz = new double[aux.length - 2];
          System.arraycopy( aux, 2, fz, 0, aux.length - 2 );
        }
      }
      else
      {
        if(MathUtil.isSpherical(es)) {
          f = .5 * (1. + cos( MathUtil.abs( M_PI_2 - phi_u )));
          scale_x = 2.0 * a2 * (f);
          if(debug) {
            e = sqrt(es);
            f = .5 * (1. + sin(phi_u));
            g = sqrt(pow(1. + e, 1. + e) * pow(1.0 - e, 1. - e));
            scale_x = 2.0 * a2 * (f * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e) / (1. - es * sin(phi_u) * sin(phi_u))));
            SeriesCoefficients.fillInverseSeries(es, fz2, 1);
            fz = fz2;
          }
        } else {
          e = sqrt(es);
          f = .5 * (1. + sin(phi_u));
          g = sqrt(pow(1. + e, 1. + e) * pow(1.0 - e, 1. - e));
          scale_x = 2.0 * a2 * (f * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e) / (1. - es * sin(phi_u) * sin(phi_u))));
          SeriesCoefficients.fillInverseSeries(es, fz2, 1);
          fz = fz2;
        }
      }
      while (i < pcount) {
        k = i << 1;
        h = coords[k + 1];
        // Longitude is taken relative to the central meridian before the sine and cosine below.
        dlam = PeMath.delta( (coords[k]) - lamc);
        if(MathUtil.isSpherical(es)) {
          // At latitude pi/2 the tangent is 0, so the point lands at the origin; at latitude 0 it
          // is tan(pi/4) = 1, so sx = scale_x.
          sx = scale_x * tan(M_PI_4 - h / 2.0 );
          x = sx * sin(dlam);
          y = -sx * cos(dlam);
          if( debug ) {
            sx = scale_x * tan(M_PI_4 - SeriesCoefficients.toAuxiliaryLatitude(es, h, fz ) / 2.0 ) / g;
            x = sx * sin(dlam);
            y = -sx * cos(dlam);
          }
        }  else {
          // The latitude is first converted to an auxiliary latitude with the coefficients in fz,
          // and the division by g matches the multiplication by g in the inverse.
          sx = scale_x * tan(M_PI_4 - SeriesCoefficients.toAuxiliaryLatitude(es, h, fz ) / 2.0 ) / g;
          x = sx * sin(dlam);
          y = -sx * cos(dlam);
        }
        // Both inputs were read into h and dlam above, so overwriting x then y is safe in either
        // order.
        coords[k + 0] = x;
        coords[k + 1] = y;
        i += 1;
        if (debug)
          break;
      }
      return i;
    }

  }

  // Horizon builders

  class HorizonBuilder implements Horizon {
    /**
     * Not supported; always returns null.
     */
    public PeHorizon[] computeHorizons( double a2, double es, double f, double h, double k, double m )
      throws PeProjectionException {
      return null;
    }

    /**
     * Builds one circle of radius r about the origin that marks the valid area in planar
     * coordinates.
     */
    public PeHorizon[] computeHorizons( double[] a, double[] p ) throws PeProjectionException {
      boolean debug = PeObject.debug;
      int i, n;
      double y;
      double f = 0.0, g = 0.0, h, e;
      PeHorizon aoh[] = null;
      double k;
      double r, w1;
      double a2 = a[0];
      double es = a[1];
      double lamc = p[2];
      double phi_u = p[3];

      if( MathUtil.isSpherical(es) )
      {
        f = .5 * (1. + cos(MathUtil.abs(M_PI_2 - phi_u)));
        if (debug) {
          e = sqrt(es);
          g = sqrt(pow(1. + e, 1. + e) *
              pow(1.0 - e, 1. - e));
          f = .5 * (1. + sin(phi_u)) *g
              * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e)
              / (1. - es * sin(phi_u) * sin(phi_u)));
        }
      }
      else
      {
        e = sqrt(es);
        g = sqrt(pow(1. + e, 1. + e) *
                 pow(1.0 - e, 1. - e));
        f = .5 * (1. + sin(phi_u))
            * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e) /
                       (1. - es * sin(phi_u) * sin(phi_u)));
      }
      // k is the angular distance from the pole to the horizon: f = 1 gives 0.75*pi (135 degrees)
      // and f = 0.5 gives 157.5 degrees.
      k = M_PI - .25 * M_PI * (f);
      w1 = M_PI - ONE_DEGREE;
      // Caps k at one degree short of the south pole, where the tangent below would grow without
      // bound.
      k = k > w1 ? w1 : k;
      if( MathUtil.isSpherical(es) )
      {
        // 2*a2*f equals scale_x and k/2 equals pi/4 - (pi/2 - k)/2, so r is where the forward
        // transform places latitude pi/2 - k; for k = 135 degrees, tan(67.5 degrees) is about
        // 2.414.
        r = 2.0 * a2 * f * tan(k / 2.);
        if (debug)
          r = 2.0 * a2 * f * tan(0.5 * (M_PI_2 - PeMath.phi_to_chi(es, M_PI_2 - k))) / g;
      }
      else
      {
        // The ellipsoidal radius follows the same path as the forward transform, using
        // PeMath.phi_to_chi for the auxiliary latitude.
        h = 0.5 * (M_PI_2 - PeMath.phi_to_chi(es, M_PI_2 - k));
        r = 2.0 * a2 * f * tan(h) / g;
      }

      // Quarter-degree steps over a full turn give n = 1440.
      n = (int) (360.0 / 0.25 + 0.5);
      if( (aoh = new PeHorizon[1]) != null )
      {
        aoh[0] = new PeHorizon();
        aoh[0].numPoints = 1;
        aoh[0].kind = 1;
        aoh[0].inclusive = 1;
        aoh[0].replicate = 0;
        aoh[0].size = n + 1;
        // Each point takes two doubles, so 1441 points need 2882 entries; the extra point closes
        // the ring.
        aoh[0].coord = new double[aoh[0].size << 1];
        if( aoh[0].coord != null )
        {
          y = 0.0;
          h = ONE_DEGREE * 0.25;
          i = 0;
          while (i < n)
          {
            // The angle grows in steps of -0.25 degree from (r, 0), so the ring is traced
            // clockwise.
            aoh[0].coord[(i << 1) + 0] = r * cos(-y);
            aoh[0].coord[(i << 1) + 1] = r * sin(-y);
            y += h;
            ++i;
            if (debug)
              break;
          }
          // The last point copies the first so the ring ends where it began.
          aoh[0].coord[(i << 1) + 0] = aoh[0].coord[0];
          aoh[0].coord[(i << 1) + 1] = aoh[0].coord[1];
          // Only the non-debug path returns the filled array; in debug mode the loop writes one
          // point and the method returns null.
          if (!debug)
            return aoh;
        }
        aoh = null;
      }
      return aoh;
    }
  }

  class HorizonDelegate implements Horizon {
    /**
     * Not supported; always returns null.
     */
    public PeHorizon[] computeHorizons( double a2, double es, double f, double h, double k, double m )
      throws PeProjectionException {
      return null;
    }

    /**
     * Computes the same capped pole distance k as HorizonBuilder and passes it, with a2, es, lamc,
     * pi/2 and 0.25, to a solver from HorizonGenerator.
     */
    public PeHorizon[] computeHorizons( double[] a, double[] p ) throws PeProjectionException {
      double f = 0.0, g = 0.0, k, w1, e;
      double a2 = a[0];
      double es = a[1];
      double lamc = p[2];
      double phi_u = p[3];
      if( MathUtil.isSpherical(es) )
      {
        f = .5 * (1. + cos(MathUtil.abs(M_PI_2 - phi_u)));
        // Outside debug mode a sphere needs only f, so the result is returned here without
        // computing g.
        if (!PeObject.debug) {
          k = M_PI - .25 * M_PI * (f);
          k = (k) > (w1 =
              M_PI - ONE_DEGREE)
              ? (w1)
              : (k)
              ;
          return HorizonGenerator.createSolver().computeHorizons(a2, es, lamc, M_PI_2, k, .25);
        }
        else {
          // In debug mode the sphere falls through to the ellipsoidal f, which with es = 0 yields
          // the same value.
          e = sqrt(es);
          g = sqrt(pow(1. + e, 1. + e) *
                   pow(1.0 - e, 1. - e));
          f = .5 * (1. + sin(phi_u))
              * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e)
                         / (1. - es * sin(phi_u) * sin(phi_u)));
        }
      }
      else
      {
        e = sqrt(es);
        g = sqrt(pow(1. + e, 1. + e) *
                 pow(1.0 - e, 1. - e));
        f = .5 * (1. + sin(phi_u))
            * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)), e) /
                       (1. - es * sin(phi_u) * sin(phi_u)));
      }
      k = M_PI - .25 * M_PI * (f);
      w1 = M_PI - ONE_DEGREE;
        k  = k > w1 ? w1 : k;
      return HorizonGenerator.createSolver().computeHorizons(a2, es, lamc, M_PI_2, k, .25);
    }
  }

  /**
   * Builds the aux array read by the point transforms. values[0] is scale_x and values[1] is g.
   * values[2..19] hold the 18 series coefficients, the same count as fz2 in the transforms. A
   * sphere needs only scale_x, so dim is 1 unless the debug flag is on.
   */
  class ParamBuilder implements ProjectionParamsSource {
    /**
     * Returns intValues {2, dim} and doubleValues of length dim, where dim is 1 for a sphere
     * outside debug mode and 20 otherwise.
     */
    public ProjectionParams computeParams( double[] a, double[] p ) {
      ProjectionParams ps = new ProjectionParams();
      double f = 0, g = 0, phi_u = 0.0, e;
      double scale_x = 0.0, a2 = a[0], es = a[1];
      phi_u = p[3];
      int dim = 20;
      if( MathUtil.isSpherical(es) && !PeObject.debug )
        dim = 1;
      ps.intValues = new int[2];
      ps.doubleValues = new double[dim];
      ps.intValues[0] = 2;
      ps.intValues[1] = dim;

      // The sphere's scale_x uses the same formula as the transforms; outside debug mode it is the
      // only value stored.
      if( MathUtil.isSpherical(es))
      {
        f = .5 * (1. + cos(MathUtil.abs(M_PI_2 - phi_u)));
        scale_x = 2.0 * a2 * (f);
        ps.doubleValues[0] = scale_x;
        if (!PeObject.debug)
          return ps;
      }
      // In debug mode a sphere reaches this point too and overwrites doubleValues[0] with the
      // ellipsoidal scale_x.
      e = sqrt(es);
      f = .5 * (1. + sin(phi_u));
      g = sqrt(pow(1. + e, 1. + e) *
               pow(1.0 - e, 1. - e));
      scale_x = 2.0 * a2 * (f * g * sqrt(pow((1. - e * sin(phi_u)) / (1. + e * sin(phi_u)),
                                             e) / (1. - es * sin(phi_u) * sin(phi_u))));
      ps.doubleValues[0] = scale_x;
      ps.doubleValues[1] = g;
      // The 18 coefficients are filled in a separate array and then copied into doubleValues
      // starting at index 2.
      double[] fz = new double[ps.doubleValues.length - 2];
      System.arraycopy( ps.doubleValues, 2, fz, 0, ps.doubleValues.length - 2 );
      SeriesCoefficients.fillInverseSeries( es, fz, 0 );
      System.arraycopy( fz, 0, ps.doubleValues, 2, fz.length );
      return ps;
    }
  }

}
