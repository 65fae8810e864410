/*
 * Implements an oblique projection on a sphere or ellipsoid by wrapping HorizonAdjuster. On an
 * ellipsoid, the forward path first maps each geodetic point onto a conformal sphere: latitude
 * goes through a tan/power formula and longitude is scaled by B. It then hands the points to
 * HorizonAdjuster.adjust with a sphere of radius mSf. The inverse runs
 * HorizonAdjuster.adjustInverse first, then recovers geodetic latitude by Newton iteration.
 * ObliqueParamCalculator precomputes an eight-entry array whose entries 3 to 7 the transforms read
 * back when transformParams is given; otherwise they recompute them from Values[2], Values[5] and
 * Values[6].
 */
package com.esri.sde.sdk.pe;

final class ObliqueFactory
{
	ObliqueFactory(){}

	/**
	 * Runs a new forward transform over the vertices in place and returns its count; the horizon
	 * computer uses it to project its outline.
	 */
	static int transformPoints(double[] projectionParams,double[] Values, int    vertexCount, double[] vertices,
		int[] index,		double[] transformParams)
	{
		return (new ObliqueFactory()).new ObliqueForwardTransform().transform(projectionParams,Values,vertexCount,vertices,index,transformParams);
	}

	static CoordinateTransform inverseTransform()
	{
		return (new ObliqueFactory()).new ObliqueInverseTransform();
	}
	
	static CoordinateTransform forwardTransform()
	{
		return (new ObliqueFactory()).new ObliqueForwardTransform();
	}

	static ProjectionParamsSource paramSolver()
	{
		return (new ObliqueFactory()).new ObliqueParamCalculator();
	}

	static Horizon horizonFinder()
	{
		return (new ObliqueFactory()).new ObliqueHorizonComputer();
	}

	/**
	 * Builds a horizon outline in longitude/latitude with HorizonBuilder2, then projects it
	 * through the forward transform.
	 */
	class ObliqueHorizonComputer implements Horizon
	{
		public PeHorizon[] computeHorizons(double x,double y,double xSp,double ySp,double startAngle,double sweepAngle)throws PeProjectionException		
		{
			// The point-and-angle variant returns null, so no horizon is produced this way.
			return null;
		}

		public PeHorizon[] computeHorizons(double[] projectionParams,double[] transformParam) throws PeProjectionException
		{
			double k,alpha,phi0,longitude;

			// Values layout shared with the transforms: [2] longitude, [5] alpha (the transforms
			// call it azimuth), [6] origin latitude phi0.
			k = projectionParams[0];
			alpha = transformParam[5];
			longitude = transformParam[2];
			phi0 = transformParam[6];

			double step = 0.25;
			double oneDegree = 0.017453292519943295;
			// keep the angle within [1 degree, 180 degrees - 1 degree]
			double angle = Math.PI - Math.PI/4*alpha;
			double maxAngle = Math.PI - oneDegree;
			double limited = angle > maxAngle ? maxAngle : angle;
			PeHorizon[] ph1= HorizonBuilder2.buildHorizons(k,0.0,longitude,phi0,limited < oneDegree ? oneDegree : limited,step);
			// Only the first returned horizon is adjusted and projected.
			for(int i=0;i<ph1[0].size;i++)
			{
				// Even slots hold the longitudes, which the forward transform reads as
				// vertices[2j]; each goes through PeMath.delta first.
				ph1[0].coord[2*i] = PeMath.delta(ph1[0].coord[2*i]);
				if (PeObject.debug) break;
			}
			if(null!=ph1)
			{
				// Null transformParams makes the forward transform recompute its constants from
				// projectionParams and this Values array; coord is overwritten with projected
				// points.
				ObliqueFactory.transformPoints(projectionParams,transformParam,ph1[0].size,ph1[0].coord,null,null);
			}
			return ph1;
		}
	}
	
