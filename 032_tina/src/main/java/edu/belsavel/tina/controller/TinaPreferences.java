package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.tina.tools.ChildrenMask;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * The user's settings, kept per profile in the user's preferences store. A session file can
 * override stored values for the run (loadPreferencesOverrides); a value set later replaces its
 * override. Reading a setting inside a constraint makes the constraint run again when any setting
 * changes.
 */
public abstract class TinaPreferences {

    private static final String ROOT_NODE = "edu/belsavel/tina/";

    private static final String RELOAD_OPEN_FILES = "apt.reloadopenfiles";
    private static final String FOLDER_AS_PROPOSAL = "apt.folderasproposal";
    private static final String UNDO_STACK_VISIBLE = "apt.undostack.visible";
    private static final String UNDO_STACK_LIMIT = "apt.undostack.limit";
    private static final String ENABLE_STATISTICS = "apt.statistics.enable";
    private static final String STATISTICS_DESTINATION = "apt.statistics.developers";
    private static final String ORDER_OBSERVATIONS_PDF = "apt.pdf.orderobservations";
    private static final String MASK_FOR_HE_CHILDREN = "apt.he.childrenmask";
    private static final String ENABLE_BACKUPS = "apt.backups.enable";
    private static final String USE_HTTP_PROXY = "apt.http.proxy.use";
    private static final String HTTP_PROXY_HOST = "apt.http.proxy.host";
    private static final String HTTP_PROXY_PORT = "apt.http.proxy.port";
    private static final String ENABLE_MODE = "apt.mode.enable";
    private static final String MODE = "apt.mode";
    private static final String EXPOSURES_BEFORE_WARNING = "apt.aladin.exposuresbeforewarning";

    private final Preferences fStore;
    private final Properties fOverrides = new Properties();
    /**
     * Read by every getter and changed by every setter, so constraints follow the settings.
     */
    private final CosiSimulatedProperty fChanges = new CosiSimulatedProperty();

    /**
     * @param iProfile the name of the profile whose settings are used
     */
    protected TinaPreferences(String iProfile) {
        fStore = Preferences.userRoot().node(ROOT_NODE + iProfile);
    }

    /**
     * Reads a session file of overrides, in the XML or plain format of java.util.Properties, whose
     * keys are the keys of the settings. An unreadable file is logged and ignored.
     */
    public void loadPreferencesOverrides(String iPath) {
        Properties lOverrides = new Properties();
        try (InputStream lStream = new FileInputStream(iPath)) {
            if (iPath.toLowerCase().endsWith(".xml")) {
                lOverrides.loadFromXML(lStream);
            } else {
                lOverrides.load(lStream);
            }
        } catch (IOException ex) {
            MessageLogger.getInstance().writeWarning(this, "Could not read the preference overrides in " + iPath + ": " + ex);
            return;
        }
        fOverrides.putAll(lOverrides);
        fChanges.valueChanged();
    }

    // Typed access for the settings of this class and its subclasses.

    protected String getString(String iKey, String iDefault) {
        fChanges.valueAccessed();
        String lOverride = fOverrides.getProperty(iKey);
        return lOverride != null ? lOverride : fStore.get(iKey, iDefault);
    }

    protected void putString(String iKey, String iValue) {
        fOverrides.remove(iKey);
        if (iValue == null) {
            fStore.remove(iKey);
        } else {
            fStore.put(iKey, iValue);
        }
        fChanges.valueChanged();
    }

    protected boolean getBoolean(String iKey, boolean iDefault) {
        return Boolean.parseBoolean(getString(iKey, String.valueOf(iDefault)));
    }

    protected void putBoolean(String iKey, boolean iValue) {
        putString(iKey, String.valueOf(iValue));
    }

    /**
     * @return the stored number, or the default when there is none or it is not a whole number
     */
    protected Integer getInteger(String iKey, Integer iDefault) {
        String lValue = getString(iKey, null);
        try {
            return lValue == null ? iDefault : Integer.valueOf(lValue.trim());
        } catch (NumberFormatException ex) {
            return iDefault;
        }
    }

    protected void putInteger(String iKey, Integer iValue) {
        putString(iKey, iValue == null ? null : iValue.toString());
    }

    // The settings.

    public boolean getReloadOpenFiles() {
        return getBoolean(RELOAD_OPEN_FILES, false);
    }

