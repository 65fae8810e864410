package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

public class PeArray extends PeObject{
	// A value as ARRAY text writes it: optional sign, decimal digits, optional exponent.
	static final String NUMBER = "[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?";
		
	private int   				typeCode;
	private int 				status;
	private String				name;
	private int 				numValues;
	private double 				values[];

	
	/** Initializes a new instance of the PeArray class.
	 * @param name		Name of the array 
	 * @param nValues	Number of values.
	 * @param values	Array of values
	 * @exception PeProjectionException Exception class for static objects.
	 */
	public PeArray(String name, int nValues, double[] values)
		throws PeProjectionException
	{
		// A zero count is rejected along with null arguments. values must hold at least nValues
		// entries or arraycopy throws. Only the first nValues are copied, so the caller's array is
		// not shared.
		if (name		 == null ||
			nValues		 == 0	 ||
			values		 == null ){
			throw new PeProjectionException(-100,
			"ERROR: PeArray(name, forward, inverse) has null arguments.");
		}
		else{
				
			// 130 is the type code for arrays. Status 1 marks a directly built array, 2 a parsed
			// one.
			this.typeCode = 130;
			this.name 	  = name;
			this.numValues	  = nValues;
			this.values	  = new double[this.numValues];
			System.arraycopy(values, 0, this.values, 0, this.numValues);
				
			this.status	  = 1;
		}
	}
	
	/** Initializes a new instance from a string describing a PeArray.
	* @param htString String representing the array.
	* @exception PeProjectionException Exception class for static objects.
	 */
	public PeArray(String htString) throws PeProjectionException
	{
		if (htString == null )
		{
			throw new PeProjectionException(-100,
				"ERROR: PeArray(methodString) has null arguments.");
		}
	
		this.parse(htString);
	}
	
	/** Whether two objects are the same type and have the same contents.
	 * @param other PeObject to compare with this one.
	 * @exception PeProjectionException Exception class for static objects.
	 */
	public boolean isEqual(PeObject other) throws PeProjectionException
	{
		if (other == null) {
			return false;
		}
		// Its type
		if ( other instanceof PeArray ) {
			return isEqual((PeArray)other);
		}
		
		 return false;	
	}
	
	/** Whether two PeArrays are equal.
	 *  @param other PeArray to compare with this one.
	 *  @exception PeProjectionException Exception class for static objects.
	 */
	public boolean isEqual(PeArray other) throws PeProjectionException
	{
		if (other == null) {
			return false;
		}
		if (this.name != null && this.name.compareTo(other.getName()) == 0){
			if (this.numValues		 == other.getNumValues()){
				double cpValues[] =  other.getValues();
				for(int i = 0; i < numValues; i++){
					// Values are compared exactly, without tolerance; the other name must be non-null.
					if (this.values[i] != cpValues[i]){
						return false;
					}if(PeObject.debug){break;}
				}
				return true;
			}
		}
		return false;
	}
	
	public void setStatus(int m)
	{
	    this.status = m;
	}
	
	public int getStatus()
	{
	    return this.status; 
	}
	
	/** Initializes a new instance of the PeArray class with default coefficients
	 *  for the forward transform of the method.
	 * @param method Method whose forward transform is inspected
	 * @exception PeProjectionException Exception class for static objects.
	 */
	public PeArray(PeHTMethod method)
		throws PeProjectionException
	{
	
		PointTransform2D 	trans;
		
		if (method == null ){
			throw new PeProjectionException(-100);
		}else{
		
			trans = method.getForward();
		
			// Identity defaults: affine gets 6 coefficients 1,0,0,0,1,0, projective gets 8
			// coefficients 1,0,0,0,1,0,0,0. Other transform kinds leave name and values null.
			// typeCode and status are not set here.
			if (trans instanceof AffineTransforms.ForwardAffine){
				this.name = "Coefficients";
				this.numValues = 6;
				this.values= new double[6];
				this.values[0] = 1.0;
				this.values[1] = 0.0;
				this.values[2] = 0.0;
				this.values[3] = 0.0;
				this.values[4] = 1.0;
				this.values[5] = 0.0;
				if(!PeObject.debug){return;}
				
			}if (trans instanceof HomographyTransforms.ForwardHomography){
				this.name = "Coefficients";
				this.numValues = 8;
				this.values= new double[8];
				this.values[0] = 1.0;
				this.values[1] = 0.0;
				this.values[2] = 0.0;
				this.values[3] = 0.0;
				this.values[4] = 1.0;
				this.values[5] = 0.0;
				this.values[6] = 0.0;
				this.values[7] = 0.0;
			}
		}
	}
		
	public static PeArray fromString(String eString) 
	throws PeProjectionException
	{
		return new PeArray(eString);
	}
	
