/*
 * Models a vertical coordinate system as a name, a horizontal or vertical datum, a parameter array
 * indexed by PeParmList position, and a unit, with type 258. Text is cut to start at the first
 * VERTCS and tokenized into a hashtable whose keys join the current section keyword with a running
 * position, such as VERTCS1, SPHEROID2N or UNIT02N. parse then reads fixed keys to build the
 * spheroid, datum, unit and parameters. toString writes the bracketed form back, isEqual compares
 * name, parameters, datum and unit, and cloneAlterUnit copies the system while rescaling parameter
 * slot 0 to a new unit.
 */
package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
* Vertical coordinate system, made of a name, a horizontal or vertical datum,
* parameters as listed in the {@link PeParmList} class and a unit.<br>
* Well-known text form:<br>
*     VERTCS["name",datum,parameters,unit]<br>
*/

public class PeVertCS extends PeCoordinateSystem
{
    int type;
    String name;
    PeHVDatum hvDatum;  
    /**
     * toString, isEqual and clone read slots 0 to 15, so any array stored here must hold at least
     * 16 entries.
     */
    PeParameters parameters[];
    PeUnit unit;
    int status;

    PeVertCS()
    { 	
        type = status = 0; 
        name = "";
        hvDatum = null; 
        parameters = new PeParameters[16];
        unit = null;
    }

    public PeVertCS(String name, PeHVDatum hvDatum, PeParameters parameters[], 
        PeUnit unit) throws PeProjectionException
    {
        type = 258;
        this.name = name;
        this.hvDatum = hvDatum;
        // Keeps the caller's array reference, so later changes to that array show through this
        // object.
        this.parameters = parameters;
        this.unit = unit;
        status = 1;
    }

    public PeVertCS(String wellKnownStr) throws PeProjectionException
    {
        if( wellKnownStr == null ) 
            throw new PeProjectionException(-100,
              "ERROR: PeVertCS(vertcsString) has null arguments.");

        String peStr;
        // Text without VERTCS raises no error and leaves name and parameters null and status 0.
        int vpos = wellKnownStr.indexOf("VERTCS");
        if( vpos >= 0 )
        {
            if( (peStr = wellKnownStr.substring(vpos)).length() >0 )
                parse(peStr);
        }
    }

    /**
     * Releases datum, parameters and unit, then clears type, status and name; the unit must be
     * non-null.
     */
    public void delete() throws PeProjectionException
    {
        PeHVDatum.delete(hvDatum);
        for (int i=0; i<parameters.length; i++)
        {
            if (parameters[i] != null)
               parameters[i].delete();
            if (PeObject.debug) break; 
        }
        unit.delete();
        type = status = 0; 
        name = "";
    }

    public String getName()
    { return name; }

    public PeHVDatum getHVDatum() throws PeProjectionException
    { return hvDatum; }

    public PeParameters[] getParameters() throws PeProjectionException
    { return parameters; }

    public PeUnit getUnit() throws PeProjectionException
    { return unit; }

    public int getStatus() throws PeProjectionException
    { return status; }

    public String toString()
    {
        String hvdStr = PeHVDatum.toString(hvDatum);

        StringBuffer pbuf = new StringBuffer();
        // Adds a comma before each set slot except slot 0: slots 0 and 3 give "p0,p3", slot 3
        // alone gives ",p3", and no slots leave two commas between datum and unit, which parse
        // skips as separators.
        for( int i=0; i<16; i++ )
        {
            if (parameters[i]!=null)
            {
                if (i > 0) 
                   pbuf.append(",");

                pbuf.append(parameters[i].toString());
            }
		   if (PeObject.debug) break; 
        }
        String unitStr = unit.toString();

        StringBuffer buf = new StringBuffer("VERTCS[\"");
        buf.append(name).append("\",");
        buf.append(hvdStr).append(",");
        buf.append(pbuf).append(",");
        buf.append(unitStr).append("]");
        return buf.toString();
    }
	
    /**
     * Unlike the constructor, null or VERTCS-free text returns null instead of throwing or giving
     * an empty object.
     */
    public static PeCoordinateSystem fromString(String wellKnownStr) throws PeProjectionException
    {
        String temp;
        int index;
        
        if(wellKnownStr == null )
            return null;

        if ((index = wellKnownStr.indexOf("VERTCS")) >= 0)
        {
            if ((temp = wellKnownStr.substring(index)).length() > 0)
                return new PeVertCS(temp);
        }
        return null;
    }

