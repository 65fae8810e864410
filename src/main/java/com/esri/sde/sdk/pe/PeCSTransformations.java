package com.esri.sde.sdk.pe;

/**
 * Provides coordinate system transformation methods between geographic and
 * projected coordinates, and between geographic and geographic coordinates.
 */

public class PeCSTransformations {
/**
 * Transforms geographic coordinates to projected coordinates.
 *
 * @param pePcs the projected coordinate system to use.
 * @param len the number of coordinates to transform.
 * @param data contains the input geographic coordinates
 * as (x,y) or (longitude,latitude) pairs in the geographic coordinate
 * system's units.  The transformed projected coordinates as (X,Y) or
 * (Easting/Northing) pairs in the projected coordinate system's units are
 * returned in the same array.  There is no restriction on the
 * size of this array but it must contain a multiple of two values.
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic 
 * operation
 */
  public static int geogToProj(PeProjectedCS pePcs, int len, double data[])
    throws PeProjectionException
  {
    // Angle-valued settings and the input coordinates are brought into the geographic unit factor
    // ("from"). Linear settings use the projected unit factor ("to"). The transform's result is
    // divided back by "to".
    final boolean debug = PeObject.debug;
    CoordinateTransform fwdTransform = null;
    ProjectionParams projParams = null;
    PeParameters[] parameters = new PeParameters[16];
    PeSpheroid spheroid = null;
    PeUnit unit = null;
    PeProjection projection = null;
    double[] params = new double[2];
    double[] fwdParams = new double[16];
    double[] fwdPortable = null;
    int[] fwdNative = null;
    double[] fwdStatic = null;

    // copy the geographic coordinate system parameters
    PeGeographicCS peGcs = pePcs.getGeogCoordSys();
    spheroid = peGcs.getDatum().getSpheroid();
    unit     = peGcs.getUnit();

    // get the projected coordinate system settings
    projection  = pePcs.getProjection();
    parameters  = pePcs.getParameters();
    PeUnit tmp  = pePcs.getUnit();
    double from = unit.getUnitFactor();
    double to   = tmp.getUnitFactor();
    params[0]   = spheroid.getAxis();

    // compute spheroid parameters
    params[1]    = spheroid.getFlattening();
    // Flattening f becomes eccentricity squared, e² = f(2 − f). For f = 1/298.257223563 this gives
    // about 0.0066943800.
    params[1]    = params[1]*(2.0-params[1]);
    fwdTransform = projection.getForward();

    // Only non-null slots are copied, so an absent slot stays 0.0 through the scaling below. Only
    // slots 4, 5, 12 and 13 get a default afterwards.
    for (int i = 0; i < 16; i++) {
      if (parameters[i] != null)
        fwdParams[i] = parameters[i].getValue();
      if (debug)
        break;
    }

    // Scale the parameters by the unit factors
    fwdParams[6]  *= from;

    // The slots scaled by "from" end up in the same unit as the input coordinates, which are
    // scaled by the same factor before the transform.
    fwdParams[2]  *= from;
    fwdParams[3]  *= from;
    fwdParams[8]  *= from;
    fwdParams[4]  *= from;
    fwdParams[9]  *= from;
    fwdParams[10] *= from;
    fwdParams[11] *= from;

    fwdParams[7]  *= from;
    fwdParams[14] *= from;
    fwdParams[15] *= to;

    // False easting (slot 0) and northing (slot 1) go into the linear base unit because they are
    // added to the transform's output before the final division by "to".
    fwdParams[0]  *= to;
    fwdParams[1]  *= to;

    // Defaults come after scaling and replace the 0.0 left by the copy loop. 1.0 is used wherever
    // these slots are absent.
    if (parameters[5] == null)
      fwdParams[5] = 1.0;

    // An absent slot 4 takes slot 3's value as already scaled above.
    if (parameters[4] == null)
      fwdParams[4] = fwdParams[3];

    if (parameters[12] == null)
      fwdParams[12] = 1.0;

    if (parameters[13] == null)
      fwdParams[13] = 1.0;

    // Indices and offsets are optional. Without projection params, both reach the transform as
    // null.
    if (( projParams=pePcs.getProjectionParams()) != null) {
      fwdNative = projParams.getIntValues();
      fwdStatic = projParams.getDoubleValues();
    }

    // Scale the input by the geographic unit factor
    for (int i = len-1; i >= 0; i--) {
      // len counts pairs: pair i occupies data[2i] and data[2i+1], so data needs at least 2·len
      // elements (len = 3 uses indices 0..5). Because the loop walks down from the top pair, a
      // short array throws before any element is changed. A len of 0 leaves this loop empty.
      data[(i<<1)+1] *= from;
      data[(i<<1)+0] *= from;
      if (debug)
        break;
    }

    // Forward transform calculate the projected coordinate pair
    int stat = fwdTransform.transform(params, fwdParams, len, data, fwdNative,
                                      fwdStatic);

    // add false-easting/northing
    if (stat >= 0) {
      // This runs only for a non-negative status. Otherwise data keeps the transform's raw output,
      // in the base unit and without false easting/northing. Example with to = 0.3048: a raw
      // easting of 152400 plus a false easting of 500000 (152400 after scaling) gives 304800, and
      // 304800 / 0.3048 = 1000000.
      for (int i = len-1; i >= 0; i--) {
        data[(i<<1)+0] += fwdParams[0];
        data[(i<<1)+1] += fwdParams[1];

        // convert to the projected coordinate system's units
        data[(i<<1)+0] /= to;
        data[(i<<1)+1] /= to;

        if (debug)
          break;
      }
    }

    return stat;
  }

/**
 * Transforms geographic coordinates to projected coordinates.
 *
 * @param pePcs the projected coordinate system to use.
 * @param len the number of coordinates to transform.
 * @param data contains the input geographic coordinates
 * as (x,y) or (longitude,latitude) pairs.  The 
 * transformed projected coordinates as (X,Y) or (Easting/Northing) pairs
 * are returned in the same array.  There is no restriction on the
 * size of this array, but it must contain a multiple of two values.
 * @param offset zero-based array offset of segment of array
 * @param stride increment for array
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic 
 * operation
 */
  public static int geogToProj(PeProjectedCS pePcs, int len, double data[], int offset, int stride)
    throws PeProjectionException
  {
    return PeCSTransformationsDelegate.geogToProj(pePcs,len,data,offset,stride);
  }

/**
 * Transforms geographic CS1 to geographic CS2 coordinates.
 *
 * @param geoTrans the geographic transformation to use.
 * @param len the number of coordinates to transform.
 * @param geog1 contains the input geographic coordinates
 * as (x,y) or (longitude,latitude) pairs to transform.
 * @param geog2 contains the output transformed geographic
 * coordinates as (x,y) or (longitude,latitude) pairs.
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic 
 * operation
 */
  public static int geog1ToGeog2(PeGeogTransformations geoTrans, int len, double geog1[], double geog2[])
    throws PeProjectionException
  {
    // CS1 coordinates are scaled by CS1's unit factor and, where enabled, shifted by CS1's prime
    // meridian. The forward datum transform then runs, and the condense step removes CS2's
    // meridian and divides by CS2's unit factor.
    final boolean debug = PeObject.debug;
    PeGeographicCS cs1 = null, cs2 = null;
    PeDatum        dm1 = null, dm2 = null;
    PeSpheroid     sp1 = null, sp2 = null;
    PePrimeMeridian pm1 = null, pm2 = null;
    PeUnit          um1 = null, um2 = null;
    DatumTransform dtTrans = null;
    ValueBuffer    constants = null;
    PeParameters[] parameters = new PeParameters[16];
    double[] spheroid1 = new double[2];
    double[] spheroid2 = new double[2];
    double[] params = new double[16];
    double pmDelta1 = 0.0, pmDelta2 = 0.0;
    double tmp1 = 0.0, tmp2 = 0.0;
    double u1 = 0.0, u2 = 0.0;
    int[] fwdNative = null;
    float[] fwdFix = null;
    double[] fwdStatic = null;
    String gridName = null;
    boolean doPm1 = false, doPm2 = false;
    int stat = 0;
    for (int i = 0; i < 16; i++)
      parameters[i] = null;

    cs1 = geoTrans.getGeogCS1();// Copy Geographic CS1 parameters.
    cs2 = geoTrans.getGeogCS2();// Copy Geographic CS2 parameters.
    dm1 = cs1.getDatum();
    dm2 = cs2.getDatum();

    sp1 = dm1.getSpheroid();
    sp2 = dm2.getSpheroid();
    pm1 = cs1.getPrimeM();
    pm2 = cs2.getPrimeM();
    um1 = cs1.getUnit();
    um2 = cs2.getUnit();

    dtTrans = geoTrans.getMethod().getForward();
    parameters = geoTrans.getParams();

    spheroid1[0] = sp1.getAxis(); // Compute spheroid parameters
    spheroid1[1] = sp1.getFlattening();
    spheroid1[1] = spheroid1[1] * (2.0 - spheroid1[1]);
    spheroid2[0] = sp2.getAxis();
    spheroid2[1] = sp2.getFlattening();
    // Same e² = f(2 − f) as for spheroid 1. The int literal 2 is widened to double, so the result
    // is identical.
    spheroid2[1] = spheroid2[1] * (2 - spheroid2[1]);
    pmDelta1 = pm1.getLongitude();
    pmDelta2 = pm2.getLongitude();
    tmp1     = um1.getUnitFactor();
    tmp2     = um2.getUnitFactor();

    // Degrees to radians
    pmDelta1 = pmDelta1 * 0.017453292519943295;
    // Meridian longitudes are radians from here on, 180° giving π. They are only ever combined
    // with coordinates that are already unit-scaled.
    pmDelta2 = pmDelta2 * 0.017453292519943295;

    // Identity method
    if (dtTrans instanceof CylindricalTransforms.LongitudeShift) {
      // An identity method between unequal datums returns status 0 at once, leaving both arrays
      // untouched.
      if (!dm1.isEqual(dm2)) {
        return stat;
      }
      // For identity, the meridian difference travels in params[5] instead of through the
      // expand/condense shifts, which stay off. Example: CS1 meridian 10° and CS2 meridian 0° give
      // about 0.1745 rad. All other params stay 0.0.
      params[5] = pmDelta1-pmDelta2;
      doPm1 = false;
      doPm2 = false;

      if (debug)
        return stat;
    }
    else if ((dtTrans instanceof Ntv2Transforms.ForwardNtv2) ||
             (dtTrans instanceof NadconTransforms.ForwardNadcon) ||
             (dtTrans instanceof HarnTransforms.ForwardHarnLoader)) {
      // Grid and shift methods need parameters[15] to be present, otherwise this throws
      // NullPointerException. Its name, not its value, selects the grid. params stays all zeros
      // and no meridian shift is applied.
      gridName = parameters[15].getName();
      constants = geoTrans.getConstants();// Load grid constants.

      // Without constants, the int, float and double tables reach the transform as null.
      if (constants != null) {
        fwdNative = constants.getIntValues();
        fwdFix = constants.getFloatValues();
        fwdStatic = constants.getDoubleValues();
      }
    }
    else {
      // For all other geographic transformation methods...
      for (int i = 0; i < 16; i++) {
        if (parameters[i] != null)
          params[i] = parameters[i].getValue();
        if (debug)
          break;
      }

      // Units...
      // Arc Seconds converted to radians
      params[3] *= 4.84813681109536e-6;
      // One arc second is about 4.848e-6 rad, so 3600 seconds give about 0.01745 rad, i.e. one
      // degree. For slot 6, 5 ppm becomes 5e-6.
      params[4] *= 4.84813681109536e-6;
      params[5] *= 4.84813681109536e-6;

      // Parts per million
      params[6] *= 1e-6;

      // Prime Meridian
      if (pmDelta1 != 0.0)
        doPm1 = true;

      // Meridian shifts are enabled only for these general methods and only for a nonzero
      // meridian, so a CS with a 0 meridian never goes through PeMath.delta.
      if (pmDelta2 != 0.0)
        doPm2 = true;
    }

    // Expand using spheroid units
    for (int i = len-1; i >= 0; i--) {
      geog1[(i<<1)+1] *= tmp1;
      geog1[(i<<1)+0] *= tmp1;

      if (doPm1) {
        // The meridian is added after unit scaling because pmDelta1 is in radians. The sum goes
        // through PeMath.delta before being stored.
        u1 = geog1[(i<<1)+0] + pmDelta1;
        u1 = PeMath.delta(u1);
        geog1[(i<<1)+0] = u1;
      }

      if (debug)
        break;
    }

    // Perform the transformation.
    stat = dtTrans.transform(spheroid1, spheroid2, params, gridName, len, geog1,
                             geog2, fwdNative, fwdFix, fwdStatic);

    // Condense using spheroid units
    for (int i = len-1; i >= 0; i--) {
      // This mirrors the expand step: the meridian comes off while the value is still in radians,
      // and only then is it divided by CS2's unit factor.
      if (doPm2) {
        u2 = geog1[(i<<1)+0] - pmDelta2;
        u2 = PeMath.delta(u2);
        geog1[(i<<1)+0] = u2;
      }

      geog1[(i<<1)+1] /= tmp2;
      geog1[(i<<1)+0] /= tmp2;

      if (debug)
        break;
    }

    // Return status
    return stat;
  }

/**
 * Transforms geographic CS1 to geographic CS2 coordinates.
 *
 * @param geoTrans the geographic transformation to use.
 * @param len the number of coordinates to transform.
 * @param geog1 contains the input geographic coordinates
 * as (x,y) or (longitude,latitude) pairs to transform.
 * @param geog2 contains the output transformed geographic
 * coordinates as (x,y) or (longitude,latitude) pairs.
 * @param offset zero-based array offset of segment of array
 * @param stride increment for array
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic
 * operation
 */
  public static int geog1ToGeog2(PeGeogTransformations geoTrans, int len, double geog1[], double geog2[], int offset, int stride)
    throws PeProjectionException
  {
    return PeCSTransformationsDelegate.geog1ToGeog2(geoTrans,len,geog1,geog2,offset,stride);
  }

/**
 * Transforms geographic CS2 to geographic CS1 coordinates.
 *
 * @param geoTrans the geographic transformation to use.
 * @param len the number of coordinates to transform.
 * @param geog1 contains the output geographic coordinates
 * as (x,y) or (longitude,latitude) pairs.
 * @param geog2 contains the input, geographic coordinates
 * as (x,y) or (longitude,latitude) pairs to transform.
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic 
 * operation
 */
  public static int geog2ToGeog1(PeGeogTransformations geoTrans, int len, double geog1[], double geog2[])
    throws PeProjectionException
  {
    // This mirrors geog1ToGeog2: CS2's unit factor and meridian are applied before the inverse
    // datum transform, and CS1's after it.
    final boolean debug = PeObject.debug;
    PeGeographicCS cs1 = null, cs2 = null;
    PeDatum        dm1 = null, dm2 = null;
    PeSpheroid     sp1 = null, sp2 = null;
    PePrimeMeridian pm1 = null, pm2 = null;
    PeUnit          um1 = null, um2 = null;
    DatumTransform invTrans = null;
    ValueBuffer constants = null;
    PeParameters[] parameters = new PeParameters[16];
    double[] spheroid1 = new double[2];
    double[] spheroid2 = new double[2];
    double[] params = new double[16];
    double pmDelta1 = 0., pmDelta2 = 0.;
    double tmp1 = 0., tmp2 = 0.;
    double u1 = 0.0, u2 = 0.0;
    int[] fwdNative = null;
    float[] fwdFix = null;
    double[] fwdStatic = null;
    String gridName = null;
    boolean doPm1 = false, doPm2 = false;
    int stat = 0;
        
    for (int i = 0; i < 16; i++)
      parameters[i] = null;

    cs1 = geoTrans.getGeogCS1();// Copy Geographic CS1 parameters.
    cs2 = geoTrans.getGeogCS2();// Copy Geographic CS2 parameters.
    dm1 = cs1.getDatum();
    dm2 = cs2.getDatum();
    sp1 = dm1.getSpheroid();
    sp2 = dm2.getSpheroid();
    pm1 = cs1.getPrimeM();
    pm2 = cs2.getPrimeM();
    um1 = cs1.getUnit();
    um2 = cs2.getUnit();
    invTrans = geoTrans.getMethod().getInverse();
    parameters = geoTrans.getParams();
    spheroid1[0] = sp1.getAxis();

    // Compute spheroid parameters
    spheroid1[1] = sp1.getFlattening();
    spheroid1[1] = spheroid1[1] * (2.0 - spheroid1[1]);
    spheroid2[0] = sp2.getAxis();
    spheroid2[1] = sp2.getFlattening();
    spheroid2[1] = spheroid2[1] * (2 - spheroid2[1]);
    pmDelta1 = pm1.getLongitude();
    pmDelta2 = pm2.getLongitude();
    tmp1 = um1.getUnitFactor();
    tmp2 = um2.getUnitFactor();

    // Degrees to radians
    pmDelta1 = pmDelta1 * 0.017453292519943295;
    pmDelta2 = pmDelta2 * 0.017453292519943295;

    // Identity method
    if (invTrans instanceof CylindricalTransforms.LongitudeShift) {
      if (!dm1.isEqual(dm2)) {
        return stat;
      }
      // The sign is reversed from the forward case: CS2's meridian minus CS1's.
      params[5] = pmDelta2-pmDelta1;
      doPm1 = false;
      doPm2 = false;

      if (debug)
        return stat;
    }
    else if ((invTrans instanceof Ntv2Transforms.InverseNtv2) ||
             (invTrans instanceof NadconTransforms.InverseNadcon) ||
             (invTrans instanceof HarnTransforms.InverseHarnLoader)) {
      // As in the forward case, a null parameters[15] throws NullPointerException here.
      gridName = parameters[15].getName();
      constants = geoTrans.getConstants();// Load grid constants.

      if (constants != null) {
        fwdNative = constants.getIntValues();
        fwdFix = constants.getFloatValues();
        fwdStatic = constants.getDoubleValues();
      }
    }
    else {
      // For all other geographic transformation methods...
      for (int i = 0; i < 16; i++) {// Load the parameters vector
        if (parameters[i] != null)
          params[i] = parameters[i].getValue();
        if (debug)
          break;
      }         
                        
      // Units...      
      // Arc Seconds converted to radians
      params[3] *= 4.84813681109536e-6;
      params[4] *= 4.84813681109536e-6;
      params[5] *= 4.84813681109536e-6;
      // Parts per million
      params[6] *= 1e-6;
      
      // Prime Meridian
      if (pmDelta1 != 0.0)
        doPm1 = true;

      if (pmDelta2 != 0.0)
        doPm2 = true;
    }

    // Expand using spheroid units
    for (int i = len-1; i >= 0; i--) {
      // Expansion uses CS2's factor and meridian because CS2 is the source side here.
      geog1[(i<<1)+1] *= tmp2;
      geog1[(i<<1)+0] *= tmp2;

      if (doPm2) {
        u2 = geog1[(i<<1)+0] + pmDelta2;
        u2 = PeMath.delta(u2);
        geog1[(i<<1)+0] = u2;
      }

      if (debug)
        break;
    }

    // Perform the transformation.
    stat = invTrans.transform(spheroid1, spheroid2, params, gridName, len,geog1,
                              geog2, fwdNative, fwdFix, fwdStatic);

    // Condense using spheroid units
    for (int i = len-1; i >= 0; i--) {
      // CS1's meridian comes off before the division by CS1's unit factor.
      if (doPm1) {
        u1 = geog1[(i<<1)+0] - pmDelta1;
        u1 = PeMath.delta(u1);
        geog1[(i<<1)+0] = u1;
      }
      
      geog1[(i<<1)+1] /= tmp1;
      geog1[(i<<1)+0] /= tmp1;

      if (debug)
        break;
    }

    // Return status
    return stat;
  }

/**
 * Transforms geographic CS2 to geographic CS1 coordinates.
 *
 * @param geoTrans the geographic transformation to use.
 * @param len the number of coordinates to transform.
 * @param geog1 contains the output geographic coordinates
 * as (x,y) or (longitude,latitude) pairs.
 * @param geog2 contains the input, geographic coordinates
 * as (x,y) or (longitude,latitude) pairs to transform.
 * @param offset zero-based array offset of segment of array
 * @param stride increment for array
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic 
 * operation
 */
  public static int geog2ToGeog1(PeGeogTransformations geoTrans, int len, double geog1[], double geog2[], int offset, int stride)
    throws PeProjectionException
  {
    return PeCSTransformationsDelegate.geog2ToGeog1(geoTrans,len,geog1,geog2,offset,stride);
  }

/**
 * Transforms projected coordinates to geographic coordinates.
 *
 * @param pePcs the projected coordinate system.
 * @param len the number of coordinates to transform.
 * @param data contains the input projected coordinates
 * as (X,Y) or (Easting/Northing) pairs in the projected coordinate system's
 * units.  The transformed geographic coordinates as (x,y) or
 * (longitude,latitude) pairs in the geographic coordinate system's units
 * are returned in the same array.  There is no 
 * restriction on the size of this array but it must contain a multiple of 
 * two values.
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic 
 * operation
 */
  public static int projToGeog(PeProjectedCS pePcs, int len, double data[])
    throws PeProjectionException
  {
    // A center of 0.0 selects the branch without PeMath.delta_center.
    return projToGeogCenter(pePcs,len,data,0.0);
  }

