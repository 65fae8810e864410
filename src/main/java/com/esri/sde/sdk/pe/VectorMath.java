package com.esri.sde.sdk.pe;

import org.hipparchus.special.elliptic.legendre.LegendreEllipticIntegral;

/**
 * Plane helpers: the length of (x, y), complex arithmetic on Coordinate2D pairs (x real, y
 * imaginary; every result is a new pair), and Legendre's elliptic integral of the second kind in
 * the parameter m (the squared eccentricity where the callers use it).
 */
final class VectorMath
{
    static double hypot(double x, double y)
    {
        return Math.hypot(x, y);
    }

    static Coordinate2D add(Coordinate2D a, Coordinate2D b)
    {
        return new Coordinate2D(a.x + b.x, a.y + b.y);
    }

    static Coordinate2D multiply(Coordinate2D a, Coordinate2D b)
    {
        return new Coordinate2D(a.x * b.x - a.y * b.y, a.x * b.y + a.y * b.x);
    }

    /**
     * Returns a / b.
     */
    static Coordinate2D divide(Coordinate2D a, Coordinate2D b)
    {
        double d = b.x * b.x + b.y * b.y;
        return new Coordinate2D((a.x * b.x + a.y * b.y) / d, (a.y * b.x - a.x * b.y) / d);
    }

    /**
     * E(phi|m), the integral of sqrt(1 - m sin^2 t) for t from 0 to phi.
     */
    static double ellipticE(double phi, double m)
    {
        // E(phi|m) = phi (1 - m phi^2 / 6 + ...), so below 1e-8 it is phi in double precision;
        // the library returns NaN at zero.
        if (Math.abs(phi) < 1.0e-8)
            return phi;
        return LegendreEllipticIntegral.bigE(phi, m);
    }

    /**
     * E(m) = E(pi/2|m); times a, it is the quarter meridian of an ellipsoid with m = e^2.
     */
    static double completeEllipticE(double m)
    {
        return LegendreEllipticIntegral.bigE(m);
    }
}
