/*
 * Converts interleaved longitude/latitude pairs in place to x/y coordinates on a plane whose
 * origin is latitude -PI/2. The radius is rf*tan(PI/4 + lat/2) and the longitude offset is the
 * azimuth; the inverse reverses this. On an ellipsoid the latitude also passes through
 * SeriesCoefficients, and m1 scales the radius. SphereParams precomputes rf, m1 and 18 series
 * values into a grid that both transforms read in the same layout, and each transform rebuilds
 * them when grid is null. CircleHorizons draws the outline as a closed circle in projected units,
 * while PolarHorizons passes a limit to HorizonGenerator's solver. With PeObject.debug set, the
 * sphere shortcuts give way to the ellipsoidal formulas and the transforms stop after one point.
 */
package com.esri.sde.sdk.pe;

/**
 * Transforms, horizons and grid constants of an azimuthal projection.
 */
final class SphereProjections {
   static CoordinateTransform createInverseTransform() {
      return new SphereProjections().new InverseTransform();
   }

   static CoordinateTransform createForwardTransform() {
      return new SphereProjections().new ForwardTransform();
   }

   static Horizon createPolarHorizons() {
      return new SphereProjections().new PolarHorizons();
   }

   static Horizon createCircleHorizons() {
      return new SphereProjections().new CircleHorizons();
   }

   static ProjectionParamsSource createSphereParams() {
      return new SphereProjections().new SphereParams();
   }

   /**
    * Grid layout: slot 0 holds rf, already scaled by 2*radius; slot 1 holds m1; slots 2 to 19 hold
    * the series. The transforms copy everything from slot 2 onward as the series.
    */
   class SphereParams implements ProjectionParamsSource {
      public ProjectionParams computeParams( final double[] double_params, final double[] extended_params) {           
         ProjectionParams data = new ProjectionParams();
         
         final double radius        = double_params[0];
         final double es            = double_params[1];
         final double init_lat_orig = extended_params[3];

         boolean useAltMethod = !PeObject.debug;
         // A sphere needs only rf, so without PeObject.debug its array has one slot. Otherwise
         // there are 20 slots: rf, m1 and 18 series values.
         int[] dims = { 2, MathUtil.isSpherical(es) && useAltMethod ? 1 : 20 };
         data.intValues = dims;
         double[] values = new double[data.intValues[1]];
         data.doubleValues = values;
         
         double rf = 0;
         if (MathUtil.isSpherical(es)) {
            // This equals radius*(1 - sin(init_lat_orig)). Example with radius 1: init_lat_orig
            // -PI/2 gives rf 2, and 0 gives rf 1.
            rf = 2 * radius * ((1.0/2.0)*(1.0+Math.cos(MathUtil.abs(-Math.PI/2-init_lat_orig))));

            //--collapse to a single value we don't need the others
            data.doubleValues[0] = rf;
            
            if (useAltMethod)
               return data;
         }
         
         final double esHalf = Math.sqrt(es);

         // m1 is sqrt((1+e)^(1+e)*(1-e)^(1-e)) with e = sqrt(es). At es 0, m1 is 1 and the rf
         // below reduces to radius*(1 - sin(init_lat_orig)), the same value as the sphere formula.
         final double m1 = Math.sqrt(Math.pow((1.0+esHalf),(1.0+esHalf))*
                                    Math.pow((1.0-esHalf),(1.0-esHalf)));
         rf = 2 * radius * ((1.0/2.0)*(1.0-Math.sin(init_lat_orig))*m1 * 
                           Math.sqrt( (Math.pow((1+esHalf*Math.sin(init_lat_orig))/
                                      (1-esHalf*Math.sin(init_lat_orig)),esHalf))/
                                      (1 - es*Math.sin(init_lat_orig)*Math.sin(init_lat_orig)) ));
         data.doubleValues[0] = rf;
         data.doubleValues[1] = m1;

         //--series coefficients follow rf and m1
         final double[] result = new double[data.doubleValues.length-2];
         // The 18 series slots are copied out (still zero on the new array), filled by
         // fillInverseSeries with last argument 0, then copied back into slots 2 to 19.
         System.arraycopy( data.doubleValues, 2, result, 0, data.doubleValues.length-2 );

         SeriesCoefficients.fillInverseSeries( es, result, 0 );

         System.arraycopy( result, 0, data.doubleValues, 2, result.length );

         return data;  
      }
   }

