/*
 * The enum lists the FGS template kinds. Each constant carries a display name and an access mode,
 * and overrides makeInstance to build its own template class under that display name. Every
 * constant reports the single FGS instrument, answers the restricted-access check through its
 * mode, and prints as its display name; all three constants here use the RESTRICTED mode.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

public enum FgsTemplateFactory implements JwstTemplateFactory {

    FGS_EXTERNAL_CALIBRATION("FGS External Calibration", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsExternalCalibrationTemplate makeInstance() {
            return new FgsExternalCalibrationTemplate(getTemplateName());
        }
    },

    FGS_INTERNAL_FLAT("FGS Internal Flat", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsInternalFlatTemplate makeInstance() {
            return new FgsInternalFlatTemplate(getTemplateName());
        }
    },

    FGS_FOCUS("FGS Focus", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsFocusTemplate makeInstance() {
            return new FgsFocusTemplate(getTemplateName());
        }
    };


    private final String templateName;
    /**
     * Holds a mode object rather than a boolean, and isRestrictedAccess converts it through the
     * mode's isRestricted.
     */
    private final LimitedAccessParametersManager.MODE fIsRestricted;

    FgsTemplateFactory(String templateName, LimitedAccessParametersManager.MODE iIsRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = iIsRestricted;
    }

    @Override
    public String getTemplateName() {
        return this.templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        return FgsInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        return this.fIsRestricted.isRestricted();
    }

    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        return this.getTemplateName();
    }

}
