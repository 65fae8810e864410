/*
 * Declares one call that maps a value and a coefficient array to a double.
 */
package com.esri.sde.sdk.pe;

interface SeriesEvaluator
{
  public abstract double evaluate(double value, double[] coeff);
}
