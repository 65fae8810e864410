package com.esri.sde.sdk.pe;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A named parameter value of a projection, vertical system or transformation. Coordinate systems
 * keep them in 16 slots, at the index PeParmList gives for the name.
 */
public class PeParameters
        extends PeObject {
    /**
     * status is 1 from the constructor; ParamPropsFactory sets 4 on the ones it builds.
     */
    private int status;
    private String name;
    private double value;

    /**
     * Creates a parameter with the given name and value.
     *
     * @param name  The parameter's name, for example False_Easting.
     * @param value The parameter's value.
     * @throws PeProjectionException
     */
    public PeParameters(String name, double value)
            throws PeProjectionException {
        // Only the name is checked.
        if (name == null) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeParameters(name, value) has null arguments.");
        } // end if

        this.name = name;
        this.value = value;
        status = 1;
    }

    /**
     * Compares this PeParameters object with peobj.
     *
     * @param peobj Object for comparison to this PeParameters.
     * @return True if peobj is a PeParameters with the same name and value.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeObject peobj)
            throws PeProjectionException {
        if (peobj == null) {
            return false;
        } // end if

        if (peobj instanceof PeParameters) {
            return isEqual((PeParameters) peobj);
        } // end if

        return false;
    }

    /**
     * Compares this PeParameters object with peparm. Names must match exactly, case included;
     * values are compared with MathUtil.isEqual.
     *
     * @param peparm Object for comparison to this PeParameters.
     * @return True if peparm has the same name and value.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeParameters peparm)
            throws PeProjectionException {
        if (peparm == null) {
            return false;
        } // end if

        if (name.equals(peparm.getName()) && MathUtil.isEqual(value, peparm.getValue())) {
            return true;
        } // end if

        return false;
    }

    /*Converts a latitude or longitude value from a degree, min, second representation to a decimal degree primitive double.
     * @param dSpec <code>double</code> number of degrees
     * @param mSpec <code>double</code> number of minutes
     * @param sSpec <code>double</code> number of seconds
     * @return the decimal degree value for the positional information provided.
     */
    static double dmsToDegrees(double dSpec, double mSpec, double sSpec)
    {
      // Components are added as given, so all three must share one sign: 45, 30, 36 gives 45.51,
      // -45, -30, 0 gives -45.5, but -45, 30, 0 gives -44.5.
      double degs = dSpec + (mSpec / 60.0) + (sSpec / 3600.0);
      return degs;
    }

    /**
     * Releases the name of this object.
     *
     * @throws PeProjectionException
     */
    public void delete()
            throws PeProjectionException {
        name = null;
    }

    /**
     * Creates a copy of this PeParameters object.
     *
     * @return A new PeParameters object with the same name, value and status.
     */
    public Object clone()
            throws CloneNotSupportedException {
        // All fields are primitives or a String, so the field-by-field copy needs no further work.
        return super.clone();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the parameter as PARAMETER["name",value], the value printed as PeUnit prints its
     * factor: False_Easting 500000 gives PARAMETER["False_Easting",500000.0].
     *
     * @return A string that describes the parameter.
     */
    public String toString() {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        if (nf instanceof DecimalFormat) {
            ((DecimalFormat) nf).applyPattern("0.0###############");
            ((DecimalFormat) nf).setDecimalSeparatorAlwaysShown(true);
            ((DecimalFormat) nf).setMaximumFractionDigits(16);
        } // end if

        return "PARAMETER[\"" + name + "\"," + nf.format(value) + "]";
    }
}
