/*
 * Computes the horizon, meaning the outline of the region a projection built from Hotine oblique
 * Mercator constants can show, and computes the constant table for such a projection. Each static
 * method builds a throwaway outer instance only to construct one of three inner classes, and these
 * share no state. HorizonTracer derives the projection's pole from the spheroid and centre
 * parameters. It then either returns a fixed rectangle or traces a closed geographic ring around a
 * geodesic through the projection centre, projects the ring to drop points that fold back, and
 * packs it into one PeHorizon. DirectHorizonSolver hands the work to HorizonBoundaries and
 * ProjectedTransforms, and ProjectionParamsCalculator fills a 29-value constant table.
 */
package com.esri.sde.sdk.pe;

final class HorizonSolverFactory
{
  /**
   * Convenience entry point: builds a fresh HorizonTracer and returns its result for the given
   * spheroid and parameter arrays, so any PeProjectionException it throws passes straight to the
   * caller.
   */
  static PeHorizon[] computeHorizons(double[] spheroid, double[] projParams) throws PeProjectionException
  {
    return (new HorizonSolverFactory()).new HorizonTracer().computeHorizons(spheroid, projParams);
  }

  /**
   * Returns a new HorizonTracer as a Horizon; the enclosing factory instance is created only
   * because the inner class is not static.
   */
  static Horizon createTracer() { return (new HorizonSolverFactory()).new HorizonTracer(); }


  /**
   * Returns a new DirectHorizonSolver built the same way, so each call gets an independent object.
   */
  static Horizon createDirectSolver() { return (new HorizonSolverFactory()).new DirectHorizonSolver(); }


  /**
   * Returns a new ProjectionParamsCalculator, which produces the constant table rather than an
   * outline.
   */
  static ProjectionParamsSource createParamsCalculator() { return (new HorizonSolverFactory()).new ProjectionParamsCalculator(); }


