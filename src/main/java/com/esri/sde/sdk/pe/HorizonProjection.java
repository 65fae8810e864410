/*
 * Projects longitude/latitude to x/y by averaging an Aitoff position with an equirectangular one,
 * and inverts that projection with a lookup grid. The static factories each wrap a new outer
 * instance and return one inner class behind the CoordinateTransform, Horizon or
 * ProjectionParamsSource interface. GridBuilder and the inverse both forward-project an 11 by 11
 * grid of nodes at non-negative offsets from the center and store it as scaled integers. The
 * inverse uses that grid to pick a triangle, interpolates a first guess and refines it with Newton
 * iterations. Both transforms rewrite the points array in place, reading the central longitude
 * from paramArray[2] and the central latitude from paramArray[3].
 */
package com.esri.sde.sdk.pe;

/*	class HorizonProjection
*	
*	This is a holder class for the 4 algorithmic pieces of this projection:
*		- GridBuilder: builds the lookup grid of projected points used by the inverse transformation.
*		- HorizonSource: an object that creates its horizons and projects them.
*		- ForwardTransform: an object that can do forward transformation of some point data.
*		- InverseTransform: an object that can do the inverse transformation of some point data.
*
*	these are all separated into their own distinct inner classes
*/
final class HorizonProjection
{
	/**
	 * Forward-projects p interleaved lon/lat pairs of q in place through a new ForwardTransform
	 * and returns its count; ForwardTransform does not read r, and a non-null s supplies the
	 * latitude cosine in s[0].
	 */
	static int transformPoints(double[] spheroid, double[] paramArray, int p, double[] q, int[] r, double[] s)
	{
		return forwardTransformer().transform(spheroid, paramArray, p, q, r, s);
	}
	
	/**
	 * Each factory builds a new HorizonProjection only to own the inner instance; neither class
	 * has fields, so the returned objects share no state.
	 */
	static CoordinateTransform inverseTransformer()
	{
		return new HorizonProjection().new InverseTransform();
	}
	
	static CoordinateTransform forwardTransformer()
	{
		return new HorizonProjection().new ForwardTransform();
	}
	
	static Horizon horizonSource()
	{
		return new HorizonProjection().new HorizonSource();
	}
	
	static ProjectionParamsSource gridBuilder()
	{
		return new HorizonProjection().new GridBuilder();
	}
	
