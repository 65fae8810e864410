package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

/**
 * PePrimeMeridian class is used to hold information about a sphere's prime meridian.
 * <p/>
 * The Prime Meridian concept is similar in idea to that of the Datum: it's a reference frame.
 * It's somewhat easier to deal with because it's defined in spherical coordinates: The longitude(east/west) is the only element of the Prime Meridian.
 * In spherical coordinates, the latitude is always zero for the Prime Meridian.
 */
public class PePrimeMeridian
        extends PeObject {
    /**
     * type is the fixed kind tag 0x10 for every prime meridian. status records how the object was
     * filled: 1 from the name/longitude constructor, 2 from a parsed PRIMEM string, and 0 when
     * parsing found nothing usable.
     */
    private int type;
    private int status;
    private String name;
    private double longitude;

    /**
     * This is the standard constructor for the PePrimeMeridian class.
     * It initializes a PePrimeMeridian using the supplied name and longitude.
     * It does not modify the objects passed in.
     *
     * @param name        The prime meridian's name.
     * @param longitude   A value for the longitude
     * @throws PeProjectionException
     */
    public PePrimeMeridian(String name, double longitude)
            throws PeProjectionException {
        // Only the name is checked. Any longitude, including NaN or values outside -180..180, is
        // stored as given.
        if (name == null) {
            throw new PeProjectionException(-100,
                                            "ERROR: PePrimeMeridian(name, longitude) has null arguments.");
        } // end if

        type = 0x10;
        this.name = name;
        this.longitude = longitude;
        status = 1;
    }

    /**
     * Constructor method initializes a PePrimeMeridian object with the contents of primemString.
     * primemString is treated as read-only.
     *
     * @param primemString The PRIMEM string that this object will be initialized to hold. Primemstring is treated as read only.
     * @throws PeProjectionException
     */
    public PePrimeMeridian(String primemString)
            throws PeProjectionException {
        if (primemString == null) {
            throw new PeProjectionException(-100,
                                            "ERROR: PePrimeMeridian(primemString) has null arguments.");
        } // end if

        // parse can return without setting anything. A string that is not a PRIMEM string then
        // yields an object with a null name and status 0, not an exception.
        parse(primemString);
    }

    /**
     * Compares this PePrimeMeridian object with PeObj to determine if they represent the same spherical object.
     *
     * @return True if PeObj describes the same spherical object as this UNOBJ, false otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeObject peobj)
            throws PeProjectionException {
        if (peobj == null) {
            return false;
        } // end if

        if (peobj instanceof PePrimeMeridian) {
            return isEqual((PePrimeMeridian) peobj);
        } // end if

        return false;
    }

    /**
     * Compares this PePrimeMeridian object with primeMer to determine if they represent the same spherical object.
     *
     * @param primeMer The object for comparison to this UNOBJ.
     * @return True if primeM describes the same spherical object as this UNOBJ, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PePrimeMeridian primeMer)
            throws PeProjectionException {
        if (primeMer == null) {
            return false;
        } // end if

        // Names must match exactly, case included. Longitudes go through MathUtil.isEqual
        // rather than ==.
        if (name != null && name.equals(primeMer.getName()) && MathUtil.isEqual(longitude, primeMer.getLongitude())) {
            return true;
        } // end if

        return false;
    }

    /**
     * Initializes a PePrimeMeridian object with the contents of primemString.
     * primemstring is treated as read-only.
     *
     * @param primemString The PRIMEM string that this object will be initalized to hold. Primemstring is treated as read only.
     * @return A new PePrimeMeridian object.
     * @throws PeProjectionException
     */
    public static PePrimeMeridian fromString(String primemString)
            throws PeProjectionException {
        PePrimeMeridian result = (new PePrimeMeridian(primemString));
        return result;
    }

    /*
     * Parse the input string and extract the prime meridian parameters.
     */

    private void parse(String p)
            throws PeProjectionException {

        if (p == null) {
            throw new IllegalArgumentException();
        }

        Hashtable holder = new Hashtable();

        try {
            StringReader reader = new StringReader(p);
            StreamTokenizer parser = new StreamTokenizer(reader);

            // set tokenizer for accepted token characters
            parser.resetSyntax();
            // resetSyntax makes every character ordinary. These ranges then make digits, letters,
            // '_', '+' and space word characters, so a quoted name such as North American 1983
            // stays one token. The quote character stays ordinary and the loop below ignores its
            // tokens.
            parser.wordChars(48, 90);
            parser.wordChars(48, 122);
            parser.wordChars(95, 95);
            parser.wordChars(43, 43);
            parser.wordChars(32, 32);
            parser.whitespaceChars(44, 44); // comma
            parser.whitespaceChars(91, 91); // opening square bracket
            parser.whitespaceChars(93, 93); // closing square bracket
            // A token that starts with a digit, '.' or '-' is read as a number. A name starting
            // with one of these becomes a number and shifts every later key.
            parser.parseNumbers();

            // transduce input string text
            int token;
            // Each word or number takes the next index in token order. For example,
            // PRIMEM["Greenwich",0.0] gives key0 = PRIMEM, key1 = Greenwich, key2N = 0.0; the N
            // suffix marks numeric entries.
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

        // set values for the prime meridian using the hashtable just built;
        // anything other than a PRIMEM string leaves this object unset
        String name = (String) holder.get("key0");
        if ((name == null) || (!name.equals("PRIMEM"))) {
            return;
        } // end if

        name = (String) holder.get("key1"); // prime meridian name
        if (name == null) {
            return;
        } // end if

        // A missing longitude defaults to 0.0 instead of failing.
        Double ddata = (Double) holder.get("key2N"); // longitude
        double dval = (ddata == null) ? 0.0 : ddata.doubleValue();

        String name_temp = name;
        double longitude_temp = dval;

        // Fields are assigned only after every lookup has succeeded, so the early returns above
        // leave the object as it was.
        type = 0x10;
        this.name = name_temp;
        this.longitude = longitude_temp;

        this.status = 2;
    }

    /**
     * deletes the name string from the PrimeMeridian
     * sets the name string to NULL
     *
     * @throws PeProjectionException
     */
    public void delete()
            throws PeProjectionException {
        releaseName();
    }

    /**
     * Creates a copy of this PePrimeMeridian object.
     * Each element in the new PePrimeMeridian holds the same value as the element in the original PePrimeMeridian.
     *
     * @return A new PePrimeMeridian object that holds a copy of data contained in the current spherical object.
     */
    public Object clone()
            throws CloneNotSupportedException {
        // All fields are primitives or a String, so the field-by-field copy needs no further work.
        PePrimeMeridian thisClone = (PePrimeMeridian) super.clone();
        return thisClone;
    }

    /**
     * Returns the Prime Meridian's longitude
     *
     * @return The Prime Meridian's longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the Prime Meridian's name
     *
     * @return The Prime Meridian's name
     */
    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Return the PePrimeMeridian object as a PRIMEM string.
     *
     * @return A string representing the PRIMEM. Values within the string are separated by commas.
     */
    public String toString() {
        // Locale.US keeps the decimal separator a period under any default locale. The pattern
        // always prints at least one fraction digit and at most 16, e.g. 0 gives 0.0 and
        // -2.33722917 gives -2.33722917.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        if (nf instanceof DecimalFormat) {
            ((DecimalFormat) nf).applyPattern("0.0###############");
            ((DecimalFormat) nf).setDecimalSeparatorAlwaysShown(true);
            ((DecimalFormat) nf).setMaximumFractionDigits(16);
        } // end if

        return "PRIMEM[\"" + name + "\"," + nf.format(longitude) + "]";
    }

    /////////////////////
    // private methods //
    /////////////////////

    // deletes the name string from the PrimeMeridian
    // sets the name string to NULL

    private void releaseName()
            throws PeProjectionException {
        name = null;
    }
}
