/*
 * Shifts geographic points from one datum to another in place, using three translation shifts and
 * the differences in semi-major axis and flattening between a source and a target ellipsoid, each
 * read as {semi-major axis, squared eccentricity}. The forward transform reads each point as a
 * longitude/latitude pair in radians from coords, with an optional matching height, adds
 * first-order corrections and writes the results back. The reverse transform swaps the two
 * ellipsoids, negates the shifts and runs the forward transform through the static transform
 * method. No state is kept between calls.
 */
package com.esri.sde.sdk.pe;

final class GeocentricTransformFactory
{
  static DatumTransform getReverseTransform()
  {
    return (new GeocentricTransformFactory()).new ReverseTransform();
  }

  static DatumTransform getForwardTransform()
  {
    return (new GeocentricTransformFactory()).new ForwardTransform();
  }

  /**
   * Entry point used by ReverseTransform; it builds a new forward transform for each call and
   * returns whatever count that transform reports.
   */
  static int transform(double[] source, double[] target, double[] shifts, String name, int count, double[] coords, double[] heights, int[] codes, float[] floatParams, double[] extraParams)
  {
    return getForwardTransform().transform(source, target, shifts, name, count, coords, heights, codes, floatParams, extraParams);
  }

  class ForwardTransform
    implements DatumTransform
  {
    ForwardTransform()
    {
    }

    public int transform(double[] source, double[] target, double[] shifts, String name, int count, double[] coords, double[] heights, int[] codes, float[] floatParams, double[] extraParams)
    {
      double semiMajor = source[0];
      double eccSquared = source[1];
      double targetSemiMajor = target[0];
      double targetEccSquared = target[1];
      double dx = shifts[0];
      double dy = shifts[1];
      double dz = shifts[2];
      // flattening derived from the squared eccentricity
      double flattening = 1.0D - Math.sqrt(1.0D - eccSquared);
      double targetFlattening = 1.0D - Math.sqrt(1.0D - targetEccSquared);
      // Example: e² = 0.00669438 gives sqrt(0.99330562) = 0.99664719, so the flattening is about
      // 0.00335281; deltaA and deltaF are target minus source, so two equal ellipsoids leave only
      // the shift terms.
      double deltaA = targetSemiMajor - semiMajor;
      double deltaF = targetFlattening - flattening;
      for (int j = 0; j < count; j++)
      {
        // coords is interleaved with longitude at even and latitude at odd indexes, so count
        // points need 2*count entries; heights, when given, needs count entries.
        int offset = j * 2;
        double lat = coords[(offset + 1)];
        double lon = coords[(offset + 0)];
        // With no heights array the height is taken as 0, and the computed height change is
        // dropped.
        double height = heights != null ? heights[j] : 0.0D;
        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);
        double sinLon = Math.sin(lon);
        double cosLon = Math.cos(lon);
        double meridian = PeMath.m(semiMajor, eccSquared, lat);
        double primeVertical = PeMath.n(semiMajor, eccSquared, lat);
        double dLat = (-sinLat * cosLon * dx - sinLat * sinLon * dy + cosLat * dz + 2.0D * (semiMajor * deltaF + flattening * deltaA) * sinLat * cosLat) / meridian;
        // At a pole cosLat is 0 and the longitude term would divide by zero, so the longitude
        // change is taken as 0 there.
        double dLon = MathUtil.isEqual(cosLat, 0.0D) ? 0.0D : (-sinLon * dx + cosLon * dy) / (cosLat * primeVertical);
        double dHeight = cosLat * cosLon * dx + cosLat * sinLon * dy + sinLat * dz + (semiMajor * deltaF + flattening * deltaA) * sinLat * sinLat - deltaA;
        double newLat = lat + dLat;
        double newLon = lon + dLon;
        double newHeight = height + dHeight;
        // Latitude is clamped to ±π/2, so a correction that pushes a point past a pole leaves it
        // on the pole; the longitude goes through PeMath.delta.
        coords[(offset + 1)] = newLat > 1.5707963267948966D ? 1.5707963267948966D : newLat < -1.5707963267948966D ? -1.5707963267948966D : newLat;
        coords[(offset + 0)] = PeMath.delta(newLon);
        if (heights != null)
          heights[j] = newHeight;
        if (PeObject.debug)
          break;
      }
      // Returns count unchanged; no point is rejected.
      return count;
    }
  }

  class ReverseTransform
    implements DatumTransform
  {
    ReverseTransform()
    {
    }

    public int transform(double[] source, double[] target, double[] shifts, String name, int count, double[] coords, double[] heights, int[] codes, float[] floatParams, double[] extraParams)
    {
      // Only the first three slots get values, the negated shifts; any further shift values of the
      // caller are not passed on and read as 0.
      double[] reversedShifts = new double[16];
      for (int j = 0; j < 16; j++)
      {
        reversedShifts[j] = 0.0D;
        if (PeObject.debug)
          break;
      }
      reversedShifts[0] = (-shifts[0]);
      reversedShifts[1] = (-shifts[1]);
      reversedShifts[2] = (-shifts[2]);
      // Target and source are swapped, so the forward formulas run from the target ellipsoid back
      // to the source ellipsoid.
      return GeocentricTransformFactory.transform(target, source, reversedShifts, name, count, coords, heights, codes, floatParams, extraParams);
    }
  }
}
