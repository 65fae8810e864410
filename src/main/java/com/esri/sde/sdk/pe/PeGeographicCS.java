package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * PeGeographicCS allows you to create a geographic coordinate system that
 * defines latitude and longitude values and their units.
 * 
 */
public class PeGeographicCS extends PeCoordinateSystem 
{

	private int typeCode; 

	private int	status; 

	/**
	 * Name of the geographic coordinate system to be defined.
	 * 
	 */
	private String name;      
	/**
	 * Prime meridian of the coordinate system.
	 * 
	 */
	private PePrimeMeridian primeMeridian;
	/**
	 * Angular unit of the coordinate system.
	 * 
	 */
	private PeUnit unit;
	/**
	 * Datum of the coordinate system.
	 * 
	 */
	private PeDatum datum;

	/**
	 * Creates a PeGeographicCS instance.
	 * 
	 * @param name
	 *            Name of the GeographicCS
	 * @param datum
	 *            PeDatum object specifying a datum identifier.
	 * @param primeM
	 *            PePrimeMeridian object specifying a longitude constant.
	 * @param unit
	 *            PeUnit object for a desired unit of measure.
	 * @throws PeProjectionException
	 *             If any argument is null.
	 */
	public PeGeographicCS(String name, PeDatum datum, PePrimeMeridian primeM,
			PeUnit unit) throws PeProjectionException 
	{
		if (name == null || datum == null || primeM == null || unit == null) 
		{
			throw new PeProjectionException(-100, "ERROR: PeGeographicCS has null arguments.");
		}

		// Same type code that parse() sets at the end, so built and parsed instances carry the
		// same code.
		typeCode = 32;

		this.name = name;
		this.datum = datum;
		this.primeMeridian = primeM;
		this.unit = unit;

		// Status 1 marks an instance built from parts; parse() sets 2 instead.
		status = 1;
	}

	/**
	 * A null string is rejected here. parse() either fills every component or throws, so no partly
	 * filled instance is returned.
	 */
	public PeGeographicCS(String geogcsString) throws PeProjectionException 
	{

		if (geogcsString == null) 
		{
			throw new PeProjectionException(-100, "ERROR: PeGeographicCS has null arguments.");
		}

		parse(geogcsString);
	}

	/**
	 * Parse a string that contains a geographic coordinate system.
	 * 
	 * @param geogcsString
	 *            A string containing the geographic coordinate system
	 *            description.
	 */
	public static PeCoordinateSystem fromString(String geogcsString)
			throws PeProjectionException {
		return new PeGeographicCS(geogcsString);
	}

	/**
	 * Verifies if the PeGeographicCS is equal to the input object.
	 * 
	 * @param obj
	 *            Object
	 * @return true if the input object is a PeGeographicCS with same parameter
	 *         values as input object.
	 */
	public boolean isEqual(PeObject obj) throws PeProjectionException 
	{
		if (obj == null) 
		{
			return false;
		} 
		else if (obj instanceof PeGeographicCS) 
		{
			return this.isEqual((PeGeographicCS) obj);
		}

		return false;
	}

	/**
	 * Verifies if the PeGeographicCS is equal to the input coordinate system.
	 * Only a PeGeographicCS can be equal; its parameters are then compared.
	 * 
	 * @param xCoordSys
	 *            coordinate system to compare with
	 * @return true if the input object is same as the current object.
	 */
	public boolean isEqual(PeCoordinateSystem xCoordSys)
			throws PeProjectionException {
		if (xCoordSys == null) {
			return false;
		}

		boolean isEqual = false;
		if (xCoordSys instanceof PeGeographicCS) 
		{
			isEqual = isEqual((PeGeographicCS) xCoordSys);
		}

		return isEqual;
	}

	/**
	 * Tests for the equality of two PeGeographicCS objects.
	 * 
	 * @param xPeGeographicCS
	 *            PeGeographicCS
	 * @return true if the input PeGeographicCS has the same value as the object
	 *         being referenced.
	 */
	public boolean isEqual(PeGeographicCS xPeGeographicCS)
			throws PeProjectionException {
		if (xPeGeographicCS == null) {
			return false;
		}
		// Names are compared case-sensitively. The components are compared with their own isEqual,
		// not with equals().
		if (this.name.equals(xPeGeographicCS.getName()) 
				&& this.datum.isEqual(xPeGeographicCS.getDatum())
				&& this.primeMeridian.isEqual(xPeGeographicCS.getPrimeM()) 
				&& this.unit.isEqual(xPeGeographicCS.getUnit())) 
		{
			
			return true;
		}

		return false;
	}

	/**
	 * Releases the name and components of this PeGeographicCS.
	 * 
	 * @throws PeProjectionException
	 */
	public void delete() throws PeProjectionException {
		release();
	}

