package com.esri.sde.sdk.pe;

/**
 * Lists the known parameter names with the slot (0-15) each one takes in a 16-slot parameter
 * array and its default value. Names are matched exactly, case included.
 */
final class PeParmList
{
  /**
   * Projection slots: 0/1 false easting/northing, 2 central longitude, 3/4 first/second standard
   * parallel or latitude of the 1st/2nd point, 5 scale factor, 6 latitude of origin, 7 azimuth,
   * 8/9 longitude of the 1st/2nd point, 10/11 longitude/latitude of center, 12/13 X/Y scale,
   * 14 XY plane rotation, 15 height or option. Vertical systems: 0 shift, 1 direction.
   * Transformations: 0-2 translations, 3-5 rotations, 6 scale difference, 7-9 rotation origin,
   * 15 dataset.
   */
  private ParmEntry[] entries = {
    new ParmEntry("False_Easting", 0, 0.0),
    new ParmEntry("False_Northing", 1, 0.0),
    new ParmEntry("Scale_Factor", 5, 1.0),
    new ParmEntry("Azimuth", 7, 0.0),
    new ParmEntry("Height", 15, 0.0),
    new ParmEntry("Vertical_Shift", 0, 0.0),
    new ParmEntry("Direction", 1, 1.0),
    new ParmEntry("Central_Meridian", 2, 0.0),
    new ParmEntry("Longitude_Of_Origin", 2, 0.0),
    new ParmEntry("Longitude_Of_Center", 10, 0.0),
    new ParmEntry("Longitude_Of_1st_Point", 8, 0.0),
    new ParmEntry("Longitude_Of_2nd_Point", 9, 0.0),
    new ParmEntry("Central_Parallel", 6, 0.0),
    new ParmEntry("Latitude_Of_Origin", 6, 0.0),
    new ParmEntry("Latitude_Of_Center", 11, 0.0),
    new ParmEntry("Latitude_Of_1st_Point", 3, 0.0),
    new ParmEntry("Latitude_Of_2nd_Point", 4, 0.0),
    new ParmEntry("Standard_Parallel_1", 3, 0.0),
    new ParmEntry("Standard_Parallel_2", 4, 0.0),
    new ParmEntry("Pseudo_Standard_Parallel_1", 3, 0.0),
    new ParmEntry("Option", 15, 0.0),
    new ParmEntry("X_Scale", 12, 1.0),
    new ParmEntry("Y_Scale", 13, 1.0),
    new ParmEntry("XY_Plane_Rotation", 14, 0.0),
    new ParmEntry("X_Axis_Translation", 0, 0.0),
    new ParmEntry("Y_Axis_Translation", 1, 0.0),
    new ParmEntry("Z_Axis_Translation", 2, 0.0),
    new ParmEntry("X_Axis_Rotation", 3, 0.0),
    new ParmEntry("Y_Axis_Rotation", 4, 0.0),
    new ParmEntry("Z_Axis_Rotation", 5, 0.0),
    new ParmEntry("Scale_Difference", 6, 0.0),
    new ParmEntry("Dataset_", 15, 0.0),
    new ParmEntry("X_Coordinate_of_Rotation_Origin", 7, 0.0),
    new ParmEntry("Y_Coordinate_of_Rotation_Origin", 8, 0.0),
    new ParmEntry("Z_Coordinate_of_Rotation_Origin", 9, 0.0) };

  int getCount()
  {
    return entries.length;
  }

  int size()
  {
    return entries.length;
  }

  /**
   * index must be in [0, size()), or the array access throws.
   */
  String getName(int index)
  {
    return entries[index].name;
  }

  int getIndex(int index)
  {
    return entries[index].slot;
  }

  double getValue(int index)
  {
    return entries[index].value;
  }

  private class ParmEntry
  {
    String name;
    int slot;
    double value;

    ParmEntry(String name, int slot, double value)
    {
      this.name = name;
      this.slot = slot;
      this.value = value;
    }
  }
}
