/*
 * Holds a transformation between two geographic coordinate systems, either assembled from given
 * parts or parsed from a bracketed text description that begins with GEOGTRAN. Parsing runs in two
 * passes. The first pass tokenizes the text and files every word and number in a hash table, keyed
 * by the current group keyword and the token's position. The second pass reads fixed keys back to
 * build a spheroid, datum, prime meridian and unit for each of the two coordinate systems, then a
 * method and a sixteen-slot parameter array. toString writes the GEOGTRAN wrapper back out,
 * isEqual and clone work part by part, and loadConstants looks up a value buffer through the
 * method, which unloadConstants and reset drop again.
 */
package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

public class PeGeogTransformations extends PeObject {
	/*
	 * Geographic Transformations - a transformation between two geographic
	 * coordinate systems, defined by a method and its parameters.
	 */

	 private static int defaultFlags = 1024;

     private int flags;
     private String name;
     /**
      * First and second coordinate systems, in the order their GEOGCS groups appear in parsed
      * text.
      */
     private PeGeographicCS geogCS1;
     private PeGeographicCS geogCS2;
     private PeMethod method;
     /**
      * Sixteen slots, each indexed by the position PeParmList gives a known parameter name, with
      * unused slots left null. Slot 15 names the buffer that loadConstants looks up.
      */
     private PeParameters[] params;
     /**
      * Buffer found by loadConstants; null after either constructor, unloadConstants or reset.
      */
     private ValueBuffer constants;
     /**
      * Set to 1 by the parts constructor and to 2 by a successful parse; setStatus may overwrite
      * it.
      */
     private int status;

     /**
      * geogcs1, geogcs2 and method are stored by reference, while each non-null parameter is
      * cloned into a fresh array of sixteen. A non-null params argument must have at least sixteen
      * entries, because indexes 0 to 15 are read. A null params leaves the field null, and
      * toString and isEqual then skip parameters.
      */
     public PeGeogTransformations(String name,
             PeGeographicCS geogcs1,
             PeGeographicCS geogcs2,
             PeMethod method,
             PeParameters[] params)
     throws PeProjectionException {
             int i = 0;

             /*
             * The constructor creates a new PeGeogTransformation object using the
             * arguments.  The method is the transformation method used.
             */ 
             if (name == null || geogcs1 == null || geogcs2 == null || method == null) {
                     // name, both coordinate systems and method are all required; only params may
                     // be null.
                     throw new PeProjectionException(-100, "ERROR: PeGeogTransformations(name, geogcs1) has null arguments."); 
             }
    
             /*
             * Set the default flags
             */
             flags = defaultFlags;
    
             this.name = name;
             this.geogCS1 = geogcs1;
             this.geogCS2 = geogcs2;
             this.method = method;
    
             /*
             * Fill all of the parameters
             */
    
             if (params != null) {
                     this.params = new PeParameters[16];
                         for (i = 0; i < 16; i++) {
                                 if (params[i] != null) {
                                     try {
                                             // A parameter that cannot be cloned aborts
                                             // construction with code -1 and the clone failure
                                             // message.
                                             this.params[i] = (PeParameters) params[i].clone();
                                     } catch (CloneNotSupportedException e) {
                                             throw new PeProjectionException(-1, e.getMessage());
                                     }
                                 }

                                 if (PeObject.debug) break;
                         }
             }
    
             this.constants = null;
             status = 1;
     }


     public PeGeogTransformations(String gtransString)
     throws PeProjectionException { 
             /*
             * The constructor forms a geographic transformation using a string.
             */

             if (gtransString == null) {
                     throw new PeProjectionException(-100, "ERROR: PeGeogTransformations(gtString) has null arguments."); 
             }
    
             // parse assigns the fields, or throws PeProjectionException when a required group
             // keyword is missing.
             parse(gtransString);
     }


