/*
 * Runs Fits.saveDSS against a local DssCutoutServer on a free port, whose URL goes into the system
 * property Fits reads, and checks the saved file and its header. The server and the property are
 * set once for the class and removed at the end, so both tests share them.
 */
package edu.belsavel.utilities.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dss.DssCutoutServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FitsTest {

    private static DssCutoutServer sServer;

    @BeforeAll
    static void startServer() throws IOException {
        sServer = new DssCutoutServer(0);
        System.setProperty(Fits.DSS_URL_PROPERTY, sServer.getUrl());
    }

    @AfterAll
    static void stopServer() {
        System.clearProperty(Fits.DSS_URL_PROPERTY);
        sServer.stop();
    }

    @Test
    void aCutOutIsSavedWithItsHeader(@TempDir Path iFolder) throws IOException {
        Path lFile = iFolder.resolve("cutout.fits");

        FitsHeader lHeader = Fits.saveDSS("10 20 30.5 +40 50 06.0", "10", lFile.toString());

        // The header value comes back with its FITS quote marks.
        assertEquals("'1995-03-22T05:10:00'", lHeader.getValue("DATE-OBS"));
        // 10h 20m 30.5s is 10.341806 hours, times 15 = 155.127083 degrees, the centre the server
        // put in CRVAL1.
        assertEquals(155.127083, Double.parseDouble(lHeader.getValue("CRVAL1")), 1e-5);
        byte[] lBytes = Files.readAllBytes(lFile);
        assertTrue(new String(lBytes, 0, 30).startsWith("SIMPLE  ="));
        // FITS data comes in whole 2880-byte records, and the plain SIMPLE card at the start shows
        // the server's gzip layer was undone before saving.
        assertEquals(0, lBytes.length % 2880);
    }

    @Test
    void aPositionThatCantBeReadIsRefused(@TempDir Path iFolder) {
        assertThrows(IllegalArgumentException.class, () -> Fits.saveDSS("10 20 +40", "10", iFolder.resolve("x.fits").toString()));
        assertThrows(IOException.class, () -> Fits.saveDSS("xx", "yy", "10", iFolder.resolve("y.fits").toString()));
    }
}
