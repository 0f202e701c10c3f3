/*
 * Enum of the WFSC template kinds, where each constant holds a display name and an access mode and
 * builds its own template object. All four constants report the same WfscInstrument singleton,
 * print as their display name and answer restricted-access queries through the stored mode.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

public enum WfscTemplateFactory implements JwstTemplateFactory {

    /**
     * Each constant overrides makeInstance with a narrower return type and passes its own display
     * name, so the new template carries the same name the factory shows.
     */
    WFSC_COMMISSIONING("WFSC Commissioning", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public WfscCommissioningTemplate makeInstance() {
            return new WfscCommissioningTemplate(getTemplateName());
        }
    },
    WFSC_GA_ALIGN("WFSC Global Alignment", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public WfscGaTemplate makeInstance() {
            return new WfscGaTemplate(getTemplateName());
        }
    },
    WFSC_COARSE_PHASING("WFSC NIRCam Coarse Phasing", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public WfscCoarsePhasingTemplate makeInstance() {
            return new WfscCoarsePhasingTemplate(getTemplateName());
        }
    },
    WFSC_FINE_PHASING("WFSC NIRCam Fine Phasing", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public WfscFinePhasingTemplate makeInstance() {
            return new WfscFinePhasingTemplate(getTemplateName());
        }
    };

    final private String templateName;
    /**
     * Holds the mode object rather than a boolean, and isRestrictedAccess asks it on every call;
     * all four constants pass RESTRICTED.
     */
    final private LimitedAccessParametersManager.MODE fIsRestricted;
    private WfscTemplateFactory(String iTemplateName, LimitedAccessParametersManager.MODE iIsRestricted) {
        templateName = iTemplateName;
        fIsRestricted = iIsRestricted;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        return WfscInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        // Printing a constant gives its display name, e.g. WFSC_GA_ALIGN prints as WFSC Global
        // Alignment.
        return getTemplateName();
    }
}
