/*
 * Represents a vertical datum by name, with an optional spheroid, built from a name or parsed from
 * well-known text such as VDATUM["name"] optionally followed by a SPHEROID entry. Parsing
 * tokenizes the text into a hashtable keyed by token position, then reads fixed positions for the
 * keyword, name and spheroid values. Status records how the object came about: 1 from the name
 * constructor, 2 after a parse that found a name, and 0 from the no-argument constructor or after
 * delete. Equality, cloning and text output use the name only.
 */
package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

public class PeVDatum extends PeHVDatum
{
   /**
    * Empty after the no-argument constructor or delete; left null when parsed text has VDATUM but
    * nothing after it, in which case no error is raised and status stays 0.
    */
   String name;
   PeSpheroid spheroid;        
   int flags, status;	

   PeVDatum()
   { 	
      name = "";
      flags = status = 0; 
   }
	
   public PeVDatum(String name, PeSpheroid s) throws PeProjectionException
   {      
      if (name == null)
         throw new PeProjectionException(-100, 
                   "ERROR: PeDatum(name, spheroid) has null arguments.");

      this.name = name;
      // Stores the result of clone rather than the caller's spheroid instance; a null spheroid
      // leaves the field null.
      try { if (s != null) spheroid = (PeSpheroid)s.clone(); }
      catch(CloneNotSupportedException e)
      { throw new PeProjectionException(-1, e.getMessage()); }
	  
      status = 1;
   }

   public PeVDatum(String wellKnownStr) throws PeProjectionException
   {
      if (wellKnownStr == null)
         throw new PeProjectionException(-100, 
                   "ERROR: PeVDatum(datumString) has null arguments.");

      parse(wellKnownStr);
   }

   public void delete() 
   {
      name = "";
      flags = status = 0; 
   }

   public String getName()
   { return name; }   

   public int getStatus() throws PeProjectionException
   { return status; }   

   void setStatus(int s)
   { status = s; }   
	
