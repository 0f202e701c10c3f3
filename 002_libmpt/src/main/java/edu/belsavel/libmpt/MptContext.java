/*
 * Keeps the plans built for one instrument model and generates new ones off the calling thread.
 * generatePlan runs a rule through MsaSearchEngine on a static executor that every context shares.
 * It stores the resulting plan in the context's set and sends any plan errors to the Swing event
 * thread to be shown in a dialog. Progress goes through child reporters taken from the caller's
 * ProgressReporter.
 */
package edu.belsavel.libmpt;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlanError;
import edu.belsavel.libmpt.planner.rules.PlanRule;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class MptContext {

    public static MptContext newContext(InstrumentModel iModel) {
        return new MptContext(iModel);
    }

    /**
     * Static, so all contexts share these four core threads for both the angle calculation and
     * plan generation.
     */
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4);

    private final Set<Plan> fPlans = CosiSet.linkedHashSet();
    private final InstrumentModel fInstrumentModel;

    private MptContext(InstrumentModel iModel) {
        fInstrumentModel = iModel;
    }

    public InstrumentModel instrumentModel() {
        return fInstrumentModel;
    }

    /**
     * Returns the live set, not a copy, so changes the caller makes are seen by the context.
     */
    public Set<Plan> getPlans() {
        return fPlans;
    }

    public void removePlan(Plan iPlan) {
        fPlans.remove(iPlan);
    }

    public Future<Tuple2<Angle, Exception>> calculateTrueAngleToTarget(Angle iPlanAngle, Coords iPointing) {
        return executor.submit(() -> {
            return Tuple2.of(null, null);
        });
    }

    /**
     * The future completes with an empty Optional if the reporter is already canceled before the
     * search starts, and then no plan is added.
     */
    public CompletableFuture<Optional<Plan>> generatePlan(PlanRule iRule, ProgressReporter iProgressReporter) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The two child reporters get fractions 0.8 and 0.2, which add up to 1 across the
                // rule search and the insertion step.
                ProgressReporter lARuleReporter = iProgressReporter.newReporter("Processing rule", 1, 0.8);
                if (iProgressReporter.isCanceled()) return Optional.empty();
                Plan lPlan = MsaSearchEngine.generatePlanForRule(iRule, lARuleReporter);
                // The plan is stored before its errors are checked, so a plan with errors is still
                // kept and returned.
                fPlans.add(lPlan);
                lARuleReporter.done();
                ProgressReporter lRuleToTdeReporter = iProgressReporter.newReporter("Inserting plan", 1, 0.2);

                lRuleToTdeReporter.done();
                iProgressReporter.next();

                /**
                 * Report errors to a TinaOptionPane
                 */
                if (!lPlan.getErrors().isEmpty()) {
                    reportPlanErrors(lPlan);
                }

                return Optional.of(lPlan);
            } catch (Exception e) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        throw new RuntimeException(e);
                    });
                } catch (InterruptedException | InvocationTargetException ex) {
                    ex.printStackTrace();
                }
                // Rethrowing makes the future complete exceptionally, so callers see the failure
                // through join or get.
                throw e;
            }
        }, executor);

    }

    /**
     * Uses invokeLater so the generating thread does not wait for the dialog; all error texts go
     * into one message.
     */
    private void reportPlanErrors(Plan lPlan) {
        SwingUtilities.invokeLater(() -> {
                    TinaOptionPane.showMessageDialog(
                            null,
                            lPlan.getErrors().stream()
                                    .map(PlanError::text)
                                    .collect(Collectors.joining("\\n"))
                    );
                }
        );
    }
}
