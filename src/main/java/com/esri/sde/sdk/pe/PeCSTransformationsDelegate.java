package com.esri.sde.sdk.pe;

/**
 * The offset/stride forms of PeCSTransformations. Point i of a segment sits at
 * data[offset + i*stride] and data[offset + i*stride + 1]. The segment is gathered into a packed
 * array, run through the multithreaded transforms of ProjectionTransforms (default thread count
 * and threshold) and written back, so the rest of the array is left as it is. A height array,
 * one value per point as in the plain forms, is read at the index of each point's pair, that is
 * (offset + i*stride) / 2.
 */
final class PeCSTransformationsDelegate
{
    static int geogToProj(PeProjectedCS pePcs, int len, double data[], int offset, int stride)
        throws PeProjectionException
    {
        double[] points = gather(len, data, offset, stride);
        int ret = ProjectionTransforms.forwardProjected(pePcs, len, points, 0, 0);
        scatter(len, points, data, offset, stride);
        return ret;
    }

    static int projToGeog(PeProjectedCS pePcs, int len, double data[], int offset, int stride)
        throws PeProjectionException
    {
        double[] points = gather(len, data, offset, stride);
        int ret = ProjectionTransforms.inverseProjected(pePcs, len, points, 0, 0);
        scatter(len, points, data, offset, stride);
        return ret;
    }

    static int geog1ToGeog2(PeGeogTransformations geoTrans, int len, double geog1[], double geog2[], int offset, int stride)
        throws PeProjectionException
    {
        double[] points = gather(len, geog1, offset, stride);
        double[] heights = gatherHeights(len, geog2, offset, stride);
        int ret = ProjectionTransforms.forwardGeog(geoTrans, len, points, heights, 0, 0);
        scatter(len, points, geog1, offset, stride);
        scatterHeights(len, heights, geog2, offset, stride);
        return ret;
    }

    static int geog2ToGeog1(PeGeogTransformations geoTrans, int len, double geog1[], double geog2[], int offset, int stride)
        throws PeProjectionException
    {
        double[] points = gather(len, geog1, offset, stride);
        double[] heights = gatherHeights(len, geog2, offset, stride);
        int ret = ProjectionTransforms.inverseGeog(geoTrans, len, points, heights, 0, 0);
        scatter(len, points, geog1, offset, stride);
        scatterHeights(len, heights, geog2, offset, stride);
        return ret;
    }

    private static double[] gather(int len, double data[], int offset, int stride)
    {
        double[] points = new double[2 * len];
        for (int i = 0; i < len; i++)
        {
            points[2 * i] = data[offset + i * stride];
            points[2 * i + 1] = data[offset + i * stride + 1];
        }
        return points;
    }

    private static void scatter(int len, double points[], double data[], int offset, int stride)
    {
        for (int i = 0; i < len; i++)
        {
            data[offset + i * stride] = points[2 * i];
            data[offset + i * stride + 1] = points[2 * i + 1];
        }
    }

    private static double[] gatherHeights(int len, double heights[], int offset, int stride)
    {
        if (heights == null)
            return null;
        double[] z = new double[len];
        for (int i = 0; i < len; i++)
            z[i] = heights[(offset + i * stride) / 2];
        return z;
    }

    private static void scatterHeights(int len, double z[], double heights[], int offset, int stride)
    {
        if (heights == null)
            return;
        for (int i = 0; i < len; i++)
            heights[(offset + i * stride) / 2] = z[i];
    }
}
