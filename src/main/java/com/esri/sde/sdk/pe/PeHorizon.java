package com.esri.sde.sdk.pe;

public final class PeHorizon
{
    protected int numPoints = 0;	/* number of points in the border */
	protected int kind = 0;			/* border kind */
  protected int inclusive = 0;      /* nonzero: include border points */
  protected int replicate = 0;      /* nonzero: replicate the projection's outer boundary */
  protected int size = 0;           /* allocated size */
  protected double[] coord = null;  /* border coordinates as (x, y) pairs */

	/**
	 * Drops only the coordinates; the point count, kind and size keep their values.
	 */
	public void delete() throws PeProjectionException
    {
		if (coord != null)
		{
			this.coord = null; 
		}
    }

	public static void delete(PeHorizon[] horizon) throws PeProjectionException
	{
        if(horizon != null)
        {
            // The loop count comes from the first element's numPoints, not from the array length.
            // A non-null array therefore needs at least one element, and that element must hold
            // the count.
            int numberOfHorizons = horizon[0].numPoints;//non-standard
            for(int i=0; i < numberOfHorizons; i++)
            {
                horizon[i].delete();
	 			if (PeObject.debug)
	            	break;
            }
        }
	}

	/*
	 * Static creator function for PeHorizon(s) from PeProjectedCS definition.
	 * The spheroid and the 16 parameters are built as PeCSTransformations.geogToProj builds them;
	 * the projection's lon/lat horizon gives radians, returned here in the geographic system's
	 * unit, the unit geogToProj takes. A projection without a horizon gives null.
	 */
    public static PeHorizon[] generate(PeProjectedCS xStruct) throws PeProjectionException
    {
		if (xStruct == null)
			throw new PeProjectionException(-100, "ERROR: PeHorizon.generate(pcs) has null arguments.");

		Horizon horizon = xStruct.getProjection().getHorizon();
		if (horizon == null)
			return null;

		PeGeographicCS gcs = xStruct.getGeogCoordSys();
		PeSpheroid spheroid = gcs.getDatum().getSpheroid();
		PeParameters[] parameters = xStruct.getParameters();
		double from = gcs.getUnit().getUnitFactor();
		double to = xStruct.getUnit().getUnitFactor();
		double f = spheroid.getFlattening();
		double[] ellipsoid = { spheroid.getAxis(), f * (2.0 - f) };
		double[] params = new double[16];
		for (int i = 0; i < 16; i++)
			if (parameters[i] != null)
				params[i] = parameters[i].getValue();

		// angle-valued slots take the geographic unit, linear slots the projected one
		int[] angular = { 2, 3, 4, 6, 7, 8, 9, 10, 11, 14 };
		for (int i = 0; i < angular.length; i++)
			params[angular[i]] *= from;
		params[0] *= to;
		params[1] *= to;
		params[15] *= to;
		if (parameters[5] == null)
			params[5] = 1.0;
		if (parameters[4] == null)
			params[4] = params[3];
		if (parameters[12] == null)
			params[12] = 1.0;
		if (parameters[13] == null)
			params[13] = 1.0;

		PeHorizon[] horizons = horizon.computeHorizons(ellipsoid, params);
		for (int i = 0; horizons != null && i < horizons.length; i++)
			for (int j = 0; horizons[i] != null && horizons[i].coord != null && j < horizons[i].coord.length; j++)
				horizons[i].coord[j] /= from;
		return horizons;
    }

    public int getNump()
    {
    	return this.numPoints;
    }


    public int getKind()
    {
    	return this.kind;
    }

    public int getInclusive()
    {
    	return this.inclusive;
    }

    public int getReplicate()
    {
    	return this.replicate;
    }

    public int getSize()
    {
    	return this.size;
    }
  
    /**
     * Returns the internal array itself, so changes by the caller are visible in this object.
     */
    public double[] getCoord()
    {
    	return this.coord;
    }

}
