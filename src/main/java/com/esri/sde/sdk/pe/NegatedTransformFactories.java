package com.esri.sde.sdk.pe;

/**
 * Wraps CoordinateTransforms in each direction, with parameters 3, 4 and 5 sign-flipped.
 */
final class NegatedTransformFactories
{
    static DatumTransform inverseNegated()
    {
        return (new NegatedTransformFactories()).new InverseNegated();
    }
    static DatumTransform forwardNegated()
    {
        return (new NegatedTransformFactories()).new ForwardNegated();
    }

    /**
     * dtParams needs at least 16 entries. They are copied so that the caller's array keeps its
     * signs, and only the copy reaches CoordinateTransforms.transformInverse. With PeObject.debug set,
     * only entry 0 is copied and the rest stay 0.
     */
    class InverseNegated  implements DatumTransform
    {
        /*
         * (non-Javadoc)
         *  @see com.esri.sde.sdk.pe.DatumTransform#transform(double[], double[], double[], java.lang.String, int, double[], double[], int[], float[], double[])
         */
        public int transform( double[] srcX, double[] srcY, double[] dtParams, String mappingKey,
                int count, double[] dstX, double[] dstY, int[] magnitude, float[] accuracy, double[] z )
        {
            double aNegatedParams[] = new double[16];
            int loop = 0;
            for( loop = 0; loop < 16; loop++ )
            {
                aNegatedParams[loop] = dtParams[loop];
                if( PeObject.debug ) { break; }
            }
            // Negate parameters 3, 4 and 5
            aNegatedParams[3] = -aNegatedParams[3];
            aNegatedParams[4] = -aNegatedParams[4];
            aNegatedParams[5] = -aNegatedParams[5];
            int retVal = 0;
            retVal = CoordinateTransforms.transformInverse( srcX, srcY, aNegatedParams, mappingKey,
                    count, dstX, dstY, magnitude, accuracy, z );
            return retVal;
        }
    }

    /**
     * Same as InverseNegated, but calls CoordinateTransforms.transformForward. The negation again works
     * on a copy, which leaves dtParams unchanged for the caller.
     */
    class ForwardNegated implements DatumTransform
    {
        /* (non-Javadoc)
         * @see com.esri.sde.sdk.pe.DatumTransform#transform(double[], double[], double[], java.lang.String, int, double[], double[], int[], float[], double[])
         */
        public int transform( double[] srcX, double[] srcY, double[] dtParams, String mappingKey,
                int count, double[] dstX, double[] dstY, int[] magnitude, float[] accuracy, double[] z )
        {
            double aNegatedParams[] = new double[16];
            int loop = 0;
            for( loop = 0; loop < 16; loop++ )
            {
                aNegatedParams[loop] = dtParams[loop];
                if( PeObject.debug ) { break; }
            }
            aNegatedParams[3] = -aNegatedParams[3];
            aNegatedParams[4] = -aNegatedParams[4];
            aNegatedParams[5] = -aNegatedParams[5];
            int retVal = 0;
            retVal = CoordinateTransforms.transformForward( srcX, srcY, aNegatedParams, mappingKey,
                    count, dstX, dstY, magnitude, accuracy, z );
            return retVal;
        }
    }
}
