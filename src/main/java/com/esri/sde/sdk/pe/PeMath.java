/*
 * Static ellipsoid and plane math: wrapping angles to [-PI, PI], radii of curvature from a
 * semi-major axis a and eccentricity squared es2, and conversions between geodetic latitude and
 * conformal, authalic, rectifying, reduced and geocentric latitudes. It also converts between
 * geodetic and Cartesian coordinates, solves the inverse and direct geodesic problems, finds
 * bracketed roots and tests points against triangles. Most latitude conversions use a truncated
 * series in es2 below a fixed es2 bound, and a closed form or iteration above it. sampleGeodesic
 * chains geodesicDistance, which gives the length and start azimuth, with repeated
 * geodesicCoordinate calls. The only shared state read is PeObject.debug, which changes which
 * branches and loop exits run.
 */
package com.esri.sde.sdk.pe;

/**
 * Supplies an assortment of math functions that are used by various internal
 * geometry engine algorithms.
 */
public class PeMath {

    /**
     * Normalizes a longitude difference in radians to the range [-PI, PI].
     */
    public static double delta(double delta)
    {
        // Math.IEEEremainder rounds the quotient by 2*PI to the nearest integer, so the remainder
        // is already centred on zero. The later branches shift it by one full turn only when its
        // magnitude exceeds PI. Example: delta = 7.0 gives 7.0 - 2*PI = 0.717, and delta = 3*PI/2
        // gives -PI/2.
        double result = remainder(delta, 2.0 * Math.PI);
        if (MathUtil.abs(result) <= Math.PI)
            return result;
        if (result < 0.0)
            return result + 2.0 * Math.PI;
        return result - 2.0 * Math.PI;
    }

    /**
     * The % operator truncates the quotient toward zero; this instead rounds it to the nearest
     * integer (ties to even). So remainder(7, 4) is -1 rather than 3, and the result never exceeds
     * |b|/2 in magnitude.
     */
    static double remainder(double a, double b) {
        return Math.IEEEremainder(a, b);
    }

    /**
     * Normalizes lon2 so that it lies within PI of lon1.
     */
    public static double delta_center(double lon2, double lon1)
    {
        // Only the difference lon2 - lon1 is wrapped, and lon1 is added back. The result is lon2
        // moved by whole turns into [lon1 - PI, lon1 + PI], so it may lie outside [-PI, PI].
        // Example: lon1 = 3.0 and lon2 = -3.0 give a difference of -6.0, a remainder of 0.283 and
        // a result of 3.283.
        double result = remainder(lon2 - lon1, 2.0 * Math.PI);
        if (MathUtil.abs(result) <= Math.PI)
            return result + lon1;
        if (result < 0.0)
            return result + 2.0 * Math.PI + lon1;
        return result - 2.0 * Math.PI + lon1;
    }

    /**
     * MathUtil.isEqual decides equality, so its tolerance applies rather than exact ==. The
     * geodesic loops below use the same test to stop.
     */
    public static boolean eq(double a, double b)
    {
        return MathUtil.isEqual(a, b);
    }

    /**
     * Returns the sqrt(1 - es2 * sin2(phi)) where es2 is the eccentricity squared.
     */
    public static double w(double es2, double phi)
    {
        // For 0 <= es2 < 1 the radicand lies between 1 - es2 and 1, so the result is positive and
        // at most 1. es2 = 0 gives exactly 1 at every latitude. m and n both build on this value.
        double dsp = Math.sin(phi);
        return Math.sqrt(1.0 - es2 * dsp * dsp);
    }

    /**
     * Returns the meridian radius of curvature at latitude phi.
     */
    public static double m(double a, double es2, double phi)
    {
        // Computed as a(1 - es2)/w^3, with w from w(). At the equator w = 1, giving a(1 - es2). At
        // a pole w^2 = 1 - es2, giving a/sqrt(1 - es2), the largest value.
        double sqrt_es = w(es2, phi);
        return (a*(1.0-es2)/(sqrt_es*sqrt_es*sqrt_es));
    }

    /**
     * Returns the prime vertical radius of curvature at latitude phi.
     */
    public static double n(double a, double es2, double phi)
    {
        // Equals a at the equator and a/sqrt(1 - es2) at a pole, where it meets the meridian
        // radius m. curv_to_cart scales its Cartesian coordinates by this value.
        return a / w(es2, phi);
    }

    /**
     * Maps geodetic latitude to conformal latitude. A sphere, the equator and the poles return the
     * input unchanged, since the two latitudes coincide there. For small es2 a truncated series in
     * es2 is summed; otherwise the closed form with e = sqrt(es2) is used. chi_to_phi is the
     * inverse and has matching branches.
     */
    public static double phi_to_chi(double es2, double phi_)
    {
        if (MathUtil.isZero(es2) || phi_ == 0.0 || MathUtil.isEqual(MathUtil.abs(phi_), Math.PI / 2.0))
            return phi_;
        // Only use the series expansion when the eccentricity is small
        if (es2 < 0.006884661117170036)
        {
            // Powers of es2 feed c2..c8, the coefficients of sin(2phi)..sin(8phi). The a-values
            // regroup them using sin(4x) = 2 sin(2x)cos(2x), sin(6x) = sin(2x)(4cos^2(2x) - 1) and
            // sin(8x) = sin(2x)(8cos^3(2x) - 4cos(2x)). That is why a2 = c2 - c6 and a4 = 2c4 -
            // 4c8.
            double e4 = es2 * es2;
            double e6 = es2 * e4;
            double e8 = es2 * e6;
            double c2 = -(0.5 * es2 + 0.20833333333333334 * e4 + 0.09375 * e6 + 0.04878472222222222 * e8);
            double c4 = 0.10416666666666667 * e4 + 0.0875 * e6 + 0.06050347222222222 * e8;
            double c6 = -(0.027083333333333334 * e6 + 0.03430059523809524 * e8);
            double c8 = 0.007669890873015873 * e8;

            double a2 = c2 - c6;
            double a4 = 2.0 * c4 - 4.0 * c8;
            double a6 = 4.0 * c6;
            double a8 = 8.0 * c8;

            // The following uses Horner's rule:
            double s2 = Math.sin(2.0 * phi_);
            // After the regrouping only one sine and one cosine are evaluated. The nested products
            // form a cubic in cos(2phi), multiplied by sin(2phi).
            double c2a = Math.cos(2.0 * phi_);
            return phi_ + s2 * (a2 + c2a * (a4 + c2a * (a6 + c2a * a8)));
        }
        else    // Use the closed form
        {
            if (phi_ == 0.0 || MathUtil.isEqual(MathUtil.abs(phi_), Math.PI / 2.0))
            {
                if (!PeObject.debug)
                    return phi_;
            }
            // suphi is e*sin(phi), with e = sqrt(es2). The factor ((1 - e sin phi)/(1 + e sin
            // phi))^(e/2) scales tan(PI/4 + phi/2), and mapping back with 2*atan(...) - PI/2
            // yields the conformal latitude.
            double ssp = Math.sqrt(es2);
            double suphi = ssp * Math.sin(phi_);
            return 2.0 * Math.atan(Math.tan(Math.PI / 4.0 + phi_ / 2.0) * Math.pow((1.0 - suphi) / (1.0 + suphi), ssp / 2.0)) - Math.PI / 2.0;
        }
    }

    /**
     * Inverse of phi_to_chi: conformal latitude to geodetic latitude. Small es2 uses a series with
     * its own coefficients in the same regrouped form. Larger es2 iterates the closed form with
     * the ratio inverted, starting from phi = chi, because phi appears on both sides of that
     * relation.
     */
    public static double chi_to_phi(double es2, double chi_)
    {
        if (MathUtil.isZero(es2) || chi_ == 0.0 || MathUtil.isEqual(MathUtil.abs(chi_), Math.PI / 2.0))
            return chi_;
        // Only use the series expansion when the eccentricity is small
        if (es2 < 0.006884661117170036)
        {
            // Same regrouping as in phi_to_chi: c2..c8 multiply sin(2chi)..sin(8chi), and a2..a8
            // turn the sum into sin(2chi) times a cubic in cos(2chi).
            double e4 = es2 * es2;
            double e6 = es2 * e4;
            double e8 = es2 * e6;
            double c2 = 0.5 * es2 + 0.20833333333333334 * e4 + 0.08333333333333333 * e6 + 0.03611111111111111 * e8;
            double c4 = 0.14583333333333334 * e4 + 0.12083333333333333 * e6 + 0.07039930555555556 * e8;
            double c6 = 0.058333333333333334 * e6 + 0.07232142857142858 * e8;
            double c8 = 0.026531498015873015 * e8;

            double a2 = c2 - c6;
            double a4 = 2.0 * c4 - 4.0 * c8;
            double a6 = 4.0 * c6;
            double a8 = 8.0 * c8;

            // The following uses Horner's rule:
            double s2 = Math.sin(2.0 * chi_);
            double c2a = Math.cos(2.0 * chi_);
            return (chi_ + s2 * (a2 + c2a * (a4 + c2a * (a6 + c2a * a8))));
        }
        else      // Use iterations
        {
            double ssp = Math.sqrt(es2);
            double two_ssp = ssp / 2.0;
            // ch_ph stays fixed across passes; each pass recomputes only the eccentricity factor
            // from the latest phi. At the fixed point, feeding the result to phi_to_chi reproduces
            // chi, because the inverted ratio cancels the factor used there.
            double ch_ph = Math.tan(Math.PI / 4.0 + chi_ / 2.0);
            int niter = 0;
            double phi_ = chi_;
            for (int go = 1; go != 0;)
            {
                double suphi = ssp * Math.sin(phi_);
                double phi0 = 2.0 * Math.atan(ch_ph * Math.pow((1.0 + suphi) / (1.0 - suphi), two_ssp)) - Math.PI / 2.0;
                niter++;
                // Stops when two passes agree under MathUtil.isEqual, or after more than 30000
                // passes. The last value is returned either way.
                if (MathUtil.isEqual(phi0, phi_) || (niter > 30000)) go = 0;

                phi_ = phi0;
                // With PeObject.debug set, the loop stops after its first pass and returns that
                // first iterate.
                if (PeObject.debug) break;
            }
            return phi_;
        }
    }

