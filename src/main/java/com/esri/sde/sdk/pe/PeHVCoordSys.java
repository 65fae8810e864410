package com.esri.sde.sdk.pe;

/**
 * 
<P>
The PeHVCoordSys class combines a horizontal coordinate system with a vertical one.
</P>

 */

public class PeHVCoordSys extends PeObject
{
	
	/**
	 * kind equals this code for an instance built from parts and is 0 for an empty one.
	 */
	private final int typeCode = 290;
	
	int	kind;
	int status;
	PeCoordinateSystem coordSys;
	PeVertCS			   vertCS;

	/**
	 * Empty instance with status 0. clone() starts from it and then copies every field.
	 */
	public PeHVCoordSys()
	{
		this.kind		= 0;
		this.coordSys	= null;
		this.vertCS		= null;
		this.status		= 0;
	}

	/**
	 * Create a PeHVCoordSys creator
	 * @param xCoordSys
	 * @param xVertCS 
	 * @exception PeProjectionException
	 */
	public PeHVCoordSys(PeCoordinateSystem xCoordSys, PeVertCS xVertCS) 
						throws PeProjectionException
	{
		if (xCoordSys == null || xVertCS == null)
			throw new PeProjectionException(-100);
			
		this.kind	= 290;
		this.coordSys= xCoordSys;
		this.vertCS	= xVertCS;
		// Status 1 marks an instance built from parts; fromString() sets 2.
		this.status	= 1;
	}

	/**
	 * Resets this PeHVCoordSys to an empty state.
	 */
	public void delete()
	{
		this.kind		= 0;
		this.coordSys	= null;
		this.vertCS		= null;
		this.status		= 0;
	}
    
	/**
    * Returns the PeCoordinateSystem that the PeHVCoordSys uses.
    *
    * @return PeCoordinateSystem object.
    * @see PeCoordinateSystem
    */
	public PeCoordinateSystem getCoordSys()
	{
		return this.coordSys;
	}
    
	/**
    * Returns the PeVertCS that the PeHVCoordSys uses.
    *
    * @return PeVertCS object.
    * @see PeVertCS
    */
    public PeVertCS getVertCS()
    {
    	return this.vertCS;
    }

    public int getStatus()
	{
		return this.status;
	}

	/**
	 * Sets the status of the object
	 */
	void setStatus(int n)
	{
		this.status = n;
	}

	/**
 	* Returns a PeHVCoordSys object as a string.
	* 
 	*/ 
 	public String toString()
 	{
		StringBuffer buffer = new StringBuffer();
		
		boolean isHorizon = false;
		
		// Either part may be missing. Without a horizontal part the output starts with the comma.
		if (this.coordSys != null)
		{
			buffer.append(this.coordSys.toString());
			isHorizon = true;
		}
		if (this.vertCS != null)
		{
			buffer.append(",").append(this.vertCS.toString()); /* always comma */
		}
		
		return buffer.toString();
 	}
    
    
	/**
	 * Parse a string that defines Horizontal-Vertical coordinate system.
	 * @param HVCoordSysString
	 */
	public static PeHVCoordSys fromString(String HVCoordSysString) throws PeProjectionException
	{
		PeVertCS vertCS = null;
		PeHVCoordSys hvCoordSys = null;
		PeCoordinateSystem coordSys = null;
		
		if (HVCoordSysString == null) throw new PeProjectionException();
		
		// The whole string goes to the horizontal parser. PeGeographicCS stops reading at VERTCS,
		// and any string not starting with PROJCS must start with GEOGCS or parsing throws.
		if (HVCoordSysString.startsWith("PROJCS"))
			coordSys = PeProjectedCS.fromString(HVCoordSysString);
		else
			coordSys = PeGeographicCS.fromString(HVCoordSysString);

		// The vertical part is parsed from VERTCS to the end. Without VERTCS no object is built
		// and null is returned.
		int descrStartPos = HVCoordSysString.indexOf("VERTCS");
		if (descrStartPos != -1)
			vertCS = (PeVertCS)PeVertCS.fromString(HVCoordSysString.substring(descrStartPos));
			
		if (vertCS != null && coordSys != null) 
			hvCoordSys = new PeHVCoordSys(coordSys,vertCS);
		
		if (hvCoordSys != null)
			hvCoordSys.setStatus(2);

		return hvCoordSys;
	}

	/**
	 * Null or any non-PeHVCoordSys gives false. Horizontal parts must both be geographic or both
	 * projected and match by isEqual(), and vertical parts must match the same way. Two missing
	 * parts count as equal.
	 */
	public boolean isEqual(PeObject xHVCoordSys) throws PeProjectionException
	{
		boolean coordSystemsEqual = false;
		boolean vertCSesEqual = false;

		if (xHVCoordSys instanceof PeHVCoordSys)
		{
			PeHVCoordSys hvCoordSys = (PeHVCoordSys)xHVCoordSys;
			
			PeCoordinateSystem object = this.coordSys;
			PeCoordinateSystem param  = hvCoordSys.getCoordSys();
			PeVertCS		 object1 = this.vertCS;
			PeVertCS		 param1  = hvCoordSys.getVertCS();
		
			if( object instanceof PeGeographicCS 
			     && param instanceof PeGeographicCS
			     && object.isEqual( param ))
			{
				 coordSystemsEqual = true;
			}

			if(object instanceof PeProjectedCS
			   && param instanceof PeProjectedCS
			   && object.isEqual( param ))
			{
				 coordSystemsEqual = true;
			}
			else if ((object == null) && (param == null))
			{
				coordSystemsEqual = true;
			}
		
			if( object1 != null && object1.isEqual( param1 ))
			{
				vertCSesEqual = true;
			}
			else if ((object1 == null) && (param1 == null))
			{
				vertCSesEqual = true;
			}
		}
		 
		if (coordSystemsEqual && vertCSesEqual)
			 return true;

		return false;
	}
	
	/**
	 * Create a copy of this object. Any changes made to the copy will not
	 * affect the original.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// Parts that are set are cloned; missing parts stay null.
		PeHVCoordSys cloned = new PeHVCoordSys();
		cloned.coordSys = this.coordSys == null ? null : (PeCoordinateSystem)this.coordSys.clone();
		cloned.vertCS = this.vertCS == null ? null : (PeVertCS)this.vertCS.clone();
		cloned.kind = this.kind;
		cloned.status = this.status;
		return cloned;
	}
	
	public String getName()
	{
		return "";
	}
	
}
