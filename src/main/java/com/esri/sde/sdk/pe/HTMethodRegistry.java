package com.esri.sde.sdk.pe;

import java.util.MissingResourceException;

/**
 * The HT methods the package implements, by name and code: Affine (119601, six coefficients,
 * AffineTransforms) and Projective (119602, eight coefficients, HomographyTransforms).
 */
final class HTMethodRegistry
{
  private String[] names = { "Affine", "Projective" };
  private int[] codes = { 119601, 119602 };
  private PointTransform2D[] forwards = { AffineTransforms.forwardTransform(),
    HomographyTransforms.forwardHomography() };
  private PointTransform2D[] inverses = { AffineTransforms.inverseTransform(),
    HomographyTransforms.inverseHomography() };

  int getCount()
  {
    return names.length;
  }

  /**
   * index must be in [0, getCount()), or the array access throws.
   */
  String getName(int index)
  {
    return names[index];
  }

  PointTransform2D getForward(int index)
  {
    return forwards[index];
  }

  PointTransform2D getInverse(int index)
  {
    return inverses[index];
  }

  /**
   * Builds the method for a code given as decimal text. As in MethodPropsFactory, an unknown code
   * throws MissingResourceException keyed by the code, and text that is no number throws
   * NumberFormatException.
   */
  Object resolveCode(String code)
    throws PeProjectionException
  {
    int intCode = Integer.parseInt(code);
    for (int i = 0; i < codes.length; i++)
    {
      if (codes[i] == intCode)
      {
        PeHTMethod method = new PeHTMethod(names[i], forwards[i], inverses[i]);
        method.setStatus(4);
        return method;
      }
    }
    throw new MissingResourceException("PeFactory code not found in ", "com.esri.sde.sdk.pe.dl", code);
  }
}
