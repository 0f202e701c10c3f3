/*
 * Science AMI exposure row. It uses the NRM pupil, maps each of the four legal filters to its own
 * SUB80 NRM aperture, takes its dither from the template and caps groups per readout pattern. Each
 * row owns one companion direct-image exposure, created with the row and switched active or
 * inactive by the Direct Image boolean through a CoSI constraint.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

/**
 * Represents an exposure specification for a NIRISS Aperture Masking Interferometry (AMI) science observation.
 */
public class NirissAmiScienceExposureSpecification extends NirissAmiExposureSpecification {

    private static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();
    private static final SiafEntry SIAF_277W_NRM = SIAF.getByName("NIS_AMI1_F277W_NRM");
    private static final SiafEntry SIAF_380M_NRM = SIAF.getByName("NIS_AMI1_F380M_NRM");
    private static final SiafEntry SIAF_430M_NRM = SIAF.getByName("NIS_AMI1_F430M_NRM");
    private static final SiafEntry SIAF_480M_NRM = SIAF.getByName("NIS_AMI1_F480M_NRM");
    public static final String DIRECT_IMAGE = "Direct Image";

    /**
     * Created with every science row, so it exists even while the Direct Image flag is false; only
     * its active state changes.
     */
    private final NirissAmiDirectExposureSpecification fDirectExposure = new NirissAmiDirectExposureSpecification(fTemplate, this);
    private final CosiBooleanField fDirectImage;

    public NirissAmiScienceExposureSpecification(final NirissAmiTemplate iTemplate) {
        super(iTemplate);
        // Science rows allow up to 10000 integrations.
        numberOfIntegrationsField.setMax(10000);
        fDirectImage = new CosiBooleanField(this, DIRECT_IMAGE, false);
        add(fDirectExposure, false);
        addProperty(fDirectImage);
        Cosi.completeInitialization(this, NirissAmiScienceExposureSpecification.class);
    }

    public NirissExposureSpecification getDirectExposureSpecification() {
        return fDirectExposure;
    }

    /**
     * This method and hasDithering both read from the template, so every science row of one
     * template reports the same science dither.
     */
    @Override
    public NirissDitherSpecification getDither() {
        return getTemplate().getDither();
    }

    @Override
    public boolean hasDithering() {
        return getTemplate().hasScienceDither();
    }

    @Override
    public NirissInstrument.NirissPupilWheelElement getPupil() {
        return NirissInstrument.NirissPupilWheelElement.NRM;
    }

    public Boolean hasDirectImage() {
        return fDirectImage.get();
    }

    public void setDirectImageFromString(String iDirectImage) {
        fDirectImage.setValueFromString(iDirectImage);
    }

    public String getDirectImageAsString() {
        return fDirectImage.getValueAsString();
    }

    /**
     * The switch would fail on a null filter, but getDefaultAperture checks for null before
     * calling here. Any filter other than the four returns null, which makes getDefaultAperture
     * throw.
     */
    @Override
    SiafEntry getSub80Aperture() {
        SiafEntry entry;
        switch (getPrimaryFilter()) {
            case F277W -> entry = SIAF_277W_NRM;
            case F380M -> entry = SIAF_380M_NRM;
            case F430M -> entry = SIAF_430M_NRM;
            case F480M -> entry = SIAF_480M_NRM;
            default -> entry = null;
        }
        return entry;
    }


    /**
     * Keeps the direct exposure's active state equal to the Direct Image flag. The template counts
     * only active direct exposures in getExposures and when deciding whether the direct dither is
     * active.
     */
    @CosiConstraint
    private void activateDirectImagingConstraint() {
        if (fDirectImage.get()) {
            fDirectExposure.setActive(true);
        } else {
            fDirectExposure.setActive(false);
        }
    }

    /**
     * NIS caps groups at 200 and NISRAPID at 800. Only the maximum is set here, while dark rows
     * set the whole range. A null pattern leaves the cap unchanged, and any other pattern throws
     * IllegalArgumentException.
     */
    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        if (readoutPatternField.get() == null) {
            return;
        }

        switch (readoutPatternField.get()) {
            case NIS:
                numberOfGroupsField.setMax(200);
                break;
            case NISRAPID:
                numberOfGroupsField.setMax(800);
                break;
            default:
                throw new IllegalArgumentException( "The readout pattern (" + readoutPatternField.get() + ") is not a legal selection");
        }
    }
}
