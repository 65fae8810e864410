/*
 * Transforms arrays of interleaved x,y coordinates in place across a fork-join thread pool, for
 * projected forward and inverse transforms and for geographic datum transforms in both directions,
 * and also supplies a cylindrical equal-area transform pair with a setup class that precomputes
 * its constants. Each static entry method unpacks coordinate system objects into plain arrays and
 * scalars, stores them at fixed indices of an ArrayList, and invokes one root task on a new
 * FJTaskRunnerGroup. Tasks split their ordinate range into four even-aligned slices, recursively,
 * until a slice holds at most threshold ordinates. Each such slice is unit-scaled, copied into a
 * zero-based array, transformed, copied back and scaled out. All tasks share one coordinate array,
 * writing only their own disjoint slice, and only read the shared argument list.
 */
package com.esri.sde.sdk.pe;

import EDU.oswego.cs.dl.util.concurrent.FJTask;
import EDU.oswego.cs.dl.util.concurrent.FJTaskRunnerGroup;

import java.util.ArrayList;

/**
 * Multithreaded versions of the projected and geographic transforms.
 *
 */
final class ProjectionTransforms{

   /**
    * Degrees-to-radians multiplier, applied here only to prime meridian longitudes; a 10 degree
    * prime meridian becomes about 0.17453 rad.
    */
   private static final double DEGTORAD = 0.017453292519943295;
   /**
    * Radians in one arc second; converts datum parameter slots 3 to 5, so a 1.5 arc second
    * rotation becomes about 7.27e-6 rad.
    */
   private static final double ARCSECTORAD = 4.84813681109536e-06;
   /**
    * Turns a parts-per-million value into a plain factor for datum slot 6; 3 ppm becomes 3e-6.
    */
   private static final double PPM = 1e-06;

   // Do a projected forward transform.
   //
   static int forwardProjected(PeProjectedCS projCS,
                               int   numPtPairs,
                               double []geogXYs,
                               int    numThreads,
                               int    threshold) 
      throws PeProjectionException
   {   
       PeParameters []parameters = new PeParameters[16];
       double []spheroidSource = new double [2];
       // The 16 parameter values, held by slot number; a slot whose PeParameters entry is null
       // stays 0.0 unless a default below fills it.
       double []ptParams = new double[16];
       ArrayList tList = null;
       int    []gridIndex = null;
       double []avgDouble = null;
       PeGeographicCS geogCS;
       PeSpheroid  spheroid;
       PeUnit      unit;
       PeProjection projection;
       PeParameters [] parms;
       PeUnit      pUnit;
       double      unitFactor, unitFactor1;
       CoordinateTransform forward = null;
       ProjectionParams pParams = null;
     
       // Angular unit and spheroid come from the underlying geographic system, while the
       // projection, its parameters and the linear unit come from the projected system itself.
       geogCS = projCS.getGeogCoordSys();
       spheroid  = geogCS.getDatum().getSpheroid();
       unit      = geogCS.getUnit();

       projection = projCS.getProjection();
       parms = projCS.getParameters();
       pUnit = projCS.getUnit();

       // unitFactor scales the geographic angular unit and unitFactor1 the projected linear unit;
       // the tasks receive both as unitScale and unitScale1.
       unitFactor = unit.getUnitFactor();
       unitFactor1 = pUnit.getUnitFactor();

       // The spheroid is passed as [semi-major axis, e squared]; the next line turns flattening f
       // into e squared = f(2 - f), so f = 1/298.257223563 gives about 0.00669438.
       spheroidSource[0] = spheroid.getAxis();
       spheroidSource[1] = spheroid.getFlattening();
       spheroidSource[1] *= (2.0 - spheroidSource[1]);

       // Only this CoordinateTransform is called by the task slices; everything else here prepares
       // its arguments.
       forward = projection.getForward();		

          // Slot positions matter: the transform reads parameters by index, so a value must land
          // in the same slot it has in the parameter array.
          for (int i = 0; i < 16; i ++) {
              if (parms[i] != null)
                 ptParams[i] = parms[i].getValue();
              if (PeObject.debug) break;
          }

          // Angular slots are multiplied by the geographic unit factor so they match the scaled
          // input coordinates; ForwardTransform and InverseTransform read slot 2 as the central
          // meridian.
          ptParams[6] *= unitFactor;
      
          ptParams[2] *= unitFactor;
          ptParams[3] *= unitFactor;
          ptParams[8] *= unitFactor;
          ptParams[4] *= unitFactor;
          ptParams[9] *= unitFactor;
      
          ptParams[10] *= unitFactor;

          ptParams[11] *= unitFactor;
          ptParams[7] *= unitFactor;

          ptParams[14] *= unitFactor;

          // Slots 15, 0 and 1 are linear and use the projected unit factor; ProjectedForwardTask
          // adds slots 0 and 1 to x and y after the transform, before dividing by unitScale1.
          ptParams[15] *= unitFactor1;
          ptParams[0] *= unitFactor1;
          ptParams[1] *= unitFactor1;
      
          // Defaults for absent parameters: slots 5, 12 and 13 become 1.0, and slot 4 copies slot
          // 3, which has already been scaled above.
          if (parms[5] == null) ptParams[5] = 1.0;
          if (parms[4] == null) ptParams[4] = ptParams[3];
          if (parms[12] == null) ptParams[12] = 1.0;
          if (parms[13] == null) ptParams[13] = 1.0;
                            
          // When no precomputed constants exist, gridIndex and avgDouble stay null and the
          // transform receives null for its pn argument, so a transform such as ForwardTransform
          // computes its own constants.
          pParams = projCS.getProjectionParams();
      
          if (pParams != null)
          {
             gridIndex = pParams.getIntValues();
             avgDouble = pParams.getDoubleValues();
          }
      
          // A non-positive thread count falls back to 10 workers, and a threshold of 10 or less
          // falls back to 1000 ordinates, which is 500 point pairs per serial slice.
          if (numThreads <= 0)
             numThreads = 10;
      
          if (threshold <= 10)
             threshold = 1000;
      
          // These list positions are a contract with the ProjectedForwardTask constructors, which
          // read args.get(0) through args.get(7) by the same indices; changing one side needs the
          // other changed too.
          tList  = new ArrayList();
          tList.add(0, forward);
          tList.add(1, spheroidSource);
          tList.add(2, ptParams);
          tList.add(3, gridIndex);
          tList.add(4, avgDouble);
          tList.add(5, new Double(unitFactor));
          tList.add(6, new Double(unitFactor1));
          tList.add(7, new Integer(threshold));
      
          try{
             // Each call builds its own runner group with numThreads workers, so no pool outlives
             // the call.
             FJTaskRunnerGroup tr = new FJTaskRunnerGroup(numThreads);
      
             //Multiply the numPnts by two since there are two ordinates to transform.
             //The points store the x and y's contiguously.
             try{
                // invoke runs the root task and returns only when the whole split tree has
                // finished, with geogXYs rewritten in place.
                tr.invoke(new ProjectedForwardTask(tList, numPtPairs * 2, geogXYs));
             }
             finally{
                // interruptAll runs in finally so the group's worker threads are stopped whether
                // the task finishes or throws.
                tr.interruptAll();
             }
             // stats is a library call that reports the group's run statistics; it does not change
             // the coordinates.
             tr.stats();          
          }
          catch(InterruptedException ie){             
          }
      
          // Returns the length of the coordinate array, not numPtPairs; an interrupted invoke is
          // caught above and also ends here.
          return (geogXYs.length);

   }

