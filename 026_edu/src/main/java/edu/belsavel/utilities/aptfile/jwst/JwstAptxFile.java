/*
 * Finds the proposal file inside an aptx archive held in memory. getManifest reads the manifest,
 * getProposalFileName takes one key from its AptAttributes section, and getProposalFile scans the
 * entries for that name. Each call opens fresh streams over the same bytes.
 */
package edu.belsavel.utilities.aptfile.jwst;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JwstAptxFile
{

    public static final String APT_ATTRIBUTES = "AptAttributes";
    public static final String APT_PROPOSAL_NAME_KEY = "ProposalFilename";

    private final byte[] fZipBytes;

    public JwstAptxFile(byte[] iAptxBytes) {
        // The array is kept as given, so later changes to it show up in every read.
        fZipBytes = iAptxBytes;
    }

    public JwstAptxFile(File iFile) throws IOException {
        try (FileInputStream lInputStream = new FileInputStream(iFile)) {
            fZipBytes = lInputStream.readAllBytes();
        }
    }

    public InputStream getProposalFile() throws IOException {
        String  lProposalFileName = getProposalFileName();

        ZipInputStream lZipStream = new ZipInputStream(new ByteArrayInputStream(fZipBytes));

        ZipEntry lEntry = lZipStream.getNextEntry();
        while ((lEntry != null) && !(lEntry.getName().equals(lProposalFileName))) {
            lEntry = lZipStream.getNextEntry();
        }

        // The stream is left at the start of the matching entry, so reading it yields only that
        // entry's data; the caller must close it.
        return (lEntry == null) ? null : lZipStream;
    }

    public String getProposalFileName() throws IOException {
        Manifest manifest = getManifest();
        Attributes lAttrs = manifest.getAttributes(APT_ATTRIBUTES);
        return lAttrs.getValue(APT_PROPOSAL_NAME_KEY);
    }

    public Manifest getManifest() throws IOException {

        JarInputStream  jar = new JarInputStream(new ByteArrayInputStream(fZipBytes));
        Manifest manifest = jar.getManifest();
        // When no standard jar manifest is found, a plain entry named "manifest" is tried, and
        // null is returned if neither exists.
        if (manifest != null) { return manifest; }

        // Fall back to a plain zip entry named "manifest"
        ZipInputStream lStream = new ZipInputStream(new ByteArrayInputStream(fZipBytes));
        ZipEntry entry = lStream.getNextEntry();
        while (entry != null) {
            if ("manifest".equals(entry.getName())) {
                return new Manifest(lStream);
            }
            entry = lStream.getNextEntry();
        }

        return null;
    }

}