    /**
     * Maps geodetic latitude to authalic latitude. A sphere, the equator and the poles pass
     * through unchanged. Small es2 sums a seven-term sine series in Horner form. Otherwise the
     * closed form divides the q-expression at phi by its value at the pole and takes the arcsine,
     * so ±PI/2 maps to ±PI/2.
     */
    public static double phi_to_beta(double es2, double phi_)
    {
        if (MathUtil.isZero(es2) || phi_ == 0.0 || MathUtil.isEqual(MathUtil.abs(phi_), Math.PI / 2.0))
            return phi_;
        // Only use the series expansion when the eccentricity is small
        if (es2 < 0.006884661117170036)
        {
            double e4 = es2 * es2;
            double e6 = es2 * e4;
            double e8 = es2 * e6;
            double e10 = es2 * e8;
            double e12 = es2 * e10;
            double e14 = es2 * e12;
            double c2 = -(0.3333333333333333 * es2 + 0.17222222222222222 * e4 + 0.10535714285714286 * e6
                    + 0.0707853835978836 * e8 + 0.05055507121479344 * e10 + 0.03771903131774164 * e12
                    + 0.028103213345957733 * e14);
            double c4 = 0.04722222222222222 * e4 + 0.048412698412698414 * e6 + 0.042421186067019404 * e8
                    + 0.035980005077227296 * e10 + 0.03039299050403961 * e12 + 0.025106317130422894 * e14;
            double c6 = -(0.008443562610229277 * e6 + 0.01291280864197531 * e8 + 0.014628686000213779 * e10
                    + 0.01489322667318148 * e12 + 0.014527660868321003 * e14);
            double c8 = 0.0016553681657848324 * e8 + 0.0033618760354871464 * e10 + 0.004659863128861145 * e12
                    + 0.005820225528806878 * e14;
            double c10 = -(0.0003413182753460531 * e10 + 0.0008638920327908423 * e12 + 0.0015590726488279858 * e14);
            double c12 = 7.268428032179134e-05 * e12 + 0.0002517739959249549 * e14;
            double c14 = -(1.8601548066063426e-05 * e14);

            // Each sin(2k phi), for k = 1..7, is rewritten as sin(2phi) times a Chebyshev
            // polynomial of the second kind in cos(2phi). Each a-value collects the terms of one
            // power of cos(2phi); for example a2 = c2 - c6 + c10 - c14 collects the constant
            // terms.
            double a2 = c2 - c6 + c10 - c14;
            double a4 = 2.0 * c4 - 4.0 * c8 + 6.0 * c12;
            double a6 = 4.0 * c6 - 12.0 * c10 + 24.0 * c14;
            double a8 = 8.0 * c8 - 32.0 * c12;
            double a10 = 16.0 * c10 - 80.0 * c14;
            double a12 = 32.0 * c12;
            double a14 = 64.0 * c14;

            // The following uses Horner's rule:
            double sim2 = Math.sin(2.0 * phi_);
            double cim2 = Math.cos(2.0 * phi_);
            return (phi_ + sim2*
                    (a2+cim2*
                        (a4+cim2*
                            (a6+cim2*
                                (a8+cim2*
                                    (a10+cim2*
                                        (a12+cim2*a14)))))));
        }
        else
        {
            // quphi is sin(phi) and suphi is e*sin(phi). The numerator is the q-expression at phi
            // without its (1 - es2) factor, and the denominator is the same expression at phi =
            // PI/2, where sin is 1. The missing factor cancels in the ratio, which is the sine of
            // the authalic latitude.
            double ssp = Math.sqrt(es2);
            double quphi = Math.sin(phi_);
            double suphi = ssp * quphi;
            double two_ssp = 2.0 * ssp;
            double ratio = (quphi / (1.0 - suphi * suphi) - Math.log((1.0 - suphi) / (1.0 + suphi)) / two_ssp)
                    / (1.0 / (1.0 - es2) - Math.log((1.0 - ssp) / (1.0 + ssp)) / two_ssp);
            // Clamp rounding errors before taking the arcsine
            return Math.asin(MathUtil.abs(ratio) <= 1.0 ? ratio : ratio > 0.0 ? 1.0 : -1.0);
        }
    }

    /**
     * Inverse of phi_to_beta: authalic latitude to geodetic latitude. Small es2 uses the matching
     * series. Larger es2 runs a Newton-style iteration on the q-expression, capped at 500 passes
     * and guarded against two-value oscillation. The result is then folded into [-PI/2, PI/2].
     */
    public static double beta_to_phi(double es2, double beta)
    {
        if (MathUtil.isZero(es2) || beta == 0.0 || MathUtil.isEqual(MathUtil.abs(beta), Math.PI / 2.0))
            return beta;
        // Only use the series expansion when the eccentricity is small
        if (es2 < 0.006884661117170036)
        {
            double e4 = es2 * es2;
            double e6 = es2 * e4;
            double e8 = es2 * e6;
            double e10 = es2 * e8;
            double e12 = es2 * e10;
            double e14 = es2 * e12;
            double c2 = 0.3333333333333333 * es2 + 0.17222222222222222 * e4 + 0.10257936507936508 * e6
                    + 0.06635196208112874 * e8 + 0.04550307973919085 * e10 + 0.032662094794535274 * e12
                    + 0.023353554499824156 * e14;
            double c4 = 0.06388888888888888 * e4 + 0.0664021164021164 * e6 + 0.056375110229276895 * e8
                    + 0.045167849126182456 * e10 + 0.035538758108471236 * e12 + 0.0285767683103097 * e14;
            double c6 = 0.01677689594356261 * e6 + 0.02621307319223986 * e8 + 0.029027109721554166 * e10
                    + 0.028071918829056176 * e12 + 0.025466293397593 * e14;
            double c8 = 0.005009093915343916 * e8 + 0.01044691291219069 * e10 + 0.01428374584765127 * e12
                    + 0.01594339011978452 * e14;
            double c10 = 0.00160390278445834 * e10 + 0.0041840877223648385 * e12 + 0.006955425443924856 * e14;
            double c12 = 0.0005366632882822808 * e12 + 0.001649183676844336 * e14;
            double c14 = 0.0001878436562308182 * e14;

            // Same Chebyshev regrouping as in phi_to_beta, applied to the inverse coefficients
            // c2..c14.
            double a2 = c2 - c6 + c10 - c14;
            double a4 = 2.0 * c4 - 4.0 * c8 + 6.0 * c12;
            double a6 = 4.0 * c6 - 12.0 * c10 + 24.0 * c14;
            double a8 = 8.0 * c8 - 32.0 * c12;
            double a10 = 16.0 * c10 - 80.0 * c14;
            double a12 = 32.0 * c12;
            double a14 = 64.0 * c14;

            // The following uses Horner's rule:
            double sim2 = Math.sin(2.0 * beta);
            double cim2 = Math.cos(2.0 * beta);
            return (beta + sim2*
                    (a2+cim2*
                        (a4+cim2*
                            (a6+cim2*
                                (a8+cim2*
                                    (a10+cim2*
                                        (a12+cim2*a14)))))));
        }
        else      // Use iterations
        {
            int MAXITER = 500;
            int niter = 0;
            int stalls = 0;

            double ssp = Math.sqrt(es2);
            double sb = Math.sin(beta);
            double two_ssp = 2.0 * ssp;
            // rhomqu is the pole value of the q-expression from phi_to_beta, times sin(beta), so
            // it is the target the iteration must reach. The starting value asin(q/2) comes from
            // multiplying it back by (1 - es2) to get q.
            double rhomqu = (1.0 / (1.0 - es2) - Math.log((1.0 - ssp) / (1.0 + ssp)) / two_ssp) * sb;
            double phi0 = Math.asin(rhomqu * (1.0 - es2) * 0.5);  // starting value
            double diff0 = Math.PI;
            int go = 1;
            while (go != 0 && niter < MAXITER)
            {
                double sp = Math.sin(phi0);
                double suphi = ssp * sp;
                double denom = 1.0 - es2 * sp * sp;
                // Each pass adds (1 - es2 sin^2 phi)^2 / (2 cos phi) times the gap between the
                // target and the q-expression at phi0. The step therefore shrinks to zero as the
                // two agree.
                double phi_ = phi0 + 0.5 * denom * denom / Math.cos(phi0) * (rhomqu - sp / denom + Math.log((1.0 - suphi) / (1.0 + suphi)) / two_ssp);
                double diff = phi_ - phi0;
                niter++;
                check:
                {
                    // When two iterates agree, go is cleared so the loop ends after this pass.
                    // With PeObject.debug false the oscillation test is then skipped.
                    if (MathUtil.isEqual(phi_, phi0))
                    {
                        go = 0;
                        if (!PeObject.debug)
                            break check;
                    }
                    // A sum diff0 + diff near zero means this step undid the previous one, so the
                    // iterates are bouncing between two values. diff0 starts at PI, so the first
                    // pass counts only if its step is near -PI. Any pass without that pattern
                    // resets stalls to 0.
                    if (MathUtil.isZero(diff0 + diff))
                    {
                        // The iteration oscillates: settle on the midpoint
                        if (++stalls > 5)
                        {
                            // More than 5 consecutive oscillating passes are required, so the
                            // sixth in a row ends the loop at the midpoint of the last two
                            // iterates.
                            go = 0;
                            phi_ = (phi0 + phi_) / 2.0;
                            if (PeObject.debug)
                                stalls = 0;
                        }
                    }
                    else
                    {
                        stalls = 0;
                    }
                }
                phi0 = phi_;
                diff0 = diff;

                if (PeObject.debug) break;
            }
            // After the loop, phi0 holds the last iterate. asin(sin(...)) folds it into [-PI/2,
            // PI/2]; for example 1.7 returns PI - 1.7 = 1.4416.
            return Math.asin(Math.sin(phi0));
        }
    }

    /**
     * Converts geodetic latitude to rectifying latitude by a sine series in x = (1 - sqrt(1 -
     * es2))/(1 + sqrt(1 - es2)). With semi-minor axis b = a sqrt(1 - es2), x equals (a - b)/(a +
     * b). The series runs on |phi| and the sign is restored at the end. es2 = 0 gives x = 0 and mu
     * = phi.
     */
    public static double phi_to_mu(double esq, double phi)
    {
        double fphi = MathUtil.abs(phi);
        double n = Math.sqrt(1.0 - esq);
        double x = (1.0 - n) / (1.0 + n);
        double x2 = x * x;
        double x3 = x * x2;
        double x4 = x * x3;
        double x5 = x * x4;
        double mu = fphi - (1.5 * x - 0.5625 * x3 + 0.09375 * x5) * Math.sin(2.0 * fphi)
                + (0.9375 * x2 - 0.46875 * x4) * Math.sin(4.0 * fphi)
                - (0.7291666666666666 * x3 - 0.41015625 * x5) * Math.sin(6.0 * fphi)
                + 0.615234375 * x4 * Math.sin(8.0 * fphi);

        return ((phi >= 0.0) ? mu : -mu);
    }

    /**
     * Inverse series from rectifying to geodetic latitude, using the same x as phi_to_mu. c1..c4
     * are the coefficients of sin(2mu)..sin(8mu). The return line folds them with the same
     * sin(2u)-times-cubic-in-cos(2u) regrouping used in phi_to_chi.
     */
    public static double mu_to_phi(double esq,
          double mu)
    {
        double s2u = Math.sin(2.0 * mu);
        double c2u = Math.cos(2.0 * mu);
        double n = Math.sqrt(1.0 - esq);
        double x = (1.0 - n) / (1.0 + n);
        double x2 = x * x;
        double x3 = x * x2;
        double x4 = x * x3;
        double c1 = 1.5 * x - 0.84375 * x3;
        double c2 = 1.3125 * x2 - 1.71875 * x4;
        double c3 = 1.5729166666666667 * x3;
        double c4 = 2.142578125 * x4;
        return (mu + s2u * (c1 - c3 + c2u * (2.0 * c2 - 4.0 * c4 + c2u * (4.0 * c3 + c2u * (8.0 * c4)))));
    }

