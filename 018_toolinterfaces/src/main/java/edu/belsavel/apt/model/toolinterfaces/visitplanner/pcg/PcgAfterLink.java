package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

/**
 * The second visit runs after the first, separated by the given interval (milliseconds).
 */
public interface PcgAfterLink extends PcgVpLink {

    PcgVpVisit getFirstVisit();

    PcgVpVisit getSecondVisit();

    long getMinInterval();

    /**
     * Long.MAX_VALUE when there is no maximum.
     */
    long getMaxInterval();
}
