/*
 * Binds an ObservationRule bean to editable CoSI fields so a form can show and change it. setBean
 * pushes every bean value into the fields and rebuilds one MsaConstraintTde child per constraint.
 * Each @CosiConstraint method copies a field back into the bean when the field is specified and a
 * bean is present. The nested calculator supplies the observation rules held by a sibling's
 * parent, for selection fields elsewhere.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.ObservationRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class ObservationRuleTde extends BeanTde<ObservationRule> {
    /**
     * Starts as an empty rule, so the sync constraints have a target before setBean is called; it
     * is null only while setBean runs.
     */
    private ObservationRule fBean = new ObservationRule();

    private final CosiBooleanField fExtendedSourceAreaSampling = new CosiBooleanField(this, "extendedSourceAreaSampling", false);

    private final CosiConstrainedInt fMaxSecondsInTheSameRow = new CosiConstrainedInt(this, "maxSecondsInTheSameRow", false, null, null);

    private final CosiConstrainedInt fMaxNumberOfExposures = new CosiConstrainedInt(this, "maxNumberOfExposures", false, null, null);

    /**
     * Offers as choices the contamination rules found by a ContaminationRuleCalculator built on
     * this element, rather than a fixed list.
     */
    private final AutoConstrainedMultiSelection<ContaminationRule> fContaminationRules = CosiConstrainedMultiSelection
            .<ContaminationRule> builder(this, "contaminationRules", false).buildAuto(new ContaminationRuleTde.ContaminationRuleCalculator(
                    this));

    private final CosiBooleanField fAllowContamination = new CosiBooleanField(this, "allowContamination", false);

    private final CosiConstrainedDouble fSweetSpotTolerance = new CosiConstrainedDouble(this, "sweetSpotTolerance", false, null, null);

    private final CosiConstrainedDouble fMaxDistanceForTargetAcqusitions = new CosiConstrainedDouble(this, "maxDistanceForTargetAcqusitions",
            false, null, null);

    private final TinaCosiStringField fSlitlet = new TinaCosiStringField(this, "slitlet", false);

    private final TinaCosiStringField fSlitletPattern = new TinaCosiStringField(this, "slitletPattern", false);

    private final CosiBooleanField fShouldNod = new CosiBooleanField(this, "shouldNod", false);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    public final CreationAction<MsaConstraintTde> fMsaConstraintCreationAction;

    {
        // Built in an instance initializer, which runs before the constructor body, so the action
        // already exists when the constructor places it in fActions.
        fMsaConstraintCreationAction = new MsaSimplePlanner.MsaConstraintCreationAction(this);
    }

    static {
        // Runs once when the class loads, registering the form builder used to display
        // ObservationRuleTde elements.
        FormFactory.registerFormBuilder(ObservationRuleTde.class, new ObservationRuleTdeFormBuilder());
    }

    public ObservationRuleTde() {
        // The creation action is the only action this element exposes.
        fActions = ImmutableList.of(fMsaConstraintCreationAction);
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
        // The private @CosiConstraint methods below have no caller in this class; they run through
        // the CoSI setup completed here for ObservationRuleTde, after all eleven properties are
        // added.
        Cosi.completeInitialization(this, ObservationRuleTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Narrows the parent to MsaBeanPrototype by cast, which throws ClassCastException if the
        // element sits under any other parent type.
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "ObservationRuleTde";
    }

    @Override
    public ObservationRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(ObservationRule fBean) {
        // The parameter shadows the field: plain fBean is the incoming bean, this.fBean the stored
        // one. Clearing the stored bean first means any sync constraint that runs while the fields
        // load finds it null and writes nothing, so the previous bean is not modified.
        this.fBean = null;
        fExtendedSourceAreaSampling.setValue(fBean.extendedSourceAreaSampling);
        fMaxSecondsInTheSameRow.setValue(fBean.maxSecondsInTheSameRow);
        fMaxNumberOfExposures.setValue(fBean.maxNumberOfExposures);
        fContaminationRules.setValue(fBean.contaminationRules);
        fAllowContamination.setValue(fBean.allowContamination);
        fSweetSpotTolerance.setValue(fBean.sweetSpotTolerance);
        fMaxDistanceForTargetAcqusitions.setValue(fBean.maxDistanceForTargetAcqusitions);
        // Slitlet values pass through getShutterOffsets both on the way into the field here and on
        // the way back into the bean in constraintSyncSlitlet.
        fSlitlet.setValue(MsaSimplePlanner.getShutterOffsets(fBean.slitlet));
        fSlitletPattern.setValue(MsaSimplePlanner.getShutterOffsets(fBean.slitletPattern));
        fShouldNod.setValue(fBean.shouldNod);
        fName.setValue(fBean.name);
        // Existing constraint children are removed before rebuilding, so repeated setBean calls do
        // not accumulate them; a null constraints list leaves the element with no constraint
        // children.
        removeAll(MsaConstraintTde.class);
        if (fBean.constraints != null) {
            for (MsaConstraintFactory.MsaConstraint constraint : fBean.constraints) {
                MsaConstraintTde tde = new MsaConstraintTde();
                tde.setBean(constraint);
                add(tde, true);
            }
        }
        // The new bean is installed only after the fields and children match it.
        this.fBean = fBean;
    }

    @Override
    public String toString() {
        // Falls back to the default string while fBean is null, as during setBean.
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncExtendedSourceAreaSampling() {
        // Each sync skips unspecified fields, so a cleared field leaves the bean's last value in
        // place instead of overwriting it.
        if (fExtendedSourceAreaSampling.isSpecified() && (fBean != null)) {
            fBean.extendedSourceAreaSampling = (Boolean) fExtendedSourceAreaSampling.get();
        }
    }

    @CosiConstraint
    private void constraintAllowContamination() {
        if (fAllowContamination.isSpecified() && (fBean != null)) {
            fBean.allowContamination = (Boolean) fAllowContamination.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxSecondsInTheSameRow() {
        if (fMaxSecondsInTheSameRow.isSpecified() && (fBean != null)) {
            fBean.maxSecondsInTheSameRow = (Integer) fMaxSecondsInTheSameRow.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxNumberOfExposures() {
        if (fMaxNumberOfExposures.isSpecified() && (fBean != null)) {
            fBean.maxNumberOfExposures = (Integer) fMaxNumberOfExposures.get();
        }
    }

    @CosiConstraint
    private void constraintSyncContaminationRules() {
        if (fContaminationRules.isSpecified() && (fBean != null)) {
            // Unchecked cast: the multi-selection's value is stored in the bean as a Set of rules.
            fBean.contaminationRules = (Set<ContaminationRule>) fContaminationRules.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSweetSpotTolerance() {
        if (fSweetSpotTolerance.isSpecified() && (fBean != null)) {
            fBean.sweetSpotTolerance = (Double) fSweetSpotTolerance.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxDistanceForTargetAcqusitions() {
        if (fMaxDistanceForTargetAcqusitions.isSpecified() && (fBean != null)) {
            fBean.maxDistanceForTargetAcqusitions = (Double) fMaxDistanceForTargetAcqusitions.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSlitlet() {
        if (fSlitlet.isSpecified() && (fBean != null)) {
            fBean.slitlet = MsaSimplePlanner.getShutterOffsets((String) fSlitlet.get());
        }
    }

    @CosiConstraint
    private void constraintSyncSlitletPattern() {
        if (fSlitletPattern.isSpecified() && (fBean != null)) {
            fBean.slitletPattern = MsaSimplePlanner.getShutterOffsets((String) fSlitletPattern.get());
        }
    }

    @CosiConstraint
    private void constraintSyncConstraints() {
        // Unlike the other syncs this has no isSpecified check: whenever a bean is held, its
        // constraints list is replaced by what MsaSimplePlanner.getConstraints computes from this
        // element.
        List<MsaConstraintFactory.MsaConstraint> constraints = MsaSimplePlanner.getConstraints(this);
        if (fBean != null) {
            fBean.constraints = constraints;
        }
    }

    @CosiConstraint
    private void constraintSyncShouldNod() {
        if (fShouldNod.isSpecified() && (fBean != null)) {
            fBean.shouldNod = (Boolean) fShouldNod.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && (fBean != null)) {
            fBean.name = (String) fName.get();
        }
    }

    public static class ObservationRuleCalculator implements Calculator<Collection<? extends ObservationRule>> {
        private final TinaDocumentElement fSibling;

        /**
         * Creates a calculator that reads the observation rules from the parent of the given element.
         */
        public ObservationRuleCalculator(TinaDocumentElement sibling) {
            fSibling = (TinaDocumentElement) Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends ObservationRule> calculate() {
            // Gives an empty list while the sibling has no parent; otherwise casts the parent to
            // MsaBeanPrototype and returns its observation rules.
            if ((fSibling == null) || (fSibling.getParent() == null)) {
                return ImmutableList.of();
            }
            MsaBeanPrototype parent = (MsaBeanPrototype) fSibling.getParent();
            return parent.getObservationRules();
        }
    }

}