  /**
   * Traces the horizon from the projection's geometry; only the array overload of computeHorizons
   * does any work.
   */
  class HorizonTracer
    implements Horizon
  {
    HorizonTracer() {}


    public PeHorizon[] computeHorizons(double x0, double y0, double x1, double y1, double x2, double y2) throws PeProjectionException
    {
      throw new PeProjectionException("Method is not implemented.");
    }


    /**
     * Derives the projection's pole from the spheroid and centre, then returns a one-element array
     * holding either a two-corner rectangle (kind 0) or a traced closed ring (kind 1). Coordinates
     * are geographic longitude/latitude pairs in radians, and a traced ring repeats its first
     * point at the end.
     */
    public PeHorizon[] computeHorizons(double[] spheroid, double[] projParams)
      throws PeProjectionException
    {
      boolean debug = PeObject.debug;

      // spheroid[0] is the semi-major axis and spheroid[1] the squared eccentricity, as the
      // formulas below use them.
      double semiMajor = spheroid[0];
      double eSquared = spheroid[1];

      // Projection angles come from fixed slots, all in radians: 10 holds the centre longitude, 11
      // the centre latitude and 7 the azimuth.
      double lonCenter = projParams[10];
      double latCenter = projParams[11];
      double azimuth = projParams[7];

      // euler is used with Math.pow below as an exponential; radPerDeg turns degree counts into
      // radians, and stepDeg sets the arc resolution, so 0.25° gives 720 steps per half circle.
      double euler = 2.718281828459045D;
      double radPerDeg = 0.017453292519943295D;
      double stepDeg = 0.25D;
      // side becomes the PeHorizon replicate flag: 1, 2 or 3 depending on the signs of the
      // result's longitudes.
      int side = 0;

      double[] scratch = new double[16];
      double[] scratchX = new double[800];
      double[] scratchY = new double[800];
      DoubleHolder[] holdersX = new DoubleHolder[800];
      DoubleHolder[] holdersY = new DoubleHolder[800];
      int init = 0;
      while (init < 800) {
        holdersX[init] = new DoubleHolder();
        holdersY[init] = new DoubleHolder();
        init++;
        if (debug) {
          break;
        }
      }
      // These 3000-double buffers serve only the rectangle exits; both tracing paths replace
      // points and outline with arrays sized from the step count.
      double[] points = new double[3000];
      double[] outline = new double[3000];

      double baseAzimuth = 0.0D;

      // Out-parameters for PeMath's geodesic calls, which write their results into these holders;
      // calls pass null for outputs they do not read.
      DoubleHolder distance = new DoubleHolder();
      DoubleHolder fwdAzimuth = new DoubleHolder();
      DoubleHolder backAzimuth = new DoubleHolder();
      DoubleHolder radiusHolder = new DoubleHolder();
      DoubleHolder azimuthHolder = new DoubleHolder();
      DoubleHolder lonOut = new DoubleHolder();
      DoubleHolder latOut = new DoubleHolder();

      // Sixteen slots indexed like projParams; only slots 0, 1, 5, 7, 10 and 11 are filled before
      // projecting.
      PeParameters[] peParams = new PeParameters[16];
      // A centre on a pole is moved just off it and the azimuth becomes a longitude
      if (MathUtil.isEqual(MathUtil.abs(latCenter), 1.5707963267948966D))
      {
        // 1.5707961267948967 is π/2 − 2e-7, the same offset ProjectionParamsCalculator uses, so
        // both compute from the same shifted centre; copySign keeps the hemisphere.
        latCenter = MathUtil.copySign(1.5707961267948967D, latCenter);

        // At the north pole the centre longitude becomes azimuth + π and at the south pole the
        // azimuth itself; the azimuth is then reset to 0 (north) or π (south).
        lonCenter = latCenter > 0.0D ? PeMath.delta(azimuth + 3.141592653589793D) : PeMath.delta(azimuth);

        azimuth = latCenter > 0.0D ? 0.0D : 3.141592653589793D;
      }
      // The azimuth is folded into [−π/2, π/2]: 2.0 rad exceeds π/2 and becomes 2.0 − π ≈ −1.1416,
      // while a value within tolerance of ±π/2 is set to exactly +π/2.
      double alpha = PeMath.delta(azimuth);
      normalize: {
        if (MathUtil.isEqual(MathUtil.abs(alpha), 1.5707963267948966D)) {
          alpha = 1.5707963267948966D;
          if (!debug) {
            break normalize;
          }
        }
        if (MathUtil.abs(alpha) > 1.5707963267948966D) {
          alpha -= MathUtil.copySign(3.141592653589793D, alpha);
        }
      }

      double cosLat = Math.cos(latCenter);
      double sinLat = Math.sin(latCenter);
      // Exactly 0 is used at ±π/2 because Math.cos(π/2) returns about 6.1e-17 rather than zero.
      double cosAlpha = MathUtil.abs(alpha) == 1.5707963267948966D ? 0.0D : Math.cos(alpha);
      // Hotine constant B = sqrt(1 + e²cos⁴φc/(1 − e²)); on a sphere (e² = 0) it is 1.
      double hotineB = Math.sqrt(1.0D + eSquared * cosLat * cosLat * cosLat * cosLat / (1.0D - eSquared));
      // A = B·a·sqrt(1 − e²)/(1 − e²sin²φc); on a sphere it equals a.
      double hotineA = hotineB * semiMajor * Math.sqrt(1.0D - eSquared) / (1.0D - eSquared * sinLat * sinLat);
      // logT0 is B·ln(tan(π/4 + χ/2)), with χ taken from PeMath.phi_to_chi; the explicit 0 at the
      // equator matches ln(tan(π/4)) = 0.
      double logT0 = hotineB * (latCenter == 0.0D ? 0.0D : Math.log(Math.tan(0.7853981633974483D + PeMath.phi_to_chi(eSquared, latCenter) / 2.0D)));

      // dRatio compares A with a·cosφc / PeMath.w(e², φc); near a pole cosφc is tiny, so the ratio
      // grows very large.
      double dRatio = hotineA / (semiMajor * cosLat / PeMath.w(eSquared, latCenter));
      // Clamping to 1 keeps sqrt(D² − 1) real in the next line; a D of 0.9999 is treated as 1,
      // giving ln(1 + 0) = 0.
      double dClamped = dRatio < 1.0D ? 1.0D : dRatio;
      // E = ±ln(D + sqrt(D² − 1)) − logT0, taking the sign of the centre latitude; copySign gives
      // +1 for a latitude of +0.0, so an equatorial centre takes the positive branch.
      double eOffset = Math.log(dClamped + Math.sqrt(dClamped * dClamped - 1.0D)) * MathUtil.copySign(1.0D, latCenter) - logT0;

      // gamma0 = asin(sin α / D); because D ≥ 1, the argument stays within [−1, 1].
      double gamma0 = Math.asin(Math.sin(alpha) / dClamped);
      double sinTerm = PeMath.sinh(logT0 + eOffset) * Math.tan(gamma0);

      // The sine term is clamped to ±1 before asin, so a rounding result such as 1.0000001 yields
      // π/2 instead of NaN; dividing by B and subtracting from the centre longitude gives
      // lonOrigin.
      double lonOrigin = PeMath.delta(lonCenter - Math.asin(MathUtil.abs(sinTerm) > 1.0D ? sinTerm < 0.0D ? -1.0D : 1.0D : sinTerm) / hotineB);

      // poleLat inverts the E offset: 2·atan(e^(−E/B)) − π/2 is passed through PeMath.chi_to_phi,
      // so with E = 0 the inner value is 2·atan(1) − π/2 = 0.
      double poleLat = PeMath.chi_to_phi(eSquared, 2.0D * Math.atan(Math.pow(euler, -eOffset / hotineB)) - 1.5707963267948966D);

      // Degenerate case: the horizon is a fixed band around the origin longitude
      if ((MathUtil.isZero(poleLat)) && (MathUtil.isEqual(MathUtil.abs(gamma0), 1.5707963267948966D))) {
        // The band is two corners, south-west and north-east, of a rectangle 358° wide and 178°
        // tall; it is reported as kind 0 with the rectangle flag set.
        int count = 2;
        int traced = 0;
        int rectangle = 1;

        double originLon = PeMath.delta(lonOrigin);
        // For originLon = 0.5 the corners are (−2.6241, −1.5533) and (3.6241, 1.5533).
        outline[0] = (originLon - 179.0D * radPerDeg);
        outline[1] = (-1.5707963267948966D + radPerDeg);
        outline[2] = (originLon + 179.0D * radPerDeg);
        outline[3] = (1.5707963267948966D - radPerDeg);

        int branchSide;
        // While the origin longitude lies within 179° of longitude 0 the flag is 3; beyond that it
        // is 2 for a positive and 1 for a negative origin longitude.
        if (MathUtil.abs(originLon) <= 179.0D * radPerDeg) {
          branchSide = 3;
          if (debug) {
            branchSide = originLon > 0.0D ? 2 : 1;
          }
        } else {
          branchSide = originLon > 0.0D ? 2 : 1;
        }

        PeHorizon[] horizons = new PeHorizon[1];
        horizons[0] = new PeHorizon();
        // The PeHorizon carries numPoints 1, the kind, the inclusive flag, the replicate side and
        // the size in points; coord holds size longitude/latitude pairs.
        if (horizons[0] != null) {
          horizons[0].numPoints = 1;
          horizons[0].kind = traced;
          horizons[0].inclusive = rectangle;
          horizons[0].replicate = branchSide;
          horizons[0].size = count;
          horizons[0].coord = new double[horizons[0].size * 2];
          if (horizons[0].coord != null) {
            horizons[0].coord[0] = outline[0];
            horizons[0].coord[1] = outline[1];
            horizons[0].coord[2] = outline[2];
            horizons[0].coord[3] = outline[3];
            if (!debug) return horizons;
          }
          horizons = null;
        }
        return horizons;
      }

      // Flattening from e² is f = 1 − sqrt(1 − e²), so e² = 0.00669438 gives f ≈ 0.0033528.
      double flattening = 1.0D - Math.sqrt(1.0D - eSquared);

      // Turns the central-line azimuth into the azimuth a quarter turn away: gamma0 = 0.3 gives
      // 0.3 − π/2 ≈ −1.2708.
      double gammaOffset = gamma0 - MathUtil.copySign(1.5707963267948966D, gamma0);

      // When gamma0 is 0, copySign(π/2, 0.0) is +π/2, so gammaOffset is −π/2 and this line flips
      // it to +π/2; other offsets pass unchanged.
      double gammaAdj = MathUtil.isEqual(MathUtil.abs(gammaOffset), 1.5707963267948966D) ? gammaOffset * MathUtil.copySign(1.0D, gammaOffset) : gammaOffset;

      // cosGamma is forced to exactly 0 at ±π/2 for the same rounding reason as cosAlpha.
      double cosGamma = MathUtil.abs(gammaAdj) == 1.5707963267948966D ? 0.0D : Math.cos(gammaAdj);
      double sinGamma = Math.sin(gammaAdj);
      // The pole latitude is passed through PeMath.phi_to_eta and serves as the start point's
      // reduced latitude U1 in the direct geodesic solution that follows.
      double reducedLat = PeMath.phi_to_eta(eSquared, poleLat);
      double cosEta = MathUtil.abs(reducedLat) == 1.5707963267948966D ? 0.0D : Math.cos(reducedLat);
      double sinEta = Math.sin(reducedLat);
      // sinAlphaEq = cosU1·sin(azimuth) is the sine of the azimuth where the geodesic crosses the
      // equator; its square feeds the C coefficient below.
      double sinAlphaEq = cosEta * sinGamma;
      double sinAlphaEqSq = sinAlphaEq * sinAlphaEq;
      double cosAlphaEqSq = 1.0D - sinAlphaEqSq;
      double cosAlphaEq = Math.sqrt(cosAlphaEqSq);
      double sigma1;
      double ratio;
      // cosAlphaEq is 0 only when the geodesic runs along the equator, where sinEta/cosAlphaEq
      // would divide by zero, so sigma1 is taken as 0.
      if (cosAlphaEq == 0.0D) {
        sigma1 = 0.0D;
        if (debug) {
          ratio = sinEta / cosAlphaEq;
          sigma1 = Math.asin(MathUtil.abs(ratio) <= 1.0D ? ratio : ratio > 0.0D ? 1 : -1);
        }
      } else {
        // The ratio is clamped into [−1, 1] so rounding cannot send asin to NaN; sigma1 is the arc
        // from the equator crossing to the start point.
        ratio = sinEta / cosAlphaEq;
        sigma1 = Math.asin(MathUtil.abs(ratio) <= 1.0D ? ratio : ratio > 0.0D ? 1 : -1);
      }

      // Direct geodesic a quarter circle away from the pole
      double sigma = 1.5707963267948966D;
      // With σ fixed at π/2, its cosine and sine are written as exact 0 and 1 rather than
      // computed.
      double cosSigma = 0.0D;
      double sinSigma = 1.0D;
      // lambda is the longitude change on the auxiliary sphere, atan2(sinσ·sinα1, cosU1·cosσ −
      // sinU1·sinσ·cosα1).
      double lambda = Math.atan2(sinSigma * sinGamma, cosEta * cosSigma - sinEta * sinSigma * cosGamma);

      // Vincenty's C = f/16·cos²α·(4 + f(4 − 3cos²α)); on a sphere f = 0 makes C = 0, and the
      // correction term in destLon vanishes.
      double coefC = flattening / 16.0D * cosAlphaEqSq * (4.0D + flattening * (4.0D - 3.0D * cosAlphaEqSq));

      // cos(2σm) for the midpoint of the arc, where 2σm = 2σ1 + σ.
      double cos2SigmaM = Math.cos(2.0D * sigma1 + sigma);

      // destLon is lonOrigin plus lambda minus the ellipsoidal correction (1 − C)·f·sinα·(σ +
      // C·sinσ·(…)), wrapped with PeMath.delta.
      double destLon = PeMath.delta(lonOrigin + (lambda - (1.0D - coefC) * flattening * sinAlphaEq * (sigma + coefC * sinSigma * (cos2SigmaM + coefC * cosSigma * (-1.0D + 2.0D * (cos2SigmaM * cos2SigmaM))))));

      double temp = sinEta * sinSigma - cosEta * cosSigma * cosGamma;
      // destLat = atan2(sinU1·cosσ + cosU1·sinσ·cosα1, (1 − f)·sqrt(sin²α + temp²)), the geodetic
      // latitude of the end point.
      double destLat = Math.atan2(sinEta * cosSigma + cosEta * sinSigma * cosGamma, (1.0D - flattening) * Math.sqrt(sinAlphaEqSq + temp * temp));

      // The antipode of the end point: the longitude is shifted by π and the latitude negated, so
      // (0.4, 0.6) gives (0.4 − π, −0.6) after wrapping.
      double antiLon = PeMath.delta(destLon + 3.141592653589793D);
      double antiLat = -destLat;

      // Swapping ensures destLat ≥ 0 and antiLat ≤ 0, so later code treats dest as the northern
      // end and anti as the southern end of the traced geodesic.
      if (destLat < 0.0D) {
        double tmpLon = destLon;
        double tmpLat = destLat;
        destLon = antiLon;
        destLat = antiLat;
        antiLon = tmpLon;
        antiLat = tmpLat;
      }

      // The centre of the traced outline is the antipode of the projection's pole (lonOrigin,
      // poleLat).
      double centerLon = PeMath.delta(lonOrigin + 3.141592653589793D);
      double centerLat = -poleLat;

      // distance, fwdAzimuth and backAzimuth describe the geodesic from the centre to the
      // destination; baseAzimuth is the azimuth at the antipodal point back toward the centre.
      PeMath.geodesicDistance(semiMajor, eSquared, centerLon, centerLat, destLon, destLat, distance, fwdAzimuth, backAzimuth);

      // Only the back azimuth is needed from this second call; it orients the half circle drawn
      // around the antipodal point.
      PeMath.geodesicDistance(semiMajor, eSquared, centerLon, centerLat, antiLon, antiLat, null, null, azimuthHolder);
      baseAzimuth = azimuthHolder.value;

      // rectangle becomes the PeHorizon inclusive flag: 1 for the fixed-rectangle exit and 0 for a
      // traced ring.
      int rectangle = 0;
      int count;
      int traced;
      // The block ends in one of three ways: tracing with the centre on the equator, the fixed
      // rectangle, or general tracing; count and traced are set on each.
      build: {
        if (MathUtil.isZero(centerLat)) {
          // radius is the geodesic length from the pole to latitude 89°, one degree of meridian
          // arc next to the pole; every edge and arc point is offset by this distance from the
          // central geodesic.
          PeMath.geodesicDistance(semiMajor, eSquared, 0.0D, 1.5707963267948966D, 0.0D, 1.5707963267948966D - radPerDeg, radiusHolder, null, null);
          double radius = radiusHolder.value;
          // Longitudes are handled relative to the centre, which sits at relative longitude 0, so
          // the seam tests below run in this frame; shift is added back at the end.
          double shift = centerLon;

          double relLon1 = PeMath.delta(destLon - shift);
          double relLon2 = PeMath.delta(antiLon - shift);

          // arcSteps = (int)(180/0.25 + 0.05) = 720; adding 0.05 stops a quotient landing just
          // below an integer from being truncated one short.
          int arcSteps = (int)(180.0D / stepDeg + 0.05D);
          // bufSize = 730 gives each arc buffer room for its 721 points with spare.
          int bufSize = arcSteps + 10;

          double[] arc1 = new double[bufSize * 2];
          double[] arc2 = new double[bufSize * 2];
          DoubleHolder[] rightEdge = new DoubleHolder[bufSize * 2];
          DoubleHolder[] leftEdge = new DoubleHolder[bufSize * 2];
          int idx = 0;
          while (idx < bufSize * 2) {
            rightEdge[idx] = new DoubleHolder();
            leftEdge[idx] = new DoubleHolder();
            idx++;
            if (debug) {
              break;
            }
          }
          // outlineSize = 2920 pairs holds the 2881-point ring plus the corner points inserted
          // where it wraps.
          int outlineSize = bufSize * 4;
          double[] spare = new double[outlineSize * 2];
          outline = new double[outlineSize * 2];

          if ((arc1 == null) && (arc2 == null) && (rightEdge == null) && (leftEdge == null) && (spare == null) && (outline == null))
          {
            return null;
          }

          int arcIdx1 = 0;
          // Builds a half circle of 721 points around the destination, starting a quarter turn
          // from the back azimuth and sweeping 180° in 0.25° steps at the 1° radius.
          while (arcIdx1 <= arcSteps) {
            azimuthHolder.value = (backAzimuth.value + 1.5707963267948966D + arcIdx1 * stepDeg * radPerDeg);

            PeMath.geodesicCoordinate(semiMajor, eSquared, relLon1, destLat, radiusHolder.value, azimuthHolder.value, lonOut, latOut);

            arc1[(arcIdx1 * 2 + 0)] = lonOut.value;
            arc1[(arcIdx1 * 2 + 1)] = latOut.value;
            arcIdx1++;
            if (debug) {
              break;
            }
          }

          int arcIdx2 = 0;
          // Builds the matching half circle around the antipodal point, oriented from baseAzimuth.
          while (arcIdx2 <= arcSteps) {
            azimuthHolder.value = (baseAzimuth + 1.5707963267948966D + arcIdx2 * stepDeg * radPerDeg);

            PeMath.geodesicCoordinate(semiMajor, eSquared, relLon2, antiLat, radiusHolder.value, azimuthHolder.value, lonOut, latOut);

            arc2[(arcIdx2 * 2 + 0)] = lonOut.value;
            arc2[(arcIdx2 * 2 + 1)] = latOut.value;
            arcIdx2++;
            if (debug) {
              break;
            }
          }

          // halfSteps = 360 samples per half of the central geodesic; edgeLast = 718 is the last
          // edge index, so each edge holds 719 points.
          int halfSteps = (int)(90.0D / stepDeg + 0.05D);
          int edgeLast = (halfSteps - 1) * 2;

          // Samples 361 points from the antipodal end to the centre; index 0 is the antipode and
          // index 360 the centre.
          double[] sampled = PeMath.sampleGeodesic(semiMajor, eSquared, relLon2, antiLat, 0.0D, centerLat, halfSteps + 1);

          int sampleIdx = 1;
          // Interior samples 1..359 fill leftEdge 0..358 in order and rightEdge 718..360 in
          // reverse, so the right edge reads back toward the antipode.
          while (sampleIdx < halfSteps) {
            int leftIdx = sampleIdx - 1;

            int rightIdx = edgeLast - leftIdx;
            // Takes the azimuth from the sample toward the centre; offsets of a quarter turn
            // either side then give the two edge points at the same radius.
            PeMath.geodesicDistance(semiMajor, eSquared, sampled[(sampleIdx * 2 + 0)], sampled[(sampleIdx * 2 + 1)], 0.0D, centerLat, null, azimuthHolder, null);

            PeMath.geodesicCoordinate(semiMajor, eSquared, sampled[(sampleIdx * 2 + 0)], sampled[(sampleIdx * 2 + 1)], radius, PeMath.delta(azimuthHolder.value - 1.5707963267948966D), leftEdge[(leftIdx * 2 + 0)], leftEdge[(leftIdx * 2 + 1)]);

            PeMath.geodesicCoordinate(semiMajor, eSquared, sampled[(sampleIdx * 2 + 0)], sampled[(sampleIdx * 2 + 1)], radius, PeMath.delta(azimuthHolder.value + 1.5707963267948966D), rightEdge[(rightIdx * 2 + 0)], rightEdge[(rightIdx * 2 + 1)]);
            sampleIdx++;
            if (debug) {
              break;
            }
          }

          // After the loop sampleIdx is 360, so both edges share slot 359, which is filled from
          // the centre itself using the forward azimuth toward the destination.
          int leftIdx = sampleIdx - 1;

          int rightIdx = edgeLast - leftIdx;
          PeMath.geodesicCoordinate(semiMajor, eSquared, 0.0D, centerLat, radius, PeMath.delta(fwdAzimuth.value - 1.5707963267948966D), leftEdge[(leftIdx * 2 + 0)], leftEdge[(leftIdx * 2 + 1)]);

          PeMath.geodesicCoordinate(semiMajor, eSquared, 0.0D, centerLat, radius, PeMath.delta(fwdAzimuth.value + 1.5707963267948966D), rightEdge[(rightIdx * 2 + 0)], rightEdge[(rightIdx * 2 + 1)]);

          // Samples the second half of the geodesic, from centre to destination, again in 361
          // points; points is reused here as the sample buffer.
          points = PeMath.sampleGeodesic(semiMajor, eSquared, 0.0D, centerLat, relLon1, destLat, halfSteps + 1);

          int sampleIdx2 = 1;
          while (sampleIdx2 < halfSteps) {
            // Samples 1..359 map to leftEdge 360..718 and rightEdge 358..0, completing both edges;
            // the azimuth used here points toward the destination.
            int leftIdx2 = halfSteps - 1 + sampleIdx2;

            int rightIdx2 = edgeLast - leftIdx2;
            PeMath.geodesicDistance(semiMajor, eSquared, points[(sampleIdx2 * 2 + 0)], points[(sampleIdx2 * 2 + 1)], relLon1, destLat, null, azimuthHolder, null);

            PeMath.geodesicCoordinate(semiMajor, eSquared, points[(sampleIdx2 * 2 + 0)], points[(sampleIdx2 * 2 + 1)], radius, PeMath.delta(azimuthHolder.value - 1.5707963267948966D), leftEdge[(leftIdx2 * 2 + 0)], leftEdge[(leftIdx2 * 2 + 1)]);

            PeMath.geodesicCoordinate(semiMajor, eSquared, points[(sampleIdx2 * 2 + 0)], points[(sampleIdx2 * 2 + 1)], radius, PeMath.delta(azimuthHolder.value + 1.5707963267948966D), rightEdge[(rightIdx2 * 2 + 0)], rightEdge[(rightIdx2 * 2 + 1)]);
            sampleIdx2++;
            if (debug) {
              break;
            }
          }

          int pointCount = 0;
          // The ring is built in spare (outlineSize pairs); points holds only the 361 samples.
          points = spare;

          // Ring order: the arc around the antipode (721 points), the left edge (719), the arc
          // around the destination (721), the right edge (719), then the first arc point again,
          // 2881 points in all.
          int copyIdx1 = 0;
          while (copyIdx1 <= arcSteps) {
            points[(pointCount * 2 + 0)] = arc2[(copyIdx1 * 2 + 0)];

            points[(pointCount * 2 + 1)] = arc2[(copyIdx1 * 2 + 1)];

            pointCount++;
            copyIdx1++;
            if (debug) {
              break;
            }
          }
          int copyIdx2 = 0;
          while (copyIdx2 <= edgeLast) {
            points[(pointCount * 2 + 0)] = leftEdge[(copyIdx2 * 2 + 0)].value;

            points[(pointCount * 2 + 1)] = leftEdge[(copyIdx2 * 2 + 1)].value;

            pointCount++;
            copyIdx2++;
            if (debug) {
              break;
            }
          }
          int copyIdx3 = 0;
          while (copyIdx3 <= arcSteps) {
            points[(pointCount * 2 + 0)] = arc1[(copyIdx3 * 2 + 0)];

            points[(pointCount * 2 + 1)] = arc1[(copyIdx3 * 2 + 1)];

            pointCount++;
            copyIdx3++;
            if (debug) {
              break;
            }
          }
          int copyIdx4 = 0;
          while (copyIdx4 <= edgeLast) {
            points[(pointCount * 2 + 0)] = rightEdge[(copyIdx4 * 2 + 0)].value;

            points[(pointCount * 2 + 1)] = rightEdge[(copyIdx4 * 2 + 1)].value;

            pointCount++;
            copyIdx4++;
            if (debug) {
              break;
            }
          }
          points[(pointCount * 2 + 0)] = arc2[0];
          points[(pointCount * 2 + 1)] = arc2[1];

          pointCount++;

          int totalPoints = pointCount;

          // The first point is copied as it is; each later point is appended after any corners
          // that its jump from the previous point calls for.
          outline[0] = points[0];
          outline[1] = points[1];

          // Insert pole and date-line corners where the outline wraps around
          int outCount = 1;
          int pointIdx = 1;
          while (pointIdx < totalPoints) {
            double prevLon = points[((pointIdx - 1) * 2 + 0)];
            double prevLat = points[((pointIdx - 1) * 2 + 1)];
            double lonDiff = points[(pointIdx * 2 + 0)] - prevLon;
            wrap: {
              // A corner is considered only when the longitude jumps by more than π/4 and changes
              // sign between two consecutive points.
              if ((MathUtil.abs(lonDiff) > 0.7853981633974483D) && (MathUtil.copySign(1.0D, points[(pointIdx * 2 + 0)]) != MathUtil.copySign(1.0D, prevLon)))
              {
                int direction = lonDiff > 0.0D ? 1 : -1;
                double absDiff = MathUtil.abs(lonDiff);
                // A jump over 3π/2 crosses the ±π seam, so the ring is routed along the seam to a
                // pole and back. For example, prevLon 3.0, next −3.0 and prevLat −1.0 add (π,
                // −1.0), (π, −π/2), (−π, −π/2) and (−π, −1.0) before (−3.0, …).
                if (absDiff > 4.71238898038469D) {
                  // The northern route is taken for a positive jump when the previous point is
                  // above 45° or the central geodesic leaves within 1° of north; the first and
                  // last corners are skipped when the point already lies on the seam.
                  if ((direction == 1) && ((prevLat > 0.7853981633974483D) || ((prevLat <= 0.7853981633974483D) && (fwdAzimuth.value <= radPerDeg)))) {
                    if (MathUtil.abs(prevLon) < 3.141592653589793D) {
                      outline[(outCount * 2 + 0)] = -3.141592653589793D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                    outline[(outCount * 2 + 0)] = -3.141592653589793D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    outline[(outCount * 2 + 0)] = 3.141592653589793D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    if (!(MathUtil.abs(points[(pointIdx * 2 + 0)]) < 3.141592653589793D)) {
                      break wrap;
                    }
                    outline[(outCount * 2 + 0)] = 3.141592653589793D;
                    outline[(outCount * 2 + 1)] = prevLat;
                    outCount++;
                    if (!debug) {
                      break wrap;
                    }
                  }
                  // The southern route mirrors this for a negative jump when the previous point is
                  // below −45° or has the same small forward azimuth; any other seam jump adds no
                  // corners.
                  if ((direction != -1) || (!(prevLat < -0.7853981633974483D)
                      && (!(prevLat >= -0.7853981633974483D) || !(fwdAzimuth.value <= radPerDeg)))) {
                    break wrap;
                  }
                  if (MathUtil.abs(prevLon) < 3.141592653589793D) {
                    outline[(outCount * 2 + 0)] = 3.141592653589793D;
                    outline[(outCount * 2 + 1)] = prevLat;
                    outCount++;
                  }
                  outline[(outCount * 2 + 0)] = 3.141592653589793D;
                  outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                  outCount++;
                  outline[(outCount * 2 + 0)] = -3.141592653589793D;
                  outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                  outCount++;
                  if (!(MathUtil.abs(points[(pointIdx * 2 + 0)]) < 3.141592653589793D)) {
                    break wrap;
                  }
                  outline[(outCount * 2 + 0)] = -3.141592653589793D;
                  outline[(outCount * 2 + 1)] = prevLat;
                  outCount++;
                  if (!debug) {
                    break wrap;
                  }
                }
                // A smaller jump across relative longitude 0 passes over a pole: the ring rises at
                // −π/2 or π/2, runs along the pole line and descends at the other, under the same
                // latitude or azimuth test.
                if (absDiff > 0.7853981633974483D) {
                  if ((direction == 1) && ((prevLat > 0.7853981633974483D) || ((prevLat <= 0.7853981633974483D) && (fwdAzimuth.value <= radPerDeg)))) {
                    if (MathUtil.abs(prevLon) < 1.5707963267948966D) {
                      outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                    outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    if (!(MathUtil.abs(points[(pointIdx * 2 + 0)]) < 1.5707963267948966D)) {
                      break wrap;
                    }
                    outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = prevLat;
                    outCount++;
                    if (!debug) {
                      break wrap;
                    }
                  }
                  if ((direction == -1) && ((prevLat < -0.7853981633974483D) || ((prevLat >= -0.7853981633974483D) && (fwdAzimuth.value <= radPerDeg))))
                  {
                    if (MathUtil.abs(prevLon) < 1.5707963267948966D) {
                      outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                    outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                    outCount++;
                    outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                    outCount++;
                    if (MathUtil.abs(points[(pointIdx * 2 + 0)]) < 1.5707963267948966D) {
                      outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                  }
                }
              }
            }
            outline[(outCount * 2 + 0)] = points[(pointIdx * 2 + 0)];

            outline[(outCount * 2 + 1)] = points[(pointIdx * 2 + 1)];

            outCount++;
            pointIdx++;

            if (debug) {
              break;
            }
          }
          count = outCount;
          int shiftIdx = 0;
          while (shiftIdx < count) {
            // Adding shift back returns the ring, corners included, to true longitudes, which may
            // now lie outside [−π, π].
            outline[(shiftIdx * 2 + 0)] += shift;
            shiftIdx++;
            if (debug) {
              break;
            }
          }
          // traced = 1 sends the ring through projection and the side scan.
          traced = 1;
        }
        else
        {
          // When the geodesic to the destination leaves due north and the centre is within 1° of the
          // equator, the result is a fixed rectangle 2π − 2° wide, with latitudes at ±88°. For
          // example, centerLon = 1.0 gives −5.2657 to 0.9825. traced stays 0 on these exits, so
          // the projection and the side scan below are skipped and the side set here stands.
          if ((MathUtil.isZero(fwdAzimuth.value)) && (MathUtil.abs(centerLat) <= radPerDeg))
          {
            double margin = radPerDeg;

            count = 2;
            traced = 0;
            rectangle = 1;
            if (MathUtil.isZero(centerLon)) {
              outline[0] = (centerLon + margin);
              outline[1] = (-1.5707963267948966D + 2.0D * radPerDeg);
              outline[2] = (centerLon + 6.283185307179586D - margin);
              outline[3] = (1.5707963267948966D - 2.0D * radPerDeg);
              side = 2;
              if (!debug) {
                break build;
              }
            }
            if (centerLon > 0.0D)
            {
              outline[0] = (centerLon - 6.283185307179586D + margin);
              outline[1] = (-1.5707963267948966D + 2.0D * radPerDeg);
              outline[2] = (centerLon - margin);
              outline[3] = (1.5707963267948966D - 2.0D * radPerDeg);
              side = 3;
              if (!debug) {
                break build;
              }
            }
            outline[0] = (centerLon + margin);
            outline[1] = (-1.5707963267948966D + 2.0D * radPerDeg);
            outline[2] = (centerLon + 6.283185307179586D - margin);
            outline[3] = (1.5707963267948966D - 2.0D * radPerDeg);
            side = 3;
            if (!debug) {
              break build;
            }
          }
          // General tracing: from here the steps repeat the equator branch above, with the centre
          // at any latitude.
          traced = 1;

          // Uses the same 1° polar radius as the equator branch.
          PeMath.geodesicDistance(semiMajor, eSquared, 0.0D, 1.5707963267948966D, 0.0D, 1.5707963267948966D - radPerDeg, radiusHolder, null, null);

          double radius = radiusHolder.value;
          double shift = centerLon;

          double relLon1 = PeMath.delta(destLon - shift);
          double relLon2 = PeMath.delta(antiLon - shift);

          int arcSteps = (int)(180.0D / stepDeg + 0.05D);
          int bufSize = arcSteps + 10;

          // Buffers are sized as before: 730 pairs per arc, 1460 holders per edge and 2920 pairs
          // for the ring.
          double[] arc1 = new double[bufSize * 2];
          double[] arc2 = new double[bufSize * 2];
          DoubleHolder[] rightEdge = new DoubleHolder[bufSize * 2];
          DoubleHolder[] leftEdge = new DoubleHolder[bufSize * 2];
          int idx = 0;
          while (idx < bufSize * 2) {
            rightEdge[idx] = new DoubleHolder();
            leftEdge[idx] = new DoubleHolder();
            idx++;
            if (debug) {
              break;
            }
          }
          int outlineSize = bufSize * 4;
          double[] spare = new double[outlineSize * 2];
          outline = new double[outlineSize * 2];

          if ((arc1 == null) && (arc2 == null) && (rightEdge == null) && (leftEdge == null) && (spare == null) && (outline == null))
          {
            return null;
          }

          // Half circle around the destination, 721 points at the polar radius.
          int arcIdx1 = 0;
          while (arcIdx1 <= arcSteps) {
            azimuthHolder.value = (backAzimuth.value + 1.5707963267948966D + arcIdx1 * stepDeg * radPerDeg);

            PeMath.geodesicCoordinate(semiMajor, eSquared, relLon1, destLat, radiusHolder.value, azimuthHolder.value, lonOut, latOut);

            arc1[(arcIdx1 * 2 + 0)] = lonOut.value;
            arc1[(arcIdx1 * 2 + 1)] = latOut.value;
            arcIdx1++;
            if (debug) {
              break;
            }
          }

          int arcIdx2 = 0;
          while (arcIdx2 <= arcSteps) {
            azimuthHolder.value = (baseAzimuth + 1.5707963267948966D + arcIdx2 * stepDeg * radPerDeg);

            PeMath.geodesicCoordinate(semiMajor, eSquared, relLon2, antiLat, radiusHolder.value, azimuthHolder.value, lonOut, latOut);

            arc2[(arcIdx2 * 2 + 0)] = lonOut.value;
            arc2[(arcIdx2 * 2 + 1)] = latOut.value;
            arcIdx2++;
            if (debug) {
              break;
            }
          }

          int halfSteps = (int)(90.0D / stepDeg + 0.05D);
          int edgeLast = (halfSteps - 1) * 2;

          // First geodesic half, from antipode to centre, feeding leftEdge 0..358 and rightEdge
          // 718..360.
          double[] sampled = PeMath.sampleGeodesic(semiMajor, eSquared, relLon2, antiLat, 0.0D, centerLat, halfSteps + 1);

          int sampleIdx = 1;
          while (sampleIdx < halfSteps) {
            int leftIdx = sampleIdx - 1;

            int rightIdx = edgeLast - leftIdx;
            PeMath.geodesicDistance(semiMajor, eSquared, sampled[(sampleIdx * 2 + 0)], sampled[(sampleIdx * 2 + 1)], 0.0D, centerLat, null, azimuthHolder, null);

            PeMath.geodesicCoordinate(semiMajor, eSquared, sampled[(sampleIdx * 2 + 0)], sampled[(sampleIdx * 2 + 1)], radius, PeMath.delta(azimuthHolder.value - 1.5707963267948966D), leftEdge[(leftIdx * 2 + 0)], leftEdge[(leftIdx * 2 + 1)]);

            PeMath.geodesicCoordinate(semiMajor, eSquared, sampled[(sampleIdx * 2 + 0)], sampled[(sampleIdx * 2 + 1)], radius, PeMath.delta(azimuthHolder.value + 1.5707963267948966D), rightEdge[(rightIdx * 2 + 0)], rightEdge[(rightIdx * 2 + 1)]);
            sampleIdx++;
            if (debug) {
              break;
            }
          }

          int leftIdx = sampleIdx - 1;

          int rightIdx = edgeLast - leftIdx;
          PeMath.geodesicCoordinate(semiMajor, eSquared, 0.0D, centerLat, radius, PeMath.delta(fwdAzimuth.value - 1.5707963267948966D), leftEdge[(leftIdx * 2 + 0)], leftEdge[(leftIdx * 2 + 1)]);

          PeMath.geodesicCoordinate(semiMajor, eSquared, 0.0D, centerLat, radius, PeMath.delta(fwdAzimuth.value + 1.5707963267948966D), rightEdge[(rightIdx * 2 + 0)], rightEdge[(rightIdx * 2 + 1)]);

          // Second half, from centre to destination, filling edge slots 360..718 and 358..0.
          points = PeMath.sampleGeodesic(semiMajor, eSquared, 0.0D, centerLat, relLon1, destLat, halfSteps + 1);

          int sampleIdx2 = 1;
          while (sampleIdx2 < halfSteps) {
            int leftIdx2 = halfSteps - 1 + sampleIdx2;

            int rightIdx2 = edgeLast - leftIdx2;
            PeMath.geodesicDistance(semiMajor, eSquared, points[(sampleIdx2 * 2 + 0)], points[(sampleIdx2 * 2 + 1)], relLon1, destLat, null, azimuthHolder, null);

            PeMath.geodesicCoordinate(semiMajor, eSquared, points[(sampleIdx2 * 2 + 0)], points[(sampleIdx2 * 2 + 1)], radius, PeMath.delta(azimuthHolder.value - 1.5707963267948966D), leftEdge[(leftIdx2 * 2 + 0)], leftEdge[(leftIdx2 * 2 + 1)]);

            PeMath.geodesicCoordinate(semiMajor, eSquared, points[(sampleIdx2 * 2 + 0)], points[(sampleIdx2 * 2 + 1)], radius, PeMath.delta(azimuthHolder.value + 1.5707963267948966D), rightEdge[(rightIdx2 * 2 + 0)], rightEdge[(rightIdx2 * 2 + 1)]);
            sampleIdx2++;
            if (debug) {
              break;
            }
          }

          int pointCount = 0;
          // The ring is built in spare (outlineSize pairs); points holds only the 361 samples.
          points = spare;

          // The ring is assembled in the same order as above: antipode arc, left edge, destination
          // arc, right edge, then the closing point.
          int copyIdx1 = 0;
          while (copyIdx1 <= arcSteps) {
            points[(pointCount * 2 + 0)] = arc2[(copyIdx1 * 2 + 0)];

            points[(pointCount * 2 + 1)] = arc2[(copyIdx1 * 2 + 1)];

            pointCount++;
            copyIdx1++;
            if (debug) {
              break;
            }
          }
          int copyIdx2 = 0;
          while (copyIdx2 <= edgeLast) {
            points[(pointCount * 2 + 0)] = leftEdge[(copyIdx2 * 2 + 0)].value;

            points[(pointCount * 2 + 1)] = leftEdge[(copyIdx2 * 2 + 1)].value;

            pointCount++;
            copyIdx2++;
            if (debug) {
              break;
            }
          }
          int copyIdx3 = 0;
          while (copyIdx3 <= arcSteps) {
            points[(pointCount * 2 + 0)] = arc1[(copyIdx3 * 2 + 0)];

            points[(pointCount * 2 + 1)] = arc1[(copyIdx3 * 2 + 1)];

            pointCount++;
            copyIdx3++;
            if (debug) {
              break;
            }
          }
          int copyIdx4 = 0;
          while (copyIdx4 <= edgeLast) {
            points[(pointCount * 2 + 0)] = rightEdge[(copyIdx4 * 2 + 0)].value;

            points[(pointCount * 2 + 1)] = rightEdge[(copyIdx4 * 2 + 1)].value;

            pointCount++;
            copyIdx4++;
            if (debug) {
              break;
            }
          }
          points[(pointCount * 2 + 0)] = arc2[0];
          points[(pointCount * 2 + 1)] = arc2[1];

          pointCount++;

          int totalPoints = pointCount;

          outline[0] = points[0];
          outline[1] = points[1];

          // Insert pole and date-line corners where the outline wraps around
          int outCount = 1;
          int pointIdx = 1;
          // Corner insertion uses the same seam and pole routing as the equator branch.
          while (pointIdx < totalPoints) {
            double prevLon = points[((pointIdx - 1) * 2 + 0)];
            double prevLat = points[((pointIdx - 1) * 2 + 1)];
            double lonDiff = points[(pointIdx * 2 + 0)] - prevLon;
            wrap: {
              if ((MathUtil.abs(lonDiff) > 0.7853981633974483D) && (MathUtil.copySign(1.0D, points[(pointIdx * 2 + 0)]) != MathUtil.copySign(1.0D, prevLon)))
              {
                int direction = lonDiff > 0.0D ? 1 : -1;
                double absDiff = MathUtil.abs(lonDiff);
                if (absDiff > 4.71238898038469D) {
                  if ((direction == 1) && ((prevLat > 0.7853981633974483D) || ((prevLat <= 0.7853981633974483D) && (fwdAzimuth.value <= radPerDeg)))) {
                    if (MathUtil.abs(prevLon) < 3.141592653589793D) {
                      outline[(outCount * 2 + 0)] = -3.141592653589793D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                    outline[(outCount * 2 + 0)] = -3.141592653589793D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    outline[(outCount * 2 + 0)] = 3.141592653589793D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    if (!(MathUtil.abs(points[(pointIdx * 2 + 0)]) < 3.141592653589793D)) {
                      break wrap;
                    }
                    outline[(outCount * 2 + 0)] = 3.141592653589793D;
                    outline[(outCount * 2 + 1)] = prevLat;
                    outCount++;
                    if (!debug) {
                      break wrap;
                    }
                  }
                  if ((direction != -1) || (!(prevLat < -0.7853981633974483D)
                      && (!(prevLat >= -0.7853981633974483D) || !(fwdAzimuth.value <= radPerDeg)))) {
                    break wrap;
                  }
                  if (MathUtil.abs(prevLon) < 3.141592653589793D) {
                    outline[(outCount * 2 + 0)] = 3.141592653589793D;
                    outline[(outCount * 2 + 1)] = prevLat;
                    outCount++;
                  }
                  outline[(outCount * 2 + 0)] = 3.141592653589793D;
                  outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                  outCount++;
                  outline[(outCount * 2 + 0)] = -3.141592653589793D;
                  outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                  outCount++;
                  if (!(MathUtil.abs(points[(pointIdx * 2 + 0)]) < 3.141592653589793D)) {
                    break wrap;
                  }
                  outline[(outCount * 2 + 0)] = -3.141592653589793D;
                  outline[(outCount * 2 + 1)] = prevLat;
                  outCount++;
                  if (!debug) {
                    break wrap;
                  }
                }
                if (absDiff > 0.7853981633974483D) {
                  if ((direction == 1) && ((prevLat > 0.7853981633974483D) || ((prevLat <= 0.7853981633974483D) && (fwdAzimuth.value <= radPerDeg)))) {
                    if (MathUtil.abs(prevLon) < 1.5707963267948966D) {
                      outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                    outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = 1.5707963267948966D;
                    outCount++;
                    if (!(MathUtil.abs(points[(pointIdx * 2 + 0)]) < 1.5707963267948966D)) {
                      break wrap;
                    }
                    outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = prevLat;
                    outCount++;
                    if (!debug) {
                      break wrap;
                    }
                  }
                  if ((direction == -1) && ((prevLat < -0.7853981633974483D) || ((prevLat >= -0.7853981633974483D) && (fwdAzimuth.value <= radPerDeg))))
                  {
                    if (MathUtil.abs(prevLon) < 1.5707963267948966D) {
                      outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                    outline[(outCount * 2 + 0)] = 1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                    outCount++;
                    outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                    outline[(outCount * 2 + 1)] = -1.5707963267948966D;
                    outCount++;
                    if (MathUtil.abs(points[(pointIdx * 2 + 0)]) < 1.5707963267948966D) {
                      outline[(outCount * 2 + 0)] = -1.5707963267948966D;
                      outline[(outCount * 2 + 1)] = prevLat;
                      outCount++;
                    }
                  }
                }
              }
            }
            outline[(outCount * 2 + 0)] = points[(pointIdx * 2 + 0)];

            outline[(outCount * 2 + 1)] = points[(pointIdx * 2 + 1)];

            outCount++;
            pointIdx++;

            if (debug) {
              break;
            }
          }

          count = outCount;
          int shiftIdx = 0;
          // Shifts back to true longitudes, as in the equator branch.
          do {
            if (shiftIdx >= count) {
              break;
            }
            outline[(shiftIdx * 2 + 0)] += shift;
            shiftIdx++;
          } while (!debug);
        }
      }

      // Project the traced outline and drop points that fold back on it
      if (traced == 1) {
        // The geographic ring is copied into points, which are then read back as projected x/y;
        // outline keeps the geographic copy so pole points can still be recognised by latitude.
        int copyIdx = 0;
        while (copyIdx < count) {
          points[(copyIdx * 2 + 0)] = outline[(copyIdx * 2 + 0)];

          points[(copyIdx * 2 + 1)] = outline[(copyIdx * 2 + 1)];

          copyIdx++;
          if (debug) {
            break;
          }
        }

        // A temporary geographic CS built from the same a and flattening 1 − sqrt(1 − e²), so
        // projection uses the spheroid the ring was traced on.
        PeGeographicCS geogCs = new PeGeographicCS("tmp_geogcs", new PeDatum("tmp_datum", new PeSpheroid("tmp_spheroid", semiMajor, 1.0D - Math.sqrt(1.0D - eSquared))), PeFactory.primem(8901), PeFactory.unit(9101));

        int index = 0;
        while (index < 16) {
          peParams[index] = null;
          index++;

          if (debug) {
            break;
          }
        }
        // The projection receives the pole-shifted centre, the folded azimuth alpha, unit scale
        // and zero false easting and northing; the orientation test below measures against the
        // point (0, 0).
        peParams[10] = new PeParameters("Longitude_ofCenter", lonCenter);
        peParams[11] = new PeParameters("Latitude_ofCenter", latCenter);
        peParams[7] = new PeParameters("Azimuth", alpha);
        peParams[5] = new PeParameters("Scale_Factor", 1.0D);
        peParams[0] = new PeParameters("False_Easting", 0.0D);
        peParams[1] = new PeParameters("False_Northing", 0.0D);

        PeCSTransformations.geogToProj(new PeProjectedCS("tmp_projcs", geogCs, PeFactory.projection(43037), peParams, PeFactory.unit(9001)), count, points);

        // heading starts as the direction of the last projected segment, from point count−2 to
        // point count−1.
        double x1 = points[((count - 2) * 2 + 0)];
        double y1 = points[((count - 2) * 2 + 1)];
        double x2 = points[((count - 1) * 2 + 0)];
        double heading = Math.atan2(points[((count - 1) * 2 + 1)] - y1, x2 - x1);

        // orientation is 0 when (0, 0) lies to the left of that last segment and 1 otherwise; the
        // drop tests below flip their turn sign with it.
        int orientation = PeMath.delta(Math.atan2(0.0D - y1, 0.0D - x1) - heading) > 0.0D ? 0 : 1;
        double prevX = points[0];
        double prevY = points[1];
        int limit = count;
        index = 1;
        while (index < limit) {
          double x = points[(index * 2 + 0)];
          double y = points[(index * 2 + 1)];
          double dx = x - prevX;
          double dy = y - prevY;
          // distance and turn compare this segment with the previous heading; turn is wrapped by
          // PeMath.delta.
          distance.value = Math.sqrt(dx * dx + dy * dy);
          double segHeading = Math.atan2(dy, dx);
          double turn = PeMath.delta(segHeading - heading);
          // Zero-length segments between two pole points (latitude ±π/2) come from corners that
          // project to the same spot; these are kept and passed over.
          if ((MathUtil.isZero(distance.value)) && (MathUtil.isEqual(MathUtil.abs(outline[(index * 2 + 1)]), 1.5707963267948966D))
              && (MathUtil.isEqual(MathUtil.abs(outline[((index - 1) * 2 + 1)]), 1.5707963267948966D))) {
            prevX = x;
            prevY = y;
            index++;
            if (!debug) {
              continue;
            }
          }
          // A point is dropped when its segment is longer than the semi-major axis or turns more
          // than 90° away from the orientation side, unless it or the next point lies on a pole;
          // this test never drops the last two points. The index does not advance, so the point
          // shifted into its place is tested against the same previous point.
          if ((index < limit - 2) && ((distance.value > semiMajor) || ((turn < -1.5707963267948966D) && (orientation == 0))
              || ((turn > 1.5707963267948966D) && (orientation != 0)))
              && (!MathUtil.isEqual(MathUtil.abs(outline[(index * 2 + 1)]), 1.5707963267948966D))
              && (!MathUtil.isEqual(MathUtil.abs(outline[((index + 1) * 2 + 1)]), 1.5707963267948966D)))
          {
            int shiftIdx = index + 1;
            while (shiftIdx < limit) {
              outline[((shiftIdx - 1) * 2 + 0)] = outline[(shiftIdx * 2 + 0)];
              outline[((shiftIdx - 1) * 2 + 1)] = outline[(shiftIdx * 2 + 1)];
              points[((shiftIdx - 1) * 2 + 0)] = points[(shiftIdx * 2 + 0)];
              points[((shiftIdx - 1) * 2 + 1)] = points[(shiftIdx * 2 + 1)];
              shiftIdx++;

              if (debug) {
                break;
              }
            }
            limit--;
            if (!debug) {
              continue;
            }
          }
          // A turn of more than 90° toward the other side drops the previous point instead. After
          // the shift, index −= 2 and the heading is rebuilt from the two points before it, so the
          // current point is retested against the point two back.
          if ((index > 2) && (((turn > 1.5707963267948966D) && (orientation == 0)) || ((turn < -1.5707963267948966D) && (orientation != 0)))
              && (!MathUtil.isEqual(MathUtil.abs(outline[((index - 1) * 2 + 1)]), 1.5707963267948966D))
              && (!MathUtil.isEqual(MathUtil.abs(outline[((index - 2) * 2 + 1)]), 1.5707963267948966D)))
          {
            int shiftIdx = index;
            while (shiftIdx < limit) {
              outline[((shiftIdx - 1) * 2 + 0)] = outline[(shiftIdx * 2 + 0)];
              outline[((shiftIdx - 1) * 2 + 1)] = outline[(shiftIdx * 2 + 1)];
              points[((shiftIdx - 1) * 2 + 0)] = points[(shiftIdx * 2 + 0)];
              points[((shiftIdx - 1) * 2 + 1)] = points[(shiftIdx * 2 + 1)];
              shiftIdx++;

              if (debug) {
                break;
              }
            }
            limit--;
            index -= 2;

            double px = points[((index - 1) * 2 + 0)];
            double py = points[((index - 1) * 2 + 1)];
            x = points[(index * 2 + 0)];
            y = points[(index * 2 + 1)];
            heading = Math.atan2(y - py, x - px);

            prevX = x;
            prevY = y;
            index++;
            if (!debug) {
              continue;
            }
          }
          prevX = x;
          prevY = y;
          heading = segHeading;
          index++;
          if (debug) {
            break;
          }
        }

        // limit counts the surviving points and becomes the ring size.
        count = limit;
      }

      if (traced == 1) {
        // The last point is overwritten with the first, so the ring closes exactly even when its
        // final point was removed.
        outline[((count - 1) * 2 + 0)] = outline[0];
        outline[((count - 1) * 2 + 1)] = outline[1];
      }

      // Side flags: 1 for negative longitudes, 2 for positive, 3 for both
      if (traced == 1) {
        int hasPositive = 0;
        int hasNegative = 0;
        int scanIdx = 0;
        // The scan stops as soon as both signs have been seen; a longitude of exactly 0 counts as
        // neither.
        while ((scanIdx < count) && ((hasPositive == 0) || (hasNegative == 0))) {
          double lon = outline[(scanIdx * 2 + 0)];
          classify: {
            if (lon > 0.0D) {
              hasPositive = 1;
              if (!debug) {
                break classify;
              }
            }
            if (lon < 0.0D) {
              hasNegative = 1;
            }
          }
          scanIdx++;
          if (debug) {
            break;
          }
        }

        decide: {
          if ((hasPositive != 0) && (hasNegative != 0)) {
            side = 3;
            if (!debug) {
              break decide;
            }
          }
          // Only positive longitudes gives 2; otherwise the flag is 1, which also covers a ring
          // with no non-zero longitude.
          if (hasPositive != 0) {
            side = 2;
            if (debug) {
              side = 1;
            }
          }
          else {
            side = 1;
          }
        }
      }
      // Builds one PeHorizon with numPoints 1; coord receives the first count pairs of outline, so
      // a rectangle exit yields 4 values and a traced ring 2·count.
      PeHorizon[] horizons = new PeHorizon[1];
      horizons[0] = new PeHorizon();
      if (horizons != null)
      {
        horizons[0].numPoints = 1;
        horizons[0].kind = traced;
        horizons[0].inclusive = rectangle;
        horizons[0].replicate = side;
        horizons[0].size = count;
        horizons[0].coord = new double[2 * horizons[0].size];
        if (horizons[0].coord != null) {
          int copyIdx = 0;
          do {
            if (copyIdx >= count) {
              return horizons;
            }
            horizons[0].coord[(copyIdx * 2 + 0)] = outline[(copyIdx * 2 + 0)];

            horizons[0].coord[(copyIdx * 2 + 1)] = outline[(copyIdx * 2 + 1)];

            copyIdx++;
          } while (!debug);
        }
        horizons = null;
      }

      return horizons;
    }
  }

  /**
   * Delegates outline construction to HorizonBoundaries and then converts the outline with
   * ProjectedTransforms; its six-coordinate overload returns null.
   */
  class DirectHorizonSolver implements Horizon
  {
    DirectHorizonSolver() {}


    public PeHorizon[] computeHorizons(double x0, double y0, double x1, double y1, double x2, double y2) throws PeProjectionException
    {
      return null;
    }


    public PeHorizon[] computeHorizons(double[] spheroid, double[] projParams)
      throws PeProjectionException
    {
      // Writes 0 into slot 15 of the caller's projParams before building, so the caller sees that
      // change after the call.
      projParams[15] = 0.0D;
      PeHorizon[] horizons = HorizonBoundaries.buildHorizon(spheroid, projParams);
      // transformPoints is handed horizons[0].coord with its size, and the array is returned as it
      // stands after that call.
      if (horizons != null) {
        ProjectedTransforms.transformPoints(spheroid, projParams, horizons[0].size, horizons[0].coord, null, null);
      }

      return horizons;
    }
  }

  /**
   * Computes the same Hotine constants as the tracer, plus the scale factor, sines and cosines and
   * an inverse series, as one flat table.
   */
  class ProjectionParamsCalculator implements ProjectionParamsSource
  {
    ProjectionParamsCalculator() {}


    /**
     * Returns intValues {2, 29} giving the table sizes, and doubleValues with scalar constants in
     * slots 0–10 and 18 series coefficients in slots 11–28.
     */
    public ProjectionParams computeParams(double[] spheroid, double[] projParams)
    {
      boolean debug = PeObject.debug;
      ProjectionParams result = new ProjectionParams();

      // epsilon of 2e-7 rad is the pole offset, matching the tracer's 1.5707961267948967.
      double epsilon = 2.0E-7D;

      double semiMajor = spheroid[0];
      double eSquared = spheroid[1];
      // The scale factor comes from slot 5; the tracer does not read this slot and projects with
      // 1.0.
      double scaleFactor = projParams[5];
      double latCenter = projParams[11];
      double lonCenter = projParams[10];
      double azimuth = projParams[7];

      int sizeCount = 2;
      int valueCount = 29;
      result.intValues = new int[sizeCount];
      result.doubleValues = new double[valueCount];
      result.intValues[0] = sizeCount;
      result.intValues[1] = valueCount;
      // A centre on a pole is moved just off it and the azimuth becomes a longitude
      if (MathUtil.isEqual(MathUtil.abs(latCenter), 1.5707963267948966D)) {
        latCenter = MathUtil.copySign(1.5707963267948966D - epsilon, latCenter);

        lonCenter = latCenter > 0.0D ? PeMath.delta(azimuth + 3.141592653589793D) : PeMath.delta(azimuth);

        azimuth = latCenter > 0.0D ? 0.0D : 3.141592653589793D;
      }
      double alpha = PeMath.delta(azimuth);
      normalize: {
        if (MathUtil.isEqual(MathUtil.abs(alpha), 1.5707963267948966D)) {
          alpha = 1.5707963267948966D;
          if (!debug) {
            break normalize;
          }
        }
        if (MathUtil.abs(alpha) > 1.5707963267948966D) {
          alpha -= MathUtil.copySign(3.141592653589793D, alpha);
        }
      }

      double cosLat = Math.cos(latCenter);
      double sinLat = Math.sin(latCenter);
      // cosAlpha is set to exactly 0 when alpha is ±π/2, which is the case the isZero test below
      // separates out.
      double cosAlpha = MathUtil.abs(alpha) == 1.5707963267948966D ? 0.0D : Math.cos(alpha);
      double sinAlpha = Math.sin(alpha);

      double hotineB = Math.sqrt(1.0D + eSquared * cosLat * cosLat * cosLat * cosLat / (1.0D - eSquared));
      double hotineA = hotineB * semiMajor * Math.sqrt(1.0D - eSquared) / (1.0D - eSquared * sinLat * sinLat);
      // Series coefficients are kept from index 11 of the values
      double[] series = new double[result.doubleValues.length - 11];
      // The series slots are copied out, filled by fillInverseSeries from e² and copied back, so
      // slots 11–28 hold the coefficients; the first copy only moves the table's initial zeros.
      System.arraycopy(result.doubleValues, 11, series, 0, result.doubleValues.length - 11);

      SeriesCoefficients.fillInverseSeries(eSquared, series, 0);

      System.arraycopy(series, 0, result.doubleValues, 11, series.length);

      // Unlike the tracer, the latitude inside logT0 comes from
      // SeriesCoefficients.toAuxiliaryLatitude, using the series just filled.
      double logT0 = hotineB * (latCenter == 0.0D ? 0.0D : Math.log(Math.tan(0.7853981633974483D + SeriesCoefficients.toAuxiliaryLatitude(eSquared, latCenter, series) / 2.0D)));

      double dRatio = hotineA / (semiMajor * cosLat / PeMath.w(eSquared, latCenter));
      double dClamped = dRatio < 1.0D ? 1.0D : dRatio;
      double eOffset = Math.log(dClamped + Math.sqrt(dClamped * dClamped - 1.0D)) * MathUtil.copySign(1.0D, latCenter) - logT0;

      // scaledA = A·k/B, so on a sphere with k = 1 (A = a, B = 1) it is simply a; invScaledA is
      // its reciprocal, e.g. a = 6378137 gives ≈ 1.5678e-7.
      double scaledA = hotineA * scaleFactor / hotineB;
      double invScaledA = 1.0D / scaledA;

      // gamma0 is computed as in the tracer; its half, sine and cosine are also stored, with the
      // cosine exactly 0 at ±π/2.
      double gamma0 = Math.asin(sinAlpha / dClamped);
      double halfGamma0 = gamma0 / 2.0D;
      double cosGamma0 = MathUtil.abs(gamma0) == 1.5707963267948966D ? 0.0D : Math.cos(gamma0);
      double sinGamma0 = Math.sin(gamma0);

      double sinTerm = PeMath.sinh(logT0 + eOffset) * Math.tan(gamma0);
      double lonOrigin = PeMath.delta(lonCenter - Math.asin(MathUtil.abs(sinTerm) > 1.0D ? sinTerm < 0.0D ? -1.0D : 1.0D : sinTerm) / hotineB);

      double uCenter;
      double angle;
      // When cosAlpha is zero, uCenter is A·k times the wrapped centre-minus-origin longitude
      // instead of the atan2 form.
      if (MathUtil.isZero(cosAlpha)) {
        uCenter = hotineA * scaleFactor * PeMath.delta(lonCenter - lonOrigin);

        if (debug) {
          angle = hotineB * PeMath.delta(lonCenter - lonOrigin);
          uCenter = scaledA * Math.atan2(cosGamma0 * PeMath.sinh(logT0 + eOffset) + sinGamma0 * Math.sin(angle), Math.cos(angle));
        }

      }
      else
      {
        // Otherwise uCenter = (A·k/B)·atan2(cosγ0·sinh(logT0 + E) + sinγ0·sin(B·Δλ), cos(B·Δλ)),
        // where Δλ is the wrapped centre-minus-origin longitude.
        angle = hotineB * PeMath.delta(lonCenter - lonOrigin);
        uCenter = scaledA * Math.atan2(cosGamma0 * PeMath.sinh(logT0 + eOffset) + sinGamma0 * Math.sin(angle), Math.cos(angle));
      }

      // Slots 0–10 take the scalar constants in this order; slots 11–28 already hold the series,
      // so these writes must stay below index 11.
      result.doubleValues[0] = hotineB;
      result.doubleValues[1] = eOffset;
      result.doubleValues[2] = lonOrigin;
      result.doubleValues[3] = sinGamma0;
      result.doubleValues[4] = cosGamma0;
      result.doubleValues[5] = sinAlpha;
      result.doubleValues[6] = cosAlpha;
      result.doubleValues[7] = uCenter;
      result.doubleValues[8] = halfGamma0;
      result.doubleValues[9] = scaledA;
      result.doubleValues[10] = invScaledA;

      return result;
    }
  }
}
