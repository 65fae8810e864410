/*
 * Maps numeric prime meridian codes to PePrimeMeridian objects. listCodes walks the keys of the
 * PePrimemProps resource bundle for the default locale and turns each key into a code. It does
 * this through resolveCode, which reads the key's value, and parseFirstInt, which takes the first
 * number in that value. createFromCode parses a decimal string and hands it to
 * createPrimeMeridian. That method first searches an optional "primem" file under the data home,
 * then falls back to a built-in switch table. It returns null for codes it does not know.
 */
package com.esri.sde.sdk.pe;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

//
//      PrimeMeridianFactory
//
final
class PrimeMeridianFactory
{
    static final
    Object emptyTable[][] = new Object[0][];

    /**
     * Returns the resolved codes as Integer objects, in the bundle's key order. A key whose value
     * holds no number contributes 0. When PeObject.debug is set, the loop stops after the first
     * key.
     */
    Enumeration listCodes()
    {
        Enumeration e = null;
        Locale loc = Locale.getDefault();
        loc.getCountry();
        loc.getLanguage();
        loc.getVariant();

        ResourceBundle r = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PePrimemProps", loc);
        e = r.getKeys();

        int code;
        Vector v = new Vector();
        while (e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            // Each call to resolveCode fetches the bundle again, so listing the codes costs one
            // bundle lookup per key.
            code = resolveCode(name);
            v.add(new Integer(code));
            if (PeObject.debug)
            {
                break;
            }
        }

        return (v.elements());
    }

    /**
     * Looks the key up in the same bundle and casts its value to String. ResourceBundle.getObject
     * throws MissingResourceException when the key is absent.
     */
    int resolveCode(String name)
    {
        int code = 0;
        Locale loc = Locale.getDefault();
        loc.getCountry();
        loc.getLanguage();
        loc.getVariant();

        ResourceBundle r = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PePrimemProps", loc);
        String value = (String)r.getObject(name);
        code = this.parseFirstInt(value);

        return (code);
    }

    // Returns the first number found in the property value, or 0 if there is none.
    static
    int parseFirstInt(String values)
    {
        StringReader   strRd;
        StreamTokenizer stk;
        int code = 0;
        try {
            strRd = new StringReader(values);
            stk = new StreamTokenizer(strRd);
            // After resetSyntax every character is ordinary, so only the characters listed below
            // form words or act as separators. Because the space is a word character, "abc 12" is
            // read as one word and yields no number. A value like [12,"x"] yields 12, since '['
            // and ',' are skipped.
            stk.resetSyntax();
            stk.wordChars('0', 'Z');  // tokenizer for word tokens
            stk.wordChars('0', 'z');
            stk.wordChars('_', '_');
            stk.wordChars('+', '+');
            stk.wordChars(' ', ' ');
            stk.wordChars('&', '&');
            stk.whitespaceChars(',', ',');
            stk.whitespaceChars('[', '[');
            stk.whitespaceChars(']', ']');
            stk.whitespaceChars('\"', '\"');
            // parseNumbers marks digits, '.' and '-' as number starters, and this check comes
            // before the word check. A token such as -17.9 is therefore read as a number and cast
            // to -17, because the cast truncates toward zero.
            stk.parseNumbers();
            int token;
            while ((token = stk.nextToken()) != StreamTokenizer.TT_EOF)
            {
                if (token == StreamTokenizer.TT_NUMBER)
                {
                    code = (int)stk.nval;
                    break;
                }
            }
            // The stream is closed only after a successful scan; an IOException skips the close
            // and returns whatever code was set so far.
            strRd.close();
        } catch (IOException e) {   }

        return (code);
    }

    /**
     * Integer.parseInt throws NumberFormatException unless name is a decimal integer string. An
     * unknown code gives null rather than an exception.
     */
    Object createFromCode(String name)
    {
        PePrimeMeridian primem = null;
        int code = Integer.parseInt(name);
        primem = createPrimeMeridian(code);
        return (primem);
    }