     /**
      * Dispatches to the typed overload only for another PeGeogTransformations; null and every
      * other type compare unequal.
      */
     public boolean isEqual(PeObject peObject)
     throws PeProjectionException { 
             /*
             * The public method isEqual returns a boolean depending upon whether or 
             * not the argument references an object that is equal to itself.
             */

             if (peObject == null) {
                     return false;
             } else if (peObject instanceof PeGeogTransformations) {
                     return (isEqual((PeGeogTransformations) peObject));
             } else {
                     return false;
             }
     }


     public int getStatus() {
             return (status);
     }


     public void setStatus(int st) {
             status = st;
     }


     public static PeGeogTransformations fromString(String str)
     throws PeProjectionException { 
             /*
             * Creates a new PeGeogTransformations but uses a String for initialization.
             */

             return (new PeGeogTransformations(str));
     }


     /**
      * Delegates to reset, which also calls delete on each held parameter.
      */
     public void delete()
     throws PeProjectionException { 
             /*
             * The delete method releases the references held by the object (if any).
             */

             reset();
     }


     /**
      * After super.clone, both coordinate systems, the method and each non-null parameter are
      * replaced by their own clones. Fields not reassigned here (name, flags, status, constants)
      * keep whatever super.clone gives them. params must be non-null, since its length sizes the
      * copied array.
      */
     public Object clone()
     throws CloneNotSupportedException { 
             int i = 0;
             PeGeogTransformations peClone = (PeGeogTransformations) super.clone();

             peClone.geogCS1 = (PeGeographicCS) this.geogCS1.clone();
             peClone.geogCS2 = (PeGeographicCS) this.geogCS2.clone();
             peClone.method = (PeMethod) this.method.clone();

             peClone.params = new PeParameters[this.params.length];
             for (i = 0; i < this.params.length; i++) {
                     // A null slot stays null in the copy, so empty parameter positions line up
                     // with the original.
                     if (this.params[i] == null) {
                             peClone.params[i] = null;

                             if (PeObject.debug) {
                                 peClone.params[i] = (PeParameters) this.params[i].clone();
                             }
                     } else { 
                             peClone.params[i] = (PeParameters) this.params[i].clone();
                     }

                     if (PeObject.debug) break;
             }

             return (peClone);
     }


     /**
      * Parameters are compared slot by slot: two null slots match, while one null slot or an
      * unequal pair makes the objects differ, and arrays of different lengths differ outright.
      * When this object has no params array, parameters are not compared at all, so only name,
      * coordinate systems and method decide. The other object's array comes from getParams and
      * must be non-null whenever ours is.
      */
     public boolean isEqual(PeGeogTransformations gt)
     throws PeProjectionException { 
             /*
             * Two Geographic Transformations are equal when their names, geographic
             * coordinate systems, methods and parameters are equal.
             */

             boolean debug = PeObject.debug;
             boolean params_are_equal = true;
             int i = 0;
             PeParameters[] p = null;

             if (gt == null) {
                     return false;
             }

             p = gt.getParams();

             if (this.params != null) {
                     if (this.params.length != p.length) {
                             params_are_equal = false;
                     } else {
                         for (i = 0; i < this.params.length; i++) {
                         // Only slots where at least one side holds a parameter are examined;
                         // slots that are null on both sides count as equal.
                         if ((this.params[i] != null) || (p[i] != null)) {
                                 if ((this.params[i] == null) && (p[i] != null)) {
                                         params_are_equal = false;

                                         if (!debug) {
                                             break;
                                         }
                                 }

                                 if ((this.params[i] != null) && (p[i] == null)) {
                                     params_are_equal = false;

                                     if (!debug) break;
                                 }
                                 
                                 // With debug off, this is reached only when both slots are
                                 // non-null, because each one-sided null case breaks out first.
                                 if (this.params[i].isEqual( p[i]) == false) {
                                     params_are_equal = false;

                                     if (!debug) break;
                                 }
                             }
             
                             if (debug) {
                                 params_are_equal = false;
                                 break;
                             }
                         }
                     }
             }

             // The name comparison uses case-sensitive equals, so this object's name must be
             // non-null; the coordinate systems and method use their own isEqual.
             if ((this.name.equals(gt.getName()) == false)  ||
                 (this.geogCS1.isEqual(gt.getGeogCS1()) == false) ||
                 (this.geogCS2.isEqual(gt.getGeogCS2()) == false)  ||
                 (this.method.isEqual(gt.getMethod()) == false) ||
                 (params_are_equal == false)) {
                     return false;
             }

             return true;
     }


