/*
 * Implements a forward and an inverse azimuthal equal-area mapping on a sphere or an ellipsoid, a
 * builder that precomputes the constants both mappings can reuse, and two horizon builders for the
 * same projection. Each transform reads the semi-major axis and eccentricity term from
 * ellipsoid[0..1] and the central longitude and origin latitude from projection[2] and
 * projection[6]. It then either unpacks a precomputed params array or derives the same constants
 * itself. Finally it converts interleaved coordinate pairs in place. The params layout written by
 * ProjectionParamsBuilder is the one both transforms read back. PolarCircleHorizons runs the
 * forward transform over its own horizon ring so that the ring comes back in projected units.
 */
package com.esri.sde.sdk.pe;

/**
 * The inner classes are non-static, so each factory method creates a short-lived outer instance
 * only to qualify the inner constructor; no state is shared between the returned objects.
 */
final class ProjectionFactory
{
  static CoordinateTransform createInverseTransform()
  {
    ProjectionFactory factory = new ProjectionFactory();
    return factory.new InverseGeodesicTransform();
  }

  static CoordinateTransform createForwardTransform()
  {
    ProjectionFactory factory = new ProjectionFactory();
    return factory.new ForwardGeodesicTransform();
  }

  static ProjectionParamsSource createParamsBuilder()
  {
    ProjectionFactory factory = new ProjectionFactory();
    return factory.new ProjectionParamsBuilder();
  }

  static Horizon createEdgeHorizons()
  {
    ProjectionFactory factory = new ProjectionFactory();
    return factory.new PolarEdgeHorizons();
  }

  static Horizon createCircleHorizons()
  {
    ProjectionFactory factory = new ProjectionFactory();
    return factory.new PolarCircleHorizons();
  }

  //***********************************************************************//

