package com.esri.sde.sdk.pe;

/**
 * Holds the descriptive strings of a projection.
 */
final class ProjectionParams2 
{

   /**
    * A short name of the projection.
    */
   String codeName;

   /**
    * The human-readable name of the projection.
    */
   String displayName;

   /**
    * The name of the ellipsoid or sphere.
    */
   String ellipsoidName;

   /**
    * The name of the geographic datum.
    */
   String datumName;

   /**
    * The name of the projection.
    */
   String projectionName;

   /**
    * The name of the projected coordinate unit.
    */
   String unitName;

   /**
    * The projection parameters as text.
    */
   String parameterText;

   /**
    * Additional information concerning the projection.
    */
   String remarks;

   /**
    * A further descriptive string.
    */
   String notes;

   /**
    * Alias strings for the display name of the projection.
    */
   String[] aliases;

}
