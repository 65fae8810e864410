package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Geographic coordinate system transformations define the coordinate
 * transformation method that will be used between datums. 
 */
public class PeHTMethod extends PeObject
{
  /** Object type code */
  private int typeCode;
  /** Definition status of this object */
  private int status;
  /**
   * Name of the method transformation to be defined.
   * 
   */
  private String		name;
  /**
   * Filled by the constructor, or by the registry lookup in parse().
   */
  PointTransform2D	forward;
  PointTransform2D	inverse;
  
  /**
   * Creates a PeHTMethod instance.
   * 
   * @param name Name of the geographic coordinate system transformation.
   * @param forward   Routine for forward transformation.
   * @param inverse   Routine for inverse transformation.
   * @throws PeProjectionException
   */
	public PeHTMethod(String name, PointTransform2D forward, PointTransform2D inverse) throws PeProjectionException 
	{
		if ((name == null) || (forward == null) || (inverse == null)) 
		{
			throw new PeProjectionException(-100, "ERROR: PeHTMethod(name, forward, inverse) has null arguments.");
		}
		
		// Status 1 marks a method built from parts; a registry match in parse() sets 2.
		this.typeCode = 514;
		this.name = name;
		this.forward = forward;
		this.inverse = inverse;
		this.status = 1;
	}

  /**
   * Creates a PeHTMethod instance.
   * 
   * @param methodString String description of the method transformation.
   * @throws PeProjectionException
   */
  public PeHTMethod(String methodString) throws PeProjectionException
  {
 		if (methodString == null)
		{
			throw new PeProjectionException(-100, "ERROR: PeHTMethod(methodString) has null arguments.");
		}

		parse(methodString);
  }

  
    /**
    * Compares the input object with the PeHTMethod using isEqual(PeHTMethod). 
 	*
    * @param xPeHTMethod
    *            Object being compared with the current object.
    * @return true if the input object is a PeHTMethod that is equal to that
    *         of the current object.
    * @see PeHTMethod#isEqual
    */
	public boolean isEqual(PeObject xPeHTMethod) throws PeProjectionException
	{
		if (xPeHTMethod == null)
		  return false;

		// only another PeHTMethod can be equal
		if (xPeHTMethod instanceof PeHTMethod)
			return isEqual((PeHTMethod)xPeHTMethod);
		else
			return false;
	}

    /**
    * Compares the input PeHTMethod object with current object to see if they are
	* the same.
    *
    * @param xPeHTMethod
    *            PeHTMethod object for comparison with current object.
    * @return true if the input object has the same name as the current object.
    * @see PeHTMethod#isEqual
    */
	public boolean isEqual(PeHTMethod xPeHTMethod) throws PeProjectionException
	{
		if (xPeHTMethod == null)
			return false;
		
		// Only the names are compared, case-sensitively; the transformation routines are not.
		if (this.name != null && this.name.equals(xPeHTMethod.getName()) ) return true;
		return false;
	}
	
  /**
   * Set the status of this object.
   * @param status new status
   */
  public void setStatus(int status)
  {
  	this.status = status;
  }
  
  public int getStatus()
  {
  	return this.status;
  }
  
  public static PeHTMethod fromString(String methodString) throws PeProjectionException
  {
 		return new PeHTMethod(methodString);
  }
 
