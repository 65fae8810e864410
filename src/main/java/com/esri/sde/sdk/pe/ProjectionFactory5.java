/*
 * Projects geographic coordinates forward and back. The ellipsoid path uses Newton iteration on a
 * complex argument of Jacobi elliptic functions; closed formulas apply when params[1] is judged
 * spherical. Each builder and transformer is a non-static inner class, so every static factory
 * method creates a fresh enclosing ProjectionFactory5 to attach it to. ParameterComputer packs the
 * per-projection constants in the slot layout the transformers read from prm; with prm null each
 * transformer derives them itself. The horizon builders describe the valid region, and the full
 * builder projects its ellipsoid ring through the forward transform.
 */
package com.esri.sde.sdk.pe;

final class ProjectionFactory5
{
	/**
	 * Forward-projects np interleaved pairs in pts in place and returns how many were projected;
	 * the setup code here calls it on a single point to find the northing of the origin latitude.
	 */
	static final int transform( double [] params, double [] ggm, int np, double [] pts, int [] mask, double [] coeffs )
	{
		return new ProjectionFactory5().new ForwardTransformer().transform( params, ggm, np, pts, mask, coeffs );
	}

	static final Horizon createFullHorizonBuilder()
	{
		return new ProjectionFactory5().new FullHorizonBuilder();
	}

	/**
	 * Builds one closed horizon ring (kind 1) already in projected units, unlike HorizonBuilder,
	 * which returns an unprojected two-corner rectangle.
	 */
	class FullHorizonBuilder implements Horizon
	{
		public PeHorizon [] computeHorizons( double radius,
											 double a, double b, double c, double d, double e )
			throws PeProjectionException
		{
			throw new PeProjectionException( -1, "Method is not implemented." );
		}

