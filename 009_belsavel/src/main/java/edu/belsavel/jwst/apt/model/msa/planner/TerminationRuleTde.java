/*
 * Wraps a TerminationRule bean as a document element whose six constrained fields mirror the
 * bean's properties. setBean copies a bean's values into the fields while fBean is null, and then
 * adopts that bean. Each @CosiConstraint method copies its field's value into fBean, but only once
 * the field is specified and a bean is present. The nested calculator lists the termination rules
 * of the parent MsaBeanPrototype for selection fields elsewhere.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.TerminationRuleTdeFormBuilder;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.planner.rules.TerminationRule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class TerminationRuleTde extends BeanTde<TerminationRule> {

    /**
     * Target of the sync constraints; it is null only while setBean is running.
     */
    private TerminationRule fBean;

    private final CosiConstrainedInt fMaxNumberOfConfigurations;
    private final CosiConstrainedInt fMaxNumberOfIterations;
    private final CosiConstrainedDouble fMaxSecondsToFindSolution;
    private final CosiConstrainedDouble fMaxSecondsToFindOverallSolution;
    private final AutoConstrainedMultiSelection<TargetSetRule> fTargetSetRules;
    private final TinaCosiStringField fName;

    static {
        // Runs once, when the class is loaded, so the form builder is registered before any
        // instance needs a form.
        FormFactory.registerFormBuilder(TerminationRuleTde.class, new TerminationRuleTdeFormBuilder());
    }

    public TerminationRuleTde() {

        fBean = new TerminationRule();

        fMaxNumberOfConfigurations = new CosiConstrainedInt(this, "maxNumberOfConfigurations", false, null, null);
        fMaxNumberOfIterations = new CosiConstrainedInt(this, "maxNumberOfIterations", false, null, null);
        fMaxSecondsToFindSolution = new CosiConstrainedDouble(this, "maxSecondsToFindSolution", false, null, null);
        fMaxSecondsToFindOverallSolution = new CosiConstrainedDouble(this, "maxSecondsToFindOverallSolution", false, null, null);
        // The choices come from a calculator that is given this element rather than a fixed list.
        fTargetSetRules = CosiConstrainedMultiSelection.builder(this, "targetSetRules", false)
                .buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));
        fName = new TinaCosiStringField(this, "name", false);

        addProperty(fMaxNumberOfConfigurations);
        addProperty(fMaxNumberOfIterations);
        addProperty(fMaxSecondsToFindSolution);
        addProperty(fMaxSecondsToFindOverallSolution);
        addProperty(fTargetSetRules);
        addProperty(fName);

        // Runs after all six fields are created and added, since the constraint methods of this
        // class read them.
        Cosi.completeInitialization(this, TerminationRuleTde.class);

    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException if the parent is some other kind of element.
        return (MsaBeanPrototype) super.getParent();
    }


    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "TerminationRuleTde";
    }

    @Override
    public TerminationRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(TerminationRule bean) {
        // Cleared first so that constraints set off by the setValue calls below cannot write the
        // incoming values into the previous bean. A null bean throws at the first getter and
        // leaves fBean null.
        fBean = null;

        fMaxNumberOfConfigurations.setValue(bean.getMaxNumberOfConfigurations());
        fMaxNumberOfIterations.setValue(bean.getMaxNumberOfIterations());
        fMaxSecondsToFindSolution.setValue(bean.getMaxSecondsToFindSolution());
        fMaxSecondsToFindOverallSolution.setValue(bean.getMaxSecondsToFindOverallSolution());
        fTargetSetRules.setValue(bean.getTargetSetRules());
        fName.setValue(bean.getName());

        // From here on, later field edits flow into this bean through the constraints.
        fBean = bean;
    }

    @Override
    public String toString() {
        // Falls back to the default text while no bean is held, for example during setBean.
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncMaxNumberOfConfigurations() {
        // An unspecified field leaves the bean's value as it was, so clearing a field does not
        // reset the bean.
        if (fMaxNumberOfConfigurations.isSpecified() && fBean != null) {
            fBean.setMaxNumberOfConfigurations(fMaxNumberOfConfigurations.get());
        }
    }

    @CosiConstraint
    private void constraintSyncMaxNumberOfIterations() {
        if (fMaxNumberOfIterations.isSpecified() && fBean != null) {
            fBean.setMaxNumberOfIterations(fMaxNumberOfIterations.get());
        }
    }

    @CosiConstraint
    private void constraintSyncMaxSecondsToFindSolution() {
        if (fMaxSecondsToFindSolution.isSpecified() && fBean != null) {
            fBean.setMaxSecondsToFindSolution(fMaxSecondsToFindSolution.get());
        }
    }

    @CosiConstraint
    private void constraintSyncMaxSecondsToFindOverallSolution() {
        if (fMaxSecondsToFindOverallSolution.isSpecified() && fBean != null) {
            fBean.setMaxSecondsToFindOverallSolution(fMaxSecondsToFindOverallSolution.get());
        }
    }

    /**
     * Copies the selected target set rules into the bean as one value rather than merging them.
     */
    @CosiConstraint
    private void constraintSyncTargetSetRules() {
        if (fTargetSetRules.isSpecified() && fBean != null) {
            fBean.setTargetSetRules(fTargetSetRules.get());
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.setName(fName.get());
        }
    }


    /**
     * Supplies the choices for a termination rule selection by looking them up through another
     * element's parent.
     */
    public static class TerminationRuleCalculator implements Calculator<Collection<? extends TerminationRule>> {

        private final TinaDocumentElement fSibling;

        public TerminationRuleCalculator(TinaDocumentElement sibling) {
            // A null sibling fails here with NullPointerException, so the null check in calculate
            // never sees one.
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends TerminationRule> calculate() {
            // The cast assumes the sibling's parent is an MsaBeanPrototype.
            if (fSibling != null && fSibling.getParent() != null) {
                return ((MsaBeanPrototype) fSibling.getParent()).getTerminationRules();
            }
            // An element not yet attached to a parent gets an empty, immutable list instead of
            // null.
            return ImmutableList.of();
        }

    }


}
