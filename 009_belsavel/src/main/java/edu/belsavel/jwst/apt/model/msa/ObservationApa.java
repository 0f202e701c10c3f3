/*
 * Extends the aperture position-angle model with a read-only "Assigned" APA, which sits alongside
 * the user's planned APA. getAssignedOrPlannedApa prefers the assigned value, then the planned
 * one, then zero. Two constraints keep the planned APA editable only when it needs attention, and
 * raise an error while an assigned APA differs from the planned one at display precision.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.view.msa.ObservationApaFormBuilder;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.mptui.model.MptDiagnosticText;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Optional;

public class ObservationApa extends AperturePA {

    public static final String ASSIGNED = "Assigned";

    static {
        // Runs once when the class loads, so every instance is shown with this form builder.
        FormFactory.registerFormBuilder(ObservationApa.class, new ObservationApaFormBuilder<>());
    }

    /**
     * Optional, degrees only, and formatted with the same precision used to compare APAs below.
     */
    private final CosiAngleField fAssignedApa = new CosiAngleField(this,
                                                                   ASSIGNED,
                                                                   false,
                                                                   null,
                                                                   null,
                                                                   MptPrecision.APA_DEGREES_FORMAT,
                                                                   new AngleUnits[]{AngleUnits.DEGREES});

    public ObservationApa(final AngleAvailabilityService iService) {
        super(iService);
        // Users cannot edit the assigned APA, so it changes only through setAssignedApa.
        fAssignedApa.setEditable(false);
        addProperty((TinaField) fAssignedApa);
        Cosi.completeInitialization(this, ObservationApa.class);
    }

    private Optional<Angle> getAssignedApa() {
        return Optional.ofNullable(fAssignedApa.get());
    }

    public Angle getAssignedOrPlannedApa() {
        // For example, no assigned value and a planned 45° gives 45°, and neither value gives
        // Angle.ZERO.
        return getAssignedApa().orElse(getAperturePA().orElse(Angle.ZERO));
    }

    public void setAssignedApa(final Angle iAssignedApa) {
        fAssignedApa.set(iAssignedApa);
    }

    public boolean doesPlannedApaMatchAssignedApa() {
        final Optional<Angle> lPlannedApa = getAperturePA();
        final Optional<Angle> lAssignedApa = getAssignedApa();

        // Compares formatted strings, so two angles that differ only below the display precision
        // count as matching. The result is false unless both angles are present.
        return lPlannedApa.isPresent() && lAssignedApa.isPresent() && MptPrecision.APA_DEGREES_FORMAT.format(lAssignedApa.get().inDegrees()).equals(MptPrecision.APA_DEGREES_FORMAT.format(lPlannedApa.get().inDegrees()));
    }

    @CosiConstraint
    protected void cosiPlannedApaEditable() {
        // Planned APA is editable while computing, when there is no pointing, or when it
        // doesn't match the assigned APA (so the user can reset it to match).
        fPlannedApa.setEditable(isComputing() || !hasPointing() || !doesPlannedApaMatchAssignedApa());
    }

    /**
     * The error is raised only when an assigned APA exists and does not match. A missing angle is
     * reported as 0.0 in the message.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckPlannedApaMatchesAssignedApa() {
        final Optional<Angle> lPlannedApa = getAperturePA();
        final Optional<Angle> lAssignedApa = getAssignedApa();
        DiagnosticManager.ensureDiagnostic(fPlannedApa, MptDiagnosticText.INVALID_MSA_PLAN_ORIENTATION, this, Severity.ERROR, lAssignedApa.isPresent() && !doesPlannedApaMatchAssignedApa(),
                         lPlannedApa.map(Angle::inDegrees).orElse(0.0),
                         lAssignedApa.map(Angle::inDegrees).orElse(0.0));
    }
}
