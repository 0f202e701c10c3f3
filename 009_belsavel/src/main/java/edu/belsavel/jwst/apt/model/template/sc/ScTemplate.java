package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.List;

/**
 * This is the base class for spacecraft templates. They use the ScInstrument singleton and have no
 * subarray, apertures, SCAs, mosaics or background-limited option.
 */
public abstract class ScTemplate extends JwstTemplate<ScInstrument> {

    protected final CosiConstrainedSelection<String> fScienceInstrument = CosiConstrainedSelection.builder(this, "Science Instrument", true).build();

    public ScTemplate(final String iName) {
        super(iName, ScInstrument.getInstance());
        // Subclasses call completeInitialization again for their own class once their fields are
        // set up.
        Cosi.completeInitialization(this, ScTemplate.class);
    }

    @Override
    public JwstSubarray getSubarray() {
        return null;
    }

    public String getScienceInstrument() {
        return fScienceInstrument.get();
    }

    public void setScienceInstrument(final String iIns) {
        this.fScienceInstrument.set(iIns);
    }


    @Override
    protected List<SiafEntry> getAperturesInternal() { return Collections.emptyList(); }

    /**
     * This always throws, so callers must not ask these templates for a default aperture.
     */
    @Override
    protected SiafEntry getDefaultAperture() { throw new UnsupportedOperationException(); }

    @Override
    public boolean canHaveMosaic() { return false; }

    @Override
    public Integer getNumberOfScas() { return 0; }

    /**
     * Returns a one-element list holding the observatory instrument whose name equals the selected
     * science instrument. If nothing matches or nothing is selected, it falls back to the SC
     * instrument.
     */
    @Override
    public List<? extends JwstInstrument> getInstrumentSequence() {
        // For Science Calibration templates, the exposures will be taken with the science instrument.
        // For CCC/RTC/SC templates, use SC instrument for Exposure Type and template.xml instrument
        return ImmutableList.of(   JwstObservatory.getInstruments().stream()
                        .filter(inst -> inst.getName().equals(getScienceInstrument()))
                        .findFirst()
                        .orElse(getInstrument()));
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    /*
     * UNLESS YOU HAVE GOOD REASON FOR OVERRIDING, PLEASE MAKE SURE THAT YOU UNDERSTAND THE FOLLOWING METHODS:
     * JwstElement.isRequired
     * JwstObservationsContainer.getOwnedObservations
     * NamedElement.getNameRequired
     * TinaContainer.hasFormContent
     * TinaContainer.getContainedElements
     * TinaContainer.isAcceptablePermanentChild
     * TinaContainer.toStringTree
     */
}
