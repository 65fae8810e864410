package com.esri.sde.sdk.pe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Adjusted horizontal systems: ADJHCS text and parts, and points moved between the underlying
 * system and the adjusted one by the Affine and Projective HT methods.
 */
public class AdjustedSystemTest {

    static final String UTM = WellKnownTextTest.UTM;
    static final String UNIT = "UNIT[\"Meter\",1.0]";

    // Three points of the UTM zone.
    static double[][] points() {
        return new double[][] {{500000.0, 0.0}, {612345.5, 4649776.25}, {388000.75, 1000000.5}};
    }

    static void assertPoints(double[][] expected, double[][] actual) {
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], actual[i], 1e-6);
        }
    }

    @Test
    public void affineMovesPointsAndBack() throws Throwable {
        // Coefficients a,b,c,d,e,f give x' = a*x + b*y + c, y' = d*x + e*y + f: here scale 2,
        // rotation atan(0.75) (cos 0.8, sin 0.6), shift (1000, -2000).
        PeAdjHCS adj = new PeAdjHCS("ADJHCS[\"UTM_33N_Adjusted\"," + UTM + ",HTMETHOD[\"Affine\"],"
                + "ARRAY[\"Coefficients\",6,1.6,-1.2,1000.0,1.2,1.6,-2000.0]," + UNIT + "]");
        double[][] p = points();
        assertEquals(3, PeCSTransformations.coordsysToAdjhcs(adj, 3, p));
        assertPoints(new double[][] {{801000.0, 598000.0}, {-4598978.7, 8172456.6},
            {-578199.4, 2063601.7}}, p);
        assertEquals(3, PeCSTransformations.adjhcsToCoordsys(adj, 3, p));
        assertPoints(points(), p);
    }

    @Test
    public void projectiveMovesPointsAndBackAndItsTextRoundTrips() throws Throwable {
        // Coefficients h1..h8 give w = h7*x + h8*y + 1, x' = (h1*x + h2*y + h3) / w,
        // y' = (h4*x + h5*y + h6) / w.
        PeAdjHCS adj = new PeAdjHCS("ADJHCS[\"UTM_33N_Adjusted\"," + UTM + ",HTMETHOD[\"Projective\"],"
                + "ARRAY[\"Coefficients\",8,1.5,0.25,30.0,-0.5,2.0,-40.0,0.000001,-0.0000001],"
                + UNIT + "]");
        double[][] p = points();
        assertEquals(3, adj.fromCoordSys(3, p));
        assertPoints(new double[][] {{500020.0, -166693.33333333334},
            {1813709.759391686, 7838235.622554798}, {645986.644261917, 1402142.5803572934}}, p);
        assertEquals(3, adj.toCoordSys(3, p));
        assertPoints(points(), p);

        // Small coefficients must come back from the written text unchanged.
        assertTrue(adj.isEqual(new PeAdjHCS(adj.toString())));
        assertTrue(adj.isEqual((PeAdjHCS) adj.clone()));
        assertTrue(adj.getArray().isEqual(new PeArray(adj.getArray().toString())));
        // Text written elsewhere may give a coefficient an exponent, or a space before its sign.
        String other = adj.toString().replace(",0.0000010,", ",1.0E-6,").replace(",-0.5,", ", -0.5,");
        assertTrue(adj.isEqual(new PeAdjHCS(other)));
        assertTrue(adj.getArray().isEqual(new PeArray(other.substring(other.indexOf("ARRAY")))));
    }

    @Test
    public void identityArraysLeavePointsAsTheyAre() throws Throwable {
        PeHTMethod[] methods = {PeFactory.htmethod(119601), new PeHTMethod("HTMETHOD[\"Projective\"]")};
        for (PeHTMethod method : methods) {
            PeAdjHCS adj = new PeAdjHCS("Identity", PeCoordinateSystem.fromString(UTM), method,
                    new PeArray(method), new PeUnit("Meter", 1.0));
            double[][] p = points();
            assertEquals(3, PeCSTransformations.coordsysToAdjhcs(adj, 3, p));
            assertPoints(points(), p);
            assertEquals(3, PeCSTransformations.adjhcsToCoordsys(adj, 3, p));
            assertPoints(points(), p);
        }
    }

    interface Job {
        void run() throws Throwable;
    }

    static void assertFails(int code, Job job) throws Throwable {
        try {
            job.run();
            fail("no PeProjectionException");
        } catch (PeProjectionException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void badTextAndCodesAreRejected() throws Throwable {
        final String head = "ADJHCS[\"A\"," + UTM + ",";
        final String array = "ARRAY[\"Coefficients\",6,1.0,0.0,0.0,0.0,1.0,0.0]";
        // an HT method name that is not listed
        assertFails(-100, () -> new PeAdjHCS(head + "HTMETHOD[\"Similarity\"]," + array + "," + UNIT + "]"));
        // no UNIT
        assertFails(-104, () -> new PeAdjHCS(head + "HTMETHOD[\"Affine\"]," + array + "]"));
        // an array without values
        assertFails(-100, () -> new PeAdjHCS(head + "HTMETHOD[\"Affine\"],ARRAY[\"C\",0]," + UNIT + "]"));
        // wrong keywords
        assertFails(-100, () -> new PeHTMethod("METHOD[\"Affine\"]"));
        assertFails(-100, () -> new PeArray("PARAMETER[\"C\",1,1.0]"));
        // a code in the HT method range that is not listed
        assertFails(-1, () -> PeFactory.htmethod(119603));
    }
}
