package com.esri.sde.sdk.pe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * PeHorizon.generate through well-known text: the box, circle, conic and Hotine horizons, and the
 * antimeridian and replicate rules they share; and the projected horizons, which leave the
 * caller's parameters as they were.
 */
public class HorizonTest {

    private static final String WGS84 = "SPHEROID[\"WGS_1984\",6378137.0,298.257223563]";
    private static final String SPHERE = "SPHEROID[\"Sphere\",6371000.0,0.0]";
    private static final double TOL = 2.0E-7 * 180.0 / Math.PI;   // the box margin, in degrees

    private static PeProjectedCS pcs(String spheroid, String unit, String projection, String parameters)
        throws Throwable {
        String gcs = "GEOGCS[\"G\",DATUM[\"D\"," + spheroid + "],PRIMEM[\"Greenwich\",0.0]," + unit + "]";
        return new PeProjectedCS("PROJCS[\"P\"," + gcs + ",PROJECTION[\"" + projection
            + "\"]," + parameters + "UNIT[\"Meter\",1.0]]");
    }

    private static PeHorizon[] generate(String spheroid, String unit, String projection, String parameters)
        throws Throwable {
        return PeHorizon.generate(pcs(spheroid, unit, projection, parameters));
    }

    private static PeHorizon[] generate(String spheroid, String projection, String parameters) throws Throwable {
        return generate(spheroid, "UNIT[\"Degree\",0.0174532925199433]", projection, parameters);
    }

    private static String p(String name, double value) {
        return "PARAMETER[\"" + name + "\"," + value + "],";
    }

    private static void assertBox(PeHorizon h, double west, double south, double east, double north, int replicate) {
        assertEquals(1, h.getNump());
        assertEquals(0, h.getKind());
        assertEquals(1, h.getInclusive());
        assertEquals(replicate, h.getReplicate());
        assertEquals(2, h.getSize());
        double[] c = h.getCoord();
        assertEquals(west, c[0], 1e-9);
        assertEquals(south, c[1], 1e-9);
        assertEquals(east, c[2], 1e-9);
        assertEquals(north, c[3], 1e-9);
    }

    private static void assertClosed(PeHorizon h) {
        double[] c = h.getCoord();
        int n = h.getSize();
        assertEquals(1, h.getKind());
        assertEquals(2 * n, c.length);
        assertEquals(c[0], c[2 * n - 2], 0.0);
        assertEquals(c[1], c[2 * n - 1], 0.0);
    }

    private static double[] xyz(double lon, double lat) {
        double l = Math.toRadians(lon), f = Math.toRadians(lat);
        return new double[] { Math.cos(f) * Math.cos(l), Math.cos(f) * Math.sin(l), Math.sin(f) };
    }

    private static double angle(double[] u, double[] v) {
        return Math.toDegrees(Math.acos(Math.min(1.0, u[0] * v[0] + u[1] * v[1] + u[2] * v[2])));
    }

    @Test
    public void mercatorHorizonLeavesOutOneDegreeAtEachPole() throws Throwable {
        PeHorizon[] h = generate(WGS84, "Mercator", p("Central_Meridian", 0.0) + p("Standard_Parallel_1", 0.0));
        assertEquals(1, h.length);
        assertBox(h[0], -180.0 + TOL, -89.0, 180.0 - TOL, 89.0, 3);
        // a conformal conic with parallels symmetric about the equator hands on to Mercator
        h = generate(WGS84, "Lambert_Conformal_Conic", p("Central_Meridian", 0.0) + p("Standard_Parallel_1", 30.0)
            + p("Standard_Parallel_2", -30.0));
        assertBox(h[0], -180.0 + TOL, -89.0, 180.0 - TOL, 89.0, 3);
    }

