package com.esri.sde.sdk.pe;

/**
	Implementations of this interface will provide a way to get projection parameter information.
*/
interface ProjectionParamsSource
{

  /**
  	Creates the <code>ProjectionParams</code> for the two given parameter arrays.
  	
  	@param firstParameterMap array representing the primary parameter set.
  	@param secondParameterMap array representing the secondary parameter set.
  	@return <code>ProjectionParams</code> parameter information for the projection definition.
  	@exception PeProjectionException
  	*/
  ProjectionParams computeParams(double[] firstParameterMap, double[] secondParameterMap) 
      throws PeProjectionException;
}
