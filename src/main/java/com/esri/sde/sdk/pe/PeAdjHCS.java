package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/** Adjusted horizontal coordinate system
 */
public class PeAdjHCS extends PeCoordinateSystem {

    int 			typeCode;
    String			name;
    PeCoordinateSystem	coordSys;
    PeHTMethod		htMethod;
    PeArray			array;
    PeUnit			unit;
    int 			status;
    
	/** Default Constructor
	 */
	PeAdjHCS(){
		typeCode = 0;
		name = "";
		coordSys = null;
		htMethod = null;
		array = null;
		unit = null;
		status = 0;
	}
	
	/** Initializes a new instance of the PeAdjHCS class.
	 *  @param name 		Name of the adjusted horizontal coordinate system
	 *  @param horizontalCS	Input horizontal coordinate system
	 *  @param htMethod		Adjustment method
	 *  @param array		Array of values used by the adjustment method
	 *  @param unit			Unit
	 *  @exception PeProjectionException Exception class for coordinate system.
	 */
	public PeAdjHCS(String name, PeCoordinateSystem horizontalCS, PeHTMethod htMethod,
	PeArray array, PeUnit unit) throws PeProjectionException
	{
		// 260 is the type code for this class; parse sets the same value. Status 1 marks an object
		// built from parts, 2 one built by parsing, 0 one that was deleted.
		this.typeCode = 260;
		this.name = name;
		try {
			// Every part is cloned, so later changes by the caller do not reach this object. A
			// null part throws NullPointerException, and a failed clone becomes error -100.
			this.htMethod =	(PeHTMethod)(htMethod.clone());
			this.coordSys = (PeCoordinateSystem)(horizontalCS.clone());
			this.unit =	(PeUnit)(unit.clone());
			this.array = (PeArray)(array.clone());
		} catch(CloneNotSupportedException cNS) {
			throw new PeProjectionException(-100);
		}
		this.status = 1;
	}
	
