/*
 * Converts latitudes on an ellipsoid given by its squared eccentricity e2sq in two stages. A fill
 * method writes a coeff array once, and the to...Latitude methods then read it for each point.
 * Below FLATTENING_TOLERANCE the conversions use trigonometric series held in slots 0-6 and 7-13.
 * At or above it they use closed forms or iterations fed from slot 14 up. fillForwardSeries writes
 * slots 14-17, which toGeodeticLatitude and toConformalLatitude read; fillInverseSeries writes
 * 14-15, read by toAuxiliaryLatitude and toIsometricLatitude; fillConformalSeries writes 14-16,
 * read by toParametricLatitude and toRectifyingLatitude.
 */
package com.esri.sde.sdk.pe;

class SeriesCoefficients
{
  /**
   * This is the split point on e2sq: below it the series slots are filled and read, and at or
   * above it the closed-form slots are. The fill methods repeat the same value as a literal, so a
   * fill and a conversion given the same e2sq always pick the same branch.
   */
  private static final double FLATTENING_TOLERANCE = 0.006884661117170036D;

  // Slots 0-6 and 7-13 receive the two trigonometric series, slots 14 and up the closed-form terms.
  static void fillForwardSeries(double e2sq, double[] coeff, int mask)
  {
    // A mask of 0 fills every slot whatever e2sq is. Any other mask fills only the branch that
    // e2sq selects, with bit 0x1 picking slots 0-6 and bit 0x2 slots 7-13. For example, mask 2
    // with e2sq 0.0067 fills only slots 7-13, while mask 2 with e2sq 0.01 fills only slots 14-17.
    if ((mask == 0) || (e2sq < 0.006884661117170036D))
    {
      double e4 = e2sq * e2sq;
      double e6 = e2sq * e4;
      double e8 = e2sq * e6;
      double e10 = e2sq * e8;
      double e12 = e2sq * e10;
      double e14 = e2sq * e12;
      if ((mask == 0) || ((mask & 0x1) > 0))
      {
        double c1 = -(0.3333333333333333D * e2sq + 0.17222222222222222D * e4 + 0.10535714285714286D * e6 + 0.0707853835978836D * e8 + 0.05055507121479344D * e10 + 0.03771903131774164D * e12 + 0.028103213345957733D * e14);
        double c2 = 0.04722222222222222D * e4 + 0.048412698412698414D * e6 + 0.042421186067019404D * e8 + 0.035980005077227296D * e10 + 0.03039299050403961D * e12 + 0.025106317130422894D * e14;
        double c3 = -(0.008443562610229277D * e6 + 0.01291280864197531D * e8 + 0.014628686000213779D * e10 + 0.01489322667318148D * e12 + 0.014527660868321003D * e14);
        double c4 = 0.0016553681657848324D * e8 + 0.0033618760354871464D * e10 + 0.004659863128861145D * e12 + 0.005820225528806878D * e14;
        double c5 = -(0.0003413182753460531D * e10 + 0.0008638920327908423D * e12 + 0.0015590726488279858D * e14);
        double c6 = 7.268428032179134E-05D * e12 + 0.0002517739959249549D * e14;
        double c7 = -(1.8601548066063426E-05D * e14);
        // Regroups the sum c1·sin 2φ + … + c7·sin 14φ as sin 2φ times a polynomial in cos 2φ,
        // using sin 2kφ = sin 2φ·U(k-1)(cos 2φ), where U is the Chebyshev polynomial of the second
        // kind. coeff[0] is the constant term and coeff[6] the cos⁶ term, ready for Horner
        // evaluation.
        coeff[0] = (c1 - c3 + c5 - c7);
        coeff[1] = (2.0D * c2 - 4.0D * c4 + 6.0D * c6);
        coeff[2] = (4.0D * c3 - 12.0D * c5 + 24.0D * c7);
        coeff[3] = (8.0D * c4 - 32.0D * c6);
        coeff[4] = (16.0D * c5 - 80.0D * c7);
        coeff[5] = (32.0D * c6);
        coeff[6] = (64.0D * c7);
      }
      if ((mask == 0) || ((mask & 0x2) > 0))
      {
        double c1 = 0.3333333333333333D * e2sq + 0.17222222222222222D * e4 + 0.10257936507936508D * e6 + 0.06635196208112874D * e8 + 0.04550307973919085D * e10 + 0.032662094794535274D * e12 + 0.023353554499824156D * e14;
        double c2 = 0.06388888888888888D * e4 + 0.0664021164021164D * e6 + 0.056375110229276895D * e8 + 0.045167849126182456D * e10 + 0.035538758108471236D * e12 + 0.0285767683103097D * e14;
        double c3 = 0.01677689594356261D * e6 + 0.02621307319223986D * e8 + 0.029027109721554166D * e10 + 0.028071918829056176D * e12 + 0.025466293397593D * e14;
        double c4 = 0.005009093915343916D * e8 + 0.01044691291219069D * e10 + 0.01428374584765127D * e12 + 0.01594339011978452D * e14;
        double c5 = 0.00160390278445834D * e10 + 0.0041840877223648385D * e12 + 0.006955425443924856D * e14;
        double c6 = 0.0005366632882822808D * e12 + 0.001649183676844336D * e14;
        double c7 = 0.0001878436562308182D * e14;
        coeff[7] = (c1 - c3 + c5 - c7);
        coeff[8] = (2.0D * c2 - 4.0D * c4 + 6.0D * c6);
        coeff[9] = (4.0D * c3 - 12.0D * c5 + 24.0D * c7);
        coeff[10] = (8.0D * c4 - 32.0D * c6);
        coeff[11] = (16.0D * c5 - 80.0D * c7);
        coeff[12] = (32.0D * c6);
        coeff[13] = (64.0D * c7);
      }
    }
    if ((mask == 0) || (e2sq >= FLATTENING_TOLERANCE))
    {
      // Here e = sqrt(e2sq). Slot 16 equals the unscaled q of toGeodeticLatitude at sinLat = 1, so
      // that method's ratio q reaches exactly 1 at the pole.
      coeff[14] = Math.sqrt(e2sq);
      coeff[15] = (2.0D * coeff[14]);
      coeff[16] = (1.0D / (1.0D - e2sq) - Math.log((1.0D - coeff[14]) / (1.0D + coeff[14])) / coeff[15]);
      coeff[17] = ((1.0D - e2sq) / 2.0D);
    }
  }
  
