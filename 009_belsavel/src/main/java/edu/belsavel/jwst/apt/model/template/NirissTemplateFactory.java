/*
 * Lists the NIRISS observing templates as factories. Each constant stores a display name and an
 * access mode and overrides makeInstance to build its own template class named by that display
 * name, so each call returns a new template. The remaining methods read only the two final fields,
 * except getInstrument, which returns NirissInstrument.getInstance() for all eight constants.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

/**
 * Each constant builds a fresh NIRISS template named by its display name. RESTRICTED entries are
 * reported as restricted access.
 */
public enum NirissTemplateFactory implements JwstTemplateFactory {
    /**
     * Declaration order sets values() and ordinal(); the four science modes, from Imaging through
     * AMI, are UNRESTRICTED.
     */
    NIRISS_IMAGING("NIRISS Imaging", UNRESTRICTED) {
        @Override
        public NirissImagingTemplate makeInstance() {
            return new NirissImagingTemplate(getTemplateName());
        }
    },
    NIRISS_WFSS("NIRISS Wide Field Slitless Spectroscopy", UNRESTRICTED) {
        @Override
        public NirissWfssTemplate makeInstance() {
            return new NirissWfssTemplate(getTemplateName());
        }
    },
    NIRISS_SOSS("NIRISS Single-Object Slitless Spectroscopy", UNRESTRICTED) {
        @Override
        public NirissSossTemplate makeInstance() {
            return new NirissSossTemplate(getTemplateName());
        }
    },
    NIRISS_AMI("NIRISS Aperture Masking Interferometry", UNRESTRICTED) {
        @Override
        public NirissAmiTemplate makeInstance() {
            return new NirissAmiTemplate(getTemplateName());
        }
    },
    /**
     * This constant and the three after it pass RESTRICTED.
     */
    NIRISS_DARK("NIRISS Dark", RESTRICTED) {
        @Override
        public NirissDarkTemplate makeInstance() {
            return new NirissDarkTemplate(getTemplateName());
        }
    },
    NIRISS_FOCUS("NIRISS Focus", RESTRICTED) {
        @Override
        public NirissFocusTemplate makeInstance() {
            return new NirissFocusTemplate(getTemplateName());
        }
    },
    NIRISS_INTERNAL_FLAT("NIRISS Internal Flat", RESTRICTED) {
        @Override
        public NirissInternalFlatTemplate makeInstance() {
            return new NirissInternalFlatTemplate(getTemplateName());
        }
    },
    NIRISS_EXTERNAL_CALIBRATION("NIRISS External Calibration", RESTRICTED) {
        @Override
        public NirissExternalCalibrationTemplate makeInstance() {
            return new NirissExternalCalibrationTemplate(getTemplateName());
        }
    };

    /**
     * Display name passed to each new template and returned by getTemplateName and toString.
     */
    private final String fTemplateName;
    /**
     * MODE value that isRestrictedAccess converts to a boolean with isRestricted().
     */
    private final MODE fIsRestricted;

    NirissTemplateFactory(String iTemplateName, MODE iIsRestricted) {
        fTemplateName = iTemplateName;
        fIsRestricted = iIsRestricted;
    }

    /**
     * Abstract here so each constant must provide its own body.
     */
    @Override
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String getTemplateName() {
        return fTemplateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        // Same instance for every constant.
        return NirissInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    @Override
    public String toString() {
        // Shows the display name, for example "NIRISS Dark" rather than NIRISS_DARK.
        return getTemplateName();
    }
}
