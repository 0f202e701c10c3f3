/*
 * Holds a target's flux data as Tina fields: a V magnitude limited to -12..35, its uncertainty
 * limited to 0..20, and free-text other fluxes. The proposal phase, set through
 * updateFluxHelpTags, chooses the help topics. It also decides whether a Cosi constraint reports
 * an error when neither a magnitude nor other fluxes is given, which happens only outside phase 1.
 * initializeDomElement appends a Fluxes element holding BroadBandMagnitude and OtherFluxes
 * children. initializeFromDom reads those two children directly under the element it is given.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.view.HstFluxInformationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import org.jdom2.Attribute;
import org.jdom2.Element;

public final class HstFluxInformation extends AbstractTinaDocumentElement implements FluxInformation {
	
	//V band magnitude
	public static final String MAGNITUDE_NAME = "V-Magnitude";
	public static final double MIN_MAGNITUDE = -12;
    public static final double MAX_MAGNITUDE = +35;
	public static final String MAGNITUDE = "V-Magnitude";
	public static final String MAGUNCERT = "Uncertainty";
	
	//Other Fluxes
	public static final String FLUX= "Other Fluxes";
	
	/**
	 * Starts in PHASE1MODE, where checkFluxSpecification never raises its error.
	 */
	private CosiObject<HstProposalPhase> fProposalPhase = new CosiObject<>(HstProposalPhase.PHASE1MODE);
	
	private final TinaCosiStringField  fFluxes = new TinaCosiStringField(this, FLUX ,false);
	
	protected final CosiConstrainedDouble fMagnitude = new CosiConstrainedDouble(this, MAGNITUDE, false, MIN_MAGNITUDE, MAX_MAGNITUDE);
	protected final CosiConstrainedDouble fMagnitudeUncert = new CosiConstrainedDouble(this, MAGUNCERT, false, 0.0, 20.0);
    

    
    public HstFluxInformation() {
        super();
		setEmbedded(true);
		
		// The phase-1 branch does not use the parent, so it can run before this object is attached
		// anywhere.
		updateFluxHelpTags(HstProposalPhase.PHASE1MODE);
		
		setProperties(new TinaField[] { fMagnitude, fMagnitudeUncert,fFluxes});
        Cosi.completeInitialization(this, HstFluxInformation.class);
    }

    public HstFluxInformation(Element iElement) {
        this();
        // A null element leaves the defaults from this() untouched.
        if (iElement != null) initializeFromDom(iElement);
    }
	
	public Double getMagnitude() {
		return fMagnitude.get();
	}
	
	public String getFluxes() {
		return fFluxes.get();
	}
	
	public void setFluxes(String iFluxes) {
		fFluxes.set(iFluxes);
	}
	
	public String getMagnitudeString() {
		return fMagnitude.getValueAsString();
	}
	
	public void setMagnitude(Double iMag) {
		fMagnitude.set(iMag);
	}
	
	public void setMagnitude(String iMag) {
		fMagnitude.setValueFromString(iMag);
	}
	
	public Double getMagnitudeUncertainty() {
		return fMagnitudeUncert.get();
	}
	
	public String getMagnitudeUncertaintyString() {
		return fMagnitudeUncert.getValueAsString();
	}
	
	public void setMagnitudeUncertainty(Double iMagUnc) {
		fMagnitudeUncert.set(iMagUnc);
	}
	
	public void setMagnitudeUncertainty(String iMagUnc) {
		fMagnitudeUncert.setValueFromString(iMagUnc);
	}

    public String getMagnitudePropertyName() {
        return MAGNITUDE;
    }
    
    public String getMagnitudeUncertaintyPropertyName() {
        return MAGUNCERT;
    }
	
    public HstProposalPhase getProposalPhase(){
    	return fProposalPhase.get();
    }

	/**
	 * Outside phase 1 the help tag follows the parent type: SolarSystemTarget gives MTAR_Flux,
	 * GenericTarget gives GTAR_Flux, and anything else, including a null parent, gives FTAR_Flux.
	 * SolarSystemTarget is checked first.
	 */
	public void updateFluxHelpTags(HstProposalPhase iPhase) {
		fProposalPhase.set(iPhase);
		
		if(iPhase == HstProposalPhase.PHASE1MODE)
		{
			fFluxes.setHelpInfo(HstPhase1HelpInfo.Other_Fluxes);
			fMagnitude.setHelpInfo(HstPhase1HelpInfo.TARGET_MAGNITUDE);
			fMagnitudeUncert.setHelpInfo(HstPhase1HelpInfo.TARGET_MAGNITUDE);
		}
		else 
		{
			String lFluxTag;
			
			if(getParent()instanceof SolarSystemTarget)
				lFluxTag ="MTAR_Flux";
			else if(getParent()instanceof GenericTarget)
				lFluxTag ="GTAR_Flux";
			else
				lFluxTag ="FTAR_Flux";
			
			fFluxes.setHelpInfo(HstPhase2HelpInfo.valueOf(lFluxTag));
			fMagnitude.setHelpInfo(HstPhase2HelpInfo.valueOf(lFluxTag));
			fMagnitudeUncert.setHelpInfo(HstPhase2HelpInfo.valueOf(lFluxTag));
		}
			
	}
		
	//<BroadBandMagnitude Band="V" Magnitude="19.5" MagnitudeUnc="0.3"/>
	public String getPropFileMagnitude() {
		String lOut = ""; 
		if(getMagnitude() != null) {
			lOut = "V = " + getMagnitudeString();
			if (getMagnitudeUncertainty() != null) {
				lOut += " +/- " + getMagnitudeUncertaintyString();
			}
		}
		return lOut;
	}
	
	public String getPropFileFluxes() {
		return getFluxes();
	}
	
    @Override
    public String toString() {
        return "Flux information";
    }
    
    @CosiConstraint(priority=20)
    private void checkFluxSpecification() {
        // The final argument is the error condition: true only when the phase is not PHASE1MODE
        // and neither the magnitude nor the other fluxes is specified.
        DiagnosticManager.ensureDiagnostic(
                fMagnitude, this,
                this, Diagnostic.ERROR,
                "You must supply at least one OTHER FLUX or V magnitude Specification for this Target.",
                "You must supply at least one OTHER FLUX or V magnitude Specification for this Target.",
                (fProposalPhase.get() != HstProposalPhase.PHASE1MODE) && !fMagnitude.isSpecified() && !fFluxes.isSpecified());
    }
    
	//-------------------------------------------------------
	// Automation methods
	//-----------------------------------------

	@Override
	public void initializeFromDom(Element iElement) {
		// A null element leaves every field unchanged.
		if (iElement == null) return;

		Element lVMag = iElement.getChild("BroadBandMagnitude");
		if (lVMag != null) {
			Attribute lBand = lVMag.getAttribute("Band");
			// Only a V band is read; any other band is ignored, and so is its MagnitudeUnc.
			if (lBand != null && lBand.getValue().equals("V")) {
				Attribute lAttribute = lVMag.getAttribute("Magnitude");
				if (lAttribute != null) {
					setMagnitude(lAttribute.getValue());
				}
				lAttribute = lVMag.getAttribute("MagnitudeUnc");
				if (lAttribute != null) {
					setMagnitudeUncertainty(lAttribute.getValue());
				}
			}
		}

		String lOtherFluxes = iElement.getChildText("OtherFluxes");
		// getChildText gives null only when OtherFluxes is absent, so an empty OtherFluxes element
		// still sets the field.
		if (lOtherFluxes != null) {
		    fFluxes.setValue(lOtherFluxes);
		}
	}

	@Override
	public void initializeDomElement(Element iElement) {
		if (iElement == null) return;
		
		// The Fluxes element is appended even when both parts are absent, and an uncertainty is
		// written only alongside a magnitude.
		Element lFluxes = new Element("Fluxes");
		
		if (getMagnitude() != null) {
			Element lVMag = new Element("BroadBandMagnitude");
			lVMag.setAttribute("Band", "V");
			
			lVMag.setAttribute("Magnitude", getMagnitudeString());
			if (getMagnitudeUncertainty() != null) {
				lVMag.setAttribute("MagnitudeUnc", getMagnitudeUncertaintyString());
			}
			
			lFluxes.addContent(lVMag);
		}
		
		if (fFluxes.isSpecified()) {
			Element lOtherFlux = new Element("OtherFluxes");
			lOtherFlux.setText(fFluxes.getValue());
			lFluxes.addContent(lOtherFlux);
		}
		
		iElement.addContent(lFluxes);
	}
	
	public boolean isVBandFluxSpecified() {
		
		// True with any magnitude, or when the other fluxes contain SURF(V) in any letter case,
		// for example "surf(v)=20".
		if(getMagnitude() != null)
			return true;
		
		String lFluxes = getFluxes();
		
		if(lFluxes != null && !"".equals(lFluxes))
		{
			String lUpcaseFluxes = new String(lFluxes);
			if ((lUpcaseFluxes.toUpperCase()).indexOf ("SURF(V)") > -1)
				return true;
		}
		
		return false;
	}

	public String getTypeName() {
		return "Hst Flux Information";
	}

	@Override
	public Element getDomElement() {
		Element lElement = new Element("HstFluxInformation");
		initializeDomElement(lElement);
		return lElement;
	}
	
    static {
        // Runs once when the class is loaded, registering the form builder that the form factory
        // uses for this type.
        FormFactory.registerFormBuilder(HstFluxInformation.class, new HstFluxInformationFormBuilder());    
    	}


}
