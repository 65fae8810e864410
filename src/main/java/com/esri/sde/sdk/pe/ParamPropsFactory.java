/*
 * Maps projection parameters between names, numeric codes and parameter objects. getParameterIds
 * walks every key of the PeParamsProps resource bundle for the default locale and turns each name
 * into a code through lookupParameterCode, which reads the bundle entry and hands the text to
 * parseCode. getParameter takes a code as text, turns it back into a name with a fixed switch, and
 * builds a PeParameters from the matching entry of a PeParmList. The shared PeObject.debug flag
 * changes each path: the key loop stops after one entry, the switch cases stop breaking, and the
 * list search ends after its first entry.
 */
package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

final class ParamPropsFactory
{
  static final Object[][] contents = new Object[0][];

  // Returns an enumeration of the ids of supported parameters.
  Enumeration getParameterIds()
  {
    Locale locale = Locale.getDefault();
    String country = locale.getCountry();
    String language = locale.getLanguage();
    String variant = locale.getVariant();
    // getBundle throws MissingResourceException if no PeParamsProps bundle can be found for the
    // locale or its fallbacks.
    ResourceBundle bundle = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeParamsProps", locale);

    Enumeration keys = bundle.getKeys();
    boolean done = false;
    Vector v = new Vector();
    // The codes come back in the bundle's key order, and a code repeats if two names parse to the
    // same number.
    while ((keys.hasMoreElements()) && (!done))
    {
      String paramName = (String) keys.nextElement();
      // Each call loads the bundle again through ResourceBundle.getBundle, so a key with an
      // unparsable value adds 0 to the list.
      int paramCode = lookupParameterCode(paramName);
      Integer paramCodeObj = new Integer(paramCode);
      v.add(paramCodeObj);
      // With debug set, the loop ends after the first key and only one code is returned.
      if (PeObject.debug)
        done = true;
    }
    return v.elements();
  }

  /*
	Returns the parameter code for the passed in parameter name.

	@param name String for the parameter name for which to look up the code.
	@return primitive int code for the known parameter name used for creating the PeParameters.
	@exception MissingResourceException is thrown if the provided parameter name is not found in the resource bundle.
	*/
  int lookupParameterCode(String name)
  {
    int result = 0;
    Locale locale = Locale.getDefault();
    String country = locale.getCountry();
    String language = locale.getLanguage();
    String variant = locale.getVariant();
    ResourceBundle bundle = ResourceBundle.getBundle("com.esri.sde.sdk.pe.PeParamsProps", locale);

    // getObject throws MissingResourceException for an unknown name, and the cast throws
    // ClassCastException if the stored value is not a String.
    String code = (String) bundle.getObject(name);
    // simple translation to integer by stripping out spaces, commas and quotation marks.
    result = parseCode(code);
    return result;
  }