  class ForwardGeodesicTransform implements CoordinateTransform
  {
    /**
     * Converts numCoord pairs in place, reading longitude at coord[2p] and latitude at
     * coord[2p+1], and returns the count converted; coord must hold at least 2*numCoord values,
     * and mapID is not read.
     */
    public int transform(double[] ellipsoid, double[] projection,
                         int numCoord, double[] coord,
                         int[] mapID, double[] params)
    {
      final boolean debug = PeObject.debug;
      int returnVal = 0;
      // Eighteen slots match the series tail that ProjectionParamsBuilder stores after its first
      // eight values (26 - 8 = 18).
      double[] auxParams = new double[18];
      double  sinInLat = 0, cosInLat = 0;
      double  rhoInLat = 0;
      double  sInL = 0, cInL = 0;
      double  m1 = 0, m6 = 0, m7 = 0;
      double[] esi = null;

      final double a    = ellipsoid[0];
      final double es   = ellipsoid[1];
      final double lon0 = projection[2];
      final double lat0 = projection[6];

    // Check if parameters were sent in.
    // If so, the parameters contained within will be used in creating the projection.
    //
    skip_aux_computation:
      {
        // A params array is expected in the ProjectionParamsBuilder layout: for a sphere [2a, cos
        // lat0, sin lat0], for an ellipsoid slots 1, 2, 4, 5 and 6 hold 2rP, rP*rP/a, the origin
        // cosine and sine, and the scale ratio.
        if (null != params)
        {
          if (MathUtil.isSpherical(es))
          {
            m1   = params[0];
            cInL = params[1];
            sInL = params[2];
            if (!debug)
              break skip_aux_computation;
          }
          m6       = params[1];
          m7       = params[2];
          cosInLat = params[4];
          sinInLat = params[5];
          rhoInLat = params[6];

          // Everything past the eighth value is taken as the latitude series, so its length
          // follows params.length rather than the fixed 18 used when computing locally.
          esi = new double[params.length - 8];
          System.arraycopy(params, 8, esi, 0, params.length - 8);
        }
        else
        {
        // Sphere
          if (MathUtil.isSpherical(es))
          {
            // At either pole the sphere needs only the radius scale m1; the origin sine and cosine
            // stay zero because the polar branches never read them.
            if (MathUtil.isEqual(MathUtil.abs(lat0), Math.PI/2))
            {
              m1 = 2.0 * a;
              if (!debug)
                break skip_aux_computation;
            }
            // On the equator the equatorial branch uses the point's own sine and cosine, so no
            // origin terms are needed.
            if (MathUtil.isZero(lat0))
              break skip_aux_computation;

            cInL = Math.cos(lat0);
            sInL = Math.sin(lat0);
            if (!debug)
              break skip_aux_computation;
          }
          // auth_r supplies the radius rP that replaces a in the ellipsoidal formulas, with the
          // auxiliary latitude series filled here in mode 1.
          final double auth_r = PeMath.auth_r(a, es);
          esi = auxParams;
          SeriesCoefficients.fillForwardSeries (es, esi, 1);

          if (MathUtil.isEqual(MathUtil.abs(lat0), Math.PI/2))
          {
            m6 = 2.0 * auth_r;
            if (!debug)
              break skip_aux_computation;
          }
          // m7 = rP*rP/a is the northing scale; the easting uses a directly, so the two axes are
          // scaled differently.
          m7 = auth_r/a * auth_r;

          // For a non-zero, non-polar origin the origin latitude is moved onto the auxiliary
          // latitude, and rhoInLat corrects scale at the origin; at the equator these stay zero
          // because the equatorial branch does not use them.
          if (!MathUtil.isZero(lat0))
          {
          // Convert the latitude to a geographic/authagonic latitude.
            final double phi = SeriesCoefficients.toGeodeticLatitude(es, lat0, esi);

          // Get sines and cosines of the latitude of origin.
            cosInLat = Math.cos(phi);
            sinInLat = Math.sin(phi);

          // Scale correction ratio for the latitude of origin.
            rhoInLat = Math.cos(lat0) / PeMath.w(es, lat0) / cosInLat;
          }
        }
      }

    // Initialize for processing.
      int       p = 0;
      double[]  cP = coord;

      // Each pass writes the result over its own input pair, so the same array cannot be reused as
      // input afterwards.
      while (p < numCoord)
      {
      // Get the latitude and longitude in radians.
        final double inLat = cP[(p<<1) + 1];
        // The longitude is taken relative to lon0 and passed through PeMath.delta before use; the
        // inverse adds lon0 back through the same call.
        final double inLon = PeMath.delta(cP[(p<<1)] - lon0);
        double outX, outY;

      compute:
        {
      // Sphere. -------------------------------------------------------------------------
          if (MathUtil.isSpherical(es))
          {
      //  Polar cases. -------------------------------------------------------------------
            if (MathUtil.isEqual(lat0, Math.PI/2))
            {
              // North polar case: at inLat = pi/2 the radius is 0 (the origin), and at inLat =
              // -pi/2 it is m1*sin(pi/2) = 2a; y is negated so longitude zero points down the map.
              final double rho = m1 * Math.sin(Math.PI/4 - inLat/2.0);
              outX = rho * Math.sin(inLon);
              outY = - rho * Math.cos(inLon);
              if (!debug)
                break compute;
            }
            if (MathUtil.isEqual(lat0, -Math.PI/2))
            {
              // South polar mirror uses cosine and a positive y, so inLat = -pi/2 maps to the
              // origin.
              final double rho = m1 * Math.cos(Math.PI/4 - inLat/2.0);
              outX = rho * Math.sin(inLon);
              outY = rho * Math.cos(inLon);
              if (!debug)
                break compute;
            }
      //  Equatorial ---------------------------------------------------------------------
            if (MathUtil.isZero(lat0))
            {
              final double cosLat = Math.cos(inLat);
              final double sinLat = Math.sin(inLat);
              // denom reaches zero only at the antipode of the center, e.g. lat0 = 0, inLat = 0,
              // inLon = pi gives 1 + 1*(-1) = 0, and that point has no single image.
              final double denom = 1.0 + cosLat * Math.cos(inLon);
              if (!MathUtil.isZero(denom))
              {
                final double k = Math.sqrt(2.0/denom);
                outX = a * k * cosLat * Math.sin(inLon);
                outY = a * k * sinLat;
                if (!debug)
                  break compute;
              }
              // The antipodal point is reported as a NaN pair but still counted in returnVal.
              outX = Double.NaN;
              outY = Double.NaN;
              if (!debug)
                break compute;
            }
      //  All other latitudes. -----------------------------------------------------------
            final double cosLat = Math.cos(inLat);
            final double sinLat = Math.sin(inLat);
            final double cosLon = Math.cos(inLon);
            // General oblique case: denom is 1 plus the cosine of the angular distance from the
            // origin, built from the origin sine and cosine prepared above.
            final double denom = 1.0 + sInL * sinLat + cInL * cosLat * cosLon;
            if (!MathUtil.isZero(denom))
            {
              final double k = Math.sqrt(2.0/denom);
              outX = a * k * cosLat * Math.sin(inLon);
              outY = a * k * (cInL * sinLat - sInL * cosLat * cosLon);
              if (!debug)
                break compute;
            }
            outX = Double.NaN;
            outY = Double.NaN;
            if (!debug)
              break compute;
          }
      // Ellipse. ------------------------------------------------------------------------
        // Convert the latitude to a geographic/authagonic latitude.
          final double inLatP = SeriesCoefficients.toGeodeticLatitude (es, inLat, esi);

      //  Polar cases. ------------------------------------------------------------------
          if (MathUtil.isEqual(lat0, Math.PI/2))
          {
            // On the ellipsoid the polar radius uses m6 = 2rP and the auxiliary latitude inLatP in
            // place of the geographic latitude.
            final double rho = m6 * Math.sin(Math.PI/4 - inLatP/2.0);
            outX = rho * Math.sin(inLon);
            outY = - rho * Math.cos(inLon);
            if (!debug)
              break compute;
          }
          if (MathUtil.isEqual(lat0, -Math.PI/2))
          {
            final double rho = m6 * Math.cos(Math.PI/4 - inLatP/2.0);
            outX = rho * Math.sin(inLon);
            outY = rho * Math.cos(inLon);
            if (!debug)
              break compute;
          }
      //  Equatorial ---------------------------------------------------------------------
          if (MathUtil.isZero(lat0))
          {
            final double sinInLatP = Math.sin(inLatP);
            final double cosInLatP = Math.cos(inLatP);
            final double denom = 1.0 + cosInLatP * Math.cos(inLon);
            if (!MathUtil.isZero(denom))
            {
              final double k = Math.sqrt(2.0/denom);
              outX = a * k * cosInLatP * Math.sin(inLon);
              // The northing uses m7 instead of a, giving the unequal axis scales of the
              // ellipsoidal equatorial case.
              outY = m7 * k * sinInLatP;
              if (!debug)
                break compute;
            }
            outX = Double.NaN;
            outY = Double.NaN;
            if (!debug)
              break compute;
          }
      //  All other latitudes. -----------------------------------------------------------
          final double sinInLatP = Math.sin(inLatP);
          final double cosInLatP = Math.cos(inLatP);
          final double cosLon = Math.cos(inLon);
          // The origin terms here are the auxiliary latitude's sine and cosine, so both points are
          // compared on the same auxiliary sphere.
          final double denom = 1.0 + sinInLat * sinInLatP + cosInLat * cosInLatP * cosLon;
          if (!MathUtil.isZero(denom))
          {
            final double k = Math.sqrt(2.0/denom);
            // rhoInLat multiplies the easting and divides the northing, which keeps the scale at
            // the origin equal on both axes.
            outX = a * rhoInLat * k * cosInLatP * Math.sin(inLon);
            outY = m7 / rhoInLat * k * (cosInLat * sinInLatP - sinInLat * cosInLatP * cosLon);
            if (debug)
            {
              outX = Double.NaN;
              outY = Double.NaN;
            }
          }
          else
          {
            outX = Double.NaN;
            outY = Double.NaN;
          }
        }
        // x replaces the longitude slot and y the latitude slot of the same pair.
        cP[(p<<1)]     = outX;
        cP[(p<<1) + 1] = outY;
        returnVal++;
        p++;
        if (debug)
          break;
      }
      return returnVal;
    }
  }

