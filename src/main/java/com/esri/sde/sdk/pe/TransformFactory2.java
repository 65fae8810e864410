/*
 * Implements a normal-aspect cylindrical equal-area projection on a sphere or ellipsoid, with
 * standard parallel Values[3] and central meridian Values[2]. ParamCalculator precomputes the
 * constants; the forward and inverse transforms read them from transformParams at the same slots
 * when it is given, and otherwise recompute them. The horizon is the rectangle the forward
 * formulas reach at ±π longitude and at the poles. Each part rejects a standard parallel whose
 * magnitude exceeds π/2: parameters and horizon come back null, and the transforms fill the
 * vertices with NaN and return 0.
 */
package com.esri.sde.sdk.pe;

final class TransformFactory2 
{
	
	TransformFactory2(){}
	
	static CoordinateTransform inverseTransform()
	{
		return (new TransformFactory2()).new InverseTransform();
	}

	static CoordinateTransform forwardTransform()
	{
		return (new TransformFactory2()).new ForwardTransform();
	}

	static Horizon horizonFinder()
	{
		return (new TransformFactory2()).new HorizonComputer();
	}

	static ProjectionParamsSource paramSolver()
	{
		return (new TransformFactory2()).new ParamCalculator();
	}
	class ParamCalculator implements ProjectionParamsSource {
		//	input[1] - eccentricity squared
		//	sizes 	= 	{2, fSize}		//	fSize is 2 on the sphere, 8 on the ellipsoid

		public ProjectionParams computeParams(double[] input, double[] values) 
		{
			double eSq,k,fA,fM,mSf,mA,mM,mF,mLog;
			ProjectionParams pParams = new ProjectionParams();
			int nFValue;
			
			k = input[0];
			eSq = input[1];
			double latitude = values[3];
			// An invalid standard parallel yields null rather than an empty parameter object.
			if(MathUtil.exceeds(MathUtil.abs(latitude),(Math.PI/2)))
			{
				pParams.intValues  = null;
				pParams.doubleValues = null;
				return null;
			}
			
			int nHSize =2;
			if (MathUtil.isZero(eSq)) nFValue = 2;
			else nFValue = 8;
			pParams.intValues =  new int[nHSize];
			pParams.doubleValues = new double[nFValue];
			pParams.intValues[0] =nHSize;
			pParams.intValues[1] = nFValue;
			
			double cosPhi = Math.cos(latitude);  
			if(MathUtil.isZero(eSq))
			{
				// Example: k = 1 on the equator gives {1, 1}.
				fA  = k*cosPhi;
				fM =  k/cosPhi; 
				pParams.doubleValues[0] = fA;
				pParams.doubleValues[1] = fM;
				if (!PeObject.debug) return pParams;	
				
			}				
		fA   = Math.sqrt(eSq);
		fM   = 2*fA;
		// mSf = cos φ1 / PeMath.w(e², φ1) scales x; k/(2mSf) scales y.
		mSf = cosPhi/PeMath.w(eSq,latitude);
		double kSf  = k*mSf;
		mA  = 2*mSf;
		mM  = k/mA;
		// mF is the authalic q at the pole, 1 − (1−e²)/(2e)·ln((1−e)/(1+e)); forward y at φ = ±π/2
		// is ±mM·mF.
		mF  = 1-((1-eSq)/(2*fA))*Math.log((1-fA)/(1+fA));
		mLog  = k*mF;
		// Here slots 0 and 1 hold e and 2e, not the sphere's fA and fM; the transforms pick the
		// meaning by eSq.
		pParams.doubleValues[0] = fA;
		pParams.doubleValues[1] = fM;
		pParams.doubleValues[2] = kSf;
		pParams.doubleValues[3] = mM;
		pParams.doubleValues[4] = 1-eSq;
		pParams.doubleValues[5] = mA;
		pParams.doubleValues[6] = mF;
		pParams.doubleValues[7] = mLog;
		return pParams;
		}

	}
	class HorizonComputer implements Horizon
	{
		public PeHorizon[] computeHorizons(double x,double y,double xSp,double ySp,double startAngle,double sweepAngle)throws PeProjectionException
		{
			return null;
		}