  /**
   * Follows the same mask and branch rules, and the same slot 0-13 regrouping, as
   * fillForwardSeries but with other series constants. Its closed form needs only e in slot 14 and
   * e/2 in slot 15.
   */
  static void fillInverseSeries(double e2sq, double[] coeff, int mask)
  {
    if ((mask == 0) || (e2sq < 0.006884661117170036D))
    {
      double e4 = e2sq * e2sq;
      double e6 = e2sq * e4;
      double e8 = e2sq * e6;
      double e10 = e2sq * e8;
      double e12 = e2sq * e10;
      double e14 = e2sq * e12;
      if ((mask == 0) || ((mask & 0x1) > 0))
      {
        double c1 = -(0.5D * e2sq + 0.20833333333333334D * e4 + 0.09375D * e6 + 0.04878472222222222D * e8 + 0.029166666666666667D * e10 + 0.019389054232804234D * e12 + 0.013882559317129629D * e14);
        double c2 = 0.10416666666666667D * e4 + 0.0875D * e6 + 0.06050347222222222D * e8 + 0.04151785714285714D * e10 + 0.029589585400132276D * e12 + 0.022036675347222222D * e14;
        double c3 = -(0.027083333333333334D * e6 + 0.03430059523809524D * e8 + 0.031491815476190475D * e10 + 0.026343591545414463D * e12 + 0.021568967358355378D * e14);
        double c4 = 0.007669890873015873D * e8 + 0.012996031746031747D * e10 + 0.01480513530643739D * e12 + 0.01454454953803912D * e14;
        double c5 = -(0.002275545634920635D * e10 + 0.004830845032667949D * e12 + 0.006558395368616723D * e14);
        double c6 = 0.0006957236677288761D * e12 + 0.0017751930024065441D * e14;
        double c7 = -(0.0002173240893944019D * e14);
        coeff[0] = (c1 - c3 + c5 - c7);
        coeff[1] = (2.0D * c2 - 4.0D * c4 + 6.0D * c6);
        coeff[2] = (4.0D * c3 - 12.0D * c5 + 24.0D * c7);
        coeff[3] = (8.0D * c4 - 32.0D * c6);
        coeff[4] = (16.0D * c5 - 80.0D * c7);
        coeff[5] = (32.0D * c6);
        coeff[6] = (64.0D * c7);
      }
      if ((mask == 0) || ((mask & 0x2) > 0))
      {
        double c1 = 0.5D * e2sq + 0.20833333333333334D * e4 + 0.08333333333333333D * e6 + 0.03611111111111111D * e8 + 0.01875D * e10 + 0.011956018518518519D * e12 + 0.008863673941798942D * e14;
        double c2 = 0.14583333333333334D * e4 + 0.12083333333333333D * e6 + 0.07039930555555556D * e8 + 0.03616071428571429D * e10 + 0.01839451058201058D * e12 + 0.010171130952380952D * e14;
        double c3 = 0.058333333333333334D * e6 + 0.07232142857142858D * e8 + 0.05634300595238095D * e10 + 0.03553257964065256D * e12 + 0.02023554618606702D * e14;
        double c4 = 0.026531498015873015D * e8 + 0.04379960317460317D * e10 + 0.042921179177689596D * e12 + 0.03255384637546096D * e14;
        double c5 = 0.012940228174603175D * e10 + 0.026681043445366363D * e12 + 0.03155651254609588D * e14;
        double c6 = 0.006594547909652076D * e12 + 0.016307526867422702D * e14;
        double c7 = 0.003463473736911237D * e14;
        coeff[7] = (c1 - c3 + c5 - c7);
        coeff[8] = (2.0D * c2 - 4.0D * c4 + 6.0D * c6);
        coeff[9] = (4.0D * c3 - 12.0D * c5 + 24.0D * c7);
        coeff[10] = (8.0D * c4 - 32.0D * c6);
        coeff[11] = (16.0D * c5 - 80.0D * c7);
        coeff[12] = (32.0D * c6);
        coeff[13] = (64.0D * c7);
      }
    }
    if ((mask == 0) || (e2sq >= FLATTENING_TOLERANCE))
    {
      coeff[14] = Math.sqrt(e2sq);
      coeff[15] = coeff[14] / 2.0D;
    }
  }
  
