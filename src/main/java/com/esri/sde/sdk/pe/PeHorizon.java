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
	 * Static creator function for PeHorizon(s) from PeProjectedCS definition
	 */
    public static PeHorizon[] generate(PeProjectedCS xStruct) throws PeProjectionException
    {
		//Currently not supported
    	throw new PeProjectionException(-1, "This method is not implemented yet.");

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