	class InverseTransform implements CoordinateTransform
	{
		/**
		 * Converts p projected x/y pairs in points back to lon/lat in place and returns how many
		 * succeeded; a failed point becomes NaN, NaN. With r and gridCft both non-empty, r is read
		 * from index 2 on as the grid and gridCft[0], gridCft[1] as the latitude cosine and a/2,
		 * as GridBuilder lays them out; otherwise the grid is built here the same way.
		 */
		public int transform(double[] spheroid, double[] paramArray, int p, double[] points, int[] r, double[] gridCft)
		{
			boolean debug = PeObject.debug;
			double degToRad = 0.017453292519943295D;
			
			//grid columns and rows
			int gridColumns = 11;
			int gridRows = 11;
			double lonStep = 20.0D * degToRad;
			double latStep = 10.0D * degToRad;
			double tolerance = 1.0E-016D;
			// 121 nodes times an x and a y gives 242 entries; gridXgridY holds the same nodes as
			// scaled integers.
			double[] gridpoints = new double[242];
			int[] gridXgridY = new int[242];
			
			//corners of the grid cell triangle in grid units
			double aX = 0.0D;
			double aY = 0.0D;
			double bX = 0.0D;
			double bY = 0.0D;
			double cX = 0.0D;
			double cY = 0.0D;
			
			//corners of the grid cell triangle in radians
			double ux = 0.0D;
			double uy = 0.0D;
			double uz = 0.0D;
			double uw = 0.0D;
			double dTo = 0.0D;
			double dTi = 0.0D;
			
			double lon = 0.0D;
			double lat = 0.0D;
			int maxIterations = 100;
			double cosLat = 0.0D;
			double newLat = 0.0D;
			double newLon = 0.0D;
			double dError = 0.0D;
			int converged = 0;
			double a = spheroid[0];
			
			double centerLon = paramArray[2];
			double centerLat = paramArray[3];
			double c;
			double radDiv2;
			int irc;
			int[] grid;
			
			if (r == null || gridCft == null || r.length <= 0 || gridCft.length <= 0)
			{
				c = Math.cos(centerLat);
				double latitude = 0.0D;
				
				int i1 = 0;
				while (i1 < gridRows)
				{
					int c1 = i1 * gridColumns;
					double longitude = 0.0D;
					
					int j1 = 0;
					while (j1 < gridColumns)
					{
						int c2 = c1 + j1;
						// Node (column j1, row i1) sits 20·j1 degrees of longitude from the center
						// and at latitude 10·i1 degrees, so offsets reach 200 and 100 degrees
						// before the edge row and column are replaced below.
						gridpoints[2 * c2 + 0] = PeMath.delta(longitude + centerLon);
						gridpoints[2 * c2 + 1] = latitude;
						longitude += lonStep;
						j1++;
						if (debug)
						{
							break;
						}
					}
					latitude += latStep;
					i1++;
					if (debug)
					{
						break;
					}
				}
				
				int gridLen = gridColumns * gridRows;
				transformPoints(spheroid, paramArray, gridLen, gridpoints, null, null);
				radDiv2 = a / 2.0D;
				
				//scale the projected grid points to integers
				int k = 0;
				while (k < gridLen)
				{
					// Absolute values are scaled to units of 1/100000 of a/2 and rounded; x =
					// 0.3·a gives 0.3/0.5·100000 = 60000.
					gridXgridY[k * 2 + 0] = (int)(MathUtil.abs(gridpoints[k * 2 + 0]) / radDiv2 * 100000.0D + 0.5D);
					gridXgridY[k * 2 + 1] = (int)(MathUtil.abs(gridpoints[k * 2 + 1]) / radDiv2 * 100000.0D + 0.5D);
					k++;
					if (debug)
					{
						break;
					}
				}
				
				int rowStride = 2 * gridColumns;
				int gridR = gridColumns - 1;
				int lastRow = gridRows - 1;
				grid = gridXgridY;
				irc = 0;
				int lastRowStart = (gridRows - 1) * gridColumns;
				
				//the last row takes the coordinates of the row below it
				int col = 0;
				while (col < gridR)
				{
					int offset = 2 * (lastRowStart + col);
					int yIndex = irc + offset + 1;
					// The +1 keeps this row's y just above the 90 degree row it copies, so a point
					// at the pole still passes the top cells' y range.
					grid[yIndex] = grid[yIndex - rowStride] + 1;
					int xIndex = irc + offset + 0;
					grid[xIndex] = grid[xIndex - rowStride];
					col++;
					if (debug)
					{
						break;
					}
				}
				
				int cornerY = irc + 2 * (lastRowStart + gridR) + 1;
				grid[cornerY] = grid[cornerY - 2];
				
				//the last column takes the coordinates of the column beside it
				int row = 0;
				while (row < lastRow)
				{
					int cellOffset = 2 * (row * gridColumns + gridR);
					int xIndex = irc + cellOffset + 0;
					int prev = grid[xIndex - 2];
					// Integer division widens x past the 180 degree column: prev = 360000 gives
					// 360000 + 10000 = 370000, so the last cells reach slightly beyond the edge.
					grid[xIndex] = prev + prev / 36;
					int yIndex = irc + cellOffset + 1;
					grid[yIndex] = grid[yIndex - 2];
					row++;
					if (debug)
					{
						break;
					}
				}
				
				int cornerX = irc + 2 * (lastRow * gridColumns + gridR) + 0;
				grid[cornerX] = grid[cornerX - rowStride];
			}
			else
			{
				// A precomputed grid keeps its two header ints, so irc = 2 offsets every grid
				// read.
				c = gridCft[0];
				radDiv2 = gridCft[1];
				irc = 2;
				grid = r;
			}
			
			int gridX = gridColumns - 1;
			int gridY = gridRows - 1;
			int count = 0;
			
			for (int j = 0; j < p; j++)
			{
				double x = points[j * 2 + 0];
				double y = points[j * 2 + 1];
				double gdX = MathUtil.abs(x) / radDiv2 * 100000.0D;
				double gdY = MathUtil.abs(y) / radDiv2 * 100000.0D;
				int iXdiv = (int)(gdX + 0.5D);
				int iYdiv = (int)(gdY + 0.5D);
				boolean flagit = false;
				
				//find the grid cell triangle holding the point
				search:
				for (int yC = 0; yC < gridY; yC++)
				{
					int rowStart = yC * gridColumns;
					for (int xC = 0; xC < gridX; xC++)
					{
						int cellOffset = 2 * (rowStart + xC);
						// Cell (xC, yC) has corners A = (xC, yC), B = (xC+1, yC), C = (xC+1, yC+1)
						// and D = (xC, yC+1); the box uses A's y, B's x, C's y and D's x as a
						// quick filter before the exact triangle tests.
						int gP1 = grid[irc + cellOffset + 1];
						int gP2 = grid[irc + cellOffset + 0 + 2];
						int gP4 = grid[irc + cellOffset + 1 + 2 + 2 * gridColumns];
						int gP3 = grid[irc + cellOffset + 0 + 2 * gridColumns];
						
						if (iXdiv >= gP3 && iXdiv <= gP2 && iYdiv >= gP1 && iYdiv <= gP4)
						{
							int x0 = grid[irc + cellOffset + 0];
							int y1 = grid[irc + cellOffset + 1 + 2];
							int x2 = grid[irc + cellOffset + 0 + 2 + 2 * gridColumns];
							int y3 = grid[irc + cellOffset + 1 + 2 * gridColumns];
							aX = x0;
							aY = gP1;
							bX = gP2;
							bY = y1;
							cX = x2;
							cY = gP4;
							double dX = gP3;
							double dY = y3;
							
							// Triangle A-B-C; the geographic offsets of its three nodes go to (ux,
							// uy), (uz, uw) and (dTo, dTi).
							flagit = PeMath.pointInTriangle(aX, aY, bX, bY, cX, cY, gdX, gdY);
							if (flagit)
							{
								ux = xC * lonStep;
								uy = yC * latStep;
								uz = (xC + 1) * lonStep;
								uw = yC * latStep;
								dTo = (xC + 1) * lonStep;
								dTi = (yC + 1) * latStep;
								if (!debug)
								{
									break search;
								}
							}
							
							// Triangle A-C-D covers the other half of the cell; B and C are then
							// replaced by C and D so the interpolation reads the same three slots.
							flagit = PeMath.pointInTriangle(aX, aY, cX, cY, dX, dY, gdX, gdY);
							if (flagit)
							{
								ux = xC * lonStep;
								uy = yC * latStep;
								uz = (xC + 1) * lonStep;
								uw = (yC + 1) * latStep;
								dTo = xC * lonStep;
								dTi = (yC + 1) * latStep;
								bX = cX;
								bY = cY;
								cX = dX;
								cY = dY;
								if (!debug)
								{
									break search;
								}
							}
						}
						if (debug)
						{
							break;
						}
					}
					if (flagit)
					{
						break;
					}
					if (debug)
					{
						break;
					}
				}
				
				//interpolate a first guess with barycentric weights
				int status;
				interpolate:
				{
					if (flagit)
					{
						status = 0;
						double relAx = aX - gdX;
						double relAy = aY - gdY;
						double relBx = bX - gdX;
						double relBy = bY - gdY;
						double relCx = cX - gdX;
						double relCy = cY - gdY;
						// Each weight is twice the signed area of the sub-triangle opposite its
						// vertex, so dividing by the sum gives barycentric weights; a point at A
						// gives wB = wC = 0 and lon = ux.
						double wA = relBx * relCy - relCx * relBy;
						double wB = relCx * relAy - relAx * relCy;
						double wC = relAx * relBy - relBx * relAy;
						double sum = wA + wB + wC;
						// A zero sum means a degenerate triangle, and the point is given up;
						// guesses larger than 1E10 in size fail the same way.
						if (MathUtil.isZero(sum))
						{
							status = -1;
							if (!debug)
							{
								break interpolate;
							}
						}
						lon = (ux * wA + uz * wB + dTo * wC) / sum;
						if (MathUtil.abs(lon) > 1E10)
						{
							status = -1;
						}
						lat = (uy * wA + uw * wB + dTi * wC) / sum;
						if (MathUtil.abs(lat) > 1E10)
						{
							status = -1;
						}
					}
					else
					{
						status = -1;
					}
				}
				
				resolve:
				{
					if (status == 0)
					{
						// The solve works on absolute values; the signs of x and y are put back on
						// lon and lat at the end.
						int negX = x < 0.0D ? 1 : 0;
						int negY = y < 0.0D ? 1 : 0;
						// The forward step gives y/(a/2) = lat + (dist/sin dist)·sin lat and
						// x/(a/2) = c·lon + 2·(dist/sin dist)·cos lat·sin(lon/2), so pJ and pI are
						// the targets of the two solves.
						double pI = MathUtil.abs(x) / radDiv2;
						double pJ = MathUtil.abs(y) / radDiv2;
						
						//refine the guess with Newton steps, latitude first and then longitude
						int itx = 0;
						while (itx < maxIterations)
						{
							int axis = 0;
							axes:
							while (axis < 2)
							{
								double cosDist;
								if (axis == 0)
								{
									cosDist = Math.cos(lat) * Math.cos(lon / 2.0D);
									if (debug)
									{
										cosLat = Math.cos(newLat);
										cosDist = cosLat * Math.cos(lon / 2.0D);
									}
								}
								else
								{
									cosLat = Math.cos(newLat);
									cosDist = cosLat * Math.cos(lon / 2.0D);
								}
								double sinDist = Math.sqrt(1.0D - cosDist * cosDist);
								double dist = Math.atan2(sinDist, cosDist);
								double ratio;
								// Near zero distance dist/sin dist tends to 1, so 1 replaces a
								// division by a tiny sine.
								if (dist < 1e-10)
								{
									ratio = 1.0D;
									if (debug)
									{
										ratio = dist / sinDist;
									}
								}
								else
								{
									ratio = dist / sinDist;
								}
								
								double target;
								double guess;
								double amp;
								double freq;
								setup:
								{
									// Latitude solves pJ = lat + ratio·sin lat with ratio held at
									// its current value; a is reused here as the linear
									// coefficient.
									if (axis == 0)
									{
										target = pJ;
										guess = lat;
										a = 1.0D;
										amp = ratio;
										freq = 1.0D;
										if (!debug)
										{
											break setup;
										}
									}
									// Longitude solves pI = c·lon +
									// 2·ratio·cos(newLat)·sin(0.5·lon), using the latitude just
									// solved.
									target = pI;
									guess = lon;
									a = c;
									amp = ratio * 2.0D * cosLat;
									freq = 0.5D;
								}
								
								int scaled = 0;
								double freq0 = freq;
								// For targets above 1 the equation is rewritten in h = freq·guess
								// and divided by the target, giving 1 = (a/(freq·target))·h +
								// (amp/target)·sin h; on convergence guess is divided by freq0 to
								// return to the original variable.
								if (MathUtil.abs(target) > 1.0D)
								{
									scaled = 1;
									guess *= freq;
									a /= freq * target;
									amp /= target;
									freq = 1.0D;
									target = 1.0D;
								}
								
								converged = 0;
								int n = 0;
								while (true)
								{
									solve:
									{
										if (n < 100)
										{
											// Newton step on f(g) = target − a·g −
											// amp·sin(freq·g); a step larger than 1E12 in size, or
											// 100 steps without |f| ≤ 1e-12, leaves converged at
											// 0.
											double f = target - a * guess - amp * Math.sin(freq * guess);
											double step = f / (0.0D - a - amp * freq * Math.cos(freq * guess));
											if (!(MathUtil.abs(step) > 1E12))
											{
												guess -= step;
												if (MathUtil.abs(f) <= 1e-12)
												{
													converged = 1;
													if (scaled == 0)
													{
														break solve;
													}
													guess /= freq0;
													if (!debug)
													{
														break solve;
													}
												}
												n++;
												if (!debug)
												{
													continue;
												}
											}
										}
									}
									// A converged latitude moves on to the longitude axis; any
									// failure leaves both loops with converged at 0.
									if (converged != 0)
									{
										if (axis == 0)
										{
											newLat = guess;
											if (debug)
											{
												newLon = guess;
											}
										}
										else
										{
											newLon = guess;
										}
										axis++;
										if (debug)
										{
											break;
										}
										continue axes;
									}
									break;
								}
								break;
							}
							
							// 9999 marks a failed round so the acceptance check below rejects it.
							dError = 9999.0D;
							if (converged == 0)
							{
								break;
							}
							double dLat = newLat - lat;
							double dLon = (newLon - lon) * Math.cos(newLat / 2.0D);
							dError = Math.sqrt(dLon * dLon + dLat * dLat) * a;
							// From the third round on, the new estimate is averaged with the old
							// one to damp the update; the first two rounds take it outright.
							if (itx > 1)
							{
								lon = (newLon + lon) / 2.0D;
								lat = (newLat + lat) / 2.0D;
								if (debug)
								{
									lon = newLon;
									lat = newLat;
								}
							}
							else
							{
								lon = newLon;
								lat = newLat;
							}
							if (dError <= tolerance)
							{
								break;
							}
							itx++;
							if (debug)
							{
								break;
							}
						}
						
						// A point is accepted only when both axes converged and MathUtil.isZero
						// accepts dError. Anything else falls through to NaN.
						if (converged != 0 && MathUtil.isZero(dError))
						{
							if (negX != 0)
							{
								lon *= -1.0D;
							}
							if (negY != 0)
							{
								lat *= -1.0D;
							}
							//distance from the +/-180 degree edge, only checked for a zero central meridian
							double edgeGap = centerLon == 0.0D ? MathUtil.abs(lon) - Math.PI : -1.0D;
							// A longitude past ±PI by less than 2e-07 is snapped to PI with lon's
							// sign; lon = PI + 1e-07 becomes PI.
							if (edgeGap > 0.0D && edgeGap < 2e-07)
							{
								points[j * 2 + 0] = MathUtil.copySign(Math.PI, lon);
								if (debug)
								{
									points[j * 2 + 0] = PeMath.delta(lon + centerLon);
								}
							}
							else
							{
								points[j * 2 + 0] = PeMath.delta(lon + centerLon);
							}
							points[j * 2 + 1] = lat;
							count++;
							if (!debug)
							{
								break resolve;
							}
						}
						points[j * 2 + 0] = Double.NaN;
						points[j * 2 + 1] = Double.NaN;
						if (!debug)
						{
							break resolve;
						}
					}
					// Reached when no triangle held the point or the interpolation failed.
					points[j * 2 + 0] = Double.NaN;
					points[j * 2 + 1] = Double.NaN;
				}
				
				if (debug)
				{
					return count;
				}
			}
			
			return count;
		}
	}
	
