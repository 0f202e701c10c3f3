/*
 * Edits a PlanRuleImpl through form fields. The constructor registers each Cosi field as a
 * property, setBean copies a bean's values into the fields, and the @CosiConstraint methods copy
 * field values back into the held bean. Every constraint does nothing while fBean is null, and
 * setBean keeps it null while it reloads the fields. PlanRuleCalculator lists the plan rules held
 * by the enclosing MsaBeanPrototype, and PlanTde uses it for its planRule selection.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.PlanRuleImpl;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.TerminationRule;
import edu.belsavel.libmpt.planner.strategy.MsaStrategyType;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class PlanRuleTde extends BeanTde<PlanRuleImpl> {

	/**
	 * Default bean, so the constraints have a target before setBean is called; it is built from
	 * the shared MsaInstrumentModel instance with its other two arguments null. It is not final
	 * because setBean replaces it and briefly sets it to null.
	 */
	private PlanRuleImpl fBean = new PlanRuleImpl(MsaInstrumentModel.getInstance(),null,null);
	private final TinaCosiStringField fDescription = new TinaCosiStringField(this, "description", false);
	/**
	 * The choices for these two selections come from the TerminationRuleTde and PlanGroupTde
	 * calculators, each handed this element so it can reach the shared parent.
	 */
	private final AutoConstrainedMultiSelection<TerminationRule> fTerminationRules = CosiConstrainedMultiSelection.builder(this, "terminationRules", false).buildAuto(new TerminationRuleTde.TerminationRuleCalculator(this));
	private final AutoConstrainedMultiSelection<PlanGroup> fGroups = CosiConstrainedMultiSelection.builder(this, "groups", false).buildAuto(new PlanGroupTde.PlanGroupCalculator(this));
	
	private final CosiBooleanField fPerformCancellationExposure = new CosiBooleanField(this, "performCancellationExposure", false);
	private final TinaCosiStringField fStrategy = new TinaCosiStringField(this, "strategy", false);
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

	/**
	 * Angle field bounded by zero and 360 degrees and offered in degrees only.
	 */
	private final CosiAngleField fApa = new CosiAngleField(this, "AperturePositionAngle", false, Angle.ZERO, Angle.degrees(360), new AngleUnits[]{AngleUnits.DEGREES});
	private final CosiCoordinatesField fReferencePointing = new CosiCoordinatesField(this, "ReferencePointing", false);
	
	/**
	 * Choices are limited to the NirSpec filter values; the chosen value is written to the bean as
	 * its transformation filter.
	 */
	protected final CosiConstrainedSelection<Filter> fFilter = CosiConstrainedSelection.builder(this, "filter", true)
			.setLegalValues(NirSpecInstrument.NirSpecFilter.values())
			.build();	
	
	/**
	 * Proposal ID field created with 0 and 100000 as its limits.
	 */
	private final CosiConstrainedInt fProposalID = new CosiConstrainedInt(this, "proposalId", false, 0, 100000);
	
	private final TinaCosiStringField fCycle = new TinaCosiStringField(this, "cycle", false);
	
	//-- Life cycle ---------------------------------------------------------------------------------------------------
	public PlanRuleTde() {
		
		
		addProperty((TinaField) fDescription);
		addProperty((TinaField) fApa);
		addProperty(fTerminationRules);
		addProperty(fGroups);
		addProperty((TinaField) fPerformCancellationExposure);
		addProperty((TinaField) fStrategy);
		addProperty((TinaField) fName);
		addProperty(fFilter);
		addProperty((TinaField) fProposalID);
		addProperty((TinaField) fCycle);
		addProperty((TinaField) fReferencePointing);		
		
		// Runs after all eleven properties have been added.
		Cosi.completeInitialization(this, PlanRuleTde.class);
	}

	//-- Query Methods (Accessors) ------------------------------------------------------------------------------------

	@Override
	public MsaBeanPrototype getParent() {
		// The cast requires the parent to be an MsaBeanPrototype; any other parent type throws
		// ClassCastException.
		return (MsaBeanPrototype) super.getParent();
	}

	//---- Inner classes -----------------------------------------------------------------------------------------------
	public static class PlanRuleCalculator implements Calculator<Collection<? extends PlanRule>> {
		/**
		 * The element whose parent is asked for the rule list; the constructor rejects null
		 * through checkNotNull.
		 */
		private final TinaDocumentElement fSibling;

		public PlanRuleCalculator(TinaDocumentElement aSibling) {
			super();
			fSibling = Preconditions.checkNotNull(aSibling);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Collection<? extends PlanRule> calculate() {
			// The parent is read on each call, not cached. With no parent yet, an empty immutable
			// list is returned instead of failing.
			if ((fSibling != null) && (fSibling.getParent() != null)) {
				final MsaBeanPrototype lPrototype = (MsaBeanPrototype) fSibling.getParent();					
				return lPrototype.getPlanRules();
			}
			return ImmutableList.of();			
		}

	}

	//---- TinaDocument interface methods ------------------------------------------------------------------------------
	public Element getDomElement() {
		// This element produces no DOM element; callers get null.
		return null;
	}

	@Override
	public String getTypeName() {
		return "PlanRuleTde";
	}

	@Override
	public PlanRuleImpl getBean() {
		return fBean;
	}

	@Override
	public void setBean(PlanRuleImpl aBean) {
		// Cleared first so that any sync constraint fired by the setValue calls below finds no
		// bean and writes nothing, instead of pushing half-loaded field values into the previous
		// bean.
		fBean = null;
		//-- Sync fields with bean
		fDescription.setValue(aBean.getDescription());
		fApa.set(aBean.getApa());
		fTerminationRules.setValue(aBean.getTerminationRules());
		fGroups.setValue(aBean.getGroups());
		
		fPerformCancellationExposure.setValue(aBean.getPerformCancellationExposure());
		// The strategy is held as the enum constant's name, and a null strategy leaves the field
		// null; constraintSyncStrategy turns the text back into the enum with valueOf.
		fStrategy.setValue(aBean.getStrategy() == null ? null : aBean.getStrategy().name());
		fName.setValue(aBean.getName());
		// The filter is set by its name, so the field parses the text against its legal NirSpec
		// filter values.
		fFilter.setValueFromString(aBean.getTransformationFilter().name());
		fProposalID.setValue(aBean.getProposalID());
		fCycle.setValue(aBean.getCycle());
		fReferencePointing.set(aBean.getReferencePointing());
		// The bean is attached only after every field holds its new value.
		fBean = aBean;
	}

	@Override
	public String toString() {
		// Falls back to the superclass text while fBean is null, as happens during setBean.
		return fBean == null
				? super.toString()
				: fBean.toString();
	}

	//---- Cosi constraints ------------------------------------------------------------------------------------------
	@CosiConstraint
	private void constraintSyncDescription() {
		if (fDescription.isSpecified() && (fBean != null)) {
			fBean.setDescription(fDescription.get());
		}
	}

	@CosiConstraint
	private void constraintSyncAngle() {
		// Unlike the other syncs, this one has no isSpecified check, so the angle is copied
		// whenever a bean is held, whether or not the field is specified.
		if (fBean != null) {
			fBean.setApa(fApa.get());
		}
	}

	@CosiConstraint
	private void constraintSyncTerminationRules() {
		if (fTerminationRules.isSpecified() && (fBean != null)) {
			fBean.setTerminationRules(fTerminationRules.get());
		}
	}

	@CosiConstraint
	private void constraintSyncGroups() {
		if (fGroups.isSpecified() && (fBean != null)) {
			fBean.setGroups(fGroups.get());
		}
	}

	@CosiConstraint
	private void constraintSyncPerformCancellationExposure() {
		if (fPerformCancellationExposure.isSpecified() && (fBean != null)) {
			fBean.setPerformCancellationExposure(fPerformCancellationExposure.get());
		}
	}

	@CosiConstraint
	private void constraintSyncStrategy() {
		if (fStrategy.isSpecified() && (fBean != null)) {
			// valueOf needs the text to match an MsaStrategyType constant exactly; any other
			// string throws IllegalArgumentException.
			fBean.setStrategy(MsaStrategyType.valueOf(fStrategy.get()));
		}
	}

	@CosiConstraint
	private void constraintSyncName() {
		if (fName.isSpecified() && (fBean != null)) {
			fBean.setName(fName.get());
		}
	}

	@CosiConstraint
	private void constraintSyncFilter() {
		if (fFilter.isSpecified() && (fBean != null)) {
			fBean.setTransformationFilter(fFilter.get());
		}
	}

	@CosiConstraint
	private void constraintSyncProposalID() {
		if (fProposalID.isSpecified() && (fBean != null)) {
			fBean.setProposalID(fProposalID.get());
		}
	}

	@CosiConstraint
	private void constraintSyncCycle() {
		if (fCycle.isSpecified() && (fBean != null)) {
			fBean.setCycle(fCycle.get());
			
		}
	}

}
