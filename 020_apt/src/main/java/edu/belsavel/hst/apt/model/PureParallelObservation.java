/*
 * Models one pure-parallel observation inside a proposal: a group of visits tied to one selected
 * opportunity, plus read-only labels that show that opportunity's orbit count and per-orbit
 * visibilities. Both constructors register the same three validators and then hand the object to
 * Cosi, whose @CosiConstraint methods keep derived state current. The observation number follows
 * the first visit. The legal opportunity list follows the proposal cycle and any assigned
 * opportunity. Each visit's visibility override follows the opportunity's visibility list in
 * order. XML I/O nests the opportunity element inside the observation element and keeps the label
 * in an attribute.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.view.PureParallelObservationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class PureParallelObservation extends VisitGroup {
	
	 public static final String XMLNAME = "PureParallelObservation";

	static {
		// Runs once when the class loads, so the form builder is registered before any form for
		// this type is built.
		FormFactory.registerFormBuilder(PureParallelObservation.class, new PureParallelObservationFormBuilder());
	}

	//----------------------------------------------------------------------
	// PROPERTY: Number
	//----------------------------------------------------------------------
	public static final String NUMBER = "Number";

	/**
	 * Read-only label for the observation number; it starts empty and
	 * cosiParallelObservationNumber fills it from the first visit.
	 */
	private final TinaLabelField fNumber = new TinaLabelField(this, NUMBER, "", null);

	//----------------------------------------------------------------------
	// PROPERTY: Opportunity
	//----------------------------------------------------------------------
	public static final String OPPORTUNITY = "Opportunity";

	/**
	 * The selected opportunity; constrainOpportunityList sets its legal values, and
	 * cosiAssignedOpportunity locks it when an assigned opportunity exists.
	 */
	private final HstCosiConstrainedSelection<PureParallelOpportunity> fOpportunity = HstCosiConstrainedSelection.<PureParallelOpportunity>builder(this, OPPORTUNITY, true).build();

	private static final String UNDEFINED = "Undefined";
	
	//----------------------------------------------------------------------
	// PROPERTY: Number of Visits
	//----------------------------------------------------------------------
	public static final String NUM_ORBITS = "Number of Visits";
	
	/**
	 * Shows the selected opportunity's orbit count, or Undefined when none is selected.
	 */
	private final TinaLabelField fNumberOfOrbitsLabel = new TinaLabelField(this, NUM_ORBITS, UNDEFINED, null);
	
	//----------------------------------------------------------------------
	// PROPERTY: Visibility per Visit
	//----------------------------------------------------------------------
	public static final String VISIBILITY = "Visibility per Visit";

	private final TinaLabelField fVisibilitiesLabel = new TinaLabelField(this, VISIBILITY, UNDEFINED, null);

	//----------------------------------------------------------------------
	// CONSTRUCTORS
	//----------------------------------------------------------------------
	public PureParallelObservation() {
		super();
		fNumber.setEditable(false);

		final String PARALLEL_OBS_MUST_CONTAIN_ONE_VISIT = "Observations must contain at least one visit.";
		setProperties((TinaField) fNumber,
				(TinaField)	fLabel,	fOpportunity, fNumberOfOrbitsLabel, fVisibilitiesLabel);

		// Reports an error when the observation holds no VisitSpecification children.
		addValidater(new Validater(new String[] { "Elements" }, PARALLEL_OBS_MUST_CONTAIN_ONE_VISIT, Validater.ERROR) {
			@Override
			protected boolean requiresDiagnostic(Diagnosable iObject) {
				return (getChildren(VisitSpecification.class).size() == 0);
			}
		});

		final String VISITS_IN_AN_OBS_MAY_NOT_EXCEED_LIMIT = "The number of Visits in an observation may not exceed the limit derived from the selected opportunity";
		addValidater(new Validater(new String[] { "Elements", NUM_ORBITS }, VISITS_IN_AN_OBS_MAY_NOT_EXCEED_LIMIT, Validater.ERROR) {
			@Override
			protected boolean requiresDiagnostic(Diagnosable iObject) {
				PureParallelOpportunity lOpp =  getOpportunity();
				// With no opportunity the limit is zero, so any visit is flagged; an opportunity
				// with three stored visibilities allows up to three visits and flags a fourth.
				int lNumVisits = lOpp == null ? 0 : lOpp.getNumOrbits();
				return getChildren(VisitSpecification.class).size() > lNumVisits;
			}
		});

		final String PARALLEL_OBS_MAY_NOT_MATCH = "Each observation must select a different opportunity.";
		addValidater(new Validater(new String[] { OPPORTUNITY, "Parent" }, PARALLEL_OBS_MAY_NOT_MATCH, Validater.ERROR) {
			@Override
			protected boolean requiresDiagnostic(Diagnosable iObject) {
				boolean lDuplicateFound = false;
				if(getParent()!=null) {
					for (PureParallelObservation lObs : getParent().getChildren(PureParallelObservation.class)) {
						// Comparison is by reference, and this observation is skipped by identity;
						// two siblings that both have no opportunity also count as a match.
						if(lObs.getOpportunity() == getOpportunity()&&lObs!=PureParallelObservation.this) {
							lDuplicateFound = true;
						}
					}
				}
				return lDuplicateFound;
			}
			
			@Override
			protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
				// Attaches the diagnostic to the opportunity field rather than to the observation
				// itself.
				return fOpportunity;
			}
		});
		setConsumesMultipleIndeces(true);
		
		// The default constructor seeds one visit, so a new observation meets the
		// at-least-one-visit rule from the start.
		VisitSpecification lVisit = new VisitSpecification(); 
		add(lVisit, true);
		
		// Called last, after fields, validators and the first visit exist, so the constraints run
		// against a complete object.
		Cosi.completeInitialization(this, PureParallelObservation.class);
	}

	/**
	 * Registers the same validators as the default constructor but adds no visit, because the
	 * visits come from the XML.
	 */
	public PureParallelObservation(Element iElement) {
		super();
		fNumber.setEditable(false);

		final String PARALLEL_OBS_MUST_CONTAIN_ONE_VISIT = "Observations must contain at least one visit.";
		setProperties((TinaField) fNumber,
				(TinaField)	fLabel,	fOpportunity, fNumberOfOrbitsLabel, fVisibilitiesLabel);

		addValidater(new Validater(new String[] { "Elements" }, PARALLEL_OBS_MUST_CONTAIN_ONE_VISIT, Validater.ERROR) {
			@Override
			protected boolean requiresDiagnostic(Diagnosable iObject) {
				return (getChildren(VisitSpecification.class).size() == 0);
			}
		});

		final String VISITS_IN_AN_OBS_MAY_NOT_EXCEED_LIMIT = "The number of Visits in an observation may not exceed the limit derived from the selected opportunity";
		addValidater(new Validater(new String[] { "Elements", NUM_ORBITS }, VISITS_IN_AN_OBS_MAY_NOT_EXCEED_LIMIT, Validater.ERROR) {
			@Override
			protected boolean requiresDiagnostic(Diagnosable iObject) {
				PureParallelOpportunity lOpp =  getOpportunity();
				int lNumVisits = lOpp == null ? 0 : lOpp.getNumOrbits();
				return getChildren(VisitSpecification.class).size() > lNumVisits;
			}
		});

		final String PARALLEL_OBS_MAY_NOT_MATCH = "Each observation must select a different opportunity.";
		addValidater(new Validater(new String[] { OPPORTUNITY, "Parent" }, PARALLEL_OBS_MAY_NOT_MATCH, Validater.ERROR) {
			@Override
			protected boolean requiresDiagnostic(Diagnosable iObject) {
				boolean lDuplicateFound = false;
				if(getParent()!=null) {
					for (PureParallelObservation lObs : getParent().getChildren(PureParallelObservation.class)) {
						if(lObs.getOpportunity() == getOpportunity()&&lObs!=PureParallelObservation.this) {
							lDuplicateFound = true;
						}
					}
				}
				return lDuplicateFound;
			}
			
			@Override
			protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
				return fOpportunity;
			}
		});
		setConsumesMultipleIndeces(true);
		
		// Loads the opportunity, children and label before Cosi starts evaluating constraints.
		initializeFromDom(iElement); 
		
		Cosi.completeInitialization(this, PureParallelObservation.class);
	}
	
	//----------------------------------------------------------------------
	// CUSTOM GETTERS AND SETTERS
	//----------------------------------------------------------------------
	public PureParallelOpportunity getOpportunity() {
		return fOpportunity.getValue();
	}

	/**
	 * Walks the clone's visits, not this object's, and lets each visit update itself.
	 */
	public void updateAfterCloning(TinaDocumentElement iClone) {
		for (VisitSpecification lVisit : iClone.getChildren(VisitSpecification.class)) {
			lVisit.updateAfterCloning(lVisit);
		}
	}

	public String getNumber() {
		return fNumber.getValue();
	}

	@Override
	public String getNameForDiagnostic() {
		return getNumber();
	}

	public String getID() {
		HstProposalSpecification lProp = (HstProposalSpecification) getTinaDocument();
		// Zero-pads the proposal's Phase 2 ID to five digits and appends the observation number,
		// so ID 123 with number "01" gives "0012301"; returns null when no proposal document owns
		// this element.
		return lProp == null ? null : String.format("%05d%s", lProp.getPhase2ID(), getNumber());
	}

	private int getCycle() {
		HstProposalSpecification lProp = (HstProposalSpecification) getTinaDocument();
		// Falls back to the current cycle when no proposal owns this element, for example while it
		// is still being built.
		return lProp != null ? lProp.getProposalCycleNumber() : HstProposalInformation.CURRENT_CYCLE;
	}

	@Override
	public boolean diff(DifferenceManager manager, Diffable lThat) {
		// Compare visits
		boolean diff = super.diff(manager, lThat);

		Iterator<VisitSpecification> iter1 = getChildren (VisitSpecification.class).iterator();
		Iterator<VisitSpecification> iter2 = ((PureParallelObservation)lThat).getChildren(VisitSpecification.class).iterator();
		// Walks both visit lists in step and stops once any difference is known. A pair that fails
		// matches, or one list running out first, records the change in both directions. With two
		// visits here and three there, the first two pairs match and the leftover third visit
		// marks the change.
		while (!diff && (iter1.hasNext() || iter2.hasNext())) {
			if (iter1.hasNext() && iter2.hasNext() && 
					iter1.next().matches(iter2.next())) {
			} else {
				manager.difference (this, lThat, null, null, "Set of Visits changed");
				manager.difference (lThat, this, null, null, "Set of Visits changed");
				diff = true;
			}
		}

		return diff;
	}

	/**
	 * An empty list keeps the generic child comparison from comparing the visits a second time.
	 */
	public List<Diffable> getChildrenForDiff() {
		// Visits are compared directly in diff()
		return List.of();
	}	

	@Override
	public boolean matches(Diffable lThat) {
		// Two observations correspond when their number strings are equal; other types fall back
		// to the inherited rule.
		if (lThat instanceof PureParallelObservation) {
			PureParallelObservation lOther = (PureParallelObservation)lThat;
			return getNumber().equals(lOther.getNumber());
		} else {
			return super.matches(lThat);
		}
	}

	@Override
	public String toString() {
		if (getLabel() != null) {
			return getLabel();
		}
		return "Parallel Observation " + getNumber();
	}

	//----------------------------------------------------------------------
	// COMPARATOR
	//----------------------------------------------------------------------
	static private Comparator<PureParallelObservation> fPureParallelObservationComparator = Comparator.comparing(PureParallelObservation::getNumber);
	/**
	 * Orders by number as text, so "10" sorts before "9".
	 */
	static public Comparator<PureParallelObservation> getComparator() {
		return fPureParallelObservationComparator;
	}

	//----------------------------------------------------------------------
	// XML I/O
	//----------------------------------------------------------------------
	@Override
	public void initializeFromDom(Element iElement) {
		// The element may not always have an Opportunity included.
		Element lElement = iElement.getChild("Opportunity");
		// The Opportunity element is optional; without one, the field keeps its current value.
		if (lElement != null) {
			// Use the known opportunity if there is one; otherwise build it
			// from the XML so its values are preserved.
			String lOppID = lElement.getAttributeValue("ID");
			// Prefers the opportunity already known for this ID and cycle. getCycle uses the
			// current cycle when no proposal owns this element yet.
			PureParallelOpportunity lOpp = OpportunityIO.getOpportunity(lOppID, getCycle());
			if (lOpp == null) {
				lOpp = new PureParallelOpportunity(lElement);
			}

			fOpportunity.set(lOpp);
		}

		// Inherited content is read after the opportunity is set; the label is then restored from
		// its attribute.
		super.initializeFromDom(iElement);

		// Restore the label, which is stored in an attribute
		Attribute lAttribute = iElement.getAttribute("Label");
		if (lAttribute != null) {
			setLabel(lAttribute.getValue());
		}
	}
	
	@Override
	protected  void initializeDomElement(Element iElement) {
		// The opportunity is written as a full nested element, so a reader that does not know this
		// ID can rebuild it from the XML.
		if (getOpportunity() != null) {
			iElement.addContent(getOpportunity().getDomElement());
		}

		super.initializeDomElement(iElement);

		// Save the label as an attribute not an element
		String lText = getLabel();
		if (lText != null) {
			iElement.setAttribute("Label", lText);
		}
	}
	
	@Override
	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	//----------------------------------------------------------------------
	// COSI CONSTRAINTS
	//----------------------------------------------------------------------
	@CosiConstraint
	private void cosiAssignedOpportunity() {
		HstProposalSpecification lProp = (HstProposalSpecification) getTinaDocument();
		// Only a proposal with a Phase 2 ID can have an assigned opportunity, which is looked up
		// by this observation's ID.
		if (lProp != null && lProp.getPhase2ID() != null) {
			String lObsID = getID();
			PureParallelOpportunity lOpp = OpportunityIO.getAssignedOpportunity(lObsID);
			// An assigned opportunity is forced into the field and the field is locked; otherwise
			// the user may choose.
			fOpportunity.setEditable(lOpp == null);
			if (lOpp != null) {
				fOpportunity.setValue(lOpp);
			} 
		}
	}

	@CosiConstraint
	private void cosiParallelObservationNumber() {

		// The number mirrors the first child, which is cast to VisitSpecification; with no
		// children, the number keeps its last value.
		if(!getChildren().isEmpty()) {
			VisitSpecification lVisit = (VisitSpecification)getChildren().get(0);
			fNumber.setValue(lVisit.getNumber());
		}
	}
	
	@CosiConstraint
	private void cosiVisibilityOverrides() {
		if(fOpportunity.getValue() != null) {
			int i = 0;
			for(TinaDocumentElement lChild : getChildren()) {
				VisitSpecification lVisit = (VisitSpecification)lChild;
				// The counter advances only when an override is applied, so visits receive
				// visibilities in order. With three visibilities and five visits, visits four and
				// five are left unchanged.
				if(fOpportunity.getValue().getVisibilities().size() >= i+1)
					lVisit.setVisibilityOverride(fOpportunity.getValue().getVisibilities().get(i++));
			}
		}
	}
	
	@CosiConstraint
	private void constrainOpportunityList() {
		// Copies the cycle's list so that adding the assigned opportunity leaves the returned list
		// untouched; the assigned one stays legal even when it is not among the cycle's
		// opportunities.
		List<PureParallelOpportunity> lOpps = new ArrayList<>(OpportunityIO.getOpportunities(getCycle()));
		PureParallelOpportunity lAssignedOpp = OpportunityIO.getAssignedOpportunity(getID());
		if (lAssignedOpp != null)
			lOpps.add(lAssignedOpp);
		fOpportunity.setLegalValues(lOpps);
	}

	@CosiConstraint
	private void constrainLabels() {
		PureParallelOpportunity lOpp  = getOpportunity();
		fNumberOfOrbitsLabel.setValue(lOpp == null ? UNDEFINED : String.valueOf(lOpp.getNumOrbits()));
		// getVisibilitiesString caps the visibility text at 100 characters.
		fVisibilitiesLabel.setValue(lOpp == null ? UNDEFINED : lOpp.getVisibilitiesString(100));
	}

}
