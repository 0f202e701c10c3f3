/*
 * Defines preset shutter configurations in which every shutter has one fixed state. The defaults
 * mark a configuration as not custom and free of conflicts. ALL_CLOSED reports CLOSED and
 * ALL_OPENED reports OPEN for any location, and each backs shutters() with a one-slot
 * ConstantShutters.
 */
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Collections;
import java.util.Set;

public interface ShutterConfiguration extends Configuration {

    /**
     * Version string that the presets below return from getVersionOfInitialState.
     */
    String ALL_CLOSED_VERSION_NUMBER = "-1";

    @Override
    default boolean isCustomConfiguration() {
        return false;
    }

    /**
     * Presets have no conflicts, so an empty immutable set is returned and callers cannot add to
     * it.
     */
    @Override
    default Set<InstrumentModel.ShutterIndex> getConflicts() {
        return Collections.emptySet();
    }

    /**
     * The location argument is ignored, so any index reads as CLOSED, even one that is not valid.
     */
    ShutterConfiguration ALL_CLOSED = new ShutterConfiguration() {
        @Override
        public ShutterState getShutterState(InstrumentModel.ShutterIndex iLocation) {
            return ShutterState.CLOSED;
        }

        @Override
        public String getVersionOfInitialState() {
            return ALL_CLOSED_VERSION_NUMBER;
        }

        @Override
        public Shutters<ShutterState> shutters() {
            // A new ConstantShutters is built on every call; it gives CLOSED for every index and
            // throws on modifiableCopy.
            return new Shutters.ConstantShutters<ShutterState>(ShutterState.CLOSED, ShutterState.values());
        }

        @Override
        public String toString() {
            return "No Broken Shutters";
        }

        @Override
        public ShutterState getInitialShutterState() {
            return ShutterState.CLOSED;
        }
    };

    ShutterConfiguration ALL_OPENED = new ShutterConfiguration() {
        @Override
        public ShutterState getShutterState(InstrumentModel.ShutterIndex iLocation) {
            return ShutterState.OPEN;
        }

        @Override
        public String getVersionOfInitialState() {
            return ALL_CLOSED_VERSION_NUMBER;
        }

        @Override
        public Shutters<ShutterState> shutters() {
            // The OPEN counterpart of ALL_CLOSED's shutters(): a new one-slot instance that
            // answers OPEN everywhere.
            return new Shutters.ConstantShutters<ShutterState>(ShutterState.OPEN, ShutterState.values());
        }

        @Override
        public String toString() {
            return "No Broken Shutters";
        }

        @Override
        public ShutterState getInitialShutterState() {
            return ShutterState.OPEN;
        }
    };
}
