package com.esri.sde.sdk.pe;

//
//      ProjectionTransforms
//
/**
 *  Equal-area cylindrical projection with its standard parallel at 30 degrees:
 *  constant setup, forward and inverse transforms.
 */
final
class ProjectionTransforms
{
    /**
     * Each factory creates a fresh outer instance. The inner objects carry no state of their own.
     */
    static
    CoordinateTransform newInverseTransform()
    {
        ProjectionTransforms pt = new ProjectionTransforms();
        return ( pt.new InverseTransform() );
    }

    static
    CoordinateTransform newForwardTransform()
    {
        ProjectionTransforms pt = new ProjectionTransforms();
        return ( pt.new ForwardTransform() );
    }

    static
    ProjectionParamsSource newSetup()
    {
        ProjectionTransforms pt = new ProjectionTransforms();
        return ( pt.new ProjectionSetup() );
    }

    //
    //          class ProjectionSetup
    //
    class ProjectionSetup implements ProjectionParamsSource
    {
    /**
     * Values layout, shared with the transforms through pn. A sphere gives [xFactor, yFactor]. An
     * ellipsoid gives [e, 2e, xScale, yScale, 1-e², 2k0, qPole, a·qPole]. sizes[0] counts sizes
     * entries and sizes[1] counts values.
     */
    public
    ProjectionParams setup(double spheroid[], double paramArray[])
    {
        ProjectionParams pp = new ProjectionParams();
        double semiMajorAxis        =    spheroid[0];
        double eccentricitySquared  =    spheroid[1];
        int sizeCount = 2;
        int numParams = MathUtil.isZero(eccentricitySquared) ? 2 : 8;
        pp.sizes = new int[sizeCount];
        pp.values = new double[numParams];
        pp.sizes[0] = sizeCount;
        pp.sizes[1] = numParams;

        double cosStdParallel = 0.8660254037844386; // cos(30 degrees)
        if (MathUtil.isZero(eccentricitySquared))
        {
            // Example: a = 6371000 gives xFactor ≈ 5517448 and yFactor ≈ 7356597.
            double xFactor = semiMajorAxis * cosStdParallel;
            double yFactor = semiMajorAxis / cosStdParallel;
            pp.values[0] = xFactor;
            pp.values[1] = yFactor;
            if ( !PeObject.debug )
            {
                return (pp);
            }
        }

        double e = Math.sqrt(eccentricitySquared);
        double twoE = 2.0 * e;
        // 0.5235987755982988 is π/6, the same 30 degrees in radians.
        double k0 = cosStdParallel / PeMath.eccentricitySqrt(eccentricitySquared, 0.5235987755982988);
        double xScale = semiMajorAxis * k0;
        double twoK0 = 2.0 * k0;
        double yScale = semiMajorAxis / twoK0;
        double oneMinusEs = 1.0 - eccentricitySquared;
        // qPole is q at the pole, slightly under 2 (≈1.99556 for e ≈ 0.0818). It divides by 2e, so
        // a sphere must take the branch above.
        double qPole = 1.0 - oneMinusEs / twoE * Math.log( (1.0 - e) / (1.0 + e) );
        double scaledQPole = semiMajorAxis * qPole;
        pp.values[0] = e;
        pp.values[1] = twoE;
        pp.values[2] = xScale;
        pp.values[3] = yScale;
        pp.values[4] = oneMinusEs;
        pp.values[5] = twoK0;
        pp.values[6] = qPole;
        pp.values[7] = scaledQPole;

        return (pp);
    }
    }

    //
    //          class ForwardTransform
    //
    class ForwardTransform implements CoordinateTransform
    {
    /**
     * Longitude/latitude pairs, read as radians, are replaced in place by x/y. paramArray[2] is
     * the central meridian. A null pn makes the constants be recomputed on every call.
     */
    public
    int transform(double [] spheroid, double []paramArray,
                  int count, double [] dataArray,
                           int []commandArray,
                           double []pn )
    {
        boolean debug = PeObject.debug;
        double xFactor = 0.0, yFactor = 0.0;
        double e = 0.0, twoE = 0.0;
        double xScale = 0.0, yScale = 0.0, oneMinusEs = 0.0;
        double semiMajorAxis = spheroid[0];
        double eccentricitySquared = spheroid[1];
        double centralMeridian = paramArray[2];
        setup:
        {
            if ( pn != null )
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    xFactor = pn[0];
                    yFactor = pn[1];
                    if ( !debug ) break setup;
                }
                // Indices must match the ellipsoid layout written by ProjectionSetup.setup.
                e = pn[0];
                twoE = pn[1];
                xScale = pn[2];
                yScale = pn[3];
                oneMinusEs = pn[4];
                if ( !debug ) break setup;
            }
            if (MathUtil.isZero(eccentricitySquared))
            {
                xFactor = semiMajorAxis * 0.8660254037844386;
                yFactor = semiMajorAxis / 0.8660254037844386;
                if ( !debug ) break setup;
            }
            e = Math.sqrt(eccentricitySquared);
            twoE = 2.0 * e;
            double k0 = 0.8660254037844386 / PeMath.eccentricitySqrt(eccentricitySquared, 0.5235987755982988);
            xScale = semiMajorAxis * k0;
            yScale = semiMajorAxis / (2.0 * k0);
            oneMinusEs = 1.0 - eccentricitySquared;
        }

