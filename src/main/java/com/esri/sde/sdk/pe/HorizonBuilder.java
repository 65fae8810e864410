package com.esri.sde.sdk.pe;

/**
 * Builds fill horizons as rings of (longitude, latitude) points in radians.
 */
final class HorizonBuilder
{

  /**
   * Arguments pass through by position: centralMeridian arrives as horizoncell, cellSize as
   * wrccell, distance as R and sphericity as delta_PI.
   */
  static PeHorizon[] buildHorizons(double centralMeridian, double cellSize, double distance, double sphericity)
      throws PeProjectionException
  {
    return new HorizonBuilder().new HorizonGenerator().computeHorizons(centralMeridian, cellSize, distance,
        sphericity);
  }

  class HorizonGenerator implements Horizon
  {
    /*
     * Builds a single fill horizon: up the western edge from the south pole to
     * the north pole, across the top, then down the eastern edge and back.
     */
    public PeHorizon[] computeHorizons(double horizoncell, double wrccell, double R, double delta_PI)
        throws PeProjectionException
    {
      boolean debug = PeObject.debug;
      PeHorizon[] horizon = null;
      // degrees to radians
      double routine = 0.017453292519943295;
      double region = 0.0;
      double earthside = MathUtil.abs(R);
      // proj and atlantic round to the nearest whole step. For example, earthside 30 with
      // horizoncell 10 and wrccell 10 gives proj 3 and atlantic 6.
      int proj = (int) (earthside / horizoncell + 0.5);
      int atlantic = (int) ((90.0 - earthside) / wrccell + 0.5);
      // The ring has 1 start point, then atlantic + 2*proj + (atlantic-1) points going north, 2
      // pole corners, the same count going south, 1 south-east point and 1 closing point. That
      // totals 4*(proj+atlantic)+3; the example numbers give 39 points, or 78 doubles.
      int coordCount = (proj + atlantic) * 4 + 3;
      int coord = proj * 2;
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
          // delta_PI pulls the western edge in from -180 degrees; the eastern edge below mirrors
          // it at 180 degrees minus delta_PI.
          horizon[0].coord[0] = -3.141592653589793 + delta_PI;
          horizon[0].coord[1] = -1.5707963267948966;

          double north = routine * wrccell;
          int labrador = 1;
          int east = 1;
          // east is the next free point index. Every loop and corner below advances it, so
          // reordering the steps shifts every later point.
          while (labrador <= atlantic)
          {
            region = (-1.5707963267948966) + (labrador * north);
            horizon[0].coord[east * 2 + 0] = -3.141592653589793 + delta_PI;
            horizon[0].coord[east * 2 + 1] = region;
            labrador++;
            east++;
            if (debug)
            {
              break;
            }
          }

          // The middle band steps by horizoncell instead of wrccell, continuing from the last
          // latitude reached rather than from a fixed value.
          double west = routine * horizoncell;
          double africa = region;
          int labradorSea = 1;
          while (labradorSea <= coord)
          {
            region = africa + (labradorSea * west);
            horizon[0].coord[east * 2 + 0] = -3.141592653589793 + delta_PI;
            horizon[0].coord[east * 2 + 1] = region;
            labradorSea++;
            east++;
            if (debug)
            {
              break;
            }
          }

          north = routine * wrccell;
          double southerLabrador = region;

          labrador = 1;
          // This loop stops one step short of atlantic, so the explicit pole point below fixes the
          // top at exactly 90 degrees whatever the rounding left.
          while (labrador < atlantic)
          {
            region = southerLabrador + (labrador * north);
            horizon[0].coord[east * 2 + 0] = -3.141592653589793 + delta_PI;
            horizon[0].coord[east * 2 + 1] = region;
            labrador++;
            east++;
            if (debug)
            {
              break;
            }
          }

          // North-west corner, then north-east corner: the ring runs along the pole between the
          // two edges.
          horizon[0].coord[east * 2 + 0] = -3.141592653589793 + delta_PI;
          horizon[0].coord[east * 2 + 1] = 1.5707963267948966;
          east++;
          horizon[0].coord[east * 2 + 0] = 3.141592653589793 - delta_PI;
          horizon[0].coord[east * 2 + 1] = 1.5707963267948966;

          labrador = 1;
          east++;
          while (labrador <= atlantic)
          {
            region = 1.5707963267948966 - (labrador * north);
            horizon[0].coord[east * 2 + 0] = 3.141592653589793 - delta_PI;
            horizon[0].coord[east * 2 + 1] = region;
            labrador++;
            east++;
            if (debug)
            {
              break;
            }
          }

          west = routine * horizoncell;
          africa = region;
          labradorSea = 1;
          while (labradorSea <= coord)
          {
            region = africa - (labradorSea * west);
            horizon[0].coord[east * 2 + 0] = 3.141592653589793 - delta_PI;
            horizon[0].coord[east * 2 + 1] = region;
            labradorSea++;
            east++;
            if (debug)
            {
              break;
            }
          }

          double south = routine * wrccell;
          southerLabrador = region;

          labradorSea = 1;
          while (labradorSea < atlantic)
          {
            region = southerLabrador - (labradorSea * south);
            horizon[0].coord[east * 2 + 0] = 3.141592653589793 - delta_PI;
            horizon[0].coord[east * 2 + 1] = region;
            labradorSea++;
            east++;
            if (debug)
            {
              break;
            }
          }

          horizon[0].coord[east * 2 + 0] = 3.141592653589793 - delta_PI;
          horizon[0].coord[east * 2 + 1] = -1.5707963267948966;

          east++;
          // Repeats point 0 so the ring closes.
          horizon[0].coord[east * 2 + 0] = -3.141592653589793 + delta_PI;
          horizon[0].coord[east * 2 + 1] = -1.5707963267948966;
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
