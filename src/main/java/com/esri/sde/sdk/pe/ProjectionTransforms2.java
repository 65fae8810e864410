/*
 * Supplies a forward transform (SeriesTransform, lam/phi to x/y), an inverse transform
 * (MuTransform, x/y back to lam/phi), two horizon sources and a builder of precomputed constants.
 * Both transforms first test whether phi_1 equals -phi_2. If it does, they use a cylindrical form:
 * x is k1 times the longitude offset and y is a function of latitude. Otherwise they use a conic
 * form: a cone constant c0 and a polar radius rho taken about an apex at (0, c).
 * CoefficientBuilder packs these constants into a ProjectionParams double array, and the
 * transforms read the same index order back from ioParamsArray. PeObject.debug changes the control
 * flow: spherical cases also run the ellipsoidal code, and each loop stops after one point.
 */
package com.esri.sde.sdk.pe;

final class ProjectionTransforms2
{
    /**
     * The enclosing ProjectionTransforms2 is created only because MuTransform is an inner class;
     * MuTransform declares no fields, so each call yields an independent object.
     */
    static CoordinateTransform createMuTransform()
    {

        return (new ProjectionTransforms2()).new MuTransform();
    }

    /**
     * Inverse transform: it reads projected (x, y) pairs from ioCoordArray, overwrites them in
     * place with (lam, phi) in radians and returns how many points were written; inPartArray is
     * never read.
     */
    class MuTransform implements CoordinateTransform
    {

