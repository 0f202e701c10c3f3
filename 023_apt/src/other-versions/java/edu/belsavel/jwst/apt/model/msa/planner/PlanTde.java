/*
 * Binds a Plan to CoSI fields for editing: name and description as strings, and the plan rule,
 * stats, configurations and catalog as selections whose choices come from calculators. setBean
 * loads the fields from a plan and then stores it, and each @CosiConstraint copies a field back
 * into the stored plan. PlanCalculator lists the plans of a sibling's parent.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.msa.PlanTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class PlanTde extends BeanTde<Plan> {

    /**
     * The plan is held in a CosiObject and read through get(), starting as an empty Plan.
     */
    private CosiObject<Plan> fBean = new CosiObject<Plan>(new Plan());

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    private final TinaCosiStringField fDescirption = new TinaCosiStringField(this, "description", false);

    /**
     * Choices for the rule, stats and configurations come from calculators built on this element;
     * the catalog's choices come from the inner PlannerCandidateSetCalculator.
     */
    private final AutoConstrainedSelection<PlanRule> fPlanRule = CosiConstrainedSelection.<PlanRule> builder(this, "planRule", false)
            .buildAuto(new PlanRuleTde.PlanRuleCalculator(this));

    private final AutoConstrainedMultiSelection<Stat> fStats = CosiConstrainedMultiSelection.<Stat> builder(this, "stats", false).buildAuto(
            new StatTde.StatCalculator(this));

    private final AutoConstrainedMultiSelection<Configuration> fConfigurations = CosiConstrainedMultiSelection
            .<Configuration> builder(this, "configs", false).buildAuto(new ConfigurationTde.ConfigurationCalculator(this));

    private final AutoConstrainedSelection<PlannerCandidateSet> fCatalog = CosiConstrainedSelection.<PlannerCandidateSet> builder(this,
            "catalog", false).buildAuto(new PlannerCandidateSetCalculator());

    static {
        FormFactory.registerFormBuilder(PlanTde.class, new PlanTdeFormBuilder());
    }

    public PlanTde() {
        addProperty(fName);
        addProperty(fDescirption);
        addProperty(fPlanRule);
        addProperty(fStats);
        addProperty(fConfigurations);
        addProperty(fCatalog);
        // CoSI setup runs after all six properties are added.
        Cosi.completeInitialization(this, PlanTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "PlanTde";
    }

    @Override
    public Plan getBean() {
        // Reads through the CosiObject, so callers get whatever plan setBean last stored, or the
        // initial empty Plan.
        return fBean.get();
    }

    @Override
    public void setBean(Plan bean) {
        // The stored plan stays in place while the fields load and is replaced by the new one only
        // on the last line.
        fName.setValue(bean.name);
        fPlanRule.set(bean.planRule);
        fStats.set(bean.stats);
        fDescirption.set(bean.description);
        fConfigurations.set(bean.configs);
        fCatalog.set(bean.catalog);
        fBean.set(bean);
    }

    @Override
    public String toString() {
        return fBean.get() == null ? super.toString() : fBean.get().toString();
    }

    @CosiConstraint
    private void constraintSyncName() {
        // Unlike the other syncs this has no isSpecified check, so the name field's value is
        // copied into the plan whenever a plan is held.
        if (fBean.get() != null) {
            fBean.get().name = (String) fName.get();
        }
    }

    @CosiConstraint
    private void constraintSyncDescription() {
        if (fDescirption.isSpecified() && (fBean.get() != null)) {
            fBean.get().description = (String) fDescirption.get();
        }
    }

    @CosiConstraint
    private void constraintSyncCatalog() {
        if (fCatalog.isSpecified() && (fBean.get() != null)) {
            fBean.get().catalog = (PlannerCandidateSet) fCatalog.get();
        }
    }

    @CosiConstraint
    private void constraintSyncPlanRule() {
        if (fPlanRule.isSpecified() && (fBean.get() != null)) {
            fBean.get().planRule = (PlanRule) fPlanRule.get();
        }
    }

    @CosiConstraint
    private void constraintSyncStats() {
        if (fStats.isSpecified() && (fBean.get() != null)) {
            // The selection value is cast to Set<Stat> and assigned to the plan's stats.
            fBean.get().stats = (Set<Stat>) fStats.get();
        }
    }

    @CosiConstraint
    private void constraintSyncConfigurations() {
        if (fConfigurations.isSpecified() && (fBean.get() != null)) {
            fBean.get().configs = (Set<Configuration>) fConfigurations.get();
        }
    }

    /**
     * Non-static so it can call getFirstAncestor on the enclosing PlanTde. The catalog choices are
     * the PlannerCandidateSet children of the first MsaObservationFolder ancestor, or an empty
     * list when there is none.
     */
    public class PlannerCandidateSetCalculator implements Calculator<Collection<? extends PlannerCandidateSet>> {

        @Override
        public Collection<? extends PlannerCandidateSet> calculate() {
            MsaObservationFolder observationFolder = getFirstAncestor(MsaObservationFolder.class);
            if (observationFolder == null)
                return ImmutableList.of();
            return observationFolder.getChildren(PlannerCandidateSet.class);
        }
    }

    public static class PlanCalculator implements Calculator<Collection<? extends Plan>> {
        private final TinaDocumentElement fSibling;

        /**
         * Creates a calculator that reads the plans from the parent of the given element.
         */
        public PlanCalculator(TinaDocumentElement sibling) {
            fSibling = (TinaDocumentElement) Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends Plan> calculate() {
            // Empty when the sibling has no parent; otherwise the parent is cast to
            // MsaBeanPrototype and its plans are returned, so the sibling must sit under that
            // type.
            if ((fSibling == null) || (fSibling.getParent() == null)) {
                return ImmutableList.of();
            }
            MsaBeanPrototype parent = (MsaBeanPrototype) fSibling.getParent();
            return parent.getPlans();
        }
    }

}
