/*
 * Turns per-shutter operability data into shutter configurations for the microshutter array,
 * recording only shutters reported as stuck closed or stuck open. create drains the given position
 * stream once, asks the operability function for each position's state, and writes stuck states
 * into an ArrayConfiguration sized by MsaDimensions. Positions are turned into flat shutter
 * indices by the shared instrument model, which mapAllLocations also walks to feed every model
 * location's quadrant coordinates to a caller's transform. The version string "-1" marks the
 * all-closed case, which is served by a shared constant configuration.
 */
package edu.belsavel.jwst.msa.prd;

import edu.belsavel.jwst.prd.msa.MsaDimensions;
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

  public PrdShutterMapFactory(InstrumentModel<? extends InstrumentModel.ShutterIndex> iInstrumentModel) {
    this(iInstrumentModel, false);
  }

  /**
   * With iShouldIgnoreStuckShutters set, create records no stuck shutter at all.
   */
  public PrdShutterMapFactory(InstrumentModel<? extends InstrumentModel.ShutterIndex> iInstrumentModel, boolean iShouldIgnoreStuckShutters) {
    fInstrumentModel = iInstrumentModel;
    fShouldIgnoreStuckShutters = iShouldIgnoreStuckShutters;
  }

  /**
   * The stream follows the model's own location order, and each location yields exactly one
   * result.
   */
  public <T> Stream<T> mapAllLocations(LocationTransform<T> iFunction) {
    return fInstrumentModel
        .locations()
        .map(location -> iFunction.consume(
            location.quadrant(),
            location.quadrantDispersion(),
            location.quadrantSpatial()));
  }

  public boolean isAllClosedVersion(String iVersion) {
    return "-1".equals(iVersion);
  }

  @Override
  public <T extends ShutterPosition> Configuration create(Stream<T> positions, Function<T, MsaPrdResources.OperabilityShutterState> operability, String version) {
    // The version passed in is stored in the configuration it is built into.
    final ArrayConfiguration config = new ArrayConfiguration(version, MsaDimensions.getShutterCount());

    positions.forEach(p -> {
      final MsaPrdResources.OperabilityShutterState state = operability.apply(p);
      final ShutterState configState;
      if (fShouldIgnoreStuckShutters) configState = null;
      else if (state == MsaPrdResources.OperabilityShutterState.STUCK_CLOSED) configState = ShutterState.STUCK_CLOSED;
      else if (state == MsaPrdResources.OperabilityShutterState.STUCK_OPEN) configState = ShutterState.STUCK_OPEN;
      else configState = null;

      // Any other operability state leaves the shutter untouched, so it keeps the configuration's
      // default.
      if (configState != null) {
        // The quadrant, dispersion and spatial coordinates are converted into a single array index
        // by the instrument model.
        config.setShutterState(fInstrumentModel.shutterIndexOf(p.quadrant(), p.quadrantDispersion(), p.quadrantSpatial()), configState);
      }
    });
    return config;
  }

  @Override
  public ShutterConfiguration allClosedConfiguration() {
    return ShutterConfiguration.ALL_CLOSED;
  }
}
