/*
 * Maps geodetic points to and from a tilted, azimuth-rotated plane centered on a point of the
 * surface described by peProjInfo, and builds horizon outlines for that plane. GeodesicParams
 * precomputes a coefficient array of 7 values when peProjInfo[1] is zero and 13 otherwise;
 * CartesianRotation reads indices 0-6 of it and CurvilinearInverse reads up to index 12, and both
 * compute the same values themselves when auxParams is null. The forward pass turns longitude and
 * latitude into X,Y,Z with PeMath.curv_to_cart, moves them to the projection center and rotates
 * them. The inverse rotates back, writes NaN outside the limb and searches along the dropped axis
 * for the surface point.
 */
package com.esri.sde.sdk.pe;

final class GeodeticTransforms {

  /**
   * Runs a freshly built CartesianRotation over count interleaved lon,lat pairs in coord,
   * overwriting them with projected x,y, and returns that transform's count.
   */
  static int rotateToCartesian(double[] projInfo, double[] projParams, int count,
                               double[] coord, int[] mask2AndFilt1, double[] auxParams) {
    return newForwardTransform().transform(projInfo, projParams, count, coord, mask2AndFilt1, auxParams);
  }

  static CoordinateTransform newInverseTransform() {
    return new GeodeticTransforms().new CurvilinearInverse();
  }

  static CoordinateTransform newForwardTransform() {
    return new GeodeticTransforms().new CartesianRotation();
  }

  static Horizon newBackwardHorizonFinder() {
    return new GeodeticTransforms().new HorizonFinder();
  }

  static Horizon newHorizonFinder() {
    return new GeodeticTransforms().new HorizonSolver();
  }

  static ProjectionParamsSource newParamsProvider() {
    return new GeodeticTransforms().new GeodesicParams();
  }

  /**
   * Turns a polar angle into the parametric angle of an ellipse whose axis ratio is sqrt(1 -
   * ecc_sq): the tangent of the result is tan(angle) divided by that ratio. With ecc_sq 0 the
   * angle comes back unchanged; with ecc_sq 0.75 the ratio is 0.5, so pi/4 becomes atan2(0.707,
   * 0.354), about 1.107.
   */
  double angleFromSinCos(double ecc_sq, double angle) {
    return Math.atan2(Math.sin(angle), Math.cos(angle) * Math.sqrt(1.0 - ecc_sq));
  }



  /**
   * Precomputes the derived parameters shared by the forward and inverse transforms.
   */
  class GeodesicParams implements ProjectionParamsSource {

