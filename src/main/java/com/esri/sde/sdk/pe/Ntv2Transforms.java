package com.esri.sde.sdk.pe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * NTv2 datum shifts from a public .gsb grid file. Only the first sub-grid is read; it is stored
 * in the grid layout of NadconTransforms, whose shifts do the work (bilinear, forward latitude
 * plus and longitude minus the west positive shift, inverse by iteration, points outside the grid
 * left as they are).
 *
 * The dataset name in parameter 15 is "Dataset_" and the file name, with ".gsb" added when
 * missing; the file is looked for in home/ntv2 and then in the data home, as in
 * NadconTransforms: "Dataset_canada/ntv2_0" finds home/ntv2/canada/ntv2_0.gsb or
 * home/canada/ntv2_0.gsb.
 */
final class Ntv2Transforms
{
	static DatumTransform forwardTransform()
	{
		return new Ntv2Transforms().new ForwardNtv2();
	}

	static DatumTransform inverseTransform()
	{
		return new Ntv2Transforms().new InverseNtv2();
	}

	static BufferLookup paramsLookup()
	{
		return new Ntv2Transforms().new Ntv2ParamsLoader();
	}

	/**
	 * Uses the grid already loaded by the caller when all three arrays are given, otherwise the
	 * file named by the dataset.
	 */
	class ForwardNtv2 implements DatumTransform
	{
		public int transform(double[] sph1, double[] sph2, double[] params, String dataset, int n,
			double[] lonlat, double[] heights, int[] gi, float[] gf, double[] gd)
		{
			return NadconTransforms.shift( new Ntv2ParamsLoader(), dataset, false, gi, gf, gd, n, lonlat );
		}
	}

	class InverseNtv2 implements DatumTransform
	{
		public int transform(double[] sph1, double[] sph2, double[] params, String dataset, int n,
			double[] lonlat, double[] heights, int[] gi, float[] gf, double[] gd)
		{
			return NadconTransforms.shift( new Ntv2ParamsLoader(), dataset, true, gi, gf, gd, n, lonlat );
		}
	}

	class Ntv2ParamsLoader implements BufferLookup
	{
		public ValueBuffer find(String dataset)
		{
			return findGrid( dataset );
		}
	}

	/**
	 * Loads the file named by the dataset. A missing file or a failed read gives an empty grid,
	 * and I/O failures are only printed.
	 */
	static ValueBuffer findGrid(String dataset)
	{
		ValueBuffer out = new ValueBuffer();
		String name = NadconTransforms.baseName( dataset );
		if( name.length() > 0 && !name.toLowerCase().endsWith( ".gsb" ) )
			name = name + ".gsb";
		String[] filePath = NadconTransforms.findFile( name, "ntv2", new String[] { "" } );
		if( filePath[1].length() > 0 )
		{
			try
			{
				out = loadGrid( filePath[0], filePath[1] );
			}
			catch( IOException ioe )
			{
				ioe.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * Reads the first sub-grid of dir/file. Records are 16 bytes: an 8-character label and an
	 * int (and 4 bytes of padding), a double or 8 characters. The file opens with 11 overview
	 * records, the first being NUM_OREC = 11, which shows the byte order. Each sub-grid has 11
	 * header records (SUB_NAME, PARENT, CREATED, UPDATED, S_LAT, N_LAT, E_LONG, W_LONG, LAT_INC,
	 * LONG_INC in arc-seconds with longitude positive west, GS_COUNT) and then one record per
	 * node: latitude shift, longitude shift (positive west) and two accuracies as floats, rows
	 * from south to north and each row from east to west.
	 */
	static ValueBuffer loadGrid(String dir, String file) throws IOException
	{
		File gsb = new File( dir, file );
		PeDataReader reader = new PeDataReader( new FileInputStream( gsb ) );
		try
		{
			reader.allocateBuffer( (int) gsb.length() );
			reader.loadBuffer();
			reader.skipData( 8 );
			boolean swap = (reader.readIntEndian( true ) == 11);
			// The rest of the overview and the sub-grid's first four records, up to the value of
			// S_LAT.
			reader.skipData( 4 + 10 * 16 + 4 * 16 + 8 );
			double[] extent = new double[6];
			for( int i = 0; i < 6; i++ )
			{
				extent[i] = reader.readDoubleEndian( swap );
				reader.skipData( 8 );
			}
			// Past GS_COUNT, which the extent gives anyway.
			reader.skipData( 8 );
			double sLat = extent[0], nLat = extent[1], eLong = extent[2], wLong = extent[3];
			double latInc = extent[4], lonInc = extent[5];
			int nc = (int) Math.round( (wLong - eLong) / lonInc ) + 1;
			int nr = (int) Math.round( (nLat - sLat) / latInc ) + 1;

			int size = nc * nr;
			float[] shifts = new float[2 * size];
			for( int row = 0; row < nr; row++ )
			{
				for( int col = nc - 1; col >= 0; col-- )
				{
					float[] node = reader.readFloats( 4, swap );
					shifts[row * nc + col] = node[0];
					shifts[size + row * nc + col] = node[1];
				}
			}
			ValueBuffer grid = new ValueBuffer();
			grid.intValues = new int[] { nc, nr };
			grid.floatValues = shifts;
			grid.doubleValues = new double[] { -wLong / 3600.0, lonInc / 3600.0, sLat / 3600.0,
				latInc / 3600.0 };
			return grid;
		}
		finally
		{
			reader.closeAll();
		}
	}
}
