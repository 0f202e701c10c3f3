/*
 * Models the direct-image exposure of a WFSS template. It has no dither of its own: it takes the
 * offsets of the dither the template picks for this exposure, or a single zero offset. It reports
 * the DIRECT_IMAGE type and a CLEAR long pupil, so the parent's aperture choice falls to the CLEAR
 * branch.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class NirCamWfssDirectImageExposureSpecification extends NirCamWfssExposureSpecification {

    public NirCamWfssDirectImageExposureSpecification(NirCamWfssTemplate iTemplate) {
        super(iTemplate);

        Cosi.completeInitialization(this, NirCamWfssDirectImageExposureSpecification.class);
    }

    @Override
    public DitherSpecification getDither() {
        return null;
    }

    @Override
    public List<Point2D.Double> getDitherOffsets() {
        // With no template dither for this exposure, a one-element list holding (0, 0) is
        // returned, so callers always get at least one offset.
        DitherSpecification lTemplateDither = getTemplate().getDitherForExp(this);
        if ( lTemplateDither != null )
            return lTemplateDither.getOffsets(this);

        Vector<Point2D.Double> lZeroOffset = new Vector<>();
        lZeroOffset.add(new Point2D.Double(0.0, 0.0));
        return lZeroOffset;
    }


    @Override
    public ExposureType getExposureType() {
        return ExposureType.DIRECT_IMAGE;
    }

    @Override
    public NirCamPupil getLongPupil() {
        return NirCamPupil.CLEAR;
    }
}