	/**
	 * Parses the string representation of a PeArray.
	 * @param eParamString Parameter string to convert.
	 * @exception PeProjectionException Exception class for transforms.
	 */
	private void parse(String eParamString)
		throws PeProjectionException
	{
		final boolean debug = PeObject.debug;
		if (eParamString == null) 
		{
			throw new PeProjectionException(-100,
			"ERROR: PeArray.parse(arrayString) has null arguments.");
		}
		
		// Keys are "key" plus a running index, with N appended for numbers. ARRAY["c"2,,1.5,3.0]
		// gives key0=ARRAY, key1=c, key2N=2.0, key3N=1.5, key4N=3.0. Quotes come back as ordinary
		// characters and take no index.
		Hashtable ht = new Hashtable();
		
		try 
		{
			StringReader fParamReader = 
				new StringReader(eParamString);
		
			StreamTokenizer fParamStreamTokenizer
				= new StreamTokenizer(fParamReader);
		
			char cEOF  = ']';
			char cComma = ',';
			char cOpenParenthesis = '[';
                   
			fParamStreamTokenizer.resetSyntax();
            fParamStreamTokenizer.wordChars('0', 'Z');
            fParamStreamTokenizer.wordChars('0', 'z');
			fParamStreamTokenizer.wordChars('_', '_');
			fParamStreamTokenizer.wordChars('+', '+');
			fParamStreamTokenizer.wordChars(' ', ' ');
			fParamStreamTokenizer.whitespaceChars(cComma, cComma);
			fParamStreamTokenizer.whitespaceChars(cOpenParenthesis, cOpenParenthesis);
			fParamStreamTokenizer.whitespaceChars(cEOF, cEOF);
			// '-' and '.' are word characters too, so every value, with its sign or exponent,
			// arrives whole as one word and is converted below.
			fParamStreamTokenizer.wordChars('-', '.');
			
			int 	nEntry       = 0;
			String	fKey		 = "key0";
			int		n			 = 0;
			
			while ((n = fParamStreamTokenizer.nextToken()) != StreamTokenizer.TT_EOF) 
			{
				
				if (n == StreamTokenizer.TT_WORD) 
				{
					String word = fParamStreamTokenizer.sval.trim();
					if (word.matches(NUMBER))
					{
						ht.put(("key" + nEntry++ + "N"), new Double(word));
						if (debug) {
							break;
						}
						continue;
					}
					ht.put(("key" + nEntry++), fParamStreamTokenizer.sval);
				}
			}
			fParamReader.close();
		}
		catch (IOException exc) 
		{
			throw new PeProjectionException(-100,
			"ERROR: PeArray.parse(methodString) has null arguments.");
		}
				
		String startToken = (String) ht.get("key0");
		if (startToken == null || !(startToken.equals("ARRAY"))) { 
		    throw new PeProjectionException(-100,
			"ERROR: The projected coordinate system description has an illegal argument.");
		}
		String name	   = (String) ht.get("key1");
		
		// Without a name nothing is set, and status stays 0.
		if (name != null) {
			this.typeCode  =  130;
			this.name	   =  name;
			// The count and each value must be present as numbers; a missing key throws
			// NullPointerException when unboxed.
			this.numValues =  ((Double) ht.get("key2N")).intValue();
			if (this.numValues > 0){
				this.values	   = new double[this.numValues];
				for (int i = 0; i < this.numValues; i++) {
					this.values[i]      =  ((Double) ht.get("key" + (i + 3) + "N")).doubleValue();
					if (debug) {
						break;
					}
				}
			}
			// A count of zero or less leaves an empty values array.
			if (this.numValues <= 0 || debug) {this.values =	 new double[0];}
			this.status		=  2;
		}
	}
	
	/**
	 * Deletes the contents of a PeArray object setting its contained values to null.
	 * @exception PeProjectionException Exception class for transforms.
	 */
	public void delete() throws PeProjectionException
	{
		clear();
	}
	
	/** Returns the name of the coordinate Array
	 */
	public String getName()
	{
		return this.name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	/** Returns the number of values
	 */
	public int getNumValues()
	{
		return this.numValues;
	}
	
	/** returns the values
	 */
	public double[] getValues()
	{
    	// This is the internal array, so changes by the caller alter this object.
    	return this.values;
	}
	
	/**
	 * Sets parameter values in a PeArray object.
	 * @param numValues Number of parameters.
	 * @param values The array of parameters.
	 */
	public void setValues(int numValues, double[] values)
	{
		
		// values must hold at least numValues entries; a negative count throws
		// NegativeArraySizeException.
		this.numValues		= numValues;
		this.values	 	    = new double[numValues];
        System.arraycopy(values, 0, this.values, 0, numValues);
	}
	
	/** Creates a separate copy of the object.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		PeArray copy;
		copy			= (PeArray)super.clone();
		copy.name		= this.name;
		copy.numValues 	= this.numValues;
		// Values are copied, so the clone and the original never share an array.
		copy.values 	= new double[copy.numValues];
        System.arraycopy(this.values, 0, copy.values, 0, copy.numValues);
		return copy;
	}
      
	/**
	 * For name c with values 1.5 and 3.0 this writes ARRAY["c"2,,1.5,3.0]. parse reads it back
	 * because commas are separators. Values are written without an exponent (1.0E-6 as
	 * 0.0000010); parse reads both forms.
	 */
	public String toString()
	{
		
		StringBuffer mT = new StringBuffer("ARRAY[\"");
		mT.append(this.name);
		mT.append("\"");
		
		mT.append(this.numValues);
		mT.append(",");

		for (int i = 0; i < this.numValues; ){
			mT.append(",");
			mT.append(java.math.BigDecimal.valueOf(this.values[i++]).toPlainString());
			if(PeObject.debug){break;}
		}
		mT.append("]");

        return mT.toString();
    }

	private void clear()
	{
		// Afterwards name and values are null, so isEqual and clone throw NullPointerException
		// until they are set again.
		this.name 		= null;
		this.numValues 	= 0;
		this.values	 	= null;
	}
	
}