  //***********************************************************************//

  class InverseGeodesicTransform implements CoordinateTransform
  {
    /**
     * Inverse of the forward transform: reads easting at coord[2p] and northing at coord[2p+1] and
     * overwrites them with longitude and latitude in radians, returning the count processed.
     */
    public int transform(double[] ellipsoid, double[] projection,
                         int numCoord, double[] coord,
                         int[] mapID, double[] params)
    {
      final boolean debug = PeObject.debug;
      int   returnVal = 0;
      double[] auxParams = new double[18];
      double  cosInLat = 0;
      double  sinInLat = 0;
      double rP = 0, rhoInLat = 0;

      final double  a = ellipsoid[0];
      final double es = ellipsoid[1];
      final double lon0 = projection[2];
      final double lat0 = projection[6];

      double  m1 = 0, m2 = 0, m3 = 0, m4 = 0;
      double[] esi = null;

    // Check if parameters were sent in.
    // If so, the parameters contained within will be used in creating the projection.
    //
    skip_aux_computation:
      {
        // For an ellipsoid the inverse reads rP, 2rP and a/rP from slots 0, 1 and 3, and takes
        // rhoInLat from slot 7, the value already multiplied by a/rP.
        if (null != params)
        {
          if (MathUtil.isSpherical(es))
          {
            m1 = params [0];
            m2 = params [1];
            m3 = params [2];
            if (!debug)
              break skip_aux_computation;
          }
          rP       = params[0];
          m3       = params[1];
          m4       = params[3];
          cosInLat = params[4];
          sinInLat = params[5];
          rhoInLat = params[7];

          esi = new double[params.length - 8];
          System.arraycopy(params, 8, esi, 0, params.length - 8);
        }

    //=======================================================
    // Compute the parameters for the projection.
        else
        {
      // Sphere -----------------------------------------------------------------------------------
          if (MathUtil.isSpherical(es))
          {
            // The sphere always uses m1 = 2a; origin sine and cosine are kept only for the oblique
            // case.
            m1 = 2.0 * a;
            if (MathUtil.isEqual(MathUtil.abs(lat0), Math.PI/2) || MathUtil.isZero(lat0))
              break skip_aux_computation;

            cosInLat = Math.cos(lat0); sinInLat = Math.sin(lat0);
            if (!debug)
              break skip_aux_computation;
          }
          rP = PeMath.auth_r (a, es);
          esi = auxParams;
          // The series is filled in mode 3 here, against mode 1 in the forward transform, and is
          // used to turn auxiliary latitudes back into output latitudes.
          SeriesCoefficients.fillForwardSeries (es, esi, 3);

          // At the poles only rP is needed; m3 = 2rP and m4 = a/rP serve the equatorial and
          // oblique cases.
          if (!MathUtil.isEqual(MathUtil.abs(lat0), Math.PI/2))
          {
            m3 = 2.0 * rP;
            m4 = a/rP;

            // Like the forward scale ratio, but multiplied by m4, matching slot 7 of the params
            // layout.
            if (!MathUtil.isZero(lat0))
            {
            // Convert the latitude to a geographic/authagonic latitude.
              final double phi = SeriesCoefficients.toGeodeticLatitude (es, lat0, esi);

            // Get sines and cosines of the latitude of origin.
              cosInLat = Math.cos (phi);
              sinInLat = Math.sin (phi);

            // Scale correction ratio for the latitude of origin.
              rhoInLat = Math.cos(lat0) / PeMath.w (es, lat0) / cosInLat * m4;
            }
          }
        }
      }
  //=======================================================
    // Initialize for processing.
      int  p = 0;
      double[] cP = coord;

      // Each pair is read whole before either slot is overwritten.
      while (p < numCoord)
      {
        final double inE = cP[(p<<1)];
        final double inN = cP[(p<<1) + 1];
        double inLat, dLon;

      compute:
        {
          if (MathUtil.isSpherical(es))
          {
            // A point at the map origin maps straight back to (lon0, lat0), avoiding the division
            // by rho below.
            final double rho = VectorMath.hypot (inE, inN);
            if (MathUtil.isZero(rho))
            {
              inLat = lat0;
              dLon = 0.0;
              if (!debug)
                break compute;
            }
            double denomInv = rho/m1;
            // The clamp keeps asin defined for points slightly outside the mapped disc; at rho =
            // m1 = 2a, phi = 2*asin(1) = pi, the antipode of the center.
            if (denomInv > 1.0)
            {
              denomInv = 1.0;
            }
            final double phi = 2.0 * Math.asin (denomInv);

          // Polar cases. -----------------------------------------------------------------------
            if (MathUtil.isEqual(lat0, Math.PI/2))
            {
              // North polar: with phi = pi the latitude is asin(-1) = -pi/2, and atan2(x, -y)
              // undoes the negated y of the forward map.
              inLat = Math.asin (Math.cos(phi));
              dLon = Math.atan2 (inE, -inN);
              if (!debug)
                break compute;
            }
            if (MathUtil.isEqual(lat0, -Math.PI/2))
            {
              inLat = Math.asin (-Math.cos(phi));
              dLon = Math.atan2 (inE, inN);
              if (!debug)
                break compute;
            }
        //  Equatorial cases. ------------------------------------------------------------------
            if (MathUtil.isZero(lat0))
            {
              final double sinm = Math.sin (phi);
              // Equatorial: the angular distance phi splits into latitude through inN/rho and
              // longitude through the cosine term.
              inLat = Math.asin (inN * sinm/rho);
              dLon = Math.atan2 (inE * sinm, rho * Math.cos (phi));
              if (!debug)
                break compute;
            }
          //  All other latitudes. -------------------------------------------------------------
            final double sinm = Math.sin (phi);
            final double cosm = Math.cos (phi);
            final double sinP = Math.sin (lat0);
            final double cosP = Math.cos (lat0);

            // General oblique inverse, recomputing the origin sine and cosine from lat0 directly.
            inLat = Math.asin (cosm * sinP + inN * sinm * cosP / rho);
            dLon = Math.atan2 (inE * sinm, rho * cosP * cosm - inN * sinP * sinm);
            if (!debug)
              break compute;
          }

          final double rho = VectorMath.hypot (inE, inN);
          if (MathUtil.isZero(rho))
          {
            inLat = lat0;
            dLon = 0.0;
            if (!debug)
              break compute;
          }
          // Polar cases. -----------------------------------------------------------------------
          if (MathUtil.isEqual(lat0, Math.PI/2))
          {
            // The polar radius is squared and halved, then capped at 2 so that 1 - arg stays at or
            // above -1; e.g. rho = 2rP gives arg = 2 and asin(-1) = -pi/2.
            final double ratio = rho/rP;
            double arg = 0.5 * ratio * ratio;
            if (arg > 2.0)
            {
              arg = 2.0;
            }
            // The auxiliary latitude from asin is mapped back through the esi series to the output
            // latitude.
            inLat = SeriesCoefficients.toConformalLatitude (es, Math.asin (1.0 - arg), esi);
            dLon = Math.atan2 (inE, -inN);
            if (!debug)
              break compute;
          }
          if (MathUtil.isEqual(lat0, -Math.PI/2))
          {
            final double ratio = rho/rP;
            double arg = 0.5 * ratio * ratio;
            if (arg > 2.0)
            {
              arg = 2.0;
            }
            inLat = SeriesCoefficients.toConformalLatitude (es, -Math.asin (1.0 - arg), esi);
            dLon = Math.atan2 (inE, inN);
            if (!debug)
              break compute;
          }
        //  Equatorial cases. ------------------------------------------------------------------
          if (MathUtil.isZero(lat0))
          {
            // Easting is shrunk and northing stretched by m4 = a/rP, undoing the unequal axis
            // scales of the forward equatorial case before the sphere formula is applied.
            final double rhoP = VectorMath.hypot (inE/m4, m4*inN);
            double denomInv = rhoP/m3;
            if (denomInv > 1.0)
            {
              denomInv = 1.0;
            }
            final double phi = 2.0 * Math.asin (denomInv);
            final double sinm = Math.sin (phi);
            final double cosm = Math.cos (phi);

            inLat = SeriesCoefficients.toConformalLatitude (es, Math.asin (m4 * inN * sinm/rhoP), esi);
            dLon = Math.atan2 (inE * sinm, m4 * rhoP * cosm);
            if (!debug)
              break compute;
          }
          //  All other latitudes. -------------------------------------------------------------
          final double rhoP = VectorMath.hypot (inE/rhoInLat, rhoInLat*inN);
          double denomInv = rhoP/m3;
          if (denomInv > 1.0)
          {
            denomInv = 1.0;
          }
          final double phi = 2.0 * Math.asin (denomInv);
          final double sinm = Math.sin (phi);
          final double cosm = Math.cos (phi);

          inLat = SeriesCoefficients.toConformalLatitude( es, Math.asin (cosm * sinInLat + rhoInLat * inN * sinm * cosInLat / rhoP), esi );
          dLon = Math.atan2 (inE * sinm,
                             rhoInLat * (rhoP * cosm * cosInLat - rhoInLat * inN * sinm * sinInLat));
        }
        // Latitude goes into the odd slot and the rebuilt longitude into the even slot, restoring
        // the input layout of the forward transform.
        cP[(p<<1) + 1] = inLat;
        cP[(p<<1)]     = PeMath.delta (dLon + lon0);
        returnVal++;
        p++;
        if (debug)
          break;
      }
      return returnVal;
    }
  }

