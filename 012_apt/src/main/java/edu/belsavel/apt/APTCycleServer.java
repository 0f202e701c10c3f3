package edu.belsavel.apt;

import java.util.Date;
import java.util.List;

/**
 * The cycle server: a mission's proposal cycles and their dates. APTServers.aptCycle gives its
 * client.
 */
public interface APTCycleServer {

    /**
     * The mission's cycles; null when the server can't be reached.
     */
    List<APTCycle> lookupAPTCycles(APTServers.Mission iMission);

    /**
     * A cycle: its number, its first and last day, and whether proposals are taken for it.
     */
    record APTCycle(int cycle, Date startDate, Date endDate, boolean isActive) {
    }
}
