package com.esri.sde.sdk.pe;

/**
	Holds integer and double parameter arrays used in projection calculations.
*/
final class ProjectionParams
{

  private int iterationLimit = 4096;
  protected int intValues[] = null;
  protected double doubleValues[] = null;

  int[] getIntValues()
  {
    return intValues;
  }

  double[] getDoubleValues()
  {
    return doubleValues;
  }

  /**
  	Evaluates the function at zero with the provided parameters.
  	
  	This is a package level method.
  	
  	<p>
  	
  	@param projParams array of parameters passed on to <code>evaluate</code>.
  	
  */
  double evaluateDefault(double[] projParams)
  {
    // At zero the sine term vanishes, leaving -projParams[0]; 1.0 gives -1.0.
    return evaluate(0, projParams);
  }

  /**
  	Evaluates 2x + sin(2x) - parms[0].
  	
  	This is a package level method.
	 <P>  	
  	@param x double x position.
  	@param parms array of parameters; the first element is subtracted from the result.
  	
  */
  double evaluate(double x, double[] parms)
  {
    // parms needs at least one element, or this throws ArrayIndexOutOfBoundsException.
    return (2.0 * x + Math.sin(2.0 * x) - parms[0]);

  }

}