        int k = 0;
        int i = 0;
        while ( i < count )
        {
            int x = i * 2;
            double deltaLon = PeMath.delta(dataArray[x + 0] - centralMeridian);
            double lat = dataArray[x + 1];
            double projX;
            double projY;
            project:
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    projX = xFactor * deltaLon;
                    projY = yFactor * Math.sin(lat);
                    if ( !debug ) break project;
                }
                double sinLat = Math.sin(lat);
                double eSinLat = e * sinLat;
                // authalic q scaled by (1 - e^2)
                double q = oneMinusEs * (sinLat / (1.0 - eccentricitySquared * sinLat * sinLat)
                        - Math.log((1.0 - eSinLat) / (1.0 + eSinLat)) / twoE);
                projX = xScale * deltaLon;
                projY = yScale * q;
            }
            dataArray[x + 0] = projX;
            dataArray[x + 1] = projY;
            k++;
            i++;
            // Outside debug, every pair is converted and the return equals count.
            if ( debug ) break;
        }
        return (k);
    }
    }

    //
    //          class InverseTransform
    //
    class InverseTransform implements CoordinateTransform
    {
    public
    int transform(double [] spheroid, double []paramArray,
                  int count, double [] dataArray,
                           int []commandArray,
                           double []pn )
    {
        boolean debug = PeObject.debug;
        double xFactor = 0.0, yFactor = 0.0;
        double e = 0.0, twoE = 0.0;
        double xScale = 0.0, oneMinusEs = 0.0, twoK0 = 0.0;
        double qPole = 0.0, scaledQPole = 0.0;
        double semiMajorAxis = spheroid[0];
        double eccentricitySquared = spheroid[1];
        double centralMeridian = paramArray[2];
        setup:
        {
            // The indices read from pn must match ProjectionSetup.setup. A sphere uses only pn[0]
            // and pn[1].
            if ( pn != null )
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    xFactor = pn[0];
                    yFactor = pn[1];
                    if ( !debug ) break setup;
                }
                e = pn[0];
                twoE = pn[1];
                xScale = pn[2];
                oneMinusEs = pn[4];
                twoK0 = pn[5];
                qPole = pn[6];
                scaledQPole = pn[7];
                if ( !debug ) break setup;
            }
            if (MathUtil.isZero(eccentricitySquared))
            {
                xFactor = semiMajorAxis * 0.8660254037844386;
                yFactor = semiMajorAxis / 0.8660254037844386;
                if ( !debug ) break setup;
            }
            e = Math.sqrt(eccentricitySquared);
            twoE = 2.0 * e;
            double k0 = 0.8660254037844386 / PeMath.eccentricitySqrt(eccentricitySquared, 0.5235987755982988);
            xScale = semiMajorAxis * k0;
            twoK0 = 2.0 * k0;
            oneMinusEs = 1.0 - eccentricitySquared;
            qPole = 1.0 - oneMinusEs / twoE * Math.log((1.0 - e) / (1.0 + e));
            scaledQPole = semiMajorAxis * qPole;
        }

        int k = 0;
        int i = 0;
        while ( i < count )
        {
            int _x = i * 2;
            double x = dataArray[_x + 0];
            double y = dataArray[_x + 1];
            double deltaLon;
            double lat;
            unproject:
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    double sinLat = y / yFactor;
                    // Rounding can push |y / yFactor| past 1. Clamping to ±1 keeps asin from
                    // returning NaN and maps such points to the poles.
                    double clamped = MathUtil.abs(sinLat) <= 1.0 ? sinLat : sinLat > 0.0 ? 1 : -1;
                    deltaLon = x / xFactor;
                    lat = Math.asin(clamped);
                    if ( !debug ) break unproject;
                }
                deltaLon = x / xScale;
                // Ratio of q to qPole; points on the map give values in [-1, 1].
                double qRatio = y * twoK0 / scaledQPole;
                if (MathUtil.isNearZero(qRatio))
                {
                    lat = 0.0;
                    if ( !debug ) break unproject;
                }
                // The pole is handled here because the Newton step divides by cos(phi), which is
                // zero at ±90°.
                if (MathUtil.isEqual(1.0, MathUtil.abs(qRatio)))
                {
                    lat = MathUtil.copySign(1.5707963267948966, qRatio);
                    if ( !debug ) break unproject;
                }
                double q = qPole * qRatio;
                double qOverOneMinusEs = q / oneMinusEs;
                // Newton iteration for the latitude from the authalic q
                double phi = Math.asin(q / 2.0);
                double change = 9999.0;
                int h = 0;
                // Stops after a change of 1e-16 or less, or after 10 steps. Reaching the limit is
                // not reported.
                while (change > 1e-16 && h < 10)
                {
                    double prevPhi = phi;
                    double sinPhi = Math.sin(prevPhi);
                    double eSinPhi = e * sinPhi;
                    double oneMinusEsSin2 = 1.0 - eccentricitySquared * sinPhi * sinPhi;
                    phi = prevPhi + oneMinusEsSin2 * oneMinusEsSin2 / (2.0 * Math.cos(prevPhi))
                            * (qOverOneMinusEs - sinPhi / oneMinusEsSin2
                               + Math.log((1.0 - eSinPhi) / (1.0 + eSinPhi)) / twoE);
                    change = MathUtil.abs(prevPhi - phi);
                    h++;
                    if ( debug ) break;
                }
                lat = phi;
            }
            // The central meridian is added back before PeMath.delta is applied.
            dataArray[_x + 0] = PeMath.delta(deltaLon + centralMeridian);
            dataArray[_x + 1] = lat;
            k++;
            i++;
            if ( debug ) break;
        }
        return (k);
    }
    }

}
