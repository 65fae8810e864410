package com.esri.sde.sdk.pe;

import org.hipparchus.special.elliptic.jacobi.CopolarN;
import org.hipparchus.special.elliptic.jacobi.JacobiEllipticBuilder;
import org.hipparchus.special.elliptic.legendre.LegendreEllipticIntegral;

/**
 * Complex functions for the exact transverse Mercator: arithmetic, the principal sqrt and atanh,
 * sin, the Gudermannian, and Jacobi's sn and epsilon functions at parameter m. Every result is a
 * new Complex, so callers may scale it in place.
 */
final class ComplexMath
{
    static Complex add(Complex a, Complex b)
    {
        return new Complex(a.re + b.re, a.im + b.im);
    }

    static Complex subtract(Complex a, Complex b)
    {
        return new Complex(a.re - b.re, a.im - b.im);
    }

    static Complex multiply(Complex a, Complex b)
    {
        return new Complex(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
    }

    /**
     * Returns a / b.
     */
    static Complex divide(Complex a, Complex b)
    {
        double d = b.re * b.re + b.im * b.im;
        return new Complex((a.re * b.re + a.im * b.im) / d, (a.im * b.re - a.re * b.im) / d);
    }

    static double abs(Complex z)
    {
        return Math.hypot(z.re, z.im);
    }

    /**
     * Principal square root: the real part is never negative.
     */
    static Complex sqrt(Complex z)
    {
        if (z.re == 0.0 && z.im == 0.0)
            return new Complex();
        double t = Math.sqrt((Math.abs(z.re) + abs(z)) / 2.0);
        if (z.re >= 0.0)
            return new Complex(t, z.im / (2.0 * t));
        return new Complex(Math.abs(z.im) / (2.0 * t), Math.copySign(t, z.im));
    }

    /**
     * Principal inverse hyperbolic tangent, (log(1 + z) - log(1 - z)) / 2.
     */
    static Complex atanh(Complex z)
    {
        double x = z.re;
        double y = z.im;
        double re = 0.25 * Math.log1p(4.0 * x / ((1.0 - x) * (1.0 - x) + y * y));
        double im = 0.5 * Math.atan2(2.0 * y, (1.0 - x) * (1.0 + x) - y * y);
        return new Complex(re, im);
    }

    static Complex sin(Complex z)
    {
        return new Complex(Math.sin(z.re) * Math.cosh(z.im), Math.cos(z.re) * Math.sinh(z.im));
    }

    /**
     * gd(x + iy) = atan2(sinh x, cos y) + i atanh(sin y / cosh x). In the strip |y| < pi/2 this
     * is 2 atan(e^z) - pi/2; for x = psi, y = lambda it gives the spherical transverse Mercator
     * (atan2(tan phi, cos lambda), atanh(cos phi sin lambda)).
     */
    static Complex gudermannian(Complex z)
    {
        return new Complex(Math.atan2(Math.sinh(z.re), Math.cos(z.im)),
                           atanhReal(Math.sin(z.im) / Math.cosh(z.re)));
    }

    /**
     * sn(x + iy | m) from the real functions at x (parameter m) and at y (parameter 1 - m), by
     * the addition formula and Jacobi's imaginary transformation.
     */
    static Complex jacobiSn(Complex z, double m)
    {
        CopolarN a = JacobiEllipticBuilder.build(m).valuesN(z.re);
        CopolarN b = JacobiEllipticBuilder.build(1.0 - m).valuesN(z.im);
        double d = b.cn() * b.cn() + m * a.sn() * a.sn() * b.sn() * b.sn();
        return new Complex(a.sn() * b.dn() / d, a.cn() * a.dn() * b.sn() * b.cn() / d);
    }

    /**
     * Jacobi's epsilon function E(am z | m), whose derivative is dn^2(z | m). The addition formula
     * eps(x + iy) = eps(x) + eps(iy) - m sn(x) sn(iy) sn(x + iy), with sn(iy | m) = i sc(y | 1-m)
     * and eps(iy | m) = i (y - eps(y | 1-m) + dn sc(y | 1-m)), reduces to the form below, which
     * has no division by cn(y | 1-m).
     */
    static Complex jacobiEpsilon(Complex z, double m)
    {
        CopolarN a = JacobiEllipticBuilder.build(m).valuesN(z.re);
        CopolarN b = JacobiEllipticBuilder.build(1.0 - m).valuesN(z.im);
        double s = a.sn();
        double d = a.dn();
        double s1 = b.sn();
        double c1 = b.cn();
        double den = c1 * c1 + m * s * s * s1 * s1;
        return new Complex(epsilon(z.re, a, m) + m * s * a.cn() * d * s1 * s1 / den,
                           z.im - epsilon(z.im, b, 1.0 - m) + d * d * s1 * c1 * b.dn() / den);
    }

    /**
     * Real eps(x | m) = E(am x | m), given the Jacobi values v at x.
     */
    private static double epsilon(double x, CopolarN v, double m)
    {
        // am x differs from pi x / 2K by less than pi/2, which picks the turn of atan2(sn, cn).
        double am = Math.atan2(v.sn(), v.cn());
        double p = Math.PI * x / (2.0 * LegendreEllipticIntegral.bigK(m));
        am += 2.0 * Math.PI * Math.rint((p - am) / (2.0 * Math.PI));
        return VectorMath.ellipticE(am, m);
    }

    private static double atanhReal(double x)
    {
        return 0.5 * Math.log1p(2.0 * x / (1.0 - x));
    }
}
