/*
 * Models a NIRCam WFSS exposure of the out-of-field kind whose grism is held in one constrained
 * field, so the sequence-type accessors and the grism accessors read and write the same value.
 * Dithering is always reported as present, and the dither is looked up from the owning template
 * for this exposure. The long pupil is fixed at CLEAR.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class NirCamWfssOutOfFieldExposureSpecification extends NirCamWfssExposureSpecification {

    /**
     * Backing store for both the sequence-type and grism accessors, so a value set through either
     * pair is seen by the other.
     */
    final CosiObject<NirCamInstrument.NirCamGrism> fSequenceType = new CosiObject<>();

    public NirCamWfssOutOfFieldExposureSpecification(NirCamWfssTemplate iTemplate) {
        super(iTemplate);

        Cosi.completeInitialization(this, NirCamWfssOutOfFieldExposureSpecification.class);
    }

    public NirCamInstrument.NirCamGrism getSequenceType() {
        return fSequenceType.get();
    }

    public void setSequenceType(NirCamInstrument.NirCamGrism iType) {
        fSequenceType.set(iType);
    }

    @Override
    public NirCamInstrument.NirCamGrism getGrism() {
        return fSequenceType.get();
    }

    @Override
    public void setGrism(NirCamInstrument.NirCamGrism iType) {
        fSequenceType.set(iType);
    }


    @Override
    public boolean hasDithering() {
        return true;
    }

    @Override
    public DitherSpecification getDither() {
        // With no template this returns null even though hasDithering still reports true.
        return getTemplate() != null ? getTemplate().getDitherForExp(this) : null;
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.OUT_OF_FIELD;
    }

    @Override
    public NirCamInstrument.NirCamPupil getLongPupil() {
        return NirCamInstrument.NirCamPupil.CLEAR;
    }


}
