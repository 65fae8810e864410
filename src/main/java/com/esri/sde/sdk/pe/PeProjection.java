package com.esri.sde.sdk.pe;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * An instance of this class holds the name of a projection, its coordinate transforms, and controling constants.
 */
public class PeProjection
        extends PeObject {
    /**
     * type is 0x40 for every projection. status is 1 after the component constructors and 2 after
     * parsing a PROJECTION string. The transforms, horizons and pcsConstFunc are held by
     * reference; neither the constructors nor clone copy them.
     */
    private int type;
    private int status;
    private String name;
    CoordinateTransform forward;
    CoordinateTransform inverse;
    Horizon horizon;
    Horizon horizonPcs;
    Horizon horizonGcsRaster;
    Horizon horizonPcsRaster;
    ProjectionParamsSource pcsConstFunc;

    /**
     * Creates a new PeProjection object using the specified component values.
     * This constructor does not modify the parameters passed in; it keeps references to them
     * in the respective fields of the resulting PeProjection object.
     *
     * @param name      Name of called-out projection.
     * @param forward   Pointer to the forward transform.
     * @param inverse   Pointer to the inverse transform.
     * @param horizon   Pointer to the projection's horizon; must not be null.
     * @param pcsconfun A function which will be used to construct and initialize Projected Coordinate System objects.
     *                  This function must be designed to provide a correct instance of PeProjcs with all required elements,
     *                  the PePcs constructor will perform no initialization of the derived class elements.
     * @throws PeProjectionException
     */
    public PeProjection(String name, CoordinateTransform forward, CoordinateTransform inverse, Horizon horizon, ProjectionParamsSource pcsconfun)
            throws PeProjectionException {
        // horizon is required here, while pcsconfun is not checked and may be null.
        if ((name == null) ||
            (forward == null) ||
            (inverse == null) ||
            (horizon == null)) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeProjection(name, forward, inverse, horizon, pcsconstfunc) has null arguments.");
        } // end if

        type = 0x40;
        this.name = name;
        this.forward = forward;
        this.inverse = inverse;
        this.horizon = (horizon == null) ? null : horizon;
        this.pcsConstFunc = pcsconfun;
        status = 1;
    }

    /**
     * Creates a PeProjection instance from the elements specified in this function.
     *
     * @param name             A pointer to the name string of the new projection.
     * @param forward          Pointer to the forward transform.
     * @param inverse          Pointer to the inverse transform.
     * @param horizon          Pointer to the projection's horizon function; must not be null.
     * @param horizonPcs       Pointer to the Projected Coordinate System horizon,  NULL if not used.
     * @param horizonGcsRaster Pointer to the geographic horizon used for rasters,  NULL if not used.
     * @param horizonPcsRaster Pointer to the projected horizon used for rasters,  NULL if not used.
     * @param pcsconfun        A function that will be used to construct and initialize Projected Coordinate System objects.
     *                         This function must be designed to provide a correct instance of PeProjcs with all required elements,
     *                         the PePcs constructor will perform no initialization of the derived class elements.
     * @throws PeProjectionException
     */
    public PeProjection(String name, CoordinateTransform forward, CoordinateTransform inverse, Horizon horizon, Horizon horizonPcs,
                        Horizon horizonGcsRaster, Horizon horizonPcsRaster, ProjectionParamsSource pcsconfun)
            throws PeProjectionException {
        // Only the four leading arguments are required. The PCS and raster horizons may be null,
        // and so may pcsconfun.
        if ((name == null) ||
            (forward == null) ||
            (inverse == null) ||
            (horizon == null)) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeProjection(name, forward, invesre, horizon, horizonPcs, horizonGcsRaster, horizonPcsRaster, pcsconstfunc) has null arguments.");
        } // end if

        type = 0x40;
        this.name = name;
        this.forward = forward;
        this.inverse = inverse;
        this.horizon = (horizon == null) ? null : horizon;
        this.horizonPcs = (horizonPcs == null) ? null : horizonPcs;
        this.horizonGcsRaster = (horizonGcsRaster == null) ? null : horizonGcsRaster;
        this.horizonPcsRaster = (horizonPcsRaster == null) ? null : horizonPcsRaster;
        this.pcsConstFunc = pcsconfun;
        status = 1;
    }

    /**
     * Initializes the projection from a PROJECTION string.
     *
     * @param projectionString Projection string that describes the projection.
     * @throws PeProjectionException
     */
    public PeProjection(String projectionString)
            throws PeProjectionException {
        if (projectionString == null) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeProjection(projString) has null arguments.");
        } // end if

        parse(projectionString);
    }

    /**
     * Compares this PeProjection object with PeObj to determine if they represent the same spherical object.
     *
     * @param peobj Object for comparison to this PeProjection.
     * @return True if PeObj describes the same spherical object as this PeProjection, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeObject peobj)
            throws PeProjectionException {
        if (peobj == null) {
            return false;
        } // end if

        if (peobj instanceof PeProjection) {
            return isEqual((PeProjection) peobj);
        } // end if

        return false;
    }

    /**
     * Compares this PeProjection object with peproj to determine if they have the same name.
     *
     * @param peproj Object for comparison to this PeProjection.
     * @return True if peproj has the same name as this PeProjection, false if otherwise.
     * @throws PeProjectionException
     */
    public boolean isEqual(PeProjection peproj)
            throws PeProjectionException {
        if (peproj == null) {
            return false;
        } // end if

        // Only the name is compared. Two projections with the same name but different transforms
        // or horizons count as equal.
        if ((name != null) && name.equals(peproj.getName())) {
            return true;
        }

        return false;
    }

    public int getStatus() {
            return status;
    }

    public void setStatus(int status) {
            this.status = status;
    }

    /**
     * Creates a new PeProjection object from a PROJECTION string.
     *
     * @param projectionString String of form PROJECTION["name"].
     * @return A new PeProjection object.
     * @throws PeProjectionException
     */
    public static PeProjection fromString(String projectionString)
            throws PeProjectionException {
        return new PeProjection(projectionString);
    }

    // Reads the projection name from the string and looks up its
    // transforms, horizon and constructor function in the registry.

    private void parse(String token)
            throws PeProjectionException {
        final boolean debugging = PeObject.debug;

        if (token == null) {
            throw new PeProjectionException(-100,
                                            "ERROR: PeProjection.parse(projString) has null arguments.");
        } // end if

        Hashtable holder = new Hashtable();

        try {
            StringReader reader = new StringReader(token);
            StreamTokenizer parser = new StreamTokenizer(reader);

            // set tokenizer for accepted token characters
            parser.resetSyntax();
            // resetSyntax makes every character ordinary. These ranges make digits, letters, '_',
            // '+' and space word characters, so a quoted name stays one token. The quote character
            // stays ordinary, and the loop skips its tokens.
            parser.wordChars(48, 90);
            parser.wordChars(48, 122);
            parser.wordChars(95, 95);
            parser.wordChars(43, 43);
            parser.wordChars(32, 32);
            parser.whitespaceChars(44, 44); // comma
            parser.whitespaceChars(91, 91); // opening square bracket
            parser.whitespaceChars(93, 93); // closing square bracket
            // A token beginning with a digit, '.' or '-' is read as a number and stored under an N
            // key rather than as a word.
            parser.parseNumbers();

            // transduce input string text
            int token2;
            // Keys follow token order across words and numbers. For example,
            // PROJECTION["Transverse_Mercator"] gives key0 = PROJECTION and key1 =
            // Transverse_Mercator.
            int keys = 0;
            String key = "key" + keys;

            while ((token2 = parser.nextToken()) != StreamTokenizer.TT_EOF) {
                if (token2 == StreamTokenizer.TT_WORD) {
                    holder.put("key" + keys++, parser.sval);
                } // end if

                if (token2 == StreamTokenizer.TT_NUMBER) {
                    holder.put("key" + (keys++) + "N", new Double(parser.nval));

                    if (debugging) {
                        break;
                    } // end if
                } // end if
            } // end while

            reader.close();
        } // end try
        catch (IOException ex) {
            throw new PeProjectionException(-1, ex.getMessage());
        } // end catch

        // set values for the projection using the hashtable just built
        String item = (String) holder.get("key0"); // projection keyword
        // A wrong leading keyword is an error here (code -107). A missing name after a correct
        // keyword returns silently instead, leaving name null and status 0.
        if ((item == null) || (!(item.equals("PROJECTION")))) {
            throw new PeProjectionException(-107,
                                            "ERROR: The projected coordinate system description has an illegal PROJECTION argument.");
        } // end if

        item = (String) holder.get("key1"); // projection name
        if (item == null) {
            return;
        } // end if

        // All references are cleared before the lookup. A name with no registry entry therefore
        // leaves a projection with a name and status 2, but with null transforms, horizon and
        // pcsConstFunc. Parsing never fills the raster horizons.
        type = 0x40;
        name = item;
        status = 2;
        forward = null;
        inverse = null;
        horizon = null;
        horizonPcs = null;
        horizonGcsRaster = null;
        horizonPcsRaster = null;
        pcsConstFunc = null;

        ProjectionRegistry intrReg = new ProjectionRegistry();
        // Names are matched exactly, case included, against the registry entries.
        for(int n=0; n < intrReg.size(); n++) {
            if (name.equals(intrReg.getName(n))) {

                forward = intrReg.getForward(n);
                inverse = intrReg.getInverse(n);
                horizon = intrReg.getHorizon(n);
                horizonPcs = intrReg.getHorizonPcs(n);
                pcsConstFunc = intrReg.getPcsConstFunc(n);

                if (!debugging) {
                    break;
                }
            }
        }
    }

    /**
     * Releases the name and the references held by this object.
     *
     * @throws PeProjectionException
     */
    public void delete()
            throws PeProjectionException {
        clear();
    }

    /**
     * Creates a copy of this PeProjection object.
     * Each element in the new PeProjection holds the same value as the element in the original PeProjection.
     *
     * @return A new PeProjection object that shares the transforms and horizons of the current object.
     */
    public Object clone()
            throws CloneNotSupportedException {
        // These assignments repeat the field copy made by super.clone. The clone and the original
        // go on sharing the same transform, horizon and function instances.
        PeProjection thisClone = (PeProjection) super.clone();

        thisClone.forward = forward;
        thisClone.inverse = inverse;
        thisClone.horizon = horizon;
        thisClone.horizonPcs = horizonPcs;
        thisClone.horizonGcsRaster = horizonGcsRaster;
        thisClone.horizonPcsRaster = horizonPcsRaster;
        thisClone.pcsConstFunc = pcsConstFunc;

        return thisClone;
    }

    /**
     * Returns the projections name
     *
     * @return The projections name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the forward coordinate transform for the projection
     *
     * @return the forward coordinate transform for the projection
     */
    public CoordinateTransform getForward() {
        return forward;
    }

    /**
     * Returns the inverse coordinate transform for the projection
     *
     * @return the inverse coordinate transform for the projection
     */
    public CoordinateTransform getInverse() {
        return inverse;
    }

    /**
     * Returns the horizon for the projection
     *
     * @return the horizon for the projection
     */
    public Horizon getHorizon() {
        return horizon;
    }

    /**
     * Ruturns the ProjectedCS horizon, if any
     *
     * @return the ProjectedCS horizon, if any
     */
    public Horizon getHorizonPcs() {
        return horizonPcs;
    }

    /**
     * Returns the geographic horizon used for rasters
     *
     * @return the geographic horizon used for rasters
     */
    public Horizon getHorizonGcsRaster() {
        return horizonGcsRaster;
    }

    /**
     * Returns the projection horizon in projected space for raster
     *
     * @return the projection horizon in projected space for raster
     */
    public Horizon getHorizonPcsRaster() {
        return horizonPcsRaster;
    }

    /**
     * Returns the function to instantiate and initialize a new ProjectedCS object
     *
     * @return the function to instantiate and initialize a new ProjectedCS object
     */
    ProjectionParamsSource getPcsConstFunc() {
        return pcsConstFunc;
    }

    /**
     * Return the PeProjection object as a PROJECTION string.
     *
     * @return A string that describes the projection.
     */
    public String toString() {
        // Only the name is written. A projection rebuilt from this string gets its transforms and
        // horizon from the registry again, not from this object.
        return "PROJECTION[\"" + name + "\"]";
    }

    ///////////////////////
    // private functions //
    ///////////////////////
    private void clear()
            throws PeProjectionException {
        // Only name, the two transforms, horizon and pcsConstFunc are dropped. horizonPcs,
        // horizonGcsRaster and horizonPcsRaster keep their references.
        name = null;

        if (forward != null) {
            forward = null;
        } // end if

        if (inverse != null) {
            inverse = null;
        } // end if

        if (horizon != null) {
            horizon = null;
        } // end if

        if (pcsConstFunc != null) {
            pcsConstFunc = null;
        } // end if
    }
}