    static
    private
    PePrimeMeridian createPrimeMeridian(int code)
    {
        boolean debug = PeObject.debug;
        try {
            String primeMeridianName;
            double longitude;
            boolean isValid = true;
            primeMeridianName = "";
            longitude = 0.0;

            // A "primem" file in the data home overrides the built-in table.
            String home = PeDataHome.resolveObjEditHome();
            // When no data home resolves, the file search is skipped and only the built-in table
            // below applies.
            if (home != null)
            {
                String fileName, line;
                String filesep = null;
                filesep = System.getProperty("file.separator");
                boolean found = false;
                line = null;
                // The path is built with the platform file separator, for example home + "/" +
                // "primem" on Unix-like systems.
                fileName = home + filesep
                         + "primem";
                try {
                    File file = new File(fileName);
                    if (file.exists())
                    {
                        LineNumberReader lnr = new LineNumberReader(new FileReader(file));
                        try {
                        // Reads one line at a time until a matching entry is found. Each line is
                        // parsed into a table keyed key0, key1 and so on. The inner while runs its
                        // body at most once because of its break; it only skips lines that parse
                        // to an empty table.
                        do  {
                            try {
                                line = lnr.readLine();
                                if (line == null && !debug) break;
                            } catch (EOFException e) {
                                break;
                            } catch (IOException e) {
                                if (!debug) break;
                            }
                            line = line.trim();
                            Hashtable parm = PeDataHome.parseStringNoSpaces(line);
                            Enumeration elements = parm.elements();
                            while (elements.hasMoreElements())
                            {
                                // key1 holds either a numeric code, parsed as a Double, or a name
                                // that PeFactory.primem turns into a code. On a match, key2 is
                                // taken as the name and key3 as the longitude.
                                if (parm.get("key0").equals("PRIMEM"))
                                {// PRIMEM["Ferro",-17.666667]]
                                    Object obj = parm.get("key1");
                                    int primemcode;
                                    if (obj instanceof Double)
                                    {
                                        // intValue truncates the parsed number, so 8901.0 becomes
                                        // code 8901.
                                        primemcode = ((Double)obj).intValue();
                                        if (debug)
                                        {
                                            primemcode = PeFactory.primem((String)obj);
                                        }
                                    } else {
                                        primemcode = PeFactory.primem((String)obj);
                                    }
                                    if (primemcode == code)
                                    {
                                        found = true;
                                        primeMeridianName = (String)parm.get("key2");
                                        longitude = (Double)parm.get("key3");
                                    }
                                }
                                break;
                            }
                        } while (!found);
                        } finally {
                            // The finally block closes the reader even when parsing a line throws.
                            lnr.close();
                        }
                        // If no line matched, control falls through to the built-in table.
                        if (found)
                        {
                            return new PePrimeMeridian(primeMeridianName, longitude);
                        }
                    }
                } catch (FileNotFoundException e) { }
                catch (IOException e) { }
            }

            // Cases only fall through to the next one when the debug flag is set.
            switch (code)
                {
                case 8901: // Greenwich
                    primeMeridianName = "Greenwich";
                    // dmsToDegrees turns degrees, minutes and seconds into decimal degrees.
                    // Meridians west of Greenwich are negated after conversion.
                    longitude = PeParameters.dmsToDegrees(0.0, 0.0, 0.0);
                    if (!debug) break;
                case 8912: // Athens
                    primeMeridianName = "Athens";
                    longitude = PeParameters.dmsToDegrees(23.0, 42.0, 58.815);
                    if (!debug) break;
                case 8907: // Bern
                    primeMeridianName = "Bern";
                    longitude = PeParameters.dmsToDegrees(7.0, 26.0, 22.5);
                    if (!debug) break;
                case 8904: // Bogota
                    primeMeridianName = "Bogota";
                    longitude = -PeParameters.dmsToDegrees(74.0, 4.0, 51.3);
                    if (!debug) break;
                case 8910: // Brussels
                    primeMeridianName = "Brussels";
                    longitude = PeParameters.dmsToDegrees(4.0, 22.0, 4.71);
                    if (!debug) break;
                case 8909: // Ferro
                    primeMeridianName = "Ferro";
                    // Here 17° 40' 0" gives 17 + 40/60 = 17.666667, and negating it gives
                    // -17.666667.
                    longitude = -PeParameters.dmsToDegrees(17.0, 40.0, 0.0);
                    if (!debug) break;
                case 8908: // Jakarta
                    primeMeridianName = "Jakarta";
                    longitude = PeParameters.dmsToDegrees(106.0, 48.0, 27.79);
                    if (!debug) break;
                case 8902: // Lisbon
                    primeMeridianName = "Lisbon";
                    longitude = -PeParameters.dmsToDegrees(9.0, 7.0, 54.862);
                    if (!debug) break;
                case 8905: // Madrid
                    primeMeridianName = "Madrid";
                    longitude = -PeParameters.dmsToDegrees(3.0, 41.0, 16.58);
                    if (!debug) break;
                case 8913: // Oslo
                    primeMeridianName = "Oslo";
                    longitude = PeParameters.dmsToDegrees(10.0, 43.0, 22.5);
                    if (!debug) break;
                case 8903: // Paris
                    primeMeridianName = "Paris";
                    longitude = PeParameters.dmsToDegrees(2.0, 20.0, 14.025);
                    if (!debug) break;
                case 8906: // Rome
                    primeMeridianName = "Rome";
                    longitude = PeParameters.dmsToDegrees(12.0, 27.0, 8.4);
                    if (!debug) break;
                case 8911: // Stockholm
                    primeMeridianName = "Stockholm";
                    longitude = PeParameters.dmsToDegrees(18.0, 3.0, 29.8);
                    if (!debug) break;
                case 108900: // Reference meridian
                    primeMeridianName = "Reference_Meridian";
                    longitude = PeParameters.dmsToDegrees(0.0, 0.0, 0.0);
                    if (!debug) break;
                // An unmatched code clears isValid, so the method returns null and the longitude
                // set here is never used.
                default:   // Unknown prime meridian code
                    longitude = -1E20;
                    isValid = false;
                }


            if (isValid)
            {
                PePrimeMeridian primem = new PePrimeMeridian(primeMeridianName, longitude);
                // Only entries from the built-in table get status 4; an entry found in the file is
                // returned by the earlier branch without setStatus.
                primem.setStatus(4);
                return (primem);
            }

            return null;
        } catch (PeProjectionException pe) {
            // A PeProjectionException from the calls above is rethrown as
            // MissingResourceException, with the code as the key string. For example, code 8901
            // becomes the key "8901".
            throw new MissingResourceException(
                "PeFactory code not found in ",
                "com.esri.sde.sdk.pe.dr",
                new String(""+code)
            );
        }
    }

}