		public PeHorizon[] computeHorizons(double[] projectionParams,double[] values) throws PeProjectionException
		{
			PeHorizon[] horizons = null;
			double k = projectionParams[0];
			double eSq = projectionParams[1];
			double latitude = values[3];
			if(MathUtil.exceeds(MathUtil.abs(latitude),(Math.PI/2)))
			{
				return horizons;
			}
			// the horizon is the rectangle [-xMax, xMax] x [-yMax, yMax]
			double xMax;
			double yMax;
			extent:
			{
				// Sphere: xMax = k cos φ1·π is x at dLon = π, and yMax = k/cos φ1 is y at the
				// pole; for k = 1, φ1 = 0 that is 3.14159 by 1.
				if(MathUtil.isZero(eSq))
				{
					xMax = k*Math.cos(latitude)*Math.PI;
					yMax = k/Math.cos(latitude);
					if (!PeObject.debug) break extent;
				}
				double fA = Math.sqrt(eSq);
				double mSf = Math.cos(latitude)/PeMath.w(eSq,latitude);
				// Uses the same mSf and polar q as ParamCalculator, so yMax equals mM·mF.
				double mF = 1.0 - Math.log((1.0-fA)/(1.0+fA))/(2.0*fA)*(1.0-eSq);
				xMax = k*mSf*Math.PI;
				yMax = k/(2.0*mSf)*mF;
			}
			double xMin = -xMax;
			double yMin = -yMax;
			PeHorizon[] result = new PeHorizon[1];
			if (result != null)
			{
				result[0] = new PeHorizon();
				result[0].numPoints = 1;
				result[0].kind = 0;
				result[0].inclusive = 1;
				result[0].replicate = 0;
				// Two points, the lower-left and upper-right corners, stored as x,y pairs in a
				// four-slot coord array.
				result[0].size = 2;
				result[0].coord = new double[result[0].size * 2];
				if (result[0].coord != null)
				{
					// The left and top edges are pulled inward by 1e-6.
					result[0].coord[0] = xMin + 1e-06;
					result[0].coord[1] = yMin;
					result[0].coord[2] = xMax;
					result[0].coord[3] = yMax - 1e-06;
					if (!PeObject.debug) return result;
				}
				result = null;
			}
			return result;
		}
	}
	class InverseTransform implements CoordinateTransform 
	{
		
		public int	transform(double[] projectionParams,double[] Values, int		vertexCount,double[] vertices,
				int[] index,		double[] transformParams){
			
			double fA,fM,fE,fE2,kSf,oneMinusESq,mA,mF,mLog,k,eSq,latitude,longitude;
			fA = fM = fE = fE2 = kSf = oneMinusESq = mA = mF = mLog = 0;

			k = projectionParams[0];
			eSq = projectionParams[1];
			longitude = Values[2];                
			latitude = Values[3];
			if(MathUtil.exceeds(MathUtil.abs(latitude),(Math.PI/2)))
			{
				for(int j=0;j<vertexCount;j++)
				{
					vertices[2*j] = Double.NaN;
					vertices[2*j+1] = Double.NaN;
					if (PeObject.debug) break;
				}
				return 0;
			}

			init:
			{
				if (transformParams != null)
				{
					// Slot meaning depends on eSq: the sphere reads {fA, fM}; the ellipsoid reads
					// slots 0, 1, 2, 4, 5, 6 and 7 of ParamCalculator's layout.
					if(MathUtil.isZero(eSq))
					{
						fA  = transformParams[0];
						fM = transformParams[1] ;					
						if (!PeObject.debug) break init;
					}
					fE  = transformParams[0];
					fE2 = transformParams[1] ;					
					kSf = transformParams[2];
					oneMinusESq = transformParams[4];
					mA = transformParams[5];
					mF = transformParams[6];
					mLog = transformParams[7];
					if (!PeObject.debug) break init;
				}
				if(MathUtil.isZero(eSq))
				{
					double cosPhi = Math.cos(latitude);
					fA  = k*cosPhi;
					fM = k/cosPhi;					
					if (!PeObject.debug) break init;
				}
				fE   = Math.sqrt(eSq);
				fE2   = 2*fE;
				double mSf = Math.cos(latitude)/PeMath.w(eSq,latitude);
				kSf  = k*mSf;
				mA  = 2*mSf;
				oneMinusESq = 1-eSq;
				mF  = 1-(oneMinusESq/fE2)*Math.log((1-fE)/(1+fE));
				mLog  = k*mF;
			}
			int vertexCnt = 0;
			for(int j=0;j<vertexCount;j++)
			{
				double x = vertices[2*j];
				double y = vertices[2*j+1];
				double lon;
				double lat;
				point:
				{
					if(MathUtil.isZero(eSq))
					{
						// Inverts y = fM·sinφ; rounding can push y/fM slightly past ±1, where asin
						// would return NaN.
						double sinLat = y/fM;
						// keep the sine within [-1, 1]
						double clamped = MathUtil.abs(sinLat) <= 1.0 ? sinLat : sinLat > 0.0 ? 1 : -1;
						lon = x/fA;
						lat = Math.asin(clamped);
						if (!PeObject.debug) break point;
					}
					lon = x/kSf;
					// q = y·2mSf/(k·mF) divides the authalic q by its polar value, so |q| is at
					// most 1 inside the horizon and ±1 marks a pole.
					double q = y*mA/mLog;
					if (MathUtil.isZero(q))
					{
						lat = 0.0;
						if (!PeObject.debug) break point;
					}
					if (MathUtil.exceeds(MathUtil.abs(q), 1.0))
					{
						lat = MathUtil.copySign(Math.PI/2, q);
						if (!PeObject.debug) break point;
					}
					// iterate for the latitude, at most 10 steps
					double qScaled = mF*q;
					double target = qScaled/oneMinusESq;
					double phi = Math.asin(qScaled/2.0);
					double err = 9999.0;
					int i = 0;
					while (err > 1e-16 && i < 10)
					{
						double prev = phi;
						double sinPhi = Math.sin(prev);
						double eSinPhi = fE*sinPhi;
						double w = 1.0 - eSq*sinPhi*sinPhi;
						phi = prev + w*w/(2.0*Math.cos(prev))
								* (target - sinPhi/w + Math.log((1.0-eSinPhi)/(1.0+eSinPhi))/fE2);
						err = MathUtil.abs(prev - phi);
						i++;
						if (PeObject.debug) break;
					}
					lat = phi;
				}
				// Adds the central meridian back and wraps the sum with PeMath.delta.
				vertices[2*j+0] = PeMath.delta(lon + longitude);
				vertices[2*j+1] = lat;
				vertexCnt++;
				if (PeObject.debug) break;
			}
	
			return vertexCnt;
		}

	}