    public boolean isEqual(PeObject peo) throws PeProjectionException
    {
        if (peo == null) return false;
        if (peo instanceof PeVertCS)
            return isEqual((PeVertCS)peo);
        return false;
    }

    public boolean isEqual(PeCoordinateSystem pecs) throws PeProjectionException
    {
        if(pecs == null) return false;
		// A PeProjectionException from the comparison has its code printed to standard error and
		// counts as not equal.
		if(pecs instanceof PeVertCS)
			try { return isEqual((PeVertCS)pecs); }
			catch( PeProjectionException pex ) { System.err.println(pex.getErrorCode()); return false; }
        return false;
    }

    public boolean isEqual(PeVertCS pevcs) throws PeProjectionException
    {
        // The instanceof test fails only for null.
        if(pevcs instanceof PeVertCS)
        {
            PeVertCS cs = pevcs;
            String nameA = name;
            String nameB = pevcs.getName();

            PeHVDatum hvDatumA = hvDatum;
            PeHVDatum hvDatumB = cs.getHVDatum();

            PeParameters[] paramsA = parameters;
            PeParameters[] paramsB = cs.getParameters();

            PeUnit unitA = unit;
            PeUnit unitB = cs.getUnit();

            boolean paramIsEqual = true;

            // Only slots set on both sides are compared, so a parameter present on just one side
            // does not make the systems unequal.
            for (int i=0; i<16; i++)
            {
                if(paramsA[i] != null && paramsB[i] != null)
                {
                    if(!paramsA[i].isEqual(paramsB[i]))
                    {
                        paramIsEqual = false;
                        if (!PeObject.debug) break; 
                    }
                }
                if (PeObject.debug) break; 
            }

            if(nameA.compareTo(nameB) == 0 &&
                paramIsEqual &&
                PeHVDatum.isEqual(hvDatumA,hvDatumB) &&
                unitA.isEqual(unitB))
                return true;
            else 
                return false;
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException
    {
        PeVertCS pevcs = null;
        try
        {
            // Returns null rather than a copy when the name is null or the empty literal, and also
            // when copying datum, parameters or unit throws PeProjectionException.
            if (name != null && name != "")
            {
                pevcs = new PeVertCS();
                pevcs.name = name;
                pevcs.type = type;
                pevcs.status = status;
                pevcs.hvDatum = (PeHVDatum)PeHVDatum.clone(hvDatum);

                for (int i = 0; i< 16; i++)
                {
                    if(parameters[i] != null)
                        pevcs.parameters[i] = (PeParameters)parameters[i].clone();
                   if (PeObject.debug) break; 
                }
                pevcs.unit = (PeUnit)unit.clone();
            }
        }
        catch(PeProjectionException e) { pevcs = null; };	  	   
        return pevcs;
    }

    public Object cloneAlterUnit(PeUnit toUnit) throws PeProjectionException
    {
        int alter = 0;
        double unitFactor = 0.0;
        PeVertCS pevc = null;
        PeParameters[] params = new PeParameters[16];
        int ptend = 1;
        int[] ptofs = { 0 };
        String csname = null;

        if (name == null || name == "")
            return pevc;

        try
        {
            if (toUnit == null)
                return (PeVertCS)this.clone();

            if (toUnit != null)
            {
                // The ratio converts values from the current unit to toUnit: going from a factor
                // of 0.3048 to 1.0 gives 0.3048, so a slot-0 value of 100 becomes 30.48. Equal
                // factors fall through to a plain clone.
                double uf1 = unit.getUnitFactor();
                double uf2 = toUnit.getUnitFactor();
                if (!MathUtil.isEqual(uf1, uf2))
                {
                    alter = 1;
                    unitFactor = uf1 / uf2;
                }
            }

            if (alter != 0)
            {
                csname = getName();
        		  PeHVDatum hvdatum = (PeHVDatum)PeHVDatum.clone(hvDatum);

           	for (int i = 0; i< 16; i++)
        		{
     				if(parameters[i] != null)
        				params[i] = (PeParameters)this.parameters[i].clone();
        		   if (PeObject.debug) break; 
        		}
        		if (alter != 0)
        		{
                    // rescale the parameters at the listed offsets by the ratio of the unit factors
                    for (int i = 0; i < ptend; i++)
                    {
        						  int ofs = ptofs[i];

        						  if(this.parameters[ofs] != null)
        						  {
        							  double pv = this.parameters[ofs].getValue();
        							  params[ofs].setValue(pv*unitFactor);
        						  }
         		       if (PeObject.debug) break; 
          		  }
          		  PeUnit puc = (PeUnit)toUnit.clone();
          		  // Built through the public constructor, so the copy has status 1 rather than the
          		  // source's status.
          		  pevc = new PeVertCS(csname, hvdatum, params, puc);
      		  }
      		  else
      		  {
          		  PeUnit unitc = (PeUnit)unit.clone();
          		  pevc = new PeVertCS(csname, hvdatum, params, unitc);
        		}
				}
        		else
        			pevc = (PeVertCS)this.clone();
        }
        catch( CloneNotSupportedException e ) { pevc = null; }

        return (Object)pevc;
   }

   void setStatus(int s)
   { status = s; }   

    void parse(String str) throws PeProjectionException
    {   
        StreamTokenizer peTok;
        Hashtable peHash;
        StringReader peSR;
        Object tmpObj = null;

        if(str == null )
        {
            throw new PeProjectionException(
            -100,
                 "ERROR: PeVertCS(vertcsString) has null arguments.");
        }

        // Remove unecessary characters before starting to parse
        int vpos = str.indexOf("VERTCS");
        // str must contain VERTCS; an index of -1 makes substring throw.
        String temp = str.substring(vpos);

        peHash = new Hashtable();

        int index = 0, unitIndex=0, projIndex=0;
        try {
            peSR = new StringReader(temp);
            peTok = new StreamTokenizer(peSR );

            // resetSyntax clears every class, so only the settings below apply: the range '0' to
            // 'z', underscore, plus, space and ampersand form words, while commas, brackets and
            // double quotes only separate tokens. parseNumbers then reads a token starting with a
            // digit, '.' or '-' as a number.
            peTok.resetSyntax();

            // Character set
            peTok.wordChars('0', 'Z');
            peTok.wordChars('0', 'z');
            peTok.wordChars('_', '_');
            peTok.wordChars('+', '+');
            peTok.wordChars(' ', ' ');
            peTok.wordChars('&', '&');

            // Ignore the following characters
            peTok.whitespaceChars(',', ',');
            peTok.whitespaceChars('[', '[');
            peTok.whitespaceChars(']', ']');
		    peTok.whitespaceChars('\"', '\"');

            peTok.parseNumbers();

            int token;
            String keyword="",parmKeyword="",temp1="";

		  tokens:
		  while( (token = peTok.nextToken()) != -1 )
		  {
				switch( token )
				{
					case StreamTokenizer.TT_WORD:
						temp = peTok.sval.trim();
						keywords:
						{
						// Each section keyword sets the key prefix and restarts the position at 0,
						// and is itself stored at position 0, which the later checks rely on; UNIT
						// and PARAMETER add a running count, so
						// VERTCS["V",VDATUM["D"],PARAMETER["P",5],UNIT["M",1]] yields VERTCS0,
						// VERTCS1, VDATUM0, VDATUM1, PARAMETER00, PARAMETER01, PARAMETER02N,
						// UNIT00, UNIT01 and UNIT02N.
						if( 0 == temp.compareTo("VERTCS") )
						{ keyword = "VERTCS"; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("VDATUM") )
						{ keyword = "VDATUM"; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("DATUM") )
						{ keyword = "DATUM"; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("SPHEROID") )
						{ keyword = "SPHEROID"; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("UNIT") )
						{ keyword = "UNIT" + unitIndex++; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("PRIMEM") )
						{ keyword = "PRIMEM"; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("PROJECTION") )
						{ keyword = "PROJECTION"; index = 0; if (!PeObject.debug) break keywords; }

						if( 0 == temp.compareTo("PARAMETER") )
						{ keyword = "PARAMETER" + projIndex++; index = 0; }
						}

						if( temp.length() > 0 )
						{  
							char[] text = temp.toCharArray();
		
							// Reached when a space precedes a number. The space makes the token a
							// word, and trimming leaves only the number and its minus sign, so it is
							// stored as a number.
							if((Character.isDigit(text[0]) || text[0] == '-') &&
								Character.isDigit(text[ text.length-1 ] ) )
							{
								peHash.put(keyword + index++ + "N", new Double(temp) );
								// Leaving the switch here stores the value only under its N key;
								// the index has still moved by one.
								if (!PeObject.debug) break;
							}
							peHash.put(keyword+ index++, temp);
						} 
						break;
                case StreamTokenizer.TT_NUMBER:
                   peHash.put(keyword + index++ + "N", new Double(peTok.nval));
                   if (PeObject.debug) break tokens;
                   break;	   	   	   	   
            }
         }
         peSR.close();
		}
		catch(IOException e)
		{
            throw new PeProjectionException(
               -1, e.getMessage()); 
        }

        Object keyObj = null;
        keyObj = (String)peHash.get("VERTCS0");

	    if (keyObj != null)
        {
            PeSpheroid cs_spheroid = null;
	      keyObj = (String)peHash.get("SPHEROID0");

			if( keyObj != null )
			{
				// The spheroid is built from the SPHEROID section wherever it appears and handed
				// to whichever datum follows.
				tmpObj = peHash.get("SPHEROID1");
		
				double semiMajorAxis = 0.0;
				Double temp1 = (Double)peHash.get("SPHEROID2N");
                if( temp1 != null ) semiMajorAxis = temp1.doubleValue();

				double invFlattening = 0.0;
				temp1 = (Double)peHash.get("SPHEROID3N");
                if( temp1 != null ) invFlattening = temp1.doubleValue();
		
				// A missing or zero inverse flattening gives a sphere, with a flattening of 0.
				cs_spheroid = new PeSpheroid((String)tmpObj, 
                    semiMajorAxis, invFlattening == 0.0 ? 0.0 : 1.0 / invFlattening);
			}

            // VDATUM wins over DATUM when both appear; with neither the parse fails with -106, and
            // a VDATUM with no name makes the PeVDatum constructor throw -100.
            if ((keyObj = (String)peHash.get("VDATUM0")) != null)
            {
                String name = (String)peHash.get("VDATUM1");
                hvDatum = new PeVDatum(name,cs_spheroid);   
            }
            else if ((keyObj = (String)peHash.get("DATUM0")) != null)
            {
                String name = (String)peHash.get("DATUM1");
                hvDatum = new PeDatum(name,cs_spheroid); 
            }

	        else
	        {
                throw new PeProjectionException(
                     -106,				
                        "ERROR: The projected coordinate system description has an illegal DATUM argument.");
	        }

	        // Only the first UNIT section is read, as later ones carry the prefixes UNIT1 and up;
	        // a missing factor gives 0.0 and a missing section fails with -104.
	        if ((keyObj = (String)peHash.get("UNIT00")) != null)
	        {
			   String name = (String)peHash.get("UNIT01");
			   double unitFactor = 0.0;
			   Double temp1 = (Double)peHash.get("UNIT02N");
			   if( temp1 != null ) unitFactor = temp1.doubleValue();
			   unit = new PeUnit(name, unitFactor);

			   if (!PeObject.debug)
			   {
		 		  parameters = new PeParameters[16];
              PeParmList parmList = new PeParmList();
              int ptend = 0;
              String keyword = "PARAMETER";
              tmpObj = null;

            // Each PARAMETER section is placed in the slot PeParmList gives for its exact name;
            // unknown names are dropped, a missing value stores 0.0, and a later section with the
            // same name overwrites an earlier one.
            for( int k = 0; k < projIndex; k++ )
			   {
				  if( (tmpObj = (String)peHash.get(keyword + k + "0")) != null )
				  {
				  String parmName = (String)peHash.get((keyword + k + "1"));
				  String key =keyword + k + "2N";
                  double value = 0.0;
				  Double temp2 = (Double)peHash.get(key);
							   
                  if( temp2 != null ) value = temp2.doubleValue();

                  for(int j= 0; j < parmList.size(); j++)
				  {
                     if( parmName.equals(parmList.getName(j)) )
                     {
						int parmIndex= parmList.getIndex(j);
						parameters[parmIndex] = new PeParameters(parmName,value);
					 }
                  if (PeObject.debug) break; 
				  }
				  }
                if (PeObject.debug) break; 
               }

            // The name and the parsed status 2 are set only after datum, unit and parameters have
            // been built.
            this.name = (String)peHash.get("VERTCS1");
            type = 258;
 		    status = 2;
 		    return;
 	   }
		}
		throw new PeProjectionException(-104,
                   "ERROR: The projected coordinate system description has an illegal UNIT argument.");
		}
		throw new PeProjectionException(-100,
                   "ERROR: The projected coordinate system description has an illegal PROJCS argument.");
   }
}
