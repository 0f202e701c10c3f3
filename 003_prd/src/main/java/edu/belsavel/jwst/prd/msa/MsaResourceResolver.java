/*
 * Locates MSA resource files for a PRD version and returns them as input streams. If the version
 * equals that of the bundled PRD package, files come only from the package. Otherwise a
 * per-version cache directory under the user's home is checked first, and on a cache miss the file
 * is downloaded from the hosting location. It is written to a temp file and moved into the cache,
 * and the stream is then opened on the cached copy. get adds a fallback to the bundled geometry
 * for MSA.msa, and getLatestPrdVersion reads the newest version name from the host.
 */
package edu.belsavel.jwst.prd.msa;

import com.google.common.base.Charsets;

import edu.belsavel.apt.prd.PrdPackage;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.Scanner;

public class MsaResourceResolver {
    static final String SHUTTERS_MSL = "listMSA_CHK.msl";
    static final String FIELD_STOP_MSL = "listMSA_FieldStop.msl";
    static final String SHORT_MASK_MSL = "listMSA_ShortMask.msl";

    /**
     * The %04d slot takes a file index, so index 1 gives "jwst_nirspec_msaoper_0001.json". Cache
     * and download use index 1; bundled lookup scans for the first existing index.
     */
    public static final String MSA_JSON = "jwst_nirspec_msaoper_%04d.json";
    private static final String MSA_JSON_PATH = "msa_operability/" + MSA_JSON;

    static final String MSA_XML = "msa_state.xml";
    private static final String MSA_XML_PATH = "msa_stateXML/" + MSA_XML;

    static final String MSA_MSA = "MSA.msa";
    private static final String MSA_MSA_PATH = "msa_shutter_geometry/" + MSA_MSA;


    private static final String MPT_OPERABILITY_VERSION = "mpt_operability_version";
    //Use a property to allow easy configuration of the host
    private static final String PRD_HOSTING_LOCATION = System.getProperty("apt.prd.msa.url", "https://prd-host.example/external/prd/msa");
    /**
     * The cache root is ".AptPrdCache" in the user's home directory; each PRD version gets its own
     * subdirectory beneath it.
     */
    private static final String PRD_CACHE_DIRECTORY = String.format("%s%s.AptPrdCache", System.getProperty("user.home"), File.separator);
    private final PrdPackage fPrdPackage;


    MsaResourceResolver (PrdPackage iPRD) { fPrdPackage = iPRD; }


    /**
     * The "\A" delimiter makes next() return the whole response body, which is trimmed. An
     * IOException from URL creation or opening gives an empty result.
     */
    public static Optional<String> getLatestPrdVersion () {
        try {
            URL lLatestPath = new URL(String.format("%s/%s", PRD_HOSTING_LOCATION, MPT_OPERABILITY_VERSION));
            return Optional.ofNullable(new Scanner(lLatestPath.openStream(), Charsets.UTF_8).useDelimiter("\\A").next()).map(String::trim);
        } catch (IOException e) {
            return Optional.empty();
        }
    }



    /**
     * Only MSA.msa has a second chance: on a failed find it falls back to the package's built-in
     * geometry. Every other resource yields null when not found.
     */
    public InputStream get(String iMsaResource, String iPrdVersion) {
        if (iMsaResource.equals(MSA_MSA)) {
            String lBuiltInLocation = String.format("msa_shutter_geometry/%s", MSA_MSA);
            return find(iMsaResource, iPrdVersion).orElseGet(() -> {
                MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Loading '%s'", lBuiltInLocation));
                return fPrdPackage.getPrdFile(lBuiltInLocation);
            });
        }
        return find(iMsaResource, iPrdVersion).orElse(null);
    }