   // Do a geographic forward transform.
   //
   static int forwardGeog(PeGeogTransformations geogTrans,
                          int   numPtPairs,
                          double []sourceXYs,
                          double []sourceZs,
                          int    numThreads,
                          int    threshold)    
      throws PeProjectionException
   {
       // Read once so every branch below sees the same flag value during this call.
       boolean debug = PeObject.debug;
       PeParameters []parameters = new PeParameters[16];
       double [] spheroidSource = new double[2];
       double [] spheroidTarget = new double[2];
       ArrayList tList = null;
       PeGeographicCS geogCS1, geogCS2;
       PeDatum datum1, datum2;
       PeSpheroid spheroid1, spheroid2;
       PePrimeMeridian primes1, primes2;
       PeUnit unit1, unit2;
       PeParameters [] parmsIn;
       DatumTransform forward = null;
       double primesLong1, primesLong2;
       int    errCode = 0;
       double unitFactor1, unitFactor2;
       double ptParams[] = new double [16];
       int []   gridIndex = null;
       float []gridFloats = null;
       double []gridDoubles = null;
       double primesLongRadSource = 0.0;
       double primesLongRadTarget = 0.0;
     
       boolean applyShiftSource = false;
       boolean applyShiftTarget = false;

       String paramName = null;
      
       for(int index = 0; index < 16; index++) {
          parameters[index] = null;
          if (debug) break;
       }

       // Coordinate system 1 is the source and 2 the target; the forward method of the
       // transformation's method object moves points from 1 to 2.
       geogCS1 = geogTrans.getGeogCS1();
       geogCS2 = geogTrans.getGeogCS2();
       datum1 = geogCS1.getDatum();
       datum2 = geogCS2.getDatum();
       spheroid1 = datum1.getSpheroid();
       spheroid2 = datum2.getSpheroid();
       primes1 = geogCS1.getPrimeM();
       primes2 = geogCS2.getPrimeM();
       unit1 = geogCS1.getUnit();
       unit2 = geogCS2.getUnit();
       forward = geogTrans.getMethod().getForward();
       parmsIn = geogTrans.getParams();

       // Source and target spheroids are packed the same way as in forwardProjected: [semi-major
       // axis, f(2 - f)].
       spheroidSource[0] = spheroid1.getAxis();
       spheroidSource[1] = spheroid1.getFlattening();
       spheroidSource[1] *= (2.0 - spheroidSource[1]);

       spheroidTarget[0] = spheroid2.getAxis();
       spheroidTarget[1] = spheroid2.getFlattening();
       spheroidTarget[1] *= (2.0 - spheroidTarget[1]);

       primesLong1 = primes1.getLongitude();
       primesLong2 = primes2.getLongitude();
       unitFactor1 = unit1.getUnitFactor(); 
       unitFactor2 = unit2.getUnitFactor();
      
       // Prime meridian longitudes are treated as degrees and turned into radians, which is how
       // both the shift slot and the task shifts use them.
       primesLongRadSource = primesLong1 * DEGTORAD;
       primesLongRadTarget = primesLong2 * DEGTORAD;

       // The method's concrete class picks one of three setups; for a LongitudeShift between
       // unequal datums the method returns 0 before any coordinate is touched.
       if(forward instanceof com.esri.sde.sdk.pe.CylindricalTransforms.LongitudeShift){
      
          // Identity is only correct if the datums are equal.
      
          if(!datum1.isEqual(datum2))
             return(errCode);

          // A pure longitude shift puts source minus target prime meridian, in radians, in slot 5;
          // 10 degrees and 0 degrees give about 0.17453. The shift flags stay false, so the tasks
          // apply no second shift.
          ptParams[5] = primesLongRadSource - primesLongRadTarget;

          if (debug)
             return (errCode);
      
       }
       else if((forward instanceof com.esri.sde.sdk.pe.Ntv2Transforms.ForwardNtv2) ||
               (forward instanceof com.esri.sde.sdk.pe.NadconTransforms.ForwardNadcon) ||
               (forward instanceof com.esri.sde.sdk.pe.HarnTransforms.ForwardHarnLoader)){

          // Grid-based methods get the name of parameter slot 15 as paramName and their grid
          // tables from the transformation's constants; ptParams stays all zeros, and the grids
          // stay null when there are no constants.
          paramName = parmsIn[15].getName();
          ValueBuffer constants = geogTrans.getConstants();
          if (constants != null)
          {
             gridIndex = constants.getIntValues();
             gridFloats = constants.getFloatValues();
             gridDoubles = constants.getDoubleValues();
          }
         
       }
       else {
          // All other methods read numeric parameters by slot, as in the projected case but
          // without unit scaling.
          for (int i = 0; i < 16; i ++) {
             if (parmsIn[i] != null)
                ptParams[i] = parmsIn[i].getValue();
             if (debug) break;
          }
      
          // Slots 3 to 5 are arc-second values and slot 6 a parts-per-million value; 2 arc seconds
          // becomes about 9.70e-6 rad and 3 ppm becomes 3e-6.
          ptParams[3] *= ARCSECTORAD;
          ptParams[4] *= ARCSECTORAD;
          ptParams[5] *= ARCSECTORAD;
          ptParams[6] *= PPM;
      
          // The shift flags are set only in this branch; the task adds the source prime meridian
          // to input longitudes before the method and subtracts the target one afterwards.
          if (primesLongRadSource != 0.0)
             applyShiftSource = true;
      
          if (primesLongRadTarget != 0.0)
             applyShiftTarget = true;
      
       }

       // Same fallbacks as forwardProjected: 10 threads and a 1000-ordinate threshold.
       if (numThreads <= 0)
          numThreads = 10;

       if (threshold <= 10)
          threshold = 1000;

       // Layout read by the GeogForwardTask constructors through args.get(0) to args.get(11);
       // indices 7 to 9 each hold a [source, target] pair of unit factors, shift flags and shift
       // radians.
       tList  = new ArrayList();
       tList.add(0, forward);
       tList.add(1, spheroidSource);
       tList.add(2, spheroidTarget);
       tList.add(3, ptParams);
       tList.add(4, gridIndex);
       tList.add(5, gridFloats);
       tList.add(6, gridDoubles);
       tList.add(7, new double[]{unitFactor1, unitFactor2});
       tList.add(8, new boolean[]{applyShiftSource, applyShiftTarget});
       tList.add(9, new double[]{primesLongRadSource, primesLongRadTarget});
       tList.add(10, paramName);
       tList.add(11, new Integer(threshold));

       try{
         // A fresh runner group per call, stopped in the finally block below, as in
         // forwardProjected.
         FJTaskRunnerGroup tr = new FJTaskRunnerGroup(numThreads);
         try{
            // sourceZs holds one height per point pair and may be null, in which case no heights
            // are passed to the method.
            tr.invoke(new GeogForwardTask(tList, numPtPairs * 2, sourceXYs, sourceZs));
         }
         finally{
            tr.interruptAll();
         }
         tr.stats();          
      }
      catch(InterruptedException ie){
        
      }      

      // Returns the length of sourceXYs whatever the outcome, including the early-free path after
      // an interrupted invoke.
      return (sourceXYs.length);

   }

