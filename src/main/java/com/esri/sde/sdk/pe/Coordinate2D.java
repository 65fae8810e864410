/*
 * Mutable pair of doubles x and y, starting at the origin unless both are given.
 */
package com.esri.sde.sdk.pe;

final class Coordinate2D 
{
	double x ;
	double y ;
	

	Coordinate2D(){
		x = 0.;
		y = 0.;
	}
	
	Coordinate2D(double x1,double y1)
	{
		x = x1;
		y = y1;
	}

}
