package com.esri.sde.sdk.pe;

//
//      CoordinateTransform
//
/**
 *  Converts count coordinate pairs of dataArray in place and returns how many were converted.
 */
interface
CoordinateTransform
{
	/**
	 * Pair i sits at dataArray[2i] and dataArray[2i+1], so dataArray needs at least 2·count
	 * entries.
	 */
	public
    int transform(double [] spheroid, double []paramArray,
                  int count, double [] dataArray,
                           int []commandArray,
                           double []pn );
}