   // Do a geographic inverse transform.
   //
   static int inverseGeog(PeGeogTransformations geogTrans,
                          int   numPtPairs,
                          double []sourceXYs,
                          double []sourceZs,
                          int    numThreads,
                          int    threshold)    
     throws PeProjectionException
   {

      boolean debug = PeObject.debug;
      PeParameters []parameters = new PeParameters[16];
      double [] spheroidSource = new double[2];
      double [] spheroidTarget = new double[2];
      ArrayList tList = null;
      PeGeographicCS geogCS1, geogCS2;
      PeDatum datum1, datum2;
      PeSpheroid spheroid1, spheroid2;
      PePrimeMeridian primes1, primes2;
      PeUnit unit1, unit2;
      PeParameters [] parmsIn;
      DatumTransform inverse = null;
      double primesLong1, primesLong2;
      int    errCode = 0;
      double unitFactor1, unitFactor2;
      double primesLongRadInv = 0.0;
      double primesLongRadInv1 = 0.0;
      double ptParams[] = new double [16];
      int []   gridIndex = null;
      float []gridFloats = null;
      double []gridDoubles = null;
     
      boolean applyShiftSource = false;
      boolean applyShiftTarget = false;
     
      String  paramName = null;
      for(int index = 0; index < 16; index++) {
          parameters[index] = null;
          if (debug) break;
      }
      
      geogCS1 = geogTrans.getGeogCS1();
      geogCS2 = geogTrans.getGeogCS2();
      datum1 = geogCS1.getDatum();
      datum2 = geogCS2.getDatum();
      spheroid1 = datum1.getSpheroid();
      spheroid2 = datum2.getSpheroid();
      primes1 = geogCS1.getPrimeM();
      primes2 = geogCS2.getPrimeM();
      unit1 = geogCS1.getUnit();
      unit2 = geogCS2.getUnit();
      // Coordinates here move from system 2 back to system 1, yet the names keep their forward
      // meaning; GeogInverseTask applies the index-1 values (unitScale1, shift1) to input and the
      // index-0 values to output.
      inverse = geogTrans.getMethod().getInverse();
      parmsIn = geogTrans.getParams();
      
      spheroidSource[0] = spheroid1.getAxis();
      spheroidSource[1] = spheroid1.getFlattening();
      spheroidSource[1] *= (2.0 - spheroidSource[1]);
      
      spheroidTarget[0] = spheroid2.getAxis();
      spheroidTarget[1] = spheroid2.getFlattening();
      spheroidTarget[1] *= (2.0 - spheroidTarget[1]);
      
      primesLong1 = primes1.getLongitude();
      primesLong2 = primes2.getLongitude();
      unitFactor1 = unit1.getUnitFactor(); 
      unitFactor2 = unit2.getUnitFactor();
      // primesLongRadInv belongs to system 1 and primesLongRadInv1 to system 2, both in radians.
      primesLongRadInv = primesLong1 * DEGTORAD;
      primesLongRadInv1 = primesLong2 * DEGTORAD;
  
      if (inverse instanceof com.esri.sde.sdk.pe.CylindricalTransforms.LongitudeShift)
      {
         if (!datum1.isEqual(datum2))
            return (errCode);
    
         // Slot 5 gets system 2 minus system 1, the opposite sign of forwardGeog; with 10 degrees
         // on system 1 and 0 on system 2 this is about -0.17453.
         ptParams[5] = primesLongRadInv1 - primesLongRadInv;
         
         if (debug)
            return (errCode);
            
      }
      else if ((inverse instanceof com.esri.sde.sdk.pe.Ntv2Transforms.InverseNtv2) ||
               (inverse instanceof com.esri.sde.sdk.pe.NadconTransforms.InverseNadcon) ||
               (inverse instanceof com.esri.sde.sdk.pe.HarnTransforms.InverseHarnLoader))
      {
          // Grid setup matches forwardGeog: slot 15's name plus the constants' tables, which stay
          // null when there are no constants.
          paramName = parmsIn[15].getName();
          ValueBuffer constants = geogTrans.getConstants();
          if (constants != null)
          {
             gridIndex = constants.getIntValues();
             gridFloats = constants.getFloatValues();
             gridDoubles = constants.getDoubleValues();
          }
         
      }
      else
      {
         for (int i = 0; i < 16; i ++) {
             if (parmsIn[i] != null)
                ptParams[i] = parmsIn[i].getValue();
             if (debug) break;
         }
    
         // The same slot conversions as forwardGeog, so the inverse method receives parameters
         // stated for the forward direction.
         ptParams[3] *= ARCSECTORAD;
         ptParams[4] *= ARCSECTORAD;
         ptParams[5] *= ARCSECTORAD;
         ptParams[6] *= PPM;
      
         // Flags keep their system 1 and system 2 meaning; GeogInverseTask adds the system 2 shift
         // to input and subtracts the system 1 shift from output.
         if (primesLongRadInv != 0.0)
            applyShiftSource = true;
      
         if (primesLongRadInv1 != 0.0)
            applyShiftTarget = true;
            
      }
      
      if (numThreads <= 0)
          numThreads = 10;

      if (threshold <= 10)
          threshold = 1000;
            
      // The same twelve-slot layout as forwardGeog, so GeogInverseTask unpacks it with identical
      // indices.
      tList  = new ArrayList();
      tList.add(0, inverse);
      tList.add(1, spheroidSource);
      tList.add(2, spheroidTarget);
      tList.add(3, ptParams);
      tList.add(4, gridIndex);
      tList.add(5, gridFloats);
      tList.add(6, gridDoubles);
      tList.add(7, new double[]{unitFactor1, unitFactor2});
      tList.add(8, new boolean[]{applyShiftSource, applyShiftTarget});
      tList.add(9, new double[]{primesLongRadInv, primesLongRadInv1});
      tList.add(10, paramName);
      tList.add(11, new Integer(threshold));

      try{
         FJTaskRunnerGroup tr = new FJTaskRunnerGroup(numThreads);
         try{
            // The ordinate count is twice the pair count, as in the other entry methods.
            tr.invoke(new GeogInverseTask(tList, numPtPairs * 2, sourceXYs, sourceZs));
         }
         finally{
            tr.interruptAll();
         }
         tr.stats();          
      }
      catch(InterruptedException ie){
        
      }

      // Returns the array length, not a count of transformed points.
      return (sourceXYs.length);

   }

   // Do a projected inverse transform.
   //
   static int inverseProjected(PeProjectedCS projCS,
                               int   numPtPairs,
                               double []sourceXYs,
                               int    numThreads,
                               int    threshold)    
      throws PeProjectionException
   { 

      PeParameters []parameters = new PeParameters[16];
	   double [] spheroidSource = new double[2];
      PeGeographicCS geogCS;
      PeSpheroid  spheroid;
      PeUnit      unit;
      PeProjection projection;
      PeParameters [] parms;
      PeUnit      pUnit;
      double      unitFactor, unitFactor1;
      CoordinateTransform inverse = null;
      double ptParams[] = new double [16];
      ArrayList tList = null;
      ProjectionParams pParams = null;
      int    []gridIndex = null;
      double []avgDouble = null;
  
      // Setup mirrors forwardProjected except that the projection's inverse transform is chosen.
      geogCS = projCS.getGeogCoordSys();
      spheroid  = geogCS.getDatum().getSpheroid();
      unit      = geogCS.getUnit();
      projection = projCS.getProjection();
      parms = projCS.getParameters();
      pUnit = projCS.getUnit();
      unitFactor = unit.getUnitFactor();
      unitFactor1 = pUnit.getUnitFactor();
     
      spheroidSource[0] = spheroid.getAxis();
      spheroidSource[1] = spheroid.getFlattening();
      spheroidSource[1] *= (2.0 - spheroidSource[1]);
      
      inverse = projection.getInverse();
      
      // Parameter slots are copied and scaled exactly as in forwardProjected so both directions
      // see identical values.
      for (int i = 0; i < 16; i ++) {
          if (parms[i] != null)
             ptParams[i] = parms[i].getValue();
          if (PeObject.debug) break;
      }
    
      // Angular slots use the geographic unit factor; slot 2 is the central meridian that
      // InverseTransform adds back to longitudes.
      ptParams[6] *= unitFactor;
      ptParams[2] *= unitFactor;
      ptParams[3] *= unitFactor;
      ptParams[8] *= unitFactor;
      ptParams[4] *= unitFactor;
      ptParams[9] *= unitFactor;
      ptParams[11] *= unitFactor;
      ptParams[10] *= unitFactor;
      ptParams[7] *= unitFactor;
      ptParams[14] *= unitFactor;

      // Linear slots use the projected unit factor; ProjectedInverseTask subtracts slots 0 and 1
      // from x and y before the transform.
      ptParams[15] *= unitFactor1;
      ptParams[0] *= unitFactor1;
      ptParams[1] *= unitFactor1;
      
      // Same defaults as forwardProjected: 1.0 for slots 5, 12 and 13, and slot 4 copies the
      // scaled slot 3.
      if (parms[5] == null)
         ptParams[5] = 1.0;
         
      if (parms[4] == null)
         ptParams[4] = ptParams[3];

      if (parms[12] == null)
         ptParams[12] = 1.0;
      if (parms[13] == null)
         ptParams[13] = 1.0;
          
      // Optional precomputed constants, passed on as the transform's pn argument; null leaves the
      // transform to compute them.
      pParams = projCS.getProjectionParams();
      
      if (pParams != null)
      {
        gridIndex = pParams.getIntValues();
        avgDouble = pParams.getDoubleValues();
      }
      
      // Same fallbacks: 10 threads and a 1000-ordinate threshold.
      if (numThreads <= 0)
         numThreads = 10;
      
      if (threshold <= 10)
         threshold = 1000;
      
      // Same eight-slot layout as forwardProjected, read by the ProjectedInverseTask constructors.
      tList  = new ArrayList();
      tList.add(0, inverse);
      tList.add(1, spheroidSource);
      tList.add(2, ptParams);
      tList.add(3, gridIndex);
      tList.add(4, avgDouble);
      tList.add(5, new Double(unitFactor));
      tList.add(6, new Double(unitFactor1));
      tList.add(7, new Integer(threshold));

      try{
         FJTaskRunnerGroup tr = new FJTaskRunnerGroup(numThreads);

         //Multiply the numPnts by two since there are two ordinates to transform.
         //The points store the x and y's contiguously.

         try{
            // The root task covers every ordinate from index 0; invoke blocks until all slices are
            // done.
            tr.invoke(new ProjectedInverseTask(tList, numPtPairs * 2, sourceXYs));
         }
         finally{
            tr.interruptAll();
         }
         tr.stats();          
      }
      catch(InterruptedException ie){
        
      }
      
      // Returns the array length, also when the invoke was interrupted.
      return (sourceXYs.length);

   } 
    
