package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;

class NirspecTemplatesRecord extends TemplatesRecord {
    
    /**
     * Records the common parts of the target acq and science records into the database.
     * The class expects no parameters should exist on the template, but extra values should be put
     * in the sub classes.
     *
     */
    public NirspecTemplatesRecord(NirSpecTemplate iTemplate, JwstVisit iVisit, int iProgramID) {
        // Only MSA short-detect templates add a column. The region check is stored by its enum
        // name.
        super(iVisit, iProgramID);
        
        if (iTemplate instanceof NirSpecMsaShortDetectTemplate lTemplate) {
            put("msa_region_check", lTemplate.getRegionCheck().name());
        }
    }
    
    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_TEMPLATES;
    }
    
}
