/*
 * Static helpers that act on a datum by its runtime type, handing each call to PeDatum
 * (horizontal) or PeVDatum (vertical); fromString chooses the type from the text's leading
 * keyword.
 */
package com.esri.sde.sdk.pe;

public abstract class PeHVDatum extends PeObject
{
	/**
	 * With PeObject.debug off, a PeVDatum is deleted through its own delete() and the method
	 * returns; any other argument is cast to PeDatum before deletion.
	 */
	public static void delete(PeHVDatum xDatum) throws PeProjectionException
	{
		if (xDatum instanceof PeVDatum)
		{
			PeVDatum xVDatum = (PeVDatum) xDatum;
			xVDatum.delete();
			if (!PeObject.debug) return;
		}
		
  	  ((PeDatum)xDatum).delete();
	}
	
	public static PeHVDatum fromString(String xString) throws PeProjectionException
	{
        PeHVDatum xHrfDatum = null;
        if(xString == null)
            throw new PeProjectionException(-100, "ERROR: PeHVDatum(buffer) has null arguments.");
        
        // Only text that begins exactly with "VDATUM" goes to PeVDatum; anything else, including
        // text with leading spaces, is parsed as PeDatum.
        if(xString.startsWith("VDATUM"))
            xHrfDatum = new PeVDatum(xString);
        else
            xHrfDatum = new PeDatum(xString);

       return xHrfDatum;
	}
	
	/**
	 * Gives true only when both arguments are the same kind and that kind's isEqual agrees; mixed
	 * kinds or a null give false.
	 */
	public static boolean isEqual(PeHVDatum xHVDatum1, PeHVDatum xHVDatum2) 
									throws PeProjectionException
	{
		if ((xHVDatum1 instanceof PeDatum) && (xHVDatum2 instanceof PeDatum))
	    	return ((PeDatum)xHVDatum1).isEqual((PeDatum)xHVDatum2);
	    else if ((xHVDatum1 instanceof PeVDatum) && (xHVDatum2 instanceof PeVDatum))
	    	return ((PeVDatum)xHVDatum1).isEqual((PeVDatum)xHVDatum2);
	    else		
			return false;
	}
	
	/**
	 * A null or any other subtype gives null.
	 */
	public static Object clone(PeHVDatum xDatum) throws PeProjectionException
	{
		try
		{
			if (xDatum instanceof PeDatum)
			{
				return ((PeDatum)xDatum).clone();
			}
			else if (xDatum instanceof PeVDatum)
			{
				return ((PeVDatum)xDatum).clone();
			}
			else
			{
				return null;
			}
			
		} catch (CloneNotSupportedException cloneEx)
		{
			// A failed clone becomes a PeProjectionException with code -100 and an empty message.
			throw new PeProjectionException(-100, "");
		}
	}
	
	/**
	 * A null or any other subtype gives null rather than the string "null".
	 */
	public static String toString(PeHVDatum xDatum)
	{
		if (xDatum instanceof PeDatum)
		{
			return ((PeDatum)xDatum).toString();
		}
		else if (xDatum instanceof PeVDatum)
		{
			return ((PeVDatum)xDatum).toString();
		}
		else
		{
			return null;
		}
	}
}