    @Test
    public void stereographicHorizonsLeaveOutTheAntipode() throws Throwable {
        // Oblique, an exclusive ring 0.25 degrees about the antipode; polar, a band that stops 2e-7
        // rad short of the far pole. The ring, the band's corners and every point of a one-degree
        // grid outside them project to finite values.
        for (String name : new String[] { "Stereographic", "Double_Stereographic" }) {
            for (double lat0 : new double[] { 50.0, 90.0 }) {
                PeProjectedCS pcs = pcs(WGS84, "UNIT[\"Degree\",0.0174532925199433]", name,
                    p("Central_Meridian", 10.0) + p("Scale_Factor", 1.0) + p("Latitude_Of_Origin", lat0));
                PeHorizon h = PeHorizon.generate(pcs)[0];
                double[] antipode = xyz(-170.0, -lat0);
                double[] c = h.getCoord().clone();
                if (lat0 == 90.0) {
                    assertBox(h, -360.0 - TOL, -90.0 + TOL, 360.0 + TOL, 90.0, 0);
                } else {
                    assertClosed(h);
                    assertEquals(0, h.getInclusive());
                    for (int i = 0; i < h.getSize(); i++)
                        assertEquals(0.25, angle(antipode, xyz(c[2 * i], c[2 * i + 1])), 1e-6);
                }
                double[] grid = new double[2 * 360 * 181];
                int n = 0;
                for (int lat = -90; lat <= 90; lat++)
                    for (int lon = -180; lon < 180; lon++)
                        if (angle(antipode, xyz(lon, lat)) > 0.25) {
                            grid[n++] = lon;
                            grid[n++] = lat;
                        }
                PeCSTransformations.geogToProj(pcs, h.getSize(), c);
                PeCSTransformations.geogToProj(pcs, n / 2, grid);
                for (double v : c)
                    assertTrue(name + " " + lat0, Double.isFinite(v));
                for (int i = 0; i < n; i++)
                    assertTrue(name + " " + lat0, Double.isFinite(grid[i]));
            }
        }
    }

    @Test
    public void orthographicHorizonIsACircleOfNinetyDegrees() throws Throwable {
        // Centred off the equator the circle encloses the pole and is unwrapped over -360..360.
        PeHorizon h = generate(WGS84, "Orthographic",
            p("Longitude_Of_Center", 10.0) + p("Latitude_Of_Center", 50.0))[0];
        assertClosed(h);
        assertEquals(1, h.getInclusive());
        assertEquals(0, h.getReplicate());
        double[] c = h.getCoord();
        double[] centre = xyz(10.0, 50.0);
        double south = 90.0;
        int onCircle = 0;
        for (int i = 0; i < h.getSize(); i++) {
            double lon = c[2 * i], lat = c[2 * i + 1];
            assertTrue(Math.abs(lon) <= 360.0 + 1e-9 && Math.abs(lat) <= 90.0);
            south = Math.min(south, lat);
            if (Math.abs(lat) < 89.9 && Math.abs(lon) != 360.0) {
                // pi/2 - 6e-5 rad keeps the outline just inside the limb
                assertEquals(90.0 - Math.toDegrees(6e-5), angle(centre, xyz(lon, lat)), 1e-5);
                onCircle++;
            }
        }
        assertTrue(onCircle > 3600);
        assertEquals(50.0 - 90.0 + Math.toDegrees(6e-5), south, 1e-5);
    }

    @Test
    public void conicHorizonStopsShortOfTheFarPole() throws Throwable {
        // The limit is 89 degrees plus 46 degrees times |mean parallel| / 90 from the mean parallel.
        double limit = 89.0 + 46.0 * 39.0 / 90.0;
        PeHorizon[] north = generate(WGS84, "Lambert_Conformal_Conic", p("Central_Meridian", -96.0)
            + p("Standard_Parallel_1", 33.0) + p("Standard_Parallel_2", 45.0) + p("Latitude_Of_Origin", 39.0));
        assertBox(north[0], -276.0 + TOL, 39.0 - limit, 84.0 - TOL, 90.0, 3);
        PeHorizon[] south = generate(WGS84, "Lambert_Conformal_Conic", p("Central_Meridian", -96.0)
            + p("Standard_Parallel_1", -33.0) + p("Standard_Parallel_2", -45.0));
        assertBox(south[0], -276.0 + TOL, -90.0, 84.0 - TOL, -39.0 + limit, 3);
    }

    @Test
    public void hotineHorizonIsAOneDegreeStripAlongTheCut() throws Throwable {
        // A central line through (10, lat) at azimuth 45 has its pole P 90 degrees away at azimuth
        // -45; the cut is the half great circle from P to -P away from the line's equator crossing
        // N, which lies 90 degrees east of P. A centre on the equator takes the tracer's other branch.
        double[] latitudes = { 45.0, 0.0 };
        for (int k = 0; k < latitudes.length; k++) {
            double lat = Math.toRadians(latitudes[k]), az = Math.toRadians(-45.0);
            PeHorizon h = generate(SPHERE, "Hotine_Oblique_Mercator_Azimuth_Center", p("Scale_Factor", 1.0)
                + p("Azimuth", 45.0) + p("Longitude_Of_Center", 10.0) + p("Latitude_Of_Center", latitudes[k]))[0];
            assertClosed(h);
            assertEquals(0, h.getInclusive());
            assertTrue(h.getSize() > 2800);
            double poleLat = Math.asin(Math.cos(lat) * Math.cos(az));
            double poleLon = 10.0 + Math.toDegrees(Math.atan2(Math.sin(az) * Math.cos(lat), -Math.sin(lat) * Math.sin(poleLat)));
            double[] pole = xyz(poleLon, Math.toDegrees(poleLat));
            double[] crossing = xyz(poleLon + 90.0, 0.0);
            double[] normal = { pole[1] * crossing[2] - pole[2] * crossing[1], pole[2] * crossing[0] - pole[0] * crossing[2],
                pole[0] * crossing[1] - pole[1] * crossing[0] };
            double[] c = h.getCoord();
            for (int i = 0; i < h.getSize(); i++) {
                double[] x = xyz(c[2 * i], c[2 * i + 1]);
                double off = Math.toDegrees(Math.asin(x[0] * normal[0] + x[1] * normal[1] + x[2] * normal[2]));
                assertTrue(Math.abs(off) <= 1.0 + 1e-6);
                assertTrue(angle(crossing, x) >= 89.0 - 1e-6);
            }
        }
    }