    /**
     * Finds a root of the evaluated function between 0 and PI/2 using Brent's method.
     */
    static double findRoot(double[] coeffs_, SeriesEvaluator eval)
    {
        // Brent's method keeps b as the best estimate and c as the contrapoint, with f(b) and f(c)
        // of opposite sign, so [b, c] brackets the root. eval must change sign between 0 and PI/2
        // for that bracket to hold from the start.
        double a = 0.0;            // previous approximation
        double b = Math.PI / 2.0;  // current approximation
        double c = a;              // contrapoint
        double fa = eval.evaluate(a, coeffs_);
        double fb = eval.evaluate(b, coeffs_);
        double fc = fa;
        // The tolerance is fixed once from the starting b = PI/2 and does not shrink as b moves.
        // Both the stopping test and the smallest allowed step use it.
        double tol = 3.552713678800501e-15 * MathUtil.abs(b);
        while (true)
        {
            double e = b - a;      // last step taken
            // The swap keeps |f(b)| <= |f(c)|, so b is always the endpoint with the smaller
            // residual. a and c both take the old b, and the function values follow.
            if (MathUtil.abs(fc) < MathUtil.abs(fb))
            {
                a = b;
                b = c;
                c = a;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            // step starts as half the bracket width, toward c. It is the bisection fallback
            // whenever interpolation is skipped or rejected. The search stops once that half-width
            // is within tol, or f(b) is zero under MathUtil.isZero.
            double step = 0.5 * (c - b);   // bisection step
            if (MathUtil.abs(step) <= tol || MathUtil.isZero(fb))
                return b;
            // Interpolation is tried only when the last step was at least tol and it reduced the
            // residual (|fa| > |fb|).
            if (MathUtil.abs(e) >= tol && MathUtil.abs(fa) > MathUtil.abs(fb))
            {
                double cb = c - b;
                double p, q;
                interpolate:
                {
                    // When a equals c only two distinct points exist, so a secant step is used;
                    // otherwise inverse quadratic interpolation through a, b and c is used. Either
                    // way the proposed step is p/q.
                    if (MathUtil.isEqual(a, c))
                    {   // Linear interpolation
                        double s = fb / fa;
                        p = cb * s;
                        q = 1.0 - s;
                        if (!PeObject.debug)
                            break interpolate;
                    }
                    // Inverse quadratic interpolation
                    double r = fb / fc;
                    double s = fb / fa;
                    double t = fa / fc;
                    p = s * (cb * t * (t - r) - (b - a) * (r - 1.0));
                    q = (t - 1.0) * (r - 1.0) * (s - 1.0);
                }
                // With PeObject.debug false, this leaves p non-negative and lets q carry the
                // direction. The acceptance test below can then compare 2p against positive
                // bounds.
                if (p > 0.0)
                {
                    q = -q;
                    if (PeObject.debug)
                        p = -p;
                }
                else
                {
                    p = -p;
                }
                // The interpolated step is accepted only if it stays within three quarters of the
                // bracket, less a tol margin, and is under half the previous step e. Otherwise the
                // bisection step is kept, so slow interpolation falls back to halving.
                if (2.0 * p < 1.5 * cb * q - MathUtil.abs(tol * q) && 2.0 * p < MathUtil.abs(e * q))
                {   // Accept interpolation
                    step = p / q;
                }
            }
            // Steps smaller than tol are raised to ±tol, so each pass moves b by a measurable
            // amount.
            if (MathUtil.abs(step) < tol)
                step = step < 0.0 ? -tol : tol;

            a = b;
            fa = fb;
            b += step;
            fb = eval.evaluate(b, coeffs_);
            // If the new f(b) has the same sign as f(c), c is reset to the previous b, so the root
            // stays bracketed between b and c.
            if (fb > 0.0 && fc > 0.0 || fb < 0.0 && fc < 0.0)
            {
                c = a;
                fc = fa;
            }
        }
    }

    /**
     * Converts geodetic latitude to reduced latitude, with tan(eta) = sqrt(1 - es2) tan(phi). The
     * input is folded onto [0, PI/2] and the sign of sin(phi) is reapplied, so angles outside
     * [-PI/2, PI/2] map to the matching latitude. Example: phi = 2.0 has sin > 0 and
     * remainder(2.0, PI) = -1.1416, whose absolute value is 1.1416; the result is atan(sqrt(1 -
     * es2) tan(1.1416)).
     */
    public static double phi_to_eta(double es2,
          double phi)
    {
        int quadrantSignCos = (int) MathUtil.copySign(1.0, Math.sin(phi));
        phi = MathUtil.abs(remainder(phi, Math.PI));
        if (phi > Math.PI / 2.0)
            phi = Math.PI - phi;

        // At a pole the reduced latitude equals phi, so with PeObject.debug false the tan/atan
        // round trip is skipped and PI/2 is kept.
        if (MathUtil.isEqual(phi, Math.PI / 2.0))
        {
            if (PeObject.debug)
                phi = Math.atan(Math.sqrt(1.0 - es2) * Math.tan(phi));
        }
        else
            phi = Math.atan(Math.sqrt(1.0 - es2) * Math.tan(phi));

        return quadrantSignCos * phi;
    }

    /**
     * Inverse of phi_to_eta: divides tan(eta) by sqrt(1 - es2). The same folding onto [0, PI/2]
     * and the same sign from sin(eta) apply. A pole is returned unchanged when PeObject.debug is
     * false.
     */
    public static double eta_to_phi(double es2,
          double eta)
    {
        int quadrantSignCos = (int) MathUtil.copySign(1.0, Math.sin(eta));
        eta = MathUtil.abs(remainder(eta, Math.PI));
        if (eta > Math.PI / 2.0)
            eta = Math.PI - eta;

        if (MathUtil.isEqual(eta, Math.PI / 2.0))
        {
            if (PeObject.debug)
                eta = Math.atan(Math.tan(eta) / Math.sqrt(1.0 - es2));
        }
        else
            eta = Math.atan(Math.tan(eta) / Math.sqrt(1.0 - es2));

        return quadrantSignCos * eta;
    }

    /**
     * Converts geodetic to geocentric latitude, with tan(phig) = (1 - es2) tan(phi). Passing sin
     * and cos separately to atan2 avoids tan at the poles: phi = PI/2 gives atan2(1 - es2, ~0),
     * which is about PI/2. A negative cos(phi) keeps the result in the matching quadrant.
     */
    public static double phi_to_phig(double es2, double phi)
    {
        // Convert a latitude (phi) to a geocentric latitude (phig).
        double phig;
        double sp = Math.sin(phi),
            cp = Math.cos(phi);
        phig = Math.atan2(sp * (1.0 - es2), cp);
        return phig;
    }

    /**
     * Inverse of phi_to_phig: (1 - es2) now multiplies the cosine in the atan2 denominator, which
     * divides the tangent. The same quadrant handling applies.
     */
    public static double phig_to_phi(double es2, double phig)
    {
        // Convert a geocentric latitude (phig) to latitude (phi).
        double phi, sphig = Math.sin(phig),
                    cphig = Math.cos(phig);

        phi = Math.atan2(sphig, cphig * (1.0 - es2));

        return phi;
    }

    /**
     * Computes the radius of the sphere with the same surface area: a*sqrt(qp/2), with qp = 1 - (1
     * - es2)/(2e) ln((1 - e)/(1 + e)) and e = sqrt(es2). The spherical case is split off because
     * that form divides by e = 0.
     */
    public static double auth_r(double a, double es2)
    {
        double aauth_r;

        if (MathUtil.isZero(es2))// handles the spherical case
            aauth_r = a;
        else
        {
            double sqrt = Math.sqrt(es2);
            aauth_r = a * Math.sqrt( (1.0-(1.0-es2)/(2.0*sqrt)*Math.log((1.0-sqrt)/(1.0+sqrt)))/2.0);
        }
        return(aauth_r);
    }

    public static double rect_r(double a, double es2)
    {
        // Rectifying radius: the quarter meridian divided by PI/2. VectorMath.completeEllipticE is
        // scaled by a here, as in q90.
        if (MathUtil.isZero(es2)) return a; // sphere
        else return a * VectorMath.completeEllipticE(es2) / (Math.PI / 2.0);
    }

    /**
     * Computes meridian arc length from the equator to phi as a series in x = (1 - sqrt(1 -
     * es2))/(1 + sqrt(1 - es2)): a/(1 + x) times (d*phi + b). Here b is the periodic part, in the
     * same Horner regrouping as elsewhere. At phi = PI/2 the sines vanish and the result is
     * a*d*(PI/2)/(1 + x). That matches the small-es2 branch of q90 except for the extra x^6 term
     * q90 adds.
     */
    public static double q(double a, double es2, double phi)
    {
        double sa2 = Math.sin(2.0*phi);
        double ca2 = Math.cos(2.0*phi);
        double n = Math.sqrt(1.0-es2);
        double x = (1.0-n)/(1.0+n);
        double x2 = x * x;
        double x3 = x * x2;
        double x4 = x * x3;
        double c1 = -1.5 * (x - 0.125 * x3);
        double c2 = 0.9375 * (x2 - 0.25 * x4);
        double c3 = -0.7291666666666666 * x3;
        double c4 = 0.615234375 * x4;
        double w1 = c1 - c3;
        double w2 = 2.0*c2 - 4.0*c4;
        double w3 = 4.0*c3;
        double w4 = 8.0*c4;

        double b = sa2*(w1 + ca2*(w2 + ca2*(w3 + ca2*w4)));
        double d = 1.0 + 0.25 * x2 + 0.015625 * x4;
        double q = a*((d*phi) + b)/(1.0+x);
        return(q);
    }

    /**
     * Computes the length of the quarter meridian. Below the same es2 bound as the latitude
     * series, it sums the arc-length series at PI/2 with one more term than q. Above it, it uses
     * VectorMath.completeEllipticE scaled by a; rect_r uses the same quantity before dividing by
     * PI/2.
     */
    public static double q90(double a, double es2)
    {
        if (es2 < 0.006884661117170036)
        {
            double n = Math.sqrt(1.0-es2);
            double x = (1.0-n)/(1.0+n);
            double x2 = x*x;
            double x4 = x2*x2;
            return a/(1.0+x)*(1.0+0.25*x2+0.015625*x4+0.00390625*(x2*x4))*(Math.PI / 2.0);
        }
        return a * VectorMath.completeEllipticE(es2);
    }

    /**
     * Converts geodetic latitude, longitude and height to Cartesian x, y, z about the ellipsoid
     * centre, returned in a new array. The z component uses N(1 - es2) rather than N. Example: lat
     * = lon = alt = 0 gives {a, 0, 0}.
     */
    public static double[] curv_to_cart(double a,
          double es2,
          double lat,
          double lon,
          double alt)
    {
        double[] cartc = new double[3];
        //Compute prime vertical radius:
        double astlat = n(a,es2,lat);
        double clt = Math.cos(lat);
        cartc[0] = (astlat+alt)*clt*Math.cos(lon);
        cartc[1] = (astlat+alt)*clt*Math.sin(lon);
        cartc[2] = (astlat*(1.0-es2) + alt)*Math.sin(lat);
        return(cartc);
    }

    /**
     * Converts Cartesian x, y, z to {latitude, longitude, height}; note the latitude-first order
     * in the returned array. Points on the polar axis are handled separately, since longitude is
     * undefined there. Elsewhere two closed-form latitude passes are made, and height is measured
     * along the normal.
     */
    public static double[] cart_to_curv(double a,
          double es2,
          double x,
          double y,
          double z)
    {
        double[] curvc = new double[3];
        // Compute special case longitude:
        double rho = Math.sqrt(x*x+y*y);
        double b = a * Math.sqrt(1.0-es2);
        double ba = b / a;
        double longitude;
        double latitude;
        double altitude;
        // A rho near zero under MathUtil.isEqual puts the point on the axis. Latitude takes the
        // sign of z (z = +0.0 gives +PI/2 and height -b), and height is |z| - b. With
        // PeObject.debug false the method returns here, before atan2(y, x) runs.
        if (MathUtil.isEqual(rho, 0.0))
        {
            longitude = 0.0;           // longitude undefined on the axis
            latitude = MathUtil.copySign(Math.PI / 2.0, z);
            altitude = MathUtil.abs(z) - b;  // up is positive
            if (!PeObject.debug)
            {
                curvc[0] = latitude;
                curvc[1] = longitude;
                curvc[2] = altitude;
                return curvc;
            }
        }
        longitude = Math.atan2(y,x);
        // Compute preliminary values for latitude and height:
        double theta = Math.atan2(a*z, b*rho);
        double stheta = Math.sin(theta);
        double ctheta = Math.cos(theta);
        // es2b is b times es2/(1 - es2), and esa2 is a times es2. They are the offsets in the step
        // tan(lat) = (z + es2b sin^3 u)/(rho - esa2 cos^3 u), where u is the current
        // reduced-latitude estimate.
        double es2b = b * es2/(1.0 - es2);
        double esa2 = a * es2;

        // The first latitude estimate is turned back into a reduced latitude through
        // atan(ba*tan(...)). That feeds a second pass of the same formula, which produces the
        // returned latitude.
        double phi = Math.atan(ba*Math.tan(Math.atan2(z + es2b*stheta*stheta*stheta,
                                                rho - esa2*ctheta*ctheta*ctheta)));
        double sp = Math.sin(phi);
        double cp = Math.cos(phi);
        latitude = Math.atan2(z + es2b*sp*sp*sp,
                              rho - esa2*cp*cp*cp);

        // u is the reduced latitude of the final latitude, so (a cos u, b sin u) is the surface
        // point at that latitude. The height is the point's offset from it, projected onto the
        // unit normal (cos lat, sin lat).
        double u = Math.atan(ba* Math.tan(latitude));
        double su = Math.sin(u);
        double cu = Math.cos(u);
        altitude =  (z - b*su)*Math.sin(latitude) +
                (rho - a*cu)*Math.cos(latitude) ;

        curvc[0]=latitude;
        curvc[1]=longitude;
        curvc[2]=altitude;
        return curvc;
    }

    /** geodesic_distance() computes the geodesic distance and the azimuths between
    two points on an ellipsoid. All angles are in radians.
    ** @param a semi-major axis
    ** @param es2 eccentricity squared
    ** @param lon1 longitude of the first point
    ** @param lat1 latitude of the first point
    ** @param lon2 longitude of the second point
    ** @param lat2 latitude of the second point
    ** @param frdistance_ filled on return with the geodesic distance.
    ** @param azilon1_ filled on return with the azimuth at the first point.
    ** @param azilon2_ filled on return with the reverse azimuth at the second point.
    ** frdistance_, azilon1_, and azilon2_ can be null if unwanted.
     */
    public static void geodesic_distance(double a,
          double es2,
          double lon1,
          double lat1,
          double lon2,
          double lat2,
          double[] frdistance_,
          double[] azilon1_,
          double[] azilon2_)
    {
        double cosSqAlpha = 0.0;
        double cos2sigmam = 0.0;
        double cos2SigmaMSq = 0.0;
        // delta is the longitude difference wrapped into [-PI, PI]. Coincident points, or both
        // points at the same pole whatever their longitudes, return zero distance and zero
        // azimuths.
        double delta = delta(lon2 - lon1);
        if ((MathUtil.isZero(delta) && MathUtil.isEqual(lat1, lat2))
            || (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0) && MathUtil.isEqual(lat1, lat2)))   // trivial case
        {
            if (frdistance_ != null) frdistance_[0] = 0.0;
            if (azilon1_ != null) azilon1_[0] = 0.0;
            if (azilon2_ != null) azilon2_[0] = 0.0;
            return;
        }
        if (MathUtil.isZero(es2))
        {
            // Exact ±PI/2 and ±PI are tested with == and given exact zero cosines or sines.
            // Math.cos(PI/2) and Math.sin(PI) return small nonzero values rather than 0.
            double clat1 = 0.0;
            if (!(MathUtil.abs(lat1) == Math.PI / 2.0)) clat1 = Math.cos(lat1);
            double slat1 = Math.sin(lat1);
            double clat2 = 0.0;
            if (!(MathUtil.abs(lat2) == Math.PI / 2.0)) clat2 = Math.cos(lat2);
            double slat2 = Math.sin(lat2);
            double cdelta = 0.0;
            if (!(MathUtil.abs(delta) == Math.PI / 2.0)) cdelta = Math.cos(delta);
            double sdelta = 0.0;
            if (!(MathUtil.abs(delta) == Math.PI)) sdelta = Math.sin(delta);

            if (frdistance_ != null)
            {
                // Haversine form: the arc is 2 asin(sqrt(sin^2(dlat/2) + cos lat1 cos lat2
                // sin^2(dlon/2))), scaled by a. Example: two equator points PI/2 apart give sdlon
                // = 0.7071, an arcsine of PI/4, and a distance of a*PI/2.
                double sdlat = Math.sin((lat2 - lat1) / 2.0);
                double sdlon = Math.sin(delta / 2.0);
                frdistance_[0] = 2.0 * Math.asin(Math.sqrt(sdlat * sdlat + clat1 * clat2 * sdlon * sdlon)) * a;
            }
            if (azilon1_ != null)
            {
                // From a pole every direction is a meridian, so the azimuth comes from lon2: lon2
                // itself from the south pole, and PI - lon2 wrapped from the north pole.
                if (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0))
                {
                    azilon1_[0] = (lat1 < 0.0) ? lon2 : delta(Math.PI - lon2);
                    if (PeObject.debug)
                        azilon1_[0] = Math.atan2(clat2 * sdelta, clat1 * slat2 - slat1 * clat2 * cdelta);
                }
                else
                    azilon1_[0] = Math.atan2(clat2 * sdelta, clat1 * slat2 - slat1 * clat2 * cdelta);
            }
            // The reverse azimuth is the direction at point 2 toward point 1, turned by PI and
            // wrapped. With PeObject.debug false, a point 2 at a pole uses the longitude rule and
            // returns.
            if (azilon2_ != null)
            {
                if (MathUtil.isEqual(MathUtil.abs(lat2), Math.PI / 2.0))
                {
                    azilon2_[0] = (lat2 < 0.0) ? lon1 : delta(Math.PI - lon1);
                    if (!PeObject.debug) return;
                }
                azilon2_[0] = Math.atan2(clat1 * sdelta, slat2 * clat1 * cdelta - clat2 * slat1);
                azilon2_[0] = delta(azilon2_[0] + Math.PI);
            }
            return;
        }

