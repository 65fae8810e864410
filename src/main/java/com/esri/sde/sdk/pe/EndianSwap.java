/*
 * Reverses the byte order of ints, longs, floats and doubles, either singly or in place across
 * arrays. The float and double forms swap their raw IEEE bit patterns through the int and long
 * routines.
 */
package com.esri.sde.sdk.pe;

final class EndianSwap
{
  /**
   * Each byte is masked out and moved to the mirrored position, so 0x11223344 becomes 0x44332211.
   * The masks stop the sign bits of the arithmetic shift from leaking in, and the four fields
   * never overlap, so + acts like |.
   */
  static int swapInt(int value)
  {
    return (value >> 24 & 0xFF) + ((value >> 16 & 0xFF) << 8) + ((value >> 8 & 0xFF) << 16) + ((value >> 0 & 0xFF) << 24);
  }
  
  /**
   * This is the same mirroring over eight bytes. 0xFF is widened to long, so the shifts of 32 and
   * more stay inside the 64-bit value.
   */
  static long swapLong(long value)
  {
    return (value >> 56 & 0xFF) + ((value >> 48 & 0xFF) << 8) + ((value >> 40 & 0xFF) << 16) + ((value >> 32 & 0xFF) << 24) + ((value >> 24 & 0xFF) << 32) + ((value >> 16 & 0xFF) << 40) + ((value >> 8 & 0xFF) << 48) + ((value >> 0 & 0xFF) << 56);
  }
  
  static int swapIntBytes(int value)
  {
    return swapInt(value);
  }
  
  static double swapDouble(double value)
  {
    return Double.longBitsToDouble(swapLong(Double.doubleToLongBits(value)));
  }
  
  /**
   * count must not exceed the array length. PeObject.debug stops the loop after the first
   * element.
   */
  static void swapIntArray(int[] iArray, int count)
  {
    for (int i = 0; i < count; i++) {
      iArray[i] = swapInt(iArray[i]);
      if (PeObject.debug) {
        break;
      }
    }
  }
  
  /**
   * Swaps the first count elements in place through their bit patterns. As in swapIntArray,
   * PeObject.debug stops the loop after one element, and this holds for swapDoubleArray too.
   */
  static void swapFloatArray(float[] fArray, int count)
  {
    int value = 0;
    for (int i = 0; i < count; i++)
    {
      value = swapInt(Float.floatToIntBits(fArray[i]));
      fArray[i] = Float.intBitsToFloat(value);
      if (PeObject.debug) {
        break;
      }
    }
  }
  
  static void swapDoubleArray(double[] dArray, int count)
  {
    long value = 0L;
    for (int i = 0; i < count; i++)
    {
      value = swapLong(Double.doubleToLongBits(dArray[i]));
      dArray[i] = Double.longBitsToDouble(value);
      if (PeObject.debug) {
        break;
      }
    }
  }
}
