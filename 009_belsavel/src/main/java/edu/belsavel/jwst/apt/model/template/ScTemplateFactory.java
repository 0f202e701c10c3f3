/*
 * Lists the spacecraft templates as factories. Each of the five constants passes RESTRICTED and
 * overrides makeInstance to build its own template class named by the constant's display name, so
 * each call returns a new template. getInstrument returns ScInstrument.getInstance() for all of
 * them.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;

/**
 * Each constant builds a fresh spacecraft template named by its display name. All of them are
 * restricted access.
 */
public enum ScTemplateFactory implements JwstTemplateFactory {
    /**
     * Only RESTRICTED is imported, and all five constants use it.
     */
    REALTIME_COMMANDING("Realtime Commanding", RESTRICTED) {
        @Override
        public RealtimeCommandingTemplate makeInstance() {
            return new RealtimeCommandingTemplate(getTemplateName());
        }
    },
    STATION_KEEPING("Station Keeping", RESTRICTED) {
        @Override
        public StationKeepingTemplate makeInstance() {
            return new StationKeepingTemplate(getTemplateName());
        }
    },
    SAFEMODE_RECOVERY("Safe Mode Recovery", RESTRICTED) {
        @Override
        public SafeModeRecoveryTemplate makeInstance() {
            return new SafeModeRecoveryTemplate(getTemplateName());
        }
    },
    POINTING_ONLY("Pointing Only", RESTRICTED) {
        @Override
        public PointingOnlyTemplate makeInstance() {
            return new PointingOnlyTemplate(getTemplateName());
        }
    },
    ISIM_ASIC_TUNING("ISIM ASIC Tuning", RESTRICTED) {
        @Override
        public IsimAsicTuningTemplate makeInstance() {
            return new IsimAsicTuningTemplate(getTemplateName());
        }
    };

    /**
     * Display name passed to each new template and returned by getTemplateName and toString.
     */
    private final String fTemplateName;
    /**
     * Always RESTRICTED here; isRestrictedAccess still reads it through isRestricted().
     */
    private final MODE fIsRestricted;

    ScTemplateFactory(String iTemplateName, MODE iIsRestricted) {
        fTemplateName = iTemplateName;
        fIsRestricted = iIsRestricted;
    }

    @Override
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String getTemplateName() {
        return fTemplateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        // One shared instrument for all constants.
        return ScInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        // Returns RESTRICTED.isRestricted() for each constant, because no constant passes another
        // mode.
        return fIsRestricted.isRestricted();
    }

    @Override
    public String toString() {
        // Shows the display name, for example "Pointing Only" instead of POINTING_ONLY.
        return getTemplateName();
    }
}
