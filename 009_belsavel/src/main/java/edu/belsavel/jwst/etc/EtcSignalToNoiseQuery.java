/*
 * Describes one MIRI exposure as a two-line text query and turns the web computation's reply into
 * EtcImagingData. makeQuery reads the target from the exposure's template parent, and reads the
 * filter, readout pattern and integration and group counts from the exposure itself. parseResponse
 * keeps the reply text and derives saturation from the same exposure.
 */
package edu.belsavel.jwst.etc;

import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.tina.queries.WebComputation;

public class EtcSignalToNoiseQuery extends WebComputation<EtcImagingData> {
	// The exposure specification to query
	private final MiriExposureSpecification fExposureToQuery;

	public EtcSignalToNoiseQuery(MiriExposureSpecification iDataToQuery) {
		fExposureToQuery = iDataToQuery;
	}

	public String makeQuery() {
		StringBuilder lQuery = new StringBuilder();
		lQuery.append("Target = " + fExposureToQuery.getTemplate().getParent().getTargetAsString());
		lQuery.append("\n" + "Exp Params: Filter=" + fExposureToQuery.getPrimaryFilterAsString() + " RP=" + fExposureToQuery.getReadoutPatternAsString() + 
				" Nints=" + fExposureToQuery.getNumberOfIntegrationsAsString() + " Ngrps=" + fExposureToQuery.getNumberOfGroupsAsString());
		return lQuery.toString();
	}

	@Override
	public EtcImagingData parseResponse(String iResponse) {
		// The response text is not parsed; saturation is estimated from the photon collect duration
		return new EtcImagingData(iResponse, 
				fExposureToQuery.getCalculatedPhotonCollectDuration() != null && fExposureToQuery.getCalculatedPhotonCollectDuration() > 2000);
	}

	@Override
	public String toString() {
		return "Etc S/N query for " + fExposureToQuery;
	}
}
