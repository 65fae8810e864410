package com.esri.sde.sdk.pe;

/**
 * Mutable complex number re + i im; the no-argument constructor starts at zero.
 */
final class Complex
{
    double re;
    double im;

    Complex()
    {
    }

    Complex(double re, double im)
    {
        this.re = re;
        this.im = im;
    }
}
