/*
 * Builds MSA shutter configurations from PRD operability data. Each location's state is looked up
 * through a function passed in by the caller. Only stuck-open or stuck-closed shutters are written
 * into an ArrayConfiguration, at the index the instrument model gives. mapAllLocations streams the
 * model's locations, and a flag fixed at construction can suppress every stuck state.
 */
package edu.belsavel.jwst.msa.prd;

import edu.belsavel.jwst.msa.instrument.MsaDimensions;
import edu.belsavel.jwst.prd.msa.MsaPrdResources;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.function.Function;
import java.util.stream.Stream;

public class PrdShutterMapFactory implements MsaShutterMapFactory<Configuration> {

    private final InstrumentModel<? extends InstrumentModel.ShutterIndex> fInstrumentModel;
    private final boolean fShouldIgnoreStuckShutters;

    public PrdShutterMapFactory(InstrumentModel<? extends InstrumentModel.ShutterIndex> instrumentModel, boolean shouldIgnoreStuckShutters) {
        this.fInstrumentModel = instrumentModel;
        this.fShouldIgnoreStuckShutters = shouldIgnoreStuckShutters;
    }

    public <T> Stream<T> mapAllLocations(MsaShutterMapFactory.LocationTransform<T> transform) {
        // The transform receives each location's quadrant and local dispersion and spatial
        // indices; mapping runs only when the stream is consumed.
        return fInstrumentModel.locations()
                .map((loc) -> {
                    return transform.consume(loc.quadrant(), loc.quadrantDispersion(), loc.quadrantSpatial());
                });
    }

    public boolean isAllClosedVersion(String version) {
        // Only the exact string "-1" marks the all-closed version; a null version gives false
        // rather than an exception.
        return "-1".equals(version);
    }

    public boolean shouldIgnoreMsaStuckShutters() {
        return this.fShouldIgnoreStuckShutters;
    }

    @Override
    public <T extends MsaShutterMapFactory.ShutterPosition> Configuration create(Stream<T> locations, Function<T, MsaPrdResources.OperabilityShutterState> stuckStateForLocation, String description) {
        // Sized for every shutter; shutters not set here keep whatever state ArrayConfiguration
        // starts with.
        ArrayConfiguration config = new ArrayConfiguration(description, MsaDimensions.getShutterCount());
        locations.forEach((pos) -> {

            final MsaPrdResources.OperabilityShutterState nom = stuckStateForLocation.apply(pos);
            final ShutterState to;
            // When stuck shutters are ignored, the state function is still applied to every
            // position, but nothing is written.
            if (shouldIgnoreMsaStuckShutters()) {
                to = null;
            } else if (nom == MsaPrdResources.OperabilityShutterState.STUCK_CLOSED) {
                to = ShutterState.STUCK_CLOSED;
            } else if (nom == MsaPrdResources.OperabilityShutterState.STUCK_OPEN) {
                to = ShutterState.STUCK_OPEN;
            } else {
                to = null;
            }
            // Operability states other than the two stuck ones leave the shutter untouched.
            if (to != null) {
                config.shutterState(fInstrumentModel.shutterIndexOf(pos.quadrant(), pos.quadrantDispersion(), pos.quadrantSpatial()), to);
            }
        });
        return config;
    }

    @Override
    public ShutterConfiguration allClosedConfiguration() {
        return ShutterConfiguration.ALL_CLOSED;
    }

}
