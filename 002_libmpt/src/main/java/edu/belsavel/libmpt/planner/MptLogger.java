package edu.belsavel.libmpt.planner;

import java.util.logging.Logger;

/**
 * The Logger for the Planner needs a utility to hold and produce it.
 *
 */
public class MptLogger {
    /**
     * Logger.getLogger returns this same instance for this name anywhere in the JVM.
     */
    public static final Logger logger = Logger.getLogger("MSA Planning Tool");
}