	/**
	 * Returns a deep copy of this object.Any changes made to the returned copy
	 * will not affect the original's state.
	 * 
	 * @return object A deep copy of this object, or null if it has no name.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The name is null after delete(), so a released instance clones to null instead of a
		// copy.
		if (name == null) {
			return null;
		}

		PeGeographicCS newInstance = (PeGeographicCS) super.clone();

		// Strings are immutable, so sharing the name is enough. The components are cloned so that
		// changes to the copy do not reach this instance.
		newInstance.name = this.name;
		newInstance.datum = (PeDatum) this.datum.clone();
		newInstance.primeMeridian = (PePrimeMeridian) this.primeMeridian.clone();
		newInstance.unit = (PeUnit) this.unit.clone();

		return newInstance;
	}

	public PeDatum getDatum() {
		return this.datum;
	}

	public String getName() {
		return this.name;
	}

	public PePrimeMeridian getPrimeM() {
		return this.primeMeridian;
	}

	public PeUnit getUnit() {
		return this.unit;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Sets the status of the object
	 */
	void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Converts a PeGeographicCS to a string representation
	 * 
	 * @return a string representation of PeGeographicCS
	 */
	public String toString() {
		// Produces GEOGCS["name",<datum>,<primem>,<unit>]. Only the name is quoted here; each
		// component supplies its own bracketed text.
		return new StringBuffer("GEOGCS[\"").append(this.name).append("\",")
				.append(this.datum.toString()).append(",")
				.append(this.primeMeridian.toString()).append(",")
				.append(this.unit.toString()).append("]").toString();
	}