     public PeMethod getMethod() {
             return (method);
     }


     public String getName() {
             return (name);
     }

     public PeGeographicCS getGeogCS1() {
             /*
             * Returns the source geographic coordinate system.
             */

             return (geogCS1);
     }


     public PeGeographicCS getGeogCS2() {
             return (geogCS2);
     }

     /**
      * Drops any earlier buffer, then asks the method for its BufferLookup and finds the entry
      * named by parameter slot 15, which must be filled whenever the method returns a lookup.
      * Returns the number of float values in that buffer, or 0 when there is no lookup, no match
      * or no float array. isConstLoaded reports whether a buffer was found, even one with no
      * floats.
      */
     public int loadConstants()
     throws PeProjectionException { 
             BufferLookup geo = null;
             int ncoef = 0;
            
             unloadConstants();
            
             geo = method.getParameters(); 
             if (geo != null) {
                     /* the grid is named by the last parameter */
                     constants = geo.find(params[15].getName());

                     if (constants != null && constants.getFloatValues() != null) {
                             ncoef = constants.getFloatValues().length;
                     }
             }
            
             return (ncoef);
     }

     /**
      * Only clears the reference, so isConstLoaded returns false until the next successful
      * loadConstants.
      */
     public void unloadConstants() { 
             constants = null;
     }


     public boolean isConstLoaded() { 
             return (constants != null);
     }

     /**
      * Returns the internal array itself, so a caller's changes to its slots show in this object.
      * It is null for an object built from parts without parameters.
      */
     public PeParameters[] getParams() { 
             /*
             * This method returns the array of parameters.
             */

             return params;
     }

     /**
      * Non-null parameters are joined by commas in slot order, which after parse is the PeParmList
      * position rather than their order in the parsed text. When no slot is set, the parameter
      * section and its comma are left out, giving GEOGTRAN["name",cs1,cs2,method].
      */
     public String toString() { 
             /*
             * This method returns a string representation of the Geographic Transformation 
             * object.
             */

             boolean debug = PeObject.debug;
             int i = 0;
             int tmp = 0;

             String cs1 = geogCS1.toString();
             String cs2 = geogCS2.toString();
             String mt = method.toString();
             String pt = "";

             tmp = 0; 
             if (params != null) {       
                     for(i = 0; i < 16; i++) {
                             if (params[i] != null) {
                                     // tmp counts the parameters written so far; the first one is
                                     // written without a leading comma.
                                     if (tmp > 0) {
                                             pt = pt + "," + params[i].toString();

                                             if (debug) {
                                                 pt = params[i].toString();
                                             }
                                     } else { 
                                             pt = params[i].toString();
                                     }

                                     tmp++;
                             }
    
                             if (debug) break;
                     }
             }

             if (tmp > 0) {
                     return ("GEOGTRAN" + "[\"" + this.name + "\"" + "," + cs1 + "," + cs2 + "," + mt + "," + pt +"]");
             } else {
                     return ("GEOGTRAN" + "[\"" + this.name + "\"" + "," + cs1 + "," + cs2 + "," + mt + "]");
             }
     }


     /**
      * Package-private access to the buffer found by loadConstants; null when none is loaded.
      */
     ValueBuffer getConstants() { 
             return constants;
     }


