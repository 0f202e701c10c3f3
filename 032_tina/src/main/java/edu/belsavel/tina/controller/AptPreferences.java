package edu.belsavel.tina.controller;

import edu.belsavel.utilities.diagnostics.DiagnosticPreferences;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The application's settings: those of TinaPreferences, the files of the last session, the
 * recent files, the window's bounds and the diagnostic display.
 */
public class AptPreferences extends TinaPreferences implements DiagnosticPreferences {

    /**
     * The most files the Open Recent menu lists.
     */
    public static final int MAX_RECENT_FILES = 10;

    private static final String OPEN_FILES = "apt.openfiles";
    private static final String RECENT_FILES = "apt.recentfiles";
    private static final String BROWSER_WIDTH = "apt.browser.width";
    private static final String BROWSER_HEIGHT = "apt.browser.height";
    private static final String BROWSER_X = "apt.browser.x";
    private static final String BROWSER_Y = "apt.browser.y";
    private static final String SUMMARIZE_DIAGNOSTICS = "apt.diag.summarize";
    private static final String NUMBER_FIRST_LABELS = "apt.he.numberfirst";
    private static final String FORCE_TEST = "apt.submission.forcetest";
    private static final String WARN_WHEN_TEST = "apt.submission.warnwhentest";
    private static final String HIGH_PRECISION_POINTINGS = "apt.pointings.highprecision";

    /**
     * @param iProfile the name of the profile whose settings are used
     */
    public AptPreferences(String iProfile) {
        super(iProfile);
    }

    // Files.

    /**
     * @return the files that were open when the application last quit
     */
    public List<File> getOpenFiles() {
        return getFiles(OPEN_FILES);
    }

    public void setOpenFiles(List<File> iFiles) {
        putFiles(OPEN_FILES, iFiles);
    }

    /**
     * @return the recently used files, latest first
     */
    public List<File> getRecentFiles() {
        return getFiles(RECENT_FILES);
    }

    /**
     * Puts the file first in the recent files, dropping its earlier entry and the oldest beyond
     * MAX_RECENT_FILES.
     */
    public void addRecentFile(File iFile) {
        List<File> lFiles = getRecentFiles();
        File lFile = iFile.getAbsoluteFile();
        lFiles.remove(lFile);
        lFiles.add(0, lFile);
        putFiles(RECENT_FILES, lFiles.subList(0, Math.min(lFiles.size(), MAX_RECENT_FILES)));
    }

    private List<File> getFiles(String iKey) {
        String lValue = getString(iKey, "");
        List<File> lFiles = new ArrayList<>();
        for (String lPath : lValue.split(File.pathSeparator)) {
            if (!lPath.isEmpty()) {
                lFiles.add(new File(lPath));
            }
        }
        return lFiles;
    }

    private void putFiles(String iKey, List<File> iFiles) {
        putString(iKey, iFiles.stream().map(File::getAbsolutePath).collect(Collectors.joining(File.pathSeparator)));
    }

    // The main window.

    /**
     * @return the window's last size, or null when none was saved
     */
    public Dimension getBrowserSize() {
        Integer lWidth = getInteger(BROWSER_WIDTH, null);
        Integer lHeight = getInteger(BROWSER_HEIGHT, null);
        return (lWidth == null || lHeight == null) ? null : new Dimension(lWidth, lHeight);
    }

    public void setBrowserSize(Dimension iSize) {
        putInteger(BROWSER_WIDTH, iSize.width);
        putInteger(BROWSER_HEIGHT, iSize.height);
    }

    /**
     * @return the window's last position, or null when none was saved
     */
    public Point getBrowserLocation() {
        Integer lX = getInteger(BROWSER_X, null);
        Integer lY = getInteger(BROWSER_Y, null);
        return (lX == null || lY == null) ? null : new Point(lX, lY);
    }

    public void setBrowserLocation(Point iLocation) {
        putInteger(BROWSER_X, iLocation.x);
        putInteger(BROWSER_Y, iLocation.y);
    }

    // Diagnostics.

    @Override
    public boolean getShowDiagnosticNames() {
        return getBoolean(SHOW_DIAG_NAME, false);
    }

    @Override
    public void setShowDiagnosticNames(boolean iShowDiagnosticNames) {
        putBoolean(SHOW_DIAG_NAME, iShowDiagnosticNames);
    }

    @Override
    public boolean getSummarizeDiagnostics() {
        return getBoolean(SUMMARIZE_DIAGNOSTICS, false);
    }

    @Override
    public void setSummarizeDiagnostics(boolean iSummarizeDiagnostics) {
        putBoolean(SUMMARIZE_DIAGNOSTICS, iSummarizeDiagnostics);
    }

    // Display and submission.

    /**
     * @return true when the tree shows element numbers before their names
     */
    public boolean getNumberFirstLabels() {
        return getBoolean(NUMBER_FIRST_LABELS, false);
    }

    /**
     * @return true when submissions start in test mode
     */
    public boolean getForceTest() {
        return getBoolean(FORCE_TEST, false);
    }

    /**
     * @return true when a test-mode submission asks for confirmation
     */
    public boolean getWarnWhenTest() {
        return getBoolean(WARN_WHEN_TEST, true);
    }

    public boolean getHighPrecisionPointingsReports() {
        return getBoolean(HIGH_PRECISION_POINTINGS, false);
    }
}
