package com.esri.sde.sdk.pe;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * PeProjectionException  Class PEPROJECTIONEXCEPTION inherits java.lang.Throwable.
 * It is used to propagate PRJ FrameWork exceptions back to the application.
 * It carries an error code and a message.
 */
public class PeProjectionException
        extends java.lang.Throwable {
  int errorCode = 0;
  public static int defaultCode;

  PeProjectionException() {
  }
  PeProjectionException(String message) {
      super(message);
  }

  PeProjectionException(int code) {
      errorCode = code;
    }

  PeProjectionException(int code, String msg) {
      super(msg);
      errorCode = code;
    }

  /**
   * Returns an error code of specified exception.
   * @return The error code of specified exception.
   */
  public int getErrorCode() {
      return errorCode;
    }

    /**
     * Looks up the localized message for the given error code,
     * falling back to this exception's own message.
     */
    public String getMessage(int errorCode) {

        String response = null;
        Locale locale = Locale.getDefault();
        String language = locale.getCountry();
        language = locale.getLanguage();
        String variant = locale.getVariant();

        try {
            final String bundle_name = "com.esri.sde.sdk.pe.PeExceptionsBundle";
            ResourceBundle rb = ResourceBundle.getBundle(bundle_name, locale);
            // The bundle key is the code in decimal, so -107 looks up "-107". A missing bundle or
            // key falls back to the Throwable message, which is null for the constructors given no
            // message.
            response = (String) rb.getObject(new String("" + errorCode));
        }
        catch (MissingResourceException ex) {
            response = super.getMessage();
        }

        return (response);
    }
}
