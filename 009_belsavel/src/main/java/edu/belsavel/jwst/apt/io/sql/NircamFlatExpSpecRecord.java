/*
 * Records a NIRCam flat exposure specification as named column values, overriding the parent's
 * per-exposure hook to store the integration count and the short and long filters.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;

class NircamFlatExpSpecRecord extends NircamExpSpecRecord {

    public NircamFlatExpSpecRecord(JwstVisit aVisit, NirCamExposureSpecification aExpSpec, int aProgramId,
            int aExposureNumberOfVisit) {
        super(aVisit, aExpSpec, aProgramId, aExposureNumberOfVisit);
    }

    @Override
    protected void putExpData(NirCamExposureSpecification aExpSpec, JwstVisit aVisit) {
        // Does not call super.putExpData, so only these three columns come from this hook, not
        // whatever the parent would put.
        put("number_of_integrations", aExpSpec.getNumberOfIntegrations());
        put("filter_short", aExpSpec.getShortFilter());
        put("filter_long", aExpSpec.getLongFilter());
    }
}
