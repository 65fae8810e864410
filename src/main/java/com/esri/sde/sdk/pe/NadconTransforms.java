package com.esri.sde.sdk.pe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.MissingResourceException;

/**
 * NADCON datum shifts from the public .las/.los grid pair: latitude and longitude shifts in
 * arc-seconds, the longitude shift positive west, bilinearly interpolated. Forward adds the
 * latitude shift and subtracts the longitude shift; inverse iterates the forward shift.
 * Coordinates are (longitude, latitude) pairs in radians, changed in place. Points outside the
 * grid stay as they are, and every shift returns the number of points it moved.
 *
 * Grid files live in the data home (PeDataHome.resolveDataHome). The dataset name less its
 * "Dataset_" prefix names the file, which is looked for first in the sub-folder named by the kind
 * ("nadcon", "harn", "ntv2") and then in the data home itself: "Dataset_conus" finds
 * home/nadcon/conus.las and conus.los, or else home/conus.las and conus.los.
 *
 * A loaded grid is a ValueBuffer: ints {NC, NR}; floats, the NC*NR latitude shifts and then the
 * NC*NR longitude shifts, rows from south to north and each row from west to east; doubles {XMIN,
 * DX, YMIN, DY} in degrees, longitude positive east. Ntv2Transforms loads its grids the same way,
 * several one after another (an {NC, NR} pair, the shifts and four doubles each); a point is
 * shifted with the first of them that holds it.
 */
final class NadconTransforms
{
	/** Arc-seconds to radians. */
	private static final double ARCSEC = 4.84813681109536e-6;

	static DatumTransform forwardTransform()
	{
		return new NadconTransforms().new ForwardNadcon();
	}

	static DatumTransform inverseTransform()
	{
		return new NadconTransforms().new InverseNadcon();
	}

	static BufferLookup paramsLookup()
	{
		return new NadconTransforms().new NadconParamsLoader();
	}

	/**
	 * Uses the grid already loaded by the caller when all three arrays are given, otherwise the
	 * "nadcon" grid named by the dataset.
	 */
	class ForwardNadcon implements DatumTransform
	{
		public int transform(double[] sph1, double[] sph2, double[] params, String dataset, int n,
			double[] lonlat, double[] heights, int[] gi, float[] gf, double[] gd)
		{
			return shift( new NadconParamsLoader(), dataset, false, gi, gf, gd, n, lonlat );
		}
	}

	class InverseNadcon implements DatumTransform
	{
		public int transform(double[] sph1, double[] sph2, double[] params, String dataset, int n,
			double[] lonlat, double[] heights, int[] gi, float[] gf, double[] gd)
		{
			return shift( new NadconParamsLoader(), dataset, true, gi, gf, gd, n, lonlat );
		}
	}

	/**
	 * Shifts with the grid already loaded by the caller when all three arrays are given,
	 * otherwise with the grid the lookup finds for the dataset; no grid leaves the points and
	 * gives 0.
	 */
	static int shift(BufferLookup lookup, String dataset, boolean inverse, int[] gi, float[] gf,
		double[] gd, int n, double[] lonlat)
	{
		if( gi == null || gf == null || gd == null )
		{
			ValueBuffer grid = lookup.find( dataset );
			gi = grid.getIntValues();
			gf = grid.getFloatValues();
			gd = grid.getDoubleValues();
			if( gi == null )
				return 0;
		}
		return inverse ? inverseShift( gi, gf, gd, n, lonlat ) : forwardShift( gi, gf, gd, n, lonlat );
	}

	class NadconParamsLoader implements BufferLookup
	{
		public ValueBuffer find(String dataset)
		{
			return findGrid( dataset, "nadcon" );
		}
	}

