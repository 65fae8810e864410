/*
 * Runs PeFactory against the catalogue data and checks what comes back. Objects built by code are
 * compared with their exact well-known text, name lookups with their codes, and factory() with the
 * class each code yields. Each code list is checked for sort order and for a length equal to its
 * resource bundle's key count. Files written into a temporary folder act as the edit home, and
 * that setting is cleared afterwards so the other tests read only the bundles.
 */
package com.esri.sde.sdk.pe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The catalogue through PeFactory: objects by code and codes by name, factory, getCode, the code
 * lists and the user's edit-home files.
 */
public class CatalogueTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; only the edit-home
     * test writes to it.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void geographicSystemByCode() throws Throwable {
        assertEquals(WellKnownTextTest.GCS, PeFactory.geogcs(4326).toString());
    }

    @Test
    public void codeByName() throws Throwable {
        // Given a String, these lookups return the int code rather than an object; the reverse
        // direction is partsByCode.
        assertEquals(4326, PeFactory.geogcs("GCS_WGS_1984"));
        assertEquals(9001, PeFactory.unit("Meter"));
        assertEquals(5703, PeFactory.vertcs("NAVD_1988"));
        assertEquals(5103, PeFactory.vdatum("North_American_Vertical_Datum_1988"));
    }

    @Test
    public void partsByCode() throws Throwable {
        assertEquals("UNIT[\"Meter\",1.0]", PeFactory.unit(9001).toString());
        assertEquals("SPHEROID[\"WGS_1984\",6378137.0,298.257223563]",
                PeFactory.spheroid(7030).toString());
        assertEquals("PRIMEM[\"Greenwich\",0.0]", PeFactory.primem(8901).toString());
        assertEquals("VDATUM[\"North_American_Vertical_Datum_1988\"]", PeFactory.vdatum(5103).toString());
        assertEquals("METHOD[\"Geocentric_Translation\"]", PeFactory.method(9603).toString());
    }

    @Test
    public void verticalSystemByCode() throws Throwable {
        assertEquals("VERTCS[\"NGVD_1929\",VDATUM[\"National_Geodetic_Vertical_Datum_1929\"],"
                + "PARAMETER[\"Vertical_Shift\",0.0],PARAMETER[\"Direction\",1.0],"
                + "UNIT[\"Foot_US\",0.3048006096012192]]", PeFactory.vertcs(5702).toString());
    }

    @Test
    public void transformationByCode() throws Throwable {
        assertEquals("GEOGTRAN[\"NAD_1927_To_NAD_1983_NADCON\"," + PeFactory.geogcs(4267) + ","
                + PeFactory.geogcs(4269) + ",METHOD[\"NADCON\"],PARAMETER[\"Dataset_conus\",0.0]]",
                PeFactory.geogtran(1241).toString());
    }

    @Test
    public void projectedSystemByCode() throws Throwable {
        assertEquals(WellKnownTextTest.UTM, PeFactory.projcs(32633).toString());
    }

    @Test
    public void factoryGivesEachTypeInPlace() throws Throwable {
        // The codes line up with the types by position. Both 9001 and 9102 build a PeUnit, one
        // from each unit range, and 43037 comes from ProjectionRegistry's table.
        int[] codes = { 9001, 9102, 7030, 8901, 6326, 43037, 9603, 100001, 4326, 32633, 1241, 5103, 5703 };
        Class<?>[] types = { PeUnit.class, PeUnit.class, PeSpheroid.class, PePrimeMeridian.class,
            PeDatum.class, PeProjection.class, PeMethod.class, PeParameters.class, PeGeographicCS.class,
            PeProjectedCS.class, PeGeogTransformations.class, PeVDatum.class, PeVertCS.class };
        // The array overload returns one object per code, in the same order as the codes.
        PeObject[] objects = PeFactory.factory(codes);
        for (int i = 0; i < codes.length; i++) {
            assertEquals("code " + codes[i], types[i], objects[i].getClass());
        }
    }

    // getCode builds every code of the family's ranges; a few seconds at most.
    @Test(timeout = 20000)
    public void codeOfParsedSystems() throws Throwable {
        // getCode works from a parsed object, not a name: the UTM text goes through fromString and
        // must still resolve to 32633.
        assertEquals(4326, PeFactory.getCode(new PeGeographicCS(WellKnownTextTest.GCS)));
        assertEquals(32633, PeFactory.getCode(PeCoordinateSystem.fromString(WellKnownTextTest.UTM)));
    }

    @Test
    public void codeListsAreSortedAndHoldTheData() throws Throwable {
        // The expected arrays are exact, so these check both the set of codes and their ascending
        // order.
        assertArrayEquals(new int[] { 9101, 9102, 9103, 9104, 9105, 9106 }, PeFactory.angularUnitCodelist());
        assertArrayEquals(new int[] { 9001, 9002, 9003, 9005, 9030, 9036, 9095 },
                PeFactory.linearUnitCodelist());
        Object[][] lists = {
            { "PeDatumProps", PeFactory.datumCodelist() },
            { "PeVDatumProps", PeFactory.vdatumCodelist() },
            { "PeGeographicCSProps", PeFactory.geogcsCodelist() },
            { "PeGeogtranProps", PeFactory.geogtranCodelist() },
            { "PeMethodProps", PeFactory.methodCodelist() },
            { "PeParamsProps", PeFactory.parameterCodelist() },
            { "PeProjcsProps", PeFactory.projcsCodelist() },
            { "PeVertCSProps", PeFactory.vertcsCodelist() },
            { "PePrimemProps", PeFactory.primemCodelist() },
            { "PeSpheroidProps", PeFactory.spheroidCodelist() },
        };
        for (Object[] list : lists) {
            int[] codes = (int[]) list[1];
            int[] sorted = codes.clone();
            Arrays.sort(sorted);
            // sorted is compared with codes, so this passes only if the returned list was already
            // in ascending order.
            assertArrayEquals((String) list[0], sorted, codes);
            // One code per bundle key: a duplicate or a dropped key would make the counts differ.
            assertEquals((String) list[0],
                    ResourceBundle.getBundle("com.esri.sde.sdk.pe." + list[0]).keySet().size(), codes.length);
        }
        // Every listed geographic code creates a system that its code and its name give back.
        for (int code : PeFactory.geogcsCodelist()) {
            PeGeographicCS gcs = PeFactory.geogcs(code);
            // The code is checked both ways: getCode on the built system and the name lookup must
            // each give back the starting code.
            assertEquals(code, PeFactory.getCode(gcs));
            assertEquals(code, PeFactory.geogcs(gcs.getName()));
        }
    }

    // A line of another kind before the wanted one must not stop the scan.
    @Test(timeout = 20000)
    public void editHomeFilesAreFoundByCode() throws Throwable {
        // The GEOGCS line gives code 104999 and a name, then refers to datum 6326, prime meridian
        // 8901 and unit 9102, which all come from the bundles. The VERTCS line refers to vdatum
        // 105199 from the vdatum file and to parameter codes 100006 and 100007 with values 2.0 and
        // 1.0, which appear as Vertical_Shift and Direction at the assertion below.
        write("geogcs", "PROJCS,1,Other\n\nGEOGCS,104999,My_GCS,6326,8901,9102\n");
        write("primem", "VERTCS,1,Other\nPRIMEM,8950,My_Meridian,5.5\n");
        write("vdatum", "VDATUM,105199,My_VDatum\n");
        write("vertcs", "GEOGCS,1,Other\nVERTCS,105799,My_VCS,105199,9001,100006,2.0,100007,1.0\n");
        // Cleared in the finally block by removing the PEOBJEDITHOME system property, so these
        // files cannot leak into other tests.
        PeDataHome.setObjectEditHome(home.getRoot().getPath());
        try {
            PeGeographicCS gcs = PeFactory.geogcs(104999);
            // Objects from edit-home files carry status 8, whereas the superseded-code test
            // expects 16.
            assertEquals(8, gcs.getStatus());
            assertEquals(PeFactory.datum(6326).toString(), gcs.getDatum().toString());
            assertEquals(104999, PeFactory.getCode(gcs));
            assertEquals("PRIMEM[\"My_Meridian\",5.5]", PeFactory.primem(8950).toString());
            assertEquals("VERTCS[\"My_VCS\",VDATUM[\"My_VDatum\"],PARAMETER[\"Vertical_Shift\",2.0],"
                    + "PARAMETER[\"Direction\",1.0],UNIT[\"Meter\",1.0]]", PeFactory.vertcs(105799).toString());
        } finally {
            System.clearProperty("PEOBJEDITHOME");
        }
    }

    private void write(String name, String text) throws Exception {
        // Each file is named after the kind of object it holds and sits directly in the temporary
        // root.
        FileWriter w = new FileWriter(new File(home.getRoot(), name));
        w.write(text);
        w.close();
    }

    // A superseded code is built from the code that replaces it, with status 16.
    @Test
    public void supersededGeographicCode() throws Throwable {
        PeGeographicCS gcs = PeFactory.geogcs(4126);
        // Only the status tells the two apart: the text built for 4126 is identical to the one
        // built for 4669.
        assertEquals(PeFactory.geogcs(4669).toString(), gcs.toString());
        assertEquals(16, gcs.getStatus());
    }

    @Test
    public void unknownCodesAndNamesThrow() throws Throwable {
        // Each of these codes falls inside a family's range but has no entry, so it must throw,
        // unlike the out-of-range codes at the bottom, which give null.
        int[] unknown = { 9099, 9199, 7999, 6999, 43999, 9699, 4999, 2000, 1999 };
        for (int code : unknown) {
            try {
                PeFactory.factory(code);
                fail("code " + code);
            } catch (PeProjectionException e) {
                // expected
            }
        }
        try {
            PeFactory.geogcs("No_Such_System");
            fail();
        } catch (PeProjectionException e) {
            // expected
        }
        try {
            PeFactory.unit("No_Such_Unit");
            fail();
        } catch (PeProjectionException e) {
            // expected
        }
    }

    @Test
    public void outOfRangeAndUnmatched() throws Throwable {
        // 1 and 99999 lie outside every range, so factory returns null instead of throwing.
        assertNull(PeFactory.factory(1));
        assertNull(PeFactory.factory(99999));
        // A unit with no catalogue match gets code 0 rather than an exception.
        assertEquals(0, PeFactory.getCode(new PeUnit("Cubit", 0.5)));
    }
}