    public void setReloadOpenFiles(boolean iReload) {
        putBoolean(RELOAD_OPEN_FILES, iReload);
    }

    public boolean getFolderAsProposal() {
        return getBoolean(FOLDER_AS_PROPOSAL, false);
    }

    public void setFolderAsProposal(boolean iFolderAsProposal) {
        putBoolean(FOLDER_AS_PROPOSAL, iFolderAsProposal);
    }

    public boolean isUndoStackVisible() {
        return getBoolean(UNDO_STACK_VISIBLE, false);
    }

    /**
     * Also shows or hides the undo stack window.
     */
    public void setUndoStackVisible(boolean iVisible) {
        putBoolean(UNDO_STACK_VISIBLE, iVisible);
        TinaUndoManager.getInstance().setUndoStackVisible(iVisible);
    }

    /**
     * @return the most edits kept for undo, -1 for no limit
     */
    public int getUndoStackLimit() {
        return getInteger(UNDO_STACK_LIMIT, -1);
    }

    /**
     * Also applies the limit to the undo manager.
     */
    public void setUndoStackLimit(int iLimit) {
        putInteger(UNDO_STACK_LIMIT, iLimit);
        TinaUndoManager.getInstance().setLimit(iLimit);
    }

    public boolean getEnableStatistics() {
        return getBoolean(ENABLE_STATISTICS, false);
    }

    public void setEnableStatistics(boolean iEnable) {
        putBoolean(ENABLE_STATISTICS, iEnable);
    }

    /**
     * @return true when usage statistics go to the developers' collection
     */
    public boolean getStatisticsDestination() {
        return getBoolean(STATISTICS_DESTINATION, false);
    }

    public void setStatisticsDestination(boolean iDevelopers) {
        putBoolean(STATISTICS_DESTINATION, iDevelopers);
    }

    public boolean getOrderObservationsPdf() {
        return getBoolean(ORDER_OBSERVATIONS_PDF, false);
    }

    public void setOrderObservationsPdf(boolean iOrder) {
        putBoolean(ORDER_OBSERVATIONS_PDF, iOrder);
    }

    /**
     * @return which children the tree editor shows
     */
    public ChildrenMask getMaskForHeChildren() {
        try {
            return ChildrenMask.valueOf(getString(MASK_FOR_HE_CHILDREN, ChildrenMask.VISIBLE_ONLY.name()));
        } catch (IllegalArgumentException ex) {
            return ChildrenMask.VISIBLE_ONLY;
        }
    }

    public void setMaskForHeChildren(ChildrenMask iMask) {
        putString(MASK_FOR_HE_CHILDREN, iMask.name());
    }

    public boolean getEnableBackups() {
        return getBoolean(ENABLE_BACKUPS, false);
    }

    public void setEnableBackups(boolean iEnable) {
        putBoolean(ENABLE_BACKUPS, iEnable);
    }

    public boolean getUseHTTPProxy() {
        return getBoolean(USE_HTTP_PROXY, false);
    }

    public void setUseHTTPProxy(boolean iUse) {
        putBoolean(USE_HTTP_PROXY, iUse);
    }

    public String getHTTPProxyHost() {
        return getString(HTTP_PROXY_HOST, "");
    }

    public void setHTTPProxyHost(String iHost) {
        putString(HTTP_PROXY_HOST, iHost);
    }

    public String getHTTPProxyPort() {
        return getString(HTTP_PROXY_PORT, "");
    }

    public void setHTTPProxyPort(String iPort) {
        putString(HTTP_PROXY_PORT, iPort);
    }

    /**
     * @return true when the mode of getMode applies (from the next start)
     */
    public boolean getEnableMode() {
        return getBoolean(ENABLE_MODE, false);
    }

    public void setEnableMode(boolean iEnable) {
        putBoolean(ENABLE_MODE, iEnable);
    }

    public String getMode() {
        return getString(MODE, "");
    }

    public void setMode(String iMode) {
        putString(MODE, iMode);
    }

    public int getNumberOfExposuresBeforeWarning() {
        return getInteger(EXPOSURES_BEFORE_WARNING, 0);
    }

    public void setNumberOfExposuresBeforeWarning(int iNumber) {
        putInteger(EXPOSURES_BEFORE_WARNING, iNumber);
    }
}
