/*
 * Lists the NIRSpec observing templates as factories. Each constant pairs a display name with an
 * access mode and overrides makeInstance to construct its own template class, passing that display
 * name as the new template's name. The two final fields are set once by the constructor, so
 * getTemplateName, toString and isRestrictedAccess report fixed values for each constant, while
 * every makeInstance call returns a new object. getInstrument returns
 * NirSpecInstrument.getInstance() for all constants, which lets callers group these factories by
 * instrument.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

/**
 * Each constant builds a fresh NIRSpec template named by its display name. RESTRICTED entries are
 * reported as restricted access.
 */
public enum NirSpecTemplateFactory implements JwstTemplateFactory {
    /**
     * Constants follow declaration order, which values() and ordinal() keep; the first four, from
     * this one through Bright Object Time Series, pass UNRESTRICTED.
     */
    NIRSPEC_MULTIOBJECT_SPEC("NIRSpec MultiObject Spectroscopy", UNRESTRICTED) {
        @Override
        public NirSpecMosTemplate makeInstance() {
            return new NirSpecMosTemplate(getTemplateName());
        }
    },
    NIRSPEC_IFU_SPEC("NIRSpec IFU Spectroscopy", UNRESTRICTED) {
        @Override
        public NirSpecIfuTemplate makeInstance() {
            return new NirSpecIfuTemplate(getTemplateName());
        }
    },
    NIRSPEC_FIXED_SLIT_SPEC("NIRSpec Fixed Slit Spectroscopy", UNRESTRICTED) {
        @Override
        public NirSpecFixedSlitTemplate makeInstance() {
            return new NirSpecFixedSlitTemplate(getTemplateName());
        }
    },
    NIRSPEC_BRIGHT_OBJECT_TIME_SERIES("NIRSpec Bright Object Time Series", UNRESTRICTED) {
        @Override
        public NirSpecBrightObjectTimeSeriesTemplate makeInstance() {
            return new NirSpecBrightObjectTimeSeriesTemplate(getTemplateName());
        }
    },
    /**
     * From this constant to the end of the list every entry passes RESTRICTED, so
     * isRestrictedAccess returns RESTRICTED.isRestricted() for each of them.
     */
    NIRSPEC_DARK("NIRSpec Dark", RESTRICTED) {
        @Override
        public NirSpecDarkTemplate makeInstance() {
            return new NirSpecDarkTemplate(getTemplateName());
        }
    },
    NIRSPEC_FOCUS("NIRSpec Focus", RESTRICTED) {
        @Override
        public NirSpecFocusTemplate makeInstance() {
            return new NirSpecFocusTemplate(getTemplateName());
        }
    },
    NIRSPEC_FOCUS_REF("NIRSpec Focus Reference", RESTRICTED) {
        @Override
        public NirSpecFocusReferenceTemplate makeInstance() {
            return new NirSpecFocusReferenceTemplate(getTemplateName());
        }
    },
    NIRSPEC_IMAGING("NIRSpec Imaging", RESTRICTED) {
        @Override
        public NirSpecImagingTemplate makeInstance() {
            return new NirSpecImagingTemplate(getTemplateName());
        }
    },
    NIRSPEC_INTERNAL_LAMP("NIRSpec Internal Lamp", RESTRICTED) {
        @Override
        public NirSpecInternalLampTemplate makeInstance() {
            return new NirSpecInternalLampTemplate(getTemplateName());
        }
    },
    NIRSPEC_MSA_ANNEAL("NIRSpec MSA Anneal", RESTRICTED) {
        @Override
        public NirSpecMsaAnnealTemplate makeInstance() {
            return new NirSpecMsaAnnealTemplate(getTemplateName());
        }
    },
    NIRSPEC_MSA_MASKING("NIRSpec MSA Masking", RESTRICTED) {
        @Override
        public NirSpecMsaMaskingTemplate makeInstance() {
            return new NirSpecMsaMaskingTemplate(getTemplateName());
        }
    },
    NIRSPEC_MSA_SHORT_DETECT("NIRSpec MSA Short Detect", RESTRICTED) {
        @Override
        public NirSpecMsaShortDetectTemplate makeInstance() {
            return new NirSpecMsaShortDetectTemplate(getTemplateName());
        }
    },
    NIRSPEC_FILTER_GRATING_WHEEL_TEST("NIRSpec Filter Grating Wheel Test", RESTRICTED) {
        @Override
        public NirSpecFilterGratingWheelTestTemplate makeInstance() {
            return new NirSpecFilterGratingWheelTestTemplate(getTemplateName());
        }
    },
    NIRSPEC_MIMF("NIRSpec MIMF", RESTRICTED) {
        @Override
        public NirSpecMimfTemplate makeInstance() {
            return new NirSpecMimfTemplate(getTemplateName());
        }
    };

    /**
     * Display name, used both as the new template's name in makeInstance and as the text that
     * getTemplateName and toString return.
     */
    private final String fTemplateName;
    /**
     * Holds a MODE value rather than a boolean; isRestrictedAccess converts it through
     * isRestricted() on every call.
     */
    private final MODE fIsRestricted;

    /**
     * Enum constructors are implicitly private, so both values come only from the constant
     * declarations above.
     */
    NirSpecTemplateFactory(String iTemplateName, MODE iIsRestricted) {
        fTemplateName = iTemplateName;
        fIsRestricted = iIsRestricted;
    }

    /**
     * Redeclared abstract so that every constant must supply its own body; the compiler rejects a
     * constant that omits it.
     */
    @Override
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String getTemplateName() {
        return fTemplateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        // One shared instrument for all constants, because the enum holds no per-constant
        // instrument.
        return NirSpecInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    @Override
    public String toString() {
        // The display name replaces the constant name in any text rendering, for example "NIRSpec
        // Dark" instead of NIRSPEC_DARK; name() still returns the identifier.
        return getTemplateName();
    }
}