    /**
     * Takes the mean radius and peProjInfo[1] from peProjInfo and the center latitude and azimuth
     * from peUnitParams[11] and [7]. The returned intValues holds the two array sizes, and
     * doubleValues stops after index 6 when peProjInfo[1] is zero, because CurvilinearInverse
     * reads nothing past index 6 in that case.
     */
    public ProjectionParams computeParams(double[] peProjInfo, double[] peUnitParams) {

      boolean debug = PeObject.debug;

      ProjectionParams params = new ProjectionParams();
      double[] c_params;

      // derived parameters:
      //   coslat-0, sinlat-1, costhe-2, sinthe-3, origin_x-4, origin_y-5, origin_z-6,
      //   delta_x-7, delta_y-8, v_old-9, plane_x-10, ellip_f-11, ecc_sq-12

      double meanrad = peProjInfo[0];
      double lc_lat = peProjInfo[1];
      double gamma = peUnitParams[11];
      double theta = peUnitParams[7];

      double coslat, sinlat;		// cos and sin of gamma
      double costhe, sinthe;
      double[] origin;
      double origin_x, origin_y, origin_z;

      double plane_x, delta_x, delta_y;
      double ellip_f, ecc_sq;
      double aphi, phi_to_phig;
      double eta_old;
      double w_base, w_old, v_old;
      double rms, rpm, colat;

      int[] imask = new int[2];
      imask[0] = 2;

      // Control the level of complexity of the derived parameters
      if(MathUtil.isZero(lc_lat)) {
        // Seven slots hold only the rotation and origin values; 13 adds the six limb values stored
        // at the end.
        imask[1] = 7 ;
      } else {
        imask[1] = 13;
      }

      params.intValues = new int[imask[0]];
      params.doubleValues = new double[imask[1]];

      if(params.intValues != null && params.doubleValues != null) {

        params.intValues[0] = imask[0];
        params.intValues[1] = imask[1];

        // extract parameters for lat of center and azimuth
        gamma = peUnitParams[11];
        theta = peUnitParams[7];

        coslat = Math.cos(gamma);
        sinlat = Math.sin(gamma);
        costhe = Math.cos(theta);
        sinthe = Math.sin(theta);

        // this is center of projection on the ellipse
        origin = PeMath.curv_to_cart(meanrad, lc_lat, gamma, 0.0, 0.0);

        origin_x = origin[0];
        origin_y = origin[1];
        origin_z = origin[2];

        // store basic parameters
        c_params = params.doubleValues;

        c_params[0] = coslat;
        c_params[1] = sinlat;
        c_params[2] = costhe;
        c_params[3] = sinthe;
        c_params[4] = origin_x;
        c_params[5] = origin_y;
        c_params[6] = origin_z;

        // store derived parameters
        if(MathUtil.isZero(lc_lat))
          return params;

        // need a planar point for plane_x
        origin = PeMath.curv_to_cart(meanrad, lc_lat, PeMath.phig_to_phi(lc_lat, gamma), 0.0, 0.0);
        // Same combination as x1 in CartesianRotation: the offset of the point at latitude
        // phig_to_phi(lc_lat, gamma) from the center, taken along the tilted axis (-sinlat,
        // coslat) in the X,Z plane.
        plane_x = -sinlat * (origin[0] - origin_x) + coslat * (origin[2] - origin_z);

        aphi = PeMath.phi_to_phig(lc_lat, gamma);
        phi_to_phig = aphi;

        aphi = PeMath.phi_to_eta(lc_lat, gamma);
        eta_old = aphi;

        rms = VectorMath.hypot(meanrad * Math.cos(eta_old),
                                    meanrad * Math.sqrt(1.0 - lc_lat) *
                                    Math.sin(eta_old));

        // colat is the complement of gamma and carries gamma's sign: gamma 0.5 gives 1.0708 and
        // gamma -0.5 gives -1.0708.
        colat = (1.5707963267948966 - MathUtil.abs(gamma)) *
          MathUtil.copySign(1.0, gamma);
        aphi = PeMath.phi_to_eta(lc_lat, colat);
        rpm = VectorMath.hypot(meanrad * Math.cos(aphi),
                                    meanrad * Math.sqrt(1.0 - lc_lat) *
                                    Math.sin(aphi));

        aphi = MathUtil.abs(gamma) + PeMath.phi_to_phig(lc_lat, MathUtil.abs(colat));

        ellip_f = Math.sin(aphi) * rpm;
        // ecc_sq is chosen so that sqrt(1 - ecc_sq) equals ellip_f / meanrad, the axis ratio
        // angleFromSinCos uses. An ellip_f equal to meanrad gives ecc_sq 0.
        ecc_sq = 1.0 - (ellip_f * ellip_f) / (meanrad * meanrad);

        w_base = rms * Math.cos(MathUtil.abs(gamma - phi_to_phig));

        // At gamma zero or at either pole, w_old equals v_old, so delta_y is zero and the
        // inverse's limb bound is the constant v_old. Otherwise rpm is scaled by cos(aphi) and
        // split around w_base.
        if((MathUtil.isZero(gamma) || MathUtil.isEqual(MathUtil.abs(gamma), 1.5707963267948966)) && !debug) {
          w_old = v_old = w_base;
        } else {
          rpm = rpm * Math.sin(1.5707963267948966 - aphi);

          if(gamma > 0.0) {
            if(debug) {
              w_old = w_base - rpm;
              v_old = w_base + rpm;
            } else {
              // In this branch w_old - v_old is 2*rpm, and in the negative-gamma branch below it
              // is -2*rpm, so delta_y comes out as rpm/ellip_f carrying the sign of gamma.
              w_old = w_base + rpm;
              v_old = w_base - rpm;
            }
          } else {
            w_old = w_base - rpm;
            v_old = w_base + rpm;
          }
        }

        // delta_x and delta_y define the straight-line bound the inverse evaluates as v_old + (y -
        // delta_x) * delta_y, which equals v_old at y = delta_x.
        delta_x = plane_x - ellip_f;
        delta_y = (w_old - v_old) / (2.0 * ellip_f);

        c_params[7] = delta_x;
        c_params[8] = delta_y;
        c_params[9] = v_old;
        c_params[10] = plane_x;
        c_params[11] = ellip_f;
        c_params[12] = ecc_sq;

        return params;
      }

      return null;
    }

  }



