package com.esri.sde.sdk.pe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * NTv2 datum shifts from a public .gsb grid file. Every sub-grid is read; they are stored one
 * after another in the grid layout of NadconTransforms, children before their parents, so that
 * its shifts take each point with the finest grid that holds it (bilinear, forward latitude plus
 * and longitude minus the west positive shift, inverse by iteration, points outside every grid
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
	 * Reads every sub-grid of dir/file. Records are 16 bytes: an 8-character label and an
	 * int (and 4 bytes of padding), a double or 8 characters. The file opens with 11 overview
	 * records, the first being NUM_OREC = 11, which shows the byte order. Each sub-grid has 11
	 * header records (SUB_NAME, PARENT, CREATED, UPDATED, S_LAT, N_LAT, E_LONG, W_LONG, LAT_INC,
	 * LONG_INC in arc-seconds with longitude positive west, GS_COUNT) and then one record per
	 * node: latitude shift, longitude shift (positive west) and two accuracies as floats, rows
	 * from south to north and each row from east to west. The number of sub-grids is NUM_FILE,
	 * the third overview record, and PARENT is "NONE" for a top-level grid.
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
			// Up to the value of NUM_FILE, then past the rest of the overview.
			reader.skipData( 4 + 16 + 8 );
			int count = reader.readIntEndian( swap );
			reader.skipData( 4 + 8 * 16 );
			String[] names = new String[count], parents = new String[count];
			ValueBuffer[] grids = new ValueBuffer[count];
			int total = 0;
			for( int s = 0; s < count; s++ )
			{
				reader.skipData( 8 );
				names[s] = reader.readString( 8 ).trim();
				reader.skipData( 8 );
				parents[s] = reader.readString( 8 ).trim();
				// CREATED and UPDATED, up to the value of S_LAT.
				reader.skipData( 2 * 16 + 8 );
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
				grids[s] = grid;
				total += shifts.length;
			}
			// The depth of each sub-grid below its top-level grid; the deepest go first.
			List<String> nameList = Arrays.asList( names );
			int[] depth = new int[count];
			for( int s = 0; s < count; s++ )
				for( int p = nameList.indexOf( parents[s] ); p >= 0;
					p = nameList.indexOf( parents[p] ) )
					depth[s]++;
			ValueBuffer out = new ValueBuffer();
			out.intValues = new int[2 * count];
			out.floatValues = new float[total];
			out.doubleValues = new double[4 * count];
			int k = 0, f = 0;
			for( int d = count - 1; d >= 0; d-- )
			{
				for( int s = 0; s < count; s++ )
				{
					if( depth[s] != d )
						continue;
					System.arraycopy( grids[s].intValues, 0, out.intValues, 2 * k, 2 );
					System.arraycopy( grids[s].doubleValues, 0, out.doubleValues, 4 * k++, 4 );
					System.arraycopy( grids[s].floatValues, 0, out.floatValues, f,
						grids[s].floatValues.length );
					f += grids[s].floatValues.length;
				}
			}
			return out;
		}
		finally
		{
			reader.closeAll();
		}
	}
}
