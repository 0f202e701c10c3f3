package edu.belsavel.hst.apt.io;

/**
 * The names under which the Phase II special requirements are reported (Phase I flags, listings).
 */
public final class Phase2RequirementsNames {

    public static final String TOO_FLEX_DAY = "TARGET OF OPPORTUNITY (FLEX DAY)";
    public static final String TOO_NON_DISRUPTIVE = "TARGET OF OPPORTUNITY (NON DISRUPTIVE)";
    public static final String TOO_DISRUPTIVE = "TARGET OF OPPORTUNITY (DISRUPTIVE)";
    public static final String TOO_ULTRA_DISRUPTIVE = "TARGET OF OPPORTUNITY (ULTRA DISRUPTIVE)";
    public static final String TOO_CARRY_OVER = "TARGET OF OPPORTUNITY (CARRY OVER)";

    private Phase2RequirementsNames() {
    }
}