  /**
   * Returns the integer part of the first numeric token in code, or 0 when no token is numeric.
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
      // Clears every default, so characters not set below become single-character ordinary tokens
      // that the loop skips.
      tok.resetSyntax();
      tok.wordChars('0', 'Z');
      tok.wordChars('0', 'z');
      tok.wordChars('_', '_');
      tok.wordChars('+', '+');
      tok.wordChars(' ', ' ');
      tok.wordChars('&', '&');
      // Commas, brackets and double quotes only separate tokens; letters, digits, underscore,
      // plus, space and ampersand are word characters.
      tok.whitespaceChars(',', ',');
      tok.whitespaceChars('[', '[');
      tok.whitespaceChars(']', ']');
      tok.whitespaceChars('\"', '\"');
      // Digits, '.' and '-' now start numeric tokens; the tokenizer tests for a number before a
      // word, so a token that begins with a digit is read as a number.
      tok.parseNumbers();

      // the first number found is the code
      boolean notDone = true;
      // Stops at the first number or at end of input. For "[100001]" the bracket is skipped, the
      // number 100001.0 is read and the loop ends.
      while (notDone)
      {
        if (tok.nextToken() != StreamTokenizer.TT_EOF)
        {

          switch (tok.ttype)
          {

            case StreamTokenizer.TT_NUMBER :
              {
                notDone = false;
                // The cast drops any fraction, so 12.7 gives 12.
                result = (int) tok.nval;
                break;
              }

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
      // If an IOException is caught, the value set so far, or 0, is returned.
      sr.close();

    }
    catch (IOException e)
    {
    }
    return result;
  }

  // Returns a Projection Engine Parameter object of a type specified by the passed code.
  Object getParameter(String code)
  {

    // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, before
    // any lookup is made.
    int paramCode = Integer.parseInt(code);
    return createParameter(paramCode);
  }

  /**
   * Builds the parameter in two steps: the switch turns the code into a name, and the list is then
   * searched for an entry with that name.
   */
  private static PeParameters createParameter(int paramCode)
  {
    PeParameters param = null;
    String paramName = "";
    try
    {
      // A code that no case lists reaches default and leaves the name empty.
      switch (paramCode)
      {

        case 100001 : // False_Easting
          {
            paramName = "False_Easting";
            // When debug is false, each case breaks once its name is set; when it is true, control
            // goes on into the next case.
            if (!PeObject.debug)
              break;
          }
        case 100002 : // False_Northing
          {
            paramName = "False_Northing";
            if (!PeObject.debug)
              break;
          }
        case 100003 : // Scale_Factor
          {
            paramName = "Scale_Factor";
            if (!PeObject.debug)
              break;
          }
        case 100004 : // Azimuth
          {
            paramName = "Azimuth";
            if (!PeObject.debug)
              break;
          }
        case 100005 : // Height
          {
            paramName = "Height";
            if (!PeObject.debug)
              break;
          }
        case 100006 : // Vertical_Shift
          {
            paramName = "Vertical_Shift";
            if (!PeObject.debug)
              break;
          }
        case 100007 : // Direction
          {
            paramName = "Direction";
            if (!PeObject.debug)
              break;
          }
        case 100010 : // Central_Meridian
          {
            paramName = "Central_Meridian";
            if (!PeObject.debug)
              break;
          }
        case 100011 : // Longitude_Of_Origin
          {
            paramName = "Longitude_Of_Origin";
            if (!PeObject.debug)
              break;
          }
        case 100012 : // Longitude_Of_Center
          {
            paramName = "Longitude_Of_Center";
            if (!PeObject.debug)
              break;
          }
        case 100013 : // Longitude_Of_1st_Point
          {
            paramName = "Longitude_Of_1st_Point";
            if (!PeObject.debug)
              break;
          }
        case 100014 : // Longitude_Of_2nd_Point
          {
            paramName = "Longitude_Of_2nd_Point";
            if (!PeObject.debug)
              break;
          }
        case 100020 : // Central_Parallel
          {
            paramName = "Central_Parallel";
            if (!PeObject.debug)
              break;
          }
        case 100021 : // Latitude_Of_Origin
          {
            paramName = "Latitude_Of_Origin";
            if (!PeObject.debug)
              break;
          }
        case 100022 : // Latitude_Of_Center
          {
            paramName = "Latitude_Of_Center";
            if (!PeObject.debug)
              break;
          }
        case 100023 : // Latitude_Of_1st_Point
          {
            paramName = "Latitude_Of_1st_Point";
            if (!PeObject.debug)
              break;
          }
        case 100024 : // Latitude_Of_2nd_Point
          {
            paramName = "Latitude_Of_2nd_Point";
            if (!PeObject.debug)
              break;
          }
        case 100025 : // Standard_Parallel_1
          {
            paramName = "Standard_Parallel_1";
            if (!PeObject.debug)
              break;
          }
        case 100026 : // Standard_Parallel_2
          {
            paramName = "Standard_Parallel_2";
            if (!PeObject.debug)
              break;
          }
        case 100027 : // Pseudo_Standard_Parallel_1
          {
            paramName = "Pseudo_Standard_Parallel_1";
            if (!PeObject.debug)
              break;
          }
        case 100036 : // Option
          {
            paramName = "Option";
            if (!PeObject.debug)
              break;
          }
        case 100037 : // X_Scale
          {
            paramName = "X_Scale";
            if (!PeObject.debug)
              break;
          }
        case 100038 : // Y_Scale
          {
            paramName = "Y_Scale";
            if (!PeObject.debug)
              break;
          }
        case 100039 : // XY_Plane_Rotation
          {
            paramName = "XY_Plane_Rotation";
            if (!PeObject.debug)
              break;
          }
        case 100040 : // X_Axis_Translation
          {
            paramName = "X_Axis_Translation";
            if (!PeObject.debug)
              break;
          }
        case 100041 : // Y_Axis_Translation
          {
            paramName = "Y_Axis_Translation";
            if (!PeObject.debug)
              break;
          }
        case 100042 : // Z_Axis_Translation
          {
            paramName = "Z_Axis_Translation";
            if (!PeObject.debug)
              break;
          }
        case 100043 : // X_Axis_Rotation
          {
            paramName = "X_Axis_Rotation";
            if (!PeObject.debug)
              break;
          }
        case 100044 : // Y_Axis_Rotation
          {
            paramName = "Y_Axis_Rotation";
            if (!PeObject.debug)
              break;
          }
        case 100045 : // Z_Axis_Rotation
          {
            paramName = "Z_Axis_Rotation";
            if (!PeObject.debug)
              break;
          }
        case 100046 : // Scale_Difference
          {
            paramName = "Scale_Difference";
            if (!PeObject.debug)
              break;
          }
        case 100047 : // Dataset_
          {
            paramName = "Dataset_";
            if (!PeObject.debug)
              break;
          }
        case 100048 : // X_Coordinate_of_Rotation_Origin
          {
            paramName = "X_Coordinate_of_Rotation_Origin";
            if (!PeObject.debug)
              break;
          }
        case 100049 : // Y_Coordinate_of_Rotation_Origin
          {
            paramName = "Y_Coordinate_of_Rotation_Origin";
            if (!PeObject.debug)
              break;
          }
        case 100050 : // Z_Coordinate_of_Rotation_Origin
          {
            paramName = "Z_Coordinate_of_Rotation_Origin";
            if (!PeObject.debug)
              break;
          }
        // Also reached after fall-through from the cases above, and it clears the name again.
        default :
          paramName = "";
          break;
      }
      // find the parameter in the list and create it.
      PeParmList pl = new PeParmList();
      // Goes through the list in index order, so the first entry whose name is equal wins.
      for (int i = 0; i < pl.getCount(); i++)
      {
        if (paramName.equals(pl.getName(i)))
        {
          // The new object takes its value from the list entry at the same index as the matched
          // name.
          param = new PeParameters(paramName, pl.getValue(i));
          param.setStatus(4);
          return param;
        }
        // With debug set, only index 0 is checked.
        if (PeObject.debug)
          break;
      }
    }
    catch (PeProjectionException e)
    {
      // A PeProjectionException from the list or parameter calls is rethrown as
      // MissingResourceException, with the numeric code as the key.
      throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.dn", "" + paramCode);
    }

    // Reached only when no list entry matched, so param is still null.
    return param;
  }
}
