package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 *  PeMethod describes a transformation method.  A PeMethod consists of a
 *  name together with its forward and inverse transformations.
 */
public class PeMethod extends PeObject
{
    private int flags;
    private String name;
    private int status;
    DatumTransform forward, inverse;
    BufferLookup parameters;

    /**
     *  Create a PeMethod from a name and its forward and inverse
     *  transformations.
     *
     *  @param name     Method name.
     *  @param forward  Forward transformation.
     *  @param inverse  Inverse transformation.
     *
     *  @exception PeProjectionException if any argument is null.
     */
    public PeMethod(String name, DatumTransform forward, DatumTransform inverse) throws
	PeProjectionException
    {
	if (name == null || forward == null || inverse == null)
	{
	    // Null checks come before any field is set, so a rejected call never yields a half-built
	    // method.
	    throw new PeProjectionException(-100,
		"ERROR: PeMethod(name, forward, inverse) has null arguments.");
	}

	flags = 512;
	this.name = name;
	this.forward = forward;
	this.inverse = inverse;
	this.parameters = null;
	// Status 1 marks a method built from explicit transformations; parse sets 2 only when the name
	// is found in the method table.
	this.status = 1;
    }

    /**
     * Create a PeMethod from a well-known string description. 
     *
     * @param methodWkt  The well-known text description of the method.
     *
     * @exception PeProjectionException
     */
    public PeMethod(String methodWkt) throws PeProjectionException
    {
	if (methodWkt == null)
	{
	    throw new PeProjectionException(-100,
		"ERROR: PeMethod(methodString) has null arguments.");
	}
	// If the text has no name after METHOD, name stays null, the transformations stay null and
	// status stays 0.
	parse(methodWkt);
    }

    /**
     *  Tests for equality.  The Object need not be a PeMethod.
     *
     *  @see PeMethod
     *
     *  @return  True if both methods have the same name;
     *           false if not or if otherObj is not a PeMethod.
     *
     *  @exception PeProjectionException
     */
    public boolean isEqual(PeObject otherObj) throws PeProjectionException
    {
	if (otherObj == null)
	{
	    return false;
	}
	else if (otherObj instanceof PeMethod)
	{
	    return isEqual((PeMethod) otherObj);
	}
	else
	{
	    return false;
	}
    }

    /**
     *  Tests for equality.
     *
     *  @see PeMethod
     *
     *  @return  True if both methods have the same name;
     *           false if not.
     *
     *  @exception PeProjectionException
     */
    public boolean isEqual(PeMethod other) throws PeProjectionException
    {
	if (other == null)
	{
	    return false;
	}
	else if (name != null && name.equals(other.getName()))
	{   
	    return true;
	}
	else
	{   
	    return false;
	}
    }

    /**
     * Sets the status of this method.
     */
    public void setStatus(int status)
    {
	this.status = status;
    }

    /**
     * Returns the status of this method.
     */
    public int getStatus()
    {
	return status;
    }


    /**
     *  Create PeMethod from WKT description. 
     *
     *  @param  methodString   The WKT description that specifies the method. 
     *
     *  @return  The PeMethod described by the WKT description.
     *  
     *  @exception PeProjectionException
     */
    public static PeMethod fromString(String methodString) throws PeProjectionException
    {   
        return new PeMethod(methodString);
    }   

