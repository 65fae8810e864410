/*
 * Adds a center longitude, read from peUU_dParm[5], to the x value of each interleaved x,y pair in
 * coord and wraps the sum with PeMath.delta. The static factory reaches the inner LongitudeShift
 * through a fresh outer instance.
 */
package com.esri.sde.sdk.pe;

final class CylindricalTransforms {

  static DatumTransform newLongitudeShift() {
    return new CylindricalTransforms().new LongitudeShift();
  }



  /**
   *  Shifts longitudes by the central meridian and normalizes them.
   */
  class LongitudeShift implements DatumTransform {

    public int transform(double[] peProjInfo, double[] peUnitParams,
                         double[] peUU_dParm, String peUU_sParm,
                         int nCoords, double[] coord, double[] coord2,
                         int[] maskAndFilter, float[] measures, double[] auxParams) {

      int xy_count = 0;
      double	gammaLonCtr, delta;

      gammaLonCtr = peUU_dParm[5];

      // apply shift in longitude
      while(xy_count < nCoords)
      {
        // Point i keeps its longitude at coord[i*2] and its latitude at coord[i*2+1], which this
        // loop leaves untouched.
        delta = coord[xy_count*2+0] + gammaLonCtr;

        // normalize the angle
        delta=PeMath.delta(delta);
        coord[xy_count*2+0]=delta;
        xy_count+=1;
        if(PeObject.debug)
          break;
      }

      return nCoords;
    }

  }



}