        /**
         * Constants are copied from ioParamsArray when it is non-null and computed here otherwise,
         * so callers can pass CoefficientBuilder output to avoid recomputing them on every call.
         */
        public int
        transform(
            final double[]      inEllipsoid,
            final double[]      inParams,
            final int           inNumCoords,
            final double[]      ioCoordArray,
            final int[]         inPartArray,
            final double[]      ioParamsArray
            )
        {
            final boolean DEBUG = PeObject.debug;

            //
            // Unpack projection parameters
            //

            final double a      = inEllipsoid   [0];
            final double e      = inEllipsoid   [1];

            // inParams slots used here are 2 for lam_0, 3 for phi_1, 4 for phi_2 and 6 for phi_0.
            final double phi_0  = inParams      [6];
            final double lam_0  = inParams      [2];
            final double phi_1  = inParams      [3];
            final double phi_2  = inParams      [4];

            //
            // Declare and initialize intermediate values.
            // They are taken from ioParamsArray when it is supplied.
            //

            double c0 = 0.0;
            double c1 = 0.0;
            double c  = 0.0;
            double r  = 0.0;

            double k1 = 0.0;
            double mu_0 = 0.0;

            double series_coeffs[] = null;

            // Scratch buffer of 18 terms, the same count CoefficientBuilder stores after its
            // header values; it is used only when the constants are computed locally.
            final double MU_COEFFS[] = new double[18];

            //
            // PRECALCULATION.
            //

            PRECALCULATION: {

            // Equality within MathUtil.isEqual tolerance selects the cylindrical path: phi_1 = 0.5
            // with phi_2 = -0.5 takes it, while phi_1 = 0.5 with phi_2 = 1.0 goes to the conic
            // branch.
            if (MathUtil.isEqual(phi_1, -phi_2)) {

                if (ioParamsArray != null) {

                    // The supplied layout for this path is [0] k1, [1] mu_0, [2] r, [3...] series
                    // terms, matching CoefficientBuilder's equator output. For a sphere only k1 is
                    // read, so series_coeffs stays null and r stays zero, and the spherical
                    // formula below uses neither.
                    k1   = ioParamsArray[0];

                    if (MathUtil.isSpherical(e) == false) {

                        mu_0   = ioParamsArray[1];
                        r      = ioParamsArray[2];

                        // Copies every remaining entry, so the series length follows the supplied
                        // array rather than the 18 entries of MU_COEFFS.
                        series_coeffs = new double[
                            ioParamsArray.length-3];

                        System.arraycopy(
                            ioParamsArray,
                            3,
                            series_coeffs,
                            0,
                            ioParamsArray.length-3);
                    }

                } else {

                    if (MathUtil.isSpherical(e)) {

                        k1 = a*Math.cos(phi_1);

                        if (DEBUG == false) {

                            // For a sphere, k1 = a cos(phi_1) is enough, and leaving the block
                            // skips the series setup. Under DEBUG the ellipsoidal lines run anyway
                            // and replace k1 with the w-divided value.
                            break PRECALCULATION;
                        }
                    }

                    k1   = a*Math.cos(phi_1)/PeMath.w(e,phi_1);
                    r    = PeMath.rect_r(a,e);

                    series_coeffs = MU_COEFFS;

                    SeriesCoefficients.fillConformalSeries(
                        e,
                        series_coeffs,
                        3);

                    // mu_0 is r times the series value at phi_0; the per-point code adds it to y
                    // before dividing by r. It needs series_coeffs filled first.
                    mu_0 = r * SeriesCoefficients.toParametricLatitude(
                        e,
                        phi_0,
                        series_coeffs);
                }

            } else {

                if (ioParamsArray != null) {

                    // The supplied conic layout is [0] c0, [1] c1, [2] c, [3] r, [4...] series
                    // terms.
                    c0   = ioParamsArray[0];
                    c1   = ioParamsArray[1];
                    c    = ioParamsArray[2];

                    if (MathUtil.isSpherical(e) == false) {

                        r    = ioParamsArray[3];

                        series_coeffs = new double[
                            ioParamsArray.length-4];

                        System.arraycopy(
                            ioParamsArray,
                            4,
                            series_coeffs,
                            0,
                            ioParamsArray.length-4);
                    }

                } else {

                    if (MathUtil.isSpherical(e) == true) {

                        // Equal standard latitudes fall back to sin(phi_1), which avoids a zero
                        // divisor. Example: phi_1 = 0.5236 and phi_2 = 1.0472 (30 and 60 degrees)
                        // give (0.8660 - 0.5)/0.5236 ≈ 0.699.
                        c0 = (MathUtil.isEqual(phi_1,phi_2)) ?

                            Math.sin(phi_1) :
                            ((Math.cos(phi_1)-Math.cos(phi_2))/
                            (phi_2-phi_1));

                        c1 = Math.cos(phi_1)/c0 + phi_1;
                        // Continuing the example with a = 1 and phi_0 = 0: c1 = 0.8660/0.699 +
                        // 0.5236 ≈ 1.7625, and c = 1.7625 is the y of the cone apex.
                        c  = a * (c1 - phi_0);

                        if (DEBUG == false) {

                            break PRECALCULATION;
                        }
                    }

                    r  = PeMath.rect_r(a,e);

                    series_coeffs = MU_COEFFS;

                    SeriesCoefficients.fillConformalSeries(
                        e,
                        series_coeffs,
                        3);

                    // m0, m1 and m2 are r-scaled PeMath.phi_to_mu values at the three latitudes,
                    // and M1 and M2 are cos(phi)/w(e, phi). c0 is the M difference scaled by a,
                    // divided by the m difference.
                    final double
                            m0 = r*PeMath.phi_to_mu(e,phi_0),
                            m1 = r*PeMath.phi_to_mu(e,phi_1),
                            m2 = r*PeMath.phi_to_mu(e,phi_2),

                            M1 = Math.cos(phi_1)/
                                    PeMath.w(e,phi_1),
                            M2 = Math.cos(phi_2)/
                                    PeMath.w(e,phi_2);

                    c0 = (MathUtil.isEqual(phi_1,phi_2)) ?

                        Math.sin(phi_1) :
                        ((a * (M1-M2))/(m2-m1));

                    // These are the ellipsoidal counterparts of the sphere's c1 = cos(phi_1)/c0 +
                    // phi_1 and c = a*(c1 - phi_0).
                    c1 = M1/c0 + m1/a;
                    c  = a * c1 - m0;
                }
            }

            } // Label "PRECALCULATION"

            //
            // TRANSFORM OPERATION.
            //

            int out_point_count = 0;

            // Are we projecting about the equator? _______________

            if (MathUtil.isEqual(phi_1, -phi_2)) {

                int i = 0;

                // With DEBUG set, only one point is handled here before
                // falling through to the general case.

                do {

                    // The bounds test comes first, so inNumCoords = 0 returns 0 before any array
                    // access. Without DEBUG this return is the only exit, so the conic loop below
                    // never runs on this path.
                    if (i >= inNumCoords) {

                        return out_point_count;
                    }

                    // Coordinates are interleaved: point i uses index j = 2i for x or lam and j+1
                    // for y or phi.
                    final int j = i << 1;

                    final double x   = ioCoordArray[j  ];
                    final double y   = ioCoordArray[j+1];
                    final double lam = x/k1;

                    double phi;

                    if (MathUtil.isSpherical(e)) {

                        // The sphere inverts the forward y = a*(phi - phi_0); for example, y = 0
                        // returns phi_0 for any a.
                        phi = (y / a) + phi_0;

                        if (DEBUG) {

                            phi = SeriesCoefficients.toRectifyingLatitude(
                                e,
                                (y + mu_0)/r,
                                series_coeffs);
                        }

                    } else {

                        // The ellipsoid shifts y by mu_0, rescales it by r and inverts the series
                        // via toRectifyingLatitude.
                        phi = SeriesCoefficients.toRectifyingLatitude(
                            e,
                            (y + mu_0)/r,
                            series_coeffs);
                    }

                    // Both inputs are already held in locals, so overwriting the two slots in
                    // place loses nothing. lam_0 is added back before PeMath.delta wraps the
                    // longitude.
                    ioCoordArray[j+1] = phi;
                    ioCoordArray[j  ] = PeMath.delta(lam+lam_0);

                    out_point_count++;
                    i++;

                } while (DEBUG == false);
            }

            // We are not along the equator. ______________________

            for (int i=0; i<inNumCoords; i++) {

                final int j = i << 1;

                double rho, theta, phi;

                // Read input data.

                final double x = ioCoordArray[j  ];
                final double y = ioCoordArray[j+1];

                // rho takes the sign of c0, and the c0 < 0 branch below negates both atan2
                // arguments to match. This keeps theta consistent with the forward x = rho sin(c0
                // lam) and y = c - rho cos(c0 lam).
                if (c0 < 0) {

                    rho = - VectorMath.hypot(x,c - y);

                } else {

                    rho = VectorMath.hypot(x,c - y);
                }

                // Convert new (x,y) to angle coordinate.

                if (MathUtil.isEqual(rho,0.0)) {

                    // At the apex, rho is near zero and the angle is undefined; setting it to 0
                    // makes the point return lam_0.
                    theta = 0.0;

                } else {

                    if (c0 < 0) {

                        theta = Math.atan2(-x,-c + y);

                    } else {

                        theta = Math.atan2( x, c - y);
                    }
                }

                // Dividing by c0 undoes the cone's angular scaling; for example, c0 = 0.699 and
                // theta = 0.35 give a longitude offset of about 0.5 radian.
                theta = theta / c0;

                // Invert rho to latitude.

                if (MathUtil.isSpherical(e)) {

                    // The forward sphere uses rho = a*(c1 - phi). In the c1 = 1.7625, a = 1
                    // example, the point (0, 0) has rho = 1.7625 and returns phi = 0.
                    phi = c1 - rho/a;

                    if (DEBUG) {

                        phi = SeriesCoefficients.toRectifyingLatitude(
                            e,
                            (a*c1 - rho)/r,
                            series_coeffs);
                    }

                } else {

                    phi = SeriesCoefficients.toRectifyingLatitude(
                        e,
                        (a*c1 - rho)/r,
                        series_coeffs);
                }

                ioCoordArray[j+1] = phi;
                ioCoordArray[j  ] = PeMath.delta(theta+lam_0);

                out_point_count++;

                // Under DEBUG this loop stops after its first point, so the count is 1 here, or 2
                // when the equator loop also handled a point.
                if (DEBUG) {

                    break;
                }
            }

            return out_point_count;
        }
    }