		public PeHorizon [] computeHorizons( double params[],
									  double ggm[] )
			throws PeProjectionException
		{
			boolean debug = PeObject.debug;
			double lambdaC;
			double phiC;
			double alphaC;
			double step;
			double value;
			PeHorizon [] hzns = null;
			PeHorizon [] source;
			int np,i,j,tmp;
			
			if( MathUtil.isSpherical(params[1]) )
			{
				// The spherical case starts from the horizon HorizonFactory2 supplies and reverses
				// the order of its points before projecting.
				source = HorizonFactory2.horizonsFor(params,ggm);
				if( source != null )
				{
					np = source[0].size;
					hzns = new PeHorizon [] {new PeHorizon()};
					if( hzns != null )
					{
						hzns[0].numPoints = 1;
						hzns[0].kind = 1;
						hzns[0].inclusive = 1;
						hzns[0].replicate = 0;
						hzns[0].size = np;
						hzns[0].coord = new double[2*hzns[0].size];
						if( hzns[0].coord != null )
						{
							// copy the points in reverse order
							for( i = 0, j = np-1; i < np; i++,j-- )
							{
								// With np = 4, output slots 0, 1, 2, 3 take source points 3, 2, 1,
								// 0.
								hzns[0].coord[2*i+0] = source[0].coord[2*j+0];
								hzns[0].coord[2*i+1] = source[0].coord[2*j+1];
								if( debug ) break;
							}
							// an incomplete copy discards the horizon
							if( i < np )
							{
								hzns = null;
							}
						}
						else
						{
							hzns = null;
						}
					}
					source[0].coord = null;
				}
				if( hzns != null )
				{
					// The reversed ring is projected in place through ObliqueMercator.applyForward
					// rather than this class's transform.
					ObliqueMercator.applyForward(params,ggm,hzns[0].size,hzns[0].coord,null,null);
				}
			}
			else
			{
				step = 0.1;
				// 676 is the sum of the edge lengths 178 + 160 + 178 + 160; with step 0.1 this
				// gives 6761 points, the last one repeating the first.
				np = (int)(676.0/step + 0.5) + 1;
				hzns = new PeHorizon[] {new PeHorizon()};
				if( hzns != null )
				{
					hzns[0].numPoints = 1;
					hzns[0].kind = 1;
					hzns[0].inclusive = 1;
					hzns[0].replicate = 0;
					hzns[0].size = np;
					hzns[0].coord = new double[2*hzns[0].size];
					if( hzns[0].coord != null )
					{
						// alphaC is one step times the degree-to-radian factor, so every edge
						// advances in equal angular increments from the corner (lambdaC, phiC).
						alphaC = 0.017453292519943295*step;
						lambdaC = 1.3962634015954636;
						phiC = 1.5533430342749535;
						
						// east edge, from north to south
						int n = (int)(178.0/step + 0.5);
						hzns[0].coord[0] = lambdaC;
						hzns[0].coord[1] = phiC;
						// Intermediate points come from the loop, but each corner is written
						// directly as ±lambdaC or ±phiC, so it is exact instead of the result of
						// repeated subtraction.
						for( i = 1; i < n; i++ )
						{
							value = phiC - i*alphaC;
							hzns[0].coord[2*i+0] = lambdaC;
							hzns[0].coord[2*i+1] = value;
							if( debug ) break;
						}
						// With step 0.1, n = 1780: the east edge fills indices 0 to 1780, the
						// south edge ends at 3380, the west edge at 5160, and the closing point
						// lands at 6760, the last of the 6761 slots.
						tmp = n;
						hzns[0].coord[2*tmp+0] = lambdaC;
						hzns[0].coord[2*tmp+1] = -phiC;
						tmp++;
						// south edge, from east to west
						for( i = 1; i < (int)(160.0/step+0.5); i++ )
						{
							hzns[0].coord[2*tmp+0] = lambdaC - i*alphaC;
							hzns[0].coord[2*tmp+1] = -phiC;
							tmp++;
							if( debug ) break;
						}
						hzns[0].coord[2*tmp+0] = -lambdaC;
						hzns[0].coord[2*tmp+1] = -phiC;
						tmp++;
						// west edge, from south to north
						for( i = 1; i < (int)(178.0/step+0.5); i++ )
						{
							value = -phiC + i*alphaC;
							hzns[0].coord[2*tmp+0] = -lambdaC;
							hzns[0].coord[2*tmp+1] = value;
							tmp++;
							if( debug ) break;
						}
						hzns[0].coord[2*tmp+0] = -lambdaC;
						hzns[0].coord[2*tmp+1] = phiC;
						tmp++;
						// north edge, from west to east
						for( i = 1; i < (int)(160.0/step+0.5); i++ )
						{
							hzns[0].coord[2*tmp+0] = -lambdaC + i*alphaC;
							hzns[0].coord[2*tmp+1] = phiC;
							tmp++;
							if( debug ) break;
						}
						// Copying the first point closes the ring.
						hzns[0].coord[2*tmp+0] = hzns[0].coord[0];
						hzns[0].coord[2*tmp+1] = hzns[0].coord[1];
						
						// The ring is built around longitude 0, so the central meridian is zeroed
						// before projecting. A copy is zeroed; the caller's ggm keeps its own.
						ggm = ggm.clone();
						ggm[2] = 0.0;
						// Projection is in place, so the returned coordinates are map units, not
						// radians.
						ProjectionFactory5.transform( params, ggm, hzns[0].size, hzns[0].coord, null, null );
						if( !debug ) return hzns;
					}
					hzns = null;
				}
			}
			return hzns;
		}
	}

	static final Horizon createHorizonBuilder()
	{
		return new ProjectionFactory5().new HorizonBuilder();
	}

	/**
	 * Describes the valid region as a two-corner longitude/latitude rectangle (kind 0) in radians
	 * around the central meridian, left unprojected.
	 */
	class HorizonBuilder implements Horizon
	{
		public PeHorizon [] computeHorizons( double radius,
											 double a, double b, double c, double d, double e )
			throws PeProjectionException
		{
			throw new PeProjectionException( -1, "Method is not implemented." );
		}

