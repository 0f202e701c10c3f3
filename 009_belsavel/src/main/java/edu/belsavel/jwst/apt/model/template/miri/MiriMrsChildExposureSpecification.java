package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

/**
 * One exposure for a single MIRI detector (IMAGER, MRSSHORT or MRSLONG) inside an MRS exposure
 * specification. Only the MRSLONG child has an editable wavelength; the Imager child has no
 * wavelength and is the only one that can take a filter.
 */
public class MiriMrsChildExposureSpecification extends MiriMultiDetectorChildExposureSpecification<MiriMrsTemplate> {

    /******************
     *
     * MRS-specific things
     *
     ******************/

    protected AutoConstrainedSelection<MiriMrsDither> ditherChooser = CosiConstrainedSelection.builder(this, "Dither", true).buildAuto(this::calculateLegalDithers, 10);

    private final CosiConstrainedSelection<MiriInstrument.MiriWavelength> fWavelength;

    MiriMrsChildExposureSpecification(MiriMrsTemplate iTemplate, MiriInstrument.MiriDetector iDetector) {
        super(iTemplate, iDetector);
        fWavelength = MiriTemplateFieldFactory.makeWavelengthField(this);
        // The Imager child has no wavelength, so it is neither required nor editable. The MRSSHORT
        // wavelength is read-only because the parent copies it from the MRSLONG child.
        if (iDetector == MiriInstrument.MiriDetector.IMAGER) {
            fWavelength.setRequired(false);
            fWavelength.setEditable(false);
        } else if (iDetector == MiriInstrument.MiriDetector.MRSSHORT) {
            fWavelength.setEditable(false);
        }

        addNGroupsConstraints();
        // The filter starts off disabled for every detector. enableFilter later turns it on only
        // for an active Imager child.
        filter.setRequired(false);
        filter.setEditable(false);

        // These fields are inserted after the integrations field before the wavelength is
        // prepended, so the wavelength still ends up first.
        addPropertiesAfter(numberOfIntegrationsField, new TinaField[] {numExps, ditherChooser, totalDithersField});

        addFastGrpAvgConstraints();
        addLegalReadoutPatternConstraint();
        // The defaults are set after the readout and group constraints are registered.
        readoutPatternField.set(MiriInstrument.MiriReadoutPattern.FASTR1);
        numberOfIntegrationsField.set(1);

        // The wavelength field is placed first among the properties.
        Stream<TinaField> lPropStream = Stream.concat(Stream.of(fWavelength), Arrays.stream(getProperties()));
        setProperties(lPropStream.toArray(TinaField[]::new));

        // This call comes last so that constraints only run once every field above exists and is
        // configured.
        Cosi.completeInitialization(this, MiriMrsChildExposureSpecification.class);

    }

    /******************
     *
     * Wavelength.
     *
     ******************/

    /**
     * Method for setting the editable status of the dither control.
     *
     * @param iEditable whether the dither control should be editable or not.
     */
    public void setDitherEditable(boolean iEditable) {
        this.ditherChooser.setEditable(iEditable);
    }

    /**
     * Get the Wavelength/Channel choice for this ExposureSpecification.
     *
     * @return the Wavelength associated with the instrument configuration.
     */
    public MiriInstrument.MiriWavelength getWavelength() {
        return fWavelength.get();
    }

    /**
     * Get the Wavelength choice for this ExposureSpecification.
     *
     * @return the Wavelength associated with the instrument configuration.
     */
    public String getWavelengthAsString() {
        return fWavelength.getValueAsString();
    }

    /**
     * Set the Wavelength choice for this ExposureSpecification.
     *
     * @param iWavelength the Wavelength to associate with the instrument configuration.
     */
    public void setWavelength(MiriInstrument.MiriWavelength iWavelength) {
        fWavelength.set(iWavelength);
    }

    /**
     * Setter Method for Wavelength
     *
     * @param iWavelength Wavelength
     */
    public void setWavelengthFromString(String iWavelength) {
        fWavelength.setValueFromString(iWavelength);
    }

