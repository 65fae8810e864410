/*
 * Builds vertical coordinate system objects from numeric codes and lists the codes known to a
 * resource bundle. getByCodeText parses the code text, and createVertCS tries three sources in
 * turn: a "vertcs" file under the edit home from PeDataHome, the switch table in createBuiltin,
 * then createFallback. It stamps the status 8, 4 or 16 to record which source succeeded.
 * availableCodes and parseCode read the PeVertCSProps bundle for the default locale and take the
 * first number in each value as a code. Most failures inside the sources end as null rather than
 * as an exception.
 */
package com.esri.sde.sdk.pe;

import java.io.EOFException;
import java.io.File;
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

final class VertCSRegistry
{
    static final Object[][] EMPTY_TABLE = new Object[0][];

      /**
       * Each bundle key is turned into a code by parseCode, which reloads the bundle for every
       * key. Duplicate codes are kept, and a value holding no number adds 0. The order follows the
       * bundle's key enumeration.
       */
      Enumeration availableCodes()
    {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String variant = locale.getVariant();
        // getBundle throws MissingResourceException when no bundle matches, and nothing here
        // catches it.
        ResourceBundle resources = ResourceBundle.getBundle( "com.esri.sde.sdk.pe.PeVertCSProps", locale );
        Enumeration keys = resources.getKeys();
        Vector codes = new Vector();
        while( keys.hasMoreElements() )
        {
            String key = (String)keys.nextElement();
            int vcsCode = parseCode( key );
            codes.add( new Integer( vcsCode ));
            if( PeObject.debug ) { break; }
        }
        return codes.elements();
    }
    /**
     * return vcs code for resource key
     */
      int parseCode( String key )
    {
        int vcsCode = 0;
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String variant = locale.getVariant();
        ResourceBundle resources = ResourceBundle.getBundle( "com.esri.sde.sdk.pe.PeVertCSProps", locale );
        String vcsDescr = (String)resources.getObject( key );
        vcsCode = parseFirstInt( vcsDescr );
        return vcsCode;
    }