		public PeHorizon [] computeHorizons( double params[],
									   double ggm[] )
			throws PeProjectionException
		{
			boolean debug = PeObject.debug;
			PeHorizon [] hzns;
			double lambda0;
			double diff;
			double left;
			double right;
			double top;
			double bottom;
			int tmp;
			
			if( MathUtil.isSpherical(params[1]) )
			{
				hzns = HorizonFactory2.horizonsFor(params,ggm);
			}
			else
			{
				lambda0 = ggm[2];
				
				lambda0 = PeMath.delta( lambda0 );
				// The rectangle spans 80 degrees either side of the central meridian and latitudes
				// within 89 degrees of the equator.
				diff = 80.0*0.017453292519943295;
				left = lambda0-diff;
				right = lambda0+diff;
				bottom = -89.0*0.017453292519943295;
				top = -bottom;
				
				// replicate is 3 when the central meridian lies within 80 degrees of zero, 2 when
				// it lies further east and 1 when further west; a delta result of 100 degrees
				// gives 2 and one of -100 degrees gives 1.
				if( MathUtil.abs(lambda0) <= diff && !debug )
				{
					tmp = 3;
				}
				else if( lambda0 > diff && !debug )
				{
					tmp = 2;
				}
				else
				{
					tmp = 1;
				}
				
				hzns = new PeHorizon[] {new PeHorizon()};
				if( hzns != null )
				{
					hzns[0].numPoints = 1;
					hzns[0].kind = 0;
					hzns[0].inclusive = 1;
					hzns[0].replicate = tmp;
					hzns[0].size = 2;
					hzns[0].coord = new double[2*hzns[0].size];
					if( hzns[0].coord != null )
					{
						// coord holds (left, bottom) followed by (right, top).
						hzns[0].coord[0] = left;
						hzns[0].coord[1] = bottom;
						hzns[0].coord[2] = right;
						hzns[0].coord[3] = top;
						if( !debug ) return hzns;
					}
					hzns = null;
				}
			}
			return hzns;
		}
	}

	static final ProjectionParamsSource createParameterComputer()
	{
		return new ProjectionFactory5().new ParameterComputer();
	}

