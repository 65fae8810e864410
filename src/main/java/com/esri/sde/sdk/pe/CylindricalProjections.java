/*
 * Converts interleaved longitude/latitude pairs in place to x/y map coordinates and back, using
 * three scale constants k1, k2 and k3 derived from major_axis and eccentricity_sp.
 * CylindricalParams computes these constants once into a grid, and both transforms read them from
 * grid slots 1 to 3. When no grid is given, each transform rebuilds them from double_params with
 * the same formulas. CylindricalHorizons builds an outline with HorizonBuilder and runs its first
 * ring through the forward transform centred on longitude 0. When PeObject.debug is set, each
 * transform stops after the first point.
 */
package com.esri.sde.sdk.pe;

/**
 * Transforms, horizons and grid constants of a pseudocylindrical projection.
 */
final class CylindricalProjections {
   /**
    * Runs the forward transform on a fresh instance so the horizon code can project its outline
    * without going through a factory. Returns the number of points visited.
    */
   static int applyForward( final double[] double_params,
                            final double[] extended_params,
                            final int points,
                            final double[] transformed,
                            final int[] point_mask,
                            final double[] grid
                          ) {
      return new CylindricalProjections().
                 new ForwardEllipticalTransform().
                 transform( double_params, extended_params, points, transformed, point_mask, grid);
   }

   static CoordinateTransform createInverseTransform() {
      return new CylindricalProjections().new InverseEllipticalTransform();
   }

   static CoordinateTransform createForwardTransform() {
      return new CylindricalProjections().new ForwardEllipticalTransform();
   }

   static Horizon createHorizons() {
      return new CylindricalProjections().new CylindricalHorizons();
   }

   static ProjectionParamsSource createParams() {
      return new CylindricalProjections().new CylindricalParams();
   }

   /**
    * Grid layout: slot 0 holds kf, and slots 1 to 3 hold k1, k2 and k3, which both transforms read
    * as grid[1..3]; intValues {2, 4} records the four-slot length.
    */
   class CylindricalParams implements ProjectionParamsSource {
      @Override
      public ProjectionParams computeParams( final double[] double_params, 
                                     final double[] extended_params
                                   ) {         
          ProjectionParams data = new ProjectionParams();
          
          final double major_axis              = double_params[0];
          final double eccentricity_sp    = double_params[1];
          final double init_lon_orig           = extended_params[2];
          
          int[] dims = { 2, 4};
          data.intValues = dims;
          double[] values = new double[data.intValues[1]];
          data.doubleValues = values;

          // For a sphere kf is major_axis; otherwise it is the mean of major_axis and
          // major_axis*sqrt(1-eccentricity_sp). Example: a sphere with major_axis 1 gives kf 1.
          final double kf = 
                    MathUtil.isSpherical(eccentricity_sp)
                       ? major_axis
                       : (major_axis+(major_axis*Math.sqrt(1-eccentricity_sp)))/2;
     
          data.doubleValues[0] = kf;
          
          final double OVER_PI_FACTOR = kf / Math.PI;
     
          // With kf 1 the slots become about 0.742445, 0.345931 and 1.707107. These must stay
          // equal to the constants the transforms recompute when grid is null.
          data.doubleValues[1] = OVER_PI_FACTOR * 2.33246;
          data.doubleValues[2] = OVER_PI_FACTOR * 1.086778;
          data.doubleValues[3] = kf * 1.7071067811865475;

          return data;
      }
   }

   class CylindricalHorizons implements Horizon {
      @Override
      public PeHorizon[] computeHorizons( double a, double f, 
                                          double init_lon_orig, double init_lat_orig, 
                                          double init_limit,
                                          double segmentSize
                                        ) throws PeProjectionException {
         // The six-argument form returns null; only the array form builds a horizon.
         return null;
      }

      @Override
      public PeHorizon[] computeHorizons( final double[] double_params,
                                             double[] extended_params
                                           ) throws PeProjectionException {
         PeHorizon[] rtn = null;

         // The limit, segment sizes and tolerance are passed unchanged to
         // HorizonBuilder.buildHorizons.
         double init_limit = 89.0;

         //--
         double segmentSize = 0.25;
         double segmentSize_min = 0.1;
         double tolerance = 2e-13;

         rtn = HorizonBuilder.buildHorizons( segmentSize, segmentSize_min,  init_limit, tolerance );
         // A copy of extended_params gets 0 in slot 2, so the outline is centred on longitude 0.
         // The caller's array keeps its own value.
         extended_params = extended_params.clone();
         extended_params[2] = 0.0;

         // Only rtn[0] is projected, in place. The grid is null, so k1 to k3 come from
         // double_params, and the mask is null. A null builder result is returned as it is.
         if (rtn != null)
            applyForward( double_params,
                          extended_params,
                          rtn[0].size,  // num_pnts,
                          rtn[0].coord, // pnt_array,
                          null,         // mask,
                          null
                        );

         return rtn;
      }
   }