	class ForwardTransform implements CoordinateTransform 
	{

		public int	transform(double[] projectionParams,double[] Values, int		vertexCount, double[] vertices,
				int[] index,		double[] transformParams	)
		{
			double eSq;
			double k,latitude,longitude;
			double fA = 0, fM = 0, fE = 0, fE2 = 0, kSf = 0, mM = 0, oneMinusESq = 0;
			
			k = projectionParams[0];
			eSq = projectionParams[1];
			longitude = Values[2];                                  
			latitude = Values[3];

			if(MathUtil.exceeds(MathUtil.abs(latitude),(Math.PI/2)))
			{
				for(int j=0;j<vertexCount;j++)
				{
					vertices[2*j] = Double.NaN;
					vertices[2*j+1] = Double.NaN;
					if (PeObject.debug) break;
				}
				return 0;
			}

			init:
			{
				if (transformParams != null)
				{
					if(MathUtil.isZero(eSq)) 
					{					
						fA  = transformParams[0];
						fM = transformParams[1];
						if (!PeObject.debug) break init;
					}
					fE   = transformParams[0];
					fE2   = transformParams[1];
					kSf = transformParams[2];
					mM = transformParams[3];
					oneMinusESq = transformParams[4];
					if (!PeObject.debug) break init;
				}
				if(MathUtil.isZero(eSq))
				{
					double cosPhi = Math.cos(latitude);
					fA  = k*cosPhi;
					fM = k/cosPhi;
					if (!PeObject.debug) break init;
				}
				fE   = Math.sqrt(eSq);
				fE2   = 2*fE;
				double mSf = Math.cos(latitude)/PeMath.w(eSq,latitude);
				kSf  = k*mSf;
				mM  = k/(2*mSf);
				oneMinusESq = 1-eSq;
			}

			int vertexCnt = 0;
			for(int j=0;j<vertexCount;j++)
			{
				// Longitude is measured from the central meridian and wrapped by PeMath.delta
				// before scaling.
				double dLon = PeMath.delta(vertices[2*j] - longitude);
				double lat = vertices[2*j+1];
				double x;
				double y;
				point:
				{
					if(MathUtil.isZero(eSq)) 
					{
						/* Sphere instead of ellipsoid */
						x	= fA*dLon;
						// Example: k = 1, φ1 = 0, dLon = π/2 and lat = π/6 give (π/2, 0.5); the
						// inverse's asin(0.5) returns π/6.
						y	= fM*Math.sin(lat);
						if (!PeObject.debug) break point;
					}
					double sinLat = Math.sin(lat);
					double eSinLat = fE*sinLat;
					// This is the authalic q; y = q·k/(2mSf) reaches ±mM·mF at the poles, the
					// horizon's yMax.
					double q = oneMinusESq*(sinLat/(1.0 - eSq*sinLat*sinLat)
							- Math.log((1.0-eSinLat)/(1.0+eSinLat))/fE2);
					x = kSf*dLon;
					y = mM*q;
				}
				vertices[2*j] = x;
				vertices[2*j+1] = y;
				// Counts vertices written, equal to vertexCount unless PeObject.debug stops the
				// loop after the first.
				vertexCnt++;
				if (PeObject.debug) break;
			}

			return vertexCnt;
		}
		
		
	}
}
