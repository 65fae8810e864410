package com.esri.sde.sdk.pe;

/**
 * A plane transformation of an HT method: the nPts points {x, y} in pts are changed in place by
 * the nCoef coefficients, and the number of points transformed is returned.
 */
interface PointTransform2D
{
  public abstract int transform(int nCoef, double[] coef, int nPts, double[][] pts);
}