  /**
   * Builds horizon points and rotates them with the forward transform.
   */
  class HorizonSolver implements Horizon {

    public PeHorizon[] computeHorizons(double o_meanRadius, double minLat, double maxLat,
                                           double phiLat, double theta, double maxExt)
      throws PeProjectionException {
      return null;
    }

    /**
     * Calls HorizonBuilder2 with the mean radius, 0.0, the center longitude and latitude
     * (peUnitParams[10] and [11]), the constant 1.5707763267948966 (just under pi/2) and 0.1, then
     * projects only horizon[0] in place.
     */
    public PeHorizon[] computeHorizons(double[] peProjInfo, double[] peUnitParams)
      throws PeProjectionException {

      PeHorizon[] horizon = null;

      // build the horizon points big enough for rotation to complex surface.
      horizon = HorizonBuilder2.buildHorizons(peProjInfo[0], 0.0, peUnitParams[10],
        peUnitParams[11], 1.5707763267948966, (1.0 / 10.0));

      // rotate the horizon points into the projection plane
      if(horizon != null) {
        // A null auxParams makes CartesianRotation compute its rotation coefficients from
        // peUnitParams instead of reading precomputed ones.
        rotateToCartesian(peProjInfo, peUnitParams, horizon[0].size,
                          horizon[0].coord, null, null);
      }

      return horizon;
    }

  }




  /**
   * Builds horizon points around the center of the projection.
   */
  class HorizonFinder implements Horizon {

    public PeHorizon[] computeHorizons(double o_meanRad, double xDist, double yDist,
                                           double minLat, double maxLat, double maxExt)
      throws PeProjectionException {
      return null;
    }

    /**
     * Passes the mean radius, center longitude, center latitude and a limit maxLat to
     * HorizonGenerator. maxLat is pi/2 - 6e-5, except for a nonzero center latitude whose
     * magnitude is below the threshold, where that magnitude is also subtracted.
     */
    public PeHorizon[] computeHorizons(double[] peProjInfo, double[] peUnitParams)
      throws PeProjectionException {

      double meanrad, phiLatCtr, gammaLonCtr;
      double bAng, maxLat;


      meanrad = peProjInfo[0];
      gammaLonCtr = peUnitParams[10];
      phiLatCtr = peUnitParams[11];

      // narrower horizon for a small, non-zero center latitude
      bAng = MathUtil.abs(phiLatCtr);
      if(bAng < 0.008726646259971648 && phiLatCtr != 0.0) {
        // Example: phiLatCtr -0.005 gives bAng 0.005 and maxLat 1.5707963 - 0.005 - 0.00006 =
        // 1.5657363.
        maxLat = 1.5707963267948966 - bAng - 5.9999999999999995e-05;
        if(PeObject.debug)
          maxLat = 1.5707363267948966;
      } else {
       maxLat = 1.5707363267948966;
      }

      return HorizonGenerator.computeHorizons(meanrad, 0.0, gammaLonCtr, phiLatCtr,
                                              maxLat, (1.0 / 10.0));
    }

  }