    @Test
    public void antimeridianAndReplicateRules() throws Throwable {
        // The world box ends 2e-7 rad short of the meridian opposite the central one; it spans
        // both signs (3) unless it starts on 0 (2).
        assertBox(generate(WGS84, "Sinusoidal", p("Central_Meridian", 100.0))[0], -80.0 + TOL, -90.0, 280.0 - TOL, 90.0, 3);
        assertBox(generate(WGS84, "Sinusoidal", p("Central_Meridian", -100.0))[0], -280.0 + TOL, -90.0, 80.0 - TOL, 90.0, 3);
        assertBox(generate(WGS84, "Sinusoidal", p("Central_Meridian", 180.0))[0], TOL, -90.0, 360.0 - TOL, 90.0, 2);

        // Angles come in and go out in the geographic unit: 90 grads is the central meridian.
        double gradTol = 2.0E-7 * 200.0 / Math.PI;
        assertBox(generate(WGS84, "UNIT[\"Grad\",0.01570796326794897]", "Mollweide", p("Central_Meridian", 90.0))[0],
            -110.0 + gradTol, -100.0, 290.0 - gradTol, 100.0, 3);

        // A circle centred on the equator stays a ring: 3 within 90 degrees of Greenwich, else 2
        // east and 1 west.
        int[] replicate = { 3, 2, 1 };
        double[] centre = { 10.0, 120.0, -120.0 };
        for (int i = 0; i < 3; i++) {
            PeHorizon h = generate(WGS84, "Orthographic", p("Longitude_Of_Center", centre[i]) + p("Latitude_Of_Center", 0.0))[0];
            assertClosed(h);
            assertEquals(replicate[i], h.getReplicate());
        }

        // A Hotine line along the equator gives the band 1 degree short of the antimeridian and poles.
        assertBox(generate(WGS84, "Hotine_Oblique_Mercator_Azimuth_Center", p("Scale_Factor", 1.0) + p("Azimuth", 90.0)
            + p("Longitude_Of_Center", 0.0) + p("Latitude_Of_Center", 0.0))[0], -179.0, -89.0, 179.0, 89.0, 3);
        // Just off the equator it is the tracer's fixed box, 2 pi less 2 degrees wide, with both corners.
        assertBox(generate(WGS84, "Hotine_Oblique_Mercator_Azimuth_Center", p("Scale_Factor", 1.0) + p("Azimuth", 90.0)
            + p("Longitude_Of_Center", 10.0) + "PARAMETER[\"Latitude_Of_Center\",0.0000001],")[0], -169.0, -88.0, 189.0, 88.0, 3);

        // No horizon gives null; no system is an illegal argument.
        assertNull(generate(WGS84, "No_Such_Projection", p("Central_Meridian", 0.0)));
        try {
            PeHorizon.generate(null);
            fail();
        } catch (PeProjectionException e) {
            assertEquals(-100, e.getErrorCode());
        }
    }

    @Test
    public void projectedHorizonsLeaveTheCallersParametersAsTheyWere() throws Throwable {
        ProjectionRegistry registry = new ProjectionRegistry();
        double[] ellipsoid = { 6378137.0, 0.00669437999014 };
        for (int i = 0; i < registry.size(); i++) {
            if (registry.getHorizonPcs(i) == null)
                continue;
            double[] params = { 0, 0, 0.3, 0.5, 0.7, 1.0, 0.2, 0, 0, 0, 0, 0, 1.0, 1.0, 0, 0 };
            double[] before = params.clone();
            registry.getHorizonPcs(i).computeHorizons(ellipsoid, params);
            assertArrayEquals(registry.getName(i), before, params, 0.0);
        }
    }
}
