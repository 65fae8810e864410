/*
 * Declares the one transform call that ProjectionMethodTable stores as each method's forward and
 * inverse operation.
 */
package com.esri.sde.sdk.pe;

interface DatumTransform
{
  public abstract int transform(double[] sourceGeog, double[] targetGeog, double[] parameters, String path, int count, double[] coords, double[] extra, int[] intBuffer, float[] floatBuffer, double[] doubleBuffer);
}