	/**
	 * Loads the grid pair named by the dataset. As in HarnTransforms, a missing file or a failed
	 * read gives an empty grid, and I/O failures are only printed.
	 */
	static ValueBuffer findGrid(String dataset, String kind)
	{
		ValueBuffer out = new ValueBuffer();
		String[] filePath = findGridFile( dataset, kind );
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
	 * Returns {folder, base name} of the .las/.los pair for the dataset, or {"", ""} when there
	 * is none.
	 */
	static String[] findGridFile(String dataset, String kind)
	{
		return findFile( baseName( dataset ), kind, new String[] { ".las", ".los" } );
	}

	/**
	 * The dataset name less its "Dataset_" prefix; "" for null.
	 */
	static String baseName(String dataset)
	{
		if( dataset == null )
			return "";
		if( dataset.startsWith( "Dataset_" ) )
			return dataset.substring( 8 );
		return dataset;
	}

	/**
	 * Returns {folder, name} for the first of home/kind and home that holds name with each
	 * suffix, or {"", ""}. A data home that does not resolve counts as not found.
	 */
	static String[] findFile(String name, String kind, String[] suffixes)
	{
		String[] found = { "", "" };
		String home = null;
		try
		{
			home = PeDataHome.resolveDataHome();
		}
		catch( MissingResourceException mre )
		{
			home = null;
		}
		if( home == null || name.length() == 0 )
			return found;

		String[] dirs = { new File( home, kind ).getPath(), home };
		for( int i = 0; i < dirs.length; i++ )
		{
			boolean all = true;
			for( int j = 0; j < suffixes.length; j++ )
				all = all && new File( dirs[i], name + suffixes[j] ).isFile();
			if( all )
			{
				found[0] = dirs[i];
				found[1] = name;
				break;
			}
		}
		return found;
	}

	static int forwardShiftFromFile(String dir, String file, int n, double[] lonlat)
		throws IOException
	{
		ValueBuffer grid = loadGrid( dir, file );
		return forwardShift( grid.getIntValues(), grid.getFloatValues(), grid.getDoubleValues(),
			n, lonlat );
	}

	static int inverseShiftFromFile(String dir, String file, int n, double[] lonlat)
		throws IOException
	{
		ValueBuffer grid = loadGrid( dir, file );
		return inverseShift( grid.getIntValues(), grid.getFloatValues(), grid.getDoubleValues(),
			n, lonlat );
	}

	/**
	 * Reads dir/file.las and dir/file.los, which must have the same size and extent.
	 */
	static ValueBuffer loadGrid(String dir, String file) throws IOException
	{
		ValueBuffer grid = new ValueBuffer();
		float[] las = readShifts( new File( dir, file + ".las" ), grid );
		float[] los = readShifts( new File( dir, file + ".los" ), grid );
		grid.floatValues = new float[las.length + los.length];
		System.arraycopy( las, 0, grid.floatValues, 0, las.length );
		System.arraycopy( los, 0, grid.floatValues, las.length, los.length );
		return grid;
	}

	/**
	 * Reads one little-endian NADCON file. Records are 4*(NC+1) bytes. Record 0 holds char[56],
	 * char[8], NC, NR, NZ, XMIN, DX, YMIN, DY, ANGLE; each later record a 4-byte filler and one
	 * row of NC shifts. The header goes into grid, the shifts are returned.
	 */
	private static float[] readShifts(File file, ValueBuffer grid) throws IOException
	{
		PeDataReader reader = new PeDataReader( new FileInputStream( file ) );
		try
		{
			reader.allocateBuffer( (int) file.length() );
			reader.loadBuffer();
			reader.skipData( 64 );
			int nc = reader.readIntEndian( true );
			int nr = reader.readIntEndian( true );
			reader.readIntEndian( true );
			double xmin = reader.readFloatEndian( true );
			double dx = reader.readFloatEndian( true );
			double ymin = reader.readFloatEndian( true );
			double dy = reader.readFloatEndian( true );
			// Rest of record 0, past ANGLE at bytes 92 to 96.
			reader.skipData( 4 * (nc + 1) - 92 );

			float[] shifts = new float[nc * nr];
			for( int row = 0; row < nr; row++ )
			{
				reader.skipData( 4 );
				float[] values = reader.readFloats( nc, true );
				System.arraycopy( values, 0, shifts, row * nc, nc );
			}
			grid.intValues = new int[] { nc, nr };
			grid.doubleValues = new double[] { xmin, dx, ymin, dy };
			return shifts;
		}
		finally
		{
			reader.closeAll();
		}
	}

	/**
	 * Shifts each point inside the grid: latitude plus the latitude shift, longitude minus the
	 * (west positive) longitude shift.
	 */
	static int forwardShift(int[] gi, float[] gf, double[] gd, int n, double[] lonlat)
	{
		double[] shift = new double[2];
		int count = 0;
		for( int i = 0; i < n; i++ )
		{
			if( interpolate( gi, gf, gd, lonlat[2 * i], lonlat[2 * i + 1], shift ) )
			{
				lonlat[2 * i] -= shift[1];
				lonlat[2 * i + 1] += shift[0];
				count++;
			}
		}
		return count;
	}

	/**
	 * Undoes forwardShift by iteration: the source point is the target less the shift found at
	 * the current estimate of the source point. A point whose estimate leaves the grid stays as
	 * it is.
	 */
	static int inverseShift(int[] gi, float[] gf, double[] gd, int n, double[] lonlat)
	{
		double[] shift = new double[2];
		int count = 0;
		for( int i = 0; i < n; i++ )
		{
			double lon = lonlat[2 * i];
			double lat = lonlat[2 * i + 1];
			double x = lon, y = lat;
			boolean inside = true;
			for( int iter = 0; iter < 20; iter++ )
			{
				inside = interpolate( gi, gf, gd, x, y, shift );
				if( !inside )
					break;
				double nx = lon + shift[1];
				double ny = lat - shift[0];
				boolean done = Math.abs( nx - x ) < 1.0e-12 && Math.abs( ny - y ) < 1.0e-12;
				x = nx;
				y = ny;
				if( done )
					break;
			}
			if( inside )
			{
				lonlat[2 * i] = x;
				lonlat[2 * i + 1] = y;
				count++;
			}
		}
		return count;
	}

	/**
	 * Puts the latitude and longitude shifts in radians at (lon, lat) of the first grid that holds
	 * the point into shift; false when the point is outside every grid. A longitude past the east
	 * edge is also tried 360 degrees west, for grids that start west of -180.
	 */
	private static boolean interpolate(int[] gi, float[] gf, double[] gd, double lon, double lat,
		double[] shift)
	{
		for( int g = 0, at = 0; g < gi.length; at += 2 * gi[g] * gi[g + 1], g += 2 )
		{
			int nc = gi[g];
			int nr = gi[g + 1];
			double lonDeg = Math.toDegrees( lon );
			if( lonDeg > gd[2 * g] + (nc - 1) * gd[2 * g + 1] )
				lonDeg -= 360.0;
			double x = (lonDeg - gd[2 * g]) / gd[2 * g + 1];
			double y = (Math.toDegrees( lat ) - gd[2 * g + 2]) / gd[2 * g + 3];
			if( x < 0.0 || y < 0.0 || x > nc - 1 || y > nr - 1 )
				continue;

			int col = Math.min( (int) x, nc - 2 );
			int row = Math.min( (int) y, nr - 2 );
			double fx = x - col;
			double fy = y - row;
			int k = at + row * nc + col;
			for( int j = 0; j < 2; j++, k += nc * nr )
			{
				shift[j] = ((1.0 - fx) * (1.0 - fy) * gf[k] + fx * (1.0 - fy) * gf[k + 1]
					+ (1.0 - fx) * fy * gf[k + nc] + fx * fy * gf[k + nc + 1]) * ARCSEC;
			}
			return true;
		}
		return false;
	}
}
