/*
 * Wraps an ObservationRule bean as a document element whose CoSI fields mirror the bean's
 * properties. setBean copies each bean value into its field, rebuilds the MsaConstraintTde
 * children from the rule's constraints, and only then attaches the bean. Each @CosiConstraint
 * method pushes a field value back into the attached bean, and does nothing while fBean is null.
 * The nested calculator supplies the observation rules held by a sibling's parent.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.ObservationRuleTdeFormBuilder;
import edu.belsavel.libmpt.planner.rules.ContaminationRule;
import edu.belsavel.libmpt.planner.rules.MsaConstraintFactory;
import edu.belsavel.libmpt.planner.rules.ObservationRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class ObservationRuleTde extends BeanTde<ObservationRule> {
	
	/**
	 * Starts as a fresh ObservationRule so the sync constraints have a target before any setBean
	 * call; it is null only while setBean runs.
	 */
	private ObservationRule fBean = new ObservationRule();
	
	private final CosiBooleanField fExtendedSourceAreaSampling = new CosiBooleanField(this, "extendedSourceAreaSampling", false);
	private final CosiConstrainedInt fMaxSecondsInTheSameRow = new CosiConstrainedInt(this, "maxSecondsInTheSameRow", false, null, null);
	private final CosiConstrainedInt fMaxNumberOfExposures = new CosiConstrainedInt(this, "maxNumberOfExposures", false, null, null);
	/**
	 * The choices offered for selection come from ContaminationRuleCalculator, which is built
	 * around this element.
	 */
	private final AutoConstrainedMultiSelection<ContaminationRule> fContaminationRules = 
			CosiConstrainedMultiSelection.<ContaminationRule>builder(this, "contaminationRules", false).buildAuto(new ContaminationRuleTde.ContaminationRuleCalculator(this));
	private final CosiBooleanField fAllowContamination = new CosiBooleanField(this, "allowContamination", false);
	private final CosiConstrainedDouble fSweetSpotTolerance = new CosiConstrainedDouble(this, "sweetSpotTolerance", false, null, null);
	private final CosiConstrainedDouble fMaxDistanceForTargetAcqusitions = new CosiConstrainedDouble(this, "maxDistanceForTargetAcqusitions", false, null, null);
	private final TinaCosiStringField fSlitlet = new TinaCosiStringField(this, "slitlet", false);
	private final TinaCosiStringField fSlitletPattern = new TinaCosiStringField(this, "slitletPattern", false);
	private final CosiBooleanField fShouldNod = new CosiBooleanField(this, "shouldNod", false);
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

	/**
	 * Public creation action for MsaConstraintTde children, and the only entry placed in fActions
	 * by the constructor.
	 */
	public final CreationAction<MsaConstraintTde> fMsaConstraintCreationAction = new MsaSimplePlanner.MsaConstraintCreationAction(this);

	static {
		// Runs once when the class loads, so FormFactory can build an editor for any instance of
		// this type.
		FormFactory.registerFormBuilder(ObservationRuleTde.class, new ObservationRuleTdeFormBuilder());
	}

	public ObservationRuleTde() {
		// Create the field creation actions.
		fActions = ImmutableList.of(fMsaConstraintCreationAction);

		// Add fields and their actions.
		addProperty(fExtendedSourceAreaSampling);
		addProperty(fMaxSecondsInTheSameRow);
		addProperty(fMaxNumberOfExposures);
		addProperty(fContaminationRules);
		addProperty(fAllowContamination);
		addProperty(fSweetSpotTolerance);
		addProperty(fMaxDistanceForTargetAcqusitions);
		addProperty(fSlitlet);
		addProperty(fSlitletPattern);
		addProperty(fShouldNod);
		addProperty(fName);
		
		// Kept after every addProperty call so initialization runs with all eleven fields already
		// registered.
		Cosi.completeInitialization(this, ObservationRuleTde.class);
	}

	@Override
	public MsaBeanPrototype getParent() {
		return (MsaBeanPrototype) super.getParent();
	}

	public Element getDomElement() {
		// No jdom element is produced for this type.
		return null;
	}

	@Override
	public String getTypeName() {
		return "ObservationRuleTde";
	}

	@Override
	public ObservationRule getBean() {
		return fBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setBean(ObservationRule rule) {
		// Clearing fBean first makes every sync constraint skip while the fields are set one at a
		// time, so neither the old bean nor the new one receives half-copied values.
		fBean = null;

		fExtendedSourceAreaSampling.setValue(rule.getExtendedSourceAreaSampling());
		fMaxSecondsInTheSameRow.setValue(rule.getMaxSecondsInTheSameRow());
		fMaxNumberOfExposures.setValue(rule.getMaxNumberOfExposures());
		fContaminationRules.setValue(rule.getContaminationRules());
		fAllowContamination.setValue(rule.getAllowContamination());
		fSweetSpotTolerance.setValue(rule.getSweetSpotTolerance());
		fMaxDistanceForTargetAcqusitions.setValue(rule.getMaxDistanceForTargetAcqusitions());
		// Slitlet values pass through MsaSimplePlanner.getShutterOffsets here and again in the
		// sync constraints, converting between the bean's form and the string field.
		fSlitlet.setValue(MsaSimplePlanner.getShutterOffsets(rule.getSlitlet()));
		fSlitletPattern.setValue(MsaSimplePlanner.getShutterOffsets(rule.getSlitletPattern()));
		fShouldNod.setValue(rule.getShouldNod());
		fName.setValue(rule.getName());

		// Old constraint children are removed before the new rule's are added, so calling setBean
		// twice does not pile up duplicate children.
		removeAll(MsaConstraintTde.class);

		// A rule with a null constraint list leaves this element with no constraint children.
		if (rule.getConstraints() != null) {
			// Raw cast through List; the unchecked warning is what the method's annotation
			// suppresses.
			for (MsaConstraintFactory.MsaConstraint constraint : (List<MsaConstraintFactory.MsaConstraint>) (List) rule.getConstraints()) {
				MsaConstraintTde tde = new MsaConstraintTde();
				tde.setBean(constraint);
				add(tde, true);
			}
		}
		
		// Attaching the bean last turns syncing back on, so later field edits flow into this rule.
		fBean = rule;
	}

	@Override
	public String toString() {
		// While setBean is running, fBean is null and the default text is used.
		return (fBean == null) ? super.toString() : fBean.toString();
	}

	@CosiConstraint
	private void constraintSyncExtendedSourceAreaSampling() {
		// Only a specified field overwrites the bean; an unspecified field leaves the bean's
		// current value in place.
		if(fExtendedSourceAreaSampling.isSpecified() && (fBean != null)) {
			fBean.setExtendedSourceAreaSampling(fExtendedSourceAreaSampling.get());
		}
	}

	@CosiConstraint
	private void constraintAllowContamination() {
		if(fAllowContamination.isSpecified() && (fBean != null)) {
			fBean.setAllowContamination(fAllowContamination.get());
		}
	}

	@CosiConstraint
	private void constraintSyncMaxSecondsInTheSameRow() {
		if(fMaxSecondsInTheSameRow.isSpecified() && (fBean != null)) {
			fBean.setMaxSecondsInTheSameRow(fMaxSecondsInTheSameRow.get());
		}
	}

	@CosiConstraint
	private void constraintSyncMaxNumberOfExposures() {
		if(fMaxNumberOfExposures.isSpecified() && (fBean != null)) {
			fBean.setMaxNumberOfExposures(fMaxNumberOfExposures.get());
		}
	}

	@CosiConstraint
	private void constraintSyncContaminationRules() {
		if(fContaminationRules.isSpecified() && (fBean != null)) {
			fBean.setContaminationRules(fContaminationRules.get());
		}
	}

	@CosiConstraint
	private void constraintSyncSweetSpotTolerance() {
		if(fSweetSpotTolerance.isSpecified() && (fBean != null)) {
			fBean.setSweetSpotTolerance(fSweetSpotTolerance.get());
		}
	}

	@CosiConstraint
	private void constraintSyncMaxDistanceForTargetAcqusitions() {
		if(fMaxDistanceForTargetAcqusitions.isSpecified() && (fBean != null)) {
			fBean.setMaxDistanceForTargetAcqusitions(fMaxDistanceForTargetAcqusitions.get());
		}
	}

	@CosiConstraint
	private void constraintSyncSlitlet() {
		if(fSlitlet.isSpecified() && (fBean != null)) {
			fBean.setSlitlet(MsaSimplePlanner.getShutterOffsets(fSlitlet.get()));
		}
	}

	@CosiConstraint
	private void constraintSyncSlitletPattern() {
		if(fSlitletPattern.isSpecified() && (fBean != null)) {
			fBean.setSlitletPattern(MsaSimplePlanner.getShutterOffsets(fSlitletPattern.get()));
		}
	}

	@CosiConstraint
	private void constraintSyncConstraints() {
		// No isSpecified check here: the list from MsaSimplePlanner.getConstraints(this) replaces
		// the bean's constraints whenever a bean is attached, even if that list is empty.
		List<MsaConstraintFactory.MsaConstraint> constraints = MsaSimplePlanner.getConstraints(this);
		if(fBean != null) {
			fBean.setConstraints(constraints);
		}
	}

	@CosiConstraint
	private void constraintSyncShouldNod() {
		if(fShouldNod.isSpecified() && (fBean != null)) {
			fBean.setShouldNod(fShouldNod.get());
		}
	}

	@CosiConstraint
	private void constraintSyncName() {
		if(fName.isSpecified() && (fBean != null)) {
			fBean.setName(fName.get());
		}
	}

    /**
     * Supplies the ObservationRule choices for a selection field, read from the parent of the
     * element it is built with.
     */
    public static class ObservationRuleCalculator implements Calculator<Collection<? extends ObservationRule>> {

        private final TinaDocumentElement fSibling;

        public ObservationRuleCalculator(TinaDocumentElement sibling) {
            // The sibling is required; checkNotNull throws NullPointerException at construction if
            // it is null.
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends ObservationRule> calculate() {
            // Gives an empty list until the sibling has a parent; the cast requires that parent to
            // be an MsaBeanPrototype, otherwise it throws ClassCastException.
            return ((fSibling != null) && (fSibling.getParent() != null)) ? ((MsaBeanPrototype) fSibling.getParent()).getObservationRules() : ImmutableList.of();
        }
    }
}