  /**
   * centerLon is given in the geographic CS unit. When it is nonzero, every output longitude
   * passes through PeMath.delta_center around it before the final division by "from".
   */
  public static int projToGeogCenter(PeProjectedCS pePcs, int len, double data[], double centerLon)
    throws PeProjectionException
  {
    final boolean debug = PeObject.debug;
    CoordinateTransform invTransform=null;
    ProjectionParams projParams = null;
    PeParameters[] parameters = new PeParameters[16];
    PeSpheroid spheroid = null;
    PeUnit unit = null;
    PeProjection projection = null;
    double[] params = new double[2];
    double[] invParams = new double[16];
    double[] invPortable = null;
    int[] invNative = null;
    double[] invStatic = null;
    double from, to;

    // copy the geographic coordinate system parameters
    PeGeographicCS peGcs = pePcs.getGeogCoordSys();
    spheroid = peGcs.getDatum().getSpheroid();
    unit     = peGcs.getUnit();

    // get the projected coordinate system settings
    projection = pePcs.getProjection();
    parameters = pePcs.getParameters();
    PeUnit tmp = pePcs.getUnit();
    from       = unit.getUnitFactor();
    to         = tmp.getUnitFactor();
    params[0]  = spheroid.getAxis();

    // compute spheroid parameters
    params[1]      = spheroid.getFlattening();
    params[1]      = params[1]*(2.0-params[1]);
    invTransform   = projection.getInverse();
    for (int i = 0; i < 16; i++) {
        if (parameters[i] != null)
            invParams[i] = parameters[i].getValue();
        if (debug)
            break;
    }

    // Scale the parameters by the unit factors
    invParams[6]  *= from;

    invParams[2]  *= from;
    invParams[3]  *= from;
    invParams[8]  *= from;
    invParams[4]  *= from;
    invParams[9]  *= from;
    invParams[11] *= from;
    invParams[10] *= from;

    invParams[7]  *= from;
    invParams[14] *= from;
    invParams[15] *= to;

    invParams[0]  *= to;
    invParams[1]  *= to;

    if (parameters[5] == null) invParams[5] = 1.0;
    if (parameters[4] == null) invParams[4] = invParams[3];
    if (parameters[12] == null) invParams[12] = 1.0;
    if (parameters[13] == null) invParams[13] = 1.0;

    // Scaled by "from" so that it shares the unit of the transform's output longitudes, which are
    // compared against it before division.
    double center = centerLon*from;
    if (( projParams = pePcs.getProjectionParams()) != null) {
      invNative = projParams.getIntValues();
      invStatic = projParams.getDoubleValues();
    }

    // Convert coordinates to meters
    for (int i = len-1; i >= 0; i--) {
      // Multiply by "to" first and then subtract the false offsets, because invParams[0] and [1]
      // were already scaled by "to". Example with to = 0.3048, x = 1000000 and a false easting of
      // 500000: 304800 − 152400 = 152400.
      data[(i<<1)+0] *= to;
      data[(i<<1)+1] *= to;

      // Subtract false-easting/northing
      data[(i<<1)+0] -= invParams[0];
      data[(i<<1)+1] -= invParams[1];
      if (debug)
        break;
    }

    // Inverse transform the input projected coordinates.
    int stat = invTransform.transform(params, invParams, len, data, invNative,
                                      invStatic);

    // Both branches run whatever status the inverse returns. The center branch calls delta_center
    // before dividing, while longitudes and center share a unit.
    if (!MathUtil.isZero(center)) {
      for (int i = 0; i < len; i++) {
        data[(i<<1)+0] = PeMath.delta_center(data[(i<<1)+0], center);

        // Convert to the geographic coordinate system's units
        data[(i<<1)+1] /= from;
        data[(i<<1)+0] /= from;
        if (debug)
          break;
      }
    }
    else {
      // Convert to the geographic coordinate system's units
      for (int i = len-1; i >= 0; i--) {
        data[(i<<1)+1] /= from;
        data[(i<<1)+0] /= from;
        if (debug)
          break;
      }
    }

    return stat;
  }

/**
 * Transforms projected coordinates to geographic coordinates.
 *
 * @param pePcs the projected coordinate system.
 * @param len the number of coordinates to transform.
 * @param data contains the input projected coordinates
 * as (X,Y) or (Easting/Northing) pairs.  The
 * transformed geographic coordinates as (x,y) or (longitude,latitude) pairs
 * are returned in the same array.  There is no
 * restriction on the size of this array, but it must contain a multiple of
 * two values.
 * @param offset zero-based array offset of segment of array
 * @param stride increment for array
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic
 * operation
 */
  public static int projToGeog(PeProjectedCS pePcs, int len, double data[], int offset, int stride)
    throws PeProjectionException
  {
    return PeCSTransformationsDelegate.projToGeog(pePcs,len,data,offset,stride);
  }

/**
 * Transform coordinate system coordinates to height and/or time adjusted coordinates.
 *
 * @param pePcs the adjusted height coordinate system to use.
 * @param len the number of coordinates to transform.
 * @param data contains the input coordinates to transform.
 * The transformed array coordinates are returned in the same array. There is no
 * restriction on the size of this array, but it must contain a multiple of
 * two values.
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic operation
 */
  public static int coordsysToAdjhcs(PeAdjHCS pePcs, int len, double data[][])
    throws PeProjectionException
  {
    int status = 0;

    // All the work is done by the method's forward transform, fed the PeArray's count and values.
    // Its status is returned unchanged, and data is rewritten in place.
    PeHTMethod pePtm = pePcs.getHTMethod();
    PeArray peArray = pePcs.getArray();

    // Forward transform of spatial coordinates
    status = (pePtm.getForward()).transform(peArray.getNumValues(),peArray.getValues(),len,data);

    return status;
  }

/**
 * Transform height and/or time adjusted coordinates to coordinate system coordinates.
 *
 * @param pePcs the adjusted height coordinate system to use.
 * @param len the number of coordinates to transform.
 * @param data contains the input coordinates to transform.
 * The transformed array coordinates are returned in the same array. There is no
 * restriction on the size of this array, but it must contain a multiple of
 * two values.
 *
 * @return status
 *
 * @exception com.esri.sde.sdk.pe.PeProjectionException fatal geographic operation
 */
  public static int adjhcsToCoordsys(PeAdjHCS pePcs, int len, double data[][])
    throws PeProjectionException
  {
    int status = 0;

    // This mirrors coordsysToAdjhcs but uses the inverse transform.
    PeHTMethod pePtm = pePcs.getHTMethod();
    PeArray peArray = pePcs.getArray();

    // Inverse transform of height adjusted coordinates
    status = (pePtm.getInverse()).transform(peArray.getNumValues(),peArray.getValues(),len,data);

    return status;
  }
}
