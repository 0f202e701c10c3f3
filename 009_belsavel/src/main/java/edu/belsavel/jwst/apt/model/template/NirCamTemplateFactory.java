/*
 * Lists the NIRCam observing templates, one constant per template, each overriding makeInstance to
 * create its own template class named by the constant's display name. The constructor stores that
 * name and an access MODE; getTemplateName and toString give the name, and isRestrictedAccess asks
 * the MODE. Every constant reports the instrument from NirCamInstrument.getInstance(). Five
 * templates are unrestricted and seven restricted, and no constant overrides
 * getEarliestAllowedCycle.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

public enum NirCamTemplateFactory implements JwstTemplateFactory {
    /**
     * The first of the five unrestricted templates.
     */
    NIRCAM_IMAGING("NIRCam Imaging", UNRESTRICTED) {
        @Override
        public NirCamImagingTemplate makeInstance() {
            // Each makeInstance passes the constant's display name into the new template.
            return new NirCamImagingTemplate(getTemplateName());
        }
    },
    NIRCAM_CORON("NIRCam Coronagraphic Imaging", UNRESTRICTED) {
        @Override
        public NirCamCoronTemplate makeInstance() {
            return new NirCamCoronTemplate(getTemplateName());
        }
    },
    NIRCAM_TIME_SERIES("NIRCam Time Series", UNRESTRICTED) {
        @Override
        public NirCamTimeSeriesTemplate makeInstance() {
            return new NirCamTimeSeriesTemplate(getTemplateName());
        }
    },
    /**
     * Separate from NIRCAM_TIME_SERIES, with its own template class.
     */
    NIRCAM_GRISM_TIME_SERIES("NIRCam Grism Time Series", UNRESTRICTED) {
        @Override
        public NirCamGrismTimeSeriesTemplate makeInstance() {
            return new NirCamGrismTimeSeriesTemplate(getTemplateName());
        }
    },
    NIRCAM_WFSS("NIRCam Wide Field Slitless Spectroscopy", UNRESTRICTED) {
        @Override
        public NirCamWfssTemplate makeInstance() {
            return new NirCamWfssTemplate(getTemplateName());
        }
    },
    /**
     * The first of the seven restricted templates; the rest of the list is restricted.
     */
    NIRCAM_DARK("NIRCam Dark", RESTRICTED) {
        @Override
        public NirCamDarkTemplate makeInstance() {
            return new NirCamDarkTemplate(getTemplateName());
        }
    },
    NIRCAM_WHEEL_EXERCISE("NIRCam Wheel Exercise", RESTRICTED) {
        @Override
        public NirCamWheelExerciseTemplate makeInstance() {
            return new NirCamWheelExerciseTemplate(getTemplateName());
        }
    },
    NIRCAM_FOCUS("NIRCam Focus", RESTRICTED) {
        @Override
        public NirCamFocusTemplate makeInstance() {
            return new NirCamFocusTemplate(getTemplateName());
        }
    },
    /**
     * Restricted, like every constant after NIRCAM_WFSS.
     */
    NIRCAM_IPR_IMAGING("NIRCam IPR Imaging", RESTRICTED) {
        @Override
        public NirCamIprImagingTemplate makeInstance() {
            return new NirCamIprImagingTemplate(getTemplateName());
        }
    },
    NIRCAM_PIL_IMAGING("NIRCam PIL Imaging", RESTRICTED) {
        @Override
        public NirCamPilImagingTemplate makeInstance() {
            return new NirCamPilImagingTemplate(getTemplateName());
        }
    },
    NIRCAM_EXTERNAL_FLAT("NIRCam External Flat", RESTRICTED) {
        @Override
        public NirCamExternalFlatTemplate makeInstance() {
            return new NirCamExternalFlatTemplate(getTemplateName());
        }
    },
    /**
     * Last constant; its trailing comma before the semicolon is legal Java.
     */
    NIRCAM_ENGINEERING_IMAGING("NIRCam Engineering Imaging", RESTRICTED) {
        @Override
        public NirCamEngineeringImagingTemplate makeInstance() {
            return new NirCamEngineeringImagingTemplate(getTemplateName());
        }
    },
    /**
     * Ends the constant list so the fields and constructor can follow.
     */
    ;

    //
    // Fields
    //

    private final String fTemplateName;
    /**
     * Holds the access MODE, which isRestrictedAccess turns into a boolean.
     */
    private final MODE fIsRestricted;

    //
    // Constructors
    //

    NirCamTemplateFactory(String iTemplateName, MODE iIsRestricted) {
        // Both values are set once here and never changed, since the fields are final.
        fTemplateName = iTemplateName;
        fIsRestricted = iIsRestricted;
    }

    //
    // From Java Interface part
    //

    @Override
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String getTemplateName() {
        // Returns the display name given to the constant, which is also the name handed to each
        // created template.
        return fTemplateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        // Same instrument for every constant, whatever template it builds.
        return NirCamInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        // The MODE decides the answer, so a constant's access changes only by changing its
        // constructor argument.
        return fIsRestricted.isRestricted();
    }

    @Override
    public String toString() {
        // Shows the display name instead of the constant name that Enum.toString would give.
        return getTemplateName();
    }
}
