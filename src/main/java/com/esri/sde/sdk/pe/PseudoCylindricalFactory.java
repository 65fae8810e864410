/*
 * Projects longitude/latitude points in radians to pseudocylindrical x/y on a sphere of radius
 * ellipsoid[0] and back, in place, with the central meridian from params[2]. The forward transform
 * solves 2θ + sin 2θ = π·sin(lat) for an auxiliary angle θ using PeMath.findRoot and
 * AuxiliaryFunction, then sets x = (2√2/π)·R·lon·cos θ and y = √2·R·sin θ. The inverse transform
 * reverses this in closed form. Projector precomputes the two scale factors that both transforms
 * accept as constants, and DefaultHorizons projects its outline with the forward transform.
 */
package com.esri.sde.sdk.pe;

final class PseudoCylindricalFactory
{
  static CoordinateTransform getInverseTransform()
  {
    return (new PseudoCylindricalFactory()).new InverseTransform();
  }

  static CoordinateTransform getForwardTransform()
  {
    return (new PseudoCylindricalFactory()).new ForwardTransform();
  }

  static SeriesEvaluator getAuxiliaryFunction()
  {
    return (new PseudoCylindricalFactory()).new AuxiliaryFunction();
  }

  /**
   * Runs a new forward transform, with precomputed scales or null to compute them.
   */
  static int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] constants)
  {
    return (new PseudoCylindricalFactory()).new ForwardTransform().transform(ellipsoid, params, count, coords, codes, constants);
  }

  static Horizon getDefaultHorizons()
  {
    return (new PseudoCylindricalFactory()).new DefaultHorizons();
  }

  static ProjectionParamsSource getProjector()
  {
    return (new PseudoCylindricalFactory()).new Projector();
  }

  class ForwardTransform
    implements CoordinateTransform
  {
    ForwardTransform()
    {
    }

    public int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] constants)
    {
      boolean debug = PeObject.debug;
      double[] rootArgs = new double[1];
      double radius = ellipsoid[0];
      double centralMeridian = params[2];
      double yScale;
      double xScale;
      // constants holds {yScale, xScale} as Projector.computeParams stores them.
      if (constants != null)
      {
        yScale = constants[0];
        xScale = constants[1];
        if (debug)
        {
          yScale = radius * 1.4142135623730951D;
          xScale = radius * 1.4142135623730951D / 1.5707963267948966D;
        }
      }
      else
      {
        // Example for R = 1: yScale = √2 ≈ 1.41421 and xScale = √2/(π/2) ≈ 0.90032.
        yScale = radius * 1.4142135623730951D;
        xScale = radius * 1.4142135623730951D / 1.5707963267948966D;
      }
      int converted = 0;
      for (int j = 0; j < count; j++)
      {
        int offset = j * 2;
        double lat = coords[(offset + 1)];
        double lon = PeMath.delta(coords[(offset + 0)] - centralMeridian);
        // The root is found for the absolute latitude and the sign is copied back afterwards, so
        // only the half from 0 to π/2 has to be solved.
        rootArgs[0] = (3.141592653589793D * Math.sin(MathUtil.abs(lat)));
        double theta = MathUtil.copySign(PeMath.findRoot(rootArgs, PseudoCylindricalFactory.getAuxiliaryFunction()), lat);
        // Example: lat = 0 gives a target of 0, so θ = 0 and the point maps to (xScale·lon, 0);
        // lat = π/2 gives a target of π, met by θ = π/2, so y = yScale and x = 0.
        double x = xScale * Math.cos(theta) * lon;
        double y = yScale * Math.sin(theta);
        coords[(offset + 0)] = x;
        coords[(offset + 1)] = y;
        converted++;
        if (debug)
          break;
      }
      return converted;
    }
  }

  class InverseTransform
    implements CoordinateTransform
  {
    InverseTransform()
    {
    }

    public int transform(double[] ellipsoid, double[] params, int count, double[] coords, int[] codes, double[] constants)
    {
      boolean debug = PeObject.debug;
      double radius = ellipsoid[0];
      double centralMeridian = params[2];
      double yScale;
      if (constants != null)
      {
        yScale = constants[0];
        if (debug)
          yScale = radius * 1.4142135623730951D;
      }
      else
      {
        yScale = radius * 1.4142135623730951D;
      }
      int converted = 0;
      for (int j = 0; j < count; j++)
      {
        int offset = j * 2;
        double x = coords[(offset + 0)];
        // y/yScale is sin θ; values just past ±1 from rounding are clamped, since asin would
        // otherwise return NaN.
        double ratio = coords[(offset + 1)] / yScale;
        double theta = Math.asin(MathUtil.abs(ratio) <= 1.0D ? ratio : ratio > 0.0D ? 1 : -1);
        double twoTheta = 2.0D * theta;
        // This is the forward equation solved for sin(lat), again clamped before asin.
        double sinLat = (twoTheta + Math.sin(twoTheta)) / 3.141592653589793D;
        double lat = Math.asin(MathUtil.abs(sinLat) <= 1.0D ? sinLat : sinLat > 0.0D ? 1 : -1);
        // (π/2)/yScale equals 1/xScale, so this undoes x = xScale·lon·cos θ; at θ = ±π/2 cos θ is
        // 0 and the longitude is set to 0.
        double lon = MathUtil.isEqual(MathUtil.abs(theta), 1.5707963267948966D) ? 0.0D : 1.5707963267948966D * x / (yScale * Math.cos(theta));
        coords[(offset + 1)] = lat;
        coords[(offset + 0)] = PeMath.delta(lon + centralMeridian);
        converted++;
        if (debug)
          break;
      }
      return converted;
    }
  }

  class Projector
    implements ProjectionParamsSource
  {
    Projector()
    {
    }

    /**
     * Stores the two scale factors so the transforms can skip recomputing them; intValues gives
     * the dimension count 2 and the data count 2.
     */
    public ProjectionParams computeParams(double[] ellipsoid, double[] params)
    {
      ProjectionParams result = new ProjectionParams();
      double radius = ellipsoid[0];
      int dimCount = 2;
      int dataCount = 2;
      result.intValues = new int[dimCount];
      result.doubleValues = new double[dataCount];
      result.intValues[0] = dimCount;
      result.intValues[1] = dataCount;
      double yScale = radius * 1.4142135623730951D;
      double xScale = radius * 1.4142135623730951D / 1.5707963267948966D;
      result.doubleValues[0] = yScale;
      result.doubleValues[1] = xScale;
      return result;
    }
  }

  // f(theta) = 2 * theta + sin(2 * theta) - args[0]
  class AuxiliaryFunction
    implements SeriesEvaluator
  {
    AuxiliaryFunction()
    {
    }

    /**
     * f rises with theta (its derivative 2 + 2·cos 2θ is never negative), so for args[0] between 0
     * and π there is a single root between 0 and π/2.
     */
    public double evaluate(double theta, double[] args)
    {
      return 2.0D * theta + Math.sin(2.0D * theta) - args[0];
    }
  }

  class DefaultHorizons
    implements Horizon
  {
    DefaultHorizons()
    {
    }

    public PeHorizon[] computeHorizons(double first, double second, double third, double fourth, double fifth, double sixth)
      throws PeProjectionException
    {
      return null;
    }

    public PeHorizon[] computeHorizons(double[] ellipsoid, double[] params)
      throws PeProjectionException
    {
      // Only horizons[0] is projected below, using its size as the point count.
      PeHorizon[] horizons = HorizonFactory3.createHorizons(0.25D, 2.0E-013D);
      // Zeroes params[2] in a copy, so the horizon is projected about meridian 0.
      params = params.clone();
      params[2] = 0.0D;
      if (horizons != null)
        PseudoCylindricalFactory.transform(ellipsoid, params, horizons[0].size, horizons[0].coord, null, null);
      return horizons;
    }
  }
}
