/*
 * Transforms points between geographic and projected form using a complex power series, and
 * supplies two horizon sources for that projection. The forward side scales the latitude offset
 * from parameters[6] and runs it through a real series. It pairs the result with the longitude
 * offset from parameters[2] as a complex z and sums a_n·z^(n+1) over six complex coefficients. The
 * inverse side takes a first guess from a second series, then applies Newton steps on those same
 * six coefficients. Points are interleaved pairs transformed in place, and each factory creates a
 * throwaway ProjectionSeries because the transforms are inner classes.
 */
package com.esri.sde.sdk.pe;

final class ProjectionSeries
{

    /**
     * Runs a fresh forward transform directly; ClippedHorizons calls it to project horizon points.
     */
    static int applyForward(double ellipsoid[], double parameters[], int count, double coords[], int flags[], double constants[])
    {
        return (new ProjectionSeries()).new SeriesForward().transform(ellipsoid, parameters, count, coords, flags, constants);
    }

    static CoordinateTransform createInverseSeries()
    {
        return (new ProjectionSeries()).new SeriesInverse();
    }

    static CoordinateTransform createForwardSeries()
    {
        return (new ProjectionSeries()).new SeriesForward();
    }

    static Horizon createHorizonSource()
    {
        return (new ProjectionSeries()).new HorizonSource();
    }

    static Horizon createClippedHorizonSource()
    {
        return (new ProjectionSeries()).new ClippedHorizons();
    }

    class HorizonSource
        implements Horizon
    {

        public PeHorizon[] computeHorizons(double semiMajor, double ellipsoidParam, double centerLongitude, double centerLatitude, double extent, double step)
            throws PeProjectionException
        {
            return null;
        }

        /**
         * Hands the radius, the second ellipsoid value, the central meridian and the origin
         * latitude to the shared solver. The extent is 20 degrees converted to radians (20 × π/180
         * ≈ 0.3491) and the step is 0.25.
         */
        public PeHorizon[] computeHorizons(double ellipsoid[], double parameters[])
            throws PeProjectionException
        {
            double semiMajor = ellipsoid[0];
            double ellipsoidParam = ellipsoid[1];
            double centralMeridian = parameters[2];
            double originLatitude = parameters[6];
            double extent = 20.0D * 0.017453292519943295D;
            double step = 0.25D;
            return HorizonGenerator.createSolver().computeHorizons(semiMajor, ellipsoidParam, centralMeridian, originLatitude, extent, step);
        }

        HorizonSource()
        {
        }
    }

    class ClippedHorizons
        implements Horizon
    {

        public PeHorizon[] computeHorizons(double semiMajor, double ellipsoidParam, double centerLongitude, double centerLatitude, double extent, double step)
            throws PeProjectionException
        {
            return null;
        }

        public PeHorizon[] computeHorizons(double ellipsoid[], double parameters[])
            throws PeProjectionException
        {
            double semiMajor = ellipsoid[0];
            double ellipsoidParam = ellipsoid[1];
            double centralMeridian = parameters[2];
            double originLatitude = parameters[6];
            double extent = 20.0D * 0.017453292519943295D;
            double step = 0.25D;
            // Builds the horizon in geographic terms, then projects only horizons[0] in place with
            // null flags and constants. A non-null result must therefore hold at least one
            // horizon, and any further horizons are left unprojected.
            PeHorizon horizons[] = HorizonBuilder2.buildHorizons(semiMajor, ellipsoidParam, centralMeridian, originLatitude, extent, step);
            if(horizons != null)
                ProjectionSeries.applyForward(ellipsoid, parameters, horizons[0].size, horizons[0].coord, null, null);
            return horizons;
        }

        ClippedHorizons()
        {
        }
    }