  //***********************************************************************//

  class ProjectionParamsBuilder implements ProjectionParamsSource
  {
    /**
     * Packs the constants that both transforms can take as params: two sizes in intValues and the
     * values in doubleValues.
     */
    public ProjectionParams computeParams(double[] ellipsoid, double[] projection)
    {
      final boolean debug = PeObject.debug;
      ProjectionParams auxParams = new ProjectionParams();

      final double a    = ellipsoid[0];
      final double es   = ellipsoid[1];
      final double lat0 = projection[6];

      final int numSizes  = 2;
      // A sphere needs only three values; an ellipsoid needs 26, eight constants followed by an
      // 18-value latitude series.
      final int numValues = MathUtil.isSpherical(es) ? 3 : 26;

      auxParams.intValues  = new int[numSizes];
      auxParams.doubleValues = new double[numValues];
      // intValues records its own length (2) and the length of doubleValues.
      auxParams.intValues[0] = numSizes;
      auxParams.intValues[1] = numValues;

      if (MathUtil.isSpherical(es))
      {
        final double m1   = 2.0 * a;
        final double cosP = Math.cos(lat0);
        final double sinP = Math.sin(lat0);
        auxParams.doubleValues[0] = m1;
        auxParams.doubleValues[1] = cosP;
        auxParams.doubleValues[2] = sinP;
        if (!debug)
        {
          return auxParams;
        }
      }

    // The series coefficients follow the first eight values.
      double[] esi = new double[auxParams.doubleValues.length - 8];
      // The series tail of 26 - 8 = 18 slots is filled in mode 0 and copied back into doubleValues
      // starting at index 8.
      System.arraycopy(auxParams.doubleValues, 8, esi, 0, auxParams.doubleValues.length - 8);
      SeriesCoefficients.fillForwardSeries(es, esi, 0);
      System.arraycopy(esi, 0, auxParams.doubleValues, 8, esi.length);

      // The constants match those the transforms compute locally: m3 = 2rP, rP2a = rP*rP/a and m4
      // = a/rP.
      final double rP   = PeMath.auth_r(a, es);
      final double m3   = 2.0 * rP;
      final double rP2a = rP/a * rP;
      final double m4   = a/rP;

      final double phi      = SeriesCoefficients.toGeodeticLatitude(es, lat0, esi);
      final double cosInLat = Math.cos(phi);
      final double sinInLat = Math.sin(phi);

      double rhoInLat = 0.0;
      // rhoInLat stays 0 at either pole, where neither transform reads it, and is set to 1.0 at
      // the equator.
      if (!MathUtil.isEqual(MathUtil.abs(lat0), Math.PI/2))
      {
        if (MathUtil.isZero(lat0))
        {
          rhoInLat = 1.0;
          if (debug)
          {
            rhoInLat = Math.cos(lat0) / PeMath.w(es, lat0) / cosInLat;
          }
        }
        else
        {
          rhoInLat = Math.cos(lat0) / PeMath.w(es, lat0) / cosInLat;
        }
      }
      final double scaledRho = rhoInLat * m4;

      // Slot order is what both transforms index: the forward reads 1, 2, 4, 5 and 6; the inverse
      // reads 0, 1, 3, 4, 5 and 7.
      auxParams.doubleValues[0] = rP;
      auxParams.doubleValues[1] = m3;
      auxParams.doubleValues[2] = rP2a;
      auxParams.doubleValues[3] = m4;
      auxParams.doubleValues[4] = cosInLat;
      auxParams.doubleValues[5] = sinInLat;
      auxParams.doubleValues[6] = rhoInLat;
      auxParams.doubleValues[7] = scaledRho;
      return auxParams;
    }
  }

