/*
 * Maps 2D points through a six-coefficient affine transform or its inverse, each packaged as a
 * PointTransform2D built by a static factory that creates a fresh outer instance to host the inner
 * class. Both read the coefficients as a..f with x' = a*x + b*y + c and y' = d*x + e*y + f,
 * overwrite x and y of each point array in place, and return the number of points rewritten.
 */
package com.esri.sde.sdk.pe;

final class AffineTransforms
{
   static PointTransform2D forwardTransform()
   {
      return new AffineTransforms().new ForwardAffine();
   }
   
   static PointTransform2D inverseTransform()
   {
      return new AffineTransforms().new InverseAffine();
   }
   
   // Applies the inverse of the affine transform given by the six coefficients
   class InverseAffine implements PointTransform2D
   {
      public int transform(int dimension, double[] coefficients,int npnts, double[][] pnts)
      {
         double a=coefficients[0],b=coefficients[1], c=coefficients[2],d=coefficients[3],e=coefficients[4],f=coefficients[5];
              
         // Holds the determinant a*e - b*d; when it is zero or NaN the test below fails, so 0 is
         // returned and the points are left untouched.
         double oneOverDeterminant = (a*e-b*d);
                
         if (MathUtil.abs(oneOverDeterminant)>0.0)
         {
            // Inverse map x = aa*x' + bb*y' + ee, y = cc*x' + dd*y' + ff; for
            // a=2,b=0,c=1,d=0,e=2,f=3 the determinant is 4, giving aa=0.5, dd=0.5, ee=-0.5,
            // ff=-1.5, so (3,5) maps back to (1,1).
            double aa = e/oneOverDeterminant;
            double bb = (-1.0*b)/oneOverDeterminant;
            double cc = (-1.0*d)/oneOverDeterminant;
            double dd = a/oneOverDeterminant;
            double ee = (b*f-c*e)/oneOverDeterminant;
            double ff = (c*d-a*f)/oneOverDeterminant;
             
            // now transform the points...
            int nPntsTransformed=0;
            double x,y;
            for (int i=0; i<npnts; i++)
            {
               x=pnts[i][0];
               y=pnts[i][1];
               pnts[i][0] = (aa*x+bb*y+ee);
               pnts[i][1] = (cc*x+dd*y+ff);
               nPntsTransformed++;
               if (PeObject.debug) break; 
            }          
            return nPntsTransformed;
         }
         else
            return 0;
      }
   }
   // x' = a*x + b*y + c, y' = d*x + e*y + f
   class ForwardAffine implements PointTransform2D
   {
      public int transform(int dimension, double[] coefficients,int npnts, double[][] pnts)
      {
         double a=coefficients[0],b=coefficients[1],
            c=coefficients[2],d=coefficients[3],e=coefficients[4],f=coefficients[5];
         
         int nPntsTransformed=0;
                    
         double x,y;
         for (int i=0; i<npnts; i++)
         {
            x=pnts[i][0];
            y=pnts[i][1];
            pnts[i][0] = (a*x+b*y+c);
            pnts[i][1] = (d*x+e*y+f);
            nPntsTransformed++;
            if (PeObject.debug) break; 
         }          
         return nPntsTransformed;
      }
   }
}
