package edu.belsavel.tina.util;

import java.util.Locale;

/**
 * Maps the titles of help sets to the keys the help manager caches them under and to the help
 * set files on the class path: the title "JWST Proposal" has the key "jwst_proposal" and the file
 * "help/jwst_proposal/jwst_proposal.hs". setpathfile selects the file that getHelpFile returns.
 */
public final class HelpSets {

    private static final HelpSets sInstance = new HelpSets();

    private String fHelpFile = null;

    private HelpSets() {
    }

    public static HelpSets getInstance() {
        return sInstance;
    }

    public String getkey(String iTitle) {
        return iTitle == null ? "" : iTitle.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
    }

    public synchronized void setpathfile(String iTitle) {
        String lKey = getkey(iTitle);
        fHelpFile = "help/" + lKey + "/" + lKey + ".hs";
    }

    /**
     * @return the file chosen by the last setpathfile, or null before any
     */
    public synchronized String getHelpFile() {
        return fHelpFile;
    }
}