	/**
	 * Projects p lon/lat pairs to x/y in place and returns the number converted.
	 */
	class ForwardTransform implements CoordinateTransform
	{
		public int transform(double[] spheroid, double[] paramArray, int p, double[] points, int[] r, double[] s)
		{
			boolean debug = PeObject.debug;
			double a = spheroid[0];
			
			//center points in here
			double cX = paramArray[2];
			double cY = paramArray[3];
			double c;
	
			// s[0], when s is given, replaces cos(central latitude) as the equirectangular factor,
			// matching GridBuilder's doubleValues[0].
			if (s != null)
			{
				c = s[0];
				
				if (debug)
				{
					c = Math.cos(cY);
				}
			} else {
				c = Math.cos(cY);
			}	
			
			int count = 0;
			
			for (int i = 0; i < p; i++)
			{
				double lamda = PeMath.delta(points[(2 * i + 0)] - cX);
				double theta = points[(2 * i + 1)];
				double sc3 = lamda / 2.0D;
				double distancebtwnPoint = Math.acos(Math.cos(theta) * Math.cos(sc3));
				// scale = a·dist/sin dist, with the ratio taken as 1 at zero distance, so lon =
				// lat = 0 gives x = y = 0.
				double scale = a * (MathUtil.isZero(distancebtwnPoint) ? 1.0D : distancebtwnPoint / Math.sin(distancebtwnPoint));
				
				double sc1 = 2.0D * scale * Math.cos(theta) * Math.sin(sc3);
				double sc2 = scale * Math.sin(theta);
				// On the equator the Aitoff part sc1 and the equirectangular part sd1 both equal
				// a·lamda when c = 1, so lamda = PI/2 yields x = a·PI/2 and y = 0.
				double sd1 = a * lamda * c;
				double sd2 = a * theta;
				
				//average of the two projected positions
				double x = (sc1 + sd1) / 2.0D;
				double y = (sc2 + sd2) / 2.0D;
								
				points[(2 * i + 0)] = x;
				points[(2 * i + 1)] = y;
				count++;
				if (debug)
				{
					break;
				}
			}
			
			return count;
		}
	}
	