  /**
   * Builds the series in powers of n = (1 - root)/(1 + root), with root = sqrt(1 - e2sq), instead
   * of powers of e2sq. For example, e2sq = 0.0064 gives root ≈ 0.99680 and n ≈ 0.0016, so the
   * higher terms fall off quickly.
   */
  static void fillConformalSeries(double e2sq, double[] coeff, int mask)
  {
    if ((mask == 0) || (e2sq < 0.006884661117170036D))
    {
      double root = Math.sqrt(1.0D - e2sq);
      double n = (1.0D - root) / (1.0D + root);
      double n2 = n * n;
      double n3 = n * n2;
      double n4 = n * n3;
      double n5 = n * n4;
      double n6 = n * n5;
      double n7 = n * n6;
      if ((mask == 0) || ((mask & 0x1) > 0))
      {
        double c1 = -(1.5D * n - 0.5625D * n3 + 0.09375D * n5 - 0.02783203125D * n7);
        double c2 = 0.9375D * n2 - 0.46875D * n4 + 0.06591796875D * n6;
        double c3 = -(0.7291666666666666D * n3 - 0.41015625D * n5 + 0.05126953125D * n7);
        double c4 = 0.615234375D * n4 - 0.369140625D * n6;
        double c5 = -(0.54140625D * n5 - 0.33837890625D * n7);
        double c6 = 0.48876953125D * n6;
        double c7 = -(0.44886997767857145D * n7);
        coeff[0] = (c1 - c3 + c5 - c7);
        coeff[1] = (2.0D * c2 - 4.0D * c4 + 6.0D * c6);
        coeff[2] = (4.0D * c3 - 12.0D * c5 + 24.0D * c7);
        coeff[3] = (8.0D * c4 - 32.0D * c6);
        coeff[4] = (16.0D * c5 - 80.0D * c7);
        coeff[5] = (32.0D * c6);
        coeff[6] = (64.0D * c7);
      }
      if ((mask == 0) || ((mask & 0x2) > 0))
      {
        double c1 = 1.5D * n - 0.84375D * n3 + 0.525390625D * n5 - 0.2688395182291667D * n7;
        double c2 = 1.3125D * n2 - 1.71875D * n4 + 1.650146484375D * n6;
        double c3 = 1.5729166666666667D * n3 - 3.2578125D * n5 + 4.295068359375D * n7;
        double c4 = 2.142578125D * n4 - 6.071484375D * n6;
        double c5 = 3.129296875D * n5 - 11.249837239583334D * n7;
        double c6 = 4.775276692708333D * n6;
        double c7 = 7.958636765252976D * n7;
        coeff[7] = (c1 - c3 + c5 - c7);
        coeff[8] = (2.0D * c2 - 4.0D * c4 + 6.0D * c6);
        coeff[9] = (4.0D * c3 - 12.0D * c5 + 24.0D * c7);
        coeff[10] = (8.0D * c4 - 32.0D * c6);
        coeff[11] = (16.0D * c5 - 80.0D * c7);
        coeff[12] = (32.0D * c6);
        coeff[13] = (64.0D * c7);
      }
    }
    if ((mask == 0) || (e2sq >= FLATTENING_TOLERANCE))
    {
      // The closed-form slots hold e2sq/2 in 14, VectorMath.completeEllipticE(e2sq) in 15 and 1 -
      // e2sq in 16. toParametricLatitude divides by slot 15, and toRectifyingLatitude also uses
      // slot 16 as its divisor m.
      coeff[14] = (e2sq / 2.0D);
      coeff[15] = VectorMath.completeEllipticE(e2sq);
      coeff[16] = (1.0D - e2sq);
    }
  }
  
