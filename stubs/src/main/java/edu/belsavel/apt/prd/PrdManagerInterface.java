// Stand-in for the maker's separate reference-data library (edu.belsavel.apt.prd), which no part
// of this program holds: what a mission's PRD manager offers, and how it finds its PRD release.
package edu.belsavel.apt.prd;

import edu.belsavel.util.siaf.SiafEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public interface PrdManagerInterface {

    // What a manager does not hold is unsupported.

    default SiafEntry getAperture(String iApertureName) { return unsupported(); }

    default List<SiafEntry> getAvailableApertures() { return unsupported(); }

    // NIRSpec MSA planning and visit overhead parameters.

    default double getF070LPRefWavelength() { return unsupported(); }

    default double getF100LPRefWavelength() { return unsupported(); }

    default double getF170LPRefWavelength() { return unsupported(); }

    default double getF290LPRefWavelength() { return unsupported(); }

    default double getCLEARRefWavelength() { return unsupported(); }

    default double getF110WRefWavelength() { return unsupported(); }

    default double getF140XRefWavelength() { return unsupported(); }

    default double getSpectralOverlapThreshold() { return unsupported(); }

    default double getMsaPlatescale() { return unsupported(); }

    default int getPrismMinSeparation() { return unsupported(); }

    default int getGratingMinSeparation() { return unsupported(); }

    default double getMarginTightlyConstrained() { return unsupported(); }

    default double getMarginConstrained() { return unsupported(); }

    default double getMarginMidpoint() { return unsupported(); }

    default double getMarginUnconstrained() { return unsupported(); }

    default int getMsataRefStarWindowDisp() { return unsupported(); }

    default int getMsataRefStarWindowXdisp() { return unsupported(); }

    default List<?> getMsaReferenceStarBins() { return unsupported(); }

    default int getVisitStartOverheadDuration() { return unsupported(); }

    default int getVisitInBetweenOverheadDuration() { return unsupported(); }

    default int getVisitEndOverheadDuration() { return unsupported(); }

    default double getMiriTaDataTransferRate() { return unsupported(); }

    private static <T> T unsupported() {
        throw new UnsupportedOperationException("This PRD holds no such parameter");
    }

    /**
     * The zip file named by the system property iZipProperty, else by the environment variable
     * iEnvVar, when either is set and not blank.
     */
    static Optional<String> prdOverridePath(String iZipProperty, String iEnvVar) {
        return Optional.ofNullable(System.getProperty(iZipProperty))
                .filter(p -> !p.isBlank())
                .or(() -> Optional.ofNullable(System.getenv(iEnvVar)).filter(p -> !p.isBlank()));
    }

    /**
     * Opens the PRD release: the zip file that prdOverridePath names, else the files on the
     * classpath under iClasspathPrefix (e.g. "/prd/"). The version is the system property
     * iVersionProperty when set; else the entry of that name in the release's prd.properties;
     * else, for a zip file, its name without ".zip"; else "unknown".
     *
     * @throws UncheckedIOException when the named zip file cannot be opened
     */
    static PrdPackage initializePrd(String iZipProperty, String iEnvVar, String iClasspathPrefix,
                                    String iVersionProperty) {
        final Optional<String> lZipPath = prdOverridePath(iZipProperty, iEnvVar);
        final String lSource;
        final Function<String, InputStream> lOpener;
        String lVersion = System.getProperty(iVersionProperty);
        String lDefaultVersion = "unknown";
        if (lZipPath.isPresent()) {
            final File lFile = new File(lZipPath.get());
            final ZipFile lZip;
            try {
                lZip = new ZipFile(lFile);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot open the PRD zip file " + lFile, e);
            }
            lSource = lFile.getPath();
            lOpener = path -> {
                final ZipEntry lEntry = lZip.getEntry(path);
                try {
                    return lEntry == null || lEntry.isDirectory() ? null : lZip.getInputStream(lEntry);
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot read " + path + " from " + lFile, e);
                }
            };
            lDefaultVersion = lFile.getName().replaceFirst("(?i)\\.zip$", "");
        } else {
            final String lPrefix = iClasspathPrefix.endsWith("/") ? iClasspathPrefix : iClasspathPrefix + "/";
            lSource = "the classpath under " + lPrefix;
            lOpener = path -> PrdPackage.class.getResourceAsStream(lPrefix + path);
        }
        if (lVersion == null) {
            final String lVersionFile = "prd.properties";
            try (InputStream lStream = lOpener.apply(lVersionFile)) {
                if (lStream != null) {
                    final Properties lProperties = new Properties();
                    lProperties.load(lStream);
                    lVersion = lProperties.getProperty(iVersionProperty);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + lVersionFile + " from " + lSource, e);
            }
        }
        return new PrdPackage(lVersion == null ? lDefaultVersion : lVersion.trim(), lSource, lOpener);
    }
}