        // quf is the flattening f = 1 - b/a, qub is the second eccentricity squared es2/(1 - es2),
        // and b is the semi-minor axis. The reduced latitudes eta1 and eta2 place both points on
        // an auxiliary sphere.
        double quf = 1.0 - Math.sqrt(1.0 - es2); // flattening
        double qub = es2 / (1.0 - es2);
        double b = a * (1.0 - quf);

        double eta1 = phi_to_eta(es2, lat1);
        double eta2 = phi_to_eta(es2, lat2);

        // As in the sphere case, exact ±PI/2 reduced latitudes get an exact zero cosine.
        double ceta1 = 0.0;
        if (!(MathUtil.abs(eta1) == Math.PI / 2.0)) ceta1 = Math.cos(eta1);
        double seta1 = Math.sin(eta1);
        double ceta2 = 0.0;
        if (!(MathUtil.abs(eta2) == Math.PI / 2.0)) ceta2 = Math.cos(eta2);
        double seta2 = Math.sin(eta2);

        // lambda, the longitude difference on the auxiliary sphere, starts at the geodetic
        // difference. Each pass computes the arc sigma and the equatorial azimuth alpha from
        // lambda, then updates lambda = delta + (1 - C) f sin(alpha)(sigma + ...). The loop stops
        // when two passes agree under MathUtil.isEqual.
        double frlambda = delta;  // starting value
        double clambda = Math.cos(frlambda);
        double slambda = Math.sin(frlambda);
        int icon1 = 1;
        int i = 0;
        double flambda2;
        double ssigma;
        double csigma;
        double sigma;
        do
        {
            flambda2 = frlambda;
            ssigma = Math.sqrt(Math.pow(ceta2 * slambda, 2.0) + Math.pow(ceta1 * seta2 - seta1 * ceta2 * clambda, 2.0));
            csigma = seta1 * seta2 + ceta1 * ceta2 * clambda;
            sigma = Math.atan2(ssigma, csigma);
            // A zero sine of the arc would make sin(alpha) below a 0/0. So icon1 is cleared and,
            // with PeObject.debug false, the loop leaves before computing it.
            if (ssigma == 0.0)
            {   // coincident points, null solution
                icon1 = 0;
                if (!PeObject.debug) break;
            }
            double sinalpha = ceta1 * ceta2 * slambda / ssigma;
            double cosalpha = Math.cos(Math.asin(sinalpha));
            cosSqAlpha = cosalpha * cosalpha;
            // cos2sigmam is cos(2 sigma_m), where sigma_m is the arc from the equator crossing to
            // the midpoint. It feeds both the lambda update and the later distance correction.
            cos2sigmam = csigma - 2.0 * seta1 * seta2 / cosSqAlpha;
            cos2SigmaMSq = cos2sigmam * cos2sigmam;
            double bigC = quf / 16.0 * cosSqAlpha * (4.0 + quf * (4.0 - 3.0 * cosSqAlpha));
            frlambda = delta + (1.0 - bigC) * quf * sinalpha * (sigma + bigC * ssigma * (cos2sigmam + bigC * csigma * (2.0 * cos2SigmaMSq - 1.0)));
            clambda = Math.cos(frlambda);
            slambda = Math.sin(frlambda);
            i++;
            // A lambda beyond PI after more than 30 passes is taken as divergence, and such inputs
            // go to the branch below. The loop is also capped at 5001 passes; reaching the cap
            // without two passes agreeing goes to the branch below too.
            if (MathUtil.abs(frlambda) > Math.PI && i > 30)
            {   // no convergence
                icon1 = 0;
                if (!PeObject.debug) break;
            }
        } while (i <= 5000 && !MathUtil.isEqual(flambda2, frlambda));
        if (!MathUtil.isEqual(flambda2, frlambda)) icon1 = 0;   // cap reached without agreement