   /**
    * Each task covers ordinates [offset, offset + count) of the shared coords array; all other
    * fields are unpacked from the same args list, so every task in one tree holds identical
    * arguments.
    */
   static class ProjectedForwardTask extends FJTask{
      ArrayList args;
      final int offset;
      final int count;
      final double [] coords;
      final CoordinateTransform transform;
      final double [] spheroid;
      final double [] params;
      final int []    gridIndex;
      final double [] gridDoubles;
      final double unitScale;
      final double unitScale1;
      final int threshold;
      
      /**
       * Root constructor, covering the whole array from index 0; countIn must be even because
       * coordinates are x,y pairs.
       */
      ProjectedForwardTask(ArrayList argsIn, int countIn, double [] coordsIn){
         coords = coordsIn;
         offset = 0;
         count = countIn;
         args    = argsIn;
         transform = (CoordinateTransform)args.get(0);
         spheroid  = (double[])args.get(1);
         params    = (double[])args.get(2);
         gridIndex = (int[])args.get(3);
         gridDoubles = (double[])args.get(4);
         unitScale = ((Double)args.get(5)).doubleValue();
         unitScale1 = ((Double)args.get(6)).doubleValue();
         threshold = ((Integer)args.get(7)).intValue();
      }
      
      /**
       * Child constructor for a slice; args is handed on unchanged and unpacked again by each
       * child.
       */
      ProjectedForwardTask(ArrayList argsIn, double [] coordsIn, int offsetIn, int countIn){
         coords = coordsIn;
         offset = offsetIn;
         count  = countIn;
         args   = argsIn;  
         transform = (CoordinateTransform)args.get(0);
         spheroid  = (double[])args.get(1);
         params    = (double[])args.get(2);
         gridIndex = (int[])args.get(3);
         gridDoubles = (double[])args.get(4);  
         unitScale = ((Double)args.get(5)).doubleValue();
         unitScale1 = ((Double)args.get(6)).doubleValue();
         threshold = ((Integer)args.get(7)).intValue();
      }
      
      /**
       * Slices of threshold ordinates or fewer are done serially. Larger slices are split
       * in four.
       */
      public void run(){
        // Read once so the serial and split paths below use the same flag value.
        boolean debug = PeObject.debug;
      
        // move off serial case and into recursive calls for counts over threshold.
        if(count <= threshold){
           computeSerial();
           if(!debug) //debug forces recursion.
              return; 
        }
              
        // A quarter of the count, bumped to even when odd so every slice boundary falls between
        // pairs. With count 1004, 251 becomes 252; with count 1002 it stays 250.
        int newcount = count / 4;
        // IEEEremainder of an odd integer by 2 is plus or minus 1 and of an even one is 0, so this
        // tests oddness.
        if(Math.IEEEremainder(newcount, 2.0d) != 0.0d)
           newcount += 1;
           
      
        // The remainder may be negative after rounding up. For 1004 it is -4, giving slices 252,
        // 252, 252 and 248; for 1002 it is +2, giving 250, 250, 250 and 252. Either way the four
        // slices sum to count.
        int remainder = count - (newcount * 4);
        if(remainder != 0){
           // coInvoke runs the two seq pairs in parallel, and each pair runs its two tasks one
           // after the other; slices never overlap, so writes to coords need no locking.
           this.coInvoke(new FJTask[]{seq(new ProjectedForwardTask(args, this.coords, this.offset, newcount),
                                          new ProjectedForwardTask(args, this.coords, this.offset+newcount, newcount)),
                                      seq(new ProjectedForwardTask(args, this.coords, this.offset+(newcount*2), newcount),
                                          new ProjectedForwardTask(args, this.coords, this.offset+(newcount*3), newcount+remainder))});
           if(!debug)
              return;                                         
        }
            
        // Even split: four equal slices of newcount ordinates each.
        this.coInvoke(new FJTask[]{seq(new ProjectedForwardTask(args, this.coords, this.offset, newcount),
                                       new ProjectedForwardTask(args, this.coords, this.offset+newcount, newcount)),
                                   seq(new ProjectedForwardTask(args, this.coords, this.offset+(newcount*2), newcount),
                                       new ProjectedForwardTask(args, this.coords, this.offset+(newcount*3), newcount))});        
      }
     
