package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * A horizontal datum holds a name and an optional spheroid. status is 1 when built from arguments
 * and 2 when parsed from a string. A parsed string with no datum name leaves status at 0.
 */
public class PeDatum extends PeHVDatum {
	/*
	 * PeDatum - a horizontal datum, defined by a name and a spheroid.
	 */

	private int flags;
	private String name;
	private PeSpheroid spheroid;
	private int status;


	/**
	 * The name must not be null. A null spheroid is accepted and leaves the spheroid field null.
	 */
	public PeDatum(String str, PeSpheroid peSpheroid)
	throws PeProjectionException {
		if (str == null) {
			throw new PeProjectionException(-100, "ERROR: PeDatum(name, spheroid) has null arguments.");
		}

		/*
		 * Set the default flags
		 */
		flags = 8;

		/*
		 * Save the values
		 */
		name = str;
		try {
			if (peSpheroid != null) {
				// The datum keeps the clone result, not the caller's reference.
				spheroid = (PeSpheroid) peSpheroid.clone();
			}
		} catch (CloneNotSupportedException e1) {
			throw new PeProjectionException(-1, e1.getMessage());
		}

		/*
		 * Set the current status to default
		 */
		status = 1;
	}


	public PeDatum(String datumStr)
	throws PeProjectionException {
		/*
		 * The constructor forms a datum using a string.
		 */

		if (datumStr == null) {
			throw new PeProjectionException(-100, "ERROR: PeDatum(datumString) has null arguments.");
		}

		parse(datumStr);
	}


	public boolean isEqual(PeObject peObject)
	throws PeProjectionException {
		/*
		 * The public method isEqual returns a boolean depending upon whether or
		 * not the argument references an object that is equal to itself.
		 */

		if (peObject == null) {
			return false;
		} else if (peObject instanceof PeDatum) {
			return isEqual((PeDatum) peObject);
		}

		return false;
	}


	/**
	 * The name comparison is exact and case-sensitive. Spheroids are compared with their own
	 * isEqual.
	 */
	public boolean isEqual(PeDatum peDatum)
	throws PeProjectionException {
		/*
		 * Two datums are equal when their names and their spheroids are equal.
		 */

		if (peDatum == null) {
			return false;
		}

		if (name == null || name.equals(peDatum.getName()) == false ||
				(spheroid == null ? peDatum.getSpheroid() != null
						: spheroid.isEqual(peDatum.getSpheroid()) == false)) {
			return false;
		}

		return true;
	}


	public static PeHVDatum fromString(String str)
	throws PeProjectionException {
		/*
		 * Creates a new PeDatum but uses a String for initialization.
		 */

		return new PeDatum(str);
	}


