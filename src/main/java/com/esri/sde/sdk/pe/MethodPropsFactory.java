package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/*		
 Factory for creating PeMethod objects.
*/
final class MethodPropsFactory
{
  static final Object[][] contents = new Object[0][];

  /*	
	Returns an enumeration of the ids of supported methods.

    @return an Enumeration of Integers that are PeFactory method codes.
   */
  Enumeration getMethodIds()
  {
    Locale locale = Locale.getDefault();
    String country = locale.getCountry();
    String language = locale.getLanguage();
    String variant = locale.getVariant();
    // Every lookup reloads the bundle for the current default locale, so the keys and codes follow
    // whatever locale is set at call time.
    ResourceBundle bundle = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeMethodProps", locale);

    Enumeration keys = bundle.getKeys();
    boolean done = false;
    Vector v = new Vector();
    // With PeObject.debug set, the loop stops after the first key, so at most one code is
    // returned. Codes are kept as found: two keys with the same code give duplicates, and a value
    // holding no number adds 0.
    while ((keys.hasMoreElements()) && (!done))
    {
      String methodName = (String) keys.nextElement();
      int methodCode = lookupMethodCode(methodName);
      Integer methodCodeObj = new Integer(methodCode);
      v.add(methodCodeObj);
      if (PeObject.debug)
        done = true;
    }
    return v.elements();
  }

  /*
	Returns the method code for the passed in method name. Throws a
	MissingResourceException if the provided method name is not found in the resource bundle.

    @param name String for the method name for which to look up the code.
    @return int code for the known method name used for creating the PeMethod.
   */
  int lookupMethodCode(String name)
  {
    int result = 0;
    Locale locale = Locale.getDefault();
    String country = locale.getCountry();
    String language = locale.getLanguage();
    String variant = locale.getVariant();
    ResourceBundle bundle = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeMethodProps", locale);

    // Throws MissingResourceException for an unknown name, and ClassCastException if the stored
    // value is not a String.
    String code = (String) bundle.getObject(name);
    // simple translation to integer by stripping out spaces, commas and quotation marks.
    result = parseCode(code);
    return result;
  }

  /**
   * Returns the first number in the value, cut to an int, or 0 when the value holds none; for
   * example [123,"Name"] gives 123.
   */
  private int parseCode(String code)
  {
    int result = 0;
    StreamTokenizer tok = null;
    StringReader sr = null;

    try
    {
      sr = new StringReader(code);

      tok = new StreamTokenizer(sr);
      // resetSyntax makes every character ordinary first. The whitespace calls then replace the
      // word flag on comma, brackets and double quote. parseNumbers runs last, so digits, '.' and
      // '-' start numbers instead of words.
      tok.resetSyntax();
      tok.wordChars('0', 'Z');
      tok.wordChars('0', 'z');
      tok.wordChars('_', '_');
      tok.wordChars('+', '+');
      // Space is a word character here, not a separator. Digits after a word and a space stay
      // inside that word, and only commas, brackets and double quotes end a word before a number.
      tok.wordChars(' ', ' ');
      tok.wordChars('&', '&');
      tok.whitespaceChars(',', ',');
      tok.whitespaceChars('[', '[');
      tok.whitespaceChars(']', ']');
      tok.whitespaceChars('\"', '\"');
      tok.parseNumbers();

      // the first number found is the code
      boolean notDone = true;
      while (notDone)
      {
        if (tok.nextToken() != StreamTokenizer.TT_EOF)
        {

          switch (tok.ttype)
          {

            case StreamTokenizer.TT_NUMBER :
              {
                notDone = false;
                // nval is a double and the cast drops any fraction, so 12.7 gives 12.
                result = (int) tok.nval;
                break;
              }
              // End of case StreamTokenizer.TT_NUMBER
            default :
              {
                break;
              }
          }
        }
        else
        {
          notDone = false;
        }
      }
      sr.close();
    }
    catch (IOException e)
    {
    }
    return result;
  }

  /*
	Returns a Projection Engine method object of a type specified by the passed in code.

    @param code unique Proj method identifier
    @return new Proj object of a type specified by the passed in code
   */
  Object getMethod(String code)
  {

    // Throws NumberFormatException unless code parses as a decimal int.
    int intCode = Integer.parseInt(code);
    return createMethod(intCode);
  }

  private static PeMethod createMethod(int code)
  {
    String className = "";
    PeMethod pe;

    try
    {
      ProjectionMethodTable mtable = new ProjectionMethodTable();
      // Each case breaks only while PeObject.debug is false. With it set, control falls through to
      // default, which clears the name, so creation fails.
      switch (code)
      {
        case 9601 : // Longitude_Rotation
          {
            className = "Longitude_Rotation";
            if (!PeObject.debug)
              break;
          }
        case 9603 : // Geocentric_Translation
          {
            className = "Geocentric_Translation";
            if (!PeObject.debug)
              break;
          }
        case 9604 : // Molodensky
          {
            className = "Molodensky";
            if (!PeObject.debug)
              break;
          }
        case 9605 : // Molodensky_Abridged
          {
            className = "Molodensky_Abridged";
            if (!PeObject.debug)
              break;
          }
        case 9606 : // Position_Vector
          {
            className = "Position_Vector";
            if (!PeObject.debug)
              break;
          }
        case 9607 : // Coordinate_Frame
          {
            className = "Coordinate_Frame";
            if (!PeObject.debug)
              break;
          }
        case 9613 : // NADCON
          {
            className = "NADCON";
            if (!PeObject.debug)
              break;
          }
        case 9615 : // NTv2
          {
            className = "NTv2";
            if (!PeObject.debug)
              break;
          }
        case 9636 : // Molodensky_Badekas
          {
            className = "Molodensky_Badekas";
            if (!PeObject.debug)
              break;
          }
        case 109607 : // Bursa_Wolf
          {
            className = "Bursa_Wolf";
            if (!PeObject.debug)
              break;
          }
        case 109613 : // HARN
          {
            className = "HARN";
            if (!PeObject.debug)
              break;
          }
        default :
          className = "";
          break;
      }

      // The identity check holds because every value assigned to className is a literal, and equal
      // literals share one interned instance.
      if (className == "")
        throw new PeProjectionException(-1);
      pe = mtable.findMethod(className);
      if (pe != null)
      {
        pe.setStatus(4);
        if (!PeObject.debug)
          return pe;
      }
      // Reached when findMethod returns null or debug is set.
      throw new PeProjectionException(-1);
    }
    catch (PeProjectionException e)
    {
      // Any PeProjectionException from the try, including one for an unknown code, surfaces as
      // MissingResourceException keyed by the code; code 1234 gives key "1234".
      throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.dl", "" + code);
    }
  }
}
