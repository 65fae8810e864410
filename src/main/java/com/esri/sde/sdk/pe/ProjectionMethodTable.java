/*
 * Maps eleven method names to a forward and an inverse DatumTransform plus an optional
 * BufferLookup, and hands each out as a new PeMethod when asked for its exact name. The table is
 * an instance field, so building a table calls every listed factory. Lookups then scan the entries
 * in declaration order.
 */
package com.esri.sde.sdk.pe;

final class ProjectionMethodTable
{
  /**
   * Only the last three entries carry a BufferLookup, and the others pass null. Longitude_Rotation
   * takes two separate newLongitudeShift results, one for each direction.
   */
  private MethodEntry[] entries = {
    new MethodEntry("Longitude_Rotation", CylindricalTransforms.newLongitudeShift(), 
    CylindricalTransforms.newLongitudeShift(), null), 
    new MethodEntry("Bursa_Wolf", CoordinateTransforms.forwardOperator(), 
    CoordinateTransforms.inverseOperator(), null), 
    new MethodEntry("Position_Vector", NegatedTransformFactories.forwardNegated(), 
    NegatedTransformFactories.inverseNegated(), null), 
    new MethodEntry("Coordinate_Frame", CoordinateFrameTransforms.forward(), CoordinateFrameTransforms.inverse(), null), 
    new MethodEntry("Geocentric_Translation", DatumShiftFactory.forwardTransform(), 
    DatumShiftFactory.inverseTransform(), null), 
    new MethodEntry("Molodensky", GeodeticTransformFactory.getForwardTransform(), 
    GeodeticTransformFactory.getReverseTransform(), null), 
    new MethodEntry("Molodensky_Abridged", GeocentricTransformFactory.getForwardTransform(), 
    GeocentricTransformFactory.getReverseTransform(), null), 
    new MethodEntry("Molodensky_Badekas", MolodenskyBadekasTransforms.forwardTransform(), 
    MolodenskyBadekasTransforms.inverseTransform(), null), 
    new MethodEntry("NADCON", 
    NadconTransforms.forwardTransform(), NadconTransforms.inverseTransform(), NadconTransforms.paramsLookup()), 
    new MethodEntry("HARN", HarnTransforms.forwardLoader(), HarnTransforms.inverseLoader(), HarnTransforms.harnParamsLoader()), 
    new MethodEntry("NTv2", 
    Ntv2Transforms.forwardTransform(), Ntv2Transforms.inverseTransform(), Ntv2Transforms.paramsLookup()) };
  
  /**
   * Runs a linear, case-sensitive scan in which the first matching entry wins and is copied into a
   * fresh PeMethod. No match returns null, and a null name throws NullPointerException from
   * equals.
   */
  protected PeMethod findMethod(String name)
    throws PeProjectionException
  {
    PeMethod foundMethod = null;
    for (int i = 0; i < methodCount(); i++) {
      if (name.equals(getName(i)))
      {
        foundMethod = new PeMethod(getName(i), getForward(i), getInverse(i), getParams(i));
        break;
      }
    }
    return foundMethod;
  }
  
  /**
   * The index accessors do no range check of their own, so an index outside 0 to methodCount()-1
   * throws ArrayIndexOutOfBoundsException.
   */
  String getName(int index)
  {
    return entries[index].name;
  }
  
  DatumTransform getForward(int index)
  {
    return entries[index].forward;
  }
  
  DatumTransform getInverse(int index)
  {
    return entries[index].inverse;
  }
  
  BufferLookup getParams(int index)
  {
    return entries[index].params;
  }
  
  int methodCount()
  {
    return entries.length;
  }
  
  private class MethodEntry
  {
    String name;
    DatumTransform forward;
    DatumTransform inverse;
    BufferLookup params;
    
    MethodEntry(String name, DatumTransform forward, DatumTransform inverse, BufferLookup params)
    {
      this.name = name;
      this.forward = forward;
      this.inverse = inverse;
      this.params = params;
    }
  }
}
