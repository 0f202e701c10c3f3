// Plain stand-in for the maker's usage-analytics tracker (edu.belsavel.apt.tracking), which sends
// anonymous GUI usage statistics to an analytics service. Nothing is recorded or sent outside the
// program: when enabled and started, events are only written to the java.util.logging log at FINE.
package edu.belsavel.apt.tracking;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class AnalyticsTracker {
    private static final Logger LOGGER = Logger.getLogger(AnalyticsTracker.class.getName());
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private static volatile boolean sEnabled = false;

    private volatile String fApplication = null;

    /** Kinds of tracked events, by the part of the program they come from. */
    public enum Category {
        ALADIN_MENU("Aladin Menu"),
        ALADIN_TOOL("Aladin Tool"),
        ALADIN_TOOL_BAR("Aladin Tool Bar"),
        APPLICATION("Application"),
        APT_ACTION_BAR("APT Action Bar"),
        APT_MENU("APT Menu"),
        APT_NAVIGATION_BAR("APT Navigation Bar"),
        COLUMNATED_DATA_IMPORTER("Columnated Data Importer"),
        CONTEXT_MENU("Context Menu"),
        CSH("Context Sensitive Help"),
        ER("Ephemeris Retrieval"),
        FE("Form Editor"),
        FIELD_EDIT("Field Edit"),
        HORIZONS("Horizons"),
        PREFERENCES("Preferences"),
        SE("Spreadsheet Editor"),
        SUBMISSION("Submission"),
        TE("Table Editor"),
        VISIT_RENUMBER_ACTION("Visit Renumber Action");

        private final String fName;

        Category(String iName) {
            fName = iName;
        }

        public String getName() {
            return fName;
        }
    }

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public static void enable(boolean iEnabled) {
        sEnabled = iEnabled;
    }

    public void start(String iApplication) {
        fApplication = iApplication;
        log("start", iApplication);
    }

    public void stop() {
        log("stop", fApplication);
        fApplication = null;
    }

    public void trackEvent(Category iCategory, String iAction) {
        log(iCategory.getName(), iAction);
    }

    public void trackEvent(Category iCategory, String iAction, int iValue) {
        log(iCategory.getName(), iAction + "=" + iValue);
    }

    public void trackPageView(String iPage, String iTitle) {
        log("page", iPage + " (" + iTitle + ")");
    }

    private void log(String iWhat, String iDetail) {
        if (sEnabled && fApplication != null) {
            LOGGER.log(Level.FINE, "{0}: {1}", new Object[] {iWhat, iDetail});
        }
    }
}
