package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;

/**
 * A cross grating exposure the user edits. It is taken with the lamp on only when the template's
 * lamp use is ON ONLY; with OFF THEN ON its lamp-on copy follows it.
 */
public class MiriMrsCrossGratingParentExposureSpecification extends MiriMrsCrossGratingExposureSpecification {

    public MiriMrsCrossGratingParentExposureSpecification(MiriMrsCrossGratingTemplate iTemplate) {
        super(iTemplate);
        Cosi.completeInitialization(this, MiriMrsCrossGratingParentExposureSpecification.class);
    }

    @Override
    public Boolean isLampOn() {
        return getTemplate() != null && getTemplate().getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY;
    }
}
