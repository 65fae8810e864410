/*
 * Resolves vertical datum codes to PeVDatum objects and lists the codes named in a
 * locale-dependent resource bundle. getCodes walks the bundle's keys and turns each key's value
 * into an integer code through getCode and parseCodeValue. getDatum parses a decimal code string
 * and passes it to findDatum. findDatum tries the vdatum data file under the object-edit home
 * first, then the switch table of built-in names, then a fallback, and tags each hit with a status
 * number that records its source. Datums are built from a definition string of the form
 * VDATUM["name"].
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

final class VerticalDatumRegistry {


    /**
     * Shared zero-length two-dimensional table; it has no rows.
     */
    static final Object[][] emptyTable = new Object[0][0];


    /**
     * Collects one Integer code per key of the PeVDatumProps bundle, in the bundle's key order, by
     * looking each key up again through getCode.
     */
    Enumeration getCodes() {
        /*
         *      Enumerate over the ResourceBundle.
         */
        Locale var_locale;
        ResourceBundle var_rb;
        var_locale = Locale.getDefault();
        var_locale.getCountry();
        var_locale.getLanguage();
        var_locale.getVariant();
        // getBundle throws MissingResourceException when no bundle of this base name exists for
        // the default locale or its fallbacks.
        var_rb = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeVDatumProps", var_locale);
        Enumeration        ne1 = var_rb.getKeys();
        Vector        V1 = new Vector();
        boolean        debug = PeObject.debug;
        String        str = null;
        Integer        n = null;
        int        i = 0;
        while (ne1.hasMoreElements()) {
            str = (String) ne1.nextElement();
            i = getCode(str);
            n = new Integer(i);
            V1.add(n);
            // With PeObject.debug set, only the first key's code is collected.
            if (debug) break;
        }
        return V1.elements();
    }


    /**
     * Looks the key up in the PeVDatumProps bundle for the default locale and reduces its value to
     * the first number found in it.
     */
    int getCode(String id) {
        Locale var_locale;
        ResourceBundle var_rb;
        var_locale = Locale.getDefault();
        var_locale.getCountry();
        var_locale.getLanguage();
        var_locale.getVariant();
        var_rb = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeVDatumProps", var_locale);
        // getObject throws MissingResourceException for an absent key, and the cast throws
        // ClassCastException if the stored value is not a String.
        String s = (String) var_rb.getObject(id);
        int    i = parseCodeValue(s);
        return i;
    }


    /**
     * Returns the first numeric token of s as an int, or 0 if there is none; for example
     * "[5103,\"NAVD\"]" skips '[' as whitespace, reads 5103 as a number and stops there.
     */
    private int parseCodeValue(String s) {
        int                i = 0;
        StreamTokenizer    st;
        StringReader       sr;
        try {
            // Parse the s line.
            sr = new StringReader(s);
            st = new StreamTokenizer(sr);
            // resetSyntax makes every character ordinary, so only the characters classified below
            // form words or act as separators.
            st.resetSyntax();
            st.wordChars('0', 'Z');
            st.wordChars('0', 'z');
            st.wordChars('_', '_');
            st.wordChars('+', '+');
            // The space is a word character, so a name containing spaces stays one token instead
            // of being split.
            st.wordChars(' ', ' ');
            st.wordChars('&', '&');
            // Commas, brackets and double quotes act as separators between tokens.
            st.whitespaceChars(',', ',');
            st.whitespaceChars('[', '[');
            st.whitespaceChars(']', ']');
            st.whitespaceChars('\"', '\"');
            // parseNumbers marks digits, '.' and '-' as numeric, and StreamTokenizer tests for
            // numeric before word characters, so a token starting with a digit comes back as
            // TT_NUMBER although digits are also word characters; a word starting with a letter
            // keeps any digits inside it.
            st.parseNumbers();
            while ((st.nextToken()) != StreamTokenizer.TT_EOF) {
                if (st.ttype == StreamTokenizer.TT_NUMBER) {
                    // The cast drops any fraction, so 5103.7 becomes 5103.
                    i = (int) st.nval;
                    break;
                }
            }
            sr.close();
        } catch (IOException e) {;}
        return i;
    }


    /**
     * Integer.parseInt throws NumberFormatException for text that is not a decimal integer, such
     * as "5103a" or an empty string.
     */
    Object getDatum(String id) {
        int code = Integer.parseInt(id);
        PeVDatum datum = findDatum(code);
        return datum;
    }


    /**
     * The data file is searched before the built-in table, so a file entry for a code shadows the
     * built-in name for that code.
     */
    private static PeVDatum findDatum(int code) {
        PeVDatum          datum;
        datum = findDatumInFile(code);
        if (datum != null) {
            // Status 8 marks a datum whose code and definition came from the vdatum data file.
            datum.setStatus(8);;
            // Code and define is in the vdatum data file
            return datum;
        }
        datum = builtInDatumByCode(code);
        if (datum != null) {
            // Status 4 marks a datum taken from the built-in switch table.
            datum.setStatus(4);;
            // Code and define is in the built-in table
            return datum;
        }
        // The fallback's result, which may be null, is returned unchanged, so getDatum can return
        // null for an unknown code.
        datum = findDatumFallback(code);
        return datum;
    }


    /**
     * Scans the vdatum file line by line for a VDATUM entry whose code matches and builds the
     * datum from that entry's key2 name; returns null when the home is unset, the file is absent
     * or unreadable, or no line matches.
     */
    private static PeVDatum findDatumInFile(int code) {
        boolean          debug = PeObject.debug;
        PeVDatum         datum = null;
        String           line = null;
        String           home;
        try {
            home = PeDataHome.resolveObjEditHome();
            if (home == null) return datum;
            LineNumberReader lnr = null;
            String           pathName = null;
            Hashtable        h1 = null;
            Enumeration      e1  = null;
            Object           func = null;
            String           sep = System.getProperty("file.separator");
            String           value2 = null;
            int              cd = 0;
            int              i = 0;
            boolean          good = false;
            // The path is the home directory, the platform file separator and "vdatum", for
            // example home/vdatum on a system whose separator is '/'.
            pathName = new StringBuffer().append(home).append(sep).append("vdatum").toString();
            try {
                File data = new File(pathName);
                if (!(data.exists())) return datum;
                lnr = new LineNumberReader(new FileReader(data));
                while (true) {
                    try {
                        line = lnr.readLine();
                        if ((line) == null) if (!(debug)) break;
                    } catch (EOFException eofe) {
                        break;
                    } catch (IOException ioe) {
                        if (!(debug)) break;
                    }
                    line = line.trim();
                    // Each line is split into keys key0, key1 and key2: the keyword, the code or
                    // name, and the datum name.
                    h1 = PeDataHome.parseStringNoSpaces(line);
                    e1 = h1.elements();
                    // The body ends in a break on every path, so it runs at most once per line;
                    // its loop test only skips lines whose parsed table is empty.
                    while (e1.hasMoreElements()) {
                        func = h1.get("key0");
                        // Lines whose keyword is not VDATUM are ignored.
                        if ((func.equals("VDATUM")) == false) break;
                        Object temp = h1.get("key1");
                        // A numeric key1 is taken as the code directly; a textual key1 is resolved
                        // to a code through PeFactory.vdatum.
                        if ((temp) instanceof Double) {
                            Double n = (Double) (temp);
                            cd = n.intValue();
                            if (debug) {
                                i = PeFactory.vdatum((String)(temp));
                                cd = i;
                            }
                        } else {
                            i = PeFactory.vdatum((String)(temp));
                            cd = i;
                        }
                        // The first match wins, and its key2 text becomes the datum name.
                        if (cd == code) {
                            value2 = (String) h1.get("key2");
                            good = true;
                        }
                        break;
                    } // while
                    // Reading stops at the first matching line, so later lines with the same code
                    // are never seen.
                    if (good) break;
                }
                // With a key2 of Local_MSL, for example, the datum is built from
                // VDATUM["Local_MSL"].
                if (good) datum = new PeVDatum("VDATUM[\"" + value2 + "\"]");
                return datum;
            } catch (FileNotFoundException fnf) {
                return null;
            } catch (IOException ie) {
            } finally {
                // The reader is closed on every exit from the inner try, including the return of
                // the found datum.
                if (lnr != null) try { lnr.close(); } catch (IOException ce) {}
            }
            // Reached only after an IOException from opening or reading the file.
            return null;
        } catch (PeProjectionException pe) {
            // A PeProjectionException from resolving the home or constructing the datum also
            // yields null.
            return null;
        }
    }


    /**
     * Maps a fixed set of codes to datum names and wraps the name in a VDATUM definition; returns
     * null for any code outside the table.
     */
    private static PeVDatum builtInDatumByCode(int code) {
        PeVDatum         datum = null;
        String           sdatum = null;
        boolean          found = true;
        try {
            // For example 5103 selects North_American_Vertical_Datum_1988 and yields the
            // definition VDATUM["North_American_Vertical_Datum_1988"].
            switch (code) {
              case 5100: sdatum = "Mean_Sea_Level"; break;
              case 5101: sdatum = "Ordnance_Datum_Newlyn"; break;
              case 5102: sdatum = "National_Geodetic_Vertical_Datum_1929"; break;
              case 5103: sdatum = "North_American_Vertical_Datum_1988"; break;
              case 5104: sdatum = "Yellow_Sea_1956"; break;
              case 5105: sdatum = "Baltic_Sea"; break;
              case 5106: sdatum = "Caspian_Sea"; break;
              case 5109: sdatum = "Normaal_Amsterdams_Peil"; break;
              case 5110: sdatum = "Oostende"; break;
              case 5111: sdatum = "Australian_Height_Datum"; break;
              case 5112: sdatum = "Australian_Height_Datum_Tasmania"; break;
              case 5113: sdatum = "Sea_Level"; break;
              case 5114: sdatum = "Canadian_Geodetic_Vertical_Datum_of_1928"; break;
              case 5115: sdatum = "Piraeus_Harbour_1986"; break;
              case 5116: sdatum = "Helsinki_1960"; break;
              case 5117: sdatum = "Rikets_Hojdsystem_1970"; break;
              case 5118: sdatum = "Nivellement_General_de_la_France_Lallemand"; break;
              case 5119: sdatum = "Nivellement_General_de_la_France_IGN69"; break;
              case 5120: sdatum = "Nivellement_General_de_la_France_IGN78"; break;
              case 5121: sdatum = "Maputo"; break;
              case 5122: sdatum = "Japanese_Standard_Levelling_Datum_1949"; break;
              case 5123: sdatum = "PDO_Height_Datum_1993"; break;
              case 5124: sdatum = "Fahud_Height_Datum"; break;
              case 5125: sdatum = "Ha_Tien_1960"; break;
              case 5126: sdatum = "Hon_Dau_1992"; break;
              case 5127: sdatum = "Landesnivellement_1902"; break;
              case 5128: sdatum = "Landeshohennetz_1995"; break;
              case 5129: sdatum = "European_Vertical_Reference_Frame_2000"; break;
              case 5130: sdatum = "Malin_Head"; break;
              case 5131: sdatum = "Belfast"; break;
              case 5132: sdatum = "Dansk_Normal_Nul"; break;
              case 5133: sdatum = "AIOC_1995"; break;
              case 5134: sdatum = "Black_Sea"; break;
              case 5135: sdatum = "Hong_Kong_Principal_Datum"; break;
              case 5136: sdatum = "Hong_Kong_Chart_Datum"; break;
              case 5137: sdatum = "Yellow_Sea_1985"; break;
              case 5138: sdatum = "Ordnance_Datum_Newlyn_Orkney_Isles"; break;
              case 5139: sdatum = "Fair_Isle"; break;
              case 5140: sdatum = "Lerwick"; break;
              case 5141: sdatum = "Foula"; break;
              case 5142: sdatum = "Sule_Skerry"; break;
              case 5143: sdatum = "North_Rona"; break;
              case 5144: sdatum = "Stornoway"; break;
              case 5145: sdatum = "St_Kilda"; break;
              case 5146: sdatum = "Flannan Isles"; break;
              case 5147: sdatum = "St_Marys"; break;
              case 5148: sdatum = "Douglas"; break;
              case 5149: sdatum = "Fao"; break;
              case 5150: sdatum = "Bandar_Abbas"; break;
              case 5151: sdatum = "Nivellement_General_de_Nouvelle_Caledonie"; break;
              case 5152: sdatum = "Poolbeg"; break;
              case 5153: sdatum = "Nivellement_General_Guyanais_1977"; break;
              case 5154: sdatum = "IGN_1987"; break;
              case 5155: sdatum = "IGN_1988"; break;
              case 5156: sdatum = "IGN_1989"; break;
              case 5157: sdatum = "Auckland"; break;
              case 5158: sdatum = "Bluff"; break;
              case 5159: sdatum = "Dunedin"; break;
              case 5160: sdatum = "Gisborne"; break;
              case 5161: sdatum = "Lyttleton"; break;
              case 5162: sdatum = "Moturiki"; break;
              case 5163: sdatum = "Napier"; break;
              case 5164: sdatum = "Nelson"; break;
              case 5165: sdatum = "One_Tree_Point"; break;
              case 5166: sdatum = "Tararu"; break;
              case 5167: sdatum = "Taranaki"; break;
              case 5168: sdatum = "Wellington"; break;
              case 5169: sdatum = "Chatham_Island"; break;
              case 5170: sdatum = "Stewart_Island"; break;
              case 5171: sdatum = "EGM96_Geoid"; break;
              case 5172: sdatum = "Nivellement_General_du_Luxembourg"; break;
              case 5173: sdatum = "Antalya"; break;
              case 5174: sdatum = "Norway_Normal_Nul_1954"; break;
              case 5175: sdatum = "Durres"; break;
              case 5176: sdatum = "Gebrauchshohen_Adria"; break;
              case 5177: sdatum = "National_Vertical_Network_1999"; break;
              case 5178: sdatum = "Cascais"; break;
              case 5179: sdatum = "Constanta"; break;
              case 5180: sdatum = "Alicante"; break;
              case 5181: sdatum = "Deutches_Haupthohennetz_1992"; break;
              case 5182: sdatum = "Deutches_Haupthohennetz_1985"; break;
              case 5183: sdatum = "SNN76"; break;
              case 5184: sdatum = "Baltic_1982"; break;
              case 5185: sdatum = "Baltic_1980"; break;
              case 5186: sdatum = "Kuwait_PWD"; break;
              case 5187: sdatum = "KOC_Well_Datum"; break;
              case 5188: sdatum = "KOC_Construction_Datum"; break;
              case 5189: sdatum = "Nivellement_General_de_la_Corse_1948"; break;
              case 5190: sdatum = "Danger_1950"; break;
              case 5191: sdatum = "Mayotte_1950"; break;
              case 5192: sdatum = "Martinique_1955"; break;
              case 5193: sdatum = "Guadeloupe_1951"; break;
              case 5194: sdatum = "Lagos_1955"; break;
              case 5195: sdatum = "Nivellement_General_de_Polynesie_Francaise"; break;
              case 5196: sdatum = "IGN_1966"; break;
              case 5197: sdatum = "Moorea_SAU_1981"; break;
              case 5198: sdatum = "Raiatea_SAU_2001"; break;
              case 5199: sdatum = "Maupiti_SAU_2001"; break;
              case 5200: sdatum = "Huahine_SAU_2001"; break;
              case 5201: sdatum = "Tahaa_SAU_2001"; break;
              case 5202: sdatum = "Bora_Bora_SAU_2001"; break;
              case 5203: sdatum = "EGM84_Geoid"; break;
              case 105100: sdatum = "WGS_1984_Geoid"; break;
              case 105101: sdatum = "Dansk_Vertical_Reference_1990"; break;
              case 105102: sdatum = "Rikets_Hojdsystem_2000"; break;
              // found becomes false only here, which leaves datum null.
              default: found = false;
            } // switch
            if (found)
                datum = new PeVDatum(new String(new StringBuffer().append("VDATUM[\"").append(sdatum).append("\"]").toString()));
            return datum;
        } catch (PeProjectionException pe) {
            // A PeProjectionException from the PeVDatum constructor is rethrown as an unchecked
            // MissingResourceException that carries the code as its key.
            throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.eg", new String(new StringBuffer().append("").append(code).toString()));
        }
    }


    private static PeVDatum findDatumFallback(int code) {
        PeVDatum datum = null;
        code = 0;
        if (code != 0) {
            datum = builtInDatumByCode(code);
            if (datum != null) {
                datum.setStatus(16);;
            }
        }
        return datum;
    }

} // end of class VerticalDatumRegistry
