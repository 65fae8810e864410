package com.esri.sde.sdk.pe;

/**
 * Shared floating-point helpers: absolute value, sign transfer and comparisons within one
 * tolerance of 2^-48.
 */
final class MathUtil
{
    // 2^-48; the tolerance is relative above magnitude 1 and absolute below it.
    private static final double EPS = 3.552713678800501e-15;

    static double abs(double x)
    {
        return Math.abs(x);
    }

    /**
     * Returns the size of magnitude with the sign of sign.
     */
    static double copySign(double magnitude, double sign)
    {
        return Math.copySign(magnitude, sign);
    }

    static boolean isZero(double x)
    {
        return Math.abs(x) <= EPS;
    }

    static boolean isEqual(double a, double b)
    {
        return Math.abs(a - b) <= EPS * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    }

    /**
     * True when the squared eccentricity es is zero within the tolerance.
     */
    static boolean isSpherical(double es)
    {
        return isZero(es);
    }

    /**
     * True when a is greater than b or equal to it within the tolerance.
     */
    static boolean exceeds(double a, double b)
    {
        return a > b || isEqual(a, b);
    }
}
