/*
 * Provides datum transforms and a grid loader for grids found under the "harn" extension, passing
 * all grid arithmetic to NadconTransforms. The forward and inverse transforms first shift through
 * an already loaded grid when gridTable, status and shifted are all non-null. Otherwise they
 * locate a grid file from nameList and shift the points directly from that file. HarnParamsLoader
 * locates the same kind of file and loads it into a ValueBuffer.
 */
package com.esri.sde.sdk.pe;

import java.io.FileNotFoundException;
import java.io.IOException;

final class HarnTransforms
{

	static DatumTransform inverseLoader()
	{
		return new HarnTransforms().new InverseHarnLoader();
	}

	static DatumTransform forwardLoader()
	{
		return new HarnTransforms().new ForwardHarnLoader();
	}

	static BufferLookup harnParamsLoader()
	{
		return new HarnTransforms().new HarnParamsLoader();
	}

	class ForwardHarnLoader implements DatumTransform
	{
		public int transform(
			double[] pcsDef,
			double[] gcsDef,
			double[] paramz,
			String nameList,
			int pointCount,
			double[] srcPoints,
			double[] heights,
			int[] gridTable,
			float[] status,
			double[] shifted)
		{
			// result stays 0 when no grid is available, that is, when the file is not found or
			// reading it throws.
			int result = 0;
			// The in-memory path needs all three grid arrays. If any of them is null, the file
			// path below is used instead.
			if( gridTable != null && status != null && shifted != null )
			{
				result = NadconTransforms.forwardShift( gridTable, status, shifted,
					pointCount, srcPoints );
				if(!PeObject.debug)
					return result;
			}

			String file = "", path = "", extension = "harn";
			String[] filePath = new String[2];

			// findGridFile returns the directory and then the file name. If either is empty,
			// nothing is read, and the points are left as they are with result 0.
			filePath = NadconTransforms.findGridFile( nameList, extension );
			path = filePath[0];
			file = filePath[1];
			if( path.length() > 0 && file.length() > 0 )
			{
				try
				{
					result = NadconTransforms.forwardShiftFromFile( path, file,
												pointCount, srcPoints );
				}
				catch( FileNotFoundException fnfe )
				{
					fnfe.printStackTrace();
				}
				catch( IOException ioe )
				{
					ioe.printStackTrace();
				}
			}
			return result;
		}
	}

	class HarnParamsLoader implements BufferLookup
	{
		public ValueBuffer find(String source)
		{
			// A fresh, empty buffer is returned when no file is found or loading throws. Only a
			// successful loadGrid replaces it.
			ValueBuffer out = new ValueBuffer();
			String file = "", path = "", extension = "harn";
			String[] filePath = new String[2];
			if( out != null )
			{
				filePath = NadconTransforms.findGridFile( source, extension );
				path = filePath[0];
				file = filePath[1];
				if( path.length() > 0 && file.length() > 0 )
				{
					try
					{
						out = NadconTransforms.loadGrid( path, file );
					}
					catch( FileNotFoundException fnfe )
					{
						fnfe.printStackTrace();
					}
					catch( IOException ioe )
					{
						ioe.printStackTrace();
					}
				}
			}
			return out;
		}
	}

	class InverseHarnLoader implements DatumTransform
	{
		public int transform(
			double[] pcsDef,
			double[] gcsDef,
			double[] paramz,
			String nameList,
			int pointCount,
			double[] srcPoints,
			double[] heights,
			int[] gridTable,
			float[] status,
			double[] shifted)
		{
			int result = 0;
			if( gridTable != null && status != null && shifted != null )
			{
				// This mirrors the forward loader, calling the inverse shift from the loaded grid
				// or from the file.
				result = NadconTransforms.inverseShift( gridTable, status, shifted,
					pointCount, srcPoints );
				if(!PeObject.debug)
					return result;
			}

			String file = "", path = "", extension = "harn";
			String[] filePath = new String[2];

			filePath = NadconTransforms.findGridFile( nameList, extension );
			path = filePath[0];
			file = filePath[1];
			if( path.length() > 0 && file.length() > 0 )
			{
				try
				{
					result = NadconTransforms.inverseShiftFromFile( path, file,
												pointCount, srcPoints );
				}
				catch( FileNotFoundException fnfe )
				{
					fnfe.printStackTrace();
				}
				catch( IOException ioe )
				{
					ioe.printStackTrace();
				}
			}
			return result;
		}
	}
}
