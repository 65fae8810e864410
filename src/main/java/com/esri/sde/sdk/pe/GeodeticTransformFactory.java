/*
 * Moves geographic points between datums in place, from three translation shifts and the
 * source-to-target change in semi-major axis and flattening, with each ellipsoid read as
 * {semi-major axis, squared eccentricity}. Compared with a plainer first-order form, the
 * corrections here also use PeMath.w and the point's own height, which is added to the PeMath.m
 * and PeMath.n values in the latitude and longitude denominators. The reverse transform swaps the
 * ellipsoids, negates the shifts and calls the static transform method, which builds a new forward
 * transform. Points are longitude/latitude pairs in radians.
 */
package com.esri.sde.sdk.pe;

final class GeodeticTransformFactory
{
  static DatumTransform getReverseTransform()
  {
    return (new GeodeticTransformFactory()).new ReverseTransform();
  }

  static DatumTransform getForwardTransform()
  {
    return (new GeodeticTransformFactory()).new ForwardTransform();
  }

  /**
   * Used by ReverseTransform; a new forward transform is created on every call.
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
      // Example: squared eccentricity 0.00669438 gives a flattening of 1 - 0.99664719 =
      // 0.00335281; deltaA and deltaF are target minus source.
      double deltaA = targetSemiMajor - semiMajor;
      double deltaF = targetFlattening - flattening;
      for (int j = 0; j < count; j++)
      {
        // Longitude sits at the even index and latitude at the odd index of each pair, so coords
        // needs 2*count entries and heights, if present, count entries.
        int offset = j * 2;
        double lat = coords[(offset + 1)];
        double lon = coords[(offset + 0)];
        // Without a heights array every height is 0, so the denominators reduce to the PeMath.m
        // and PeMath.n values alone and the height result is not stored.
        double height = heights != null ? heights[j] : 0.0D;
        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);
        double sinLon = Math.sin(lon);
        double cosLon = Math.cos(lon);
        double meridian = PeMath.m(semiMajor, eccSquared, lat);
        double primeVertical = PeMath.n(semiMajor, eccSquared, lat);
        double w = PeMath.w(eccSquared, lat);
        // The deltaF term uses the PeMath.m value divided by (1 - f) plus the PeMath.n value times
        // (1 - f); all terms are taken at the input position, not at the shifted one.
        double dLat = (-sinLat * cosLon * dx - sinLat * sinLon * dy + cosLat * dz + eccSquared * sinLat * cosLat / w * deltaA + sinLat * cosLat * (meridian / (1.0D - flattening) + primeVertical * (1.0D - flattening)) * deltaF) / (meridian + height);
        // cosLat of 0 at a pole would divide by zero, so the longitude is left unchanged there.
        double dLon = MathUtil.isEqual(cosLat, 0.0D) ? 0.0D : (-sinLon * dx + cosLon * dy) / (cosLat * (primeVertical + height));
        double dHeight = cosLat * cosLon * dx + cosLat * sinLon * dy + sinLat * dz - w * deltaA + semiMajor * (1.0D - flattening) / w * sinLat * sinLat * deltaF;
        double newLat = lat + dLat;
        double newLon = lon + dLon;
        double newHeight = height + dHeight;
        // Latitude is held inside ±π/2 and longitude goes through PeMath.delta before being stored
        // back.
        coords[(offset + 1)] = newLat > 1.5707963267948966D ? 1.5707963267948966D : newLat < -1.5707963267948966D ? -1.5707963267948966D : newLat;
        coords[(offset + 0)] = PeMath.delta(newLon);
        if (heights != null)
          heights[j] = newHeight;
        if (PeObject.debug)
          break;
      }
      // The input count is returned as is.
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
      // The negated shifts fill slots 0 to 2 only; every other slot stays 0.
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
      // Passing target as source runs the same formulas from the target ellipsoid back to the
      // source ellipsoid.
      return GeodeticTransformFactory.transform(target, source, reversedShifts, name, count, coords, heights, codes, floatParams, extraParams);
    }
  }
}
