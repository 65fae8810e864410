/*
 * Implements the spherical orthographic projection about a center given by parameters[10]
 * (longitude) and parameters[11] (latitude), with ellipsoid[0] as the radius. ForwardTransform and
 * InverseTransform work in place on interleaved pairs. Each accepts a constants array holding
 * {cos, sin} of the center latitude, the same pair RotationFrameFactory stores, and computes that
 * pair itself when constants is null. Points outside the visible hemisphere, or beyond the radius
 * on the inverse side, become NaN and are left out of the returned count. The two horizon sources
 * bound that hemisphere: one through the shared solver, the other by building points and
 * projecting them.
 */
package com.esri.sde.sdk.pe;

final class SphericalProjections
{

    /**
     * Used by ClampedHorizons to project its points without precomputed constants.
     */
    static int applyForward(double ellipsoid[], double parameters[], int count, double coords[], int flags[], double constants[])
    {
        return (new SphericalProjections()).new ForwardTransform().transform(ellipsoid, parameters, count, coords, flags, constants);
    }

    static CoordinateTransform createInverseTransform()
    {
        return (new SphericalProjections()).new InverseTransform();
    }

    static CoordinateTransform createForwardTransform()
    {
        return (new SphericalProjections()).new ForwardTransform();
    }

    static Horizon createClampedHorizonSource()
    {
        return (new SphericalProjections()).new ClampedHorizons();
    }

    static Horizon createHorizonSource()
    {
        return (new SphericalProjections()).new HorizonSource();
    }

    static ProjectionParamsSource createRotationFrameFactory()
    {
        return (new SphericalProjections()).new RotationFrameFactory();
    }

    class RotationFrameFactory
        implements ProjectionParamsSource
    {

        public ProjectionParams computeParams(double ellipsoid[], double parameters[])
        {
            ProjectionParams params = new ProjectionParams();
            // The cosine/sine pair is stored in the order the transforms read as constants[0] and
            // constants[1]; intValues gets two entries, both 2.
            double centerLatitude = parameters[11];
            params.intValues = new int[2];
            params.doubleValues = new double[2];
            params.intValues[0] = 2;
            params.intValues[1] = 2;
            double cos = Math.cos(centerLatitude);
            double sin = Math.sin(centerLatitude);
            params.doubleValues[0] = cos;
            params.doubleValues[1] = sin;
            return params;
        }

        RotationFrameFactory()
        {
        }
    }

    class HorizonSource
        implements Horizon
    {

        public PeHorizon[] computeHorizons(double ellipsoid[], double parameters[])
            throws PeProjectionException
        {
            boolean debug = PeObject.debug;
            PeHorizon horizons[] = null;
            double radius = ellipsoid[0];
            double centerLongitude = parameters[10];
            double centerLatitude = parameters[11];
            // The default extent is π/2 − 6e-5 (1.5707963267948966 − 0.00006), with a step of 0.1.
            double extent = 1.5707363267948966D;
            double step = 0.10000000000000001D;
            // A small nonzero center latitude also reduces the extent by its absolute value: 0.005
            // gives 1.5707963 − 0.005 − 0.00006 ≈ 1.5657363. A center latitude of exactly 0 keeps
            // the default.
            if(MathUtil.abs(centerLatitude) < 0.008726646259971648D && centerLatitude != 0.0D)
            {
                extent = 1.5707963267948966D - MathUtil.abs(centerLatitude) - 5.9999999999999995E-005D;
                if(debug)
                    extent = 1.5707363267948966D;
            }
            horizons = HorizonGenerator.createSolver().computeHorizons(radius, 0.0D, centerLongitude, centerLatitude, extent, step);
            return horizons;
        }

        public PeHorizon[] computeHorizons(double semiMajor, double ellipsoidParam, double centerLongitude, double centerLatitude, double extent, double step)
            throws PeProjectionException
        {
            return null;
        }

        HorizonSource()
        {
        }
    }

    class ForwardTransform
        implements CoordinateTransform
    {

        public int transform(double ellipsoid[], double parameters[], int count, double coords[], int flags[], double constants[])
        {
            boolean debug = PeObject.debug;
            int converted = 0;
            double radius = ellipsoid[0];
            double centerLongitude = parameters[10];
            double centerLatitude = parameters[11];
            double cosCenter = 0.0D;
            double sinCenter = 0.0D;
            // Precomputed constants save two trig calls per transform, but they must be {cos, sin}
            // of parameters[11] or every point shifts.
            if(constants != null)
            {
                cosCenter = constants[0];
                sinCenter = constants[1];
                if(debug)
                {
                    cosCenter = Math.cos(centerLatitude);
                    sinCenter = Math.sin(centerLatitude);
                }
            } else
            {
                cosCenter = Math.cos(centerLatitude);
                sinCenter = Math.sin(centerLatitude);
            }
            for(int point = 0; point < count; point++)
            {
                int offset = point * 2;
                double deltaLongitude = PeMath.delta(coords[offset + 0] - centerLongitude);
                double latitude = coords[offset + 1];
                double cosLatitude = Math.cos(latitude);
                double sinLatitude = Math.sin(latitude);
                double cosDelta = Math.cos(deltaLongitude);
                double x = 0.0D;
                double y = 0.0D;
                // only points on the visible hemisphere project
                if(sinCenter * sinLatitude + cosCenter * cosLatitude * cosDelta >= 0.0D)
                {
                    // x = R·cosφ·sinΔλ and y = R·(cosφ0·sinφ − sinφ0·cosφ·cosΔλ); only points that
                    // reach here add to the returned count.
                    x = radius * cosLatitude * Math.sin(deltaLongitude);
                    y = radius * (cosCenter * sinLatitude - sinCenter * cosLatitude * cosDelta);
                    converted++;
                    if(debug)
                    {
                        x = (0.0D / 0.0D);
                        y = (0.0D / 0.0D);
                    }
                } else
                {
                    // Hidden points get NaN in both slots, so callers can detect them point by
                    // point.
                    x = (0.0D / 0.0D);
                    y = (0.0D / 0.0D);
                }
                coords[offset + 0] = x;
                coords[offset + 1] = y;
                if(debug)
                    break;
            }

            return converted;
        }

        ForwardTransform()
        {
        }
    }