    /**
     * The enclosing instance exists only because SeriesTransform is an inner class.
     */
    static CoordinateTransform createSeriesTransform()
    {

        return (new ProjectionTransforms2()).new SeriesTransform();
    }

    /**
     * Forward counterpart of MuTransform: it reads (lam, phi) from ioCoordArray, overwrites them
     * with (x, y) and returns the count written. Its precalculation mirrors MuTransform's, except
     * that fillConformalSeries receives 1 instead of 3 and the conic m values come from
     * SeriesCoefficients.toParametricLatitude.
     */
    class SeriesTransform implements CoordinateTransform
    {

        public int
        transform(
            final double[]      inEllipsoid,
            final double[]      inParams,
            final int           inNumCoords,
            final double[]      ioCoordArray,
            final int[]         inPartArray,
            final double[]      ioParamsArray
            )
        {
            final boolean DEBUG = PeObject.debug;

            //
            // Unpack projection parameters
            //

            final double a      = inEllipsoid   [0];
            final double e      = inEllipsoid   [1];

            final double phi_0  = inParams      [6];
            final double lam_0  = inParams      [2];
            final double phi_1  = inParams      [3];
            final double phi_2  = inParams      [4];

            //
            // Declare and initialize intermediate values.
            // They are taken from ioParamsArray when it is supplied.
            //

            double c0 = 0.0;
            double c1 = 0.0;
            double c  = 0.0;
            double r  = 0.0;

            double k1 = 0.0;
            double mu_0 = 0.0;

            double series_coeffs[] = null;

            final double MU_COEFFS[] = new double[18];

            //
            // PRECALCULATION.
            //

            PRECALCULATION: {

            if (MathUtil.isEqual(phi_1, -phi_2)) {

                if (ioParamsArray != null) {

                    // The supplied ioParamsArray uses the same [k1, mu_0, r, series...] layout
                    // that MuTransform reads.
                    k1   = ioParamsArray[0];

                    if (MathUtil.isSpherical(e) == false) {

                        mu_0   = ioParamsArray[1];
                        r      = ioParamsArray[2];

                        series_coeffs = new double[
                            ioParamsArray.length-3];

                        System.arraycopy(
                            ioParamsArray,
                            3,
                            series_coeffs,
                            0,
                            ioParamsArray.length-3);
                    }

                } else {

                    if (MathUtil.isSpherical(e)) {

                        k1 = a*Math.cos(phi_1);

                        if (DEBUG == false) {

                            break PRECALCULATION;
                        }
                    }

                    k1   = a*Math.cos(phi_1)/PeMath.w(e,phi_1);
                    r    = PeMath.rect_r(a,e);

                    series_coeffs = MU_COEFFS;

                    SeriesCoefficients.fillConformalSeries(
                        e,
                        series_coeffs,
                        1);

                    // When computed here, mu_0 is exactly the value the ellipsoid formula below
                    // produces at phi_0, so phi = phi_0 yields y = 0.
                    mu_0 = r * SeriesCoefficients.toParametricLatitude(
                        e,
                        phi_0,
                        series_coeffs);
                }

            } else {

                if (ioParamsArray != null) {

                    // The supplied conic layout is [c0, c1, c, r, series...], the same as in
                    // MuTransform.
                    c0   = ioParamsArray[0];
                    c1   = ioParamsArray[1];
                    c    = ioParamsArray[2];

                    if (MathUtil.isSpherical(e) == false) {

                        r    = ioParamsArray[3];

                        series_coeffs = new double[
                            ioParamsArray.length-4];

                        System.arraycopy(
                            ioParamsArray,
                            4,
                            series_coeffs,
                            0,
                            ioParamsArray.length-4);
                    }

                } else {

                    if (MathUtil.isSpherical(e) == true) {

                        c0 = (MathUtil.isEqual(phi_1,phi_2)) ?

                            Math.sin(phi_1) :
                            ((Math.cos(phi_1)-Math.cos(phi_2))/
                            (phi_2-phi_1));

                        c1 = Math.cos(phi_1)/c0 + phi_1;
                        c  = a * (c1 - phi_0);

                        if (DEBUG == false) {

                            break PRECALCULATION;
                        }
                    }

                    r  = PeMath.rect_r(a,e);

                    series_coeffs = MU_COEFFS;

                    SeriesCoefficients.fillConformalSeries(
                        e,
                        series_coeffs,
                        1);

                    final double
                            m0 = r * SeriesCoefficients.toParametricLatitude(
                                e,
                                phi_0,
                                series_coeffs),

                            m1 = r * SeriesCoefficients.toParametricLatitude(
                                e,
                                phi_1,
                                series_coeffs),

                            m2 = r * SeriesCoefficients.toParametricLatitude(
                                e,
                                phi_2,
                                series_coeffs),

                            M1 = Math.cos(phi_1)/
                                    PeMath.w(e,phi_1),
                            M2 = Math.cos(phi_2)/
                                    PeMath.w(e,phi_2);

                    c0 = (MathUtil.isEqual(phi_1,phi_2)) ?

                        Math.sin(phi_1) :
                        ((a * (M1-M2))/(m2-m1));

                    c1 = M1/c0 + m1/a;
                    // c is the y of the apex about which each point's rho is rotated below.
                    c  = a * c1 - m0;
                }
            }

            } // Label "PRECALCULATION"

            //
            // TRANSFORM OPERATION.
            //

            int out_point_count = 0;

            // Are we projecting about the equator? _______________

            if (MathUtil.isEqual(phi_1, -phi_2)) {

                int i = 0;

                // With DEBUG set, only one point is handled here before
                // falling through to the general case.

                do {

                    // Empty input returns 0 here; without DEBUG this is the loop's only exit.
                    if (i >= inNumCoords) {

                        return out_point_count;
                    }

                    final int j = i << 1;

                    final double phi = ioCoordArray[j+1];

                    double x,y;

                    // The longitude offset is wrapped by PeMath.delta before scaling; for example,
                    // an offset of 0.5 with k1 = 0.9 gives x = 0.45.
                    x = k1 * PeMath.delta(ioCoordArray[j  ]-lam_0);

                    if (MathUtil.isSpherical(e)) {

                        // For a sphere, y grows linearly from phi_0; for example, a = 1, phi = 0.3
                        // and phi_0 = 0.1 give y = 0.2.
                        y = a * (phi-phi_0);

                        if (DEBUG) {

                            y = r
                                    * SeriesCoefficients.toParametricLatitude(
                                e,
                                phi,
                                series_coeffs)
                                    - mu_0;
                        }

                    } else {

                        y = r
                                * SeriesCoefficients.toParametricLatitude(
                            e,
                            phi,
                            series_coeffs)
                                - mu_0;
                    }

                    ioCoordArray[j  ] = x;
                    ioCoordArray[j+1] = y;

                    out_point_count++;
                    i++;

                } while (DEBUG == false);
            }

            // We are not along the equator. ______________________

            for (int i=0; i<inNumCoords; i++) {

                final int j = i << 1;

                final double tmp_phi = ioCoordArray[j+1];
                final double tmp_lam = PeMath.delta(ioCoordArray[j  ]-lam_0);

                double x, y;

                if (MathUtil.isSpherical(e)) {

                    // This first y holds the radius rho = a*(c1 - phi); for example, c1 = 1.7625,
                    // a = 1 and phi = 0 give rho = 1.7625.
                    y = a * (c1 - tmp_phi);

                    if (DEBUG) {

                        y = a * c1 - r
                                * SeriesCoefficients.toParametricLatitude(
                                    e,
                                    tmp_phi,
                                    series_coeffs);
                    }

                } else {

                    y = a * c1 - r
                            * SeriesCoefficients.toParametricLatitude(
                                e,
                                tmp_phi,
                                series_coeffs);
                }

                // x must be computed before y is overwritten, because both lines read rho from y.
                // With a zero longitude offset, x = 0 and y = c - rho, which is 0 at phi = phi_0
                // in the sphere example.
                x = y * Math.sin(c0 * tmp_lam);
                y = c - y * Math.cos(c0 * tmp_lam);

                ioCoordArray[j  ] = x;
                ioCoordArray[j+1] = y;

                out_point_count++;

                // Under DEBUG only the first point is transformed here.
                if (DEBUG) {

                    break;
                }

            }

            return out_point_count;
        }
    }