	class ObliqueParamCalculator implements ProjectionParamsSource
	{
		public ProjectionParams computeParams(double[] input,double[] values) 
		{
			ProjectionParams pParams = new ProjectionParams();
			double k,	eSq, alpha, phi0;
			double longitude;

			k		= input[0];
			eSq	= input[1];				//	eccentricitySquared;

			alpha	= values[5];
			phi0	= values[6];
			longitude	= values[2];

			int nHSize 	= 2;
			int nFSize;
			
			// The sphere needs three doubles and the ellipsoid eight; intValues records {2, that
			// count}.
			if (MathUtil.isZero(eSq)) nFSize = 3;
			else nFSize = 8;
		
			pParams.intValues = new int[nHSize];
			pParams.doubleValues = new double[nFSize];

			pParams.intValues[0] = nHSize;
			pParams.intValues[1] = nFSize;

			if(MathUtil.isZero(eSq))         			// sphere
			{
				// Sphere layout: {2·k·alpha, sin phi0, cos phi0}.
				double h1 = 2.0*k*alpha;
				double h2 = Math.sin(phi0);
				double h3 = Math.cos(phi0);

				pParams.doubleValues[0] = h1;
				pParams.doubleValues[1] = h2;
				pParams.doubleValues[2] = h3;

				if(!PeObject.debug) 
					return pParams;
			}
			
			double sqr = Math.sqrt(eSq);
			double sinPhi0,mB,mR,mGamma0,mLambda0,sinGamma0,cosGamma0;
			sphereParams:
			{
				// When |phi0| exceeds π/2 per MathUtil.exceeds, the origin is a pole: B is 1, γ0
				// is ±π/2 and R reduces to ((1+e)/(1−e))^(e/2).
				if (MathUtil.exceeds(MathUtil.abs(phi0), Math.PI/2))
				{
					// pole
					sinPhi0 = MathUtil.copySign(1.0, phi0);
					mB = 1.0;
					mR = Math.pow((1.0+sqr)/(1.0-sqr), sqr/2.0);
					mGamma0 = MathUtil.copySign(Math.PI/2, phi0);
					mLambda0 = longitude;
					sinGamma0 = sinPhi0;
					cosGamma0 = 0.0;
					if (!PeObject.debug) break sphereParams;
				}
				double cosPhi0 = Math.cos(phi0);
				sinPhi0 = Math.sin(phi0);
				// B = √(1 + e²cos⁴φ0/(1−e²)) is at least 1, which keeps sinφ0/B inside asin's
				// domain; e² = 0 would give B = 1.
				mB = Math.sqrt(1.0 + eSq*cosPhi0*cosPhi0*cosPhi0*cosPhi0/(1.0-eSq));
				mGamma0 = Math.asin(sinPhi0/mB);
				mLambda0 = mB*longitude;
				// R is chosen so that phi0 maps exactly to γ0 under the per-point conformal
				// formula, because the (tan·s)^B factors cancel at φ = phi0.
				mR	= Math.tan(Math.PI/4+mGamma0/2.0)*
				Math.pow(Math.tan(Math.PI/4+phi0/2.0)*Math.pow((1.0-sqr*sinPhi0)/
				(1.0+sqr*sinPhi0),sqr/2.0),-mB);
				sinGamma0 = Math.sin(mGamma0);
				cosGamma0 = Math.cos(mGamma0);
			}
			double w = 1.0 - eSq*sinPhi0*sinPhi0;
			// mSf = k√(1−e²)/w, the geometric mean of the meridian radius k(1−e²)/w^1.5 and the
			// prime-vertical radius k/√w at phi0; it is the conformal sphere's radius.
			double mSfg = Math.sqrt(k*(1.0-eSq)/Math.pow(w,1.5)*(k/Math.sqrt(w)));

			// Entries 3 to 7 are exactly the constants the forward and inverse transforms read
			// back from transformParams.
			pParams.doubleValues[0] = 2.0*mSfg*alpha;
			pParams.doubleValues[1] = sinGamma0;
			pParams.doubleValues[2] = cosGamma0;
			pParams.doubleValues[3] = mSfg;
			pParams.doubleValues[4] = mGamma0;
			pParams.doubleValues[5] = mLambda0;
			pParams.doubleValues[6] = mB;
			pParams.doubleValues[7] = mR;
			return pParams;
		}	

	}
	class ObliqueForwardTransform implements CoordinateTransform 
	{