      /**
       * Serial path for one slice: scale the angular input in place, transform a zero-based copy,
       * copy back, then add the offsets and divide by the projected unit factor.
       */
      void computeSerial(){
         boolean debug = PeObject.debug;
         int x, y;
   
         // Input longitudes and latitudes are turned into the units the transform works in,
         // writing straight into coords.
         for (int i = 0; i < count; i += 2){
           x = offset + i + 0;
           y = offset + i + 1;
           
           coords[x] *= unitScale;
           coords[y] *= unitScale;
      
           if(debug) break;       
         }
    
         // The transform indexes its data from 0, so the slice is copied into its own array and
         // passed as count/2 point pairs.
         double[] tempPnts = new double[count];
         System.arraycopy(coords, offset, tempPnts, 0, count);
    
         int ret = transform.transform(spheroid, params, count/2, tempPnts, gridIndex, gridDoubles);
      
         // On a negative result the slice is left as the first loop wrote it, holding scaled input
         // values, not transformed ones.
         if (ret < 0) return;
         
         // Results go back to the same positions they came from.
         System.arraycopy(tempPnts, 0, coords, offset, count);
      
         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0;
            y = offset + i + 1;
         
            // Offsets from slots 0 and 1 are added before the division, so they are in the scaled
            // linear units; with unitScale1 of 0.3048, an x of 1000 plus 0 comes out as about
            // 3280.84.
            coords[x] += params[0];
            coords[y] += params[1];
            
            coords[x] /= unitScale1;
            coords[y] /= unitScale1;

            if(debug) break;       
         }
      }
   }
   
   /**
    * Same slice fields as ProjectedForwardTask, but each step of computeSerial runs in reverse
    * order.
    */
   static class ProjectedInverseTask extends FJTask{
      final double[] coords;
      final ArrayList args;
      final int offset;
      final int count;
      final CoordinateTransform transform;
      final double []spheroid;
      final double []params;
      final int    []gridIndex;
      final double []gridDoubles;
      final double unitScale;
      final double unitScale1;
      final int threshold;
      
      /**
       * Root constructor over the whole array from index 0; it unpacks the eight-slot list built
       * by inverseProjected.
       */
      ProjectedInverseTask(ArrayList argsIn, int countIn, double [] coordsIn){
         coords = coordsIn;
         offset = 0;
         count = countIn;
         args = argsIn;
         transform = (CoordinateTransform)args.get(0);
         spheroid  = (double[])args.get(1);
         params    = (double[])args.get(2);
         gridIndex = (int[])args.get(3);
         gridDoubles = (double[])args.get(4);
         unitScale = ((Double)args.get(5)).doubleValue();
         unitScale1 = ((Double)args.get(6)).doubleValue();
         threshold = ((Integer)args.get(7)).intValue();
      }
      
      /**
       * Child constructor for a slice; it shares the parent's args and coords.
       */
      ProjectedInverseTask(ArrayList argsIn, double [] coordsIn, int offsetIn, int countIn){
         coords = coordsIn;
         offset = offsetIn;
         count  = countIn;
         args   = argsIn;
         transform = (CoordinateTransform)args.get(0);
         spheroid  = (double[])args.get(1);
         params    = (double[])args.get(2);
         gridIndex = (int[])args.get(3);
         gridDoubles = (double[])args.get(4);
         unitScale = ((Double)args.get(5)).doubleValue();
         unitScale1 = ((Double)args.get(6)).doubleValue();
         threshold = ((Integer)args.get(7)).intValue();
      }
      
      public void run(){
        boolean debug = PeObject.debug;
      
        // move off serial case and into recursive calls for counts over threshold.
        if(count <= threshold){
           computeSerial();
           if(!debug) //debug forces recursion.
              return; 
        }
              
        // The same even-aligned four-way split as ProjectedForwardTask.run; count 2002 gives 500
        // with remainder 2, so the slices are 500, 500, 500 and 502.
        int newcount = count / 4;
        if(Math.IEEEremainder(newcount, 2.0d) != 0.0d)
           newcount += 1;
           
      
        int remainder = count - (newcount * 4);
        if(remainder != 0){
           this.coInvoke(new FJTask[]{seq(new ProjectedInverseTask(args, this.coords, this.offset, newcount),
                                          new ProjectedInverseTask(args, this.coords, this.offset+newcount, newcount)),
                                      seq(new ProjectedInverseTask(args, this.coords, this.offset+(newcount*2), newcount),
                                          new ProjectedInverseTask(args, this.coords, this.offset+(newcount*3), newcount+remainder))});
           if(!debug)
              return;                                         
        }
            
        this.coInvoke(new FJTask[]{seq(new ProjectedInverseTask(args, this.coords, this.offset, newcount),
                                       new ProjectedInverseTask(args, this.coords, this.offset+newcount, newcount)),
                                   seq(new ProjectedInverseTask(args, this.coords, this.offset+(newcount*2), newcount),
                                       new ProjectedInverseTask(args, this.coords, this.offset+(newcount*3), newcount))});  
      }
      
      /**
       * Undoes the forward pipeline: scale to linear units, remove the offsets, inverse-transform
       * a zero-based copy, copy back, then divide by the geographic unit factor.
       */
      void computeSerial(){
         boolean debug = PeObject.debug;
         int x, y;
   
         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0;
            y = offset + i + 1;
         
            // Multiplying by unitScale1 before subtracting slots 0 and 1 reverses the forward
            // task's add-then-divide order.
            coords[x] *= unitScale1;
            coords[y] *= unitScale1;
         
            coords[x] -= params[0];
            coords[y] -= params[1];
           
            if (debug) break;   
         }
    
         double[] tempPnts = new double[count];
         System.arraycopy(coords, offset, tempPnts, 0, count);
    
         // count/2 point pairs are passed; the transform sees only this slice's copy.
         int ret = transform.transform(spheroid, params, count/2, tempPnts, gridIndex, gridDoubles);
      
         // A negative result leaves the slice with its scaled, offset-removed input values.
         if (ret < 0) return;
    
         System.arraycopy(tempPnts, 0, coords, offset, count);
      
         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0; 
            y = offset + i + 1;
              
            // Turns transform output back into the geographic coordinate system's angular unit.
            coords[x] /= unitScale;
            coords[y] /= unitScale;

            if(debug) break;       
         }
      }
 
   } 

   /**
    * One slice of a datum transform: coords holds interleaved x,y and auxCoords, when not null,
    * holds one height per pair at index offset/2 onward. The remaining fields are unpacked from
    * the twelve-slot list, with index 0 the source and index 1 the target.
    */
   static class GeogForwardTask extends FJTask{
      final double[] coords; 
      final double[] auxCoords;
      final int offset;
      final int count;
      final ArrayList args;
      final double [] sourceSpheroid;
      final double [] targetSpheroid;
      final DatumTransform method;
      final double [] params;
      final int    []gridIndex;
      final float  []gridFloats;
      final double []gridDoubles;
      final double unitScale;
      final double unitScale1;
      final boolean applyShift;
      final boolean applyShift1;
      final double  shift;
      final double  shift1;
      final String paramName;
      final int threshold;
      
      /**
       * Root constructor over the whole array; auxCoordsIn may be null when there are no heights.
       */
      GeogForwardTask(ArrayList argsIn, int countIn, double [] coordsIn, double[] auxCoordsIn){
         coords = coordsIn;
         auxCoords = auxCoordsIn;
         offset = 0;
         count  = countIn;
         args   = argsIn;
 
         method = (DatumTransform)args.get(0);
         sourceSpheroid  = (double[])args.get(1);
         targetSpheroid = (double[])args.get(2);
         params    = (double[])args.get(3);
         gridIndex = (int[])args.get(4);
         gridFloats = (float[])args.get(5);
         gridDoubles = (double[])args.get(6);
         double [] tempDouble = (double[])args.get(7);
         unitScale = tempDouble[0];
         unitScale1 = tempDouble[1];
         boolean [] tempBool = (boolean[])args.get(8);
         applyShift = tempBool[0];
         applyShift1 = tempBool[1];
         double [] tempDouble1 = (double[])args.get(9);
         shift = tempDouble1[0];
         shift1 = tempDouble1[1];
         paramName = (String)args.get(10);
         threshold = ((Integer)args.get(11)).intValue();
         
      }
      
      /**
       * Child constructor for a slice; it shares the parent's coordinate and height arrays.
       */
      GeogForwardTask(ArrayList argsIn, double [] coordsIn, double[] auxCoordsIn, int offsetIn, int countIn){
         coords = coordsIn;
         auxCoords = auxCoordsIn;
         offset = offsetIn;
         count  = countIn;
         args   = argsIn;  

 
         method = (DatumTransform)args.get(0);
         sourceSpheroid  = (double[])args.get(1);
         targetSpheroid = (double[])args.get(2);
         params    = (double[])args.get(3);
         gridIndex = (int[])args.get(4);
         gridFloats = (float[])args.get(5);
         gridDoubles = (double[])args.get(6);
         double [] tempDouble = (double[])args.get(7);
         unitScale = tempDouble[0];
         unitScale1 = tempDouble[1];
         boolean [] tempBool = (boolean[])args.get(8);
         applyShift = tempBool[0];
         applyShift1 = tempBool[1];
         double [] tempDouble1 = (double[])args.get(9);
         shift = tempDouble1[0];
         shift1 = tempDouble1[1];
         paramName = (String)args.get(10);
         threshold = ((Integer)args.get(11)).intValue();
      }
      
      public void run(){
        boolean debug = PeObject.debug;
      
        // move off serial case and into recursive calls for counts over threshold.
        if(count <= threshold){
           computeSerial();
           if(!debug) //debug forces recursion.
              return; 
        }
              
        // The same even-aligned split as the projected tasks; because newcount is even, every
        // child offset stays even and offset/2 is an exact height index.
        int newcount = count / 4;
        if(Math.IEEEremainder(newcount, 2.0d) != 0.0d)
           newcount += 1;
           
      
        int remainder = count - (newcount * 4);
        if(remainder != 0){
           this.coInvoke(new FJTask[]{seq(new GeogForwardTask(args, this.coords, this.auxCoords, this.offset, newcount),
                                          new GeogForwardTask(args, this.coords, this.auxCoords, this.offset+newcount, newcount)),
                                      seq(new GeogForwardTask(args, this.coords, this.auxCoords, this.offset+(newcount*2), newcount),
                                          new GeogForwardTask(args, this.coords, this.auxCoords, this.offset+(newcount*3), newcount+remainder))});
           if(!debug)
              return;                                         
        }
            
        this.coInvoke(new FJTask[]{seq(new GeogForwardTask(args, this.coords, this.auxCoords, this.offset, newcount),
                                       new GeogForwardTask(args, this.coords, this.auxCoords, this.offset+newcount, newcount)),
                                   seq(new GeogForwardTask(args, this.coords, this.auxCoords, this.offset+(newcount*2), newcount),
                                       new GeogForwardTask(args, this.coords, this.auxCoords, this.offset+(newcount*3), newcount))});  
      
      }
      
      /**
       * Serial path for one slice: scale the input to source radians and apply the source prime
       * meridian shift, run the method on copies of the points and heights, copy back, then undo
       * the target shift and the target unit.
       */
      void computeSerial(){
         boolean debug = PeObject.debug;
         int x, y;
         double temp;
      
         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0;
            y = offset + i + 1;
         
            // Scaling comes first so the input is in the same units as shift, which is in radians.
            coords[x] *= unitScale;
            coords[y] *= unitScale;
    
            if (applyShift) {
               // The shifted longitude is passed through PeMath.delta, as every longitude result
               // in this class is.
               temp = coords[x] + shift;
               coords[x] = PeMath.delta(temp);
            }

            if (debug) break;       
         }
    
         // The method indexes from 0, so the slice is copied out.
         double[] tempPnts = new double[count];
         System.arraycopy(coords, offset, tempPnts, 0, count);
      
         double[] tempHeight = null;
         // Heights pair with points at half the ordinate offset; a slice with offset 504 and count
         // 504 uses heights 252 to 503.
         if (auxCoords != null) {
            tempHeight = new double[count/2];
            System.arraycopy(auxCoords, offset/2, tempHeight, 0, count/2);
         }
      
         // The method receives both spheroids, the converted parameters, the grid name and the
         // grid tables, and transforms count/2 points plus optional heights in place.
         int ret = method.transform(sourceSpheroid, targetSpheroid, params, 
                                    paramName, count/2, tempPnts, tempHeight, gridIndex, gridFloats, gridDoubles);
      
         // On a negative result, coords keeps the scaled and shifted input and the heights stay as
         // they were.
         if (ret < 0) return;
      
         System.arraycopy(tempPnts, 0, coords, offset, count);
      
         // Heights are copied back only when they were supplied.
         if (tempHeight != null)
            System.arraycopy(tempHeight, 0, auxCoords, offset/2, count/2);

         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0;
            y = offset + i + 1;
         
            // The target prime meridian is removed while still in radians, before the division by
            // the target unit factor.
            if (applyShift1) {
               temp = coords[x] - shift1;
               coords[x] = PeMath.delta(temp);
            }
         
            coords[y] /= unitScale1;
            coords[x] /= unitScale1;
         
            if (debug) break;       
         }
         
      }
   }

   /**
    * Mirror of GeogForwardTask for the inverse method: input is in system 2 terms and output in
    * system 1 terms.
    */
   static class GeogInverseTask extends FJTask{
      final double[] coords;
      final double[] auxCoords;
      final ArrayList args;
      final int offset;
      final int count;
      final double [] sourceSpheroid;
      final double [] targetSpheroid;
      final DatumTransform method;
      final double [] params;
      final int    []gridIndex;         
      final float  []gridFloats;
      final double []gridDoubles;
      final double unitScale;         
      final double unitScale1;
      final boolean applyShift;       
      final boolean applyShift1;      
      final double  shift;            
      final double  shift1;
      final String paramName;    
      final int threshold;  
      
      /**
       * Root constructor; it unpacks the list built by inverseGeog, whose slot meanings match
       * forwardGeog's.
       */
      GeogInverseTask(ArrayList argsIn, int countIn, double [] coordsIn, double[] auxCoordsIn){
         coords = coordsIn;
         auxCoords = auxCoordsIn;
         offset = 0;
         count = countIn;
         args  = argsIn;
         method = (DatumTransform)args.get(0);
         sourceSpheroid  = (double[])args.get(1);
         targetSpheroid = (double[])args.get(2);
         params    = (double[])args.get(3);
         gridIndex = (int[])args.get(4);
         gridFloats = (float[])args.get(5);
         gridDoubles = (double[])args.get(6);
         double [] tempDouble = (double[])args.get(7);
         unitScale = tempDouble[0];
         unitScale1 = tempDouble[1];
         boolean [] tempBool = (boolean[])args.get(8);
         applyShift = tempBool[0];
         applyShift1 = tempBool[1];
         double [] tempDouble1 = (double[])args.get(9);
         shift = tempDouble1[0];
         shift1 = tempDouble1[1];
         paramName = (String)args.get(10);
         threshold  = ((Integer)args.get(11)).intValue(); 
      }
      
      /**
       * Child constructor for a slice; it shares args, coords and auxCoords with the parent.
       */
      GeogInverseTask(ArrayList argsIn, double [] coordsIn, double[] auxCoordsIn, int offsetIn, int countIn){
         coords = coordsIn;
         auxCoords = auxCoordsIn;
         offset = offsetIn;
         count  = countIn;
         args   = argsIn;  
         method = (DatumTransform)args.get(0);
         sourceSpheroid  = (double[])args.get(1);
         targetSpheroid = (double[])args.get(2);
         params    = (double[])args.get(3);
         gridIndex = (int[])args.get(4);
         gridFloats = (float[])args.get(5);
         gridDoubles = (double[])args.get(6);
         double [] tempDouble = (double[])args.get(7);
         unitScale = tempDouble[0];
         unitScale1 = tempDouble[1];
         boolean [] tempBool = (boolean[])args.get(8);
         applyShift = tempBool[0];
         applyShift1 = tempBool[1];
         double [] tempDouble1 = (double[])args.get(9);
         shift = tempDouble1[0];
         shift1 = tempDouble1[1];
         paramName = (String)args.get(10);
         threshold = ((Integer)args.get(11)).intValue();
      }
      
      public void run(){
        boolean debug = PeObject.debug;
      
        // move off serial case and into recursive calls for counts over threshold.
        if(count <= threshold){
           computeSerial();
           if(!debug) //debug forces recursion.
              return; 
        }
              
        // The same four-way split with even slice sizes, so offset/2 stays a valid height index.
        int newcount = count / 4;
        if(Math.IEEEremainder(newcount, 2.0d) != 0.0d)
           newcount += 1;
           
      
        int remainder = count - (newcount * 4);
        if(remainder != 0){
           this.coInvoke(new FJTask[]{seq(new GeogInverseTask(args, this.coords, this.auxCoords, this.offset, newcount),
                                          new GeogInverseTask(args, this.coords, this.auxCoords, this.offset+newcount, newcount)),
                                      seq(new GeogInverseTask(args, this.coords, this.auxCoords, this.offset+(newcount*2), newcount),
                                          new GeogInverseTask(args, this.coords, this.auxCoords, this.offset+(newcount*3), newcount+remainder))});
           if(!debug)
              return;                                         
        }
            
        this.coInvoke(new FJTask[]{seq(new GeogInverseTask(args, this.coords, this.auxCoords, this.offset, newcount),
                                       new GeogInverseTask(args, this.coords, this.auxCoords, this.offset+newcount, newcount)),
                                   seq(new GeogInverseTask(args, this.coords, this.auxCoords, this.offset+(newcount*2), newcount),
                                       new GeogInverseTask(args, this.coords, this.auxCoords, this.offset+(newcount*3), newcount))});  
      }
         
      /**
       * Input uses the index-1 (system 2) unit and shift and output the index-0 (system 1) ones,
       * the reverse of GeogForwardTask.
       */
      void  computeSerial(){
         boolean debug = PeObject.debug;
         int x, y;
   
         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0;
            y = offset + i + 1;
         
            // System 2 coordinates are scaled to radians before the system 2 prime meridian is
            // added.
            coords[x] *= unitScale1;
            coords[y] *= unitScale1;
         
            if (applyShift1) {
               double temp = coords[x] + shift1;
               coords[x] = PeMath.delta(temp);
            }
         
            if (debug) break;      
         }
    
         double[] tempPnts = new double[count];
         System.arraycopy(coords, offset, tempPnts, 0, count);
      
         // Heights follow the same offset/2 mapping as in GeogForwardTask, and stay null when none
         // were supplied.
         double[] tempHeight = null;
         if (auxCoords != null) {
            tempHeight = new double[count/2];
            System.arraycopy(auxCoords, offset/2, tempHeight, 0, count/2);
         }
      
         // The method is the inverse chosen in inverseGeog and receives the same argument order as
         // the forward call.
         int ret = method.transform(sourceSpheroid, targetSpheroid, params, 
                                    paramName, count/2, tempPnts, tempHeight, gridIndex, gridFloats, gridDoubles);
      
         // On a negative result, the slice keeps its scaled and shifted input and the heights are
         // not copied back.
         if (ret < 0) return;
      
         System.arraycopy(tempPnts, 0, coords, offset, count);
      
         if (tempHeight != null)
             System.arraycopy(tempHeight, 0, auxCoords, offset/2, count/2);
      
         for (int i = 0; i < count; i += 2) {
            x = offset + i + 0;
            y = offset + i + 1;
         
            // The system 1 prime meridian is removed before dividing by the system 1 unit factor.
            if (applyShift) {
               double temp = coords[x] - shift;
               coords[x] = PeMath.delta(temp);
            }

            coords[y] /= unitScale;
            coords[x] /= unitScale;

            if (debug) break;      
         }
      }
   }

    /**
     * ForwardTransform, InverseTransform and ProjectionSetup are inner classes and need an
     * enclosing instance; each factory makes a new one, and it carries no state.
     */
    static
    CoordinateTransform newInverseTransform()
    {
        ProjectionTransforms pt = new ProjectionTransforms();
        return ( pt.new InverseTransform() );
    }

    static
    CoordinateTransform newForwardTransform()
    {
        // Returns the forward member of the cylindrical equal-area pair defined below.
        ProjectionTransforms pt = new ProjectionTransforms();
        return ( pt.new ForwardTransform() );
    }

    static
    ProjectionParamsSource newSetup()
    {
        // Returns the setup object whose computeParams fills the pn array that both transforms can
        // read.
        ProjectionTransforms pt = new ProjectionTransforms();
        return ( pt.new ProjectionSetup() );
    }

    //
    //          class ProjectionSetup
    //
    class ProjectionSetup implements ProjectionParamsSource
    {
    /**
     * Precomputes the per-spheroid constants read from pn by ForwardTransform and
     * InverseTransform. intValues holds [2, number of doubles], and doubleValues holds 2 values
     * for a sphere or 8 for an ellipsoid, in the order both transforms index them.
     */
    public
    ProjectionParams computeParams(double spheroid[], double paramArray[])
    {
        ProjectionParams pp = new ProjectionParams();
        double semiMajorAxis        =    spheroid[0];
        double eccentricitySquared  =    spheroid[1];
        int sizeCount = 2;
        // The sphere or ellipsoid choice decides both the array size and what index 0 means, so pn
        // must come from the same spheroid the transform is given.
        int numParams = MathUtil.isZero(eccentricitySquared) ? 2 : 8;
        pp.intValues = new int[sizeCount];
        pp.doubleValues = new double[numParams];
        pp.intValues[0] = sizeCount;
        pp.intValues[1] = numParams;

        double cosStdParallel = 0.8660254037844386; // cos(30 degrees)
        if (MathUtil.isZero(eccentricitySquared))
        {
            // Sphere constants: a = 6371000 gives an xFactor of about 5517448 and a yFactor of
            // about 7356597.
            double xFactor = semiMajorAxis * cosStdParallel;
            double yFactor = semiMajorAxis / cosStdParallel;
            pp.doubleValues[0] = xFactor;
            pp.doubleValues[1] = yFactor;
            // For a sphere this is the only exit; the ellipsoid constants below are not needed.
            if ( !PeObject.debug )
            {
                return (pp);
            }
        }

        // Ellipsoid: e and 2e feed the logarithm terms; 0.5235987755982988 is the radian value of
        // the 30 degree parallel whose cosine is cosStdParallel.
        double e = Math.sqrt(eccentricitySquared);
        double twoE = 2.0 * e;
        // k0 divides the parallel's cosine by PeMath.w of e squared at that latitude; x scales by
        // a*k0 and y by a/(2*k0).
        double k0 = cosStdParallel / PeMath.w(eccentricitySquared, 0.5235987755982988);
        double xScale = semiMajorAxis * k0;
        double twoK0 = 2.0 * k0;
        double yScale = semiMajorAxis / twoK0;
        double oneMinusEs = 1.0 - eccentricitySquared;
        // qPole is the q expression of ForwardTransform evaluated at sinLat = 1, so the inverse
        // can map y to a ratio of the pole value.
        double qPole = 1.0 - oneMinusEs / twoE * Math.log( (1.0 - e) / (1.0 + e) );
        double scaledQPole = semiMajorAxis * qPole;
        // Indices 0 to 4 are read by ForwardTransform, and indices 0 to 2 and 4 to 7 by
        // InverseTransform; index 3 serves only the forward direction.
        pp.doubleValues[0] = e;
        pp.doubleValues[1] = twoE;
        pp.doubleValues[2] = xScale;
        pp.doubleValues[3] = yScale;
        pp.doubleValues[4] = oneMinusEs;
        pp.doubleValues[5] = twoK0;
        pp.doubleValues[6] = qPole;
        pp.doubleValues[7] = scaledQPole;

        return (pp);
    }
    }

    //
    //          class ForwardTransform
    //
    class ForwardTransform implements CoordinateTransform
    {
    /**
     * Projects count longitude/latitude pairs in radians, in place from dataArray index 0, to x =
     * xScale*deltaLon and y = yScale*q (or the sphere forms), and returns the number of pairs
     * processed.
     */
    public
    int transform(double [] spheroid, double []paramArray,
                  int count, double [] dataArray,
                           int []commandArray,
                           double []pn )
    {
        boolean debug = PeObject.debug;
        double xFactor = 0.0, yFactor = 0.0;
        double e = 0.0, twoE = 0.0;
        double xScale = 0.0, yScale = 0.0, oneMinusEs = 0.0;
        double semiMajorAxis = spheroid[0];
        double eccentricitySquared = spheroid[1];
        // Slot 2, already scaled to the angular units of the input by the projected entry methods.
        double centralMeridian = paramArray[2];
        // Labelled block: each break setup skips the rest, so constants come either from pn or
        // from the inline computation, which repeats computeParams' formulas.
        setup:
        {
            // With pn present, index 0 is xFactor for a sphere but e for an ellipsoid, so the same
            // zero test as computeParams picks the reading.
            if ( pn != null )
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    xFactor = pn[0];
                    yFactor = pn[1];
                    if ( !debug ) break setup;
                }
                e = pn[0];
                twoE = pn[1];
                xScale = pn[2];
                yScale = pn[3];
                oneMinusEs = pn[4];
                if ( !debug ) break setup;
            }
            // Reached only when pn is null: the constants are computed here for this call.
            if (MathUtil.isZero(eccentricitySquared))
            {
                xFactor = semiMajorAxis * 0.8660254037844386;
                yFactor = semiMajorAxis / 0.8660254037844386;
                if ( !debug ) break setup;
            }
            e = Math.sqrt(eccentricitySquared);
            twoE = 2.0 * e;
            double k0 = 0.8660254037844386 / PeMath.w(eccentricitySquared, 0.5235987755982988);
            xScale = semiMajorAxis * k0;
            yScale = semiMajorAxis / (2.0 * k0);
            oneMinusEs = 1.0 - eccentricitySquared;
        }

        // k counts the pairs written and ends equal to count, so this transform never returns a
        // negative value.
        int k = 0;
        int i = 0;
        while ( i < count )
        {
            int x = i * 2;
            // Longitude is taken relative to the central meridian and passed through PeMath.delta
            // before projection.
            double deltaLon = PeMath.delta(dataArray[x + 0] - centralMeridian);
            double lat = dataArray[x + 1];
            double projX;
            double projY;
            project:
            {
                // Sphere case: with a = 6371000, deltaLon 0.1 and lat 0.5236 (sin 0.5), x is about
                // 551745 and y about 3678299.
                if (MathUtil.isZero(eccentricitySquared))
                {
                    projX = xFactor * deltaLon;
                    projY = yFactor * Math.sin(lat);
                    if ( !debug ) break project;
                }
                // Ellipsoid case: the q expression uses both the sinLat ratio and the log term,
                // and twoE divides the log.
                double sinLat = Math.sin(lat);
                double eSinLat = e * sinLat;
                // authalic q scaled by (1 - e^2)
                double q = oneMinusEs * (sinLat / (1.0 - eccentricitySquared * sinLat * sinLat)
                        - Math.log((1.0 - eSinLat) / (1.0 + eSinLat)) / twoE);
                // x depends only on longitude and y only on latitude, which is what makes the
                // inverse separable.
                projX = xScale * deltaLon;
                projY = yScale * q;
            }
            dataArray[x + 0] = projX;
            dataArray[x + 1] = projY;
            k++;
            i++;
            if ( debug ) break;
        }
        // Every input pair is overwritten with its projected x,y.
        return (k);
    }
    }

    //
    //          class InverseTransform
    //
    class InverseTransform implements CoordinateTransform
    {
    /**
     * Inverts the projection in place: x gives longitude directly, and y gives latitude through a
     * clamp (sphere) or a Newton iteration on q (ellipsoid); it returns the number of pairs
     * processed.
     */
    public
    int transform(double [] spheroid, double []paramArray,
                  int count, double [] dataArray,
                           int []commandArray,
                           double []pn )
    {
        boolean debug = PeObject.debug;
        double xFactor = 0.0, yFactor = 0.0;
        double e = 0.0, twoE = 0.0;
        double xScale = 0.0, oneMinusEs = 0.0, twoK0 = 0.0;
        double qPole = 0.0, scaledQPole = 0.0;
        double semiMajorAxis = spheroid[0];
        double eccentricitySquared = spheroid[1];
        // Slot 2 is added back to each recovered longitude.
        double centralMeridian = paramArray[2];
        setup:
        {
            // The same pn reading as ForwardTransform, but it takes the indices this direction
            // needs, including twoK0, qPole and scaledQPole.
            if ( pn != null )
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    xFactor = pn[0];
                    yFactor = pn[1];
                    if ( !debug ) break setup;
                }
                e = pn[0];
                twoE = pn[1];
                xScale = pn[2];
                oneMinusEs = pn[4];
                twoK0 = pn[5];
                qPole = pn[6];
                scaledQPole = pn[7];
                if ( !debug ) break setup;
            }
            if (MathUtil.isZero(eccentricitySquared))
            {
                xFactor = semiMajorAxis * 0.8660254037844386;
                yFactor = semiMajorAxis / 0.8660254037844386;
                if ( !debug ) break setup;
            }
            e = Math.sqrt(eccentricitySquared);
            twoE = 2.0 * e;
            double k0 = 0.8660254037844386 / PeMath.w(eccentricitySquared, 0.5235987755982988);
            xScale = semiMajorAxis * k0;
            twoK0 = 2.0 * k0;
            oneMinusEs = 1.0 - eccentricitySquared;
            // The inline qPole uses the same formula as computeParams, so results match whether or
            // not pn is supplied.
            qPole = 1.0 - oneMinusEs / twoE * Math.log((1.0 - e) / (1.0 + e));
            scaledQPole = semiMajorAxis * qPole;
        }

        int k = 0;
        int i = 0;
        // k ends equal to count; this transform never returns a negative value.
        while ( i < count )
        {
            int _x = i * 2;
            double x = dataArray[_x + 0];
            double y = dataArray[_x + 1];
            double deltaLon;
            double lat;
            unproject:
            {
                if (MathUtil.isZero(eccentricitySquared))
                {
                    // y / yFactor is sin(lat); values beyond plus or minus 1 are clamped so asin
                    // stays defined. With yFactor 7356597, a y of 8000000 gives 1.087, which
                    // clamps to 1 and yields pi/2.
                    double sinLat = y / yFactor;
                    double clamped = MathUtil.abs(sinLat) <= 1.0 ? sinLat : sinLat > 0.0 ? 1 : -1;
                    deltaLon = x / xFactor;
                    lat = Math.asin(clamped);
                    if ( !debug ) break unproject;
                }
                // Longitude relative to the central meridian; x = xScale*deltaLon is simply
                // divided back.
                deltaLon = x / xScale;
                // Since y = a*q/(2*k0), y*2*k0/(a*qPole) is q/qPole, which is 0 at the equator and
                // plus or minus 1 at the poles.
                double qRatio = y * twoK0 / scaledQPole;
                // The equator is returned exactly, without iterating.
                if (MathUtil.isZero(qRatio))
                {
                    lat = 0.0;
                    if ( !debug ) break unproject;
                }
                // At a pole the iteration would divide by cos(phi) near zero, so plus or minus
                // pi/2 is returned with qRatio's sign.
                if (MathUtil.isEqual(1.0, MathUtil.abs(qRatio)))
                {
                    lat = MathUtil.copySign(1.5707963267948966, qRatio);
                    if ( !debug ) break unproject;
                }
                double q = qPole * qRatio;
                double qOverOneMinusEs = q / oneMinusEs;
                // Newton iteration for the latitude from the authalic q
                double phi = Math.asin(q / 2.0);
                // The loop stops once a step changes phi by 1e-16 or less, or after 10 steps,
                // whichever comes first.
                double change = 9999.0;
                int h = 0;
                while (change > 1e-16 && h < 10)
                {
                    double prevPhi = phi;
                    double sinPhi = Math.sin(prevPhi);
                    double eSinPhi = e * sinPhi;
                    double oneMinusEsSin2 = 1.0 - eccentricitySquared * sinPhi * sinPhi;
                    // Newton step: it moves phi by the gap between the target q/(1 - e squared)
                    // and q at phi, times (1 - e squared sin squared phi) squared over 2 cos phi.
                    phi = prevPhi + oneMinusEsSin2 * oneMinusEsSin2 / (2.0 * Math.cos(prevPhi))
                            * (qOverOneMinusEs - sinPhi / oneMinusEsSin2
                               + Math.log((1.0 - eSinPhi) / (1.0 + eSinPhi)) / twoE);
                    change = MathUtil.abs(prevPhi - phi);
                    h++;
                    if ( debug ) break;
                }
                lat = phi;
            }
            // The central meridian is added back and the sum passed through PeMath.delta, the
            // reverse of the forward subtraction.
            dataArray[_x + 0] = PeMath.delta(deltaLon + centralMeridian);
            dataArray[_x + 1] = lat;
            k++;
            i++;
            if ( debug ) break;
        }
        return (k);
    }
    }
}