  //***********************************************************************//

  class PolarEdgeHorizons implements Horizon
  {
    /**
     * The bounding-box overload returns null; only the ellipsoid/projection overload builds
     * horizons.
     */
    public PeHorizon[] computeHorizons(double xMin, double yMin,
                                        double xMax, double yMax,
                                        double lon0, double  lat0)
                              throws PeProjectionException
    {
      return  null;
    }

    /**
     * Builds the valid region either as one two-corner box when the origin is at a pole, or by
     * delegating to HorizonGenerator for any other origin.
     */
    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] projection)
                                 throws PeProjectionException
    {
      final boolean debug = PeObject.debug;
      PeHorizon[] horizon = null;

      final double a    = ellipsoid[0];
      final double es   = ellipsoid[1];
      // The x bounds extend the fixed constant by 2e-07 on each side so that edge longitudes fall
      // inside the box.
      final double xMin = -6.283185307179586 - 2e-07;
      final double xMax =  6.283185307179586 + 2e-07;
      final double DEG_TO_RAD = 0.017453292519943295;

      final double lon0 = projection[2];
      final double lat0 = projection[6];

      // The same 0.25 degree step also sets the horizon radius below, (180 - 0.25) degrees.
      final double HORIZON_INTERVAL_DEGREES = (0.25);

      double yMin, yMax;
      // An origin within 2e-07 radians of either pole counts as polar.
      if (Math.PI/2 - MathUtil.abs(lat0) < 2e-07)
      {
      // At pole.
        if (lat0 > 0)
        {
          yMin = -1.5707961267948967;
          yMax = Math.PI/2;
          if (debug)
          {
            yMin = -Math.PI/2;
            yMax = 1.5707961267948967;
          }
        }
        else
        {
          yMin = -Math.PI/2;
          yMax =  1.5707961267948967;
        }

        horizon = new PeHorizon[1];
        if ((horizon[0] = new PeHorizon()) == null)
        {
          return horizon;
        }

        // kind 0 with size 2 stores two corner points, (xMin, yMin) and (xMax, yMax), in a 4-value
        // coord array.
        horizon[0].numPoints = 1;
        horizon[0].kind      = 0;
        horizon[0].inclusive = 1;
        horizon[0].replicate = 0;
        horizon[0].size      = 2;

        horizon[0].coord     = new double[horizon[0].size * 2];

        if( horizon[0].coord == null )
        {
          horizon = null;
          if (!debug)
          {
            return horizon;
          }
        }
        else
        {
          horizon[0].coord[0] = xMin;
          horizon[0].coord[1] = yMin;

          horizon[0].coord[2] = xMax;
          horizon[0].coord[3] = yMax;

          if (!debug)
          {
            return horizon;
          }
        }
      }

      // Non-polar origins get a horizon at angular distance (180 - 0.25) * DEG_TO_RAD, about 3.137
      // radians, from the origin, stepped every 0.25 degrees.
      horizon = HorizonGenerator.computeHorizons(a, 0.0, lon0, lat0,
                    (180.0 - HORIZON_INTERVAL_DEGREES) * DEG_TO_RAD,
                    HORIZON_INTERVAL_DEGREES);
      return  horizon;
    }
  }

  //***********************************************************************//

  class PolarCircleHorizons implements Horizon
  {
    /**
     * The bounding-box overload returns null here as well.
     */
    public PeHorizon[] computeHorizons(double xMin, double yMin,
                                        double xMax, double yMax,
                                        double lon0, double  lat0)
                              throws PeProjectionException
    {
      return  null;
    }

    /**
     * Builds the horizon for a polar origin as a ring of points at a fixed latitude on the side
     * away from the origin, or delegates to HorizonBuilder2 otherwise; either result is then run
     * through the forward transform.
     */
    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] projection)
                                 throws PeProjectionException
    {
      final boolean debug = PeObject.debug;
      PeHorizon[] horizon = null;

      final double a  = ellipsoid[0];
      final double es = ellipsoid[1];

      final double lon0 = projection[2];
      final double lat0 = projection[6];

      final double HORIZON_INTERVAL_DEGREES = (0.25);
      final double DEG_TO_RAD = 0.017453292519943295;

    polar_horizon:
      {
        if (Math.PI/2 - MathUtil.abs(lat0) < 2e-07)
        {
        // At pole.
          final double yMin = -1.5707961267948964 * MathUtil.copySign(1.0, lat0);

          // 360 / 0.25 + 0.5 = 1440.5, truncated to 1440 ring points.
          final int nPoints = (int)(360.0/HORIZON_INTERVAL_DEGREES + 0.5);

          horizon = new PeHorizon[1];
          horizon[0] = new PeHorizon();
          if (horizon[0] != null)
          {
            horizon[0].numPoints = 1;
            horizon[0].kind = 1;
            horizon[0].inclusive = 1;
            horizon[0].replicate = 0;
            // One extra point beyond nPoints repeats the first so the ring is closed: size 1441,
            // coord length 2882.
            horizon[0].size = 1 + nPoints;

            horizon[0].coord = new double[horizon[0].size * 2];

            if( horizon[0].coord != null )
            {
              // The ring starts at longitude pi for a north origin and steps by -0.25 degrees, or
              // at -pi stepping +0.25 degrees for a south origin, covering 360 degrees in 1440
              // steps.
              double bLon = MathUtil.copySign(Math.PI, lat0);
              final double dLon = DEG_TO_RAD * -MathUtil.copySign(HORIZON_INTERVAL_DEGREES, lat0);

              int p = 0;
              while (p < nPoints)
              {
                horizon[0].coord[(p << 1)]     = bLon;
                horizon[0].coord[(p << 1) + 1] = yMin;
                bLon += dLon;
                p++;
                if (debug)
                  break;
              }

            // Close the ring with the first point.
              horizon[0].coord[(p << 1)]     = horizon[0].coord[0];
              // After the loop p equals nPoints, so the closing copy lands in slots 2880 and 2881.
              horizon[0].coord[(p << 1) + 1] = horizon[0].coord[1];

              if (!debug)
              {
                break polar_horizon;
              }
            }
            horizon = null;
            if (debug)
            {
              horizon = HorizonBuilder2.buildHorizons(a, 0.0,
                                            lon0, lat0,
                                            (180.0 - HORIZON_INTERVAL_DEGREES) * DEG_TO_RAD,
                                            HORIZON_INTERVAL_DEGREES);
            }
          }
        }
        else
        {
          // Any origin not within 2e-07 of a pole gets its horizon from HorizonBuilder2 with the
          // same radius and step as in PolarEdgeHorizons.
          horizon = HorizonBuilder2.buildHorizons(a, 0.0,
                                        lon0, lat0,
                                        (180.0 - HORIZON_INTERVAL_DEGREES) * DEG_TO_RAD,
                                        HORIZON_INTERVAL_DEGREES);
        }
      }
      if (horizon != null)
      {
      // Project the coordinates of the horizons.
        CoordinateTransform mP = ProjectionFactory.createForwardTransform();
        // Passing null params makes the forward transform derive its own constants, and size is
        // used as the point count, so horizon[0].coord is overwritten with projected x, y values.
        mP.transform(ellipsoid, projection, horizon[0].size, horizon[0].coord, null, null);
      }
      return  horizon;
    }
  }
}
