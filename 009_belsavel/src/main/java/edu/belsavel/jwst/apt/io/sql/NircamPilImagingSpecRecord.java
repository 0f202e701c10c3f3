/*
 * Links NirCamPilImagingExposureSpecification to the NIRCam record base class; the constructor
 * accepts only that specification type, while the row data comes unchanged from the parent's
 * putExpData.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;

class NircamPilImagingSpecRecord extends NircamExpSpecRecord {

    public NircamPilImagingSpecRecord(JwstVisit aVisit, NirCamPilImagingExposureSpecification aExpSpec, int aProgramId,
            int aExposureNumberOfVisit) {
        super(aVisit, aExpSpec, aProgramId, aExposureNumberOfVisit);
    }

    @Override
    protected void putExpData(NirCamExposureSpecification aExpSpec, JwstVisit aVisit) {
        // Delegates straight to the parent, so these records get exactly the inherited columns.
        super.putExpData(aExpSpec, aVisit);
    }
}