    /**
     * Returns the first numeric token in text, truncated toward zero, or 0 when there is none. For
     * the text A,"B",12.7 the tokens are the word A, the word B and the number 12.7, so the result
     * is 12.
     */
    private int parseFirstInt( String text )
    {
        int numValue = 0;
        try
        {
            StringReader reader = new StringReader( text );
            StreamTokenizer tokenizer = new StreamTokenizer( reader );
            // After resetSyntax every character is ordinary. The word ranges then cover digits and
            // letters, and whitespaceChars reassigns the comma, the brackets and the double quote,
            // so those split tokens. Because space is a word character, a number that follows a
            // letter and a space joins that word and is not seen as a number.
            tokenizer.resetSyntax();
            tokenizer.wordChars( '0', 'Z' );
            tokenizer.wordChars( '0', 'z' );
            tokenizer.wordChars( '_', '_' );
            tokenizer.wordChars( '+', '+' );
            tokenizer.wordChars( ' ', ' ' );
            tokenizer.wordChars( '&', '&' );
            tokenizer.whitespaceChars( ',', ',' );
            tokenizer.whitespaceChars( '[', '[' );
            tokenizer.whitespaceChars( ']', ']' );
            tokenizer.whitespaceChars( '"', '"' );
            // Digits, '.' and '-' now start a number, so a token that begins with one of them
            // comes back as TT_NUMBER, while one that begins with a letter stays a word.
            tokenizer.parseNumbers();
            int token;
            boolean stop = false;
            while( !stop && (token = tokenizer.nextToken()) != StreamTokenizer.TT_EOF )
            {
                if( token == StreamTokenizer.TT_NUMBER )
                {
                    numValue = (int)tokenizer.nval;
                    stop = true;
                }
            }
            // Any IOException skips the close and leaves numValue at whatever it held, which is 0
            // if no number was read yet.
            reader.close();
        }
        catch( java.io.IOException ee )
        {
        }
        return numValue;
    }
     Object getByCodeText( String code )
    {
        // Integer.parseInt throws NumberFormatException for text that is not a decimal integer,
        // and nothing here catches it. A code that no source knows yields null.
        return createVertCS( Integer.parseInt( code ));
    }
    /**
     * File entries are tried before the built-in table, so an edit file can replace a built-in
     * definition with the same code. A PeProjectionException from any source drops the whole
     * result to null.
     */
    private PeVertCS createVertCS( int coordCode )
    {
        PeVertCS vCS = null;
        try
        {
            vCS = loadFromFile( coordCode );
            if( vCS != null )
            {
                vCS.setStatus( 8 );
            }
            else
            {
                vCS = createFromResource( coordCode );
                if( vCS != null )
                {
                    vCS.setStatus( 4 );
                }
                else
                {
                    vCS = createFallback( coordCode );
                }
            }
        }
        catch( PeProjectionException ex )
        {
            vCS = null;
        }
        return vCS;
    }
    /**
     * A MissingResourceException from createBuiltin becomes null, which sends createVertCS on to
     * createFallback.
     */
    private static final PeVertCS createFromResource( int coordCode ) throws PeProjectionException
    {
        PeVertCS vCS = null;
        try
        {
            vCS = createBuiltin( coordCode );
        }
        catch( MissingResourceException ex )
        {
        }
        return vCS;
    }
    /**
     * Scans the edit file line by line for the first line whose key0 is "VERTCS" and whose key1
     * resolves to coordCode. Its key2 is the name, key3 the datum, and from key4 on come parameter
     * code/value pairs and a single unit code. It returns null when there is no edit home, no
     * file, no matching line, or a datum or unit that cannot be resolved.
     */
    private static final PeVertCS loadFromFile( int coordCode)
    {
        boolean debug = PeObject.debug;
        try
        {
            String edits = null;
            edits = PeDataHome.resolveObjEditHome();
            if( edits == null )
            {
                return null;
            }
            PeDatum datum = null;
            PeHVDatum hDatum = null;
            PeParameters params[] = new PeParameters[16];
            PeParameters tempParam = null;
            String name = "";
            int datumCode = 0;
            int unitCode = 0;
            int type = 0;
            double scale = 0;
            // The path is the edit home, the platform's file separator, and the file name
            // "vertcs".
            String path = System.getProperty( "file.separator" );
            String fileName = edits + path + "vertcs";
            String line = null;
            String datumName = "";
            String datumClass = "";
            int prj = 0;
            int spheroid = 0;
            int primeMerid = 0;
            boolean found = false;
            File file = null;
            try
            {
                file = new File( fileName );
                if( file.exists() )
                {
                    // The reader is closed in the finally block, even when parsing throws.
                    LineNumberReader lnReader = new LineNumberReader( new FileReader( file ));
                    try
                    {
                    do
                    {
                        try
                        {
                            // Outside debug mode, readLine returning null at the end of the file
                            // leaves the do-while with found still false.
                            line = lnReader.readLine();
                            if( line == null )
                            {
                                if( !debug )
                                {
                                    break;
                                }
                            }
                        }
                        catch( EOFException ex )
                        {
                            break;
                        }
                        catch( IOException ex )
                        {
                            if( !debug )
                            {
                                break;
                            }
                        }
                        line = line.trim();
                        // The code expects fields keyed "key0", "key1" and so on, each value
                        // either a Double for a numeric field or a String for a name.
                        Hashtable pairs = PeDataHome.parseStringNoSpaces( line );
                        Enumeration keys = pairs.elements();
                        int count = 0;
                        int id = 0;
                        int i = 0;
                        // Both branches end in break, so this loop works as an if that runs at
                        // most once per line. An empty line, a non-VERTCS line or a line for
                        // another code goes on to the next readLine.
                        while( keys.hasMoreElements() )
                        {
                            if( pairs.get( "key0" ).equals( "VERTCS" ))
                            {
                                Object keyVal = pairs.get( "key1" );
                                // The code field may be numeric or a name; outside debug mode a
                                // name is turned into a code by PeFactory.vertcs.
                                if( keyVal instanceof Double )
                                {
                                    id = ((Double)keyVal).intValue();
                                    if( debug )
                                    {
                                        id = PeFactory.vertcs((String)keyVal);
                                    }
                                }
                                else
                                {
                                    id = PeFactory.vertcs((String)keyVal);
                                }
                                // Setting found ends the do-while after this line, so a later line
                                // with the same code is never read.
                                if( id == coordCode )
                                {
                                    found = true;
                                    name = (String)pairs.get( "key2");
                                    keyVal = pairs.get( "key3");
                                    if( keyVal instanceof Double )
                                    {
                                        datumCode = ((Double)keyVal).intValue();
                                        if(debug)
                                        {
                                            datumCode = PeFactory.vdatum((String)keyVal);
                                        }
                                    }
                                    else
                                    {
                                        datumCode = PeFactory.vdatum((String)keyVal);
                                    }
                                    // parameter code/value pairs start at key4
                                    int numParams = (pairs.size() - (count + 4))/2 + 1;
                                    int index = 0;
                                    double value = 0.0;
                                    Object objKey = null;
                                    int key = 0;
                                    int paramIndex = -1;
                                    int loop = 0;
                                    // Since count is 0, numParams is (size - 4) / 2 + 1. For seven
                                    // fields, key0 to key6, that is 2 passes: one for key4 and
                                    // key5, one for key6.
                                    for( loop = 0; loop < numParams; loop++ )
                                    {
                                        // i counts the unit codes seen so far. A unit is a single
                                        // field with no value after it, so each one moves the
                                        // later pairs back by one. Example: key4 is a unit and
                                        // key5/key6 a pair; pass 0 reads key4 and sets i to 1, and
                                        // pass 1 reads index 4+2-1 = 5.
                                        index = count + 4 + loop*2 - i;
                                        objKey = pairs.get( new String( "key" + index ));
                                        // A line that ends before its unit field stops here.
                                        if( objKey == null )
                                        {
                                            break;
                                        }
                                        if( objKey instanceof Double )
                                        {
                                            key = ((Double)objKey).intValue();
                                            if( debug )
                                            {
                                                key = PeFactory.parameter((String)objKey);
                                            }
                                        }
                                        else
                                        {
                                            key = PeFactory.parameter((String)objKey);
                                        }
                                        // Outside debug mode, code 100006 fills slot 0 and 100007
                                        // fills slot 1. Any other code is tested against the
                                        // ranges in CodeRangeTable.ranges9000, and a match becomes
                                        // unitCode. A code that matches nothing is skipped
                                        // together with the field after it, because the next pass
                                        // moves on by two.
                                        switch( key )
                                        {
                                            case 100006:
                                                paramIndex = 0;
                                                if( !debug )
                                                {
                                                    break;
                                                }
                                            case 100007:
                                                paramIndex = 1;
                                                if( !debug )
                                                {
                                                    break;
                                                }
                                            default:
                                                paramIndex = -1;
                                                int k = 0;
                                                boolean stop = false;
                                                for( k = 0; k < 3; k++ )
                                                {
                                                    // Each row of ranges9000 is an inclusive low/high
                                                    // pair, and the first row that matches ends the
                                                    // scan.
                                                    if( key >= CodeRangeTable.ranges9000[k][0] && key <= CodeRangeTable.ranges9000[k][1] )
                                                    {
                                                        unitCode = key;
                                                        stop = true;
                                                        i = i + 1;
                                                        if( !debug )
                                                        {
                                                            break;
                                                        }
                                                    }
                                                    if( debug )
                                                    {
                                                        break;
                                                    }
                                                }
                                        }
                                        // The value field right after a parameter code must be
                                        // numeric, since it is cast to Double.
                                        if( paramIndex > -1 )
                                        {
                                            params[paramIndex] = PeFactory.parameter(key);
                                            value = ((Double)pairs.get( new String( "key" + (index + 1)))).doubleValue();
                                            params[paramIndex].setValue( value );
                                        }
                                        if( debug )
                                        {
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            break;
                        }
                    }
                    while( !found );
                    }
                    finally
                    {
                        lnReader.close();
                    }
                    if( !found )
                    {
                        return null;
                    }
                    // The datum code is looked up as a vertical datum first, then as a general
                    // datum.
                    hDatum = PeFactory.vdatum(datumCode);
                    if( hDatum == null )
                    {
                        hDatum = PeFactory.datum(datumCode);
                    }
                    PeUnit unit = PeFactory.unit( unitCode );
                    PeVertCS vCoordSys = null;
                    // A PeVertCS is built only when both the datum and the unit resolve; params
                    // may hold null slots for parameters the line did not give.
                    if( hDatum == null || unit == null )
                    {
                    }
                    else
                    {
                        vCoordSys = new PeVertCS( name, hDatum, params, unit );
                        if( vCoordSys != null )
                        {
                            return vCoordSys;
                        }
                    }
                    if( hDatum != null )
                    {
                        hDatum.delete();
                        if( debug )
                        {
                            hDatum.delete();
                        }
                    }
                    else
                    {
                        hDatum.delete();
                    }
                    unit.delete();
                    int i = 0;
                    for( i = 0; i < 16; i++ )
                    {
                        params[i].delete();
                        if( debug )
                        {
                            break;
                        }
                    }
                }
            }
            catch( java.io.FileNotFoundException ex )
            {
            }
            catch( java.io.IOException ex2 )
            {
            }
        }
        catch( PeProjectionException e )
        {
            // A PeProjectionException from the PeFactory lookups or the constructor ends the file
            // lookup with null, so createVertCS then tries the built-in table.
            return null;
        }
        // Missing-file and read errors are swallowed above and also end here with null.
        return null;
    }
    /**
     * Only a nonzero fallbackCode is retried through createFromResource, and a hit is stamped with
     * status 16. A fallbackCode of 0 returns null.
     */
    private static final PeVertCS createFallback( int coordCode) throws PeProjectionException
    {
        PeVertCS vCS = null;

        int fallbackCode = 0;
        switch( coordCode )
        {
        }
        if( fallbackCode != 0 )
        {
            vCS = createFromResource(fallbackCode);
            if( vCS != null )
            {
                vCS.setStatus( 16 );
            }
        }
        return vCS;
    }
   /**
    * Maps a built-in code to a name, a vertical datum code, a unit code (9001 unless a case
    * overrides it) and a scale of 1 or -1. The two parameters 100006 and 100007 are created and
    * set to value and scale, and all of it goes into a new PeVertCS. A code outside the switch
    * leaves datumCode at 0 and returns null without creating anything.
    */
   private static final PeVertCS createBuiltin( int coordCode ) throws PeProjectionException
    {
        String name = null;
        PeVertCS vCS = null;
        PeVDatum hDatum = null;
        PeUnit unit = null;
        int unitCode = 9001;
        PeParameters[] params = new PeParameters[16];
        double value = 0.0;
        double scale = 1;
        int datumCode = 0;
        boolean loadedParams = false;
        switch( coordCode )
        {
            case 5600:
                name = "NGPF";
                datumCode = 5195;
                break;

            case 5601:
                name = "IGN_1966";
                datumCode = 5196;
                break;

            case 5602:
                name = "Moorea_SAU_1981";
                datumCode = 5197;
                break;

            case 5603:
                name = "Raiatea_SAU_2001";
                datumCode = 5198;
                break;

            case 5604:
                name = "Maupiti_SAU_2001";
                datumCode = 5199;
                break;

            case 5605:
                name = "Huahine_SAU_2001";
                datumCode = 5200;
                break;

            case 5606:
                name = "Tahaa_SAU_2001";
                datumCode = 5201;
                break;

            case 5607:
                name = "Bora_Bora_SAU_2001";
                datumCode = 5202;
                break;

            case 5701:
                name = "Newlyn";
                datumCode = 5101;
                break;

            case 5702:
                name = "NGVD_1929";
                datumCode = 5102;
                // Only this case, 5754 and the default differ in unit code; every other case keeps
                // 9001.
                unitCode = 9003;
                break;

            case 5703:
                name = "NAVD_1988";
                datumCode = 5103;
                break;

            case 5705:
                name = "Baltic";
                datumCode = 5105;
                break;

            case 5706:
                name = "Caspian";
                // A scale of -1.0 reverses the sign of the axis. Cases 5715, 5734, 5739 and 5789
                // do the same, and every other case keeps 1.
                scale = -1.0;
                datumCode = 5106;
                break;

            case 5709:
                name = "NAP";
                datumCode = 5109;
                break;

            case 5710:
                name = "Oostende";
                datumCode = 5110;
                break;

            case 5711:
                name = "AHD";
                datumCode = 5111;
                break;

            case 5712:
                name = "AHD_Tasmania";
                datumCode = 5112;
                break;

            case 5713:
                name = "CGVD_1928";
                datumCode = 5114;
                break;

            case 5714:
                name = "MSL_Height";
                datumCode = 5100;
                break;

            case 5715:
                name = "MSL_Depth";
                scale = -1.0;
                // MSL_Height (5714) and MSL_Depth (5715) share datum 5100 and differ only in the
                // sign of parameter 100007: 1 versus -1.
                datumCode = 5100;
                break;

            case 5716:
                name = "Piraeus";
                datumCode = 5115;
                break;

            case 5717:
                name = "N60";
                datumCode = 5116;
                break;

            case 5718:
                name = "RH70";
                datumCode = 5117;
                break;

            case 5719:
                name = "NGF_Lallemand";
                datumCode = 5118;
                break;

            case 5720:
                name = "NGF_IGN69";
                datumCode = 5119;
                break;

            case 5721:
                name = "NGF_IGN78";
                datumCode = 5120;
                break;

            case 5722:
                name = "Maputo";
                datumCode = 5121;
                break;

            case 5723:
                name = "Japanese_Standard_Levelling_Datum_1949";
                datumCode = 5122;
                break;

            case 5724:
                name = "PDO_Height_Datum_1993";
                datumCode = 5123;
                break;

            case 5725:
                name = "Fahud_Height_Datum_1993";
                datumCode = 5124;
                break;

            case 5726:
                name = "Ha_Tien_1960";
                datumCode = 5125;
                break;

            case 5727:
                name = "Hon_Dau_1992";
                datumCode = 5126;
                break;

            case 5728:
                name = "LN_1902";
                datumCode = 5127;
                break;

            case 5729:
                name = "LHN95";
                datumCode = 5128;
                break;

            case 5730:
                name = "EVRS_2000";
                datumCode = 5129;
                break;

            case 5731:
                name = "Malin_Head";
                datumCode = 5130;
                break;

            case 5732:
                name = "Belfast";
                datumCode = 5131;
                break;

            case 5733:
                name = "Dansk_Normal_Nul";
                datumCode = 5132;
                break;

            case 5734:
                name = "AIOC95_Depth";
                scale = -1.0;
                datumCode = 5133;
                break;

            case 5735:
                name = "Black_Sea";
                datumCode = 5134;
                break;

            case 5736:
                name = "Yellow_Sea_1956";
                datumCode = 5104;
                break;

            case 5737:
                name = "Yellow_Sea_1985";
                datumCode = 5137;
                break;

            case 5738:
                name = "Hong_Kong_Principal_Datum";
                datumCode = 5135;
                break;

            case 5739:
                name = "Hong_Kong_Chart_Datum";
                scale = -1.0;
                datumCode = 5136;
                break;

            case 5740:
                name = "Newlyn_Orkney_Isles";
                datumCode = 5138;
                break;

            case 5741:
                name = "Fair_Isle";
                datumCode = 5139;
                break;

            case 5742:
                name = "Lerwick";
                datumCode = 5140;
                break;

            case 5743:
                name = "Foula";
                datumCode = 5141;
                break;

            case 5744:
                name = "Sule_Skerry";
                datumCode = 5142;
                break;

            case 5745:
                name = "North_Rona";
                datumCode = 5143;
                break;

            case 5746:
                name = "Stornoway";
                datumCode = 5144;
                break;

            case 5747:
                name = "St_Kilda";
                datumCode = 5145;
                break;

            case 5748:
                name = "Flannan_Isles";
                datumCode = 5146;
                break;

            case 5749:
                name = "St_Marys";
                datumCode = 5147;
                break;

            case 5750:
                name = "Douglas";
                datumCode = 5148;
                break;

            case 5751:
                name = "Fao";
                datumCode = 5149;
                break;

            case 5752:
                name = "Bandar_Abbas";
                datumCode = 5150;
                break;

            case 5753:
                name = "NGNC";
                datumCode = 5151;
                break;

            case 5754:
                name = "Poolbeg";
                datumCode = 5152;
                unitCode = 9095;
                break;

            case 5755:
                name = "NGG_1977";
                datumCode = 5153;
                break;

            case 5756:
                name = "IGN_1987";
                datumCode = 5154;
                break;

            case 5757:
                name = "IGN_1988";
                datumCode = 5155;
                break;

            case 5758:
                name = "IGN_1989";
                datumCode = 5156;
                break;

            case 5759:
                name = "Auckland";
                datumCode = 5157;
                break;

            case 5760:
                name = "Bluff";
                datumCode = 5158;
                break;

            case 5761:
                name = "Dunedin";
                datumCode = 5159;
                break;

            case 5762:
                name = "Gisborne";
                datumCode = 5160;
                break;

            case 5763:
                name = "Lyttleton";
                datumCode = 5161;
                break;

            case 5764:
                name = "Moturiki";
                datumCode = 5162;
                break;

            case 5765:
                name = "Napier";
                datumCode = 5163;
                break;

            case 5766:
                name = "Nelson";
                datumCode = 5164;
                break;

            case 5767:
                name = "One_Tree_Point";
                datumCode = 5165;
                break;

            case 5768:
                name = "Tararu";
                datumCode = 5166;
                break;

            case 5769:
                name = "Taranaki";
                datumCode = 5167;
                break;

            case 5770:
                name = "Wellington";
                datumCode = 5168;
                break;

            case 5771:
                name = "Chatham_Island";
                datumCode = 5169;
                break;

            case 5772:
                name = "Stewart_Island";
                datumCode = 5170;
                break;

            case 5773:
                name = "EGM96_Geoid";
                datumCode = 5171;
                break;

            case 5774:
                name = "NG_L";
                datumCode = 5172;
                break;

            case 5775:
                name = "Antalya";
                datumCode = 5173;
                break;

            case 5776:
                name = "NN54";
                datumCode = 5174;
                break;

            case 5777:
                name = "Durres";
                datumCode = 5175;
                break;

            case 5778:
                name = "GHA";
                datumCode = 5176;
                break;

            case 5779:
                name = "NVN99";
                datumCode = 5177;
                break;

            case 5780:
                name = "Cascais";
                datumCode = 5178;
                break;

            case 5781:
                name = "Constanta";
                datumCode = 5179;
                break;

            case 5782:
                name = "Alicante";
                datumCode = 5180;
                break;

            case 5783:
                name = "DHHN92";
                datumCode = 5181;
                break;

            case 5784:
                name = "DHHN85";
                datumCode = 5182;
                break;

            case 5785:
                name = "SNN76";
                datumCode = 5183;
                break;

            case 5786:
                name = "Baltic_1982";
                datumCode = 5184;
                break;

            case 5787:
                name = "EOMA_1980";
                datumCode = 5185;
                break;

            case 5788:
                name = "Kuwait_PWD";
                datumCode = 5186;
                break;

            case 5789:
                name = "KOC_Well_Datum";
                scale = -1.0;
                datumCode = 5187;
                break;

            case 5790:
                name = "KOC_Construction_Datum";
                datumCode = 5188;
                break;

            case 5791:
                name = "NGC_1948";
                datumCode = 5189;
                break;

            case 5792:
                name = "Danger_1950";
                datumCode = 5190;
                break;

            case 5793:
                name = "Mayotte_1950";
                datumCode = 5191;
                break;

            case 5794:
                name = "Martinique_1955";
                datumCode = 5192;
                break;

            case 5795:
                name = "Guadeloupe_1951";
                datumCode = 5193;
                break;

            case 5796:
                name = "Lagos_1955";
                datumCode = 5194;
                break;

            // This case shares datum 5133 with AIOC95_Depth (5734), so the two systems differ only
            // in scale sign.
            case 5797:
                name = "AIOC95_Height";
                datumCode = 5133;
                break;

            case 5798:
                name = "EGM84_Geoid";
                datumCode = 5203;
                break;

            // Codes from 105700 up map to datum codes from 105100 up, apart from the 5xxx
            // numbering above.
            case 105700:
                name = "WGS_1984_Geoid";
                datumCode = 105100;
                break;

            case 105701:
                name = "DVR90";
                datumCode = 105101;
                break;

            case 105702:
                name = "RH2000";
                datumCode = 105102;
                break;

        }
        // Every path sets unitCode to a nonzero value, so datumCode alone decides whether a system
        // is built.
        if( ( datumCode != 0 ) && ( unitCode != 0 ) )
        {
            boolean loaded = false;
            params[0] = PeFactory.parameter( 100006 );
            params[1] = PeFactory.parameter( 100007 );
            if( params[0] == null || params[1] == null )
            {

            }
            else
            {
                loaded = true;
                // value is never reassigned, so parameter 100006 is always 0.0, while 100007
                // carries the case's scale.
                params[0].setValue( value );
                params[1].setValue( scale );
            }
            if( loaded )
            {
                hDatum = PeFactory.vdatum( datumCode );
                unit = PeFactory.unit( unitCode );
                vCS = new PeVertCS( name, hDatum, params, unit );
            }
            // vCS can be null here only when loaded is false, since a constructor call never
            // yields null. The objects created so far then get delete before null is returned.
            if( vCS == null )
            {
                if( hDatum != null ) hDatum.delete();
                if( unit != null ) unit.delete();
                int loop = 0;
                for( loop = 0; loop < 16; loop++ )
                {
                    if( params[loop] != null ) params[loop].delete();
                    if( PeObject.debug ) { break; }
                }
                return null;
            }
        }
        return vCS;
    }
}