  /**
   *  Forward transform: rotates points into the projection plane and applies the scale factor.
   */
  class CartesianRotation implements CoordinateTransform {

    /**
     * Overwrites each interleaved lon,lat pair with projected x,y and returns the number of pairs
     * written. Longitude is measured from peUnitParams[10], and the center latitude and azimuth
     * come from peUnitParams[11] and [7] or from auxParams. peUnitParams[5] scales the output.
     */
    public int transform(double[] peProjInfo, double[] peUnitParams, int nCoords,
                         double[] coord, int[] mask2AndFilt1, double[] auxParams) {

      boolean debug = PeObject.debug;
      double x, y, z;
      double del, xo, yo, zo;

      int xy_count = 0, i;
      double meanrad, gammaLonCtr, phiLatCtr, theta;
      double costhe, sinthe, scfac;
      double x1, y1, x2, y2;
      double coslat, sinlat;

      // rotation coefficients
      meanrad = peProjInfo[0];
      gammaLonCtr = peUnitParams[10];
      scfac = peUnitParams[5];

      // auxParams must follow the GeodesicParams layout; only indices 0 to 6 are read here, so the
      // 7-value array is enough.
      if(auxParams != null && !debug) {
        coslat = auxParams[0];
        sinlat = auxParams[1];
        costhe = auxParams[2];
        sinthe = auxParams[3];
        xo     = auxParams[4];
        yo     = auxParams[5];
        zo     = auxParams[6];
      } else {
        phiLatCtr = peUnitParams[11];
        theta = peUnitParams[7];
        coslat = Math.cos(phiLatCtr);
        sinlat = Math.sin(phiLatCtr);
        costhe = Math.cos(theta);
        sinthe = Math.sin(theta);

        // The center is built with longitude 0, matching the shifted longitudes of the points, and
        // with the same 0.0 last argument.
        double[] origin = PeMath.curv_to_cart(meanrad, peProjInfo[1], phiLatCtr, 0.0, 0.0);
        xo = origin[0];
        yo = origin[1];
        zo = origin[2];
      }

      for(i = 0;i < nCoords;i++)
      {
        // apply shift in longitude
        del=coord[i*2+0]-gammaLonCtr;
        // The longitude offset is wrapped by PeMath.delta before use, as the inverse does when it
        // adds the center longitude back.
        del = PeMath.delta(del);

        // transform to 3-d space and apply rotation
        double[] cart = PeMath.curv_to_cart(meanrad,peProjInfo[1],coord[i*2+1],del,0.0);

        x = cart[0];
        y = cart[1];
        z = cart[2];

        // rotation to X,Y,Z in ellipse space
        x-=xo;
        y-=yo;
        z-=zo;

        y1=y;
        // Tilts by the center latitude: x1 is the offset along (-sinlat, coslat) in the X,Z plane
        // and y1 keeps Y. The third component, coslat*x + sinlat*z, is dropped; the inverse
        // rebuilds it along that same axis.
        x1=-sinlat*x       +coslat*z;

        // Rotates the x1,y1 plane by theta. With theta 0, x2 is y1 and y2 is x1;
        // CurvilinearInverse undoes this with the transposed rotation.
        x2=costhe*y1       -sinthe*x1;
        y2=sinthe*y1       +costhe*x1;

        coord[i*2+0] =x2*scfac;
        coord[i*2+1] =y2*scfac;
        xy_count+=1;
        if(debug)
          break;
      }

      // A zero nCoords leaves coord unchanged and returns 0.
      return xy_count;
    }
  }



  /**
   *  Inverse transform: rotates projected points back to 3D cartesian space and finds the
   *  matching coordinates on the ellipsoid.
   */
  class CurvilinearInverse implements CoordinateTransform {