   class CircleHorizons implements Horizon {
      @Override
      public PeHorizon[] computeHorizons( double a, double f, 
                                          double init_lon_orig, double init_lat_orig, 
                                          double init_limit,
                                          double segmentSize
                                        ) throws PeProjectionException {
         // The six-argument form returns null; only the array form builds the circle.
         return null;
      }

      @Override
      public PeHorizon[] computeHorizons( final double[] double_params, final double[] extended_params) throws PeProjectionException {
         boolean useAltMethod = !PeObject.debug;

         PeHorizon [] rtn = null;

         final double radius        = double_params[0];
         final double es            = double_params[1];
         final double init_lon_orig = extended_params[2];
         final double init_lat_orig = extended_params[3];
         
         double rf = 0;
         double rf2 = 0;
         double m1 = 0.0;
         // Here rf is the bare factor without 2*radius; that factor is applied later in rf2.
         if (MathUtil.isSpherical(es) && useAltMethod) {
            rf = (1.0/2.0)*(1.0+Math.cos(MathUtil.abs(-Math.PI/2-init_lat_orig)));
         } else {
            final double esHalf = Math.sqrt(es);
            m1 = Math.sqrt(Math.pow((1.0+esHalf),(1.0+esHalf))*
                                       Math.pow((1.0-esHalf),(1.0-esHalf)));
            rf = (1.0/2.0)*(1.0-Math.sin(init_lat_orig))*m1 * 
                              Math.sqrt( (Math.pow((1+esHalf*Math.sin(init_lat_orig))/
                                         (1-esHalf*Math.sin(init_lat_orig)),esHalf))/
                                         (1 - es*Math.sin(init_lat_orig)*Math.sin(init_lat_orig)) );
         }
         
         // The limit is PI - PI/4*rf, capped at PI minus one degree in radians. Example for a
         // sphere with init_lat_orig -PI/2: rf 1 gives a limit of 3PI/4, which is below the cap.
         double init_limit = Math.PI - Math.PI/4*rf;

         if ((init_limit > Math.PI-0.017453292519943295))
                   init_limit = Math.PI-0.017453292519943295;
         
         if (MathUtil.isSpherical(es)) {
            // rf2 equals the forward radius of latitude init_limit - PI/2. Example with radius 1,
            // rf 1 and limit 3PI/4: rf2 = 2*tan(3PI/8), about 4.828427, the radius of latitude
            // PI/4.
            rf2 = 2 * radius * rf * Math.tan(init_limit/2);
            if (!useAltMethod)
               rf2 = 2 * radius * rf * Math.tan((Math.PI/2 - PeMath.phi_to_chi (es, Math.PI/2 - init_limit))/2) / m1;
         } else {
            // The ellipsoid passes PI/2 - init_limit through PeMath.phi_to_chi and divides by m1,
            // as the ellipsoidal forward branch also divides by m1.
            rf2 = 2 * radius * rf * Math.tan((Math.PI/2 - PeMath.phi_to_chi (es, Math.PI/2 - init_limit))/2) / m1;
         }
         
         final double segmentSize = 0.25;
         
         // 360/0.25 gives 1440 steps of 0.25 degrees; the extra slot holds the closing point, so
         // coord holds 1441 x/y pairs, or 2882 doubles.
         int numPoints = (int)( (360/segmentSize) + 0.5 );
         if ( (rtn = new PeHorizon[1]) != null ) { //--horizon 1
            rtn[0] = new PeHorizon();
            rtn[0].numPoints = 1;
            rtn[0].kind = 1;
            rtn[0].inclusive = 1;
            rtn[0].replicate = 0;
   
            rtn[0].size = numPoints+1; //--add 1 so circle closes on itself
            rtn[0].coord = new double[rtn[0].size*2];
            if (rtn[0].coord != null) {
               double delta;
               double alpha = 0.0;
               int i;
   
               delta = 0.017453292519943295 * segmentSize;
               i = 0;
               while (i < numPoints) {
                  // The angle is -alpha, so points start at (rf2, 0) and run clockwise.
                  rtn[0].coord[(i*2)+0] = rf2 * Math.cos(-alpha);
                  rtn[0].coord[(i*2)+1] = rf2 * Math.sin(-alpha);
                  alpha += delta;
                  ++i;
                  if (!useAltMethod)
                     break;
               }
   
               //--close circle
               rtn[0].coord[(i*2)+0] = rtn[0].coord[0];
               rtn[0].coord[(i*2)+1] = rtn[0].coord[1];
   
               if (useAltMethod)
                  return rtn;
            }
            rtn = null;
         }

         return rtn;
      }
   }