    private void parse(String methodString) throws PeProjectionException
    {
        boolean debug = PeObject.debug;

        // It should never be possible that this argument is null. 
        if (methodString == null)
        {
            throw new PeProjectionException(-100, 
    	        "ERROR: PeMethod.parse(methodString) has null arguments.");
        }

// Tokenize the description; words are stored under "key<i>" and
// numbers under "key<i>N".

        Hashtable wkthash = new Hashtable();

        try 
	{
            StringReader srd = new StringReader(methodString);
            StreamTokenizer st = new StreamTokenizer(srd);

            // Set the syntax of what characters are parsed for what.
            st.resetSyntax();

            // Define the characters that are part of a word, from
            // ascii-numbers to ascii-letters and a few others.
            st.wordChars('0','Z');
            // This range also covers digits, upper case and '_', so names like Abc_1 stay one
            // word.
            st.wordChars('0','z');
            st.wordChars('_', '_' );
            st.wordChars('+', '+');
            // Space is a word character, so a quoted name with spaces is one token, and a space
            // before METHOD makes key0 fail the check.
            st.wordChars(' ', ' ');

            // Define the character that are separators and thus should be
            // discarded.
            st.whitespaceChars(',', ',');
            // The double quote stays an ordinary character and falls to the default case, so
            // METHOD["A B"] gives key0=METHOD and key1=A B.
            st.whitespaceChars('[', '[');
            st.whitespaceChars(']', ']');

            // What do do with numbers.
            st.parseNumbers(); 

            // Start processing the tokens from the WKT string.
            int next;
            int i = 0;
            String key = "key0";
            tokens:
            while( (next = st.nextToken()) != StreamTokenizer.TT_EOF) 
            {  
           	switch(next)
           	{
           		case StreamTokenizer.TT_NUMBER:
           			// Words and numbers share one counter; METHOD["X",5] stores key0, key1 and
           			// key2N.
           			key = "key"+ (i++) + "N";
           			wkthash.put(key, new Double(st.nval));
           			if (debug)
           			{
           				// In debug mode tokenizing stops at the first number.
           				break tokens;
           			}
           			break;
           		case StreamTokenizer.TT_WORD:
           			key = "key" + (i++);
           			wkthash.put(key, st.sval);
           			break;
     		    default:
           			break;
           	}
            }   
            srd.close();
        }
        catch (IOException ex)
        {   
// This should never happen as well...
            throw new PeProjectionException(-100, 
    	        "ERROR: PeMethod.parse(methodString) has null arguments.");
        }   

// Build the method from the tokens.

        String methodField = (String) wkthash.get("key0");


        // The description must start with the METHOD keyword.
        if ( (methodField == null) || (!methodField.equals("METHOD")))
        {
            throw new PeProjectionException(-100, 
                "ERROR: The projected coordinate " +
                "system description has an illegal argument.");
        }

        String sNameTmp = (String)wkthash.get("key1");

	if (sNameTmp != null)
	{  
	    // The fields are reset first, so a name missing from the table leaves all three references
	    // null.
	    this.flags = 512;
	    this.name = sNameTmp;
	    this.forward = null;
	    this.inverse = null;
	    this.parameters = null;

	    // Look up the transformations of a known method.
	    ProjectionMethodTable methodRegistry = new ProjectionMethodTable();

	    for (int pndx = 0; pndx < methodRegistry.methodCount(); pndx++)
	        {
		String regMethodName = methodRegistry.getName(pndx);
		if (name.equals(regMethodName))
		{
		    this.forward = methodRegistry.getForward(pndx);
		    this.inverse = methodRegistry.getInverse(pndx);
		    this.parameters = methodRegistry.getParams(pndx);
		    this.status = 2;
		    // Outside debug mode the first matching entry wins; in debug mode the scan goes on and
		    // the last match wins.
		    if (!debug) return;
		}
	    }
	}
    }

    protected PeMethod(String name, DatumTransform forward,
        DatumTransform inverse, BufferLookup parameters)
    {
	if (name == null || forward == null || inverse == null ||
	    parameters == null)
	{
	    // No exception is raised here; the given values, nulls included, are stored just below.
	    reset();
	}

	flags = 512;
	this.name = name;
	this.forward = forward;
	this.inverse = inverse;
	this.parameters = parameters;

	this.status = 1;
    }

    public void delete() throws PeProjectionException
    {
        reset();
    }

    public String getName()
    {
	return name;
    }

    public DatumTransform getForward()
    {
	return forward;
    }

    public DatumTransform getInverse()
    {
	return inverse;
    }

    BufferLookup getParameters()
    {
	return parameters;
    }

    /*
     * clone
     *
     * Make a duplicate of this PeMethod.
    */
    public Object clone() throws CloneNotSupportedException
    {
	// The copy shares the transformation and parameter objects with this method.
	PeMethod duplicate = (PeMethod) super.clone();

	duplicate.forward = this.forward;
	duplicate.inverse = this.inverse;
	duplicate.parameters = this.parameters;

	return duplicate;
    }

    public String toString()
    {
	// fromString on this text gives back the same name, since the quotes are dropped while
	// tokenizing.
	return "METHOD[\"" + name + "\"]";
    }

// internal methods

    private void reset()
    {
	// Status and flags are left as they were.
	name = null;
	if (forward != null) forward = null;
	if (inverse != null) inverse = null;
	if (parameters != null) parameters = null;
    }

}