    class SeriesInverse
        implements CoordinateTransform
    {

        /**
         * For each point, z takes northing/R as its real part and easting/R as its imaginary part,
         * and an inverse series gives a first guess w. Two Newton steps then refine w so that Σ
         * a_n·w^(n+1) ≈ z. Finally the real part of w goes through the latitude series and the
         * imaginary part becomes the longitude offset. The return value is the number of points
         * written.
         */
        public int transform(double ellipsoid[], double parameters[], int count, double coords[], int flags[], double constants[])
        {
            boolean debug = PeObject.debug;
            Coordinate2D z = new Coordinate2D();
            Coordinate2D term = new Coordinate2D();
            Coordinate2D w = new Coordinate2D();
            Coordinate2D numerator = new Coordinate2D();
            Coordinate2D derivative = new Coordinate2D();
            // These are the same six coefficients as SeriesForward.complexCoefficients, written to
            // ten digits; the Newton steps invert exactly this polynomial.
            Coordinate2D forwardCoefficients[] = {
                new Coordinate2D(0.7557853228D, 0.0D), new Coordinate2D(0.249204646D, 0.003371507D), new Coordinate2D(-0.001541739D, 0.04105856D), new Coordinate2D(-0.10162907D, 0.01727609D), new Coordinate2D(-0.26623489D, -0.36249218D), new Coordinate2D(-0.6870983D, -1.1651967D)
            };
            Coordinate2D inverseCoefficients[] = {
                new Coordinate2D(1.3231270439D, 0.0D), new Coordinate2D(-0.577245789D, -0.007809598D), new Coordinate2D(0.508307513D, -0.112208952D), new Coordinate2D(-0.15094762D, 0.18200602D), new Coordinate2D(1.01418179D, 1.64497696D), 
                new Coordinate2D(1.9660549D, 2.5127645D)
            };
            double latitudeCoefficients[] = {
                1.5627014243D, 0.51854063980000001D, -0.033330980000000003D, -0.1052906D, -0.036859399999999999D, 0.0073169999999999999D, 0.0122D, 0.00394D, -0.0013D
            };
            double radius = ellipsoid[0];
            double originLatitude = parameters[6];
            double centralMeridian = parameters[2];
            // Nearly the reciprocal of SeriesForward's 2.0626480624709638 (their product ≈
            // 1.0000), so the latitude offset scaled up on the way out is scaled back down here.
            double scale = 0.48481368110953593D;
            int converted = 0;
            for(int point = 0; point < count; point++)
            {
                int offset = point * 2;
                double x = coords[offset + 0];
                // The real part comes from y and the imaginary part from x, mirroring
                // SeriesForward, which writes the real part of its sum to y.
                z.x = coords[offset + 1] / radius;
                z.y = x / radius;
                w.x = 0.0D;
                w.y = 0.0D;
                // initial guess from the inverse series
                for(int n = 0; n < 6; n++)
                {
                    // term restarts at 1 and is multiplied n+1 times, giving z^(n+1), so w = Σ
                    // b_n·z^(n+1).
                    term.x = 1.0D;
                    term.y = 0.0D;
                    for(int m = 0; m <= n; m++)
                    {
                        term = VectorMath.multiply(term, z);
                        if(debug)
                            break;
                    }

                    term = VectorMath.multiply(inverseCoefficients[n], term);
                    w = VectorMath.add(w, term);
                    if(debug)
                        break;
                }

                // two Newton refinement steps on the forward series
                for(int iteration = 0; iteration < 2; iteration++)
                {
                    numerator.x = 0.0D;
                    numerator.y = 0.0D;
                    // The Newton step w − (f(w) − z)/f'(w) is rewritten as (z + w·f'(w) −
                    // f(w))/f'(w). Since w·f'(w) − f(w) = Σ n·a_n·w^(n+1), the n = 0 term is zero
                    // and this loop starts at 1.
                    for(int n = 1; n < 6; n++)
                    {
                        // Seeding term with w and multiplying by w n more times gives w^(n+1).
                        term.x = w.x;
                        term.y = w.y;
                        for(int m = 1; m <= n; m++)
                        {
                            term = VectorMath.multiply(term, w);
                            if(debug)
                                break;
                        }

                        term = VectorMath.multiply(forwardCoefficients[n], term);
                        term.x *= n;
                        term.y *= n;
                        numerator = VectorMath.add(numerator, term);
                        if(debug)
                            break;
                    }

                    numerator = VectorMath.add(z, numerator);
                    derivative.x = 0.0D;
                    derivative.y = 0.0D;
                    // f'(w) = Σ (n+1)·a_n·w^n; term starts at 1 and receives n factors of w.
                    for(int n = 0; n < 6; n++)
                    {
                        term.x = 1.0D;
                        term.y = 0.0D;
                        for(int m = 1; m <= n; m++)
                        {
                            term = VectorMath.multiply(term, w);
                            if(debug)
                                break;
                        }

                        term = VectorMath.multiply(forwardCoefficients[n], term);
                        double factor = n + 1;
                        term.x *= factor;
                        term.y *= factor;
                        derivative = VectorMath.add(derivative, term);
                        if(debug)
                            break;
                    }

                    // Example: z = 0 gives a first guess of 0, numerator 0 and derivative a_0 =
                    // (0.7557853228, 0), so w stays 0 and the point maps to originLatitude.
                    w = VectorMath.divide(numerator, derivative);
                    if(debug)
                        break;
                }

                // Latitude depends only on the real part of w, through a nine-term series Σ
                // c_n·x^(n+1); the scale and origin latitude are applied afterwards.
                double sum = 0.0D;
                for(int n = 0; n < 9; n++)
                {
                    sum += latitudeCoefficients[n] * Math.pow(w.x, n + 1);
                    if(debug)
                        break;
                }

                double latitude = sum * scale + originLatitude;
                double longitude = w.y;
                coords[offset + 1] = latitude;
                // The x slot receives the longitude and the y slot the latitude, overwriting the
                // projected pair in place.
                coords[offset + 0] = PeMath.delta(longitude + centralMeridian);
                converted++;
                if(debug)
                    return converted;
            }

            return converted;
        }

        SeriesInverse()
        {
        }
    }