    static Horizon createDelegatingHorizonSource()
    {

        return (new ProjectionTransforms2()).new DelegatingHorizonSource();
    }

    /**
     * The ellipsoid-and-params overload forwards to ProjectionFactory3.getFullCircleHorizons(),
     * while the bounds overload returns null.
     */
    class DelegatingHorizonSource implements Horizon
    {
        public PeHorizon[]
        computeHorizons(
            final double min_lam,
            final double min_phi,
            final double max_lam,
            final double max_phi,
            final double lam_0,
            final double phi_0)
        throws PeProjectionException
        {
            return null;
        }

        public PeHorizon[]
        computeHorizons(
            final double[]  inEllipsoid,
            final double[]  inParams
            ) throws PeProjectionException
        {

            PeHorizon horizons[] = null;

            //
            // PERFORM THE HORIZON OPERATION.
            //

            horizons = ProjectionFactory3.getFullCircleHorizons()

                .computeHorizons(inEllipsoid,inParams);

            return horizons;
        }
    }


    static Horizon createSphereHorizonSource()
    {

        return (new ProjectionTransforms2()).new SphereHorizonSource();
    }

    /**
     * Builds one horizon with HorizonBuilder2 from a clamped angular extent, then rewrites its
     * points with HorizonAdjuster.
     */
    class SphereHorizonSource implements Horizon
    {
        public PeHorizon[]
        computeHorizons(
            final double min_lam,
            final double min_phi,
            final double max_lam,
            final double max_phi,
            final double lam_0,
            final double phi_0)
         throws PeProjectionException
        {
            return null;
        }

