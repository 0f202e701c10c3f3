package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.util.Bytes;

class NirspecTargetAcqRecord extends JwstAbstractDatabaseRecord {
    
    /**
     * Used for non-MSA records: config id 0 and a null default shutter state.
     */
    public NirspecTargetAcqRecord(JwstVisit iVisit, NirSpecTargetAcqTemplate iTemplate, int iProgramID) {
        this(iVisit, iTemplate, iProgramID, 0, null);
    }
    
    public NirspecTargetAcqRecord(JwstVisit iVisit, NirSpecTargetAcqTemplate iTemplate, int iProgramID, int iConfigID,
            ShutterState iMsaDefaultState) {
        // For MSA visits, pull this information from the visit instead of the template
        final NirSpecTargetAcqExposure acqExposure = iVisit instanceof NirSpecMsaVisit 
                ? ((NirSpecMsaVisit)iVisit).getAcqExposure()
                : iTemplate.getAcqExposure();
                
        put("program", iProgramID);
        put("observation", iVisit.getObservation().getNumber());
        put("visit", iVisit.getNumber());
        // The acq exposure is used without a null check for readout, filter, subarray and data
        // volume.
        put("readout_pattern", acqExposure.getReadoutPattern());
        put("filter", acqExposure.getAcqFilter());
        // The subarray is only recorded for WATA acquisitions.
        // This is stored in the exposure spec.
        if (iTemplate.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA) {
            put("subarray", acqExposure.getSubarray());
        }
        // The hybrid_full_frame parameter is only recorded when the HFF readout mode is allowed.
        if (iTemplate.isHffReadoutModeAllowed()) {
            put("hybrid_full_frame", iTemplate.isHFFReadoutMode());
        }
        
        // Written as given, so the short constructor stores 0 and null.
        put("msa_config_id", iConfigID);
        put("msa_default_state", iMsaDefaultState);
        
        // Fixed reference star values
        put("order_number", 1);
        put("reference_star_flux", 0.0);
        put("source_id", 0);
        
        // Convert from bytes to mebibytes
        put("data_volume_mib", Bytes.toMebibytes(acqExposure.getDataVolume(iVisit)));
    }
    
    @Override public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_TARGET_ACQ;
    }
    
}