	/**
	 * Precomputes the constants the transformers would otherwise derive on each call: intValues
	 * holds 2 and the length of doubleValues, which has 2 entries for a sphere and 25 for an
	 * ellipsoid.
	 */
	class ParameterComputer implements ProjectionParamsSource
	{
		public ProjectionParams computeParams( double params[],
											   double ggm[] )
		{
			boolean debug = PeObject.debug;
			ProjectionParams coeff;
			int sz;
			
			coeff = new ProjectionParams();
			
			double e;
			double k0;
			double scale;
			double phi0;
			
			double one;
			double test;
			double projScale;
			double phi;
			
			k0 = params[0];
			e = params[1];
			scale = ggm[5];
			phi0 = ggm[6];
			
			sz = MathUtil.isSpherical( e ) ? 2 : 25;
			
			coeff.intValues = new int[2];
			coeff.doubleValues = new double[sz];
			
			if( !(coeff.intValues != null && coeff.doubleValues != null) )
			{
				coeff.intValues = null;
				coeff.doubleValues = null;
				return null;
			}
			coeff.intValues[0] = 2;
			coeff.intValues[1] = sz;
			
			if( MathUtil.isSpherical(e) )
			{
				// Sphere layout: [0] is k0*scale and [1] is half of it, the factor in front of the
				// logarithm in the forward formula.
				projScale = k0*scale;
				coeff.doubleValues[0] = projScale;
				coeff.doubleValues[1] = 0.5*projScale;
				if( !debug ) return coeff;
			}
			
			projScale = k0*scale;
			
			// machine epsilon
			one = 1.0;
			test = 2.0;
			// Halving stops at the first power of two that no longer changes 1.0 when added; for
			// IEEE doubles that is 2^-53, so slot 4 becomes 2^-52.
			while( test > 1.0 )
			{
				one *= 0.5;
				test = 1.0 + one;
				if( debug ) break;
			}
			
			// A nonzero origin latitude is turned into a northing by forward-projecting (ggm[2],
			// phi0) with a copy whose origin latitude is zero; the transformers subtract it so the
			// origin maps to northing 0.
			if( !MathUtil.isZero( phi0 ) )
			{
				double [] ggm_prj = new double[16];
				double [] ret_prj = new double[2];
				double lam = ggm[2];
				
				ret_prj[0] = lam;
				ret_prj[1] = phi0;
				ggm_prj[2] = lam;
				ggm_prj[6] = 0.0;
				ggm_prj[5] = scale;
				// ggm_prj[6] is 0, so the nested call skips this step and the recursion goes only
				// one level deep; the transform reads only indices 2, 5 and 6 of ggm.
				ProjectionFactory5.transform( params, ggm_prj, 1, ret_prj, null, null );
				phi = ret_prj[1];
				if( debug ) phi = 0.0;
			}
			else
			{
				phi = 0.0;
			}
			
			// Ellipsoid layout: [0] k0*scale, [1] 1-e, [2] sqrt(e), [3] epsilon, [4] twice it, [5]
			// its square root, [6] origin northing, [7..24] 18 series coefficients; both
			// transformers read these slots from prm, except [3].
			coeff.doubleValues[0] = projScale;
			coeff.doubleValues[1] = 1.0-e;
			coeff.doubleValues[2] = Math.sqrt(e);
			coeff.doubleValues[3] = one;
			coeff.doubleValues[4] = 2.0*one;
			coeff.doubleValues[5] = Math.sqrt(one);
			coeff.doubleValues[6] = phi;
			
			double [] buffer = new double[ coeff.doubleValues.length-7 ];
			System.arraycopy( coeff.doubleValues, 7, buffer, 0, coeff.doubleValues.length-7 );
			SeriesCoefficients.fillInverseSeries( e, buffer, 0 );
			System.arraycopy( buffer, 0, coeff.doubleValues, 7, buffer.length );
			return coeff;
		}
	}

	static final CoordinateTransform createForwardTransformer()
	{
		return new ProjectionFactory5().new ForwardTransformer();
	}

