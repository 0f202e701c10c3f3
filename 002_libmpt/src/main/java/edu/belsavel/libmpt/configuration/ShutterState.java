/*
 * Lists the shutter states with their display names and a fixed transition table. OPEN and CLOSED
 * can move to any of OPEN, CLOSED, STUCK_OPEN or STUCK_CLOSED. Each stuck state can move only to
 * itself. canControl and isPlannedOpen are both derived from this table.
 */
package edu.belsavel.libmpt.configuration;

import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public enum ShutterState {

    OPEN("Open"),
    CLOSED("Closed"),
    STUCK_OPEN("Stuck Open"),
    STUCK_CLOSED("Stuck Closed"),
    STUCK_CLOSED_CONFLICT("Stuck Closed Conflict");

    final String fName;

    ShutterState(String iName) {
        fName = iName;
    }

    public String getName() {
        return fName;
    }

    /**
     * Filled once by the static block below, which gives every constant an entry, so the get in
     * canTransitionTo never returns null.
     */
    private static final Map<ShutterState, Set<ShutterState>> LEGAL_TRANSITIONS = Maps.newEnumMap(ShutterState.class);

    static {
        Set<ShutterState> lControllable = EnumSet.of(OPEN, STUCK_OPEN, CLOSED, STUCK_CLOSED);
        LEGAL_TRANSITIONS.put(OPEN, lControllable);
        LEGAL_TRANSITIONS.put(CLOSED, lControllable);
        LEGAL_TRANSITIONS.put(STUCK_OPEN, EnumSet.of(STUCK_OPEN));
        LEGAL_TRANSITIONS.put(STUCK_CLOSED, EnumSet.of(STUCK_CLOSED));
        LEGAL_TRANSITIONS.put(STUCK_CLOSED_CONFLICT, EnumSet.of(STUCK_CLOSED_CONFLICT));
    }

    public boolean canTransitionTo(ShutterState iDestinationState) {
        return LEGAL_TRANSITIONS.get(this).contains(iDestinationState);
    }

    /**
     * True only for OPEN and CLOSED, because no stuck state lists OPEN as a destination.
     */
    public boolean canControl() {
        return canTransitionTo(OPEN);
    }

    public boolean isOpen() {
        return (this == OPEN || this == STUCK_OPEN);
    }

    /**
     * True only for OPEN. STUCK_OPEN is open but cannot transition to OPEN.
     */
    public boolean isPlannedOpen() {
        return isOpen() && canControl();
    }

}
