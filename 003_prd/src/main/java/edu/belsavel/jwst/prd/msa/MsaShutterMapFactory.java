package edu.belsavel.jwst.prd.msa;

import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Builds the caller's shutter map type from per-position states, so MsaPrdResources never needs to
 * know what Shutters is.
 */
public interface MsaShutterMapFactory<Shutters> {

    /**
     * Creates a shutter map from a stream of shutter positions.
     * @param <T> type of shutter
     * @param shutterPositions Stream.
     * @param shutterState Function that will be used to determine the state of each shutter
     * @param prdVersion Prd version string.
     * @return Shutters.
     */
    <T extends ShutterPosition> Shutters create(
            Stream<T> shutterPositions,
            Function<T, MsaPrdResources.OperabilityShutterState> shutterState,
            String prdVersion
    );


    <T> Stream<T> mapAllLocations(LocationTransform<T> locationTransform);


    Shutters allClosedConfiguration();

    boolean isAllClosedVersion(String prdVersion);

    /**
     * Maps one MSA location to a value; mapAllLocations applies it to each location the factory
     * enumerates.
     */
    static interface LocationTransform<T> {
        T consume (int quadrant, int quadrantDispersion, int quadrantSpatial);
    }



    /**
     * MsaShutterOffsetMap uses quadrant directly as an HDU index but subtracts 1 from spatial and
     * dispersion.
     */
    static interface ShutterPosition {
        int quadrant();
        int quadrantDispersion();
        int quadrantSpatial();
    }

}
