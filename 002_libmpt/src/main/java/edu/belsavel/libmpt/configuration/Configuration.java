/*
 * Read-only view of a shutter configuration, with a modifiable extension and small records that
 * describe a fixed slit placement.
 */
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Set;

public interface Configuration {

    /**
     * Configurations without stored state report null for both, not an empty set.
     */
    default String getStoredVersion() { return null; }
    default Set<InstrumentModel.ShutterIndex> getStoredOpenShutters() { return null; }

    ShutterState getShutterState(InstrumentModel.ShutterIndex iLocation);
    ShutterState getInitialShutterState();
    String getVersionOfInitialState();

    Shutters<ShutterState>	shutters();
    boolean isCustomConfiguration();
    Set<InstrumentModel.ShutterIndex> getConflicts();

    public interface ModifiableConfiguration extends Configuration {
        void setShutterState(InstrumentModel.ShutterIndex iLocation, ShutterState iShutterData);
        void    setShutters(Configuration	iConfig);

        void    setName(String name);
        String  getName();

        default void resetOpenShutters() {}

        /**
         * Modifiable configurations count as custom unless an implementation overrides this.
         */
        @Override
        default boolean isCustomConfiguration() {
            return true;
        }
    }

    public record Info(Configuration.FixedSlit fixedSlit) {
    }
    public record FixedSlit(SiafEntry slit, Coords source, int sourceId) {
        /**
         * The name is the AperName field of the slit entry.
         */
        public String name() { return slit.AperName; }
    }
}