   class PolarHorizons implements Horizon {
      @Override
      public PeHorizon[] computeHorizons( final double a, final double f, 
                                          final double init_lon_orig, final double init_lat_orig, 
                                          final double init_limit,
                                          final double segmentSize
                                        ) throws PeProjectionException {
         // The six-argument form returns null; only the array form computes a horizon.
         return null;
      }

      @Override
      public PeHorizon[] computeHorizons( final double[] double_params, final double[] extended_params) throws PeProjectionException {
         PeHorizon [] rtn = null;

         final double radius        = double_params[0];
         final double es            = double_params[1];
         final double init_lon_orig = extended_params[2];
         final double init_lat_orig = extended_params[3];
         
         final double segmentSize = 0.25;
         // The solver gets -PI/2 as its latitude argument, not init_lat_orig; init_lat_orig only
         // affects rf and so the limit.
         final double init_lat_true_scale  = -Math.PI / 2.0;
         
         double rf = 0;
         if (MathUtil.isSpherical(es)) {
            // Without debug, a sphere uses the same rf and capped-limit rule as CircleHorizons and
            // returns the solver's result directly.
            rf = (1.0/2.0)*(1.0+Math.cos(MathUtil.abs(init_lat_true_scale-init_lat_orig)));
            if (!PeObject.debug) {
               double init_limit = Math.PI - Math.PI/4*rf;
               
               if ((init_limit > Math.PI-0.017453292519943295))
                  init_limit = Math.PI-0.017453292519943295;
               
               return HorizonGenerator.createSolver().computeHorizons( radius, es, init_lon_orig, 
                                                                       init_lat_true_scale, 
                                                                       init_limit, segmentSize
                                                                     );
            }
         }
         
         final double esHalf = Math.sqrt(es);

         final double m1 = Math.sqrt(Math.pow((1.0+esHalf),(1.0+esHalf))*
                                    Math.pow((1.0-esHalf),(1.0-esHalf)));
         rf = (1.0/2.0)*(1.0-Math.sin(init_lat_orig))*m1 * 
                           Math.sqrt( (Math.pow((1+esHalf*Math.sin(init_lat_orig))/
                                      (1-esHalf*Math.sin(init_lat_orig)),esHalf))/
                                      (1 - es*Math.sin(init_lat_orig)*Math.sin(init_lat_orig)) );
         
         double init_limit = Math.PI - Math.PI/4*rf;
         
         if ((init_limit > Math.PI-0.017453292519943295))
            init_limit = Math.PI-0.017453292519943295;
            
         // The solver receives the full radius and es; only the limit is derived here.
         rtn = HorizonGenerator.createSolver().computeHorizons( radius, es, init_lon_orig, 
                                                                init_lat_true_scale, init_limit, 
                                                                segmentSize
                                                              );

         return rtn; 
      }
   }

