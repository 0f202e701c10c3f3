package edu.belsavel.mptui.view;

import java.text.DecimalFormat;

/**
 * The precision with which MSA planning shows its values.
 */
public final class MptPrecision {

    /**
     * Aperture position angles, in degrees.
     */
    public static final DecimalFormat APA_DEGREES_FORMAT = new DecimalFormat("0.000");

    private MptPrecision() {
    }
}
