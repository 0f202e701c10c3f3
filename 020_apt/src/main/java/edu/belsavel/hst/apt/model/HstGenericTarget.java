package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpGenericTarget;
import edu.belsavel.hst.apt.view.HstGenericTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.ArrayUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class HstGenericTarget extends GenericTarget implements HstTarget, OpGenericTarget, BotTarget {

	static {
		FormFactory.registerFormBuilder(HstGenericTarget.class, new HstGenericTargetFormBuilder());
	}

    @Override
    public int getColumnCount() {
        if (fIsPhaseOne) return super.getColumnCount();
        return super.getColumnCount() + fNumFluxProps;
    }

    @Override
    public TinaField getTinaFieldAt(int iIndex) {
        // Indices below the criteria position go to the inherited lookup, the next fNumFluxProps
        // indices go to flux properties, and later indices shift back by that count; e.g. with
        // criteria at 5 and 3 flux fields, 5–7 are flux fields 0–2 and 8 maps to inherited index
        // 5, the criteria field.
        if (fIsPhaseOne) return super.getTinaFieldAt(iIndex);
        if (iIndex < fPhaseIIPropsFluxIndex) return super.getTinaFieldAt(iIndex);
        if (iIndex < (fPhaseIIPropsFluxIndex + fNumFluxProps))
            return getFluxInformation().getProperties()[iIndex - fPhaseIIPropsFluxIndex];
        return super.getTinaFieldAt(iIndex - fNumFluxProps);
    }

	/**
	 * Created once in the constructor; every flux getter and setter here delegates to it.
	 */
	protected final HstFluxInformation fFlux;
	
	protected TinaField fPhaseIProperties[];
	protected TinaField fPhaseIIProperties[];
	/**
	 * Position of fCriteria in the phase II list, fixed at construction, where the flux columns
	 * are inserted.
	 */
	private final int fPhaseIIPropsFluxIndex;
	/**
	 * Fixed at construction, so the column count does not follow later changes to the flux
	 * property array.
	 */
	private final int fNumFluxProps;
	protected TinaField fPhaseIIRegularProperties[];
	protected TinaField fPhaseIIParallelProperties[];
	/**
	 * Set by propagateEditingMode and read by the column methods; starts as phase I.
	 */
	private boolean fIsPhaseOne;
	protected Constraint fPhase2PropertiesConstraint;
	
	public HstGenericTarget() {
		
		// Category is optional and description allows zero to five selections.
		fCategory.setRequired(false);
		fDescription.setMinSelections(0);
		fDescription.setMaxSelections(5);
		
		fFlux = new HstFluxInformation();
		// The flux child must exist before fNumFluxProps is computed from its properties.
		add(fFlux, true);
        
        fPhaseIProperties = new TinaField[] {(TinaField) fNumber, (TinaField) fName};
        // Built from the inherited properties, then criteria and free text appended at the end.
        fPhaseIIProperties = (TinaField[])ArrayUtils.addArrays(super.getProperties(), new TinaField[][]{{fCriteria,fFreeText}});
        fPhaseIIPropsFluxIndex = Arrays.asList(fPhaseIIProperties).indexOf(fCriteria);
        fNumFluxProps = getFluxInformation().getProperties().length;
        fPhaseIIRegularProperties = fPhaseIIProperties;
        fPhaseIIParallelProperties = new TinaField[] {(TinaField) fNumber, (TinaField) fName, fCategory, (TinaField) fComments};
    	fIsPhaseOne = true;

    	// Does nothing until the target is attached to a document, then restores the regular phase
    	// II list and applies it.
    	fPhase2PropertiesConstraint = new Constraint(this, "Parallel Target Phase II Properties") {
			public void run() {
				if (getTinaDocument() != null) {
					fPhaseIIProperties = fPhaseIIRegularProperties;
					setPhaseIIProperties();
				}
			}
		};
		// Registering with the propagator is what lets the constraint run at all.
		Propagator.addConstraint(fPhase2PropertiesConstraint);
		
		setupFixedHelpTags();
		
		// Runs last, after fields, constraint and help tags are set up.
		Cosi.completeInitialization(this, HstGenericTarget.class);

    }
	
	public HstGenericTarget(Element iDomElement) {
		this();
		// A null element gives a default target; initialization completes again after the DOM
		// values are loaded.
		if (iDomElement != null) initializeFromDom(iDomElement);
		Cosi.completeInitialization(this, HstGenericTarget.class);
	}
	
	protected void setupFixedHelpTags() {
		
		// Help tags that don't change with Phase I vs. Phase II.
		fCategory.setHelpInfo(HstPhase2HelpInfo.GTAR_Category);
		fDescription.setHelpInfo(HstPhase2HelpInfo.GTAR_Desc);
		fComments.setHelpInfo(HstPhase2HelpInfo.GTAR_Comments);
		
		fCriteria.setHelpInfo(HstPhase2HelpInfo.GTAR_Criteria);
		
	}
	
	/**
	 * Returns early while no document or phase is known; phases other than the two modes leave the
	 * tags as they are.
	 */
	@CosiConstraint(priority=0)
	private void setupPhaseDependentHelpTags() {
		
		if (getTinaDocument() == null) return;
		if (getTinaDocument().getProposalPhase() == null) return;
		
		HstProposalPhase lPhase = getTinaDocument().getProposalPhase();
		
		if (lPhase == HstProposalPhase.PHASE1MODE) {
			fNumber.setHelpInfo(HstPhase1HelpInfo.TARGET_NUMBER);
			fName.setHelpInfo(HstPhase1HelpInfo.TARGET_NAME);
		} else if (lPhase == HstProposalPhase.PHASE2MODE) {
			fNumber.setHelpInfo(HstPhase2HelpInfo.GTAR_Num);
			fName.setHelpInfo(HstPhase2HelpInfo.GTAR_Name);
		}
	}	

	/**
	 * Any phase other than PHASE1MODE is treated as phase II; the inherited call runs before the
	 * flag and property list change.
	 */
	public void propagateEditingMode(ProposalPhase iPhase) {
		super.propagateEditingMode(iPhase);
    	fIsPhaseOne = (iPhase == HstProposalPhase.PHASE1MODE);
        fFlux.updateFluxHelpTags(fIsPhaseOne ? HstProposalPhase.PHASE1MODE : HstProposalPhase.PHASE2MODE);
        if (fIsPhaseOne) {
            setProperties(fPhaseIProperties);
        } else {
            setPhaseIIProperties();
        }
    }
	
	protected void setPhaseIIProperties() {
        
    	setProperties(fPhaseIIProperties);
        
    }

    public void initializeFromDom(Element iElement) {
    	super.initializeFromDom(iElement);
    	// Fluxes are read from the "Fluxes" child element rather than from the target element
    	// itself.
    	fFlux.initializeFromDom(iElement.getChild("Fluxes"));
    }
    
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Flux data is written into the same element after the inherited fields.
        fFlux.initializeDomElement(iElement);
    }
    
    public Element getDomElement() {
        Element lElement = new Element("GenericTarget");
        initializeDomElement(lElement);    
        return lElement;
    }

	public HstProposalSpecification getTinaDocument() {
		return (HstProposalSpecification) super.getTinaDocument();
	}

	/**
	 * Each label is always written, and a null value leaves it empty; an IOException prints a
	 * stack trace and skips the remaining lines.
	 */
	public void propFileWriter(FileWriter oPropFileWriter) {
		boolean lfirst = true;
		try {

			oPropFileWriter.write("\n\n   Target_Number: ");
			if (getNumber() != null)
				oPropFileWriter.write(getNumber().toString());
					oPropFileWriter.write("\n    Target_Name: ");
                                    if (getName() != null)  oPropFileWriter.write(getName());
					oPropFileWriter.write("\n    Description: ");

	                                // lfirst tracks whether a comma is needed: category "X" with
	                                // descriptions [A, B] gives "X, A, B", and without a category
	                                // gives "A, B".
	                                if (getCategory() != null) {
						oPropFileWriter.write(getCategory());
						lfirst = false;
					}

					if (getDescription() != null) {
						List <String> lDescription = getDescription();
						Iterator <String> iter = lDescription.iterator();
		
						while (iter.hasNext()) {
							if (!lfirst) {
								oPropFileWriter.write(", ");
							}
							oPropFileWriter.write(iter.next());
							if (lfirst) {
								lfirst = false;
							}
						}
					}
					oPropFileWriter.write("\n    Criteria: ");
					if (getPropFileCriteria() != null) oPropFileWriter.write(getPropFileCriteria());
					oPropFileWriter.write("\n           Flux: ");
					if (getPropFileMagnitude() != null)
					oPropFileWriter.write(getPropFileMagnitude());
					oPropFileWriter.write("\n   Other_Fluxes: ");
					if (getPropFileFluxes() != null) oPropFileWriter.write(getPropFileFluxes());
					oPropFileWriter.write("\n       Comments: ");
					if (getComment() != null) oPropFileWriter.write(getComment());

		} catch (IOException ex) {
			ex.printStackTrace();
		}
   	}
	
	public String getFluxes(){
		
		return fFlux.getFluxes();
		
	}
	
	public void setFluxes(String iFluxes){
		
		fFlux.setFluxes(iFluxes);
	}
	
	public String getFluxesPropertyName() {
		return "Other Fluxes";
	}
	
	public String getPropFileMagnitude()
		{
			return fFlux.getPropFileMagnitude();
		}
		
	public String getPropFileFluxes()
		{
			return fFlux.getPropFileFluxes();
		}
		
	public Double getMagnitude()
	{
		return fFlux.getMagnitude();
	}
	
	public Double getMagnitudeUncertainty()
	{
		return fFlux.getMagnitudeUncertainty();
	}
	
	public String getMagnitudePropertyName() {
		return fFlux.getMagnitudePropertyName();
	}

	public String getMagnitudeUncertaintyPropertyName() {
		return fFlux.getMagnitudeUncertaintyPropertyName();
	}
	
	@Override
	public HstFluxInformation getFluxInformation() {
		return fFlux;
	}
	@Override
	public List<String> getLegalCategories() {
		// Picks the HstTarget default over the inherited implementation; the same holds for
		// getValidDescriptions.
		return HstTarget.super.getLegalCategories();
	}
	@Override
	public List<String> getValidDescriptions(String iCat) {
		return HstTarget.super.getValidDescriptions(iCat);
	}
}
