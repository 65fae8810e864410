/*
 * Projects longitude/latitude to x/y and back with closed-form sine and cosine equations on a
 * sphere of radius proj[0], centred on longitude coef[2]. A horizon outline is produced by running
 * the forward equations over a generated boundary. Points are interleaved x/y pairs overwritten in
 * place, and each transform returns the count written.
 */
package com.esri.sde.sdk.pe;

final class PseudoCylindricalTransforms
{

  static CoordinateTransform inverse() 
  {
    return new PseudoCylindricalTransforms().new InversePseudoCylindrical();
  }

  static int transformForward(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
  {
    return (new PseudoCylindricalTransforms().new ForwardPseudoCylindrical()).transform(proj, coef, num, coord, zint,value);
  }

  static CoordinateTransform forward() 
  {
    return new PseudoCylindricalTransforms().new ForwardPseudoCylindrical();
  }

  static Horizon horizon() 
  {
    return new PseudoCylindricalTransforms().new PseudoCylindricalHorizon();
  }

  class PseudoCylindricalHorizon implements Horizon
  {

    public PeHorizon[] computeHorizons(double a, double f, double latStdParallel, double falseOffsetX, double falseOffsetY, double centralMeridian) throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] proj, double[] coef) throws PeProjectionException
    {
      PeHorizon[] horizon = null;
      double[] temp = null;
      horizon = HorizonFactory3.createHorizons(0.25, 2e-13);
      // This writes into a copy of coef, so the horizon is projected with clam 0 and the caller's
      // coef keeps its own.
      coef = coef.clone();
      coef[2] = 0.0;
      if (horizon != null)
      {
        // temp is null here, and the forward transform never reads value.
        PseudoCylindricalTransforms.transformForward(proj, coef, horizon[0].size, horizon[0].coord, null, temp);
      }
      return horizon;
    }

  }

  class ForwardPseudoCylindrical implements CoordinateTransform
  {

    public int transform(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
    {
      double r, y1;

      int nn = 0;
      double x, phi;
      double rr = proj[0];
      double clam = coef[2];

      for (int np = 0; np < num; np++) 
      {
        x = coord[2 * np + 0];
        phi = coord[2 * np + 1];

        y1 = phi;
        // The forward equations are y = 2R·sin(φ/2) and x = R·Δλ·cos φ / cos(φ/2). Example: φ =
        // π/3 gives y = R and x ≈ 0.577·R·Δλ. At a pole cos φ = 0, so x collapses to 0.
        r = rr * 2 * Math.sin(y1 / 2);

        x = rr * PeMath.delta(x - clam) * Math.cos(y1) / Math.cos(y1 / 2);
        y1 = r;

        coord[2 * nn + 0] = x;
        coord[2 * nn + 1] = y1;
        ++nn;
        
        if (PeObject.debug)	break;
      }
      return  nn;
    }

  }

  class InversePseudoCylindrical implements CoordinateTransform
  {

    public int transform(double[] proj, double[] coef, int num, double[] coord, int[] zint, double[] value)
    {
      double y1, lam;

      int nn = 0;
      double x, phi;
      double rr = proj[0];
      double clam = coef[2];

      for (int np = 0; np < num; np++) 
      {
        x = coord[2 * np + 0];
        // Dividing by 2R first lets asin recover φ/2 directly from y = 2R·sin(φ/2).
        y1 = coord[2 * np + 1] / (2.0 * rr);

        // clamp the sine argument to [-1, 1]
        phi = 2.0 * Math.asin(MathUtil.abs(y1) <= 1.0 ? y1 : (y1 > 0.0 ? 1.0 : -1.0));
        // At a pole cos φ is zero and the longitude is undefined, so it is set to 0 instead of
        // dividing. Elsewhere the forward x equation is solved for Δλ.
        lam = MathUtil.isEqual(MathUtil.abs(phi), 1.5707963267948966) ? 0.0
            : x / rr * (Math.cos(phi / 2.0) / Math.cos(phi));

        coord[2 * nn + 1] = phi;
        coord[2 * nn + 0] = PeMath.delta(lam + clam);
        ++nn;

        if (PeObject.debug)	break;
       }

      return  nn;
    }
  }
}