	/** Initializes a new instance from an ESRI-WKT string that describes a PeAdjHCS object.
	 *  @param csString ESRI-WKT string describing a PeCoordinateSystem object
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public PeAdjHCS(String csString) throws PeProjectionException {

		if (csString == null ) {
			throw new PeProjectionException(-100,
					"ERROR: PeAdjHCS(csString) has null arguments.");
		}

		// Text before ADJHCS is ignored. Without the keyword nothing is parsed, and the fields
		// keep Java defaults: null parts, null name, status 0.
		int n1  = csString.indexOf("ADJHCS");
		if (n1 != -1) {
			String substr = csString.substring(n1);
			if (substr.length() > 0) {
				this.parse(substr);
			}
		}
	}
	
	public void delete() throws PeProjectionException {

		// Every part must be non-null here. The name is reset to the empty string, so clone
		// returns null afterwards.
		htMethod.delete();
		coordSys.delete();
		unit.delete();
		
		typeCode = 0;
		status = 0;
		name = "";
	}
	/** Returns the name of the adjusted horizontal coordinate system.
	 */
	public String getName() {
		return name;
	}
	/** Returns the PeCoordinateSystem object associated with this adjusted horizontal
	 *  coordinate system.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public PeCoordinateSystem getCoordSys() throws PeProjectionException { 
		return coordSys; 
	}
	/** Returns the method used in the adjustment.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public PeHTMethod getHTMethod() throws PeProjectionException {
		return htMethod; 
	}
	/** Returns the array of values used by the adjustment method.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public PeArray getArray() throws PeProjectionException 	{
		return array; 
	}
	/** Returns the unit.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public PeUnit getUnit() throws  PeProjectionException {
		return unit; 
	}
	/** Returns the status of this PeAdjHCS object.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public int getStatus() throws PeProjectionException {
		return status; 
	}
	/** Returns the ADJHCS string representation of this object.
	 */
	public String toString(){
		
		// Output form is ADJHCS["name",<system>,<method>,<array>,<unit>]; every part must be
		// non-null.
		String cs 	 = coordSys.toString();
		String htm 	 = this.htMethod.toString();
		String unad  = this.array.toString();
		String unit2 = this.unit.toString();
		
		StringBuffer adjhcs = new StringBuffer("ADJHCS[\"");
		adjhcs.append(name);
		adjhcs.append("\",");
		adjhcs.append(cs);
		adjhcs.append(",");
		adjhcs.append(htm);
		adjhcs.append(",");
		adjhcs.append(unad);
		adjhcs.append(",");
		adjhcs.append(unit2);
		adjhcs.append("]");
		
		return adjhcs.toString();
	}
	/**
	 * Converts a string representing an PeCoordinateSystem to the appropriate type.
	 * 
	 * @param csString String to convert.
	 * @return The object representing a PeCoordinateSystem.
	 * @exception PeProjectionException Exception class for coordinate systems.
	 *
	 */
	public static PeCoordinateSystem fromString(String csString) 
		throws PeProjectionException {

			// Null input or input without ADJHCS yields null rather than an exception.
			if ( csString != null) {
				int n1  = csString.indexOf("ADJHCS");
				if (n1 > -1) {
					String substr = csString.substring(n1);
					if (substr.length() > 0) {
						return new PeAdjHCS(substr);
					}
				}
			}
			return null;
	}
	/** Returns true if the input object is of the same type and has its contents.
	 *  @param other Another input PeObject.
	 *  @exception PeProjectionException Exception class for static objects.
	 */
	public boolean isEqual(PeObject other) throws PeProjectionException{
		
		if (other == null) {
			return false;
		} 
		if ( other instanceof PeAdjHCS ) {
			return isEqual((PeAdjHCS)(other));
		}
		 return false;	
	}
	/** Whether two PeCoordinateSystem are equal.
	 *  @param other PeCoordinateSystem to compare with this one.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */
	public boolean isEqual(PeCoordinateSystem other) throws PeProjectionException {
		if (other == null) {
			return false;
		} else if ( other instanceof PeAdjHCS ) {
			// Errors from the detailed comparison are printed as their code and reported as not
			// equal.
			try {
				return isEqual((PeAdjHCS)(other));
			} catch(PeProjectionException exc){
				System.err.println(exc.getErrorCode());
			}
		}
		 return false;
	}
	/** Whether two adjusted horizontal coordinate systems are equal.
	 *  @param other PeAdjHCS to compare with this one.
	 *  @exception PeProjectionException Exception class for coordinate systems.
	 */ 	  
	public boolean isEqual(PeAdjHCS other) throws PeProjectionException {
		// other and all parts of both objects must be non-null. Each part is compared with its own
		// isEqual, and the name comparison is case-sensitive.
		if (name.compareTo(other.getName()) == 0){
			if (coordSys.isEqual(other.getCoordSys())){
				if (htMethod.isEqual(other.getHTMethod())){
					if (array.isEqual(other.getArray())){
						if (unit.isEqual(other.getUnit())){
							return true;		
						}
					}
				}
			}
		}
		return false;
	}
	/** Creates a separate copy of the object.
	 *  @exception CloneNotSupportedException Unable to clone the object.
	 */	  
	public Object clone() throws CloneNotSupportedException {
		// Objects without a name, from the default constructor or after delete, clone to null.
		if ((name != null) && (name != "")){    	    		// do a real clone
			PeAdjHCS copy = new PeAdjHCS();
			copy.name 		= this.name;
			// Parts are cloned, not shared, so the copy can be deleted on its own.
			copy.array 		= (PeArray)(this.array.clone());
			copy.coordSys 	= (PeCoordinateSystem)(this.coordSys.clone());
			copy.htMethod 	= (PeHTMethod)(this.htMethod.clone());
			copy.unit 		= (PeUnit)(this.unit.clone());
			copy.status		= this.status;
			copy.typeCode	= this.typeCode;
			return copy;
		}
		return null;
	}
	/** Adjusts the input vector of coordinates according to the inverse transform
	 *  of the htMethod and the array.
	 *  @param directiion A value passed on to the transform.
	 *  @param points Array of points to be transformed.
	 *  @return <code>int</code> Result of the transform.
	 */
	public int toCoordSys(int directiion, double points[][]) {
		// The adjustment coefficients come from the array; the transform's result code is returned
		// unchanged.
		PointTransform2D	inverse  = htMethod.getInverse();
		return inverse.transform(array.getNumValues(), array.getValues(), directiion, points);
	}
	/** Unadjusts the input vector of coordinates according to the forward transform
	 *  of the htMethod and the array.
	 *  @param directiion A value passed on to the transform.
	 *  @param points Array of points to be transformed.
	 *  @return <code>int</code> Result of the transform.
	 */
	public int fromCoordSys(int directiion, double points[][]) {
		
		PointTransform2D	forward  = htMethod.getForward();
		return forward.transform(array.getNumValues(), array.getValues(), directiion, points);
	}
	/**
	 * Parses the string representation of an PeCoordinateSystem.
	 * @param csString String to convert.
	 * @exception PeProjectionException Exception class for coordinate systems.
	 */
    void parse(String csString) throws PeProjectionException { 
        
    	final boolean debug = PeObject.debug;
    	
        if (csString == null) {
            throw new PeProjectionException(-100,
            "ERROR: PeAdjHCS(ADJHcsString) has null arguments.");
        }
        
        int n1 = 0, n2 = 0;
        
        String head = "ADJHCS";
        
        n1 = csString.indexOf(head);
        n2 = csString.indexOf(",");
        
        // h starts as the header up to the first comma, e.g. ADJHCS["Local". The nested coordinate
        // system is left out of the tokenized text, because its own UNIT entries would otherwise
        // overwrite the UNIT keys.
        StringBuffer h =  new StringBuffer(csString.substring(n1, n2));
        
        // For PeCoordinateSystem.fromString()
        String headerProjcs = "VERTCS";
        String headerGeocs	= "GEOGCS";
        String headerProjcs1= "PROJCS";
        String headerHtm	= "HTMETHOD";
        
        // The embedded system is searched as VERTCS, then PROJCS, then GEOGCS. A PROJCS contains
        // its own GEOGCS, so searching for GEOGCS first would cut out only the inner part.
        n1  = csString.indexOf(headerProjcs);
        
        if(n1 == -1){
        	n1  = csString.indexOf(headerProjcs1);
        }
        if(n1 == -1){
        	n1  = csString.indexOf(headerGeocs);
        }
        // HTMETHOD is required. When it is absent n2 is -1, and substring throws
        // StringIndexOutOfBoundsException.
        n2  = csString.indexOf(headerHtm);
        
        String projString = "";
        
        if (n1 != -1) {
        	// projString runs from the system's keyword to the character before HTMETHOD, dropping
        	// the separating comma. It is handed whole to PeCoordinateSystem.fromString below.
        	projString = new String(csString.substring(n1,(n2-1)));
        }
        
        StringBuffer b =  new StringBuffer(csString.substring(n2));
        h.append(",");
        h.append(b);
        
        // Keys are the last keyword plus a running index, with N appended for numbers.
        // ADJHCS["A",HTMETHOD["Affine"],ARRAY["c"2,,1.5,3.0],UNIT["Meter",1.0]] gives ADJHCS1=A,
        // HTMETHOD1=Affine, ARRAY1=c, ARRAY2N=2.0, ARRAY3N=1.5, ARRAY4N=3.0, UNIT1=Meter and
        // UNIT2N=1.0.
        Hashtable ht = new Hashtable();
        
        try {
             
            StringReader fParamReader = new StringReader(h.toString());
            
            StreamTokenizer fParamStreamTokenizer = new StreamTokenizer(fParamReader);
            
        	char cEOF  = ']';
            char cComma = ',';
            char cOpenParenthesis = '[';
            char cQuote = '"';
            
        	// Commas, brackets and quotes act as separators, so only names and numbers come out as
        	// tokens. Space is a word character, so a quoted name with spaces stays one token.
        	fParamStreamTokenizer.resetSyntax();
            fParamStreamTokenizer.wordChars('0', 'Z');
            fParamStreamTokenizer.wordChars('0', 'z');
            fParamStreamTokenizer.wordChars('_', '_');
            fParamStreamTokenizer.wordChars('+', '+');
            fParamStreamTokenizer.wordChars(' ', ' ');
            fParamStreamTokenizer.wordChars('&', '&');
            fParamStreamTokenizer.whitespaceChars(cComma, cComma);
            fParamStreamTokenizer.whitespaceChars(cOpenParenthesis, cOpenParenthesis);
            fParamStreamTokenizer.whitespaceChars(cEOF, cEOF);
            fParamStreamTokenizer.whitespaceChars(cQuote, cQuote);
            // '-' and '.' are word characters too, so every value, with its sign or exponent,
            // arrives whole as one word and is converted below.
            fParamStreamTokenizer.wordChars('-', '.');
            
            int nEntry      = 0;
            int n            = 0;
            String tempWord = "";
            String word = "";
            Object value = null;
            
            while ((n = fParamStreamTokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
                
                if (n == StreamTokenizer.TT_WORD) {
                   
                   // remove surrounding spaces
                   tempWord = fParamStreamTokenizer.sval.trim();

                   // recognize elements as such
                   recognize: {
                	// A keyword restarts the index at 0 and becomes the prefix of the keys that
                	// follow, so the keyword itself lands under index 0.
                	if (head.compareTo(tempWord) == 0) {
                		word = head; nEntry = 0; if (!debug) break recognize;
                	}
                	if (headerHtm.compareTo(tempWord) == 0) {
                		word = headerHtm; nEntry = 0; if (!debug) break recognize;
                	}
                	if ("UNIT".compareTo(tempWord) == 0) {
                		word = "UNIT"; nEntry = 0; if (!debug) break recognize;
                	}
                	if ("ARRAY".compareTo(tempWord) == 0) {
                		word = "ARRAY"; nEntry = 0;
                	}
                   }

                    // A value arrives as a word, with or without a leading space. After trimming
                    // it is recognized by its decimal form, with optional sign and exponent, and
                    // stored as a number.
                    if (tempWord.length() > 0) {
                        if (tempWord.matches(PeArray.NUMBER)) {

                            value = new Double(tempWord);

                            ht.put((word + nEntry++ + "N"), value);

                            if (!debug)
                                continue;
                        }
                        ht.put((word + nEntry++), tempWord);
                    }
                } 
            }
           
            fParamReader.close();

            
            // The tokens must begin with the ADJHCS keyword.
            String startToken = (String)ht.get("ADJHCS0");
            if (startToken == null || !startToken.equals("ADJHCS")) { 
                throw new PeProjectionException(-100,
                "ERROR: The projected coordinate system description has an illegal PROJCS argument.");
            }

            //Case. HTMETHOD
            htMethod = null;

            startToken = (String)ht.get("HTMETHOD0");
            if (startToken == null || !startToken.equals("HTMETHOD")) {
                throw new PeProjectionException(-100,
                "ERROR: The htmethod description has an illegal argument.");
            }

            // A name missing from HTMethodRegistry leaves null transforms, which the PeHTMethod
            // constructor rejects with -100. Without a name htMethod stays null.
            String htName = (String)ht.get("HTMETHOD1");

            PointTransform2D forwardTransform = null;
            PointTransform2D inverseTransform = null;

            if (htName != null) {
                HTMethodRegistry mp = new HTMethodRegistry();

                for (int i = 0; i < mp.getCount(); i++) {
                    if (htName.equals(mp.getName(i))) {
                        forwardTransform = mp.getForward(i);
                        inverseTransform = mp.getInverse(i);
                        break;
                    }
                }
                this.htMethod = new PeHTMethod(htName, forwardTransform, inverseTransform);
            }
            
            //ArrayValue
            this.array = null;

            startToken = (String)ht.get("ARRAY0");

            if (startToken != null) {
                
            	String arrayName = (String)ht.get("ARRAY1");
                int numValues = 0;
                // A missing count leaves numValues at 0, which the PeArray constructor rejects
                // with -100. Missing values stay 0.0.
                value = (Double)ht.get("ARRAY2N");
                
                if (value != null) {
                    numValues = ((Double)value).intValue();
                }

                double[] values = new double[numValues];

                for (int i = 0; i < numValues; i++) {
                    value = (Double)ht.get("ARRAY" + (3 + i) + "N");

                    if (value != null) {
                        values[i] = ((Double)value).doubleValue();
                    }
                    if (debug) break;
                }
                this.array = new PeArray(arrayName, numValues, values);
            }

            //UNIT
            this.unit = null;

            startToken = (String)ht.get("UNIT0");

            if (startToken != null) {
            	String unitName = (String)ht.get("UNIT1");
                double conversionFactor = 0.0;
                value = (Double)ht.get("UNIT2N");
                
                if (value != null) {
                    conversionFactor = ((Double)value).doubleValue();
                }
                this.unit = new PeUnit(unitName, conversionFactor);
            } 
            // UNIT is mandatory; without it parsing fails with -104. A unit with no factor gets
            // 0.0.
            if (startToken == null || debug) {
                throw new PeProjectionException(-104,
                "ERROR: The projected coordinate system description has an illegal UNIT argument.");
            }
            
            // PROJCS
            coordSys = PeCoordinateSystem.fromString(projString);
            this.name = (String)ht.get("ADJHCS1");
            this.typeCode = 260;
            this.status = 2;
            
        } catch (IOException exc) {
            throw new PeProjectionException(-1, exc.getMessage());
        }
    }
}
