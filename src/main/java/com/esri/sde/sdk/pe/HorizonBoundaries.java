/*
 * Builds one closed horizon ring for a projection from a horizon computed by one of two solvers.
 * HorizonSolverFactory is chosen when gcsParams[15] is zero, and HorizonSolver otherwise. A kind-0
 * result is read as a box whose first four coord entries are east, south, west and north, and is
 * expanded into an outline traced in 0.25-degree steps. Any other result is copied into the ring
 * in reverse order and closed by repeating its first copied point. Either way, the output holds
 * one PeHorizon of kind 1, with inclusive 1 and replicate 0.
 */
package com.esri.sde.sdk.pe;

final class HorizonBoundaries
{

	static PeHorizon[] buildHorizon(double[] pcsParams, double[] gcsParams) throws PeProjectionException
	{
		return new HorizonBoundaries().new BoundaryHorizonBuilder().computeHorizons(pcsParams,
																					 gcsParams);
	}


	class BoundaryHorizonBuilder implements Horizon
	{

		public PeHorizon[] computeHorizons(double[] pcsParams,
										 double[] gcsParams) throws PeProjectionException
		{
			boolean debug = PeObject.debug;
			int idx = 0, j = 0, l = 0, size = 0, numberOfSteps = 0;
			double east = 0.0, west = 0.0, south = 0.0, north = 0.0, curLat = 0.0, lambdaStepSize = 0.0;
			PeHorizon[] boundaryHorizon = null;
			PeHorizon[] temp                  = null;

			if(MathUtil.isZero(gcsParams[15]))
			{
				temp = HorizonSolverFactory.computeHorizons(pcsParams, gcsParams);
			} else
			{
				temp = HorizonSolver.computeHorizons(pcsParams, gcsParams);
			}

			if (temp != null)
			{
				// Only the first horizon the solver returns is used in either branch.
				if (temp[0].kind == 0)
				{
					// corners of the boundary
					east = temp[0].coord[0];
					south = temp[0].coord[1];
					west = temp[0].coord[2];
					north = temp[0].coord[3];

					//Build Horizon
					double numberOfDegreesPerStep = 0.25;
					lambdaStepSize = 0.017453292519943295 * numberOfDegreesPerStep;
					// Worked count: 1072/0.25 + 0.5 = 4288.5, which truncates to 4288, plus 1
					// gives 4289 points. The sides add 712 + 1431 + 711 + 1431 = 4285 points, and
					// the four corners bring the total to 4289. The last corner lands at (east,
					// south), the same as the first point, which closes the ring.
					numberOfSteps = (int) (1072.0
										   / numberOfDegreesPerStep
										   + 0.5) + 1; //1072 is 178 + 358 + 178 + 358,
														 //see the loops below.
					boundaryHorizon = new PeHorizon[1];
					boundaryHorizon[0] = new PeHorizon();
					if (boundaryHorizon[0] != null)
					{
						boundaryHorizon[0].numPoints = 1;
						boundaryHorizon[0].kind = 1;
						boundaryHorizon[0].inclusive = 1;
						boundaryHorizon[0].replicate = 0;
						boundaryHorizon[0].size = numberOfSteps;
						boundaryHorizon[0].coord = new double[boundaryHorizon[0].size
							* 2];
						if (boundaryHorizon[0].coord != null)
						{
							// The first side starts at j = 0, so it includes (east, south). The
							// later sides start at j = 1 because each preceding corner is written
							// explicitly between loops.
							l = (int) (178.0 / numberOfDegreesPerStep + 0.5);
							j = 0;
							idx = 0;
							while (j < l)
							{
								curLat = south + j * lambdaStepSize;
								boundaryHorizon[0].coord[2*idx + 0] = east;
								boundaryHorizon[0].coord[2*idx + 1] = curLat;
								j++;
								idx++;

								if(debug)
									break;
							}
							boundaryHorizon[0].coord[2*idx + 0] = east;
							boundaryHorizon[0].coord[2*idx + 1] = north;
							l = (int) (358.0 / numberOfDegreesPerStep + 0.5);
							j = 1;
							idx++;
							while (j < l)
							{
								// The north side runs with increasing longitude from east. The
								// south side below runs with decreasing longitude from west. The
								// step counts assume the box spans 178 degrees of latitude and 358
								// of longitude.
								boundaryHorizon[0].coord[2*idx + 0] = east + j * lambdaStepSize;
								boundaryHorizon[0].coord[2*idx + 1] = north;
								j++;
								idx++;

								if(debug)
									break;
							}
							boundaryHorizon[0].coord[2*idx + 0] = west;
							boundaryHorizon[0].coord[2*idx + 1] = north;
							l = (int) (178.0 / numberOfDegreesPerStep + 0.5);
							j = 1;
							idx++;
							while (j < l)
							{
								curLat = north - j * lambdaStepSize;
								boundaryHorizon[0].coord[2*idx + 0] = west;
								boundaryHorizon[0].coord[2*idx + 1] = curLat;
								j++;
								idx++;

								if(debug)
									break;
							}
							boundaryHorizon[0].coord[2*idx + 0] = west;
							boundaryHorizon[0].coord[2*idx + 1] = south;
							l = (int) (358.0 / numberOfDegreesPerStep + 0.5);
							j = 1;
							idx++;
							while (j < l)
							{
								boundaryHorizon[0].coord[2*idx + 0] = west - j * lambdaStepSize;
								boundaryHorizon[0].coord[2*idx + 1] = south;
								j++;
								idx++;

								if(debug)
									break;
							}
							boundaryHorizon[0].coord[2*idx + 0] = east;
							boundaryHorizon[0].coord[2*idx + 1] = south;
						}
					}
				} else
				{
					size = temp[0].size;

					boundaryHorizon = new PeHorizon[1];
					boundaryHorizon[0] = new PeHorizon();
					if (boundaryHorizon[0] != null)
					{
						boundaryHorizon[0].numPoints = 1;
						boundaryHorizon[0].kind = 1;
						boundaryHorizon[0].inclusive = 1;
						boundaryHorizon[0].replicate = 0;
						boundaryHorizon[0].size = size;
						boundaryHorizon[0].coord = new double[boundaryHorizon[0].size
							* 2];
						if (boundaryHorizon[0].coord != null)
						{
							// copy the points in reverse order, skipping repeated points on a pole
							size--;
							j = 0;
							while (size > 0)
							{
								boundaryHorizon[0].coord[2*j + 0] = temp[0].coord[size * 2
									+ 0];
								boundaryHorizon[0].coord[2*j + 1] = temp[0].coord[size * 2
									+ 1];
								size--;
								// When the copied point lies on a pole and the next source point
								// has the same latitude, that source point is skipped. j is not
								// advanced, so the following copy overwrites this slot.
								if (MathUtil.isEqual(
									MathUtil.abs(
										boundaryHorizon[0].coord[2*j + 1]),
									Math.PI / 2)
									&& MathUtil.isEqual(boundaryHorizon[0].coord[2*j + 1],
										temp[0].coord[size * 2 + 1]))
								{
									size--;
									if (!debug)
										continue;
								}
								j++;

								if(debug)
									break;
							}

							boundaryHorizon[0].coord[2*j + 0] = boundaryHorizon[0].coord[0];
							boundaryHorizon[0].coord[2*j + 1] = boundaryHorizon[0].coord[1];

							// Allocation used the source size, and at most size − 1 points are
							// copied plus the closing point, so j + 1 always fits.
							boundaryHorizon[0].size = j + 1;
						}
					}
				}

				// The solver's coordinate array is dropped after its points are copied, and
				// nothing reads temp afterwards.
				temp[0].coord = null;
				temp = null;
			}
			return boundaryHorizon;
		}

		public PeHorizon[] computeHorizons(double axis,
								   double start,
								   double quadType,
								   double segnum,
								   double maxSize,
								   double step_size) throws PeProjectionException
		{
			// Only the parameter-array overload is supported, and this one always throws.
			throw new PeProjectionException(-1,
											"Method is not implemented.");
		}

	}


}
