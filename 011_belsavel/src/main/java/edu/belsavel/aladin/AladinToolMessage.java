/*
 * Sends messages to the shared MessageLogger under one fixed source name: errors, errors with the
 * extra flag set true, or debug lines.
 */
package edu.belsavel.aladin;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * Uniform way to log AladinTool messages
 *
 */
public class AladinToolMessage {
    private static final String SOURCE = "AladinTool";

    /**
     * Private constructor, because only the static methods are used.
     */
    private AladinToolMessage() {}

    public static void errorMsg(String iMsg) {
        MessageLogger.getInstance().writeError(SOURCE,iMsg);
    }
    
    public static void popupMsg(String iMsg) {
        MessageLogger.getInstance().writeError(SOURCE,iMsg,true);
    }

    public static void debugMsg(String iMsg) {
        MessageLogger.getInstance().writeDebug(SOURCE, iMsg);
    }
    
}