  /**
   * Parse a string that contains a transformation method.
   * 
   * @param methodString
   *            A string containing the HTMETHOD description.
   */
	private void parse(String methodString) throws PeProjectionException 
	{
		boolean debug = PeObject.debug;

		if (methodString == null) 
		{
			throw new PeProjectionException(-100, "ERROR: PeHTMethod.parse(methodString) has null arguments.");
		}

		int next;
		int key_counter = 0;
		String key = "";
		Hashtable key_value_pair_set = new Hashtable();

		try 
		{
			StringReader reader = new StringReader(methodString);
			StreamTokenizer tokenizer = new StreamTokenizer(reader);
			// Same token rules as PeGeographicCS except for '&'. Words are stored untrimmed under
			// key0, key1, and so on, and numbers under keyNN. For example,
			// HTMETHOD["Geocentric_Translation"] gives key0=HTMETHOD and
			// key1=Geocentric_Translation.
			tokenizer.resetSyntax();
			tokenizer.wordChars('0', 'Z');
			tokenizer.wordChars('0', 'z');
			tokenizer.wordChars('_', '_');
			tokenizer.wordChars('+', '+');
			tokenizer.wordChars(' ', ' ');
			tokenizer.whitespaceChars(',', ',');
			tokenizer.whitespaceChars('[', '[');
			tokenizer.whitespaceChars(']', ']');

			tokenizer.parseNumbers();
			while ((next = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) 
			{
				if (next == StreamTokenizer.TT_WORD) 
				{
					key = "key" + key_counter++;
					key_value_pair_set.put(key, tokenizer.sval);
				}

				if (next == StreamTokenizer.TT_NUMBER) 
				{
					key = "key" + key_counter++ + "N";
					Double num_value = new Double(tokenizer.nval);
					key_value_pair_set.put(key, num_value);
					if (debug) break;
				}
			}// while loop ends

			reader.close();
		}

		catch (IOException e) 
		{
			throw new PeProjectionException(-100, "ERROR: PeHTMethod.parse(methodString) has null arguments.");
		}

		/*****************************************************************
		 * Now decode the values from the key value pair set.
		 *****************************************************************/

		String value = null;
		key = "key0";
		value = (String) key_value_pair_set.get(key);
		// The first word must be exactly HTMETHOD. It is not trimmed, so surrounding spaces make
		// it fail.
		if (value == null || !value.equals("HTMETHOD")) // error in creating definition
		{
			throw new PeProjectionException(-100,
					"ERROR: The projected coordinate system description has an illegal argument.");
		}

		key = "key1";
		value = (String) key_value_pair_set.get(key);

		// Without a name token the method returns with name, routines, type code and status still
		// at their default values.
		if (value != null)
		{
			this.typeCode = 514;
			this.name = value; 
			forward = null;
			inverse = null;
		
			// look up the transformation routines registered under this name
			HTMethodRegistry registry = new HTMethodRegistry();  
			for (int loop = 0; loop < registry.getCount(); loop++)
			{
				if (this.name.equals(registry.getName(loop)))
				{
					forward = registry.getForward(loop);
					inverse = registry.getInverse(loop);
					this.status = 2;
					if (!debug) break;
				}
			} /*for*/
		}
		return;
	}

	/**
	 * Deletes HTMethod object.
	 * 
	 * @throws PeProjectionException
	 */
	public void delete( ) throws PeProjectionException 
	{
		release();
	}

	/**
	 * Gets the Name of HTMethod
	 */
    public String getName()
    {
    	return this.name;
    }
	
	/**
	 * Gets the forward transformation routine of HTMethod
	 */
	public PointTransform2D getForward()
	{
		return this.forward;
	}
    
	/**
	 * Gets the inverse transformation routine of HTMethod
	 */
	public PointTransform2D getInverse()
	{
		return this.inverse;
	}

	/**
	 * Gets a copy of this object that shares the transformation routines.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		// The name and the routines are shared with the copy, not duplicated.
		PeHTMethod newInstance = (PeHTMethod) super.clone();
		newInstance.forward	= this.forward;
		newInstance.inverse	= this.inverse;
		return newInstance;
	}

	/**
	 * Returns the HTMETHOD description of this method.
	 */
	public String toString() 
	{
		// Produces HTMETHOD["name"].
		return new StringBuffer("HTMETHOD[\"").append(this.name).append("\"]").toString();
	}

	private void release() 
	{
		name = null;
		
		if (forward != null)	forward = null;
		if (inverse != null)	inverse = null;
	}
}