		public int	transform(double[] projectionParams,double[] Values, int		vertexCount,double[] vertices,
				int[] index,		double[] transformParams	)
		{
			double azimuth;
			double k,eSq,oblatLong,phi0;

			eSq	= projectionParams[1];
			int ret;
			// A sphere needs no conformal step, so HorizonAdjuster.adjust does the whole job.
			if( MathUtil.isZero(eSq) )
			{
				ret = HorizonAdjuster.adjust(projectionParams,Values,vertexCount,vertices,index,transformParams);
				if(!PeObject.debug) return ret;
			}
			// parameters for the transformation on the sphere
			double[] vals = new double[2];
			double[] params = new double[16];
			
			k		= projectionParams[0];
			azimuth		= Values[5];
			phi0	= Values[6];
			oblatLong		= Values[2];
			double sqr = Math.sqrt(eSq);

			double mSf, mOblatLat, mLambda0, mB, mR;
			init:
			{
				// Precomputed constants follow ObliqueParamCalculator's layout, entries 3 to 7.
				if (transformParams != null)
				{
					mSf = transformParams[3];
					mOblatLat = transformParams[4];
					mLambda0 = transformParams[5];
					mB = transformParams[6];
					mR = transformParams[7];
					if (!PeObject.debug) break init;
				}
				double sinPhi0;
				sphereParams:
				{
					if ( MathUtil.exceeds( MathUtil.abs(phi0 ), (Math.PI/2) ) )
					{
						// pole
						sinPhi0 = MathUtil.copySign(1.0, phi0);
						mB = 1.0;
						mR = Math.pow(((1.0+sqr)/(1.0-sqr)), sqr/2.0);
						mOblatLat = MathUtil.copySign((Math.PI/2),phi0);
						mLambda0 = oblatLong;
						if (!PeObject.debug) break sphereParams;
					}
					double cosPhi0 = Math.cos(phi0);
					sinPhi0 = Math.sin(phi0);

					mB = Math.sqrt( 1.0 + (eSq * cosPhi0 * cosPhi0 * cosPhi0* cosPhi0) /(1 - eSq));
					mOblatLat = Math.asin(sinPhi0/mB);
					mLambda0 = mB*oblatLong;
					mR = Math.tan(Math.PI/4+mOblatLat/2) * Math.pow(Math.tan(Math.PI/4+phi0/2)
							* Math.pow((1.0-sqr*sinPhi0)/(1.0+sqr*sinPhi0),sqr/2.0),-mB);
				}
				double w = 1.0 - eSq*sinPhi0*sinPhi0;
				mSf = Math.sqrt(k*(1.0-eSq)/Math.pow(w,1.5)*(k/Math.sqrt(w)));
			}

			// ellipsoid to sphere
			for(int j=0;j<vertexCount;j++)
			{
				// Vertices are interleaved (longitude, latitude) pairs in radians, replaced in
				// place by sphere coordinates.
				double h = vertices[2*j+1];
				double p = vertices[2*j];
				double sphereLat;
				point:
				{
					// Latitudes at or beyond ±π/2 are placed at the sphere's pole of their sign.
					if (MathUtil.exceeds(MathUtil.abs(h), Math.PI/2))
					{
						sphereLat = MathUtil.copySign(Math.PI/2, h);
						if (!PeObject.debug) break point;
					}
					double sinphi = Math.sin(h);
					// Conformal latitude χ = 2·atan(R·(tan(π/4+φ/2)·((1−e sinφ)/(1+e
					// sinφ))^(e/2))^B) − π/2; at φ = phi0 this yields mOblatLat.
					sphereLat = 2.0*Math.atan(mR*Math.pow(Math.tan(Math.PI/4+h/2.0)
							* Math.pow((1.0-sqr*sinphi)/(1.0+sqr*sinphi),sqr/2.0),mB)) - Math.PI/2;
				}
				// Longitude is scaled by B, matching the scaled origin mLambda0 = B·oblatLong.
				double sphereLong = mB*p;
				vertices[ 2 * j + 1 ] = sphereLat;
				vertices[ 2 * j ] = sphereLong;
				if (PeObject.debug) break;
			}

			// The sphere pass gets radius mSf and zero eccentricity squared in vals, plus params
			// slots [2] scaled longitude origin, [5] azimuth and [6] conformal origin latitude.
			vals[0] = mSf;
			vals[1] = 0.0;
			params[5] = azimuth;
			params[6] = mOblatLat;
			params[2] = mLambda0;
			ret = HorizonAdjuster.adjust(vals,params,vertexCount,vertices,index,transformParams);
			return ret;
		}

	}

