/*
 * Holds a start and end date as a special requirement and checks them with two constraint methods.
 * The constructor gives both date fields help info, registers them as properties and then calls
 * Cosi.completeInitialization. The dates are read and written as Date values or as serialization
 * strings, and they format as "Between <start> and <end>". One constraint puts an error on the End
 * field when the interval is shorter than the minimum gap. The other puts an error on the
 * requirement itself when another Between requirement under the same parent overlaps it.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.requirements.BetweenRequirement;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanBetweenRequirement extends AbstractRomanSpecialRequirement implements BetweenRequirement {

    private static final String BETWEEN_REQUIREMENT = "Between Requirement";
    private static final String BETWEEN = "Between";
    private static final String START = "Start";
    private static final String END = "End";

    /**
     * Read from the PRD manager once, when the class loads, so later changes to the PRD's
     * scheduling window are not seen. The constraint compares it with whole seconds and wraps it
     * with Duration.seconds, so it is a count of seconds.
     */
    private static final double MIN_INTERVAL_GAP = RomanPrdManager.getInstance().getCurrentMinimumSchedulingWindow();

    /**
     * Both dates are bounded by the same earliest and latest constants, so a start and an end get
     * the same range checks.
     */
    private final TinaCosiDate fStart = new TinaCosiDate(this, START, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDate fEnd = new TinaCosiDate(this, END, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    public RomanBetweenRequirement() {
        super();

        fStart.setHelpInfo(RomanHelpInfo.SR_BETWEEN);
        fEnd.setHelpInfo(RomanHelpInfo.SR_BETWEEN);

        setProperties(fStart, fEnd);

        Cosi.completeInitialization(this, RomanBetweenRequirement.class);
    }

    @Override
    public Date getStart() {
        return fStart.get();
    }

    @Override
    public Date getEnd() {
        return fEnd.get();
    }

    @Override
    public String getFormattedParameters() {
        // Each side goes through getStringOrPlaceholder separately, so one date can be set without
        // the other; getFormattedString puts "Between " in front of the result.
        return getStringOrPlaceholder(fStart) + " and " + getStringOrPlaceholder(fEnd);
    }

    @Override
    public List<String> getParametersAsStrings() {
        // List.of builds an immutable two-element list, start first and then end, and does not
        // accept null entries.
        return List.of(fStart.getValueAsString(), fEnd.getValueAsString());
    }

    @Override
    public String getFormattedString() {
        return "Between " + getFormattedParameters();
    }

    @Override
    public String getRequirementNameForFormat() {
        return BETWEEN;
    }

    @Override
    public String getTypeName() {
        return BETWEEN_REQUIREMENT;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getStartAsSerializationString() {
        return fStart.getValueAsSerializationString();
    }

    @Override
    public String getEndAsSerializationString() {
        return fEnd.getValueAsSerializationString();
    }


    @Override
    public void setStartFromSerializationString(String start) {
        fStart.setValueFromSerializationString(start);
    }

    @Override
    public void setEndFromSerializationString(String end) {
        fEnd.setValueFromSerializationString(end);
    }

    @Override
    public void setStart(Date time) {
        fStart.set(time);
    }

    @Override
    public void setEnd(Date time) {
        fEnd.set(time);
    }

    @CosiConstraint(priority = 20)
    private void cosiLegalBetweenDiagnostic() {
        // Missing dates become empty Optionals, so the error below is only raised when both dates
        // are set.
        final Optional<Instant> lStartTime = Optional.ofNullable(getStart()).map(Date::toInstant);
        final Optional<Instant> lEndTime = Optional.ofNullable(getEnd()).map(Date::toInstant);
        // ChronoUnit.SECONDS.between truncates and goes negative when the end is before the start,
        // so a reversed pair always counts as too short. For example, 10:00:00 to 10:30:00 gives
        // 1800, which triggers the error if the minimum gap is 3600.
        final boolean lIsNeeded = lStartTime.isPresent() && lEndTime.isPresent() && ChronoUnit.SECONDS.between(lStartTime.get(), lEndTime.get()) < MIN_INTERVAL_GAP;
        // The flag is passed whether it is true or false. The diagnostic is attached to the End
        // field, and the minimum gap is passed as a Duration argument for the message.
        DiagnosticManager.ensureDiagnostic(
                fEnd,
                RomanDiagnosticText.ILLEGAL_BETWEEN,
                this,
                Severity.ERROR,
                lIsNeeded,
                Duration.seconds(MIN_INTERVAL_GAP));
    }


    @CosiConstraint(priority = 20)
    private void cosiOverlappingBetweensDiagnostic() {
        // Collects the parent's direct children of this class, other than this one (checked with
        // equals), whose overlaps(this) is true. With no parent the stream is empty, so no overlap
        // is reported.
        List<RomanBetweenRequirement> overlappingBetweens =
                Optional.ofNullable(getParent()).stream()
                        .flatMap(p -> p.getImmediateChildren(RomanBetweenRequirement.class).stream())
                        .filter(between -> !between.equals(this) && between.overlaps(this))
                        .collect(Collectors.toList());

        // Attached to the requirement itself, with this and the overlapping list passed as message
        // arguments.
        DiagnosticManager.ensureDiagnostic(
                this,
                RomanDiagnosticText.OVERLAPPING_BETWEENS,
                this,
                Severity.ERROR,
                !overlappingBetweens.isEmpty(),
                this, overlappingBetweens
        );
    }
}
