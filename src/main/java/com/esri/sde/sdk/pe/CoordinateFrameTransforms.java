/*
 * Supplies forward and inverse datum-shift objects that pass every argument, in order, to
 * CoordinateTransforms.transformForward or transformInverse and return that call's int result
 * unchanged. Forward and Inverse are inner classes, so each static factory first builds a
 * throwaway outer instance. Each call to forward() or inverse() returns a new object, and these
 * objects share no state.
 */
package com.esri.sde.sdk.pe;

final class CoordinateFrameTransforms {

    /**
     * Forward datum shift, passed through unchanged to CoordinateTransforms.transformForward with all
     * arguments.
     */
    class Forward implements DatumTransform {

        @Override
        public int transform(double sourceParams[], double targetParams[], double transformParams[],
                String path, int numPoints, double coords[], double heights[], int status[],
                float weights[], double extra[]) {
            return CoordinateTransforms.transformForward(sourceParams, targetParams, transformParams, path, numPoints, coords, heights, status, weights, extra);
        }

    }

    /**
     * Inverse datum shift, passed through unchanged to CoordinateTransforms.transformInverse with all
     * arguments.
     */
    class Inverse implements DatumTransform {

        @Override
        public int transform(double sourceParams[], double targetParams[], double transformParams[],
                String path, int numPoints, double coords[], double heights[], int status[],
                float weights[], double extra[]) {
            return CoordinateTransforms.transformInverse(sourceParams, targetParams, transformParams, path, numPoints, coords, heights, status, weights, extra);
        }

    }

    /**
     * Inverse is a non-static inner class, so a new enclosing instance is created on every call,
     * and the returned object keeps a reference to it.
     */
    static DatumTransform inverse() {
        CoordinateFrameTransforms coordinateframetransforms = new CoordinateFrameTransforms();
        Inverse inverse = coordinateframetransforms.new Inverse();
        return inverse;
    }

    /**
     * Uses the same pattern as inverse(): a fresh outer instance and a fresh Forward on every
     * call.
     */
    static DatumTransform forward() {
        CoordinateFrameTransforms coordinateframetransforms = new CoordinateFrameTransforms();
        Forward forward = coordinateframetransforms.new Forward();
        return forward;
    }

}
