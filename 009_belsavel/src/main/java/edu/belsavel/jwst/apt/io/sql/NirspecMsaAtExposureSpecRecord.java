/*
 * Builds one row linking a NIRSpec exposure specification, by its order number, to an MSA
 * configuration and metadata id for a visit, with the default shutter state and the
 * master-background flag.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.libmpt.configuration.ShutterState;

class NirspecMsaAtExposureSpecRecord extends JwstAbstractDatabaseRecord {
    
    public NirspecMsaAtExposureSpecRecord(int iProgramID, int iVisitId, int iObservationId, int iMsaConfigId,
            Integer iMsaMetaDataId, int iExposureSpecOrderNum, boolean iMasterBackground, ShutterState iDefaultShutterState, String iName) {
        
        put("program", iProgramID);
        put("observation", iObservationId);
        put("visit", iVisitId);
        put("msa_config_id", iMsaConfigId);
        // The metadata id is passed as an Integer and so can be null, unlike the int ids above.
        put("msa_metadata_id", iMsaMetaDataId);
        
        put("exposure_spec_order_number", iExposureSpecOrderNum);
        put("msa_default_state", iDefaultShutterState);
        put("master_background_processing", iMasterBackground);
        
        // Write name only for PPS DB version >= 108
        if (JwstCompatibility.PPSDB.equalOrAfter("108")) {
            // For older PPS DB versions the name column is left unset and iName is ignored.
            put("name", iName);
        }
    }
    
    @Override public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_MSA_AT_EXPOSURE_SPEC;
    }
}
