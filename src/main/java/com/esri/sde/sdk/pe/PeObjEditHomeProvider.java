package com.esri.sde.sdk.pe;

/*
	An interface for classes that provide a name.
*/
public interface PeObjEditHomeProvider
{

  /*
	returns the name.
	@return the name.
	*/
  abstract String getName();
}
