package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * A pair of MSA location and state.
 *
 *
 */
public class MsaShutterData {

    // Fields

    private final State fState;
    private final MsaLocation fLocation;

    /**
     * A mapping between MSA shutter states and the set of states they can possibly be in after one time step.
     */
    private static final Map<State, Set<State>> LEGAL_TRANSITIONS = Maps.newEnumMap(State.class);
    static {
        LEGAL_TRANSITIONS.put(State.OPEN, EnumSet.of(State.OPEN, State.CLOSED, State.STUCK_OPEN, State.STUCK_CLOSED));
        // OPEN and CLOSED may move to any of the four states in one step. Each stuck state maps
        // only to itself, so once stuck a shutter stays stuck.
        LEGAL_TRANSITIONS.put(State.CLOSED, EnumSet.of(State.OPEN, State.CLOSED, State.STUCK_OPEN, State.STUCK_CLOSED));
        LEGAL_TRANSITIONS.put(State.STUCK_OPEN, EnumSet.of(State.STUCK_OPEN));
        LEGAL_TRANSITIONS.put(State.STUCK_CLOSED, EnumSet.of(State.STUCK_CLOSED));
    }

    /**
     * Both arguments are required because equals and hashCode dereference both fields without null
     * checks.
     */
    public MsaShutterData(MsaLocation location, State state) {
        Preconditions.checkNotNull(state);
        Preconditions.checkNotNull(location);
        fState = state;
        fLocation = location;
    }

    // Access

    public MsaLocation getLocation() {
        return fLocation;
    }

    public State getState() {
        return fState;
    }

    // PartialEquality

    @Override
    public boolean equals(Object object) {
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // MsaShutterData.
        if ((object != null) && (object.getClass() == this.getClass())) {
            MsaShutterData that = (MsaShutterData) object;

            return (that.fState == this.fState) && this.fLocation.equals(that.fLocation);

        }
        return false;
    }

    @Override
    public int hashCode() {
        return (7 * fState.hashCode()) + (3 * fLocation.hashCode());
    }

    public static enum State {
        OPEN, CLOSED, STUCK_OPEN, STUCK_CLOSED;

        /**
         * Returns true if a shutter can possibly be in state `that` after one time step if it started
         * in state `this`.
         */
        public boolean canTransitionTo(State that) {
            // Every constant has an entry, so get never returns null here. A null argument gives
            // false.
            return LEGAL_TRANSITIONS.get(this).contains(that);
        }

        /**
         * Returns true if there is a shutter state that the system can move a shutter to that would
         * open a shutter that is currently closed. This does NOT mean that such a move *will*
         * succeed, simply that it is physically possible.
         */
        public boolean canControl() {
            // True only for OPEN and CLOSED, the two states whose transition set contains OPEN.
            return canTransitionTo(OPEN);
        }
    }

}
