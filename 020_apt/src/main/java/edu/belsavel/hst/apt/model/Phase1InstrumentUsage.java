/*
 * Links Phase 1 instrument settings to the constraint context through two element fields whose
 * meaning depends on the instrument and mode. The inference methods decide whether Element 1 holds
 * a spectral element or an aperture, and whether Element 2 offers spectral elements.
 * setLegalValues then fills the legal lists from the inferred context elements, holding back
 * polarizers to drive Polarimetry. propertyChange routes each field edit to the setting it stands
 * for and reruns the inference.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.HstPhase2HelpInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;
import java.util.Vector;

public class Phase1InstrumentUsage extends InstrumentUsage implements PropertyChangeListener
{
	// A Phase1InstrumentUsage object connects the Phase 1 proposal to the OCM,
	// using the HST-specific HstExposureConstraintContext.
	// 
	// Spectral Element1/2 are bound to either Spectral Element/Aperture values
	// and Spectral Element/empty list respectively depending on mode.
	// fElement1IsSE records whether Spectral Element 1 holds a spectral element
	// or an aperture.

    public static final String ELEMENT1 = "Spectral Element 1";
    public static final String ELEMENT2 = "Spectral Element 2";

    /**
     * Element 1 is created as required, and Element 2 is not.
     */
    protected ConstrainedString fElement1 = new ConstrainedString(this, ELEMENT1, "", new String[0], true);
    protected boolean fElement1IsSE = true;
    protected ConstrainedString fElement2 = new ConstrainedString(this, ELEMENT2, "", new String[0], false);
    protected boolean fElement2IsSE2 = true;

    /**
     * This is set only in setLegalValues, when any inferred spectral element starts with "POL";
     * configurePolarimetry reads it.
     */
    protected boolean fPolarizers = false;

    static {
        FormFactory.registerFormBuilder(Phase1InstrumentUsage.class, new DefaultHstFormBuilder<Phase1InstrumentUsage>());
    }

    public Phase1InstrumentUsage()
    {
        super();
        setupHelpForFields();

        Cosi.completeInitialization(this, Phase1InstrumentUsage.class);
    }

    private void setupHelpForFields()
    {
        fElement1.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
        fElement2.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
    }

    public void setTinaDocument(TinaDocument iDocument)
    {
        // If coronography has legal modes and no value yet, default it to "No".
        super.setTinaDocument(iDocument);
        // Coronography is defaulted only when it has legal modes; otherwise the method returns
        // right after the superclass call.
        if (fCoronography.getLegalModes() == null || fCoronography.getLegalModes().isEmpty())
            return;
        if (getCoronography() == null || "".equals(getCoronography()))
            setCoronography("No");
    }

    public String getElement1()
    {
        return (String) this.getNamedProperty(fElement1);
    }

    public String getElement2()
    {
        return (String) this.getNamedProperty(fElement2);
    }

    public void setElement1(String iElement)
    {
        this.setNamedProperty(fElement1, iElement);
    }

    public void setElement2(String iElement)
    {
        this.setNamedProperty(fElement2, iElement);
    }

    public void initializeFromObservation()
    {
        if (fElement1IsSE) {
            this.setElement1(this.getSpectralElement());
        } else {
            this.setElement1(this.getAperture());
        }
        this.setElement2(this.getSpectralElement2());
    }

    public void setLegalValues(HstExposureConstraintContext iContext)
    {
        super.setLegalValues(iContext);

        Vector<String> lSpecElems = new Vector();
        fPolarizers = false;

        // Polarizers are split off by name. For example, inferred {F1, POL0, F2} gives legal
        // elements {F1, F2} and sets fPolarizers.
        Set<String> lInferredElements = iContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE);
        for (String element : lInferredElements) {
            if (!element.startsWith("POL")) {
                lSpecElems.add(element);
            } else {
                fPolarizers = true;
            }
        }

        configurePolarimetry();

        if (fElement1IsSE) {
            fElement1.setLegalValues(lSpecElems);
        } else {
            fElement1.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext. APERTURE_ATTRIBUTE)));
        }
        if (fElement2IsSE2) {
            fElement2.setLegalValues(lSpecElems);
        } else {
            // When Element 2 does not hold spectral elements, it is given an empty legal list.
            fElement2.setLegalValues(new Vector(EMPTYLIST));
        }
    }

    protected void inferMode()
    {
        // The instrument is checked before the config. WFPC2 gives IMAGE, a WFC3/IR config gives
        // MULTIACCUM, and anything else gives ACCUM.
        String lInferredMode = "ACCUM";
        if ("WFPC2".equals(this.getInstrument())) {
            lInferredMode = "IMAGE";
        } else if ("WFC3/IR".equals(this.getConfig())) {
            lInferredMode = "MULTIACCUM";
        }
        this.setMode(lInferredMode);
    }

    /**
     * Decide from instrument, science mode and config what the element fields hold.
     */
    protected void inferElementFields()
    {
        String lInstr = this.getInstrument();
        String lScienceMode = this.getScienceMode();

        // Disambiguation rule used by interface, between SpectralElement/Aperture values
        // in fElement1
        fElement1IsSE = (!("STIS".equals(lInstr)) || !("Imaging".equals(lScienceMode)));

        // No STIS imaging modes allow spectral elements.
        if (!fElement1IsSE) {
            setSpectralElement("MIRROR");
        } else {
            setSpectralElement("");
        }

        // Disambiguation rule used by interface for the values in fElement2
        String lConfig = this.getConfig();
        // Element 2 offers spectral elements only for the ACS/WFC and ACS/HRC configs, and never
        // when the config is null.
        fElement2IsSE2 = (lConfig != null && (lConfig.equals("ACS/WFC") || lConfig.equals("ACS/HRC")));

    }

    /**
     * Configure Polarimetry editor based on results of the previous context evaluation, the
     * instrument and Spectral Element 1. Called primarily from within setLegalValues.
     */
    protected void configurePolarimetry()
    {
        // Polarimetry may be "Yes" only if polarizers were inferred, and for NICMOS only while
        // Element 1 is null; otherwise it is forced to "No".
        boolean lPolarimetryLegal = fPolarizers && (!"NICMOS".equals(this.getInstrument()) || getElement1() == null);
        if (lPolarimetryLegal) {
            fPolarimetry.setLegalValues(new String[] { "Yes", "No" });
        } else {
            fPolarimetry.setLegalValues(new String[] { "No" });
            this.setPolarimetry("No");
        }
    }

    public void propertyChange(PropertyChangeEvent iEvent)
    {
        String lPropName = iEvent.getPropertyName();

        if (lPropName.equals("Config")) {
            this.inferMode();
        } else if (lPropName.equals("Science Mode")) {
            this.inferElementFields();
        } else if (lPropName.equals("Spectral Element 1")) {
            if (fElement1IsSE) {
                // The edited Element 1 goes into whichever setting the current inference says it
                // holds.
                this.setSpectralElement(this.getElement1());
            } else {
                this.setAperture(this.getElement1());
            }
            configurePolarimetry();
        } else if (lPropName.equals("Spectral Element 2")) {
            // Distinguish polarizers from spectral elements (filters) merely by
            // name.
            String lValue = this.getElement2();
            if (lValue.startsWith("POL")) {
                this.setPolarizer(lValue);
            } else {
                this.setCrossedFilter(lValue);
            }
        }

        else if (lPropName.equals("Polarimetry")) {
            // Only NICMOS with Polarimetry set to "Yes" locks Element 1 and makes it optional.
            boolean lEnabled = (!"NICMOS".equals(this.getInstrument()) || !"Yes".equals(this.getPolarimetry()));
            fElement1.setEditable(lEnabled);
            fElement1.setRequired(lEnabled);
        }

        // Events raised by other sources are passed on to this object's listeners, but its own
        // events are not fired again.
        if (iEvent.getSource() != this)
            firePropertyChange(iEvent);
    }

}
