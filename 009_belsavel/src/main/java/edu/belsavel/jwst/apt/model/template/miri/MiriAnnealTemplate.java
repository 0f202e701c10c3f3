package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRS;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSLONG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSSHORT;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.miri.MiriAnnealTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.Arrays;

/**
 * MIRI Anneal Template. Records a 'virtual' observation intended just to account for the
 * Anneal overhead time.
 *
 * @see JwstTemplate
 */
public class MiriAnnealTemplate extends MiriTemplate {

    static {
        FormFactory.registerFormBuilder(MiriAnnealTemplate.class, new MiriAnnealTemplateFormBuilder<>());
    }

    /**
     * ALL is offered next to the single detectors.
     */
    private static final MiriDetector[] LEGAL_DETECTORS = {IMAGER, MRSLONG, MRSSHORT, MRS, MiriDetector.ALL};

    public MiriAnnealTemplate(String iName) {
        super(iName);
        // The legal detectors are limited before the field is registered and initialization
        // completes.
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTORS));
        setProperties(detector);
        Cosi.completeInitialization(this, MiriAnnealTemplate.class);
    }

    @Override
    public void setDetector(MiriInstrument.MiriDetector iDetector) {
        // Only sets the field; the values offered are limited to LEGAL_DETECTORS.
        detector.set(iDetector);
    }

    /**
     * Requires parallel resource.
     */
    @Override
    public boolean isParallelSrExpected() {
        // The anneal expects a parallel resource and allows parallel special requirements, but
        // line 452 still forbids parallel attachments.
        return true;
    }

    /**
     * Parallel special requirements are allowed.
     */
    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    /**
     * No Mosaics can be tiled
     */
    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    /**
     * Not a pointed observation.
     */
    @Override
    public boolean isPointed() {
        return false;
    }

    /**
     * This observation type requires an accompanying slew.
     */
    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        return JwstSpecialRequirement.Usage.REQUIRED;
    }
    

    @Override
    public Integer getTemplateSpecificOverhead() {
        // Get full detector configuration duration
    	int lDetectorFullConfigDuration = sPrd.getMiriAllDetectorConfigDuration();
    	// Add warming/cooling, detector configs, heat exchange, and anneal to total plus overhead
    	return (sPrd.getMiriAnnealWarmingDuration() + sPrd.getMiriAnnealCoolingDuration()) * getNumberOfScas() +
    			sPrd.getMiriAnnealMaxHeatExchangeDuration() + sPrd.getMiriAnnealOverheadDuration() + lDetectorFullConfigDuration;
   }

    /**
     * Overridden so alternate parallels may not be added to this template.
     */
    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }
}