	/**
	 * Projects size interleaved (longitude, latitude) pairs in radians in place into (easting,
	 * northing) and returns how many points were projected; a point whose Newton iteration fails
	 * becomes NaN and is not counted.
	 */
	class ForwardTransformer implements CoordinateTransform
	{
		public int transform( double params[],
							  double ggm[],
							  int size,
							  double pts[],
							  int mask[],
							  double prm[] )
		{
			boolean debug = PeObject.debug;
			double k0, e;
			double lam0, phi0, scale;
			
			// These locals hold the per-projection constants, either derived in the setup block or
			// read from prm; the sphere path uses only the first two.
			double SQRT_SPHERE_NORMALIZATION = 0.0;
			double ONE_SPHERE_NORMALIZATION = 0.0;
			double ONE_MINUS_E = 0.0;
			double SQRT_E = 0.0;
			double TWO_EPS = 0.0;
			double SQRT_EPS = 0.0;
			double ECORR = 0.0;
			
			double [] series = null;
			double [] seriesBuffer = new double [25-7];
			int i;
			
			k0 = params[0];
			e = params[1];
			
			lam0 = ggm[2];
			phi0 = ggm[6];
			scale = ggm[5];
			
			setup:
			{
				// With no prm the constants are derived on every call, and a nonzero phi0 costs
				// one extra forward projection.
				if( prm == null )
				{
					if( MathUtil.isSpherical( e ) )
					{
						SQRT_SPHERE_NORMALIZATION = k0*scale;
						ONE_SPHERE_NORMALIZATION = 0.5*SQRT_SPHERE_NORMALIZATION;
						if( !debug ) break setup;
					}
					
					SQRT_SPHERE_NORMALIZATION = k0*scale;
					ONE_MINUS_E = 1.0-e;
					SQRT_E = Math.sqrt(e);
					
					// machine epsilon
					double EPS = 1.0;
					double test = 2.0;
					while( test > 1.0 )
					{
						EPS *= 0.5;
						test = 1.0 + EPS;
						if( debug ) break;
					}
					TWO_EPS = 2.0*EPS;
					SQRT_EPS = Math.sqrt(EPS);
					
					if( !MathUtil.isZero( phi0 ) )
					{
						double [] ggm_prj = new double[16];
						double [] ret_prj = new double[2];
						
						ret_prj[0] = lam0;
						ret_prj[1] = phi0;
						ggm_prj[2] = lam0;
						ggm_prj[6] = 0.0;
						ggm_prj[5] = scale;
						ProjectionFactory5.transform( params, ggm_prj, 1, ret_prj, null, null );
						ECORR = ret_prj[1];
						if( debug ) ECORR = 0.0;
					}
					else
					{
						ECORR = 0.0;
					}
					// The series buffer has 25-7 = 18 slots, matching the tail of a
					// ParameterComputer array.
					SeriesCoefficients.fillInverseSeries( e, seriesBuffer, 1 );
					series = seriesBuffer;
				}
				else
				{
					if( MathUtil.isSpherical( e ) )
					{
						SQRT_SPHERE_NORMALIZATION = prm[0];
						ONE_SPHERE_NORMALIZATION = prm[1];
						if( !debug ) break setup;
					}
					SQRT_SPHERE_NORMALIZATION = prm[0];
					ONE_MINUS_E = prm[1];
					SQRT_E = prm[2];
					TWO_EPS = prm[4];
					SQRT_EPS = prm[5];
					ECORR = prm[6];
					// With a prm in ParameterComputer's ellipsoid layout, this copies the 18
					// series coefficients starting at index 7.
					series = new double[ prm.length-7 ];
					System.arraycopy( prm, 7, series, 0, prm.length-7 );
				}
			}
			
			int result = 0;
			for( i = 0; i < size; i++ )
			{
				double u, v;
				double phi, lam;
				
				phi = pts[2*i+1];
				// Longitude is taken relative to the central meridian ggm[2] before projecting.
				lam = PeMath.delta( pts[2*i+0]-lam0 );
				
				point:
				{
					if( MathUtil.isSpherical( e ) )
					{
						// Latitudes beyond the pole are clamped to just under pi/2 so that
						// tan(phi) below stays finite.
						if( MathUtil.exceeds(MathUtil.abs(phi),1.5707963267948966) )
						{
							phi = MathUtil.copySign(1.570796326794891,phi);
						}
						// u is k0*scale*atanh(t), written as half of k0*scale times
						// ln((1+t)/(1-t)), and v is k0*scale times atan2(tan phi, cos lam) minus
						// phi0; t is clamped short of ±1 so the logarithm stays finite.
						double t = Math.cos( phi )*Math.sin( lam );
						if( MathUtil.exceeds(MathUtil.abs(t),1.0) )
						{
							t = MathUtil.copySign(0.9999999999999964,t);
						}
						
						u = ONE_SPHERE_NORMALIZATION*Math.log((1.0+t)/(1.0-t));
						v = SQRT_SPHERE_NORMALIZATION*(Math.atan2(Math.tan(phi),Math.cos(lam))-phi0);
						result++;
						if( !debug ) break point;
					}
					
					Complex one = new Complex();
					one.re = 1.0;
					one.im = 0.0;
					if( MathUtil.exceeds(MathUtil.abs(phi),1.5707963267948966) )
					{
						phi = MathUtil.copySign(1.570796326794891,phi);
					}
					// phi is converted through the series to chi and then to psi = ln tan(pi/4 +
					// chi/2); target = psi + i*lam is the value that the complex argument z must
					// reproduce.
					double chi = SeriesCoefficients.toAuxiliaryLatitude( e, phi, series );
					double psi = chi == 0.0 ? 0.0 : Math.log(Math.tan(0.7853981633974483 + chi/2.0));
					Complex target = new Complex();
					target.re = psi;
					target.im = lam;
					// The gudermannian of target gives the starting guess for z.
					Complex z = ComplexMath.gudermannian( target );
					
					// Newton iteration for the complex argument
					int iterations = 50;
					boolean converged = false;
					// Each pass forms the residual atanh(sn) - sqrt(e)*atanh(sqrt(e)*sn) - target
					// and divides it by (1-e)/(cn*dn), where cn and dn are square roots of
					// (1-sn)(1+sn) and (1-sqrt(e)sn)(1+sqrt(e)sn), to take a Newton step.
					while( iterations-- > 0 )
					{
						Complex sn = ComplexMath.jacobiSn( z, e );
						Complex esn = new Complex();
						esn.re = SQRT_E*sn.re;
						esn.im = SQRT_E*sn.im;
						Complex f = ComplexMath.atanh( sn );
						Complex g = ComplexMath.atanh( esn );
						g.re *= SQRT_E;
						g.im *= SQRT_E;
						Complex residual = ComplexMath.subtract( ComplexMath.subtract( f, g ), target );
						Complex cn = ComplexMath.sqrt( ComplexMath.multiply( ComplexMath.subtract( one, sn ), ComplexMath.add( one, sn ) ) );
						Complex dn = ComplexMath.sqrt( ComplexMath.multiply( ComplexMath.subtract( one, esn ), ComplexMath.add( one, esn ) ) );
						// f is reused for the constant 1-e only after residual has consumed its
						// atanh value.
						f.re = ONE_MINUS_E;
						f.im = 0.0;
						Complex next = ComplexMath.subtract( z, ComplexMath.divide( residual, ComplexMath.divide( f, ComplexMath.multiply( cn, dn ) ) ) );
						// Iteration stops once half the step falls below sqrt(eps) + 2eps*|z|;
						// with eps = 2^-53 the absolute part is about 1.05e-8, and after 50 passes
						// without meeting it the point becomes NaN.
						double tolerance = SQRT_EPS + TWO_EPS*ComplexMath.abs( next );
						Complex change = ComplexMath.subtract( next, z );
						z = next;
						if( 0.5*ComplexMath.abs( change ) < tolerance )
						{
							converged = true;
							break;
						}
					}
					
					if( converged )
					{
						// At the converged z, w = E(z) - e*sn*cn/dn, where E(z) is
						// jacobiEpsilon(z, e) and cn/dn appears as sqrt((1-sn^2)/(1-e*sn^2)); the
						// imaginary part scales to the easting and the real part, less the origin
						// northing, to the northing.
						Complex sn = ComplexMath.jacobiSn( z, e );
						Complex eps = ComplexMath.jacobiEpsilon( z, e );
						Complex esn = new Complex();
						esn.re = SQRT_E*sn.re;
						esn.im = SQRT_E*sn.im;
						Complex corr = ComplexMath.multiply( sn, ComplexMath.sqrt( ComplexMath.divide(
								ComplexMath.multiply( ComplexMath.subtract( one, sn ), ComplexMath.add( one, sn ) ),
								ComplexMath.multiply( ComplexMath.subtract( one, esn ), ComplexMath.add( one, esn ) ) ) ) );
						corr.re *= e;
						corr.im *= e;
						Complex w = ComplexMath.subtract( eps, corr );
						u = w.im*SQRT_SPHERE_NORMALIZATION;
						v = w.re*SQRT_SPHERE_NORMALIZATION-ECORR;
						result++;
						if( debug )
						{
							u = Double.NaN;
							v = Double.NaN;
						}
					}
					else
					{
						u = Double.NaN;
						v = Double.NaN;
					}
				}
				
				// Results overwrite the input pair, so pts serves as both input and output.
				pts[2*i+0] = u;
				pts[2*i+1] = v;
				if( debug ) break;
			}
			return result;
		}
	}

