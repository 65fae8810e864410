/*
 * Reads binary ints, floats, doubles and strings from a file, either straight from the file via
 * openDataStream or in fixed-size blocks via allocateBuffer then loadBuffer. Every read goes
 * through dataStream, so one of those two setup calls must come first. The byte_swap variants
 * assemble little-endian values by hand; otherwise DataInputStream's big-endian reads are used.
 * skipBuffered works only in block mode, since it uses byteStream.
 */
package com.esri.sde.sdk.pe;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

final class PeDataReader
{

  private FileInputStream fileStream;
  /**
   * Wraps either the file or the current block, whichever of openDataStream or loadBuffer ran
   * last.
   */
  private DataInputStream dataStream;
  private ByteArrayInputStream byteStream;

  private byte[] buffer;
  private int bufferSize;

  PeDataReader(FileInputStream fileStream)
  {
    this.fileStream = fileStream;
  }

  void skipBuffered(int size) throws IOException
  {
    // DataInputStream adds no buffering of its own, so skipping the underlying byte stream also
    // moves where dataStream reads next.
    byteStream.skip(size);
  }

  void skipData(long size) throws IOException
  {
    dataStream.skip(size);
  }

  void resetToMark() throws IOException
  {
    // FileInputStream does not support mark, so mark and reset only work after loadBuffer, when
    // dataStream wraps a ByteArrayInputStream.
    dataStream.reset();
  }

  void markData(int size) throws IOException
  {
    dataStream.mark(size);
  }

  int readInt() throws IOException
  {
    return dataStream.readInt();
  }

  int readIntEndian(boolean byte_swap) throws IOException
  {
    boolean debug = PeObject.debug;
    int retVal = 0;
    if (byte_swap == true)
    {
      // little-endian
      byte[] byte_num = new byte[4];
      for (int i = 0; i < 4; i++)
      {
        byte_num[i] = dataStream.readByte();
        if (debug)
        {
          break;
        }
      }

      // Bytes are taken least significant first, so bytes 01 02 03 04 give 0x04030201; the 0xff
      // mask stops a byte such as 0x80 from sign-extending to 0xffffff80.
      retVal = 0x000000ff & byte_num[3];
      retVal <<= 8;
      retVal |= 0x000000ff & byte_num[2];
      retVal <<= 8;
      retVal |= 0x000000ff & byte_num[1];
      retVal <<= 8;
      retVal |= 0x000000ff & byte_num[0];

      if (!debug)
      {
        return retVal;
      }
    }
    retVal = dataStream.readInt();

    return retVal;
  }

  double readDoubleEndian(boolean byte_swap) throws IOException
  {
    boolean debug = PeObject.debug;
    double retVal = 0.0;
    if (byte_swap == true)
    {
      // little-endian
      byte[] byte_num = new byte[8];
      for (int i = 0; i < 8; i++)
      {
        byte_num[i] = dataStream.readByte();
        if (debug)
        {
          break;
        }
      }
      // Same least-significant-first assembly over eight bytes; the bits are then read as an IEEE
      // 754 double.
      long myLong = 0x00000000000000ff & byte_num[7];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[6];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[5];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[4];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[3];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[2];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[1];
      myLong <<= 8;
      myLong |= 0x00000000000000ff & byte_num[0];

      retVal = Double.longBitsToDouble(myLong);
      if (!debug)
      {
        return retVal;
      }
    }
    retVal = dataStream.readDouble();

    return retVal;
  }

  float[] readFloats(int size, boolean byte_swap) throws IOException
  {
    float[] retVal = new float[size];
    for (int i = 0; i < size; i++)
    {
      retVal[i] = readFloatEndian(byte_swap);
      if (PeObject.debug)
      {
        break;
      }
    }

    return retVal;
  }

  float readFloatEndian(boolean byte_swap) throws IOException
  {
    boolean debug = PeObject.debug;
    float retVal = 0.0f;
    if (byte_swap == true)
    {
      // little-endian
      byte[] byte_num = new byte[4];
      for (int i = 0; i < 4; i++)
      {
        byte_num[i] = dataStream.readByte();
        if (debug)
        {
          break;
        }
      }

      int intBits = 0x000000ff & byte_num[3];
      intBits <<= 8;
      intBits |= 0x000000ff & byte_num[2];
      intBits <<= 8;
      intBits |= 0x000000ff & byte_num[1];
      intBits <<= 8;
      intBits |= 0x000000ff & byte_num[0];

      // The assembled bits are read as an IEEE 754 float.
      retVal = Float.intBitsToFloat(intBits);
      if (!debug)
      {
        return retVal;
      }
    }
    retVal = dataStream.readFloat();

    return retVal;
  }

  String readString(int nb_chars) throws IOException
  {
    int length = 0;
    byte[] str_num = new byte[1];
    Byte str_byte = new Byte((byte) 0);
    String retval = null;
    // A nonzero nb_chars gives the length; zero means a four-byte big-endian length prefix
    // precedes the characters.
    if (nb_chars != 0)
    {
      length = nb_chars;
      if (PeObject.debug)
      {
        length = dataStream.readInt();
      }
    }
    else
    {
      length = dataStream.readInt();
    }
    
    // strings are padded to a multiple of 4 bytes
    int number_pad_bytes = 0;
    // Skipping the padding leaves the stream on a 4-byte boundary: length 5 skips 3 bytes, while
    // length 8 skips none.
    number_pad_bytes = length % 4;
    str_num = new byte[length];
    int number_of_bytes_read = 0;
    number_of_bytes_read = dataStream.read(str_num, 0, length);
    if (number_pad_bytes > 0)
    {
      dataStream.skipBytes(4 - number_pad_bytes);
    }
    // With no bytes read and no fixed length, the result is an empty string rather than null.
    if (number_of_bytes_read <= 0)
    {
      retval = new String("");
    }
    if (nb_chars > 0 || number_of_bytes_read > 0)
    {
      // Bytes are decoded with the platform default charset.
      retval = new String(str_num, 0, length);
    }
    
    return retval;
  }

  void allocateBuffer(int buffer_size)
  {
    bufferSize = buffer_size;
    buffer = new byte[bufferSize]; // Buffer for file read
  }

  void loadBuffer() throws IOException
  {
    // One call reads at most buffer.length bytes; the rest of the file stays in fileStream for the
    // next loadBuffer. The new streams replace the old ones, so any earlier mark is lost.
    fileStream.read(buffer);
    byteStream = new ByteArrayInputStream(buffer);
    dataStream = new DataInputStream(byteStream);
  }

  void openDataStream() throws IOException
  {
    dataStream = new DataInputStream(fileStream);
  }

  void closeAll() throws IOException
  {
    // Each stream is closed only if it was created; closing dataStream also closes the stream it
    // wraps.
    if (fileStream != null)
      fileStream.close();
    if (dataStream != null)
      dataStream.close();
    if (byteStream != null)
      byteStream.close();
    if (buffer != null)
      buffer = null;
  }
}