    class SeriesForward
        implements CoordinateTransform
    {

        /**
         * For each point, the latitude offset is scaled and passed through a ten-term real series.
         * That result is paired with the longitude offset as z, and a_n·z^(n+1) is summed over six
         * complex coefficients. Returns the number of points written.
         */
        public int transform(double ellipsoid[], double parameters[], int count, double coords[], int flags[], double constants[])
        {
            boolean debug = PeObject.debug;
            Coordinate2D term = new Coordinate2D();
            Coordinate2D z = new Coordinate2D();
            Coordinate2D sum = new Coordinate2D();
            double seriesCoefficients[] = {
                0.63991750729999995D, -0.13587976130000001D, 0.063294409D, -0.025268530000000001D, 0.011787900000000001D, -0.0055160999999999997D, 0.0026906000000000002D, -0.001333D, 0.00067000000000000002D, -0.00034000000000000002D
            };
            Coordinate2D complexCoefficients[] = {
                new Coordinate2D(0.75578532279999996D, 0.0D), new Coordinate2D(0.24920464599999999D, 0.0033715070000000002D), new Coordinate2D(-0.001541739D, 0.041058560000000003D), new Coordinate2D(-0.10162907D, 0.017276089999999999D), new Coordinate2D(-0.26623489D, -0.36249217999999999D), new Coordinate2D(-0.68709830000000004D, -1.1651967D)
            };
            double radius = ellipsoid[0];
            double centralMeridian = parameters[2];
            double originLatitude = parameters[6];
            double scale = 2.0626480624709638D;
            int converted = 0;
            for(int point = 0; point < count; point++)
            {
                int offset = point * 2;
                double latitude = coords[offset + 1];
                double longitude = PeMath.delta(coords[offset + 0] - centralMeridian);
                latitude = (latitude - originLatitude) * scale;
                double series = 0.0D;
                for(int n = 0; n < 10; n++)
                {
                    series += seriesCoefficients[n] * Math.pow(latitude, n + 1);
                    if(debug)
                        break;
                }

                // Example: for z = (0.1, 0) the n = 0 term alone adds 0.7557853228 × 0.1 ≈ 0.07558
                // to the real part, so y ≈ 0.07558·R before the higher terms.
                z.x = series;
                z.y = longitude;
                sum.x = 0.0D;
                sum.y = 0.0D;
                for(int n = 0; n < 6; n++)
                {
                    term.x = 1.0D;
                    term.y = 0.0D;
                    for(int m = 0; m <= n; m++)
                    {
                        term = VectorMath.multiply(term, z);
                        if(debug)
                            break;
                    }

                    term = VectorMath.multiply(complexCoefficients[n], term);
                    sum = VectorMath.add(sum, term);
                    if(debug)
                        break;
                }

                // The real axis becomes northing and the imaginary axis easting, the same pairing
                // SeriesInverse uses when it reads them back.
                double x = sum.y * radius;
                double y = sum.x * radius;
                coords[offset + 0] = x;
                coords[offset + 1] = y;
                converted++;
                if(debug)
                    return converted;
            }

            return converted;
        }

        SeriesForward()
        {
        }
    }
}
