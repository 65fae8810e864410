/*
 * Implements a pseudocylindrical projection with x = A·Δλ·(2cos(2φ/3) − 1) and y = B·sin(φ/3),
 * where A and B are fixed multiples of parameters[0]. It also provides the inverse, a horizon
 * provider, and a source for the two constants. ProjectorImpl puts A and B in doubleValues. The
 * transforms read them from ptsOut when it is non-null, otherwise they recompute them the same
 * way, and they overwrite each point of ptsIn in place. The horizon provider fetches a horizon
 * from HorizonFactory3 and projects it with the forward transform.
 */
package com.esri.sde.sdk.pe;

final class PseudocylinderTransforms {

    class ForwardImpl implements CoordinateTransform {

        @Override
        public int transform(double parameters[], double projParams[],
                int numPoints, double ptsIn[], int ptsIndex[], double ptsOut[]) {
            
            // With PeObject.debug set, A and B are always recomputed and only the first point is
            // projected.
            boolean debug = PeObject.debug;
            double spacing = parameters[0];
            double lambda0 = projParams[2];
            double a_xconst;
            double a_yconst;
//*******************************************************************
//*  Initialize some values for later use.
//*******************************************************************
            if(ptsOut != null)
            {
            // ptsOut carries A at [0] and B at [1], in the order ProjectorImpl writes
            // doubleValues. The fallback below computes the same values from parameters[0].
            a_xconst = ptsOut[0];
            a_yconst = ptsOut[1];
            if (debug)
            {
                a_xconst = spacing * 0.9772050238058398D;
                a_yconst = spacing * 3.0699801238394655D;
            }
            } else
            {
                a_xconst = spacing * 0.9772050238058398D;
                a_yconst = spacing * 3.0699801238394655D;
            }
            
            int counter = 0;
//*******************************************************************
//*  Project the points.
//*******************************************************************
            for(int i = 0; i < numPoints; i++)
            {
                int index = i * 2;
                // Example: at φ = 0 the factor 2cos(0) − 1 is 1, so x = A·Δλ and y = 0. At φ = π/2
                // the factor 2cos(π/3) − 1 is 0, so x = 0 and y = B·sin(π/6) = B/2.
                double a = PeMath.delta(ptsIn[0 + index] - lambda0);
                double yConst = ptsIn[1 + index];
                double xConst = a_xconst * a * (2.0D * Math.cos(0.6666666666666666D * yConst) - 1.0D);
                double y = a_yconst * Math.sin(0.3333333333333333D * yConst);

                // Results overwrite the input pairs in place. The return value counts the points
                // processed.
                ptsIn[0 + index] = xConst;
                ptsIn[1 + index] = y;
                counter++;
                if (debug)
                    break;
            }

            return counter;

        }

    }

    class InverseImpl implements CoordinateTransform {

        @Override
        public int transform(double parameters[], double projParams[],
                int numPoints, double ptsIn[], int ptsIndex[], double ptsOut[]) {
            
            boolean debug = PeObject.debug;
            double spacing = parameters[0];
            double lambda0 = projParams[2];
            double a_xconst;
            double a_yconst;
//*******************************************************************
//*  Initialize some values for later use.
//*******************************************************************
            if(ptsOut != null)
            {
            // Takes A and B from the same source as the forward transform does.
            a_xconst = ptsOut[0];
            a_yconst = ptsOut[1];
            if (debug)
            {
                a_xconst = spacing * 0.9772050238058398D;
                a_yconst = spacing * 3.0699801238394655D;
            }
            } else
            {
                a_xconst = spacing * 0.9772050238058398D;
                a_yconst = spacing * 3.0699801238394655D;
            }
            
            int counter = 0;
//*******************************************************************
//*  Inverse project the points.
//*******************************************************************
            for(int i = 0; i < numPoints; i++)
            {
                int index = i * 2;
                double xConst = ptsIn[0 + index];
                // Latitude is recovered first because the x inversion needs it. If |y| exceeds B,
                // Math.asin returns NaN.
                double y = Math.asin(ptsIn[1 + index] / a_yconst) * 3.0D;

                // Undoes the x formula and adds lambda0 back. At φ = ±π/2 the divisor 2cos(2φ/3) −
                // 1 is zero.
                ptsIn[0 + index] = PeMath.delta(xConst / (a_xconst * (2.0D * Math.cos(0.6666666666666666D * y) - 1.0D)) + lambda0);
                ptsIn[1 + index] = y;
                counter++;
                if (debug)
                    break;
            }

            return counter;
        }

    }

