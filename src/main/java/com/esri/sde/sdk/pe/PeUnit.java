package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

/**
 * PeUnit class is defined by the name of the object and its conversion factor.
 */
public class PeUnit
        extends PeObject {
    /**
     * type is 0x2 for every unit. Unlike the other classes here, PeUnit keeps no status field.
     */
    private int type;
    private String name;
    private double unitFactor; // conversion factor

    /**
     * This is the standard constructor for the PeUnit class.
     * It should be used to create an instance of this object.
     * It initializes the unit using the supplied name and factor.
     * It does not modify the objects passed in.
     *
     * @param name       The unit's name.
     * @param unitFactor Multiplicative conversion factor of this unit; must be positive.
     * @throws PeProjectionException
     */
    public PeUnit(String name, double unitFactor)
            throws PeProjectionException {
        // A zero or negative factor is rejected with the same null-argument message as a null
        // name.
        if ((name == null) || (unitFactor <= 0.0)) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeUnit(name, factor) has null arguments.");
        } // end if

        type = 0x2;
        this.name = name;
        this.unitFactor = unitFactor;
    }

    /**
     * Constructor method initializes a PeUnit object with the contents of unitString.
     * unitstring is treated as read-only.
     *
     * @param unitString The UNIT string to initalize the returned object with.
     * @throws PeProjectionException
     */
    public PeUnit(String unitString)
            throws PeProjectionException {
        if (unitString == null) {
            throw new PeProjectionException(-100, "ERROR: PeUnit(unitString) has null arguments.");
        } // end if

        // parse throws -104 when the UNIT string has no name or no factor.
        parse(unitString);
    }

    /**
     * Compares this PeUnit object with PeObj to determine if they represent the same object.
     *
     * @param peobj Un-named PE object for comparisson to this PeUnit.
     * @return True if PeObj describes the same object as this UNOBJ, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeObject peobj)
            throws PeProjectionException {
        if (peobj == null) {
            return false;
        } // end if

        if (peobj instanceof PeUnit) {
            return isEqual((PeUnit) peobj);
        } // end if

        return false;
    }

    /**
     * Compares this PeUnit object with peunit to determine if they represent the same object.
     *
     * @param peunit The object to compare an UNOBJ to.
     * @return True if peunit describes the same object as this UNOBJ, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeUnit peunit)
            throws PeProjectionException {
        if (peunit == null) {
            return false;
        } // end if

        // Names must match exactly, case included. Factors go through MathUtil.isEqual
        // rather than ==.
        if (name.equals(peunit.getName()) && MathUtil.isEqual(unitFactor, peunit.getUnitFactor())) {
            return true;
        } // end if

        return false;
    }

    /**
     * Initializes a PeUnit object with the contents of unitString.
     * unitstring is treated as read-only.
     *
     * @param unitString The UNIT string to initalize the returned object with.
     * @return A new PeUnit object.
     * @throws PeProjectionException
     */
    public static PeUnit fromString(String unitString)
            throws PeProjectionException {
        return new PeUnit(unitString);
    }

    /**
     * Reads a string of the form UNIT["Meter",1.0], where key0 must be UNIT, key1 is the name and
     * key2N the factor.
     */
    private void parse(String u)
            throws PeProjectionException {

        if (u == null) {
            throw new PeProjectionException(-100, "ERROR: PeUnit.parse(unitString) has null arguments.");
        } // end if

        Hashtable holder = new Hashtable();

        try {
            StringReader reader = new StringReader(u);
            StreamTokenizer parser = new StreamTokenizer(reader);

            // set tokenizer for accepted token characters
            parser.resetSyntax();
            // resetSyntax makes every character ordinary. These ranges make digits, letters, '_',
            // '+' and space word characters, so a quoted name stays one token. Characters outside
            // them, such as parentheses, split a name and shift later keys.
            parser.wordChars(48, 90);
            parser.wordChars(48, 122);
            parser.wordChars(95, 95);
            parser.wordChars(43, 43);
            parser.wordChars(32, 32);
            parser.whitespaceChars(44, 44); // comma
            parser.whitespaceChars(91, 91); // opening square bracket
            parser.whitespaceChars(93, 93); // closing square bracket
            // A token beginning with a digit, '.' or '-' is read as a number and stored under an N
            // key.
            parser.parseNumbers();

            // transduce input string text
            int token;
            int keys = 0;
            String key = "key" + keys;

            while ((token = parser.nextToken()) != StreamTokenizer.TT_EOF) {
                if (token == StreamTokenizer.TT_WORD) {
                    holder.put("key" + keys++, parser.sval);
                } // end if

                if (token == StreamTokenizer.TT_NUMBER) {
                    holder.put("key" + (keys++) + "N", new Double(parser.nval));

                    if (PeObject.debug) {
                        break;
                    } // end if
                } // end if
            } // end while

            reader.close();
        } // end try
        catch (IOException ex) {
            throw new PeProjectionException(-1, ex.getMessage());
        } // end catch

        // set values for the unit using the hashtable just built
        String name = (String) holder.get("key0");
        if ((name == null) || (!(name.equals("UNIT")))) {
            // A wrong leading keyword or a missing name after it throws -104.
            throw new PeProjectionException(-104,
                                            "ERROR: The projected coordinate system description has an illegal UNIT argument.");
        }

        name = (String) holder.get("key1"); // unit name
        if (name == null) {
            throw new PeProjectionException(-104,
                                            "ERROR: The projected coordinate system description has an illegal UNIT argument.");
        }

        // The positive-factor check of the two-argument constructor is not applied here. A missing
        // factor throws -104.
        Double ddata = (Double) holder.get("key2N");
        if (ddata == null) {
            throw new PeProjectionException(-104,
                                            "ERROR: The projected coordinate system description has an illegal UNIT argument.");
        }
        double dval = ddata.doubleValue();

        String name_temp = name;
        double unitFactor_temp = dval;

        // Fields are set only after both lookups, so the exceptions above leave them untouched.
        type = 0x2;
        this.name = name_temp;
        this.unitFactor = unitFactor_temp;
    }

    /**
     * Not implemented; always returns null.
     *
     * @param fileName A string reference that holds the name of the input projection file.
     * @return null
     * @throws PeProjectionException
     */
    public PeUnit zunitFromProjFile(String fileName)
            throws PeProjectionException {
        return null;
    }

    /**
     * Not implemented; always returns null.
     *
     * @param projectionString Projection string that describes a projection.
     * @return null
     * @throws PeProjectionException
     */
    public PeUnit zunitFromProjString(String projectionString)
            throws PeProjectionException {
        return null;
    }

    /**
     * Releases the name string of this object.
     *
     * @throws PeProjectionException
     */
    public void delete()
            throws PeProjectionException {
        releaseName();
    }

    /**
     * Creates a copy of this PeUnit object.
     * Each element in the new PeUnit holds the same value as the element in the original PeUnit.
     *
     * @return A new PeUnit object that holds a copy of data contained in the current object.
     */
    public Object clone()
            throws CloneNotSupportedException {
        // All fields are primitives or a String, so the field-by-field copy needs no further work.
        PeUnit thisClone = (PeUnit) super.clone();

        return thisClone;
    }

    /**
     * Returns the multiplicative conversion factor for this unit.
     *
     * @return The multiplicative conversion factor for this unit.
     */
    public double getUnitFactor() {
        return unitFactor;
    }

    /**
     * Returns the unit name.
     *
     * @return The unit name.
     */
    public String getName() {
        return name;
    }

    /**
     * Provides a string representation of the recipient The string is formatted according to PROJ Unit string specifications.
     *
     * @return A character string representing the PEUNIT.
     */
    public String toString() {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        if (nf instanceof DecimalFormat) {
            ((DecimalFormat) nf).applyPattern("0.0###############");
            ((DecimalFormat) nf).setDecimalSeparatorAlwaysShown(true);
            ((DecimalFormat) nf).setMaximumFractionDigits(16);
        } // end if

        // For example, a factor of 1 prints as UNIT["Meter",1.0] and 0.3048 prints as 0.3048,
        // always with a period as separator.
        return "UNIT[\"" + name + "\"," + nf.format(unitFactor) + "]";
    }

    /////////////////////
    // private methods //
    /////////////////////

    // clears the name
    private void releaseName()
            throws PeProjectionException {
        name = null;
    }
}
