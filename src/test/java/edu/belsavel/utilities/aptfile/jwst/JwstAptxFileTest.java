/*
 * Builds .aptx archives in memory and opens them from bytes. One is a jar whose manifest section
 * APT_ATTRIBUTES names the proposal entry. The other is a plain zip that carries the manifest as
 * an ordinary entry called manifest. In both cases the proposal file name comes from the manifest,
 * and a stream is returned only when an entry of that name exists.
 */
package edu.belsavel.utilities.aptfile.jwst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** Opening a zipped .aptx proposal: the manifest names the proposal entry, which is read back. */
class JwstAptxFileTest {

    /**
     * The name goes in a named per-entry section rather than the main attributes, so the reader
     * has to look it up under APT_ATTRIBUTES.
     */
    private static Manifest manifest(String iProposalName) {
        Manifest lManifest = new Manifest();
        lManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes lApt = new Attributes();
        lApt.putValue(JwstAptxFile.APT_PROPOSAL_NAME_KEY, iProposalName);
        lManifest.getEntries().put(JwstAptxFile.APT_ATTRIBUTES, lApt);
        return lManifest;
    }

    private static void entry(ZipOutputStream iZip, String iName, String iText) throws Exception {
        iZip.putNextEntry(new ZipEntry(iName));
        iZip.write(iText.getBytes(StandardCharsets.UTF_8));
        iZip.closeEntry();
    }

    @Test
    void readsTheProposalEntryNamedByTheManifest() throws Exception {
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        // JarOutputStream writes the manifest first, as META-INF/MANIFEST.MF, ahead of the two
        // entries.
        try (JarOutputStream lJar = new JarOutputStream(lBytes, manifest("prop.apt"))) {
            entry(lJar, "other.xml", "<other/>");
            entry(lJar, "prop.apt", "<JwstProposal/>");
        }
        // The bytes are taken only after the try block has closed the jar, which writes the zip's
        // central directory; before that the archive is incomplete.
        JwstAptxFile lFile = new JwstAptxFile(lBytes.toByteArray());
        assertEquals("prop.apt", lFile.getProposalFileName());
        try (InputStream lIn = lFile.getProposalFile()) {
            assertEquals("<JwstProposal/>", new String(lIn.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void fallsBackToAPlainManifestEntryAndReturnsNullForAMissingProposal() throws Exception {
        ByteArrayOutputStream lManifestBytes = new ByteArrayOutputStream();
        // The manifest is serialized by hand and stored as an entry named manifest, so there is no
        // META-INF/MANIFEST.MF and the reader has to use this fallback.
        manifest("absent.apt").write(lManifestBytes);
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        try (ZipOutputStream lZip = new ZipOutputStream(lBytes)) {
            entry(lZip, "prop.apt", "<JwstProposal/>");
            entry(lZip, "manifest", lManifestBytes.toString(StandardCharsets.UTF_8));
        }
        JwstAptxFile lFile = new JwstAptxFile(lBytes.toByteArray());
        assertEquals("absent.apt", lFile.getProposalFileName());
        // The manifest names absent.apt, which the zip lacks, so the name is still reported but no
        // stream is returned.
        assertNull(lFile.getProposalFile());
    }
}