   class ForwardEllipticalTransform implements CoordinateTransform {
      @Override
      public int
      transform( final double[] double_params,
                 final double[] extended_params,
                 final int points,
                 final double[] transformed,
                 final int[] point_mask,
                 final double[] grid
               ) {
          // PeObject.debug forces recomputing the constants even when a grid is given, and it ends
          // the loop after the first point.
          boolean useAltMethod = !PeObject.debug;
          
          final double major_axis = double_params[0];
          final double eccentricity_sp = double_params[1];
          final double init_lon_orig = extended_params[2];

          double k1 = 0.0, k2 = 0.0, k3 = 0.0;
          // Slot 0 (kf) is not read here; only the three scale constants are needed per point.
          if (grid != null) {
             k1 = grid[1];
             k2 = grid[2];
             k3 = grid[3];
          }
          
          if (grid == null || !useAltMethod) {
              final double kf = 
                  MathUtil.isSpherical(eccentricity_sp)
                     ? major_axis
                     : (major_axis+(major_axis*Math.sqrt(1-eccentricity_sp)))/2;

              final double KF = (kf / Math.PI);    
              k1 = (KF * 2.33246);
              k2 = (KF * 1.086778);
              k3 = (kf * 1.7071067811865475);
          }
          
          int i = 0;
          double x, y;
          double tan_pt_1;
          int index = 0;
          while (i < points) {
             index = (i*2);
            
             x = transformed[index+0];
             y = transformed[index+1];
            
             // The longitude offset is wrapped by PeMath.delta and then scaled by
             // k1-k2*sin²(PI/4*t), where t = tan(lat/2); y is k3*t. Example with kf 1: lat 0 gives
             // t 0, so x = offset*0.742445 and y 0. Lat PI/2 gives t 1, so sin² is 0.5, the factor
             // is about 0.569479 and y is about 1.707107.
             x = PeMath.delta (x-init_lon_orig);
             tan_pt_1 = Math.tan(y/2);
             x *= (k1-k2*Math.sin((Math.PI/4)*tan_pt_1)*Math.sin((Math.PI/4)*tan_pt_1));
             y = (k3 * tan_pt_1);
             
             transformed[index+0] = x;
             transformed[index+1] = y;
            
             i++;
            
             if (!useAltMethod)
                break;
         }

         // Returns the count of points visited, which is all of them unless debug stopped the
         // loop.
         return i;
      }
   }

   class InverseEllipticalTransform implements CoordinateTransform {
      @Override
      public int
      transform( final double[] double_params,
                 final double[] extended_params,
                 final int points,
                 final double[] transformed,
                 final int[] point_mask,
                 final double[] grid
               ) {
         // The constant setup mirrors the forward transform, so a grid from CylindricalParams
         // serves both directions.
         boolean useAltMethod = !PeObject.debug;
         
         final double major_axis = double_params[0];
         final double eccentricity_sp = double_params[1];
         final double init_lon_orig = extended_params[2];

         double k1 = 0.0, k2 = 0.0, k3 = 0.0;
         if (grid != null) {
            k1 = grid[1];
            k2 = grid[2];
            k3 = grid[3];
         }
         
         if (grid == null || !useAltMethod) {
            final double kf = 
                MathUtil.isSpherical(eccentricity_sp)
                   ? major_axis
                   : (major_axis+(major_axis*Math.sqrt(1-eccentricity_sp)))/2;

            final double KF = (kf / Math.PI);    
            k1 = (KF * 2.33246);
            k2 = (KF * 1.086778);
            k3 = (kf * 1.7071067811865475);
         }
         
         int index = 0;
         int i = 0;
         int count = 0;
         double scratch;
         double h;
         double g;
         while (i < points) {
            index = (i*2);
            
            scratch = transformed[index+0];
            // Dividing y by k3 recovers t = tan(lat/2), so |h| > 1 means y lies beyond the pole
            // line at ±k3. Example: y = k3 gives h 1 and latitude 2*atan(1) = PI/2.
            h =  transformed[index+1]/k3;
            if (MathUtil.abs(h) > 1.0) {
               boolean clamped = false;
               // A value within isEqual of 1 is clamped to ±1 to absorb rounding.
               if (MathUtil.isEqual(MathUtil.abs(h),1.0)) {
                  h = MathUtil.copySign(1.0,h);
                  clamped = useAltMethod;
               }
               if (!clamped) {
                  //--out of range: mark the point and skip it
                  transformed[index+0] = Double.NaN;
                  transformed[index+1] = Double.NaN;
                  // A skipped point keeps its NaN pair and is not counted.
                  if (useAltMethod)
                  {
                     i++;
                     continue;
                  }
               }
            }
            // Despite its name, tan_h is the same sine term the forward transform used, so
            // dividing x by k1-k2*tan_h² undoes that scaling. Then 2*atan(h) inverts t =
            // tan(lat/2).
            final double tan_h = Math.sin((Math.PI/4)*h);
            g = scratch/(k1-k2*tan_h*tan_h);
            h = Math.atan(h)*2;
            // A longitude offset past ±PI is off the map. It is kept only when it lies within
            // isEqual of PI, and then it is clamped to ±PI.
            if ((MathUtil.abs(g) > Math.PI)) {
               if (MathUtil.isEqual(MathUtil.abs(g), Math.PI)) {
                  g = MathUtil.copySign(Math.PI,g);
                  
                  if (useAltMethod)
                  {
                     transformed[index+0] = PeMath.delta (g + init_lon_orig);
                     transformed[index+1] = h;
                     count++;
                     i++;
                     continue;
                  }
               }
               transformed[i*2+0] = Double.NaN;
               transformed[i*2+1] = Double.NaN;
               
               if (!useAltMethod) {
                  transformed[index+0] = PeMath.delta (g + init_lon_orig);
                  transformed[index+1] = h;
                  count++;
               }
            }
            else {
               // In range: the origin longitude is added back and wrapped.
               transformed[index+0] = PeMath.delta (g + init_lon_orig);
               transformed[index+1] = h;
               count++;
            }
        
            i++;
            if (!useAltMethod)
               break;
         }

         // Returns the number of points written with real values, not the number visited. NaN
         // points are excluded, so the result can be smaller than points.
         return count;
      }
   }
}