   /**
    * Writes only the name, so parsing this output gives back a datum without a spheroid.
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer("VDATUM[\"");
      buf.append(name).append("\"]");
      return buf.toString();
   }

   public static PeHVDatum fromString(String wellKnownStr) throws PeProjectionException
   { return new PeVDatum(wellKnownStr); }

   public boolean isEqual(PeVDatum p) throws PeProjectionException
   {
      if (p == null) return false;

      // Only the names are compared; spheroid, flags and status do not affect the result, and two
      // null names count as equal.
      if(name == null ? p.getName() == null : name.equals(p.getName()))
         return true;
      return false;
   }

   public boolean isEqual(PeObject peo) throws PeProjectionException
   {
      if (peo == null) return false;
      if (peo instanceof PeVDatum)
         return isEqual((PeVDatum)peo);
      return false;
   }

   public Object clone()
   {
      // Copies name, flags and status; the spheroid field of the copy stays null, which isEqual
      // does not notice.
      PeVDatum m = new PeVDatum();

      m.name = name;
      m.flags = flags;
      m.status = status;
	
      return m;
   }

   private void parse(String wellKnownStr) throws PeProjectionException
   {
      StreamTokenizer peTok;
      Hashtable peHash;
      StringReader peSR;
      int index, token;
      Double temp;
      String c;
      Object tmpObj = null;
	

      if (wellKnownStr == null) 
         throw new PeProjectionException(
                   -100, "ERROR: PeVDatum.parse(datumString) has null arguments.");
 
      peHash = new Hashtable();

      try
      {
         peSR = new StringReader(wellKnownStr);
         peTok = new StreamTokenizer(peSR );
	  	  	  
         // resetSyntax clears every class, so only the ranges set below apply; the double quote
         // stays an ordinary character, returned as its own token and skipped by the loop without
         // moving the index.
         peTok.resetSyntax();
	  
         // Character set
         peTok.wordChars('0','Z');
         peTok.wordChars('0','z');
         peTok.wordChars('_','_');
         peTok.wordChars('+','+');
         peTok.wordChars(' ',' ');
	  
         // Ignore the following characters
         peTok.whitespaceChars(',',',');
         peTok.whitespaceChars('[','[');
         peTok.whitespaceChars(']',']');
	  
         peTok.parseNumbers();
	  
         index = 0;
         String keyword = "key0";

         // Words and numbers share one position counter, numbers getting an N suffix:
         // VDATUM["D_X",SPHEROID["S",6378137,298.257]] yields key0 VDATUM, key1 D_X, key2
         // SPHEROID, key3 S, key4N 6378137, key5N 298.257. A space before a number turns it into a
         // word, so its N key is missing and the value reads as 0.0.
         while ( (token = peTok.nextToken()) != -1 )
         {
            if( token == StreamTokenizer.TT_WORD )
               peHash.put("key" + index++, peTok.sval);
  			
            if ( token == StreamTokenizer.TT_NUMBER )
            {
               peHash.put("key" + index++ + "N", new Double(peTok.nval));
               if (PeObject.debug) break; 
            }
         }
         peSR.close();
      }
      catch(IOException e)
      { throw new PeProjectionException(-1, e.getMessage()); }

    
//
// Parse VDATUM
//
      c = (String)peHash.get("key0");
      // key0 must be exactly VDATUM; a leading space makes it a different word and the parse fails
      // with -106.
      if ( (c != null) && 
            (c.equals("VDATUM")) )
      {
         c = (String)peHash.get("key1");
         if( c != null )
         {
            // Replace known alias names by their current datum names
            mapName:
            {
			 // Matching ignores case and the first match stores the new name and leaves the block;
			 // a name matching none reaches the last line and is stored as given, and both
			 // D_Reunion and D_Piton_des_Neiges become D_Reunion_1947.
			 if (c.compareToIgnoreCase("D_Deutsche_Hauptdreiecksnetz") == 0) { c = "D_Deutsches_Hauptdreiecksnetz"; name = c; if (!PeObject.debug) break mapName; } 
			 if (c.compareToIgnoreCase("D_Tahiti") == 0) { c = "D_Tahiti_1952"; name = c; if (!PeObject.debug) break mapName; } 
			 if (c.compareToIgnoreCase("D_Tahaa") == 0) { c = "D_Tahaa_1954"; name = c; if (!PeObject.debug) break mapName; } 
			 if (c.compareToIgnoreCase("D_K0_1949") == 0) { c = "D_KERGUELEN_ISLAND_1949"; name = c; if (!PeObject.debug) break mapName; } 
			 if (c.compareToIgnoreCase("D_Reunion") == 0) { c = "D_Reunion_1947"; name = c; if (!PeObject.debug) break mapName; } 
			 if (c.compareToIgnoreCase("D_Piton_des_Neiges") == 0) { c = "D_Reunion_1947"; name = c; } else name = c; 
            }
		 	 // Clears any spheroid set before, so text without a SPHEROID entry always leaves
		 	 // none.
		 	 spheroid = null;

            c = (String)peHash.get("key2");
            // A VDATUM may hold no SPHEROID, as VerticalDatumRegistry and toString write it.
            // Anything else after the name is rejected with -105. SPHEROID with no name after it
            // leaves the spheroid null.
            if( (c != null) && ( c.equals("SPHEROID") ) )
            {
               tmpObj = peHash.get("key3");
               if( tmpObj != null)
               {
                  temp = (Double)peHash.get("key4N");
                  double semiMajorAxis = 0.0;
                  if (temp != null) semiMajorAxis = temp.doubleValue();

                  double invFlattening = 0.0;
                  temp = (Double)peHash.get("key5N");
                  if (temp != null) invFlattening = temp.doubleValue();

                  // The spheroid takes the flattening, not its inverse: 297.0 gives about
                  // 0.003367. A missing or zero inverse flattening gives a flattening of 0.0.
                  spheroid = new PeSpheroid((String)tmpObj, 
                                             semiMajorAxis, invFlattening == 0.0 ? 0.0 : 1.0/invFlattening);
					
               }
            }
            else if (c != null) { throw new PeProjectionException(-105, 
						          "ERROR: The projected coordinate system description has an illegal SPHEROID argument."); } 
			flags = 10;
            status = 2;
	      }
	  
      }
      else 
         throw new PeProjectionException(-106,				
                   "ERROR: The projected coordinate system description has an illegal DATUM argument.");
   }

}
