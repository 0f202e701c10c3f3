/*
 * Generates MSA plans, either from plan rules or from the interactive planner, and inserts each
 * plan into the document as editable elements. The two background threads share
 * BasicPlanThread.run, which registers the task, calls generatePlan, and then closes progress
 * reporting and unregisters the task on every exit. Each thread hands a finished Plan to
 * insertPlan, which blocks until the Swing event thread has done three things: created a bean
 * prototype, turned the plan's objects into elements through BeanCreator, and focused and
 * highlighted the stored plan. GeneratePlanAction runs the same conversion synchronously on the
 * calling thread, into an existing prototype.
 */
package edu.belsavel.jwst.apt.actions;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlanningTool;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.Stat;
import edu.belsavel.libmpt.planner.rules.ContaminationRule;
import edu.belsavel.libmpt.planner.rules.PlanGroup;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.rules.SourcePreferenceRule;
import edu.belsavel.libmpt.planner.rules.SpatialPreferenceRule;
import edu.belsavel.libmpt.planner.rules.TargetSetRule;
import edu.belsavel.libmpt.planner.rules.TerminationRule;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.mptui.progress.AbstractProgressController;
import edu.belsavel.mptui.progress.DialogProgressController;
import edu.belsavel.mptui.progress.LogProgressController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.ChangeContextAndFocusAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.util.tasks.TaskThread;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class MsaBeanPrototypeActions extends AbstractTinaDocumentElementActions<MsaBeanPrototype> {

    /**
     * Returns as soon as the thread starts; rules are processed in the background and progress is
     * shown in a dialog under parent.
     */
    public static void runWithCancelDialog(TinaActionPerformer performer, Collection<PlanRule> planRules, MsaPlanningTool msaObservationFolder, Component parent) {
        GeneratePlanThread generatePlanThread = new GeneratePlanThread(planRules, new DialogProgressController(parent), performer, msaObservationFolder);
        generatePlanThread.start();
    }

    /**
     * Like runWithCancelDialog, but builds a single plan from the interactive planner's current
     * state rather than from rules.
     */
    public static void runInteractivePlannerWithCancelDialog(TinaActionPerformer performer, MsaPlanningTool msaObservationFolder, Component parent) {
        ApplyPlanThread applyPlanThread = new ApplyPlanThread(new DialogProgressController(parent), performer, msaObservationFolder);
        applyPlanThread.start();
    }

    /**
     * Sends two actions to the performer in order: first move context and focus to the plans
     * element, then highlight its plan field.
     */
    public static void highlightPlan(TinaActionPerformer performer, final MsaPlans lPlans) {
        performer.performAction(new ChangeContextAndFocusAction<MsaPlans>(lPlans));
        performer.performAction(new TinaAction() {

            public void performAction(TinaController pController) {
                AbstractTinaFieldUndoableEdit.highlightField(lPlans.fPlan, pController);
            }

            public String getActionDescription() {
                return "Highlighting field.";
            }
        });

    }

    /**
     * insertPlan calls this on the Swing event thread. It creates a new bean prototype through the
     * plans element's creation action and fills it with one element per plan object. It then
     * stores the plan in the plans element of the prototype's nearest MsaPlanningTool ancestor and
     * returns that element.
     */
    public static MsaPlans performPlanInsertion(TinaActionPerformer performer, Plan plan,
            MsaPlanningTool msaObservationFolder) {

        MsaBeanPrototype bean = msaObservationFolder.getPlans().fBeanPrototypeCreationAction.performCreation(performer);
        new BeanCreator(bean, performer).makePlan(plan);

        // The model is looked up from the new prototype's ancestors, not taken from the
        // msaObservationFolder argument.
        MsaPlanningTool model = bean.getFirstAncestor(MsaPlanningTool.class);

        MsaPlans lPlans = model.getPlans();
        lPlans.fPlan.set(plan);
        return lPlans;
    }

    @Override
    public List<Action> assembleActions(TinaActionPerformer performer) {
        return ImmutableList.<Action>builder().add(new GeneratePlanAction(performer, getDelegate())).build();
    }

    /**
     * Generates one plan per rule of the prototype on the calling thread. Each plan's objects are
     * added under that same prototype rather than under a new one.
     */
    public static class GeneratePlanAction extends AbstractAction {
        private final TinaActionPerformer fPerformer;
        private final MsaBeanPrototype fBeanPrototype;
        private final String fPlanName;

        public GeneratePlanAction(TinaActionPerformer performer, MsaBeanPrototype beanPrototype) {
            this(performer, beanPrototype, null);
        }

        public GeneratePlanAction(TinaActionPerformer performer, MsaBeanPrototype beanPrototype, String planName) {
            super("Generate Plan");
            fPerformer = performer;
            fBeanPrototype = beanPrototype;
            fPlanName = planName;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Collection<PlanRule> planRules = fBeanPrototype.getPlanRules();
            // Progress goes to a log controller instead of a dialog, with one step expected per
            // rule.
            ProgressReporter progress = new LogProgressController().newReporter("Plan generation", planRules.size(), 1.0);
            for (PlanRule planRule : planRules) {
                // Each plan is named fPlanName followed by the rule's name, so "Run" plus rule "A"
                // gives "RunA".
                Plan plan = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).generatePlanForRule(planRule, fPlanName + planRule.getName(), progress);
                new BeanCreator(fBeanPrototype, fPerformer).makePlan(plan);
            }
        }
    }

    /**
     * Processes rules in order on a background thread. Each rule's share of progress is split 0.8
     * for generation and 0.2 for insertion.
     */
    private final static class GeneratePlanThread extends BasicPlanThread {
        private final Collection<PlanRule> fPlanRules;

        public GeneratePlanThread(Collection<PlanRule> planRules, AbstractProgressController progressController, TinaActionPerformer performer, MsaPlanningTool msaObservationFolder) {
            super(progressController, performer, msaObservationFolder);
            fPlanRules = checkNotNull(planRules);
        }

        @Override
        protected void generatePlan() {
            // The outer reporter has one step per rule; for example, three rules give three steps,
            // each advanced by next() after its plan is inserted.
            final ProgressReporter progressReporter = fProgressController.newReporter("Processing plan rules", fPlanRules.size(), 1);
            try {
                for (final PlanRule planRule : fPlanRules) {
                    ProgressReporter result = progressReporter.newReporter("Processing rule", 1, 0.8);
                    // Cancellation is checked only before a rule starts, so a rule whose
                    // generation has begun is still inserted.
                    if (progressReporter.isCanceled()) {
                        return;
                    }
                    Plan plan = MsaSearchEngine.generatePlanForRule(planRule, result);
                    result.done();

                    ProgressReporter result2 = progressReporter.newReporter("Inserting plan", 1, 0.2);
                    // Blocks until the Swing thread has inserted and highlighted the plan, so
                    // plans appear in rule order.
                    insertPlan(fPerformer, plan, fMsaObservationFolder);
                    result2.done();
                    progressReporter.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TinaOptionPane.showMessageDialog(null, "Generating plan failed.\n\n" + e.getMessage());
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                TinaOptionPane.showMessageDialog(null, "Generating plan failed.\n\n" + o.getMessage());
            } finally {
                // Also runs on the cancel return, so the outer reporter is always marked done.
                progressReporter.done();
            }
        }
    }

    /**
     * Creates one document element for each distinct object reachable from a Plan. Objects held by
     * another object are made before their holder, and the Plan itself is made last.
     */
    private final static class BeanCreator {
        /**
         * Objects already made are skipped when reached again, judged by their equals and
         * hashCode. This holds for the life of one BeanCreator, which is used for a single
         * makePlan call.
         */
        private final Set<NamedMsaObject> fCreatedTdes = new HashSet<>();
        private final TinaActionPerformer fPerformer;
        private final MsaBeanPrototype fBeanPrototype;

        public BeanCreator(MsaBeanPrototype beanPrototype, TinaActionPerformer performer) {
            fBeanPrototype = beanPrototype;
            fPerformer = performer;
        }

        /**
         * The cast to K is unchecked; the creation action registered for the bean's runtime class
         * has to produce a BeanTde that accepts that bean.
         */
        private <T extends NamedMsaObject, K extends BeanTde<T>> void make(T bean) {
            checkNotNull(bean);
            if (fCreatedTdes.contains(bean)) {
                return;
            }
            // Unnamed objects get the class's simple name and the count made so far; the fifth
            // object becomes "BeanCreator: 4".
            if (bean.getName() == null || bean.getName().isEmpty()) {
                bean.setName(this.getClass().getSimpleName() + ": " + fCreatedTdes.size());
            }
            fCreatedTdes.add(bean);
            // The lookup uses the exact runtime class. If no action is found, the exception is
            // thrown after the bean was already recorded as made.
            final CreationAction creationAction = fBeanPrototype.getCreationAction(bean.getClass());
            if (creationAction == null) {
                throw new InvalidParameterException("No creation action for class " + bean.getClass());
            }
            K tde = (K) creationAction.performCreation(fPerformer);
            tde.setBean(bean);
        }

        /**
         * True when no PlanTde among the prototype parent's children holds a bean whose name
         * equals the plan's name.
         */
        private boolean isPlanNameUnique(final Plan iPlan) {
            return !Iterables.tryFind(fBeanPrototype.getParent().getChildren(PlanTde.class), new Predicate<PlanTde>() {
                @Override
                public boolean apply(final PlanTde planTde) {
                    return planTde.getBean().getName().equals(iPlan.getName());
                }
            }).isPresent();
        }

        public void makePlan(final Plan plan) {
            // A plan without a rule still gets elements for its configurations, stats and itself.
            if (plan.getPlanRule() != null) {
                for (TerminationRule terminationRule : plan.getPlanRule().getTerminationRules()) {
                    make(terminationRule);
                }

                for (PlanGroup planGroup : plan.getPlanRule().getGroups()) {
                    for (TargetSetRule rule : planGroup.getPrimaries()) {
                        makeTargetSetRule(rule);
                    }
                    for (TargetSetRule rule : planGroup.getFillers()) {
                        makeTargetSetRule(rule);
                    }
                    make(planGroup);
                }
                make((NamedMsaObject) plan.getPlanRule());
            }

            for (PlannedConfiguration config : plan.getConfigs()) {
                for (PlannedExposure exp : config.getExposures()) {
                    // Each exposure is made before its setup, and all exposures come before their
                    // configuration.
                    Setup setup = exp.setup;
                    make(exp);
                    make(setup);
                }

                make(config);
            }

            for (Stat stat : plan.getStats()) {
                make(stat);
            }
            // Appends "*" until no existing plan shares the name; "P" becomes "P**" when "P" and
            // "P*" exist. The passed Plan object is renamed in place.
            while (!isPlanNameUnique(plan)) {
                plan.setName(plan.getName() + "*");
            }
            make(plan);
        }

        /**
         * Makes spatial and source preferences, setups, and the observation rule's contamination
         * rules with the observation rule, then the target set rule itself.
         */
        private void makeTargetSetRule(TargetSetRule ruleToMake) {
            for (SpatialPreferenceRule rule : ruleToMake.getSpatialPreferences()) {
                make(rule);
            }
            for (SourcePreferenceRule rule : ruleToMake.getSourcePreferences()) {
                make(rule);
            }
            for (Setup setup : ruleToMake.getSetups()) {
                make(setup);
            }
            if (ruleToMake.getObservationRule() != null) {
                for (ContaminationRule rule : ruleToMake.getObservationRule().getContaminationRules()) {
                    make(rule);
                }
                make(ruleToMake.getObservationRule());
            }
            make(ruleToMake);
        }
    }

    /**
     * Builds a single plan from the interactive planner and inserts it. Progress is weighted 0.7
     * for construction and 0.3 for insertion, and there is no cancellation check.
     */
    private final static class ApplyPlanThread extends BasicPlanThread {

        public ApplyPlanThread(AbstractProgressController progressController, TinaActionPerformer performer, MsaPlanningTool msaObservationFolder) {
            super(progressController, performer, msaObservationFolder);
        }

        @Override
        protected void generatePlan() {
            try {
                final Plan plan;

                ProgressReporter result = fProgressController.newReporter("Constructing Plan", 1, 0.7);
                plan = fMsaObservationFolder.getSimplePlanner().constructPlanFromInteractivePlanner();
                result.done();

                ProgressReporter result2 = fProgressController.newReporter("Inserting plan", 1, 0.3);
                insertPlan(fPerformer, plan, fMsaObservationFolder);
                result2.done();
            } catch (Exception e) {
                e.printStackTrace();
                TinaOptionPane.showMessageDialog(null, "Constructing plan failed.\n\n" + e.getMessage());
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                TinaOptionPane.showMessageDialog(null, "Constructing plan failed.\n\n" + o.getMessage());
            }
        }
    }

    /**
     * Shared base for the plan threads. Subclasses implement generatePlan and use insertPlan to
     * hand results to the Swing thread.
     */
    private static abstract class BasicPlanThread extends TaskThread {
        protected final AbstractProgressController fProgressController;
        protected final TinaActionPerformer fPerformer;
        protected final MsaPlanningTool fMsaObservationFolder;

        public BasicPlanThread(AbstractProgressController progressController, TinaActionPerformer performer, MsaPlanningTool msaObservationFolder) {
            fPerformer = checkNotNull(performer);
            fMsaObservationFolder = checkNotNull(msaObservationFolder);
            fProgressController = checkNotNull(progressController);
        }

        /**
         * invokeAndWait blocks this worker until the insertion and highlight finish. An exception
         * thrown inside them comes back wrapped in InvocationTargetException. This must not be
         * called from the event dispatch thread itself, where invokeAndWait throws an Error.
         */
        protected void insertPlan(final TinaActionPerformer iPerformer, final Plan iPlan, final MsaPlanningTool iMsaObservationFolder) throws InvocationTargetException,
                InterruptedException {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    MsaPlans lPlans = MsaBeanPrototypeActions.performPlanInsertion(iPerformer, iPlan, iMsaObservationFolder);
                    MsaBeanPrototypeActions.highlightPlan(iPerformer, lPlans);
                }
            });
        }

        @Override
        public void run() {
            try {
                TaskManager.getInstance().registerTask(this, "Updating NIRSpec MSA plan genreation.");
                generatePlan();
            } finally {
                fProgressController.doneReporting();
                TaskManager.getInstance().unregisterTask(this);
            }
        }

        protected abstract void generatePlan();
    }
}
