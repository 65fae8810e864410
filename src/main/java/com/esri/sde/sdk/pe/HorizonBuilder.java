package com.esri.sde.sdk.pe;

/**
 * Builds fill horizons as rings of (longitude, latitude) points in radians.
 */
final class HorizonBuilder
{

  /**
   * Steps are in degrees: coarseStep between -limitLatitude and limitLatitude, fineStep from there
   * to the poles. edgeInset pulls the edges in from +/-180 degrees, in radians.
   */
  static PeHorizon[] buildHorizons(double coarseStep, double fineStep, double limitLatitude, double edgeInset)
      throws PeProjectionException
  {
    return new HorizonBuilder().new HorizonGenerator().computeHorizons(coarseStep, fineStep,
        limitLatitude, edgeInset);
  }

  class HorizonGenerator implements Horizon
  {
    /*
     * Builds a single fill horizon: up the western edge from the south pole to
     * the north pole, across the top, then down the eastern edge and back.
     */
    public PeHorizon[] computeHorizons(double coarseStep, double fineStep, double limitLatitude,
        double edgeInset)
        throws PeProjectionException
    {
      boolean debug = PeObject.debug;
      PeHorizon[] horizon = null;
      // degrees to radians
      double degToRad = 0.017453292519943295;
      double lat = 0.0;
      double limit = MathUtil.abs(limitLatitude);
      // coarseSteps and fineSteps round to the nearest whole step. For example, limit 30 with
      // coarseStep 10 and fineStep 10 gives coarseSteps 3 and fineSteps 6.
      int coarseSteps = (int) (limit / coarseStep + 0.5);
      int fineSteps = (int) ((90.0 - limit) / fineStep + 0.5);
      // The ring has 1 start point, then fineSteps + 2*coarseSteps + (fineSteps-1) points going
      // north, 2 pole corners, the same count going south, 1 south-east point and 1 closing point.
      // That totals 4*(coarseSteps+fineSteps)+3; the example numbers give 39 points, or 78 doubles.
      int coordCount = (coarseSteps + fineSteps) * 4 + 3;
      int bandSteps = coarseSteps * 2;
      horizon = new PeHorizon[1];
      horizon[0] = new PeHorizon();
      if (horizon[0] != null)
      {
        horizon[0].numPoints = 1;
        horizon[0].kind = 1;
        horizon[0].inclusive = 1;
        horizon[0].replicate = 0;
        horizon[0].size = coordCount;
        // Points are stored as interleaved (longitude, latitude) pairs, so the array holds twice
        // size values.
        horizon[0].coord = new double[horizon[0].size * 2];
        if (horizon[0].coord != null)
        {
          // edgeInset pulls the western edge in from -180 degrees; the eastern edge below mirrors
          // it at 180 degrees minus edgeInset.
          horizon[0].coord[0] = -3.141592653589793 + edgeInset;
          horizon[0].coord[1] = -1.5707963267948966;

          double fineRad = degToRad * fineStep;
          int poleStep = 1;
          int index = 1;
          // index is the next free point index. Every loop and corner below advances it, so
          // reordering the steps shifts every later point.
          while (poleStep <= fineSteps)
          {
            lat = (-1.5707963267948966) + (poleStep * fineRad);
            horizon[0].coord[index * 2 + 0] = -3.141592653589793 + edgeInset;
            horizon[0].coord[index * 2 + 1] = lat;
            poleStep++;
            index++;
            if (debug)
            {
              break;
            }
          }

          // The middle band steps by coarseStep instead of fineStep, continuing from the last
          // latitude reached rather than from a fixed value.
          double coarseRad = degToRad * coarseStep;
          double bandStart = lat;
          int step = 1;
          while (step <= bandSteps)
          {
            lat = bandStart + (step * coarseRad);
            horizon[0].coord[index * 2 + 0] = -3.141592653589793 + edgeInset;
            horizon[0].coord[index * 2 + 1] = lat;
            step++;
            index++;
            if (debug)
            {
              break;
            }
          }

          double poleStart = lat;

          poleStep = 1;
          // This loop stops one step short of fineSteps, so the explicit pole point below fixes the
          // top at exactly 90 degrees whatever the rounding left.
          while (poleStep < fineSteps)
          {
            lat = poleStart + (poleStep * fineRad);
            horizon[0].coord[index * 2 + 0] = -3.141592653589793 + edgeInset;
            horizon[0].coord[index * 2 + 1] = lat;
            poleStep++;
            index++;
            if (debug)
            {
              break;
            }
          }

          // North-west corner, then north-east corner: the ring runs along the pole between the
          // two edges.
          horizon[0].coord[index * 2 + 0] = -3.141592653589793 + edgeInset;
          horizon[0].coord[index * 2 + 1] = 1.5707963267948966;
          index++;
          horizon[0].coord[index * 2 + 0] = 3.141592653589793 - edgeInset;
          horizon[0].coord[index * 2 + 1] = 1.5707963267948966;

          poleStep = 1;
          index++;
          while (poleStep <= fineSteps)
          {
            lat = 1.5707963267948966 - (poleStep * fineRad);
            horizon[0].coord[index * 2 + 0] = 3.141592653589793 - edgeInset;
            horizon[0].coord[index * 2 + 1] = lat;
            poleStep++;
            index++;
            if (debug)
            {
              break;
            }
          }

          bandStart = lat;
          step = 1;
          while (step <= bandSteps)
          {
            lat = bandStart - (step * coarseRad);
            horizon[0].coord[index * 2 + 0] = 3.141592653589793 - edgeInset;
            horizon[0].coord[index * 2 + 1] = lat;
            step++;
            index++;
            if (debug)
            {
              break;
            }
          }

          poleStart = lat;

          step = 1;
          while (step < fineSteps)
          {
            lat = poleStart - (step * fineRad);
            horizon[0].coord[index * 2 + 0] = 3.141592653589793 - edgeInset;
            horizon[0].coord[index * 2 + 1] = lat;
            step++;
            index++;
            if (debug)
            {
              break;
            }
          }

          horizon[0].coord[index * 2 + 0] = 3.141592653589793 - edgeInset;
          horizon[0].coord[index * 2 + 1] = -1.5707963267948966;

          index++;
          // Repeats point 0 so the ring closes.
          horizon[0].coord[index * 2 + 0] = -3.141592653589793 + edgeInset;
          horizon[0].coord[index * 2 + 1] = -1.5707963267948966;
        }
      }

      return horizon;
    }

    public PeHorizon[] computeHorizons(double[] clip, double[] proj) throws PeProjectionException
    {
      throw new PeProjectionException(-1, "Method is not implemented.");
    }

    public PeHorizon[] computeHorizons(double wrccell, double horizoncell, double central_meridian, double R,
        double C_PI, double C_PI_BY_TWO) throws PeProjectionException
    {
      throw new PeProjectionException(-1, "Method is not implemented.");
    }
  }
}
