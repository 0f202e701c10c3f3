package edu.belsavel.jwst.prd.msa;

import edu.belsavel.apt.prd.PrdPackage;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Handles MSA-related reference data management, centralizing MSA-specific access.
 */
public class MsaPrdManager<Shutters> {

    private final String fCurrentVersion;
    private final MsaResourceResolver fResolver;
    private final MsaShutterMapFactory<Shutters> factory;
    private final MsaPrdResources<Shutters> fMsaResources;
    private final ConcurrentMap<String, MsaStatePrd<Shutters>> fMsaStates = new ConcurrentHashMap<>();

    /**
     * Loaded once on first use, then reused for the manager's lifetime even if apt.prd.version
     * changes later.
     */
    private MsaStatePrd<Shutters> fCurrentMsaSate = null;
    /**
     * Only the last failed version is remembered. A failing version therefore gets the user-facing
     * warning once in a row, but alternating between two failing versions repeats it.
     */
    String fLastPrdDownloadFailureVersion = "";

    /**
     * Given a PRD package, this manager will retrieve MSA-related
     * information from either the given package or an online repository.
     * 
     * @param factory factory for shutter configurations
     * @param pack the PRD package
     */
    public MsaPrdManager(MsaShutterMapFactory<Shutters> factory, PrdPackage pack) {
        fCurrentVersion = pack.version();
        fResolver = new MsaResourceResolver(pack);
        fMsaResources = new MsaPrdResources<>(factory, fResolver);
        this.factory = factory;
    }

    /**
     * Retrieve the MSAState in use for this manager's Prd package. If the MSAState has not yet been retrieved, then
     * try retrieving the latest version of the MSAState. If that fails, retrieve the current version instead; if the
     * current version is also unavailable, the exception from that retrieval propagates.
     */
    private MsaStatePrd<Shutters> getCurrentMsaState() {
        // If the fallback load also throws, the field stays null, so the next call tries both
        // loads again.
        if (fCurrentMsaSate == null) {
            try {
                fCurrentMsaSate = fMsaResources.getMsaState(getLatestVersion());
            } catch (Exception ignore) {
                // The latest version could not be retrieved, so fall back on the current version.
                fCurrentMsaSate = fMsaResources.getMsaState(getCurrentVersion());
            }
        }
        return fCurrentMsaSate;
    }

    /**
     * @return shutter state in use by this manager for the current PRD package version.
     */
    public Shutters getCurrentMsaShutterConfiguration() {
        return getCurrentMsaState().getMsaState();
    }

    /**
     * Get the right MSA version for the given PRD version. Fall back on the current version if the requested
     * version cannot be retrieved.
     */
    public Shutters getMsaStateByVersion(String iVersion) {

        // Null, "0" and the current version all use the single cached current state instead of an
        // fMsaStates entry.
        if ((iVersion == null) || (iVersion.equals(getCurrentVersion())) || ("0".equals(iVersion))) {
            return getCurrentMsaShutterConfiguration();
        }

        if (factory.isAllClosedVersion(iVersion)) {
            // Some versions map to a configuration with all shutters closed.
            return factory.allClosedConfiguration();
        }

        try {
            // computeIfAbsent records nothing when the loader throws. A failed version is
            // therefore retried, and warned about, on every call.
            fMsaStates.computeIfAbsent(iVersion, fMsaResources::getMsaState);
        } catch (Exception ignore) {
            MessageLogger.getInstance().writeWarning("PrdManager.getMsaStateByVersion",
                    "Could not get " + iVersion + " version of msa state. Using current version instead.");
            if (!fLastPrdDownloadFailureVersion.equals(iVersion)) {
                fLastPrdDownloadFailureVersion = iVersion;
                MessageLogger.getInstance().writeWarning(null, String.format(
                        "Failed to download MSA configuration for PRD version '%s'. "
                                + "Plans built with this PRD will use PRD version '%s' instead.",
                        iVersion, getCurrentVersion()));
            }
            return getCurrentMsaShutterConfiguration();
        }

        MessageLogger.getInstance().writeDebug(null, String.format("Using MSA State version '%s'", iVersion));
        return fMsaStates.get(iVersion).getMsaState();
    }

    /**
     * @return the PRD version used by this PRD manager. Note that this is not necessarily the current/newest available version.
     */
    public String getCurrentVersion() {
        // When set, the apt.prd.version property overrides both this and getLatestVersion, so the
        // two return the same version.
        return System.getProperty("apt.prd.version", fCurrentVersion);
    }

    /**
     * @return the latest PRD version available from PRD resources. Note that this is not necessarily the version used by this PRD processor.
     */
    public String getLatestVersion() {
        // Falls back to the package's own version when the resolver reports no latest version.
        return System.getProperty("apt.prd.version", MsaResourceResolver.getLatestPrdVersion().orElse(fCurrentVersion));
    }

    /**
     * @return desired MSA quadrant Y dimension for the current MSA version, in meters.
     */
    public double getMsaShutterHeightMeters(int iQuadrant) {
        // Optional.get throws NoSuchElementException if the quadrant is missing from the MSA
        // state.
        return getCurrentMsaState().getMsaQuadrant(iQuadrant).map(q -> q.getShutterHeightMeters()).get();
    }

    /**
     * @return desired MSA quadrant X dimension for the current MSA version, in meters.
     */
    public double getMsaShutterWidthMeters(int iQuadrant) {
        return getCurrentMsaState().getMsaQuadrant(iQuadrant).map(q -> q.getShutterWidthMeters()).get();
    }

    /**
     * @return the current quadrant information
     */
    public MsaFile.Quadrant getQuadrant(int iQuadrant) {
        return getCurrentMsaState().getMsaQuadrant(iQuadrant).get();
    }

    /**
     * @return the slit information
     */
    public MsaFile.Slit getSlit(int iSlit) {
        return getCurrentMsaState().getMsaSlit(iSlit);
    }

    /**
     * @return desired MSA quadrant width (X dimension), in shutters.
     */
    public int getMsaColumnsPerQuadrant() {
        return MsaDimensions.getMaxColumnsPerQuadrant();
    }

    public int getMsaRowsPerQuadrant() {
        return MsaDimensions.getMaxRowsPerQuadrant();
    }

    /**
     * @return MSA quadrant gap (X dimension), in shutters
     */
    public int getQuadrantGapInShutters() {
        // Treats quadrants 1 and 3 as side by side along X. Example: with a width of 0.0001 m, Q1
        // at x 0 and Q3 at x 0.0370, (0.0370 - 0.0365) / 0.0001 rounds to 5 shutters.
        double gapMeters = getQuadrant(3).getReferencePointMeters().getX()
                - getQuadrant(1).getReferencePointMeters().getX()
                - (getMsaColumnsPerQuadrant() * getMsaShutterWidthMeters(1));
        return Math.round((float) gapMeters / (float) getMsaShutterWidthMeters(1));
    }

    public MsaResourceResolver getMsaResolver() {
        return fResolver;
    }
}