    class FullCircleProvider implements Horizon {

        @Override
        public PeHorizon[] computeHorizons(double ptsIn[], double projParams[])
                throws PeProjectionException {

            PeHorizon localHorizon[] = null;
            // If HorizonFactory3 returns null, that null is returned and nothing is projected.
            localHorizon = HorizonFactory3.createHorizons(0.25D, 2E-13D);
            // Writes into a copy, so projection is centred on longitude 0 for this call only.
            projParams = projParams.clone();
            projParams[2] = 0.0D;
            if(localHorizon != null)
                PseudocylinderTransforms.transform(ptsIn, projParams, localHorizon[0].size, localHorizon[0].coord, null, null);
            return localHorizon;
        }

        @Override
        public PeHorizon[] computeHorizons(double x, double y, double lambda, double north, double south, double horizonInterval) throws PeProjectionException {
            // This overload always returns null.
            return null;
        }

    }

    class ProjectorImpl
            implements ProjectionParamsSource {

        @Override
        public ProjectionParams computeParams(double parameters[], double projParams[]) {
            ProjectionParams projectionparams = new ProjectionParams();
            double d = parameters[0];
            projectionparams.intValues = new int[2];
            projectionparams.doubleValues = new double[2];
            // Both intValues are 2. doubleValues hold A and B in the order the transforms read
            // them from ptsOut.
            projectionparams.intValues[0] = 2;
            projectionparams.intValues[1] = 2;
            projectionparams.doubleValues[0] = d * 0.9772050238058398D;
            projectionparams.doubleValues[1] = d * 3.0699801238394655D;
            return projectionparams;
        }

    }

    /**
     * Runs the forward projection through a fresh ForwardImpl; FullCircleProvider uses it to
     * project its horizon.
     */
    static int transform(double parameters[], double projParams[], int numPoints, double ptsIn[], int ptsIndex[], double ptsOut[]) {
        PseudocylinderTransforms pseudocylindertransforms = new PseudocylinderTransforms();
        ForwardImpl forwardimpl = pseudocylindertransforms.new ForwardImpl();
        return forwardimpl.transform(parameters, projParams, numPoints, ptsIn, ptsIndex, ptsOut);
    }

    static CoordinateTransform getInverseTransform() {
        PseudocylinderTransforms pseudocylindertransforms = new PseudocylinderTransforms();
        InverseImpl inverseimpl = pseudocylindertransforms.new InverseImpl();
        return inverseimpl;
    }

    static CoordinateTransform getForwardTransform() {
        PseudocylinderTransforms pseudocylindertransforms = new PseudocylinderTransforms();
        ForwardImpl forwardimpl = pseudocylindertransforms.new ForwardImpl();
        return forwardimpl;
    }

    static Horizon createFullCircleProvider() {
        PseudocylinderTransforms pseudocylindertransforms = new PseudocylinderTransforms();
        FullCircleProvider fullcircleprovider = pseudocylindertransforms.new FullCircleProvider();
        return fullcircleprovider;
    }

    static ProjectionParamsSource getProjector() {
        PseudocylinderTransforms pseudocylindertransforms = new PseudocylinderTransforms();
        ProjectorImpl projectorimpl = pseudocylindertransforms.new ProjectorImpl();
        return projectorimpl;
    }

}