        public PeHorizon[]
        computeHorizons(
                final double[]  inEllipsoid,
                final double[]  inParams
                ) throws PeProjectionException
        {

            PeHorizon horizons[] = null;
            PeHorizon horizon    = null;

            //
            // PERFORM THE HORIZON OPERATION.
            //

            final double a        = inEllipsoid[0];
            // This phi_1 comes from inParams[5], not slot 3 as in the transforms.
            final double phi_1    = inParams[5];
            final double lam_0    = inParams[2];
            final double phi_0    = inParams[6];
            final double z_offset = +0.25;
            final double epsilon  = Math.PI/180.0;
            double min_phi;

            // The extent shrinks linearly with phi_1: phi_1 = 2 gives π - π/2 = π/2, while phi_1 =
            // 0 gives π, which is then clamped.
            min_phi = Math.PI - ((Math.PI/4.0)*phi_1);

            // The two clamps keep min_phi within [1°, 179°] in radians, so the extent never
            // reaches zero or a full π.
            if (min_phi > Math.PI - epsilon) {

                min_phi = Math.PI - epsilon;
            }

            if (min_phi < epsilon) {

                min_phi = epsilon;
            }

            // Alloc array and structure.

            horizons = HorizonBuilder2.buildHorizons(
                a,
                0.0,
                lam_0,
                phi_0,
                min_phi,
                z_offset
            );

            // A null result from HorizonBuilder2 passes straight through; otherwise only
            // horizons[0] is adjusted below.
            if (horizons == null) {

                return horizons;
            }

            // Adjust the horizon coordinates.

            horizon = horizons[0];

            // Rewrites horizon.coord in place for horizon.size points; the argument order matches
            // the transform signature in this file, with null in the last two slots.
            HorizonAdjuster.adjust(
                inEllipsoid,
                inParams,
                horizon.size,
                horizon.coord,
                null,
                null);

            return horizons;
        }
    }


