/*
 * Supplies two fixed shutter configurations, each of which opens only the shutters in one
 * dispersion column and closes all others. Each configuration fills its own modifiable shutter map
 * when it is built, using its own getShutterState, and returns that map from shutters(). The class
 * has only a private constructor and serves purely as a holder for the constants.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.configuration.Shutters;
import edu.belsavel.libmpt.instrument.InstrumentModel;

public final class QuadrantFieldPoints {

    private QuadrantFieldPoints() {
    }

    public static final ShutterConfiguration Q4_FIELD_POINT_1 = new ShutterConfiguration() {

        // Only shutters in this dispersion column are open
        private final int DISPERSION = MsaDimensions.getMaxColumnsPerQuadrant() + 250;
        // Every shutter starts CLOSED. The initializer below then sets each location from
        // getShutterState.
        private final Shutters.ModifiableShutters<ShutterState> fConfig = new Shutters.ModifiableShutters<>(ShutterState.CLOSED, ShutterState.values(), MsaDimensions.getShutterCount());

        {
            // Runs after the field initializers above it in textual order, so DISPERSION and
            // fConfig are already set when getShutterState is called. Moving this block above them
            // would break that.
            MsaLocation.getUniverseStream().forEach(loc -> fConfig.set(loc, getShutterState(loc)));
        }

        @Override
        public ShutterState getShutterState(final InstrumentModel.ShutterIndex iLocation) {
            // Opens a shutter only when its dispersion index equals one quadrant's maximum column
            // count plus 250.
            return (iLocation.dispersion() == DISPERSION ? ShutterState.OPEN : ShutterState.CLOSED);
        }

        @Override
        public String getVersionOfInitialState() {
            // Reports the PRD version current at call time, not the one in effect when the
            // shutters were filled.
            return PrdManager.getInstance().getCurrentVersion();
        }

        public Shutters<ShutterState> shutters() {
            return fConfig;
        }

        @Override
        public String toString() {
            return "Q4 Field Point 1 Long Slit";
        }

        @Override
        public ShutterState getInitialShutterState() {
            // Matches the CLOSED default given to fConfig.
            return ShutterState.CLOSED;
        }

    };

    public static final ShutterConfiguration Q4_FIELD_POINT_2 = new ShutterConfiguration() {

        // Only shutters in this dispersion column are open
        private final int DISPERSION = MsaDimensions.getMaxColumnsPerQuadrant() + 168;
        private final Shutters.ModifiableShutters<ShutterState> fConfig = new Shutters.ModifiableShutters<>(ShutterState.CLOSED, ShutterState.values(), MsaDimensions.getShutterCount());

        {
            // Same fill as the first field point, and it depends on the same initializer order.
            MsaLocation.getUniverseStream().forEach(loc -> fConfig.set(loc, getShutterState(loc)));
        }

        @Override
        public ShutterState getShutterState(final InstrumentModel.ShutterIndex iLocation) {
            // The same rule as field point 1, but with an offset of 168 instead of 250.
            return (iLocation.dispersion() == DISPERSION ? ShutterState.OPEN : ShutterState.CLOSED);
        }

        @Override
        public String getVersionOfInitialState() {
            return PrdManager.getInstance().getCurrentVersion();
        }

        public Shutters<ShutterState> shutters() {
            return fConfig;
        }

        @Override
        public String toString() {
            return "Q4 Field Point 2 Long Slit";
        }

        @Override
        public ShutterState getInitialShutterState() {
            return ShutterState.CLOSED;
        }

    };

}
