package com.esri.sde.sdk.pe;

import java.util.ListResourceBundle;

/**
 * Maps projection error codes to message identifiers; each key is the code written as a decimal
 * string.
 */
public final class PeExceptionsBundle extends ListResourceBundle
{
  /**
   * Lookups must use the string form, such as "-101". A code with no entry, such as -115, makes
   * getString throw MissingResourceException. The codes fall in groups: -1, -100 to -110, -121 to
   * -126, and -200.
   */
  static final Object[][] messages =
  { 
    {
      new String("-1"), new String("PeExceptionsDefs.PE_PRJ_FATAL_ERROR")
    },
    {
      new String("-100"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_ARGUMENT")
    },
    {
      new String("-101"), new String("PeExceptionsDefs.PE_PRJ_CANNOT_OPEN_FILE")
    },
    {
      new String("-102"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_KEYWORD")
    },
    {
      new String("-103"), new String("PeExceptionsDefs.PE_PRJ_TOO_MANY_PARAMS")
    },
    {
      new String("-104"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_UNIT")
    },
    {
      new String("-105"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_SPHEROID")
    },
    {
      new String("-106"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_DATUM")
    },
    {
      new String("-107"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_PROJECTION")
    },
    {
      new String("-108"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_PARAMETER")
    },
    {
      new String("-109"), new String("PeExceptionsDefs.PE_PRJ_ILLEGAL_ZONE")
    },
    {
      new String("-110"), new String("PeExceptionsDefs.PE_PRJ_NO_ZUNIT")
    },
    {
      new String("-121"), new String("PeExceptionsDefs.PE_TOPRJ_ILLEGAL_UNIT")
    },
    {
      new String("-122"), new String("PeExceptionsDefs.PE_TOPRJ_ILLEGAL_PRIMEM")
    },
    {
      new String("-123"), new String("PeExceptionsDefs.PE_TOPRJ_ILLEGAL_PROJECTION")
    },
    {
      new String("-124"), new String("PeExceptionsDefs.PE_TOPRJ_ILLEGAL_SPHEROID")
    },
    {
      new String("-125"), new String("PeExceptionsDefs.PE_TOPRJ_ILLEGAL_SCALE_FACTOR")
    },
    {
      new String("-126"), new String("PeExceptionsDefs.PE_TOPRJ_ILLEGAL_PARAMETER")
    },
    {
      new String("-200"), new String("PeExceptionsDefs.PE_PRJ_OUT_OF_MEMORY")
    }
  };

  /**
   * Returns an array of arrays containing the names and values of the items in
   * this ListResourceBundle.
   * 
   * @return An array of arrays. Each contained array is two elements long. The
   *         first element, which is of type {@link String}, specifies the
   *         name of the resource. The second element contains the value of the
   *         resource.
   */

  public Object[][] getContents()
  {
    // Returns the shared static array itself, so callers must not modify it.
    return messages;
  }
}