	/**
	 * Every word goes into the table as "key<i>" and every number as "key<i>N", sharing one
	 * counter, so positions follow token order. For
	 * DATUM["D_A",SPHEROID["S_A",6378137.0,298.257223563]] that gives key0=DATUM, key1=D_A,
	 * key2=SPHEROID, key3=S_A, key4N=6378137.0 and key5N=298.257223563.
	 */
	private void parse(String inString)
	throws PeProjectionException {
		boolean debug = PeObject.debug;

		/*
		 * int variables
		 */

		int i = 0;

		/*
		 * double variables
		 */

		Double pNumeric = null;
		double major_axis = 0.0;
		double inverse_flat = 0.0;

		/*
		 * String variables
		 */

		String pGroup = null;
		String pTemp = null;
		String pName = null;

		if (inString == null) {
			throw new PeProjectionException(-100, "ERROR: PeDatum.parse(datumString) has null arguments.");
		}

		i = 0;

		/*
		 * populate hash table with tokens of the datum string
		 */

		Hashtable groupkeys = new Hashtable();

		StreamTokenizer tok;
		StringReader reader;

		try {
			reader = new StringReader(inString);
			tok = new StreamTokenizer(reader);

			/*
			 * Trying to make StreamTokenizer act more like scanf:
			 * - useful for looking for datum strings
			 */

			tok.resetSyntax();

			tok.wordChars('0','Z');
			// The range '0' to 'z' also covers '[' and ']'. The whitespaceChars calls below must
			// come after it to turn those back into separators.
			tok.wordChars('0','z');
			tok.wordChars('_','_'); /* the datum group names sometimes have underscore */
			tok.wordChars('+','+');
			// A space is a word character, so a space after a comma would start the next word and
			// make the keyword checks fail. The string must have no spaces between elements.
			tok.wordChars(' ',' '); /* the datum group names sometimes have spaces */
			tok.whitespaceChars(',',','); /* treating commas and [] as whitespace allows parsing the datum string easier */
			tok.whitespaceChars('[','[');
			tok.whitespaceChars(']',']');

			// Quote characters stay ordinary and come back as single-character tokens that neither
			// branch below stores. A token starting with a digit, '.' or '-' becomes a number.
			tok.parseNumbers();

			while ((tok.nextToken()) != StreamTokenizer.TT_EOF) {
				/*
				 * The string "datum" is treated as a word StreamTokenizer.TT_WORD
				 */

				if (tok.ttype == StreamTokenizer.TT_WORD) {
					groupkeys.put("key" + i++, tok.sval);
				}

				/*
				 * Numbers are StreamTokenizer.TT_NUMBER
				 */

				if (tok.ttype == StreamTokenizer.TT_NUMBER) {
					groupkeys.put("key" + i++ + "N", new Double(tok.nval));

					if (debug) {
						break;
					}
				}
			} /* close while loop extract tokens */

			reader.close();
		} catch (IOException ex) {
			throw new PeProjectionException(-1, ex.getMessage());
		}

		// The keyword check is exact and case-sensitive.
		pTemp = (String) groupkeys.get("key0");

		/*
		 * make sure this is a valid datum
		 */

		if ((pTemp == null) || !(pTemp.equals("DATUM")))
		{
			throw new PeProjectionException(-106, "ERROR: The projected coordinate system description has an illegal DATUM argument.");
		}

		// Without a datum name, parsing stops here and leaves spheroid null and flags and status
		// at 0.
		name = (String)groupkeys.get("key1");
		if (name == null) {
			return;
		}


		/*
		 * workaround for various outdated datum names
		 */

		workarounds: {
			// Matches ignore case. After the first match the block is left, so a replaced name is
			// not tested against later entries.
			if (name.compareToIgnoreCase("D_Deutsche_Hauptdreiecksnetz") == 0) {
				name = "D_Deutsches_Hauptdreiecksnetz";

				if (!debug)
					break workarounds;
			}

			if (name.compareToIgnoreCase("D_Tahiti") == 0) {
				name =  "D_Tahiti_1952";

				if (!debug)
					break workarounds;
			}

			if (name.compareToIgnoreCase("D_Tahaa") == 0) {
				name =  "D_Tahaa_1954";

				if (!debug)
					break workarounds;
			}

			if (name.compareToIgnoreCase("D_K0_1949") == 0) {
				name = "D_KERGUELEN_ISLAND_1949";

				if (!debug)
					break workarounds;
			}

			if (name.compareToIgnoreCase("D_Reunion") == 0) {
				name = "D_Reunion_1947";

				if (!debug)
					break workarounds;
			}

			if (name.compareToIgnoreCase("D_Piton_des_Neiges") == 0) {
				name = "D_Reunion_1947";
			}
		} /* end workarounds */


		//**** FIND SPHEROID ****
		spheroid = null;
		pGroup = (String) groupkeys.get("key2");
		if ((pGroup == null) || !(pGroup.equals("SPHEROID")))
		{
			throw new PeProjectionException(-105, "ERROR: The projected coordinate system description has an illegal SPHEROID argument.");
		}

		// Without a spheroid name the spheroid stays null, yet the datum is still marked as
		// parsed.
		pName = (String)groupkeys.get("key3");
		if ( pName != null) {
			pNumeric = (Double) groupkeys.get("key4N");
			if (pNumeric != null)
				major_axis = pNumeric.doubleValue();
			else
				major_axis = 0.0;

			pNumeric = (Double) groupkeys.get("key5N");
			if (pNumeric != null)
				inverse_flat = pNumeric.doubleValue();
			else
				inverse_flat = 0.0;

			// The third argument is the reciprocal of the parsed value: 298.257223563 gives about
			// 0.0033528. A missing value or 0 is a sphere, as PeSpheroid reads and writes it.
			spheroid = new PeSpheroid(pName, major_axis, (inverse_flat == 0.0) ? 0.0 : (1.0 / inverse_flat));
		}
		flags = 8;
		status = 2;
	}


	public void delete()
	throws PeProjectionException {
		/*
		 * The public method delete releases the references held by the
		 * object (if any).
		 */

		clear();
	}


	/**
	 * super.clone copies field references, so the spheroid is replaced by its own clone. This
	 * needs a non-null spheroid.
	 */
	public Object clone()
	throws CloneNotSupportedException {
		PeDatum peClone = (PeDatum) super.clone();

		peClone.spheroid = (PeSpheroid) spheroid.clone();

		return (peClone);
	}


	public String getName() {
		return (name);
	}


	public PeSpheroid getSpheroid() {
		return (spheroid);
	}


	public int getStatus() {
		return (status);
	}


	/**
	 * Writes the same bracketed form that parse reads. parse drops the quotes again.
	 */
	public String toString() {
		String name = this.name;
		return ("DATUM[\"" + name + "\"" + "," + (spheroid == null ? "SPHEROID[]" : spheroid.toString()) + "]");
	}


	private void clear()
	throws PeProjectionException {
		name = null;

		if (spheroid != null) {
			spheroid = null;
		}
	}


	void setStatus(int status) {
		this.status = status;
	}
}
