/*
 * Lists the MIRI observing templates, one constant per template, each overriding makeInstance to
 * build its own template class from its display name. The shared constructor stores that name and
 * a MODE; isRestrictedAccess asks the MODE, and getTemplateName and toString return the name.
 * Every constant reports the instrument from MiriInstrument.getInstance(). MIRI_WFSS alone
 * overrides getEarliestAllowedCycle; the rest keep the interface's result. Five constants are
 * unrestricted and four restricted.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

public enum MiriTemplateFactory implements JwstTemplateFactory {
    MIRI_IMAGING("MIRI Imaging", UNRESTRICTED) {
        @Override
        public MiriImagingTemplate makeInstance() {
            // Each constant passes its own display name into the template it creates.
            return new MiriImagingTemplate(getTemplateName());
        }
    },
    MIRI_LRS("MIRI Low Resolution Spectroscopy", UNRESTRICTED) {
        @Override
        public MiriLrsTemplate makeInstance() {
            return new MiriLrsTemplate(getTemplateName());
        }
    },
    MIRI_MRS("MIRI Medium Resolution Spectroscopy", UNRESTRICTED) {
        @Override
        public MiriMrsTemplate makeInstance() {
            return new MiriMrsTemplate(getTemplateName());
        }
    },
    MIRI_CORON("MIRI Coronagraphic Imaging", UNRESTRICTED) {
        @Override
        public MiriCoronTemplate makeInstance() {
            return new MiriCoronTemplate(getTemplateName());
        }
    },
    MIRI_WFSS("MIRI Wide Field Slitless Spectroscopy", UNRESTRICTED) {
        @Override
        public MiriWfssTemplate makeInstance() {
            return new MiriWfssTemplate(getTemplateName());
        }

        @Override
        public JwstProposalInformation.Cycle getEarliestAllowedCycle() {
            // Restricts this template to cycle 5 and later; no other constant overrides this
            // method.
            return JwstProposalInformation.Cycle.CYCLE_5;
        }
    },
    /**
     * The first of the four restricted templates.
     */
    MIRI_DARK("MIRI Dark", RESTRICTED) {
        @Override
        public MiriDarkTemplate makeInstance() {
            return new MiriDarkTemplate(getTemplateName());
        }
    },
    MIRI_EXT_FLAT("MIRI External Flat", RESTRICTED) {
        @Override
        public MiriExternalFlatTemplate makeInstance() {
            return new MiriExternalFlatTemplate(getTemplateName());
        }
    },
    MIRI_ANNEAL("MIRI Anneal", RESTRICTED) {
        @Override
        public MiriTemplate makeInstance() {
            // Declares the MiriTemplate supertype where its siblings declare their concrete class;
            // the override is valid either way.
            return new MiriAnnealTemplate(getTemplateName());
        }
    },
    MIRI_CPC("MIRI Coronagraphic Photometric Calibration", RESTRICTED) {
        @Override
        public MiriCpcTemplate makeInstance() {
            return new MiriCpcTemplate(getTemplateName());
        }
    }
    /**
     * Ends the constant list; the fields and constructor follow.
     */
    ;

    //
    // Fields
    //

    private final String templateName;
    /**
     * Holds the access MODE, which isRestrictedAccess turns into a boolean.
     */
    private final MODE fIsRestricted;

    //
    // Constructors
    //

    MiriTemplateFactory(String iTemplateName, MODE iIsRestricted) {
        templateName = iTemplateName;
        fIsRestricted = iIsRestricted;
    }

    //
    // From Java Interface part
    //

    @Override
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        // Same answer for every constant, whatever template it builds.
        return MiriInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    @Override
    public String toString() {
        // Shows the display name instead of the constant name that Enum.toString would give, so
        // choosers list readable names.
        return getTemplateName();
    }
}