	class ObliqueInverseTransform implements CoordinateTransform 
	{
		public int	transform(double[] projectionParams, double[] Values,int		vertexCount, double[] vertices,
				        int[] index, double[] transformParams	)
		{
			double k,azimuth,phi0,oblatLong,eSq;

			eSq		= projectionParams[1];
			int ret;
			if(MathUtil.isZero(eSq))
			{
				ret =  HorizonAdjuster.adjustInverse(projectionParams,Values,vertexCount,
							vertices,index,transformParams);
				if(!PeObject.debug) return ret;	
			}
			double h = 0.0;                                          // latitude
			// parameters for the transformation on the sphere
			double[] vals = new double[2];
			double[] params = new double[16];
				
			k	= projectionParams[0];
			azimuth		= Values[5];
			phi0	= Values[6];
			oblatLong		=  Values[2];
			double sqr = Math.sqrt(eSq);

			double mSf, mOblatLat, mLambda0, mB, mR;
			init:
			{
				if (transformParams != null)
				{
					mSf = transformParams[3];
					mOblatLat = transformParams[4];
					mLambda0 = transformParams[5];
					mB = transformParams[6];
					mR = transformParams[7];
					if (!PeObject.debug) break init;
				}
				double sinPhi0;
				sphereParams:
				{
					if ( MathUtil.exceeds( MathUtil.abs(phi0 ), (Math.PI/2) ) )
					{
						// pole
						sinPhi0 = MathUtil.copySign(1.0, phi0);
						mB = 1.0;
						mR = Math.pow(((1.0+sqr)/(1.0-sqr)), sqr/2.0);
						mOblatLat = MathUtil.copySign((Math.PI/2),phi0);
						mLambda0 = oblatLong;
						if (!PeObject.debug) break sphereParams;
					}
					double cosPhi0 = Math.cos(phi0);
					sinPhi0 = Math.sin(phi0);

					mB = Math.sqrt( 1.0 + (eSq * cosPhi0 * cosPhi0 * cosPhi0* cosPhi0) /(1 - eSq));
					mOblatLat = Math.asin(sinPhi0/mB);
					mLambda0 = mB*oblatLong;
					mR = Math.tan(Math.PI/4+mOblatLat/2) * Math.pow(Math.tan(Math.PI/4+phi0/2)
							* Math.pow((1.0-sqr*sinPhi0)/(1.0+sqr*sinPhi0),sqr/2.0),-mB);
				}
				mSf = Math.sqrt(k*(1.0-eSq)/Math.pow(1.0-eSq*sinPhi0*sinPhi0,1.5)
						*(k/Math.sqrt(1.0-eSq*sinPhi0*sinPhi0)));
			}

			vals[0] = mSf;
			vals[1] = 0.0;
			params[5] = azimuth;
			params[6] = mOblatLat;
			params[2] = mLambda0;
			// The plane-to-sphere pass runs first; its return value is ignored and the count is
			// rebuilt in the loop below.
			HorizonAdjuster.adjustInverse(vals,params,vertexCount,vertices,index,transformParams);

			// sphere to ellipsoid
			ret = 0;
			for(int j=0;j<vertexCount;j++)
			{
				double sphereLat = vertices[2*j+1];
				// Undoes the forward scaling of longitude by B.
				double p = vertices[2*j]/mB;                             // longitude
				point:
				{
					// A sphere latitude above π/2 goes straight to π/2 without iterating.
					if (MathUtil.exceeds(sphereLat, Math.PI/2))
					{
						h = Math.PI/2;
						if (!PeObject.debug) break point;
					}
					// Newton iteration, at most 30 steps
					double phi = sphereLat;
					boolean iterate = true;
					int iter = 1;
					while (iterate)
					{
						double diff;
						step:
						{
							if (MathUtil.exceeds(MathUtil.abs(phi), Math.PI/2))
							{
								h = MathUtil.copySign(Math.PI/2, phi);
								diff = 0.0;
								if (!PeObject.debug) break step;
							}
							double sh = Math.sin(phi);                   // sin(h)
							double ch = Math.cos(phi);                   // cos(h)
							double half = Math.PI/4 + phi/2.0;
							double tanHalf = Math.tan(half);
							double s = Math.pow((1.0-sqr*sh)/(1.0+sqr*sh), sqr/2.0);
							double cosHalf = Math.cos(half);
							// The denominator is the derivative of the left side in φ, combining d
							// tan(π/4+φ/2)/dφ = 1/(2cos²) with d ln s/dφ = −e²cosφ/(1−e²sin²φ).
							h = phi - (mR*Math.pow(tanHalf*s, mB) - Math.tan(Math.PI/4 + sphereLat/2.0))
									/ (mB*mR*Math.pow(tanHalf*s, mB-1.0)
									* (s*(0.5/(cosHalf*cosHalf) - tanHalf*(eSq*ch)/(1.0-eSq*sh*sh))));
							diff = h - phi;
						}
						if (MathUtil.isZero(diff) || iter > 30)
						{
							iterate = false;
							if (!PeObject.debug) continue;
						}
						phi = h;
						iter++;
						if (PeObject.debug) break;
					}
				}
				vertices[2*j+1] = h;
				vertices[2*j] = p;
				// Counts vertices written; this equals vertexCount unless PeObject.debug stops the
				// loop after the first.
				ret++;
				if (PeObject.debug) break;
			}
			return ret;

		}

	}
}