   class ForwardTransform implements CoordinateTransform {
      @Override
      public int
      transform( final double[] double_params,
                 final double[] extended_params,
                 final int points,
                 final double[] transformed,
                 final int[] point_mask,
                 final double[] grid
               ) {
         boolean useAltMethod = !PeObject.debug;
         double rf;
         double m1 = 0.0;
         double[] m = null;
         // Holds the 18 series values when no grid is given, filled with last argument 1.
         final double[] result = new double[18];

         final double radius        = double_params[0];
         final double es            = double_params[1];
         final double init_lat_orig = extended_params[3];
         final double init_lon_orig = extended_params[2];
         
         // This reads the SphereParams layout. For a sphere without debug only slot 0 is read,
         // matching that case's one-slot array.
         if (grid != null) {
            //--grid holds rf, m1 and then the series coefficients
            if (MathUtil.isSpherical(es) && useAltMethod) {
               rf = grid[0];
            } else {
               rf = grid[0];
               m1 = grid[1];
               m = new double[grid.length - 2];
               System.arraycopy(grid, 2, m, 0, grid.length - 2);
            }
         }
         else {
            if (MathUtil.isSpherical(es) && useAltMethod) {
               rf = 2 * radius * ((1.0/2.0)*(1.0+Math.cos(MathUtil.abs(-Math.PI/2-init_lat_orig))));
            } else {
               final double esHalf = Math.sqrt(es);
               m1 = Math.sqrt(Math.pow((1.0+esHalf),(1.0+esHalf))*
                              Math.pow((1.0-esHalf),(1.0-esHalf)));
               final double fb = Math.sin(init_lat_orig);
               rf = 2 * radius * ((1.0/2.0)*(1.0-fb)*m1 * 
                                 Math.sqrt( (Math.pow((1+esHalf*fb)/(1-esHalf*fb),esHalf))/
                                            (1 - es*fb*fb) ));

               SeriesCoefficients.fillInverseSeries( es, result, 1 );
               m = result;
            }
         }

         double latitude, longitude;
         double arg;
         double x, y;
         int i;
         
         i = 0;
         final int coordinateCount = i+points;
         
         while (i < coordinateCount) {
            final int index = (i*2);

            latitude = transformed[index+1];
            longitude = PeMath.delta(transformed[index+0] - init_lon_orig);
            if (MathUtil.isSpherical(es)) {
               // Example with radius 1 and init_lat_orig -PI/2 (rf 2): latitude 0 at offset PI/2
               // gives arg 2*tan(PI/4) = 2, so the point maps to (2, 0). Latitude -PI/2 gives
               // tan(0) and maps to the origin.
               arg = rf * Math.tan(Math.PI/4 + (latitude)/2);
               x = arg * Math.sin(longitude);
               y = arg * Math.cos(longitude);
               if (!useAltMethod) {
                  arg = rf * Math.tan(Math.PI/4 + (SeriesCoefficients.toAuxiliaryLatitude(es, latitude, m))/2)/m1;
                  x = arg * Math.sin(longitude);
                  y = arg * Math.cos(longitude);
               }
            } else {
               // On an ellipsoid, toAuxiliaryLatitude converts the latitude using series m before
               // the tangent, and the result is divided by m1.
               arg = rf * Math.tan(Math.PI/4 + (SeriesCoefficients.toAuxiliaryLatitude(es, latitude, m))/2)/m1;
               x = arg * Math.sin(longitude);
               y = arg * Math.cos(longitude);
            }
            
            transformed[index+0] = x;
            transformed[index+1] = y;
                     
            i++;
            if (!useAltMethod)
               break;
         }

         // Returns the count of points visited; no point is marked invalid here.
         return i;
      }
   }