    /**
     * Turns each projected x,y pair in xyCoords back into longitude and latitude in place. Points
     * outside the limb, or whose search does not settle, get NaN. Returns how many pairs were not
     * set to NaN, the projection center included.
     */
    public int transform(double[] peProjInfo, double[] peUnitParams, int nCoords,
                         double[] xyCoords, int[] mask2AndFilt1, double[] auxParams) {

      boolean debug = PeObject.debug;
      int xy_count = 0, i;

      double  plane_x = 0.0, ellip_f = 0.0, ecc_sq = 0.0;
      double  v_old = 0.0, delta_x = 0.0, delta_y = 0.0;
      double  gammaLonCtr, meanrad, phiLatCtr, theta, scfac;
      double  xo,yo,zo;
      double  angle, beta, is_on, w_base, w_old, rpm, rms;
      double	costhe, sinthe, coslat, sinlat;
      double  aphi, x, y, del, last, bound;
      double  lat, lon, h, prev_lat, prev_lon, prev_h;
      double[] origin, cart;


      meanrad = peProjInfo[0];
      gammaLonCtr = peUnitParams[10];   // long ctr
      phiLatCtr = peUnitParams[11];     // lat ctr
      scfac    = peUnitParams[5];       // scale factor
      theta    = peUnitParams[7];       // azimuth

      // define the sine and cos of the angles
      setup:
      {
        // With auxParams present, the first seven values are read from it; the six limb values are
        // read only when peProjInfo[1] is nonzero, matching the shorter array GeodesicParams
        // builds when it is zero.
        if(auxParams != null) {

          coslat = auxParams[0];	    // cos and sin of the center latitude
          sinlat = auxParams[1];
          costhe = auxParams[2];
          sinthe = auxParams[3];
          xo     = auxParams[4];     // center of projection
          yo     = auxParams[5];
          zo     = auxParams[6];

          if(MathUtil.isZero(peProjInfo[1]))
            break setup;

          // derived parameters for the ellipsoid
          delta_x = auxParams[7];
          delta_y = auxParams[8];
          v_old   = auxParams[9];
          plane_x = auxParams[10];
          ellip_f = auxParams[11];
          ecc_sq  = auxParams[12];

          if(!debug)
            break setup;
        }

        // These steps repeat GeodesicParams.computeParams with phiLatCtr as gamma. When
        // peProjInfo[1] is zero the limb values stay 0.0, and the zero branch below never reads
        // them.
        coslat = Math.cos(phiLatCtr);
        sinlat = Math.sin(phiLatCtr);
        costhe = Math.cos(theta);
        sinthe = Math.sin(theta);

        origin = PeMath.curv_to_cart(meanrad, peProjInfo[1], phiLatCtr, 0.0, 0.0);
        xo = origin[0];
        yo = origin[1];
        zo = origin[2];

        if(!MathUtil.isZero(peProjInfo[1])) {
          // need a planar point for plane_x
          origin = PeMath.curv_to_cart(meanrad, peProjInfo[1],
                                       PeMath.phig_to_phi(peProjInfo[1], phiLatCtr), 0.0, 0.0);

          plane_x = -sinlat * (origin[0] - xo) + coslat * (origin[2] - zo);

          angle = PeMath.phi_to_phig(peProjInfo[1], phiLatCtr);
          aphi = PeMath.phi_to_eta(peProjInfo[1], phiLatCtr);
          rms = VectorMath.hypot(meanrad * Math.cos(aphi),
                                      meanrad * Math.sqrt(1.0 - peProjInfo[1]) *
                                      Math.sin(aphi));

          beta=(1.5707963267948966-MathUtil.abs(phiLatCtr))*MathUtil.copySign(1.0,phiLatCtr);
          aphi=PeMath.phi_to_eta(peProjInfo[1], beta);
          rpm = VectorMath.hypot(meanrad * Math.cos(aphi),
                                      meanrad * Math.sqrt(1.0 - peProjInfo[1]) *
                                      Math.sin(aphi));

          aphi=MathUtil.abs(phiLatCtr) + PeMath.phi_to_phig(peProjInfo[1], MathUtil.abs(beta));

          ellip_f = Math.sin(aphi)*rpm;
          ecc_sq = 1.0 - (ellip_f * ellip_f) / (meanrad * meanrad);

          w_base = rms * Math.cos(MathUtil.abs(phiLatCtr - angle));

          if((MathUtil.isZero(phiLatCtr) ||
             MathUtil.isEqual(MathUtil.abs(phiLatCtr), 1.5707963267948966)) && !debug) {

            w_old = v_old = w_base;

          } else {

            rpm = rpm * Math.sin(1.5707963267948966 - aphi);
            if(phiLatCtr > 0.0) {
              if(debug) {
                w_old = w_base - rpm;
                v_old = w_base + rpm;
              } else {
                w_old = w_base + rpm;
                v_old = w_base - rpm;
              }
            } else {
              w_old = w_base - rpm;
              v_old = w_base + rpm;
            }
          }

          delta_x = plane_x - ellip_f;
          delta_y = (w_old - v_old)/(2 * ellip_f);
        }
      }

      i = 0;
      while(i < nCoords)
      {
        // Normalize to meanrad as sphere radius.
        beta=xyCoords[i*2+0]/scfac;
        // beta and aphi briefly hold the unscaled plane x and y before both names are reused for
        // other quantities.
        aphi=xyCoords[i*2+1]/scfac;

        // rotate back by the azimuth
        x=costhe*beta      +sinthe*aphi;
        // This is the transposed azimuth rotation: x recovers y1 and y recovers x1 of
        // CartesianRotation. With theta 0, x = beta and y = aphi.
        y=-sinthe*beta     +costhe*aphi;

        // distance from the center of projection
        angle = VectorMath.hypot(x, y);

        point:
        {
          // A point at the center maps straight to phiLatCtr and the wrapped gammaLonCtr, counts
          // as solved and skips the search.
          if(MathUtil.isEqual(angle, 0.0)) {

            // center of projection
            del = 0.0;
            xyCoords[i*2+1]=phiLatCtr;
            xyCoords[i*2+0]=PeMath.delta(del + gammaLonCtr);
            xy_count+=1;
            if(!debug)
              break point;

          }

          solve:
          {
            if(MathUtil.isZero(peProjInfo[1])) {

              // Points farther than meanrad from the axis cannot be solved on a radius-meanrad
              // sphere, so they become NaN and are not counted.
              if(angle > meanrad) {
                xyCoords[i*2+1]=Double.NaN;
                xyCoords[i*2+0]=Double.NaN;
                if(!debug)
                  break point;
              }

              // h is the offset along the dropped axis down to the sphere, sqrt(meanrad^2 -
              // angle^2) - meanrad. For example, meanrad 1 and angle 0.6 give 0.8 - 1 = -0.2.
              h = meanrad * (Math.cos(Math.asin(angle / meanrad)) - 1.0);
              // Undoes the tilt. Adding the center to X = coslat*h - sinlat*y, Y = x and Z =
              // sinlat*h + coslat*y inverts the forward x1 formula and the dropped component.
              cart = PeMath.cart_to_curv(meanrad, peProjInfo[1], coslat*h - sinlat*y + xo, x + yo,
                                         coslat*y + sinlat*h + zo);
              lat = cart[0];
              lon = cart[1];
              if(!debug)
                break solve;

            }

            /* check if it is beyond the limb */
            bound = v_old + (y - delta_x) * delta_y;
            // bound is the limb value at this y: v_old plus slope delta_y times (y - delta_x). It
            // later caps how far the search may push del below zero.
            aphi = y - plane_x;
            // aphi is y measured from plane_x. beta is the parametric angle of the direction (x,
            // aphi), so is_on is the radius of the ellipse with semi-axes meanrad and ellip_f in
            // that direction.
            beta=GeodeticTransforms.this.angleFromSinCos(ecc_sq, Math.atan2(aphi, x));

            is_on = VectorMath.hypot(meanrad * Math.cos(beta),
                                           ellip_f * Math.sin(beta));
            rpm   = VectorMath.hypot(x, aphi);

            // Points more than 1e-9 beyond that ellipse become NaN; the tolerance keeps points
            // lying on the outline itself.
            if(rpm > is_on && (rpm - is_on) >= 0.000000001) {

              xyCoords[i*2+1]=Double.NaN;
              xyCoords[i*2+0]=Double.NaN;
              if(!debug)
                break point;

            }

            // determine the latitude and longitude of point
            cart = PeMath.cart_to_curv(meanrad, peProjInfo[1], -sinlat*y+xo, x+yo, coslat*y+zo);

            lat = cart[0];
            lon = cart[1];
            h = cart[2];

            // bisect along the normal until the solution settles
            prev_lon = lon;
            prev_lat = lat;
            prev_h = h;
            last = 0.0;
            // The first conversion used a zero offset along the dropped axis. Starting del at -h
            // moves the trial point by the height that conversion reported.
            del = -h;

            // ct caps the search at 1000 passes. Reaching that cap, or the value 9999 set below,
            // ends in NaN.
            int ct = 0;
            while(true)
            {
              step:
              {
                if(ct < 1000) {

                  cart = PeMath.cart_to_curv(meanrad, peProjInfo[1], coslat * del - sinlat * y + xo,
                                       x + yo, coslat * y + sinlat * del + zo);
                  lat = cart[0];
                  lon = cart[1];
                  h = cart[2];

                  // The search stops once lat, lon and h all match the previous pass by
                  // MathUtil.isEqual; those values are then written out.
                  if(!MathUtil.isEqual(lon, prev_lon) || !MathUtil.isEqual(lat, prev_lat) ||
                     !MathUtil.isEqual(h, prev_h)) {

                    adjust:
                    {
                      // Bisection between last, where h was positive, and -bound: above the
                      // surface, del moves halfway toward -bound. For example, bound 2 and del 0
                      // give last 0 and del -1.
                      if(h > 0.0 && del > -bound) {
                        last = del;
                        del += ((-bound) - del)/2.0;
                        if(!debug)
                          break adjust;
                      }

                      // Below the surface, the current del becomes the new lower end and del moves
                      // to its midpoint with last. Continuing the example, h < 0 at del -1 sets
                      // bound to 1 and del to -0.5.
                      if(h < 0.0 && del > -bound) {
                        bound = -del;
                        del -= ((-bound) - last)/2.0;
                        if(!debug)
                          break adjust;
                      }

                      // A del below -bound leaves an empty interval, so the point is marked
                      // unsolvable.
                      if(del < -bound) {
                        // no solution on this side of the bound
                        ct = 9999;
                        if(!debug)
                          break step;
                      }
                    }

                    prev_lon=lon;
                    prev_lat=lat;
                    prev_h=h;

                    ct+=1;
                    if(!debug)
                      continue;
                  }
                }
              }

              // Reached after convergence or when ct hits 1000 or 9999; only those last two cases
              // give NaN.
              if(ct >= 1000) {
                xyCoords[i*2+0]=Double.NaN;
                xyCoords[i*2+1]=Double.NaN;
                if(!debug)
                  break point;
              }

              break;
            }
          }

          xyCoords[i*2+1]=lat;
          // The solved longitude is relative to the center, so gammaLonCtr is added back and the
          // sum wrapped.
          xyCoords[i*2+0]=PeMath.delta(lon + gammaLonCtr);
          xy_count+=1;
        }

        i+=1;
        if(debug)
          break;
      }

      return xy_count;
    }

  }

}
