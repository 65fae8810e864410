package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This object determines the geometry of a referenced point on the celestial body.
 */
public class PeSpheroid
        extends PeObject {
    /**
     * type is 0x4 for every spheroid. status is 1 from the component constructor and 2 after
     * parsing. flattening holds f itself, while SPHEROID strings carry 1/f.
     */
    private int type;
    private int status;
    private String name;
    private double axis; // length of semi-major axis
    private double flattening; // flattening (the string form holds its inverse)

    /**
     * This is the standard constructor for the PeSpheroid class.
     * It should be used to create an instance of this object.
     * It initializes the PeSpheroid using the supplied name, axis length, and flattening factor.
     * It does not modify the objects passed in.
     *
     * @param name          The spheroid's name.
     * @param axisLength    Length of the semi-major axis.
     * @param flatteningFac Flattening factor.
     * @throws PeProjectionException
     */
    public PeSpheroid(String name, double axisLength, double flatteningFac)
            throws PeProjectionException {
        // Only the name is checked. Axis and flattening are stored as given, so zero or negative
        // values are accepted.
        if (name == null) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeSpheroid(name, axis, flattening) has null arguments.");
        } // end if

        type = 0x4;
        this.name = name;
        axis = axisLength;
        flattening = flatteningFac;
        status = 1;
    }

    /**
     * Constructor method initializes a PeSpheroid object with the contents of spheroidString.
     * spheroidstring is treated as read-only.
     *
     * @param spheroidString The SPHEROID string to initialize the returned object with.
     * @throws PeProjectionException
     */
    public PeSpheroid(String spheroidString)
            throws PeProjectionException {
        if (spheroidString == null) {
            throw new PeProjectionException(-100, "ERROR: PeSpheroid(spheroidString) has null arguments.");
        } // end if

        parse(spheroidString);
    }

    /**
     * Compares this PeSpheroid object with PeObj to determine if they represent the same spherical object.
     *
     * @param peobj Un-named PE object for comparisson to this UNOBJ.
     * @return True if PeObj describes the same spherical object as this UNOBJ, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeObject peobj)
            throws PeProjectionException {
        if (peobj == null) {
            return false;
        } // end if

        if (peobj instanceof PeSpheroid) {
            return isEqual((PeSpheroid) peobj);
        } // end if

        return false;
    }

    /**
     * Compares this PeSpheroid object with spheroid to determine if they represent the same spherical object.
     *
     * @param spheroid The object to compare an UNOBJ to.
     * @return True if spheroid describes the same spherical object as this UNOBJ, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeSpheroid spheroid)
            throws PeProjectionException {
        if (spheroid == null) {
            return false;
        } // end if

        // Flattening is compared as stored, so spheroids built from strings are compared after
        // each inverse flattening has been divided into 1.
        if (name != null && name.equals(spheroid.getName()) &&
            MathUtil.isEqual(axis, spheroid.getAxis()) &&
            MathUtil.isEqual(flattening, spheroid.getFlattening())) {
            return true;
        } // end if

        return false;
    }

    /**
     * Initializes a PeSpheroid object with the contents of spheroidString.
     * It is treated as read-only.
     *
     * @param spheroidString The SPHEROID string to initalize the returned object with.
     * @return A new PeSpheroid object.
     * @throws PeProjectionException
     */
    public static PeSpheroid fromString(String spheroidString)
            throws PeProjectionException {
        return new PeSpheroid(spheroidString);
    }

    /*
     * This routine parses the string and fills in the desired
     * attributes for this object.
     */

    private void parse(String p)
            throws PeProjectionException {
        final boolean debugging = PeObject.debug;

        if (p == null) {
            throw new PeProjectionException(-100, "ERROR: PeSpheroid(sphString) has null arguments.");
        } // end if

        Hashtable holder = new Hashtable();

        try {
            StringReader reader = new StringReader(p);
            StreamTokenizer parser = new StreamTokenizer(reader);

            // set tokenizer for accepted token characters
            parser.resetSyntax();
            // resetSyntax makes every character ordinary. These ranges make digits, letters, '_',
            // '+' and space word characters, so a name like WGS_1984 stays one token. Tokens for
            // the ordinary quote character are skipped by the loop.
            parser.wordChars(48, 90);
            parser.wordChars(48, 122);
            parser.wordChars(95, 95);
            parser.wordChars(43, 43);
            parser.wordChars(32, 32);
            parser.whitespaceChars(44, 44); // comma
            parser.whitespaceChars(91, 91); // opening square bracket
            parser.whitespaceChars(93, 93); // closing square bracket
            parser.parseNumbers();

            // transduce input string text
            int token;
            // Keys follow token order across words and numbers. For example,
            // SPHEROID["WGS_1984",6378137.0,298.257223563] gives key0 = SPHEROID, key1 = WGS_1984,
            // key2N = 6378137.0, key3N = 298.257223563.
            int keys = 0;
            String key = "key" + keys;

            while ((token = parser.nextToken()) != StreamTokenizer.TT_EOF) {
                if (token == StreamTokenizer.TT_WORD) {
                    holder.put("key" + keys++, parser.sval);
                } // end if

                if (token == StreamTokenizer.TT_NUMBER) {
                    holder.put("key" + (keys++) + "N", new Double(parser.nval));

                    if (debugging) {
                        break;
                    } // end if
                } // end if
            } // end while

            reader.close();
        } // end try
        catch (java.io.IOException ex) {
            System.err.println(ex);
        } // end catch

        // set values for spheroid using the hashtable just built
        String item = (String) holder.get("key0");
        // A wrong leading keyword throws -105. A missing name returns silently, leaving name null
        // and status 0.
        if ((item == null) || (!(item.equals("SPHEROID")))) {
            throw new PeProjectionException(-105,
                                            "ERROR: The projected coordinate system description has an illegal SPHEROID argument.");
        } // end if

        item = (String) holder.get("key1"); // spheroid name
        if (item == null) {
            return;
        } // end if

        type = 0x4;
        name = item;
        status = 2;
        // A missing axis defaults to 0.0.
        Double ddata = (Double) holder.get("key2N"); // spheroid axis length
        double dval = (ddata == null) ? 0.0 : ddata.doubleValue();

        axis = dval;

        // A missing inverse flattening also reads as 0.0. For example, 298.257223563 is stored
        // below as 1/298.257223563, about 0.0033528.
        ddata = (Double) holder.get("key3N"); // spheroid inverse flattening
        dval = (ddata == null) ? 0.0 : ddata.doubleValue();

        // an inverse flattening of 0 describes a sphere
        flattening = (dval == 0.0) ? 0.0 : 1.0 / dval;

        status = 2;
    }

    /**
     * deletes the name string from the spheroid
     * sets the name string to NULL
     *
     * @throws PeProjectionException
     */
    public void delete()
            throws PeProjectionException {
        releaseName();
    }

    /**
     * Returns the length of the spheroid's semi-major axis
     *
     * @return The length of the spheroid's semi-major axis
     */
    public double getAxis() {
        return axis;
    }

    public int getStatus() {
            return status;
    }

    public void setStatus(int status) {
            this.status = status;
    }

    /**
     * Creates a copy of this PeSpheroid object.
     * Each element in the new PeSpheroid holds the same value as the element in the original PeSpheroid
     *
     * @return A new PeSpheroid object that holds a copy of data contained in the current spherical object.
     */
    public Object clone()
            throws CloneNotSupportedException {
        // All fields are primitives or a String, so the field-by-field copy needs no further work.
        PeSpheroid thisClone = (PeSpheroid) super.clone();

        return thisClone;
    }

    /**
     * Returns the spheroid's flattening factor.
     *
     * @return The spheroid's flattening factor.
     */
    public double getFlattening() {
        return flattening;
    }

    /**
     * Returns the spheroid's name.
     *
     * @return The spheroid's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Provides a string representation of the recipient  The string is formatted according to PE Spheroid string specifications.
     *
     * @return A character string representing the PeSphrerod.
     */
    public String toString() {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        if (nf instanceof DecimalFormat) {
            ((DecimalFormat) nf).applyPattern("0.0###############");
            ((DecimalFormat) nf).setDecimalSeparatorAlwaysShown(true);
            ((DecimalFormat) nf).setMaximumFractionDigits(16);
        } // end if

        // This reverses the division done by parse, so the string carries inverse flattening
        // again. A flattening of 0 prints as 0.0 instead of dividing by zero.
        double invFlat = 0.0;
        if (flattening != 0.0) {
            invFlat = 1.0 / flattening;
        }

        return "SPHEROID[\"" + name + "\"," + nf.format(axis) + "," + nf.format(invFlat) + "]";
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