	static final CoordinateTransform createInverseTransformer()
	{
		return new ProjectionFactory5().new InverseTransformer();
	}

	/**
	 * Reverses the forward mapping: reads (easting, northing) pairs from pts, writes (longitude,
	 * latitude) in radians back in place and returns how many points were inverted; points that do
	 * not converge become NaN and are not counted.
	 */
	class InverseTransformer implements CoordinateTransform
	{
		public int transform( double params[],
							  double ggm[],
							  int size,
							  double pts[],
							  int mask[],
							  double prm[] )
		{
			boolean debug = PeObject.debug;
			double k0, e;
			double lam0, phi0, scale;
			
			// A sphere needs only k0*scale, so no half-factor is kept here, unlike in the forward
			// transform.
			double SQRT_SPHERE_NORMALIZATION = 0.0;
			double ONE_MINUS_E = 0.0;
			double SQRT_E = 0.0;
			double TWO_EPS = 0.0;
			double SQRT_EPS = 0.0;
			double ECORR = 0.0;
			
			double [] series = null;
			double [] seriesBuffer = new double [25-7];
			int i;
			
			k0 = params[0];
			e = params[1];
			
			lam0 = ggm[2];
			phi0 = ggm[6];
			scale = ggm[5];
			
			setup:
			{
				if( prm == null )
				{
					if( MathUtil.isSpherical( e ) )
					{
						SQRT_SPHERE_NORMALIZATION = k0*scale;
						if( !debug ) break setup;
					}
					
					SQRT_SPHERE_NORMALIZATION = k0*scale;
					ONE_MINUS_E = 1.0-e;
					SQRT_E = Math.sqrt(e);
					
					// machine epsilon
					double EPS = 1.0;
					double test = 2.0;
					while( test > 1.0 )
					{
						EPS *= 0.5;
						test = 1.0 + EPS;
						if( debug ) break;
					}
					TWO_EPS = 2.0*EPS;
					SQRT_EPS = Math.sqrt(EPS);
					
					if( !MathUtil.isZero( phi0 ) )
					{
						double [] ggm_prj = new double[16];
						double [] ret_prj = new double[2];
						
						ret_prj[0] = lam0;
						ret_prj[1] = phi0;
						ggm_prj[2] = lam0;
						ggm_prj[6] = 0.0;
						ggm_prj[5] = scale;
						ProjectionFactory5.transform( params, ggm_prj, 1, ret_prj, null, null );
						ECORR = ret_prj[1];
						if( debug ) ECORR = 0.0;
					}
					else
					{
						ECORR = 0.0;
					}
					SeriesCoefficients.fillInverseSeries( e, seriesBuffer, 2 );
					series = seriesBuffer;
				}
				else
				{
					if( MathUtil.isSpherical( e ) )
					{
						SQRT_SPHERE_NORMALIZATION = prm[0];
						if( !debug ) break setup;
					}
					SQRT_SPHERE_NORMALIZATION = prm[0];
					ONE_MINUS_E = prm[1];
					SQRT_E = prm[2];
					TWO_EPS = prm[4];
					SQRT_EPS = prm[5];
					ECORR = prm[6];
					series = new double[ prm.length-7 ];
					System.arraycopy( prm, 7, series, 0, prm.length-7 );
				}
			}
			
			int result = 0;
			for( i = 0; i < size; i++ )
			{
				double x = pts[2*i+0];
				double y = pts[2*i+1];
				double phi, lam;
				
				point:
				{
					if( MathUtil.isSpherical( e ) )
					{
						// ex and exNeg give cosh(x/R) = (ex+exNeg)/2 and sinh(x/R) = (ex-exNeg)/2,
						// so s = sin(d)/cosh(x/R) and lam = atan2(sinh(x/R), cos d) with both
						// arguments doubled; s is clamped to ±1 so asin cannot return NaN from
						// rounding.
						double ex = Math.exp( x/SQRT_SPHERE_NORMALIZATION );
						double exNeg = Math.exp( -x/SQRT_SPHERE_NORMALIZATION );
						double d = y/SQRT_SPHERE_NORMALIZATION + phi0;
						double s = 2.0*Math.sin( d )/(ex+exNeg);
						phi = Math.asin( MathUtil.abs(s) <= 1.0 ? s : s > 0.0 ? 1 : -1 );
						lam = Math.atan2( ex-exNeg, 2.0*Math.cos( d ) );
						result++;
						pts[2*i+1] = phi;
						pts[2*i+0] = PeMath.delta( lam+lam0 );
						if( !debug ) break point;
					}
					
					Complex one = new Complex( 1.0, 0.0 );
					Complex target = new Complex();
					// The origin northing is added back and both coordinates are divided by
					// k0*scale; the real part takes the northing and the imaginary part the
					// easting, mirroring u = w.im and v = w.re in the forward transform.
					target.re = (y+ECORR)/SQRT_SPHERE_NORMALIZATION;
					target.im = x/SQRT_SPHERE_NORMALIZATION;
					Complex z = target;
					
					// Newton iteration for the complex argument
					int iterations = 50;
					boolean converged = false;
					// Newton iteration solves E(z) - e*sn*cn/dn = target, the expression the
					// forward transform evaluates at its end, using dn^2 - e*(cn^2 -
					// (1-e)*sn^2/dn^2) as the derivative, built from the squared quantities.
					while( iterations-- > 0 )
					{
						Complex sn = ComplexMath.jacobiSn( z, e );
						Complex sn2 = ComplexMath.multiply( sn, sn );
						Complex eps = ComplexMath.jacobiEpsilon( z, e );
						Complex cn2 = ComplexMath.subtract( one, sn2 );
						Complex esn2 = new Complex( sn2.re, sn2.im );
						esn2.re *= e;
						esn2.im *= e;
						Complex dn2 = ComplexMath.subtract( one, esn2 );
						Complex corr = ComplexMath.multiply( sn, ComplexMath.sqrt( ComplexMath.divide( cn2, dn2 ) ) );
						corr.re *= e;
						corr.im *= e;
						Complex residual = ComplexMath.subtract( ComplexMath.subtract( eps, corr ), target );
						Complex ratio = ComplexMath.divide( sn2, dn2 );
						ratio.re *= ONE_MINUS_E;
						ratio.im *= ONE_MINUS_E;
						Complex term = ComplexMath.subtract( cn2, ratio );
						term.re *= e;
						term.im *= e;
						Complex next = ComplexMath.subtract( z, ComplexMath.divide( residual, ComplexMath.subtract( dn2, term ) ) );
						double tolerance = SQRT_EPS + TWO_EPS*ComplexMath.abs( next );
						Complex change = ComplexMath.subtract( next, z );
						z = next;
						if( 0.5*ComplexMath.abs( change ) < tolerance )
						{
							converged = true;
							break;
						}
					}
					
					if( converged )
					{
						// Once z has converged, w = atanh(sn) - sqrt(e)*atanh(sqrt(e)*sn) recovers
						// the forward target: its imaginary part is the longitude offset, and its
						// real part psi becomes 2*atan(exp(psi)) - pi/2 before the series
						// correction.
						Complex sn = ComplexMath.jacobiSn( z, e );
						Complex esn = new Complex();
						esn.re = SQRT_E*sn.re;
						esn.im = SQRT_E*sn.im;
						Complex f = ComplexMath.atanh( sn );
						Complex g = ComplexMath.atanh( esn );
						g.re *= SQRT_E;
						g.im *= SQRT_E;
						Complex w = ComplexMath.subtract( f, g );
						lam = w.im;
						phi = SeriesCoefficients.toIsometricLatitude( e, 2.0*Math.atan(Math.exp(w.re))-1.5707963267948966, series );
						result++;
						if( debug )
						{
							lam = Double.NaN;
							phi = Double.NaN;
						}
					}
					else
					{
						lam = Double.NaN;
						phi = Double.NaN;
					}
				}
				
				// The central meridian is added back; for a sphere this repeats the write made
				// inside the block.
				pts[2*i+0] = PeMath.delta( lam+lam0 );
				pts[2*i+1] = phi;
				if( debug ) break;
			}
			return result;
		}
	}

}