	/**
	 * Private method to fill this GeographicCS from a string
	 * 
	 * @param geogcsString
	 * @throws PeProjectionException
	 */
	private void parse(String geogcsString) throws PeProjectionException {

		boolean debug = PeObject.debug;

		if (geogcsString == null) {
			throw new PeProjectionException(-100,
					"ERROR: PeGeographicCS.parseString(geogcsString) has null arguments.");
		}

		Hashtable key_value_pair_set = new Hashtable();

		try {
			StringReader reader = new StringReader(geogcsString);
			StreamTokenizer tokenizer = new StreamTokenizer(reader);
			// After resetSyntax every character is ordinary. The ranges below make letters, digits
			// and '_', '+', ' ', '&' word characters, and commas and brackets separate tokens.
			// Double quotes stay ordinary and come back as single-character tokens, which the loop
			// ignores. Because space is a word character, multi-word names stay one token and are
			// trimmed below.
			tokenizer.resetSyntax();
			tokenizer.wordChars('0', 'Z');
			tokenizer.wordChars('0', 'z');
			tokenizer.wordChars('_', '_');
			tokenizer.wordChars('+', '+');
			tokenizer.wordChars(' ', ' ');
			tokenizer.wordChars('&', '&');
			tokenizer.whitespaceChars(',', ',');
			tokenizer.whitespaceChars('[', '[');
			tokenizer.whitespaceChars(']', ']');

			// Digits, '.' and '-' now start numeric tokens. A number preceded by a space still
			// arrives as a word, for example " 6378137.0", which is why the word branch also
			// checks for digits.
			tokenizer.parseNumbers();

			String coordSysName = "";
			int key_counter = 0;
			int next;

			int unit_counter = 0;

			String key = "";

			// Each token is stored under its section name plus a running counter, and numbers get
			// an "N" suffix. Words and numbers share one counter. For example,
			// GEOGCS["G",DATUM["D",SPHEROID["S",6378137.0,298.257223563]],PRIMEM["P",0.0],UNIT["U",0.0174532925199433]]
			// yields GEOGCS0, GEOGCS1=G, DATUM0, DATUM1=D, SPHEROID0, SPHEROID1=S, SPHEROID2N,
			// SPHEROID3N, PRIMEM0, PRIMEM1, PRIMEM2N, UNIT00, UNIT01, UNIT02N.
			while ((next = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) 
			{
				if (next == StreamTokenizer.TT_WORD) 
				{
					String token = tokenizer.sval;
					token = token.trim();

					// Each keyword switches the section and resets the counter before it is stored
					// itself, so every keyword lands at index 0 of its own section.
					if (0 == token.compareTo("GEOGCS")) {
						coordSysName = "GEOGCS";
						key_counter = 0;
					}

					if (0 == token.compareTo("DATUM")) {
						coordSysName = "DATUM";
						key_counter = 0;
					}

					if (0 == token.compareTo("SPHEROID")) {
						coordSysName = "SPHEROID";
						key_counter = 0;
					}
					// a following vertical coordinate system is not part of the geographic one
					if (0 == token.compareTo("VERTCS")) {
						break;
					}

					// every UNIT gets its own prefix: UNIT0, UNIT1, ...
					if (0 == token.compareTo("UNIT")) {
						// A later UNIT therefore cannot overwrite the first one's keys. Only the
						// UNIT0 keys are read below.
						coordSysName = "UNIT" + unit_counter++;
						key_counter = 0;
					}

					if (0 == token.compareTo("PRIMEM")) {
						coordSysName = "PRIMEM";
						key_counter = 0;
					}

					// A token made only of spaces trims to empty and is not stored, so it takes no
					// counter slot.
					if (token.length() > 0) {
						char tvalue[] = token.toCharArray();
						// A trimmed word that begins with a digit or a minus sign and ends with a
						// digit is stored as a Double, the same way a numeric token is.
						if ((Character.isDigit(tvalue[0]) || tvalue[0] == '-')
								&& Character.isDigit(tvalue[tvalue.length - 1])) {
							key = coordSysName + key_counter++ + "N";
							Double num_value = new Double(token);

							key_value_pair_set.put(key, num_value);

							if (!debug) continue;
						}

						key = coordSysName + key_counter++;
						key_value_pair_set.put(key, token);

					}// if length > 0
				}// end token

				if (next == StreamTokenizer.TT_NUMBER) {
					key = coordSysName + key_counter++ + "N";
					Double num_value = new Double(tokenizer.nval);

					key_value_pair_set.put(key, num_value);
					if (debug) break;
				}

			}// while loop ends

			reader.close();
		} catch (IOException e) {
			throw new PeProjectionException(-1, e.getMessage());
		}

		/*****************************************************************
		 * The description must start with the geographic coordinate system
		 * keyword, stored as "GEOGCS0" - "GEOGCS".
		 *****************************************************************/

		String value = null;
		// The first token must be the GEOGCS keyword. Anything else, including input with no words
		// at all, fails with -100.
		String key = "GEOGCS0";
		value = (String) key_value_pair_set.get(key);
		if (value == null || !value.equals("GEOGCS")) // error in creating
														// definition
		{
			throw new PeProjectionException(-100,
					"ERROR: The geographic coordinate system description has an illegal GEOGCS argument.");
		}
		/******************************************************************
		 * Get the SPHEROID definition of the Geographic coordinate system string. The
		 * spheroid is stored in the hash as "SPHEROID0"="SPHEROID", and
		 * "SPHEROID1" = "WGS84", etc. The semi-major axis and the inverse
		 * flattening follow as doubles; missing values are taken as 0.
		 ******************************************************************/

		PeSpheroid spheroid = null;
		// Sections are read in this order because the spheroid must exist before the datum that
		// takes it.
		key = "SPHEROID0";
		value = (String) key_value_pair_set.get(key);

		// if a spheroid Keyword is not present or is not equal to SPHEROID
		// yield error.
		if (value == null || !value.equals("SPHEROID")) // error in creating
														// definition
		{
			throw new PeProjectionException(-105,
					"ERROR: The geographic coordinate system description has an illegal SPHEROID argument.");
		}

		// check the spheroid name
		String spheroid_name = null;
		key = "SPHEROID1";
		value = (String) key_value_pair_set.get(key);

		spheroid_name = value;

		double smajor = 0;
		double invf = 0;

		// get the major axis
		Double DValue = null;
		key = "SPHEROID2N";
		DValue = (Double) key_value_pair_set.get(key);

		if (DValue != null) {
			smajor = DValue.doubleValue();
		}

		// get the inverse flattening
		key = "SPHEROID3N";
		DValue = (Double) key_value_pair_set.get(key);

		if (DValue != null) {
			invf = DValue.doubleValue();
		}

		// The third argument is the flattening, not its inverse. An inverse flattening of
		// 298.257223563 gives about 0.0033528, and 0 is a sphere, as PeSpheroid reads it.
		spheroid = new PeSpheroid(spheroid_name, smajor, (invf == 0.0) ? 0.0 : (1.0 / invf));

		/************************************************************
		 * 
		 * Get and Create the Datum object from "DATUM0" = "DATUM" and
		 * "DATUM1" = datum name, using the spheroid read above.
		 ************************************************************/

		datum = null;

		// A missing or misspelled DATUM keyword fails with -106.
		key = "DATUM0";
		value = (String) key_value_pair_set.get(key);

		// if a datum Keyword is not present or is not equal to DATUM yield
		// error.
		if (value == null || !value.equals("DATUM")) // error in creating
														// definition
		{
			throw new PeProjectionException(-106,
					"ERROR: The geographic coordinate system description has an illegal DATUM argument.");
		}

		// check the datum name
		String datum_name;
		key = "DATUM1";
		value = (String) key_value_pair_set.get(key);

		datum_name = value;

		// The datum name is passed as found; if DATUM1 is absent it is null.
		datum = new PeDatum(datum_name, spheroid);

		if (debug) {
			throw new PeProjectionException(-106,
					"ERROR: The geographic coordinate system description has an illegal DATUM argument.");
		}

		/**************************************************
		 * Get the Prime Meridian from the geographic coordinate system define
		 * string. It is stored as "PRIMEM0" = "PRIMEM", "PRIMEM1" = <primem
		 * name> (ex. "Greenwich") and "PRIMEM2N" = longitude value.
		 **************************************************/

		primeMeridian = null;

		key = "PRIMEM0";
		value = (String) key_value_pair_set.get(key);
		if (value == null || !value.equals("PRIMEM")) // error in creating
														// definition
		{
			throw new PeProjectionException(-105,
					"ERROR: The geographic coordinate system description has an illegal SPHEROID argument.");
		}

		String primem_name;
		key = "PRIMEM1";
		value = (String) key_value_pair_set.get(key);

		primem_name = value;

		double primem_value = 0;
		key = "PRIMEM2N";
		DValue = (Double) key_value_pair_set.get(key);

		if (DValue != null) {
			primem_value = DValue.doubleValue();
		}

		// A missing longitude stays 0.
		primeMeridian = new PePrimeMeridian(primem_name, primem_value);

		if (debug) {
			throw new PeProjectionException(-105,
					"ERROR: The geographic coordinate system description has an illegal SPHEROID argument.");
		}

		/**************************************************
		 * Get the Unit object from the geographic coordinate system define
		 * string. The first unit is stored as "UNIT00" = "UNIT",
		 * "UNIT01" = <unit name> (ex. "Degree") and
		 * "UNIT02N" = <mult_factor> (ex. 0.01745329).
		 **************************************************/
		unit = null;

		// PeUnit
		key = "UNIT00";
		// Only the first UNIT section is used as the angular unit.
		value = (String) key_value_pair_set.get(key);
		if (value == null || !value.equals("UNIT")) // error in creating
													// definition
		{
			throw new PeProjectionException(-104,
					"ERROR: The geographic coordinate system description has an illegal UNIT argument.");
		}

		String linear_unit_name;
		double linear_unit_value;

		key = "UNIT01";
		value = (String) key_value_pair_set.get(key);

		linear_unit_name = value;

		key = "UNIT02N";
		DValue = (Double) key_value_pair_set.get(key);

		linear_unit_value = 0.0;
		if (DValue != null) {
			linear_unit_value = DValue.doubleValue();
		}

		unit = new PeUnit(linear_unit_name, linear_unit_value);

		if (debug) {
			throw new PeProjectionException(-104,
					"ERROR: The geographic coordinate system description has an illegal UNIT argument.");
		}

		/**************************************************
		 * Get the name of the geographic coordinate system from the key
		 * value pair "GEOGCS1" and replace some alias names with the
		 * canonical ones.
		 **************************************************/
		key = "GEOGCS1";
		value = (String) key_value_pair_set.get(key);
		// The name comes last, so the aliases below apply to it only after every component has
		// been built.
		name = value;

		if (name != null) 
		{
			// These comparisons ignore case. Each check sees the name as already replaced by
			// earlier checks; no replacement matches a later alias, so the order of the checks
			// does not change the result.
			if (0 == name.compareToIgnoreCase("GCS_Deutsche_Hauptdreiecksnetz")) 
			{
				name = "GCS_Deutsches_Hauptdreiecksnetz";
			}
			
			if (0 == name.compareToIgnoreCase("GCS_Tahiti")) 
			{
				name = "GCS_Tahiti_1952";
			}
			
			if (0 == name.compareToIgnoreCase("GCS_Tahaa")) 
			{
				name = "GCS_Tahaa_1954";
			}
			
			if (0 == name.compareToIgnoreCase("GCS_K0_1949")) 
			{
				name = "GCS_Kerguelen_Island_1949";
			}
			
			if (0 == name.compareToIgnoreCase("GCS_Reunion")) 
			{
				name = "GCS_Reunion_1947";
			}
			
			
			// Two different aliases map to the same canonical name.
			if (0 == name.compareToIgnoreCase("GCS_Piton_des_Neiges")) 
				name = "GCS_Reunion_1947";
		}

		// Type code and status 2 are set only when every section above has parsed without
		// throwing.
		typeCode = 32;

		status = 2;
	}

	/**
	 * Clears the name and the components of this coordinate system.
	 */
	private void release() throws PeProjectionException {
		// After this call clone() returns null, because it checks the name.
		name = null;
		if (datum != null) {
			datum = null;
		}
		if (primeMeridian != null) {
			primeMeridian = null;
		}
		if (unit != null) {
			unit = null;
		}
	}


}