     /**
      * Fields are filled group by group in the second pass. Missing keywords throw with code -100
      * for GEOGTRAN, GEOGCS, PRIMEM and METHOD, -105 for SPHEROID, -106 for DATUM and -104 for
      * UNIT.
      */
     private void parse(String myString)
     throws PeProjectionException {
             /*
             * This method parses a geographic transformation string and loads the data into 
             * the Geographic Transformation object. 
             */

             boolean debug = PeObject.debug;
             
             PeParmList parmlist = null;
	
             int i = 0;
             int tmp = 0;

             Double pDouble = null;
             double temp = 0.0;
             double major_axis = 0.0;
             double invf = 0.0;

             String pString = null;
             String pName = null;
             String pKey = null;
             String pGroup = null;
             String pTemp = null;
             String sKeyword = "";
             String sGroupName = "";
	
             // nGeogCS counts the GEOGCS groups seen; nCurrentGeogCS is the index of the latest
             // one and suffixes the keys of its nested DATUM, SPHEROID, PRIMEM and UNIT groups.
             int nGeogCS = 0;
             int nCurrentGeogCS = 0;
             // Counts PARAMETER groups so each gets its own key prefix; it also bounds the
             // second-pass parameter loop.
             int nParameter = 0;

             PeSpheroid spheroid = null;
             PeDatum datum = null;
             PePrimeMeridian primeMerid = null;
             PeUnit units = null;

             if (myString == null) {
                     throw new PeProjectionException (-100, "ERROR: PeGeogTransformations.parseString(geogtranString) has null arguments");      
             }

             i = 0;

             /*
             * populate hash table with tokens of the geog transformation string
             */

             Hashtable groupkeys = new Hashtable(); 

             StringReader reader = null;
             StreamTokenizer tok = null;

             try {
                     reader = new StringReader(myString);
                     tok = new StreamTokenizer(reader);
 
                     /* 
                     * Trying to make StreamTokenizer act more like scanf:
                     * - useful for looking for datum strings 
                     */ 

                     tok.resetSyntax();
    
                     // After resetSyntax every character is ordinary. These ranges make the
                     // following word characters: digits, letters and the punctuation between
                     // them, plus underscore, plus sign, slash, space and ampersand. Commas and
                     // square brackets become separators. The double quote stays ordinary, so it
                     // comes back as a one-character token that the loop ignores, which strips the
                     // quotes from names.
                     tok.wordChars('0','Z');
                     tok.wordChars('0','z');
                     tok.wordChars('_','_'); /* the datum group names sometimes have underscore */
                     tok.wordChars('+','+');
                     tok.wordChars('/','/');
                     // Because space is a word character, a space next to a comma or bracket
                     // becomes part of the neighbouring word; a keyword written as " DATUM" would
                     // then not match.
                     tok.wordChars(' ',' '); /* the group names sometimes have spaces */
                     tok.wordChars('&','&');
                     tok.whitespaceChars(',',',');  /* treating commas and [] as whitespace allows parsing the geog transformations string easier */
                     tok.whitespaceChars('[','[');
                     tok.whitespaceChars(']',']');

                     // parseNumbers gives digits, '.' and '-' numeric meaning, and StreamTokenizer
                     // checks this before word characters. A token that starts with one of them is
                     // therefore read as a number, while digits inside a word, as in WGS_1984,
                     // stay part of the word.
                     tok.parseNumbers();

                     while( (tok.nextToken()) != StreamTokenizer.TT_EOF) {
                             /* 
                             * The string for all the groups, are treated as a word 
                             * StreamTokenizer.TT_WORD
                             */

                             if (tok.ttype == StreamTokenizer.TT_WORD) {
                                     /*
                                     * Find if this is a geographic transformation object 
                                     */
                                     if (0 == tok.sval.compareTo("GEOGTRAN")) {
                                             // Each group keyword restarts the position counter i.
                                             // The put below then stores the keyword itself at
                                             // position 0, so the first word after it lands at
                                             // position 1.
                                             sGroupName = "GEOGTRAN";
                                             i = 0; 
                                     }  

                                     /* 
                                     * Find if this is a GEOGCS object 
                                     */

                                     if (0 == tok.sval.compareTo("GEOGCS")) {
                                             // The first GEOGCS gets index 0 and the second index
                                             // 1. The DATUM, SPHEROID, PRIMEM and UNIT groups that
                                             // follow take that index, which ties them to the
                                             // coordinate system they come after.
                                             nCurrentGeogCS = nGeogCS++;
                                             sGroupName = "GEOGCS" + nCurrentGeogCS;
                                             i = 0; 
                                     }

                                     /* 
                                     * Find if this is a datum string section
                                     */
                                     if (0 == tok.sval.compareTo("DATUM")) {
                                             sGroupName = "DATUM" + nCurrentGeogCS;
                                             i = 0;      
                                     } 

                                     /*
                                     * Find if this is a spheroid string section 
                                     */

                                     if (0 == tok.sval.compareTo("SPHEROID")) {
                                             sGroupName = "SPHEROID" + nCurrentGeogCS;
                                             i = 0;
                                     }
    
                                     /*
                                     * Find if this is a UNIT section 
                                     */

                                     if (0 == tok.sval.compareTo("UNIT")) {
                                             sGroupName = "UNIT" + nCurrentGeogCS;
                                             i = 0;
                                     }

                                     /* 
                                     * Find if this is a PRIMEM section
                                     */

                                     if (0 == tok.sval.compareTo("PRIMEM")) {
                                             sGroupName = "PRIMEM" + nCurrentGeogCS;
                                             i = 0;
                                     }

                                     /*
                                     * Find if this is a METHOD section
                                     */ 

                                     if (0 == tok.sval.compareTo("METHOD")) {
                                             sGroupName = "METHOD";
                                             i = 0;
                                     }
    
                                     if (0 == tok.sval.compareTo("PARAMETER")) {
                                             // Parameters are numbered in order of appearance, so
                                             // the third PARAMETER group gets the prefix
                                             // PARAMETER2.
                                             sGroupName = "PARAMETER" + nParameter++;
                                             i = 0;
                                     }

                                     // Keys join group name and position. For
                                     // GEOGCS["GCS_A",DATUM["D_A",SPHEROID["S",6378137.0,298.257223563]]]
                                     // as the first coordinate system, the entries include
                                     // GEOGCS00=GEOGCS, GEOGCS01=GCS_A, DATUM00=DATUM, DATUM01=D_A
                                     // and SPHEROID01=S. Brackets are not tracked, so words after
                                     // a nested group closes keep that group's prefix until the
                                     // next keyword. A word before any keyword gets an empty
                                     // prefix.
                                     groupkeys.put(sGroupName + i++, tok.sval);
                             } /* TT_WORD parsing */
                                                         
                             /*
                             * Numbers are StreamTokenizer.TT_NUMBER
                             */
            
                             if (tok.ttype == StreamTokenizer.TT_NUMBER) {
                                     // Numbers share the position counter and gain an N suffix, so
                                     // in the example above 6378137.0 is SPHEROID02N and
                                     // 298.257223563 is SPHEROID03N. Word keys end in a digit, so
                                     // a number never overwrites a word.
                                     groupkeys.put(sGroupName + i++ + "N", new Double(tok.nval));

                                     if (debug) break;
                             }
                     } /* close while loop extract tokens */
    
                     reader.close();
             } catch (IOException e) {
                     throw new PeProjectionException(-1, e.getMessage());
             }
    
             /* create the peGeogTransformation object
             * first check for the GeogTransf keyword */

             pKey = null;
             // Position 0 of the outer group must hold the GEOGTRAN keyword, or the text is
             // rejected before any object is built.
             pName = "GEOGTRAN0";
             pKey = (String) groupkeys.get(pName);
             if ((pKey == null) || !(pKey.equals("GEOGTRAN")))
             {       
                     throw new PeProjectionException (-100, "ERROR: Geographic Transformation object has an illegal GEOGTRAN argument.");
             }
             
             /*     
             * create the geographic coordinate systems (there should be two geographic
             * coordinate systems in a peGeogTransformation object).
             */

             for (i = 0; i < 2; i++) {
                     // Exactly two coordinate systems are read, with group indexes 0 and 1. A text
                     // with only one GEOGCS group throws here on the second pass through the loop,
                     // and a third group would be tokenized but never read.
                     pKey = (String) groupkeys.get("GEOGCS" + i + "0");
                     if ((pKey == null) || !(pKey.equals("GEOGCS"))) {
                             throw new PeProjectionException (-100, "ERROR: Geographic Transformation object has an illegal GEOGCS argument.");
                     }

                     /*  
                     * create the spheroid nested within the geographic coordinate system    
                     * first find the spheroid keyword
                     */

                     spheroid = null;
                     pKey = (String) groupkeys.get("SPHEROID" + i + "0");
                     if ((pKey == null) || !(pKey.equals("SPHEROID"))) {
                             throw new PeProjectionException (-105, "ERROR: Geographic Transformation object has an illegal SPHEROID argument.");
                     }
                 
                     /*
                     * so far so good,  call the spheroid constructor 
                     */

                     pName = "SPHEROID" + i;
                     pKey = "1";
                     // Position 1 holds the spheroid name, 2N the semi-major axis and 3N the
                     // inverse flattening, each missing number defaulting to 0.0. The spheroid
                     // constructor is then given the reciprocal of the inverse flattening.
                     pString = (String) groupkeys.get(pName + pKey);

                     /*
                     * get the major axis
                     */

                     pKey = "2N";
                     pDouble = (Double) groupkeys.get(pName + pKey);
                     if (pDouble != null) {
                             major_axis = pDouble.doubleValue(); 
                     } else { 
                             major_axis = 0.0;
                     }   
                         
                     /*
                     * get the inverse flattening
                     */

                     pKey = "3N";
                     pDouble = (Double) groupkeys.get(pName + pKey);
                     if (pDouble != null) {
                             invf = pDouble.doubleValue();
                     } else { 
                             invf = 0.0;
                     }   

                     /*
                     * create peSpheroid object
                     */

                     spheroid = new PeSpheroid(pString, major_axis, (1.0 / invf));

                     /*
                     * create the datum nested within the geographic coordinate system
                     * first find the datum keyword
                     */

                     datum = null;
                     pKey = (String) groupkeys.get("DATUM" + i + "0");
                     if ((pKey == null) || !(pKey.equals("DATUM"))) {
                             throw new PeProjectionException (-106, "ERROR: Geographic Transformation object has an illegal DATUM argument.");
                     }
                 
                     /*
                     * so far so good,  call the datum constructor 
                     */

                     pName = "DATUM" + i;
                     pKey = "1";
                     pString = (String)groupkeys.get(pName + pKey);
                     // The datum takes the name at DATUM position 1 and the spheroid just built.
                     // PeDatum rejects a null name with code -100 and keeps its own clone of the
                     // spheroid.
                     datum = new PeDatum(pString, spheroid);
                 
                     /*
                     * create the prime meridian nested within the geographic coordinate system    
                     * first find the prime meridian keyword
                     */

                     primeMerid = null;
                     pKey = (String) groupkeys.get("PRIMEM" + i + "0");
                     if ((pKey == null) || !(pKey.equals("PRIMEM"))) {
                             throw new PeProjectionException (-100, "ERROR: Geographic Transformation object has an illegal PRIMEM argument.");
                     }

                     /*
                     * so far so good,  call the prime meridian constructor 
                     */

                     pName = "PRIMEM" + i;
                     pKey = "1";
                     // PRIMEM position 1 is the meridian name and 2N its longitude, which is 0.0
                     // when absent.
                     pString = (String) groupkeys.get(pName + pKey);

                     /*
                     * get the longitude
                     */

                     pKey = "2N";
                     pDouble = (Double) groupkeys.get(pName + pKey);
                     if (pDouble != null) {
                             temp = pDouble.doubleValue(); 
                     } else { 
                             temp = 0.0; 
                     }
                                         
                     /*
                     * Fill the prime meridian parameter
                     */

                     primeMerid = new PePrimeMeridian(pString, temp);

                     /*
                     * create the units nested within the geographic coordinate system   
                     * first find the units keyword 
                     */

                     units = null;
                     pKey = (String)groupkeys.get("UNIT" + i + "0");
                     if ((pKey == null) || !(pKey.equals("UNIT"))) {
                             throw new PeProjectionException (-104, "ERROR: Geographic Transformation object has an illegal UNIT argument.");
                     }

                     /*
                     * so far so good,  call the units constructor
                     */

                     pName = "UNIT" + i;  
                     pKey = "1";
                     // UNIT position 1 is the unit name and 2N its conversion factor, which is 0.0
                     // when absent.
                     pString = (String)groupkeys.get(pName + pKey);

                     /*
                     * get the conversion factor 
                     */

                     pKey = "2N";
                     pDouble = (Double) groupkeys.get(pName + pKey);
                     if (pDouble != null) {
                             temp = pDouble.doubleValue();
                     } else { 
                             temp = 0.0;
                     }
             
                     /*
                     * Fill the units parameter
                     */

                     units = new PeUnit(pString, temp);

                     /*
                     * create the geographic coordinate system 
                     */

                     pName = "GEOGCS" + i;
                     pKey = "1";
                     // GEOGCS position 1 is the coordinate system name; the result becomes geogCS1
                     // when i is 0 and geogCS2 when i is 1.
                     pGroup = (String) groupkeys.get(pName + pKey);

                     if (i == 0) {
                             geogCS1 = new PeGeographicCS(pGroup, datum, primeMerid, units);           
                     }

                     if (i != 0 || debug) {
                             geogCS2 = new PeGeographicCS(pGroup, datum, primeMerid, units);   
                     }

                     if (debug) {
                             throw new PeProjectionException (-100, "ERROR: Geographic Transformation object has an illegal GEOGCS argument.");
                     }
             } /* end create geog coordinate systems */
          
             /*
             * create the Method object 
             * first find the groupkey METHOD 
             */ 
 
             method = null;
             pName = "METHOD0";
             // Without a METHOD group, everything below is skipped and control reaches the illegal
             // METHOD exception at the end.
             pKey = (String) groupkeys.get(pName);
             if ((pKey != null)&& (pKey.equals("METHOD"))) {
                     /*
                     * get the method name or number
                     */

                     pName = "METHOD1";
                     pKey = (String) groupkeys.get(pName);
            
                     // The method name is rewrapped as METHOD[name] and handed to the PeMethod
                     // string constructor; the tokenizer has already dropped its quotes.
                     pString = "METHOD[" + pKey + "]";
            
                     method = new PeMethod(pString);               

                     if (!debug) {
                             /*
                             * create the Parameters object
                             * 
                             * load the parameters into an array with enumerated values.
                             */ 

                             params = new PeParameters[16];
                             // PeParmList supplies the known parameter names and the slot each one
                             // belongs in. A PARAMETER whose name matches none of them is dropped.
                             parmlist = new PeParmList();
                             sKeyword = "PARAMETER";
                             tmp = 0;
                             for (i = 0; i < nParameter; i++) {
                                     pName = sKeyword + i;
                                     pKey = (String) groupkeys.get(pName + "0");
                                     if ((pKey != null) && (pKey.equals("PARAMETER"))) {
                                             /*
                                             * get the parameter name, stored under PARAMETER#1
                                             */

                                             pKey = pName + "1";
                                             pTemp = (String)groupkeys.get(pKey);

                                             /*
                                             * get the parameter value, stored under PARAMETER#2N
                                             */

                                             pKey = pName + "2N";
                                             pDouble = (Double) groupkeys.get(pKey);        
                                             if (pDouble != null) {
                                                     temp = pDouble.doubleValue();
                                             } else { 
                                                 temp = 0.0;
                                             }

                                             for (tmp = 0; tmp < parmlist.getCount(); tmp++) {
                                                     // A name matches on exact equality, or when both it
                                                     // and the list entry start with Dataset_. In that
                                                     // case the parameter is stored in that entry's slot
                                                     // under its own name. With debug off, only the first
                                                     // matching entry is filled. If the text repeats a
                                                     // name, the later value overwrites the earlier one
                                                     // in the same slot.
                                                     if (pTemp.equals(parmlist.getName(tmp)) || 
                                                         (pTemp.startsWith("Dataset_") && parmlist.getName(tmp).startsWith("Dataset_"))) { 
                                                             /*
                                                             * Fill the parameter at its enumerated position
                                                             */

                                                             int index = parmlist.getIndex(tmp);
                                                             params[index] = new PeParameters(pTemp, temp);

                                                             if (!debug) break;
                                                     }

                                                     if (debug) break;
                                             }
                                     }
                                
                                     if (debug) break;
                             } /* while loop */

                             /*
                             * assign the value to the protected variable "name"
                             */

                             pKey = "GEOGTRAN" + "1";
                             // The transformation name is the word at position 1 of the outer
                             // GEOGTRAN group.
                             pString = (String) groupkeys.get(pKey);
                             this.name = pString;

                             /* replace outdated transformation names */
                             renames: {
                                 // Outdated transformation names are matched case-insensitively
                                 // and replaced with the current spelling. With debug off, each
                                 // match leaves the block, so at most one rename applies.
                                 if (this.name != null) {
                                         if (this.name.compareToIgnoreCase("Tahiti_To_WGS_1984_1") == 0 ){
                                                 this.name = "Tahiti_1952_To_WGS_1984_1";
                                                                    
                                                 if (!debug) break renames;
                                         }

                                         if (this.name.compareToIgnoreCase("Tahaa_To_WGS_1984_1") == 0 ){
                                                 this.name = "Tahaa_1954_To_WGS_1984_1";

                                                 if (!debug) break renames;
                                         }

                                         if (this.name.compareToIgnoreCase("K0_1949_To_WGS_1984_1") == 0 ){
                                                 this.name = "Kerguelen_Island_1949_To_WGS_1984_1";
                                                                     
                                                 if (!debug) break renames;
                                         }
                                         
                                         if (this.name.compareToIgnoreCase("Piton_des_Neiges_To_WGS_1984_1") == 0 ){
                                                 this.name = "Reunion_1947_To_WGS_1984_1";

                                                 if (!debug) break renames;
                                         }
                                         
                                         if (this.name.compareToIgnoreCase("Piton_des_Neiges_To_RGR_1992_1") == 0 ){
                                                 this.name = "Reunion_1947_To_RGR_1992_1";

                                                 if (!debug) break renames;
                                         }
                                         
                                         if (this.name.compareToIgnoreCase("RGR_1992_To_Piton_des_Neiges_1") == 0 ){
                                                 this.name = "RGR_1992_To_Reunion_1947_1";
                                         }
                                 }
                             }

                             // Reached only on success; status 2 marks an object filled by parse
                             // rather than by the parts constructor.
                             this.flags = defaultFlags;
                             this.constants = null;
                             this.status = 2;

                             return;
                     }
             }

             /* method not found */
             throw new PeProjectionException (-100, "ERROR: Geographic Transformation object has an illegal METHOD argument.");
     }


     /**
      * Drops every reference and calls delete on each non-null parameter. It reads slots 0 to 15,
      * so params must be a non-null array of at least sixteen entries. flags and status are left
      * unchanged.
      */
     private void reset()
     throws PeProjectionException {
             int i = 0;
             
             name = null;
             if (geogCS1 != null) {
                     geogCS1 = null; 
             }
    
             if (geogCS2 != null) {
                     geogCS2 = null; 
             }
    
             if (method != null) {
                     method = null;
             }
    
             for (i = 0; i < 16; i++) {
                     if (params[i] != null) {
                             params[i].delete();
                     }

                     if (PeObject.debug) break;
             }
    
             if (constants != null) {
                     constants = null;
             }
     }
}
