package edu.belsavel.apt.prd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** A mission's PRD release is read from the zip file that a system property names. */
class PrdManagerInterfaceTest {
    private static final String ZIP_PROPERTY = "test.prd.zip";
    private static final String VERSION_PROPERTY = "test.prd.version";

    @TempDir
    Path fDirectory;

    @AfterEach
    void clearProperty() {
        System.clearProperty(ZIP_PROPERTY);
    }

    private PrdPackage openZip(String... iNamesAndTexts) throws Exception {
        final File lZip = fDirectory.resolve("PRD-042.zip").toFile();
        try (ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(lZip))) {
            for (int i = 0; i < iNamesAndTexts.length; i += 2) {
                lOut.putNextEntry(new ZipEntry(iNamesAndTexts[i]));
                lOut.write(iNamesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                lOut.closeEntry();
            }
        }
        System.setProperty(ZIP_PROPERTY, lZip.getPath());
        return PrdManagerInterface.initializePrd(ZIP_PROPERTY, "TEST_PRD_ZIP_UNSET", "/no-such-prd/", VERSION_PROPERTY);
    }

    @Test
    void readsXmlFilesAndTheVersionFromTheZip() throws Exception {
        final PrdPackage lPrd = openZip(
                "prd.properties", VERSION_PROPERTY + "=PRDOPSSOC-067\n",
                "timing_modelXML/timing_model_parameters.xml", "<timing><visit_end>30</visit_end></timing>");
        assertEquals("PRDOPSSOC-067", lPrd.version());
        final Element lTiming = lPrd.readResource("timing_modelXML/timing_model_parameters.xml");
        assertEquals("timing", lTiming.getTagName());
        assertEquals("30", lTiming.getElementsByTagName("visit_end").item(0).getTextContent());
        assertNull(lPrd.readResourceIfPresent("stray_light_regionXML/NIRCAM_susceptibility_regions.xml"));
        assertNull(lPrd.getPrdFile(""));
        assertThrows(IllegalStateException.class, () -> lPrd.readResource("visit_slewXML/visit_slew.xml"));
    }

    @Test
    void withoutAVersionFileTheZipNameIsTheVersion() throws Exception {
        assertEquals("PRD-042", openZip("datamodeXML/Datamode.xml", "<Datamodes/>").version());
    }

    @Test
    void ditherTablesGiveEachPatternsPointsInFileOrder() throws Exception {
        final String lPath = "dither_tables/miri/MiriLrsDithers.txt";
        final PrdPackage lPrd = openZip(lPath, "# LRS dithers\n"
                + "ALONG-SLIT-NOD\n1 0.0 1.5\n2 0.0 -1.5\n\n"
                + "MAPPING\n1 0.1 0.2  2 0.3 0.4\nbad line here\n");
        final Map<String, List<Point2D.Double>> lPatterns = DitherTable.loadDitherFile(lPrd.getPrdFile(lPath), lPath);
        assertEquals(List.of(new Point2D.Double(0.0, 1.5), new Point2D.Double(0.0, -1.5)), lPatterns.get("ALONG-SLIT-NOD"));
        assertEquals(List.of(new Point2D.Double(0.1, 0.2), new Point2D.Double(0.3, 0.4)), lPatterns.get("MAPPING"));

        final Map<String, List<Point2D.Double>> lUnnamed = DitherTable.loadDitherFile(
                new java.io.ByteArrayInputStream("0.5, 0.5\n-0.5, -0.5\n".getBytes(StandardCharsets.UTF_8)), "mosaic");
        assertEquals(2, lUnnamed.get(null).size());
        assertEquals(Map.of(), DitherTable.loadDitherFile(null, "dither_tables/miri/missing.txt"));
    }
}