	class HorizonSource implements Horizon
	{
		/**
		 * This overload returns null rather than horizons.
		 */
		public PeHorizon[] computeHorizons(double x, double y, double dP, double cLA, double cLO, double latToRad) throws PeProjectionException
		{
			return null;
		}		
		
		public PeHorizon[] computeHorizons(double[] spheroid, double[] paramArray) throws PeProjectionException
		{
			PeHorizon[] horizons = HorizonBuilder.buildHorizons(0.25D, 0.1D, 89.0D, 2E-013);
			
			// A copy gets 0 in paramArray[2], the central longitude the transforms read. The caller's
			// array keeps its own.
			paramArray = paramArray.clone();
			paramArray[2] = 0.0D;
	
			if (horizons != null)
			{
				// Projects horizons[0].size lon/lat pairs of horizons[0].coord in place, so the
				// returned horizon holds x/y values.
				transformPoints(spheroid, paramArray, horizons[0].size, horizons[0].coord, null, null);
			}
			
			return horizons;
		}
	}
		
	/**
	 * Precomputes the same scaled grid InverseTransform would otherwise build, plus the two
	 * doubles it reads.
	 */
	class GridBuilder implements ProjectionParamsSource
	{
		public ProjectionParams computeParams(double[] spheroid, double[] paramArray)
		{
			boolean debug = PeObject.debug;
			ProjectionParams pp = new ProjectionParams();
			double degToRad = 0.017453292519943295D;
			int gx = 11;
			int gy = 11;
			double lonStep = 20.0D * degToRad;
			double latStep = 10.0D * degToRad;
			double[] gridpoints = new double[242];
			
			double rad = spheroid[0];
			double cx = paramArray[2];
			double cy = paramArray[3];
				
			// 244 ints: the two counts at indices 0 and 1, then 242 grid values from index 2,
			// where InverseTransform reads them with irc = 2.
			int intCount = gx * gy * 2 + 2;
			int doubleCount = 2;
	
			pp.intValues = new int[intCount];
			pp.doubleValues = new double[doubleCount];
	
			pp.intValues[0] = intCount;
			pp.intValues[1] = doubleCount;
			
			double cy_cosA = Math.cos(cy);
			double radDiv2 = rad / 2.0D;
			
			pp.doubleValues[0] = cy_cosA;
			pp.doubleValues[1] = radDiv2;
	
			double lat = 0.0D;
			
			int ry = 0;
			while (ry < gy)
			{
				int rowStart = ry * gx;
				double lon = 0.0D;
				int rx = 0;
				while (rx < gx)
				{
					int node = rowStart + rx;
					gridpoints[2 * node + 0] = PeMath.delta(lon + cx);
					gridpoints[2 * node + 1] = lat;
					lon += lonStep;
					rx++;
					if (debug)
					{
						break;
					}
				}
				lat += latStep;
				ry++;
				if (debug)
				{
					break;
				}
			}
						
			int gridLen = gx * gy;
			// Projected with s = null, so c comes from cos(paramArray[3]).
			transformPoints(spheroid, paramArray, gridLen, gridpoints, null, null);
			
			//scale the projected grid points to integers after the two header entries
			int irc = 2;
			int k = 0;
			while (k < gridLen)
			{
				pp.intValues[irc++] = (int)(MathUtil.abs(gridpoints[k * 2 + 0]) / radDiv2 * 100000.0D + 0.5D);
				pp.intValues[irc++] = (int)(MathUtil.abs(gridpoints[k * 2 + 1]) / radDiv2 * 100000.0D + 0.5D);
				k++;
				if (debug)
				{
					break;
				}
			}
			
			int rowStride = 2 * gx;
			int lastCol = gx - 1;
			int lastRow = gy - 1;
			int lastRowStart = (gy - 1) * gx;
			int header = 2;
			
			//the last row takes the coordinates of the row below it
			int col = 0;
			while (col < lastCol)
			{
				int offset = 2 * (lastRowStart + col);
				int yIndex = header + offset + 1;
				// Same edge fix-up as in InverseTransform: the top row copies the 90 degree row
				// with y raised by 1.
				pp.intValues[yIndex] = pp.intValues[yIndex - rowStride] + 1;
				int xIndex = header + offset + 0;
				pp.intValues[xIndex] = pp.intValues[xIndex - rowStride];
				col++;
				if (debug)
				{
					break;
				}
			}
			
			int cornerY = header + 2 * (lastRowStart + lastCol) + 1;
			pp.intValues[cornerY] = pp.intValues[cornerY - 2];
		
			//the last column takes the coordinates of the column beside it
			int row = 0;
			while (row < lastRow)
			{
				int cellOffset = 2 * (row * gx + lastCol);
				int xIndex = header + cellOffset + 0;
				int prev = pp.intValues[xIndex - 2];
				// Integer division: prev = 72000 gives 72000 + 2000 = 74000.
				pp.intValues[xIndex] = prev + prev / 36;
				int yIndex = header + cellOffset + 1;
				pp.intValues[yIndex] = pp.intValues[yIndex - 2];
				row++;
				if (debug)
				{
					break;
				}
			}
				
			int cornerX = header + 2 * (lastRow * gx + lastCol) + 0;
			// The top-right corner x is taken from the node below it, set by the column loop.
			pp.intValues[cornerX] = pp.intValues[cornerX - rowStride];
		
			return pp;
		}
	}
}