    /**
     * For the bundled version, only the package is consulted; a file missing there is never looked
     * up in the cache or downloaded.
     */
    public Optional<InputStream> find (String iMsaResource, String iPrdVersion) {
        // first see if we can find a local, built-in copy of the file.
        // We know whether this is the case by looking at the version loaded in
        // the provided PRD file
        if (fPrdPackage.version().equals(iPrdVersion)) {
            return resolveJarResource(iMsaResource);
        }

        // The JSON file name pattern maps to the first indexed file.
        if (MSA_JSON.equals(iMsaResource))
            iMsaResource = String.format(MSA_JSON, 1);

        // otherwise, check to see if we have downloaded this file before.
        final Path lCacheDirectory = FileSystems.getDefault().getPath( PRD_CACHE_DIRECTORY, iPrdVersion );
        final Path lCacheLocation = FileSystems.getDefault().getPath( PRD_CACHE_DIRECTORY, iPrdVersion, iMsaResource );

        try {
            // Any failure opening the cached file, most often its absence, is logged and falls
            // through to the download.
            final InputStream lCachedFile = Files.newInputStream( lCacheLocation );
            MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Using cached resource '%s'", lCacheLocation));
            return Optional.of( lCachedFile );
        } catch (Exception ex) {
            MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Loading cache failed with exception: '%s'", ex));

            // didn't find in either place, so let's go and try and download it.
        }
        return downloadAndCacheResource( iMsaResource, iPrdVersion, lCacheDirectory, lCacheLocation );
    }

    /**
     * Only the JSON, XML and MSA names map to package paths; any other name, such as the MSL
     * files, maps to an empty path.
     */
    private Optional<InputStream> resolveJarResource (String iMsaResource) {
        String lMsaPath;
        switch (iMsaResource) {
            case MSA_JSON:
                lMsaPath = findIndexedFilePath(MSA_JSON_PATH);
                break;
            case MSA_XML:
                lMsaPath = MSA_XML_PATH;
                break;
            case MSA_MSA:
                lMsaPath = MSA_MSA_PATH;
                break;
            default:
                lMsaPath = "";
        }
        InputStream lFile = fPrdPackage.getPrdFile(lMsaPath);
        MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Using built in resource '%s'", lMsaPath));
        if (lFile == null) MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, "But built in resource was not found, null InputStream");
        return Optional.ofNullable(lFile);
    }

    /**
     * The download is written to a temp file in the same cache directory and moved into place only
     * after the copy succeeds, so a failed transfer leaves the cache path untouched. The returned
     * stream is opened fresh on the cached copy.
     */
    private Optional<InputStream> downloadAndCacheResource(String iMsaResource, String iPrdVersion, Path lCacheDirectory, Path lCacheLocation) {
        URL lHostedResource;
        try {
            lHostedResource = new URL(String.format("%s/%s/%s", PRD_HOSTING_LOCATION, iPrdVersion, iMsaResource));
        } catch (Exception e) {
            MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Created URL failed with exception '%s'", e));
            return Optional.empty();
        }
        MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Attempting download of '%s'", lHostedResource));
        try(InputStream lUrlStream = lHostedResource.openStream()) {
            // ensure that the cache directory exists
            Files.createDirectories(lCacheDirectory);
            // download this file to a temp file;
            final File lTemp = File.createTempFile("XXXXX", "APTCACHE" , lCacheDirectory.toFile());
            try (OutputStream lCache = new FileOutputStream(lTemp)) {
                long bytes = lUrlStream.transferTo(lCache);
                assert(bytes > 0);

                // we have downloaded the file.
                MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Downloaded '%s' and cached at '%s'", lHostedResource, lCacheLocation));

                // move into the cache.
                Files.move(lTemp.toPath(), lCacheLocation, StandardCopyOption.REPLACE_EXISTING);
                return Optional.of(Files.newInputStream(lCacheLocation));
            } catch (Exception e) {
                MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Failed to load cache file %s", lTemp));
                // Rethrown so the outer handler logs the resource and version and returns an empty
                // result.
                throw e;
            }
        } catch (Exception e) {
            // failed for some reason to download the resource, provided an error message as to why.

            MessageLogger.getInstance().writeDebug(MsaResourceResolver.class, String.format("Loading resource '%s' for version '%s' failed with exception '%s'", iMsaResource, iPrdVersion, e));
            return Optional.empty();
        }
    }


    /**
     * Tries indices 1 through 9999 in order and returns the first path the package can open; it
     * returns "" when none exists.
     */
    private String findIndexedFilePath (String iPathFormat) {
        for (int i = 1; i < 10000; i++) {
            String lPath = String.format(iPathFormat, i);
            if (fPrdPackage.getPrdFile(lPath) != null) return lPath;
        }
        return "";
    }
}