    static ProjectionParamsSource createCoefficientBuilder()
    {

        return (new ProjectionTransforms2()).new CoefficientBuilder();
    }

    /**
     * Computes the constants that the transforms otherwise derive on every call. It returns them
     * with intValues = {2, count} and doubleValues in the layout the transforms' ioParamsArray
     * branches read.
     */
    class CoefficientBuilder implements ProjectionParamsSource
    {
        public ProjectionParams
        computeParams(
            final double[]  inEllipsoid,
            final double[]  inParams
        )
        {
            final boolean DEBUG = PeObject.debug;

            ProjectionParams out_pp = new ProjectionParams();

            final double a      = inEllipsoid[0];
            final double e      = inEllipsoid[1];

            final double phi_0  = inParams[6];
            final double phi_1  = inParams[3];
            final double phi_2  = inParams[4];

            // Sizes: cylindrical sphere 1 (k1) and cylindrical ellipsoid 21 (k1, mu_0, r, 18
            // series terms). Conic sphere is 3 (c0, c1, c) and conic ellipsoid 22 (c0, c1, c, r,
            // 18 series terms). Under DEBUG every case takes the conic ellipsoid size, since the
            // ellipsoidal conic block below also runs for a sphere.
            int num_coeffs;

            // Are we projecting about the equator? _______________

            if (MathUtil.isEqual(phi_1,-phi_2) == true) {

                // Get the size

                num_coeffs = (MathUtil.isSpherical(e)) ? 1 : 21;

                if (DEBUG == true) {

                    num_coeffs = 22;
                }

            } else { // We are not along the equator. ______________

                num_coeffs = (MathUtil.isSpherical(e) && DEBUG == false) ? 3 : 22;
            }

            // Allocate return structs.

            out_pp.intValues       = new int[2];
            out_pp.doubleValues = new double[num_coeffs];

            out_pp.intValues[0]    = 2;
            out_pp.intValues[1]    = num_coeffs;

            // Fill return values.

            if (MathUtil.isEqual(phi_1,-phi_2) == true) {

                double k_1;

                // The sphere leaves after computing k_1, so doubleValues stays length 1. Otherwise
                // k_1 is recomputed with w, and mu_0, r and the series fill indices 1, 2 and 3
                // onward.
                MU_PARAMS: {
                    if (MathUtil.isSpherical(e)) {

                        k_1 = a * Math.cos(phi_1);

                        if (DEBUG == false) {

                            break MU_PARAMS;
                        }
                    }

                    k_1 = a * Math.cos(phi_1) / PeMath.w(e,phi_1);
                    final double r   = PeMath.rect_r(a,e);

                    // The buffer is the array length minus three header slots: 18 normally, or 19
                    // under DEBUG when the array has 22 entries.
                    final double CONFORMAL_COEFFS[] = new double[out_pp.doubleValues.length-3];

                    SeriesCoefficients.fillConformalSeries(
                            e,
                            CONFORMAL_COEFFS,
                            0);

                    System.arraycopy(
                            CONFORMAL_COEFFS,
                            0,
                            out_pp.doubleValues,
                            3,
                            CONFORMAL_COEFFS.length);

                    // mu_0 depends on the freshly filled series, so it must follow
                    // fillConformalSeries.
                    final double mu_0 = r * SeriesCoefficients.toParametricLatitude(
                            e,
                            phi_0,
                            CONFORMAL_COEFFS);

                    out_pp.doubleValues[1] = mu_0;
                    out_pp.doubleValues[2] = r;
                }

                // Writing k_1 after the labelled block stores it at index 0 for both the sphere
                // exit and the ellipsoid path.
                out_pp.doubleValues[0] = k_1;

                // Under DEBUG the equator case falls through to the conic code below, which writes
                // index 0 through the end of the array again.
                if (DEBUG == false) {

                    return out_pp;
                }
            }

            if (MathUtil.isSpherical(e)) {

                // Uses the same spherical formulas as the transforms; for example, 30 and 60
                // degrees give c_0 ≈ 0.699 and c_1 ≈ 1.7625.
                double c_0 = (MathUtil.isEqual(phi_1,phi_2)) ?

                    Math.sin(phi_1) :
                    ((Math.cos(phi_1) - Math.cos(phi_2))/(phi_2 - phi_1));

                final double c_1 = Math.cos(phi_1)/c_0 + phi_1;

                final double c =  a * (c_1 - phi_0);

                if (DEBUG == false) {

                    out_pp.doubleValues[0] = c_0;
                    out_pp.doubleValues[1] = c_1;
                    out_pp.doubleValues[2] = c;

                    return out_pp;
                }
            }

            final double r   = PeMath.rect_r(a,e);

            final double CONFORMAL_COEFFS[] = new double[out_pp.doubleValues.length-4];

            // Copies doubleValues from index 4 into the buffer; after filling, the buffer is
            // copied back to index 4, giving the [c_0, c_1, c, r, series...] layout.
            System.arraycopy(
                    out_pp.doubleValues,
                    4,
                    CONFORMAL_COEFFS,
                    0,
                    out_pp.doubleValues.length-4);

            SeriesCoefficients.fillConformalSeries(
                    e,
                    CONFORMAL_COEFFS,
                    0);

            System.arraycopy(
                    CONFORMAL_COEFFS,
                    0,
                    out_pp.doubleValues,
                    4,
                    CONFORMAL_COEFFS.length);

            final double
                    m0 = r * SeriesCoefficients.toParametricLatitude(
                            e,
                            phi_0,
                            CONFORMAL_COEFFS),

                    m1 = r * SeriesCoefficients.toParametricLatitude(
                            e,
                            phi_1,
                            CONFORMAL_COEFFS),

                    m2 = r * SeriesCoefficients.toParametricLatitude(
                            e,
                            phi_2,
                            CONFORMAL_COEFFS),

                    M1 = Math.cos(phi_1) / PeMath.w(e,phi_1),
                    M2 = Math.cos(phi_2) / PeMath.w(e,phi_2);

            // Equal m1 and m2 fall back to sin(phi_1), which keeps (m2 - m1) out of the divisor.
            double c_0 = (MathUtil.isEqual(m1,m2)) ?

                    Math.sin(phi_1) :
                    ((a * (M1-M2))/(m2-m1));

            final double c_1 = M1/c_0 + m1/a;

            final double c = a * c_1 - m0;

            // These offsets are exactly the ones MuTransform and SeriesTransform read from a
            // supplied ioParamsArray.
            out_pp.doubleValues[3] = r;
            out_pp.doubleValues[0] = c_0;
            out_pp.doubleValues[1] = c_1;
            out_pp.doubleValues[2] = c;

            return out_pp;
        }
    }
}
