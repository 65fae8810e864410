/*
 * Applies a plane projective transform to arrays of x/y points in place, and undoes it with the
 * adjugate of the same matrix. The transform is held as eight coefficients of a 3×3 matrix whose
 * last entry is 1. Both directions return the number of points written.
 */
package com.esri.sde.sdk.pe;

final class HomographyTransforms
{

  static PointTransform2D inverseHomography() 
  {
    return new HomographyTransforms().new InverseHomography();
  }

  static PointTransform2D forwardHomography() 
  {
      return new HomographyTransforms().new ForwardHomography();
  }

  class ForwardHomography implements PointTransform2D
  {

    public int transform(int nparam, double[] params, int num, double[][] coord)
    {
        double hc1=params[0];
        double hc2=params[1];
        double hc3=params[2];
        double hc4=params[3];
        double hc5=params[4];
        double hc6=params[5];
        double hc7=params[6];
        double hc8=params[7];
      int   nxy=0, nyx=0;
      double xx, xt, yt;

      for (nxy = 0; nxy < num; nxy++) 
      {
        xt = coord[nxy][0];
        yt = coord[nxy][1];

        // Example: with hc1 = hc5 = 1 and all other coefficients 0, the denominator is 1 and
        // points come back unchanged. Non-zero hc7 or hc8 make the scale vary across the plane.
        xx = (hc7 * xt) + (hc8 * yt) + 1;
        coord[nyx][0] = ((hc1 * xt) + (hc2 * yt) + (hc3)) / xx;
        coord[nyx][1] = ((hc4 * xt) + (hc5 * yt) + (hc6)) / xx;

        ++nyx;
        
        if (PeObject.debug)	break;
      }
      return  nyx;
    }


  }

  class InverseHomography implements PointTransform2D
  {

    public int transform(int nparam, double[] params, int num, double[][] coord)
    {
        double hc1=params[0];
        double hc2=params[1];
        double hc3=params[2];
        double hc4=params[3];
        double hc5=params[4];
        double hc6=params[5];
        double hc7=params[6];
        double hc8=params[7];
		        
      int   nxy=0, nyx=0;
      double xx, xt, yt, h11, h12, h13, h21, h22, h23, h31, h32, h33;

      // h11 to h33 form the adjugate. It can stand in for the inverse because its extra factor,
      // the determinant, cancels in the division below.
      h11 = hc5 - hc8 * hc6;
      h12 = hc3 * hc8 - hc2;
      h13 = hc2 * hc6 - hc3 * hc5;
      h21 = hc6 * hc7 - hc4;
      h22 = hc1 - hc3 * hc7;
      h23 = hc3 * hc4 - hc1 * hc6;
      h31 = hc4 * hc8 - hc5 * hc7;
      h32 = hc2 * hc7 - hc1 * hc8;
      h33 = hc1 * hc5 - hc2 * hc4;

      // the inverse exists only for a non-zero determinant
      if (MathUtil.abs(h13 * hc7 + h23 * hc8 + h33) > 0) 
      {
        // The guarded expression is the determinant, expanded along the third row. When it is zero
        // no point is touched and 0 is returned.
        for (nxy = 0; nxy <num; ++nxy) 
        {
          xt = coord[nxy][0];
          yt = coord[nxy][1];

          xx = h31 * xt + h32 * yt + h33;
          coord[nyx][0] = (h11 * xt + h12 * yt + h13) / xx;
          coord[nyx][1] = (h21 * xt + h22 * yt + h23) / xx;
          ++nyx;
          
          if (PeObject.debug)	break;
        }
      }
      return  nyx;
    }
  }
}