   class InverseTransform implements CoordinateTransform {
      @Override
      public int 
      transform( final double[] double_params,
                 final double[] extended_params,
                 final int points,
                 final double[] transformed,
                 final int point_mask[],
                 final double[] grid
               ) {
         final double temp1[] = new double[18];
         double rf;
         double m1 = 0.0;
         double[] m = null;

         boolean useAltMethod = !PeObject.debug;
         
         final double radius        = double_params[0];
         final double es            = double_params[1];
         final double init_lat_orig = extended_params[3];
         final double init_lon_orig = extended_params[2];

         if (grid != null) {
            //--grid holds rf, m1 and then the series coefficients
            if (MathUtil.isSpherical(es) && useAltMethod) {
               rf = grid[0];
            } else {
               rf = grid[0];
               m1 = grid[1];
               m = new double[grid.length - 2];
               System.arraycopy(grid, 2, m, 0, grid.length - 2);
            }
         }
         else {
            if (MathUtil.isSpherical(es) && useAltMethod) {
               rf = 2 * radius * ((1.0/2.0)*(1.0+Math.cos(MathUtil.abs(-Math.PI/2-init_lat_orig))));
            } else {
               final double h = Math.sqrt(es);
               m1 = Math.sqrt(Math.pow((1.0+h),(1.0+h))*
                              Math.pow((1.0-h),(1.0-h)));
               final double f = Math.sin(init_lat_orig);
               rf = 2 * radius * ((1.0/2.0)*(1.0-f)*m1 * 
                                 Math.sqrt( (Math.pow((1+h*f)/(1-h*f),h))/
                                            (1 - es*f*f) ));

               // Same layout as the forward setup, but the series is filled with last argument 2.
               SeriesCoefficients.fillInverseSeries( es, temp1, 2 );

               m = temp1;
            }
         }
         
         double x, y, rho, phi, lambda;
         int i;
         
         i = 0;

         final int coordinateCount = i + points;

         while (i < coordinateCount) {
            final int index = (i*2);

            x = transformed[index+0];
            y = transformed[index+1];
            // rho is the distance from the origin, which stands for latitude -PI/2.
            rho = VectorMath.hypot(x, y);
            // A point at the origin gets latitude -PI/2 and longitude offset 0 directly, without
            // the series or atan2.
            if (MathUtil.isEqual(rho, 0.0) && useAltMethod) {
               phi = -Math.PI/2;
               lambda = 0.0;
            } else if (MathUtil.isSpherical(es)) {
               // Since cos(PI/2 + phi) = -sin(phi), -asin(cos(2*atan(rho/rf))) undoes rf*tan(PI/4
               // + phi/2). atan2(x, y) matches the forward x = sin and y = cos. Example with rf 2
               // and point (2, 0): atan(1) = PI/4, cos(PI/2) = 0, so phi is 0 and lambda is PI/2.
               phi = -Math.asin(Math.cos(2 * Math.atan(rho/rf)));
               lambda = Math.atan2(x, y);
               if (!useAltMethod) {
                  phi = -SeriesCoefficients.toIsometricLatitude(es, Math.PI/2 - 2 * Math.atan(rho/rf*m1), m);
                  lambda = Math.atan2(x, y);
               }
            } else {
               // Multiplying rho/rf by m1 undoes the forward division by m1. toIsometricLatitude
               // then maps the result back through the series, and the sign is flipped.
               phi = -SeriesCoefficients.toIsometricLatitude(es, Math.PI/2 - 2 * Math.atan(rho/rf*m1), m);
               lambda = Math.atan2(x, y);
            }

            transformed[index+1] = phi;
            // The origin longitude is added back and wrapped by PeMath.delta.
            transformed[index+0] = PeMath.delta (lambda + init_lon_orig);
            
            i++;
            if (!useAltMethod)
               break;
         }

         return i;
      }
   }
}
