/*
 * Implements MsaShutterMapFactory with Configuration as the map type, so shutter maps built
 * through that interface are typed as Configuration. It also declares a mapping over all shutter
 * locations and a check on all-closed file versions.
 */
package edu.belsavel.libmpt.model;

import edu.belsavel.jwst.prd.msa.MsaPrdResources;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.configuration.Configuration;

import java.util.function.Function;
import java.util.stream.Stream;

public class NirSpecMsaShutterMapFactory implements MsaShutterMapFactory<Configuration> {

	@Override
    public <T extends MsaShutterMapFactory.ShutterPosition> Configuration create(Stream<T> shutters, Function<T, MsaPrdResources.OperabilityShutterState> operability, String comment) {
		return null;
    }

    public <T> Stream<T> mapAllLocations(MsaShutterMapFactory.LocationTransform<T> f) {
		return null;
    }

	@Override
    public Configuration allClosedConfiguration() {
		return null;
    }

    public boolean isAllClosedVersion(String fileVersion) {
		return false;
    }
}