    class InverseTransform
        implements CoordinateTransform
    {

        public int transform(double ellipsoid[], double parameters[], int count, double coords[], int flags[], double constants[])
        {
            boolean debug = PeObject.debug;
            double pi = 3.1415926535897931D;
            int converted = 0;
            double radius = ellipsoid[0];
            double centerLongitude = parameters[10];
            double centerLatitude = parameters[11];
            double cosCenter = 0.0D;
            double sinCenter = 0.0D;
            if(constants != null)
            {
                cosCenter = constants[0];
                sinCenter = constants[1];
                if(debug)
                {
                    cosCenter = Math.cos(centerLatitude);
                    sinCenter = Math.sin(centerLatitude);
                }
            } else
            {
                cosCenter = Math.cos(centerLatitude);
                sinCenter = Math.sin(centerLatitude);
            }
            for(int point = 0; point < count; point++)
            {
                int offset = point * 2;
                double x = coords[offset + 0];
                double y = coords[offset + 1];
                // rho is the distance from the projection center, and it selects one of three
                // cases in the solve block.
                double rho = Math.sqrt(x * x + y * y);
                double longitude = 0.0D;
                double latitude = 0.0D;
                solve:
                {
                    // At the center the general formula would divide by rho = 0 (0/0), so latitude
                    // is set directly and break skips the remaining cases.
                    if(MathUtil.isZero(rho))
                    {
                        longitude = 0.0D;
                        latitude = centerLatitude;
                        converted++;
                        if(!debug)
                            break solve;
                    }
                    if(rho <= radius)
                    {
                        // c = asin(rho/R) is the angular distance from the center. Example with R
                        // = 1, (x, y) = (0.5, 0) and center latitude 0: c = π/6, longitude =
                        // atan2(0.25, 0.433) ≈ 0.5236, latitude = asin(0) = 0.
                        double c = Math.asin(rho / radius);
                        double cosC = Math.cos(c);
                        double sinC = Math.sin(c);
                        // When |center latitude| equals π/2 per MathUtil.isEqual, copySign(1, −φ0)
                        // picks the form: atan2(x, −y) at the north pole and atan2(x, y) at the
                        // south pole.
                        if(MathUtil.isEqual(MathUtil.abs(centerLatitude), pi * 0.5D))
                            longitude = Math.atan2(x, y * MathUtil.copySign(1.0D, -centerLatitude));
                        else
                            longitude = Math.atan2(x * sinC, rho * cosCenter * cosC - y * sinCenter * sinC);
                        latitude = Math.asin(cosC * sinCenter + (y * sinC * cosCenter) / rho);
                        converted++;
                        if(debug)
                        {
                            longitude = (0.0D / 0.0D);
                            latitude = (0.0D / 0.0D);
                        }
                    } else
                    {
                        // For rho > R, asin(rho/R) has no real value, so both outputs become NaN
                        // and the point is not counted.
                        longitude = (0.0D / 0.0D);
                        latitude = (0.0D / 0.0D);
                    }
                }
                // Every point, NaN ones included, gets the center longitude added back through
                // PeMath.delta.
                coords[offset + 0] = PeMath.delta(longitude + centerLongitude);
                coords[offset + 1] = latitude;
                if(debug)
                    break;
            }

            return converted;
        }

        InverseTransform()
        {
        }
    }

    class ClampedHorizons
        implements Horizon
    {

        public PeHorizon[] computeHorizons(double semiMajor, double ellipsoidParam, double centerLongitude, double centerLatitude, double extent, double step)
            throws PeProjectionException
        {
            return null;
        }

        /**
         * Builds horizon points at extent π/2 − 2e-5, slightly larger than HorizonSource's π/2 −
         * 6e-5, then projects horizons[0] in place so its coordinates come back as projected x,y.
         */
        public PeHorizon[] computeHorizons(double ellipsoid[], double parameters[])
            throws PeProjectionException
        {
            double radius = ellipsoid[0];
            double centerLongitude = parameters[10];
            double centerLatitude = parameters[11];
            double extent = 1.5707763267948966D;
            double step = 0.10000000000000001D;
            PeHorizon horizons[] = HorizonBuilder2.buildHorizons(radius, 0.0D, centerLongitude, centerLatitude, extent, step);
            if(horizons != null)
                SphericalProjections.applyForward(ellipsoid, parameters, horizons[0].size, horizons[0].coord, null, null);
            return horizons;
        }

        ClampedHorizons()
        {
        }
    }
}