    /**
     * These per-channel-pair wavelength accessors are not supported on a child. A child holds only
     * the single wavelength from getWavelength, so these calls always throw.
     */
    @Override
    public MiriInstrument.MiriWavelength getWavelength1_4() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public String getWavelength1_4AsString() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public MiriInstrument.MiriWavelength getWavelength2_3() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public String getWavelength2_3AsString() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength1_4(MiriInstrument.MiriWavelength iWavelength) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength1_4FromString(String iWavelength) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength2_3(MiriInstrument.MiriWavelength iWavelength) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength2_3FromString(String iWavelength) {
        throw new UnsupportedOperationException("This method is not implemented");
    }
    /**
     * Return the Dither for this ExposureSpecification.
     *
     * @return the Dither associated with the ExposureSpecification, or null if there is no dither control.
     */
    @Override
    public MiriMrsDither getDither() {
        if (ditherChooser == null) {
            return null;
        }
        return ditherChooser.get();
    }

    /**
     * Return the Dither Point type for this ExposureSpecification.
     *
     * @return the Dither point associated with the ExposureSpecification.
     */
    public String getDitherAsString() {
        return ditherChooser.getValueAsString();
    }

    /**
     * Setter method for dither.
     *
     * @param iDither Dither
     */
    public void setDither(MiriMrsDither iDither) {
        ditherChooser.set(iDither);

    }

    /**
     * Setter method for dither.
     *
     * @param iDither Dither name or label
     */
    public void setDitherFromString(String iDither) {
        ditherChooser.setValueFromString(iDither);
    }

    @Override
    public boolean hasDithering() {
        // A dither whose type is NONE counts as no dithering, the same as no dither at all.
        return (getDither() != null && getDither().getDitherType() != MiriMrsDither.MiriMrsDitherType.NONE);
    }

    @CosiConstraint(priority = 40)
    protected void enableFilter() {
        boolean lActive = isActive();
        // The filter is required and editable only while this child is the active Imager exposure.
        // Otherwise it is disabled, which matches the constructor's initial state.
        if (lActive && getDetector().equals(MiriInstrument.MiriDetector.IMAGER)) {
            this.filter.setRequired(true);
            this.filter.setEditable(true);
        } else {
            this.filter.setRequired(false);
            this.filter.setEditable(false);
        }
    }

    /**
     * Legal dithers are the template's dithers followed by NO_DITHER. The template's dithers are
     * skipped when there is no template or the observation is a time series. NO_DITHER is always
     * appended, so the list is never empty.
     */
    private Collection<? extends MiriMrsDither> calculateLegalDithers() {

        MiriMrsTemplate lTemplate = getFirstAncestor(MiriMrsTemplate.class);

        List<MiriMrsDither> lDithers = new LinkedList<MiriMrsDither>();
        if (lTemplate != null && !isTimeSeriesObservation(lTemplate)) {
            lDithers.addAll(lTemplate.getDithers());
        }

        lDithers.add(MiriMrsDither.NO_DITHER);

        return lDithers;
    }


    /**
     * Dithers are disabled for Time Series.
     *
     * @param lTemplate the template to check
     * @return True iff the template's observation is a time series observation.
     */
    public static boolean isTimeSeriesObservation(JwstTemplate lTemplate) {
        // Returns false when the template or its observation is null.
        return (lTemplate != null && lTemplate.getObservation() != null ? lTemplate.getObservation().isTimeSeriesObservation() : false);
    }

    @CosiConstraint
    private void cosiConfigureProperties() {

        if (getTemplate().isExposureSubarrayAllowed()) {
            // The check by the name "MRS Subarray" keeps the subarray field from being added again
            // each time this constraint reruns.
            if (getTinaField("MRS Subarray") == null) {
                addPropertiesAfter(fDetector, new TinaField[] {fSubarray});
            }
        } else {
            removeProperties(new TinaField[] {fSubarray});
        }
    }

}