  /**
   * A sphere, the equator and either pole (within MathUtil.isEqual) return lat unchanged. The
   * series branch reads slots 0-6, and the closed form reads slots 14-16.
   */
  static double toGeodeticLatitude(double e2sq, double lat, double[] coeff)
  {
    if ((MathUtil.isZero(e2sq)) || (lat == 0.0D) || 
      (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D))) {
      return lat;
    }
    double result;
    if (e2sq < FLATTENING_TOLERANCE)
    {
      int i = 0;
      double sinLat = Math.sin(2.0D * lat);
      double cosLat = Math.cos(2.0D * lat);
      // This is a Horner evaluation in cos(2·lat), multiplied by sin(2·lat). With only coeff[0]
      // nonzero it reduces to lat + coeff[0]·sin(2·lat).
      result = lat + sinLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * coeff[(i++)]))))));
    }
    else
    {
      double e = coeff[14];
      double twoE = coeff[15];
      double qp = coeff[16];
      double sinLat = Math.sin(lat);
      double eSinLat = e * sinLat;
      double q = (sinLat / (1.0D - eSinLat * eSinLat) - Math.log((1.0D - eSinLat) / (1.0D + eSinLat)) / twoE) / qp;
      // Rounding can push q just past ±1 near the poles. Clamping it keeps Math.asin from
      // returning NaN, so q = 1.0000000001 gives π/2.
      result = Math.asin(MathUtil.abs(q) <= 1.0D ? q : q > 0.0D ? 1.0D : -1.0D);
    }
    return result;
  }
  
  /**
   * The same guard returns lat unchanged for zero e2sq, the equator and the poles. The series
   * branch reads slots 7-13, and the iterative branch needs slots 14-17, a layout that only
   * fillForwardSeries writes.
   */
  static double toConformalLatitude(double e2sq, double lat, double[] coeff)
  {
    // PeObject.debug is read once, so every pass of the loop sees the same choice.
    boolean stopEarly = PeObject.debug;
    if ((MathUtil.isZero(e2sq)) || (lat == 0.0D) || 
      (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D))) {
      return lat;
    }
    if (e2sq < FLATTENING_TOLERANCE)
    {
      double sinLat = Math.sin(2.0D * lat);
      double cosLat = Math.cos(2.0D * lat);
      int i = 7;
      double result = lat + sinLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * coeff[(i++)]))))));
      return result;
    }
    int j = 0;
    double e = coeff[14];
    double k_ = coeff[15];
    double m_ = coeff[16];
    double fac = coeff[17];
    
    double con = m_ * Math.sin(lat);
    double x = Math.asin(con * fac);
    // diff holds the previous step. Starting it at π stops the first step from looking like a
    // reversal unless that step is exactly -π.
    double diff = 3.141592653589793D;
    
    int repeat = 1;
    // The loop runs at most 500 passes. When PeObject.debug is set, it runs only one.
    for (int i = 0; (repeat != 0) && (i < 500); i++)
    {
      double s = Math.sin(x);
      double eSinL = e * s;
      double cosL = Math.cos(x);
      double yd1 = 1.0D - e2sq * s * s;
      
      // The update scales the bracketed residual by yd1²/(2·cos x). When the residual is zero, y
      // equals x and the loop ends.
      double y = x + 0.5D * yd1 * yd1 / cosL * (con - s / yd1 + Math.log((1.0D - eSinL) / (1.0D + eSinL)) / k_);
      double step = y - x;
      boolean converged = MathUtil.isEqual(y, x);
      if (converged) {
        repeat = 0;
      }
      if ((!converged) || (stopEarly))
      {
        // Consecutive steps cancelling out means the iteration oscillates; settle on the midpoint.
        if (MathUtil.isZero(diff + step))
        {
          // Six cancelling steps in a row are needed before the midpoint is taken, and any step
          // that doesn't cancel resets j to 0.
          if (++j > 5)
          {
            repeat = 0;
            y = (x + y) / 2.0D;
            if (stopEarly) {
              j = 0;
            }
          }
        }
        else
        {
          j = 0;
        }
      }
      x = y;
      diff = step;
      if (stopEarly) {
        break;
      }
    }
    // asin(sin x) folds x back into [-π/2, π/2], so x = 1.7 comes back as π - 1.7 ≈ 1.4416.
    return Math.asin(Math.sin(x));
  }
  
  /**
   * The series branch reads slots 0-6. Otherwise it makes one closed-form evaluation, with no
   * iteration, using e from slot 14 and the exponent upsilon from slot 15.
   */
  static double toAuxiliaryLatitude(double e2sq, double lat, double[] coeff)
  {
    if ((MathUtil.isZero(e2sq)) || (lat == 0.0D) || 
      (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D))) {
      return lat;
    }
    double result;
    if (e2sq < FLATTENING_TOLERANCE)
    {
      double sinLat = Math.sin(2.0D * lat);
      double cosLat = Math.cos(2.0D * lat);
      int i = 0;
      result = lat + sinLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * coeff[(i++)]))))));
      return result;
    }
    if ((lat == 0.0D) || (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D)))
    {
      result = lat;
      if (!PeObject.debug) {
        return result;
      }
    }
    double e = coeff[14];
    double upsilon = coeff[15];
    double term = e * Math.sin(lat);
    // Scales tan(π/4 + lat/2) by ((1 - e·sin lat)/(1 + e·sin lat))^upsilon, then maps the result
    // back through 2·atan(...) - π/2. With a positive upsilon, the ratio is below 1 for positive
    // lat, so theta comes out smaller than lat.
    double theta = 2.0D * Math.atan(Math.tan(0.7853981633974483D + lat / 2.0D) * Math.pow((1.0D - term) / (1.0D + term), upsilon)) - 1.5707963267948966D;
    result = theta;
    return result;
  }
  
  /**
   * The series branch reads slots 7-13. Otherwise it runs a fixed-point iteration from theta = lat
   * using the reciprocal of toAuxiliaryLatitude's ratio. Its fixed point is therefore the latitude
   * that toAuxiliaryLatitude maps to lat, given the same slots 14-15.
   */
  static double toIsometricLatitude(double e2sq, double lat, double[] coeff)
  {
    if ((MathUtil.isZero(e2sq)) || (lat == 0.0D) || 
      (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D))) {
      return lat;
    }
    double theta;
    if (e2sq < FLATTENING_TOLERANCE)
    {
      double sinLat = Math.sin(2.0D * lat);
      double cosLat = Math.cos(2.0D * lat);
      
      int i = 7;
      theta = lat + sinLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * coeff[(i++)]))))));
    }
    else
    {
      double e = coeff[14];
      double upsilon = coeff[15];
      double term1 = Math.tan(0.7853981633974483D + lat / 2.0D);
      boolean repeat = true;
      int i = 0;
      theta = lat;
      while (repeat)
      {
        double term2 = e * Math.sin(theta);
        double phi = 2.0D * Math.atan(term1 * Math.pow((1.0D + term2) / (1.0D - term2), upsilon)) - 1.5707963267948966D;
        i++;
        // Stops when MathUtil.isEqual holds or after 30001 passes. theta still takes the last phi,
        // so a run that never converges returns its final iterate instead of failing.
        if ((MathUtil.isEqual(phi, theta)) || (i > 30000)) {
          repeat = false;
        }
        theta = phi;
        if (PeObject.debug) {
          break;
        }
      }
    }
    return theta;
  }
  
  /**
   * The series branch reads slots 0-6. The closed form works on |lat| and then restores the sign,
   * so the result is odd in lat. Slot 14 multiplies the sin(2·|lat|) term, slot 15 divides the
   * whole, and the result is scaled by π/2.
   */
  static double toParametricLatitude(double e2sq, double lat, double[] coeff)
  {
    if ((MathUtil.isZero(e2sq)) || (lat == 0.0D) || 
      (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D))) {
      return lat;
    }
    double result;
    if (e2sq < FLATTENING_TOLERANCE)
    {
      double sinLat = Math.sin(2.0D * lat);
      double cosLat = Math.cos(2.0D * lat);
      
      int i = 0;
      result = lat + sinLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * coeff[(i++)]))))));
    }
    else
    {
      double e = coeff[14];
      double k = coeff[15];
      double aLat = MathUtil.abs(lat);
      
      result = (VectorMath.ellipticE(aLat, e2sq) - e * Math.sin(2.0D * aLat) / PeMath.w(e2sq, aLat)) / k * 1.5707963267948966D;
      if (lat < 0.0D) {
        result = -result;
      }
    }
    return result;
  }
  
  /**
   * The series branch reads slots 7-13. Otherwise it solves for the beta whose
   * toParametricLatitude closed form, with the same slots, equals |lat|, then restores the sign.
   */
  static double toRectifyingLatitude(double e2sq, double lat, double[] coeff)
  {
    if ((MathUtil.isZero(e2sq)) || (lat == 0.0D) || 
      (MathUtil.isEqual(MathUtil.abs(lat), 1.5707963267948966D))) {
      return lat;
    }
    if (e2sq < FLATTENING_TOLERANCE)
    {
      double sinLat = Math.sin(2.0D * lat);
      double cosLat = Math.cos(2.0D * lat);
      
      int i = 7;
      return lat + sinLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * (coeff[(i++)] + cosLat * coeff[(i++)]))))));
    }
    double e = coeff[14];
    double k = coeff[15];
    double m = coeff[16];
    double aLat = MathUtil.abs(lat);
    // scale is the target for arc/m, with arc = |lat|·k/(π/2). The solved beta therefore satisfies
    // arc/k·π/2 = |lat|, which is exactly toParametricLatitude's expression.
    double scale = aLat * k / (1.5707963267948966D * m);
    
    // Newton iteration on the meridian arc
    double tolerance = 9999.0D;
    double beta = aLat;
    // Stops once a step is at most 1e-16 in size, or after 50 passes. Each step divides the
    // residual by derV = 1/w³, which means multiplying it by the cube of PeMath.w at beta.
    for (int i = 0; (tolerance > 1.0E-16D) && (i < 50); i++)
    {
      double w = PeMath.w(e2sq, beta);
      
      double arc = VectorMath.ellipticE(beta, e2sq) - e * Math.sin(2.0D * beta) / w;
      double funV = arc / m - scale;
      double derV = 1.0D / (w * w * w);
      double delta = funV / derV;
      beta = beta - delta;
      tolerance = MathUtil.abs(delta);
      if (PeObject.debug) {
        break;
      }
    }
    if (lat < 0.0D) {
      beta = -beta;
    }
    return beta;
  }
}