        if (icon1 != 0)   // proceed if the iteration converged
        {
            // u2 is e'^2 cos^2(alpha). bigA and bigB are series in u2 that turn the auxiliary arc
            // into ellipsoid distance b*A*(sigma - frccor), where frccor is the arc correction
            // built from bigB.
            double u2 = qub * cosSqAlpha;
            double bigA = 1.0 + u2 * (4096.0 + u2 * (-768.0 + u2 * (320.0 - u2 * 175.0))) / 16384.0;
            double bigB = u2 * (256.0 + u2 * (-128.0 + u2 * (74.0 - u2 * 47.0))) / 1024.0;
            double frccor = bigB * ssigma * (cos2sigmam + bigB / 4.0
                    * (csigma * (2.0 * cos2SigmaMSq - 1.0) - bigB / 6.0 * cos2sigmam * (4.0 * (ssigma * ssigma) - 3.0) * (4.0 * cos2SigmaMSq - 3.0)));
            if (frdistance_ != null) frdistance_[0] = b * bigA * (sigma - frccor);
            if (azilon1_ != null)
            {
                if (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0))
                {
                    azilon1_[0] = (lat1 < 0.0) ? lon2 : delta(Math.PI - lon2);
                    if (PeObject.debug)
                        azilon1_[0] = Math.atan2(ceta2 * slambda, ceta1 * seta2 - seta1 * ceta2 * clambda);
                }
                else
                    azilon1_[0] = Math.atan2(ceta2 * slambda, ceta1 * seta2 - seta1 * ceta2 * clambda);
            }
            if (azilon2_ == null) return;
            if (MathUtil.isEqual(MathUtil.abs(lat2), Math.PI / 2.0))
            {
                azilon2_[0] = (lat2 < 0.0) ? lon1 : delta(Math.PI - lon1);
                if (!PeObject.debug) return;
            }
            // The azimuth at point 2 uses atan2(cos eta1 sin lambda, cos eta1 sin eta2 cos lambda
            // - sin eta1 cos eta2). Adding PI then points it back toward point 1.
            azilon2_[0] = Math.atan2(ceta1 * slambda, ceta1 * seta2 * clambda - seta1 * ceta2);
            azilon2_[0] = delta(azilon2_[0] + Math.PI);
            // With PeObject.debug false a converged result returns here, so only unconverged
            // inputs reach the antipodal branch.
            if (!PeObject.debug) return;
        }

        // Nearly antipodal points: iterate on the sine of the equatorial azimuth
        double lambda = MathUtil.copySign(Math.PI, delta);
        // Start as if the points were exactly antipodal on the auxiliary sphere, with lambda = ±PI
        // and sin(alpha) = 0. -cos(eta1 + eta2) is seta1 * seta2 - ceta1 * ceta2, and unlike that
        // sum it never rounds past -1.
        double cosArc = -Math.cos(eta1 + eta2);
        double arc = Math.acos(cosArc);
        double sinArc = Math.sin(arc);
        double cosalpha = 1.0;
        double sinalpha = 0.0;
        int niter = 0;
        while (true)
        {
            // fh1..fh3 and fb0..fb3 are series in the flattening and cos^2(alpha), used to invert
            // the longitude relation for sin(alpha). Each pass refreshes them from the previous
            // cosalpha, which starts at 1.
            double prevSinalpha = sinalpha;
            double cos2alpha = cosalpha * cosalpha;
            double cos4alpha = cos2alpha * cos2alpha;
            double cos6alpha = cos4alpha * cos2alpha;
            double fh1 = quf * cos2alpha * (1.0 + quf + quf * quf);
            double fh2 = quf * quf * cos4alpha * (1.0 + 2.25 * quf);
            double fh3 = quf * quf * quf * cos6alpha;
            double fb0 = 1.0 - 0.25 * fh1 + 0.1875 * fh2 - 0.1953125 * fh3;
            double fb1 = 0.25 * fh1 - 0.25 * fh2 + 0.29296875 * fh3;
            double fb2 = 0.03125 * fh2 - 0.05859375 * fh3;
            double fb3 = 0.006510416666666667 * fh3;
            // cos2sm is cos(2 sigma_m) from the current arc and alpha. On the first pass cos2alpha
            // is 1, so it equals cosArc - 2 sin(eta1) sin(eta2).
            double cos2sm = cosArc - 2.0 * seta1 * seta2 / cos2alpha;
            // cos(4 sigma_m) and cos(6 sigma_m) are polynomials in cos(2 sigma_m): an early iterate
            // can take |cos2sm| past 1, where its acos would be NaN.
            double cos4sm = 2.0 * cos2sm * cos2sm - 1.0;
            double cos6sm = cos2sm * (4.0 * cos2sm * cos2sm - 3.0);
            solve:
            {
                // For opposite latitudes (lat1 = -lat2) the arc is taken as PI, so only the fb0
                // term remains in the solve for sin(alpha). With PeObject.debug false the general
                // formula below is skipped.
                if (MathUtil.isEqual(lat1, -lat2))
                {
                    sinalpha = delta(Math.PI - delta) / (Math.PI * quf * fb0);
                    if (!PeObject.debug)
                        break solve;
                }
                // The general case solves sin(alpha) = (lambda - delta) / (f * (fb0 arc + fb1
                // sin(arc) cos2sm + ...)). Wrapping the gap with delta() turns a lambda near ±PI
                // into a small difference from delta.
                sinalpha = delta(lambda - delta) / (quf * (fb0 * arc + fb1 * sinArc * cos2sm + fb2 * Math.sin(2.0 * arc) * cos4sm
                        + fb3 * Math.sin(3.0 * arc) * cos6sm));
            }
            // sin(lambda) comes from sin(alpha) = cos eta1 cos eta2 sin(lambda)/sin(arc). For
            // |delta| > PI/2, lambda is taken on the far side, ±PI - asin, signed by sin(lambda),
            // which keeps it near ±PI.
            double sinlambda = sinalpha * sinArc / (ceta1 * ceta2);
            lambda = MathUtil.abs(delta) > Math.PI / 2.0
                    ? MathUtil.copySign(Math.PI, sinlambda) - Math.asin(sinlambda)
                    : Math.asin(sinlambda);
            double coslambda = Math.cos(lambda);
            // The arc's sine is recomputed from the new lambda. Only its magnitude matters,
            // because the arc is placed above PI/2 next.
            sinArc = Math.sqrt(Math.pow(ceta2 * sinlambda, 2.0) + Math.pow(ceta1 * seta2 - seta1 * ceta2 * coslambda, 2.0));
            arc = Math.PI - Math.asin(MathUtil.abs(sinArc));   // keep the arc above PI/2
            cosArc = Math.cos(arc);
            cosalpha = Math.cos(Math.asin(sinalpha));
            // The loop ends after more than 70 passes or when sin(alpha) stops changing under
            // MathUtil.isEqual. Either way the last values fill the outputs.
            if (++niter > 70 || MathUtil.isEqual(prevSinalpha, sinalpha))
            {
                if (frdistance_ != null)
                {
                    distance:
                    {
                        // The distance uses the final alpha: uSq = e'^2 cos^2(alpha), with bigA as
                        // in the converged branch. In the general case a series follows, with
                        // sines of multiples of the arc times cosines of multiples of 2 sigma_m,
                        // all built from the final cos2smEnd.
                        double cosAlphaSq = cosalpha * cosalpha;
                        double uSq = qub * cosAlphaSq;
                        double bigA = 1.0 + uSq * (4096.0 + uSq * (-768.0 + uSq * (320.0 - uSq * 175.0))) / 16384.0;
                        // Opposite latitudes use the half-circumference form PI * b * A, matching
                        // the arc = PI choice in the solve step.
                        if (MathUtil.isEqual(lat1, -lat2))
                        {
                            frdistance_[0] = Math.PI * b * bigA;
                            if (!PeObject.debug)
                                break distance;
                        }
                        double cos2smEnd = cosArc - 2.0 * seta1 * seta2 / cosAlphaSq;
                        double cos4smEnd = 2.0 * cos2smEnd * cos2smEnd - 1.0;
                        double cos6smEnd = cos2smEnd * (4.0 * cos2smEnd * cos2smEnd - 3.0);
                        double cos8smEnd = 2.0 * cos4smEnd * cos4smEnd - 1.0;
                        double bigB = uSq * (-512.0 + uSq * (128.0 + uSq * (-60.0 + 35.0 * uSq))) / 2048.0;
                        double bigD = uSq * (uSq * (-64.0 + uSq * (48.0 - 35.0 * uSq))) / 8192.0;
                        frdistance_[0] = b * (bigA * arc + bigB * sinArc * cos2smEnd
                                + bigD * Math.sin(2.0 * arc) * cos4smEnd
                                + uSq * uSq * (uSq * (-4.0 + 5.0 * uSq) / 6144.0) * Math.sin(3.0 * arc) * cos6smEnd
                                + -7.62939453125e-05 * uSq * uSq * uSq * uSq * Math.sin(4.0 * arc) * cos8smEnd);
                    }
                }
                azimuth1:
                {
                    if (azilon1_ != null)
                    {
                        // When both points lie on the equator, the azimuth is |alpha| from
                        // acos(cos alpha). It is made negative when delta < 0, that is, when point
                        // 2 lies to the west.
                        if (MathUtil.isZero(lat1) && MathUtil.isZero(lat2))
                        {
                            azilon1_[0] = Math.acos(Math.sqrt(1.0 - sinalpha * sinalpha));
                            if (!(delta < 0.0))
                                break azimuth1;
                            azilon1_[0] *= -1.0;
                            if (!PeObject.debug)
                                break azimuth1;
                        }
                        if (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0))
                        {
                            azilon1_[0] = (lat1 < 0.0) ? lon2 : delta(Math.PI - lon2);
                            if (!PeObject.debug)
                                break azimuth1;
                        }
                        // Clairaut's relation gives sin(alpha1) = sin(alpha)/cos(eta1). The sign
                        // of the cosine comes from the northward component cos eta1 sin eta2 - sin
                        // eta1 cos eta2 cos(lambda), the same expression the converged branch
                        // passes to atan2.
                        double salpha1 = sinalpha / ceta1;
                        double calpha1 = Math.sqrt(1.0 - salpha1 * salpha1);
                        if (ceta1 * seta2 - seta1 * ceta2 * Math.cos(lambda) < 0.0)
                            calpha1 *= -1.0;
                        azilon1_[0] = Math.atan2(salpha1, calpha1);
                    }
                }
                if (azilon2_ != null)
                {
                    // For two equatorial points the reverse azimuth has the same magnitude but the
                    // opposite sign rule: it is negated when delta >= 0.
                    if (MathUtil.isZero(lat1) && MathUtil.isZero(lat2))
                    {
                        azilon2_[0] = Math.acos(Math.sqrt(1.0 - sinalpha * sinalpha));
                        if (!(delta >= 0.0))
                            return;
                        azilon2_[0] *= -1.0;
                        if (!PeObject.debug)
                            return;
                    }
                    if (MathUtil.isEqual(MathUtil.abs(lat2), Math.PI / 2.0))
                    {
                        azilon2_[0] = (lat2 < 0.0) ? lon1 : delta(Math.PI - lon1);
                        if (!PeObject.debug)
                            return;
                    }
                    // The reverse azimuth is azilon1 with the points swapped, so it too comes from
                    // sin(alpha): from lambda alone it is 0/0 when lambda is PI.
                    double salpha2 = -sinalpha / ceta2;
                    double calpha2 = Math.sqrt(1.0 - salpha2 * salpha2);
                    // The sign test mirrors the one for azilon1 with the two points swapped, using
                    // coslambda from the last pass.
                    if (ceta2 * seta1 - seta2 * ceta1 * coslambda < 0.0)
                        calpha2 *= -1.0;
                    azilon2_[0] = Math.atan2(salpha2, calpha2);
                }
                return;
            }
        }
    }

    /**
     * Same computation as geodesic_distance, with aa as the semi-major axis. Results go to
     * DoubleHolder.value instead of element 0 of an array, and a null holder skips that output.
     * sampleGeodesic uses it to get the total length and the start azimuth.
     */
    static void geodesicDistance(double aa,
          double es2,
          double lon1,
          double lat1,
          double lon2,
          double lat2,
          DoubleHolder frdistance_,
          DoubleHolder azilon1_,
          DoubleHolder azilon2_)
    {
        double cosSqAlpha = 0.0;
        double cos2sigmam = 0.0;
        double cos2SigmaMSq = 0.0;
        double delta = delta(lon2 - lon1);
        if ((MathUtil.isZero(delta) && MathUtil.isEqual(lat1, lat2))
            || (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0) && MathUtil.isEqual(lat1, lat2)))   // trivial case
        {
            if (frdistance_ != null) frdistance_.value = 0.0;
            if (azilon1_ != null) azilon1_.value = 0.0;
            if (azilon2_ != null) azilon2_.value = 0.0;
            return;
        }
        // The sphere case returns after the haversine distance and great-circle azimuths. The
        // reduced-latitude path below runs only when es2 is not zero under MathUtil.isZero.
        if (MathUtil.isZero(es2))
        {
            double clat1 = 0.0;
            if (!(MathUtil.abs(lat1) == Math.PI / 2.0)) clat1 = Math.cos(lat1);
            double slat1 = Math.sin(lat1);
            double clat2 = 0.0;
            if (!(MathUtil.abs(lat2) == Math.PI / 2.0)) clat2 = Math.cos(lat2);
            double slat2 = Math.sin(lat2);
            double cdelta = 0.0;
            if (!(MathUtil.abs(delta) == Math.PI / 2.0)) cdelta = Math.cos(delta);
            double sdelta = 0.0;
            if (!(MathUtil.abs(delta) == Math.PI)) sdelta = Math.sin(delta);

            if (frdistance_ != null)
            {
                double sdlat = Math.sin((lat2 - lat1) / 2.0);
                double sdlon = Math.sin(delta / 2.0);
                frdistance_.value = 2.0 * Math.asin(Math.sqrt(sdlat * sdlat + clat1 * clat2 * sdlon * sdlon)) * aa;
            }
            if (azilon1_ != null)
            {
                if (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0))
                {
                    azilon1_.value = (lat1 < 0.0) ? lon2 : delta(Math.PI - lon2);
                    if (PeObject.debug)
                        azilon1_.value = Math.atan2(clat2 * sdelta, clat1 * slat2 - slat1 * clat2 * cdelta);
                }
                else
                    azilon1_.value = Math.atan2(clat2 * sdelta, clat1 * slat2 - slat1 * clat2 * cdelta);
            }
            if (azilon2_ != null)
            {
                if (MathUtil.isEqual(MathUtil.abs(lat2), Math.PI / 2.0))
                {
                    azilon2_.value = (lat2 < 0.0) ? lon1 : delta(Math.PI - lon1);
                    // With PeObject.debug false, a point 2 at a pole keeps the longitude-based
                    // azimuth and returns; otherwise the general formula overwrites it.
                    if (!PeObject.debug) return;
                }
                azilon2_.value = Math.atan2(clat1 * sdelta, slat2 * clat1 * cdelta - clat2 * slat1);
                azilon2_.value = delta(azilon2_.value + Math.PI);
            }
            return;
        }

        double quf = 1.0 - Math.sqrt(1.0 - es2); // flattening
        double qub = es2 / (1.0 - es2);
        double b = aa * (1.0 - quf);

        // Reduced latitudes put both points on the auxiliary sphere. phi_to_eta also folds
        // latitudes outside [-PI/2, PI/2].
        double eta1 = phi_to_eta(es2, lat1);
        double eta2 = phi_to_eta(es2, lat2);

        double ceta1 = 0.0;
        if (!(MathUtil.abs(eta1) == Math.PI / 2.0)) ceta1 = Math.cos(eta1);
        double seta1 = Math.sin(eta1);
        double ceta2 = 0.0;
        if (!(MathUtil.abs(eta2) == Math.PI / 2.0)) ceta2 = Math.cos(eta2);
        double seta2 = Math.sin(eta2);

        double frlambda = delta;  // starting value
        double clambda = Math.cos(frlambda);
        double slambda = Math.sin(frlambda);
        int icon1 = 1;
        int i = 0;
        double flambda2;
        double ssigma;
        double csigma;
        double sigma;
        do
        {
            flambda2 = frlambda;
            ssigma = Math.sqrt(Math.pow(ceta2 * slambda, 2.0) + Math.pow(ceta1 * seta2 - seta1 * ceta2 * clambda, 2.0));
            csigma = seta1 * seta2 + ceta1 * ceta2 * clambda;
            sigma = Math.atan2(ssigma, csigma);
            if (ssigma == 0.0)
            {   // coincident points, null solution
                icon1 = 0;
                if (!PeObject.debug) break;
            }
            double sinalpha = ceta1 * ceta2 * slambda / ssigma;
            double cosalpha = Math.cos(Math.asin(sinalpha));
            cosSqAlpha = cosalpha * cosalpha;
            cos2sigmam = csigma - 2.0 * seta1 * seta2 / cosSqAlpha;
            cos2SigmaMSq = cos2sigmam * cos2sigmam;
            double bigC = quf / 16.0 * cosSqAlpha * (4.0 + quf * (4.0 - 3.0 * cosSqAlpha));
            frlambda = delta + (1.0 - bigC) * quf * sinalpha * (sigma + bigC * ssigma * (cos2sigmam + bigC * csigma * (2.0 * cos2SigmaMSq - 1.0)));
            clambda = Math.cos(frlambda);
            slambda = Math.sin(frlambda);
            i++;
            // The same divergence and pass-cap rules as in geodesic_distance decide whether the
            // antipodal branch below runs.
            if (MathUtil.abs(frlambda) > Math.PI && i > 30)
            {   // no convergence
                icon1 = 0;
                if (!PeObject.debug) break;
            }
        } while (i <= 5000 && !MathUtil.isEqual(flambda2, frlambda));
        if (!MathUtil.isEqual(flambda2, frlambda)) icon1 = 0;   // cap reached without agreement

        if (icon1 != 0)   // proceed if the iteration converged
        {
            double u2 = qub * cosSqAlpha;
            double bigA = 1.0 + u2 * (4096.0 + u2 * (-768.0 + u2 * (320.0 - u2 * 175.0))) / 16384.0;
            double bigB = u2 * (256.0 + u2 * (-128.0 + u2 * (74.0 - u2 * 47.0))) / 1024.0;
            double frccor = bigB * ssigma * (cos2sigmam + bigB / 4.0
                    * (csigma * (2.0 * cos2SigmaMSq - 1.0) - bigB / 6.0 * cos2sigmam * (4.0 * (ssigma * ssigma) - 3.0) * (4.0 * cos2SigmaMSq - 3.0)));
            // The distance is b*A*(sigma - frccor). A null holder is left untouched.
            if (frdistance_ != null) frdistance_.value = b * bigA * (sigma - frccor);
            if (azilon1_ != null)
            {
                if (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0))
                {
                    azilon1_.value = (lat1 < 0.0) ? lon2 : delta(Math.PI - lon2);
                    if (PeObject.debug)
                        azilon1_.value = Math.atan2(ceta2 * slambda, ceta1 * seta2 - seta1 * ceta2 * clambda);
                }
                else
                    azilon1_.value = Math.atan2(ceta2 * slambda, ceta1 * seta2 - seta1 * ceta2 * clambda);
            }
            if (azilon2_ == null) return;
            if (MathUtil.isEqual(MathUtil.abs(lat2), Math.PI / 2.0))
            {
                azilon2_.value = (lat2 < 0.0) ? lon1 : delta(Math.PI - lon1);
                if (!PeObject.debug) return;
            }
            azilon2_.value = Math.atan2(ceta1 * slambda, ceta1 * seta2 * clambda - seta1 * ceta2);
            azilon2_.value = delta(azilon2_.value + Math.PI);
            if (!PeObject.debug) return;
        }

        // Nearly antipodal points: iterate on the sine of the equatorial azimuth
        double lambda = MathUtil.copySign(Math.PI, delta);
        // Antipodal start, as in geodesic_distance: lambda = ±PI with the sign of delta,
        // sin(alpha) = 0, and the arc from -cos(eta1 + eta2).
        double cosArc = -Math.cos(eta1 + eta2);
        double arc = Math.acos(cosArc);
        double sinArc = Math.sin(arc);
        double cosalpha = 1.0;
        double sinalpha = 0.0;
        int niter = 0;
        while (true)
        {
            double prevSinalpha = sinalpha;
            double cos2alpha = cosalpha * cosalpha;
            double cos4alpha = cos2alpha * cos2alpha;
            double cos6alpha = cos4alpha * cos2alpha;
            double fh1 = quf * cos2alpha * (1.0 + quf + quf * quf);
            double fh2 = quf * quf * cos4alpha * (1.0 + 2.25 * quf);
            double fh3 = quf * quf * quf * cos6alpha;
            double fb0 = 1.0 - 0.25 * fh1 + 0.1875 * fh2 - 0.1953125 * fh3;
            double fb1 = 0.25 * fh1 - 0.25 * fh2 + 0.29296875 * fh3;
            double fb2 = 0.03125 * fh2 - 0.05859375 * fh3;
            double fb3 = 0.006510416666666667 * fh3;
            double cos2sm = cosArc - 2.0 * seta1 * seta2 / cos2alpha;
            double cos4sm = 2.0 * cos2sm * cos2sm - 1.0;
            double cos6sm = cos2sm * (4.0 * cos2sm * cos2sm - 3.0);
            solve:
            {
                if (MathUtil.isEqual(lat1, -lat2))
                {
                    sinalpha = delta(Math.PI - delta) / (Math.PI * quf * fb0);
                    if (!PeObject.debug)
                        break solve;
                }
                sinalpha = delta(lambda - delta) / (quf * (fb0 * arc + fb1 * sinArc * cos2sm + fb2 * Math.sin(2.0 * arc) * cos4sm
                        + fb3 * Math.sin(3.0 * arc) * cos6sm));
            }
            double sinlambda = sinalpha * sinArc / (ceta1 * ceta2);
            lambda = MathUtil.abs(delta) > Math.PI / 2.0
                    ? MathUtil.copySign(Math.PI, sinlambda) - Math.asin(sinlambda)
                    : Math.asin(sinlambda);
            double coslambda = Math.cos(lambda);
            sinArc = Math.sqrt(Math.pow(ceta2 * sinlambda, 2.0) + Math.pow(ceta1 * seta2 - seta1 * ceta2 * coslambda, 2.0));
            arc = Math.PI - Math.asin(MathUtil.abs(sinArc));   // keep the arc above PI/2
            cosArc = Math.cos(arc);
            cosalpha = Math.cos(Math.asin(sinalpha));
            // At most 71 passes run. The exit block fills every requested holder and every path
            // through it returns, so this is the only way out of the while (true) loop.
            if (++niter > 70 || MathUtil.isEqual(prevSinalpha, sinalpha))
            {
                if (frdistance_ != null)
                {
                    distance:
                    {
                        double cosAlphaSq = cosalpha * cosalpha;
                        double uSq = qub * cosAlphaSq;
                        double bigA = 1.0 + uSq * (4096.0 + uSq * (-768.0 + uSq * (320.0 - uSq * 175.0))) / 16384.0;
                        if (MathUtil.isEqual(lat1, -lat2))
                        {
                            frdistance_.value = Math.PI * b * bigA;
                            if (!PeObject.debug)
                                break distance;
                        }
                        double cos2smEnd = cosArc - 2.0 * seta1 * seta2 / cosAlphaSq;
                        double cos4smEnd = 2.0 * cos2smEnd * cos2smEnd - 1.0;
                        double cos6smEnd = cos2smEnd * (4.0 * cos2smEnd * cos2smEnd - 3.0);
                        double cos8smEnd = 2.0 * cos4smEnd * cos4smEnd - 1.0;
                        double bigB = uSq * (-512.0 + uSq * (128.0 + uSq * (-60.0 + 35.0 * uSq))) / 2048.0;
                        double bigD = uSq * (uSq * (-64.0 + uSq * (48.0 - 35.0 * uSq))) / 8192.0;
                        frdistance_.value = b * (bigA * arc + bigB * sinArc * cos2smEnd
                                + bigD * Math.sin(2.0 * arc) * cos4smEnd
                                + uSq * uSq * (uSq * (-4.0 + 5.0 * uSq) / 6144.0) * Math.sin(3.0 * arc) * cos6smEnd
                                + -7.62939453125e-05 * uSq * uSq * uSq * uSq * Math.sin(4.0 * arc) * cos8smEnd);
                    }
                }
                azimuth1:
                {
                    if (azilon1_ != null)
                    {
                        if (MathUtil.isZero(lat1) && MathUtil.isZero(lat2))
                        {
                            azilon1_.value = Math.acos(Math.sqrt(1.0 - sinalpha * sinalpha));
                            if (!(delta < 0.0))
                                break azimuth1;
                            azilon1_.value *= -1.0;
                            if (!PeObject.debug)
                                break azimuth1;
                        }
                        if (MathUtil.isEqual(MathUtil.abs(lat1), Math.PI / 2.0))
                        {
                            azilon1_.value = (lat1 < 0.0) ? lon2 : delta(Math.PI - lon2);
                            if (!PeObject.debug)
                                break azimuth1;
                        }
                        double salpha1 = sinalpha / ceta1;
                        double calpha1 = Math.sqrt(1.0 - salpha1 * salpha1);
                        if (ceta1 * seta2 - seta1 * ceta2 * Math.cos(lambda) < 0.0)
                            calpha1 *= -1.0;
                        azilon1_.value = Math.atan2(salpha1, calpha1);
                    }
                }
                if (azilon2_ != null)
                {
                    if (MathUtil.isZero(lat1) && MathUtil.isZero(lat2))
                    {
                        azilon2_.value = Math.acos(Math.sqrt(1.0 - sinalpha * sinalpha));
                        if (!(delta >= 0.0))
                            return;
                        azilon2_.value *= -1.0;
                        if (!PeObject.debug)
                            return;
                    }
                    if (MathUtil.isEqual(MathUtil.abs(lat2), Math.PI / 2.0))
                    {
                        azilon2_.value = (lat2 < 0.0) ? lon1 : delta(Math.PI - lon1);
                        if (!PeObject.debug)
                            return;
                    }
                    // The reverse azimuth is azilon1 with the points swapped, so it too comes from
                    // sin(alpha): from lambda alone it is 0/0 when lambda is PI.
                    double salpha2 = -sinalpha / ceta2;
                    double calpha2 = Math.sqrt(1.0 - salpha2 * salpha2);
                    if (ceta2 * seta1 - seta2 * ceta1 * coslambda < 0.0)
                        calpha2 *= -1.0;
                    azilon2_.value = Math.atan2(salpha2, calpha2);
                }
                return;
            }
        }
    }

    /**
     * Solves the direct geodesic problem: from (lon, lat), azimuth azilon1 and distance
     * frdistance, it writes the end point's longitude and latitude to flon_[0] and flat_[0],
     * either of which may be null. A sphere uses great-circle formulas. An ellipsoid maps the
     * start to the auxiliary sphere, iterates the arc length sigma, and converts back with
     * flattening corrections.
     */
    public static void geodesic_coordinate(double a,
          double es2,
          double lon,
          double lat,
          double frdistance,
          double azilon1,
          double[] flon_,
          double[] flat_)
    {
        // clat0 and slat0 hold the cosine and sine of the wrapped azimuth, with exact zeros at
        // ±PI/2 and ±PI.
        double delta = delta(azilon1);
        double clat0 = 0.0;
        // Compute cosine of the azimuth:
        if (!(MathUtil.abs(delta) == Math.PI / 2.0)) clat0 = Math.cos(delta);

        double slat0 = 0.0;
        // Compute sine of the azimuth:
        if (!(MathUtil.abs(delta) == Math.PI)) slat0 = Math.sin(delta);
        // A start at a pole sets lon to 0, so the azimuth alone decides which meridian is
        // followed.
        if (MathUtil.isEqual(MathUtil.abs(lat), Math.PI / 2.0)) lon = 0.0;
        // Special case for spheres
        if (MathUtil.isZero(es2))
        {
            // Compute position along great circle
            double coslat = 0.0;
            if (!(MathUtil.abs(lat) == Math.PI / 2.0)) coslat = Math.cos(lat);
            double sinlat = Math.sin(lat);
            // relCircum is the angular distance, distance / a. Example: lat = 0, lon = 0, azimuth
            // PI/2 and distance a*PI/2 give ca = 0, sa = 1, clat0 = 0 and slat0 = 1. The longitude
            // is then atan2(1, 0) = PI/2 and the latitude asin(0) = 0.
            double relCircum = frdistance / a;
            double ca = 0.0;
            if (!(MathUtil.abs(relCircum) == Math.PI / 2.0)) ca = Math.cos(relCircum);
            double sa = 0.0;
            if (!(MathUtil.abs(relCircum) == Math.PI)) sa = Math.sin(relCircum);

            // Compute longitude
            if (flon_ != null)
            {
                // From a pole over exactly half a circumference the end is the other pole. Its
                // longitude is set from the azimuth (the azimuth itself from the south pole, PI
                // minus it from the north) rather than from atan2, whose arguments are both near
                // zero there.
                if ((MathUtil.isEqual(MathUtil.abs(lat), Math.PI / 2.0)) && (MathUtil.isEqual(relCircum, Math.PI)))
                {
                    flon_[0] = (lat < 0.0) ? delta : delta(Math.PI - delta);
                    if (PeObject.debug) flon_[0] = delta(lon + Math.atan2(sa * slat0, coslat * ca - sinlat * sa * clat0));
                }
                else flon_[0] = delta(lon + Math.atan2(sa * slat0, coslat * ca - sinlat * sa * clat0));
            }
            // Compute latitude
            if (flat_ != null)
            {
                flat_[0] = Math.asin(sinlat * ca + coslat * sa * clat0);
            }
            return;
        }

        // Not the case of a sphere:
        double quf = 1.0 - Math.sqrt(1.0 - es2); // flattening
        double qub = es2 / (1.0 - es2);
        double b = a * (1.0 - quf);
        double eta = phi_to_eta(es2, lat);
        double clat = 0.0;
        // Compute cosine of the reduced latitude:
        if (!(MathUtil.abs(eta) == Math.PI / 2.0)) clat = Math.cos(eta);
        // Compute sine of the reduced latitude:
        double slat = Math.sin(eta);
        // Arc from the equator to the start point on the auxiliary sphere:
        double sigma1 = Math.atan2(Math.tan(eta), clat0);
        // Sine of the azimuth at the equator:
        double salpha = clat * slat0;
        // salpha is sin(alpha) at the equator crossing, by Clairaut's relation. csig2aa0 is
        // cos^2(alpha), qua is e'^2 cos^2(alpha), and ca and cb are the A and B series also used
        // in geodesic_distance.
        double sin2alpha = salpha * salpha;
        double csig2aa0 = 1.0 - sin2alpha;
        double qua = qub * csig2aa0;
        double ca = 1.0 + qua * (4096.0 + qua * (-768.0 + qua * (320.0 - qua * 175.0))) / 16384.0;
        double cb = qua * (256.0 + qua * (-128.0 + qua * (74.0 - 47.0 * qua))) / 1024.0;
        double cb4 = cb / 4.0;
        double cb6 = cb / 6.0;
        // The first guess for the arc on the auxiliary sphere is distance / (b * A). The loop then
        // adds the B correction until two passes agree under MathUtil.isEqual.
        double sigma0 = frdistance / (b * ca);
        double fig = sigma0;
        double fi0;
        do
        {
            fi0 = fig;
            double csigma = 0.0;
            if (!(MathUtil.abs(fig) == Math.PI / 2.0)) csigma = Math.cos(fig);
            double ssigma = 0.0;
            if (!(MathUtil.abs(fig) == Math.PI)) ssigma = Math.sin(fig);
            double ssigma2 = ssigma * ssigma;
            // cos(2 sigma1 + sigma) is cos(2 sigma_m), where sigma_m is the arc midpoint measured
            // from the equator crossing. The loop has no pass limit, so it ends only when
            // MathUtil.isEqual accepts two successive values.
            double cos2sigma = Math.cos(2.0 * sigma1 + fig);
            double cosSq2Sigma = cos2sigma * cos2sigma;
            fig = cb * ssigma * (cos2sigma + cb4 * (csigma * (2.0 * cosSq2Sigma - 1.0) - cb6 * cos2sigma * (4.0 * ssigma2 - 3.0) * (4.0 * cosSq2Sigma - 3.0))) + sigma0;
        } while (!MathUtil.isEqual(fi0, fig));

        double csigma = 0.0;
        if (!(MathUtil.abs(fig) == Math.PI / 2.0)) csigma = Math.cos(fig);
        double ssigma = 0.0;
        if (!(MathUtil.abs(fig) == Math.PI)) ssigma = Math.sin(fig);

        // Compute geographic position
        if (flon_ != null)
        {
            // lambda is the longitude change on the auxiliary sphere. Subtracting (1 - C) f
            // sin(alpha)(sigma + ...) converts it to the ellipsoid's longitude change, which is
            // added to lon and wrapped.
            double lambda = Math.atan2(ssigma * slat0, clat * csigma - slat * ssigma * clat0);
            double bigC = quf / 16.0 * csig2aa0 * (4.0 + quf * (4.0 - 3.0 * csig2aa0));
            double cos2sigma = Math.cos(2.0 * sigma1 + fig);
            flon_[0] = delta(lon + (lambda
                    - (1.0 - bigC) * quf * salpha * (fig + bigC * ssigma * (cos2sigma + bigC * csigma * (2.0 * (cos2sigma * cos2sigma) - 1.0)))));
        }

        if (flat_ != null)
        {
            double term = slat * ssigma - clat * csigma * clat0;
            // The latitude follows from tan(lat) = (sin eta cos sigma + cos eta sin sigma cos az)
            // / ((1 - f) sqrt(sin^2 alpha + term^2)). Since that denominator is never negative,
            // atan2 places the result in [-PI/2, PI/2].
            flat_[0] = Math.atan2(slat * csigma + clat * ssigma * clat0, (1.0 - quf) * Math.sqrt(sin2alpha + term * term));
        }
    }

    /** sampleGeodesic fills a buffer which has an even number of elements. Each pairing
    of successive array elements represents a longitude and latitude along the geodesic
    from the first point to the second point.
    */
    static double[] sampleGeodesic(double a,
          double es2,
          double lon1,
          double lat1,
          double lon2,
          double lat2,
          int pointCount)
    {
        // Returns pointCount longitude/latitude pairs. The inverse problem gives the full length
        // and start azimuth, interior vertices come from the direct problem at equal distance
        // steps from point 1, and both ends are copied from the inputs so they match exactly.
        // Example: pointCount = 3 gives segments = 2, one interior vertex at half the length in
        // elements 2 and 3, and point 2 in elements 4 and 5.
        double[] retH = new double[2 * pointCount];
        DoubleHolder length = new DoubleHolder();
        DoubleHolder azimuth = new DoubleHolder();
        DoubleHolder sampleLon = new DoubleHolder();
        DoubleHolder sampleLat = new DoubleHolder();
        // With pointCount = 1, segments is 0: the loop does not run, and the write at lastPos = 0
        // replaces lon1 and lat1 with lon2 and lat2. With pointCount = 0 the array is empty, and
        // the first write throws ArrayIndexOutOfBoundsException.
        int segments = pointCount - 1;
        // Only the forward azimuth is needed, so the reverse-azimuth holder is null. length is
        // later reused to hold each sample distance.
        geodesicDistance(a, es2, lon1, lat1, lon2, lat2, length, azimuth, null);
        double step = length.value / segments;
        retH[0] = lon1;
        retH[1] = lat1;
        for (int vertexIt = 1; vertexIt < segments; vertexIt++)
        {
            int validPos = vertexIt * 2;
            length.value = step * vertexIt;
            geodesicCoordinate(a, es2, lon1, lat1, length.value, azimuth.value, sampleLon, sampleLat);
            retH[validPos] = sampleLon.value;
            retH[validPos + 1] = sampleLat.value;
            // With PeObject.debug set only the first interior vertex is filled; the rest stay at
            // the 0.0 they were allocated with.
            if (PeObject.debug) break;
        }
        int lastPos = segments * 2;
        retH[lastPos] = lon2;
        retH[lastPos + 1] = lat2;
        return retH;
    }

    /**
     * Same direct-problem computation as geodesic_coordinate, writing into DoubleHolder values.
     * sampleGeodesic calls it once per interior vertex, each time with the same start point and
     * azimuth.
     */
    static void geodesicCoordinate(double a,
          double es2,
          double lon,
          double lat,
          double frdistance,
          double azilon1,
          DoubleHolder flon_,
          DoubleHolder flat_)
    {
        double delta = delta(azilon1);
        double flat, flon;
        double clat0 = 0.0;
        // Compute cosine of the azimuth:
        if (!(MathUtil.abs(delta) == Math.PI / 2.0)) clat0 = Math.cos(delta);

        double slat0 = 0.0;
        // Compute sine of the azimuth:
        if (!(MathUtil.abs(delta) == Math.PI)) slat0 = Math.sin(delta);

        // As in geodesic_coordinate, a pole start sets lon to 0, so only the azimuth steers the
        // path.
        if (MathUtil.isEqual(MathUtil.abs(lat), Math.PI / 2.0)) lon = 0.0;
        // Special case for spheres
        if (MathUtil.isZero(es2))
        {
            // Compute position along great circle
            double coslat = 0.0;
            if (!(MathUtil.abs(lat) == Math.PI / 2.0)) coslat = Math.cos(lat);
            double sinlat = Math.sin(lat);
            double relCircum = frdistance / a;
            double ca = 0.0;
            // Compute cosine of arc
            if (!(MathUtil.abs(relCircum) == Math.PI / 2.0)) ca = Math.cos(relCircum);
            double sa = 0.0;
            // Compute sine of arc
            if (!(MathUtil.abs(relCircum) == Math.PI)) sa = Math.sin(relCircum);

            // Compute longitude
            if (flon_ != null)
            {
                if ((MathUtil.isEqual(MathUtil.abs(lat), Math.PI / 2.0)) && (MathUtil.isEqual(relCircum, Math.PI)))
                {
                    flon = (lat < 0.0) ? delta : delta(Math.PI - delta);
                    if (PeObject.debug) flon = delta(lon + Math.atan2(sa * slat0, coslat * ca - sinlat * sa * clat0));
                }
                else flon = delta(lon + Math.atan2(sa * slat0, coslat * ca - sinlat * sa * clat0));
                flon_.value = flon;
            }
            // Compute latitude
            if (flat_ != null)
            {
                flat = Math.asin(sinlat * ca + coslat * sa * clat0);
                flat_.value = flat;
            }
            return;
        }
        // Not the case of a sphere:

        double quf = 1.0 - Math.sqrt(1.0 - es2); // flattening
        double qub = es2 / (1.0 - es2);
        double b = a * (1.0 - quf);
        double eta = PeMath.phi_to_eta(es2, lat);

        double clat = 0.0;
        // Compute cosine of the reduced latitude:
        if (!(MathUtil.abs(eta) == Math.PI / 2.0)) clat = Math.cos(eta);

        double slat = Math.sin(eta);
        // Arc from the equator to the start point on the auxiliary sphere:
        double sigma1 = Math.atan2(Math.tan(eta), clat0);
        // Sine of the azimuth at the equator:
        double salpha = clat * slat0;
        double sin2alpha = salpha * salpha;
        double csig2aa0 = 1.0 - sin2alpha;

        double qua = qub * csig2aa0;

        // Compute several functions:
        double ca = 1.0 + qua * (4096.0 + qua * (-768.0 + qua * (320.0 - qua * 175.0))) / 16384.0;
        double cb = qua * (256.0 + qua * (-128.0 + qua * (74.0 - 47.0 * qua))) / 1024.0;
        double cb4 = cb / 4.0;
        double cb6 = cb / 6.0;
        // The first guess sigma0 = s/(b*A) is the arc the point would cover if the B correction
        // were zero. Each pass adds that correction, evaluated at the previous arc.
        double sigma0 = frdistance / (b * ca);
        double fig = sigma0;
        double fi0;

        do
        {
            fi0 = fig;
            // Compute cosine of sigma:
            double csigma = 0.0;
            if (!(MathUtil.abs(fig) == Math.PI / 2.0)) csigma = Math.cos(fig);
            // Compute sine of sigma:
            double ssigma = 0.0;
            if (!(MathUtil.abs(fig) == Math.PI)) ssigma = Math.sin(fig);
            double ssigma2 = ssigma * ssigma;
            // Compute cosine of twice the arc to the midpoint:
            double cos2sigma = Math.cos(2.0 * sigma1 + fig);
            double cosSq2Sigma = cos2sigma * cos2sigma;
            fig = cb * ssigma * (cos2sigma + cb4 * (csigma * (2.0 * cosSq2Sigma - 1.0) - cb6 * cos2sigma * (4.0 * ssigma2 - 3.0) * (4.0 * cosSq2Sigma - 3.0))) + sigma0;
        } while (!MathUtil.isEqual(fi0, fig));

        double csigma = 0.0;
        if (!(MathUtil.abs(fig) == Math.PI / 2.0)) csigma = Math.cos(fig);
        double ssigma = 0.0;
        if (!(MathUtil.abs(fig) == Math.PI)) ssigma = Math.sin(fig);

        // Compute geographic position
        if (flon_ != null)
        {
            double lambda = Math.atan2(ssigma * slat0, clat * csigma - slat * ssigma * clat0);
            double bigC = quf / 16.0 * csig2aa0 * (4.0 + quf * (4.0 - 3.0 * csig2aa0));
            double cos2sigma = Math.cos(2.0 * sigma1 + fig);
            // The longitude is wrapped through delta(), so crossing ±PI yields an equivalent
            // longitude in [-PI, PI].
            flon = delta(lon + (lambda
                    - (1.0 - bigC) * quf * salpha * (fig + bigC * ssigma * (cos2sigma + bigC * csigma * (2.0 * (cos2sigma * cos2sigma) - 1.0)))));
            flon_.value = flon;
        }
        if (flat_ != null)
        {
            double term = slat * ssigma - clat * csigma * clat0;
            flat = Math.atan2(slat * csigma + clat * ssigma * clat0, (1.0 - quf) * Math.sqrt(sin2alpha + term * term));
            flat_.value = flat;
        }
    }

    /**
     * Built from Math.pow(Math.E, x). For |x| beyond about 709.78 one power overflows to infinity,
     * so the result becomes ±infinity.
     */
    static double sinh(double x)
    {
        return (Math.pow(Math.E, x) - Math.pow(Math.E, -x)) / 2.0;
    }

    /**
     * Same construction as sinh, with the two powers added. Overflow of either power gives
     * +infinity.
     */
    static double cosh(double x)
    {
        return (Math.pow(Math.E, x) + Math.pow(Math.E, -x)) / 2.0;
    }

    /**
     * When both powers overflow, sinh and cosh are both infinite and the quotient is NaN rather
     * than ±1.
     */
    static double tanh(double x)
    {
        return sinh(x) / cosh(x);
    }

    /**
     * Tests whether (px, py) lies inside or on the triangle (x1, y1), (x2, y2), (x3, y3).
     */
    static boolean pointInTriangle(double x1, double y1, double x2, double y2, double x3, double y3, double px, double py)
    {
        // orientation on the three vertices gives side[0] = ±1 for a proper triangle, or 0 when
        // they are collinear. In the collinear case position[0] tells where the third vertex lies
        // relative to the first two.
        boolean inside = false;
        int[] side = new int[1];
        int[] position = new int[1];
        orientation(x1, y1, x2, y2, x3, y3, side, position);
        // Each edge term is the signed area of (edge start, edge end, point). Multiplying by side
        // makes it non-negative on the inner side whatever the vertex order, and a zero area lets
        // a point on an edge count as inside. Example: for triangle (0,0),(2,0),(0,2) side is 1,
        // and (1,0) gives areas 0, 1 and 1, so it is inside.
        if (side[0] != 0)
        {
            // Non-degenerate triangle: the point must not lie outside any edge
            if (!(((x1 - px) * (y2 - py) - (y1 - py) * (x2 - px)) / 2.0 * side[0] >= 0.0)
                    || !(((x2 - px) * (y3 - py) - (y2 - py) * (x3 - px)) / 2.0 * side[0] >= 0.0)
                    || !(((x3 - px) * (y1 - py) - (y3 - py) * (x1 - px)) / 2.0 * side[0] >= 0.0))
                return inside;
            inside = true;
            if (!PeObject.debug)
                return inside;
        }
        // Degenerate triangle: test the point against the longest segment
        edges:
        {
            // For collinear vertices the point must lie on the segment spanning all three.
            // Position 3 means (x3, y3) is between the others, so (x1, y1)-(x2, y2) is tested.
            // Position 4 means it is beyond (x2, y2), so (x1, y1)-(x3, y3) is tested. Position 5
            // means it is behind (x1, y1), so (x2, y2)-(x3, y3) is tested.
            switch (position[0])
            {
                case 3:
                    orientation(x1, y1, x2, y2, px, py, side, position);
                    inside = side[0] == 0 && position[0] == 3;
                    if (PeObject.debug)
                        break;
                    return inside;
                case 4:
                    break;
                case 5:
                    break edges;
                case 6:
                    // The point is accepted only when orientation reports 6 for it against (x1,
                    // y1)-(x2, y2). That needs a zero squared length under MathUtil.isZero, either
                    // of the segment or of the point's offset from (x1, y1), with the offset no
                    // longer than the segment.
                    orientation(x1, y1, x2, y2, px, py, side, position);
                    return side[0] == 0 && position[0] == 6;
                default:
                    return inside;
            }
            // Reached from case 4: the longest span is (x1, y1)-(x3, y3), and the point must fall
            // between those ends.
            orientation(x1, y1, x3, y3, px, py, side, position);
            inside = side[0] == 0 && position[0] == 3;
            if (!PeObject.debug)
                return inside;
        }
        // Reached from case 5: the longest span is (x2, y2)-(x3, y3), and the point must fall
        // between those ends.
        orientation(x2, y2, x3, y3, px, py, side, position);
        inside = side[0] == 0 && position[0] == 3;
        if (!PeObject.debug)
            return inside;
        orientation(x1, y1, x2, y2, px, py, side, position);
        inside = side[0] == 0 && position[0] == 6;
        return inside;
    }

    /**
     * Sets side[0] to 1 or -1 by the turn direction of (x3, y3) relative to the line
     * from (x1, y1) to (x2, y2), or 0 when collinear. For collinear points position[0]
     * is 5 when (x3, y3) lies behind (x1, y1), 4 when beyond (x2, y2), 3 when between
     * them and 6 when a segment has zero length.
     */
    static void orientation(double x1, double y1, double x2, double y2, double x3, double y3, int[] side, int[] position)
    {
        // Both outputs are reset first, so callers can reuse the same one-element arrays across
        // calls, as pointInTriangle does.
        side[0] = 0;
        position[0] = 0;
        double dx2 = x2 - x1;
        double dy2 = y2 - y1;
        double dx3 = x3 - x1;
        double dy3 = y3 - y1;
        // cross1 - cross2 is the z-component of (p2 - p1) × (p3 - p1). The two products are
        // compared directly with no tolerance, and a positive difference (a counter-clockwise turn
        // with y up) gives side 1. Example: (0,0),(2,0),(1,1) gives cross1 = 2 > cross2 = 0, so
        // side is 1.
        double cross1 = dx2 * dy3;
        double cross2 = dx3 * dy2;
        if (cross1 > cross2)
        {
            side[0] = 1;
            if (!PeObject.debug)
                return;
        }
        if (cross1 < cross2)
        {
            side[0] = -1;
            if (!PeObject.debug)
                return;
        }
        // In the collinear case, a negative product of the x or y offsets means p3 lies on the
        // opposite side of p1 from p2, that is, behind p1. Example: (0,0),(2,0),(-1,0) gives
        // dx2*dx3 = -2, so position is 5.
        if (dx2 * dx3 < 0.0 || dy2 * dy3 < 0.0)
        {
            position[0] = 5;
            if (!PeObject.debug)
                return;
        }
        double len2 = dx2 * dx2 + dy2 * dy2;
        double len3 = dx3 * dx3 + dy3 * dy3;
        // Otherwise the squared lengths decide. p3 no farther than p2 is between them (3), p3
        // farther is beyond p2 (4), and a zero length under MathUtil.isZero gives 6. Example:
        // (0,0),(2,0),(1,0) has 4 >= 1, so 3; with (3,0) it has 4 < 9, so 4.
        position[0] = len2 >= len3 ? !MathUtil.isZero(len2) && !MathUtil.isZero(len3) ? 3 : 6 : 4;
    }
}
