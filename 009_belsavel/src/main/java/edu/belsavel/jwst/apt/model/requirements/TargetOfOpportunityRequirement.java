/*
 * Models a target-of-opportunity special requirement made of a minimum and a maximum response time
 * plus a carry-over flag, with limits read once from PrdManager into static durations. The public
 * disruptive checks sort the requirement into classes by comparing either response time with two
 * of those limits. The same private helpers feed the annotated constraint methods, which attach
 * warnings and errors to the fields or to the requirement itself. Checks that need the whole
 * proposal reach it through getTinaDocument and do nothing when there is no document or no
 * proposal information. Each constructor registers the three fields, sets their help, may seed
 * values, then ends with Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.Optional;

public class TargetOfOpportunityRequirement extends AbstractJwstSpecialRequirement {

    /**
     * The PRD gives these limits in seconds and they are expressed here in days, or in minutes for
     * the overhead. They are computed once when the class loads, so the disruptive checks always
     * compare against those loaded values.
     */
    public static final Duration sMinimumTooResponseTime = Duration.seconds(PrdManager.getInstance().getCurrentMinimumTooResponseTime()).as(Duration.DAYS);
    public static final Duration sTooDisruptiveTriggerTime = Duration.seconds(PrdManager.getInstance().getCurrentTooDisruptiveTriggerTime()).as(Duration.DAYS);
    public static final Duration sTooResponseTimeWithoutOverhead = Duration.seconds(PrdManager.getInstance().getCurrentMinimumTooResponseTimeWithoutOverhead()).as(Duration.DAYS);
    private static final Duration sTooOverheadWithShortResponseTime = Duration.seconds(PrdManager.getInstance().getCurrentTooOverheadWithShortResponseTime()).as(Duration.MINUTES);

    private final TinaCosiDuration fMinimumResponseTime = new TinaCosiDuration(this, "Minimum Response time", true, sMinimumTooResponseTime, null);
    private final TinaCosiDuration fMaximumResponseTime = new TinaCosiDuration(this, "Maximum Response time", true, sMinimumTooResponseTime, null);
    private final CosiBooleanField fCarryOverToo = new CosiBooleanField(this, "Carry-Over", false);

    /**
     * Full constructor.
     */
    public TargetOfOpportunityRequirement(Duration iTimeToStart, Duration iTimeToEnd) {
        // setProperties registers the fields before help text and values are applied, and
        // completeInitialization runs last, once the fields already hold their starting values.
        setProperties(fMinimumResponseTime, fMaximumResponseTime, fCarryOverToo);
        fMinimumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
        fMaximumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
        fCarryOverToo.setHelpInfo(JwstHelpInfo.SR_TOO);
        fMinimumResponseTime.setValue(iTimeToStart);
        fMaximumResponseTime.setValue(iTimeToEnd);
        Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
    }

    /**
     * Constructor from String.
     */
    public TargetOfOpportunityRequirement(String iTimeToStartString, String iTimeToEndString) {
        setProperties(fMinimumResponseTime, fMaximumResponseTime, fCarryOverToo);
        fMinimumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
        fMaximumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
        fCarryOverToo.setHelpInfo(JwstHelpInfo.SR_TOO);
        // Parsing is left to the duration fields; this constructor does no checking of its own.
        fMinimumResponseTime.setValueFromString(iTimeToStartString);
        fMaximumResponseTime.setValueFromString(iTimeToEndString);
        Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
    }

    /**
     * Default constructor.
     */
    public TargetOfOpportunityRequirement() {
        // Sets no response times and leaves carry-over at its field default of false.
        setProperties(fMinimumResponseTime, fMaximumResponseTime, fCarryOverToo);
        fMinimumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
        fMaximumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
        fCarryOverToo.setHelpInfo(JwstHelpInfo.SR_TOO);
        Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
    }

    public Duration getMinimumResponseTime() {
        return fMinimumResponseTime.getValue();
    }

    public String getMinimumResponseTimeAsString() {
        return fMinimumResponseTime.getValueAsString();
    }

    public Duration getMaximumResponseTime() {
        return fMaximumResponseTime.getValue();
    }

    public String getMaximumResponseTimeAsString() {
        return fMaximumResponseTime.getValueAsString();
    }

    public boolean isCarryOverToo() {
        return fCarryOverToo.getValue();
    }

    public void setMinimumResponseTimeFromString(String iVal) {
        fMinimumResponseTime.setValueFromString(iVal);
    }

    public void setMaximumResponseTimeFromString(String iVal) {
        fMaximumResponseTime.setValueFromString(iVal);
    }

    public void setCarryOverToo(Boolean isCarryOverToo) {
        fCarryOverToo.setValue(isCarryOverToo);
    }

    /**
     * True when either response time is below sTooDisruptiveTriggerTime. A null time never counts,
     * so with both unset the requirement is non-disruptive.
     */
    public boolean isAnyDisruptive() {
        return isMinimumResponseResponseTimeDisruptive() || isMaximumResponseResponseTimeDisruptive();
    }

    private boolean isMinimumResponseResponseTimeDisruptive() {
        return getMinimumResponseTime() != null && getMinimumResponseTime().isLessThan(sTooDisruptiveTriggerTime);
    }

    private boolean isMaximumResponseResponseTimeDisruptive() {
        return getMaximumResponseTime() != null && getMaximumResponseTime().isLessThan(sTooDisruptiveTriggerTime);
    }

    /**
     * Disruptive but not ultra-disruptive. A requirement whose either time falls under
     * sTooResponseTimeWithoutOverhead reports ultra instead, so at most one of isDisruptive and
     * isUltraDisruptive is true.
     */
    public boolean isDisruptive() {
        return isAnyDisruptive() && !isUltraDisruptive();
    }

    public boolean isNonDisruptive() {
        return !isAnyDisruptive();
    }

    /**
     * Evaluated on its own, without isAnyDisruptive: either non-null time under
     * sTooResponseTimeWithoutOverhead makes it true.
     */
    public boolean isUltraDisruptive() {
        return isMinimumResponseTimeUltraDisruptive() || isMaximumResponseTimeUltraDisruptive();
    }

    private boolean isMinimumResponseTimeUltraDisruptive() {
        return getMinimumResponseTime() != null && getMinimumResponseTime().isLessThan(sTooResponseTimeWithoutOverhead);
    }

    private boolean isMaximumResponseTimeUltraDisruptive() {
        return getMaximumResponseTime() != null && getMaximumResponseTime().isLessThan(sTooResponseTimeWithoutOverhead);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Target Of Opportunity";
    }

    /**
     * With both times set and carry-over on, the result reads "Response Time <min> to  <max>,
     * Carry-Over ". Unset fields show whatever getStringOrPlaceholder gives.
     */
    public String getFormattedParameters() {
        return "Response Time "
                + getStringOrPlaceholder(fMinimumResponseTime) + " to  "
                + getStringOrPlaceholder(fMaximumResponseTime)
                + (isCarryOverToo() ? ", Carry-Over " : "");
    }

    @CosiConstraint(priority = 20)
    private void ensureDisruptiveTooWarning() {
        // Picks the ultra-disruptive short text only when the minimum time is under
        // sTooResponseTimeWithoutOverhead, and the ordinary disruptive text otherwise. The long
        // text is the same in both cases.
        String lDisruptiveTooWarnShort = isMinimumResponseTimeUltraDisruptive()
                ? JwstDiagnosticText.TOO_ULTRADISRUPTIVE_SHORT_WARNING.getExplanation(sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime)
                : JwstDiagnosticText.TOO_DISRUPTIVE_SHORT_WARNING.getExplanation(sTooDisruptiveTriggerTime);

        String lDisruptiveTooWarnLong = JwstDiagnosticText.TOO_DISRUPTIVE_LONG_WARNING.getExplanation(sTooDisruptiveTriggerTime, sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime);

        // The warning sits on the minimum field and is active only while that time is under the
        // disruptive trigger. It shares its key with the maximum-field warning below but attaches
        // to a different field.
        DiagnosticManager.ensureDiagnostic(fMinimumResponseTime, "disruptive TOO warn", "", Diagnostic.WARNING, lDisruptiveTooWarnShort, lDisruptiveTooWarnLong, isMinimumResponseResponseTimeDisruptive());
    }

    @CosiConstraint(priority = 20)
    private void ensureMaximumResponseTimeDisruptiveTooWarning() {
        // Mirrors the minimum-field check for the maximum time, with its own choice of short text.
        String lDisruptiveTooWarnShort = isMaximumResponseTimeUltraDisruptive()
                ? JwstDiagnosticText.TOO_ULTRADISRUPTIVE_SHORT_WARNING.getExplanation(sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime)
                : JwstDiagnosticText.TOO_DISRUPTIVE_SHORT_WARNING.getExplanation(sTooDisruptiveTriggerTime);

        String lDisruptiveTooWarnLong = JwstDiagnosticText.TOO_DISRUPTIVE_LONG_WARNING.getExplanation(sTooDisruptiveTriggerTime, sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime);

        DiagnosticManager.ensureDiagnostic(fMaximumResponseTime, "disruptive TOO warn", "", Diagnostic.WARNING, lDisruptiveTooWarnShort, lDisruptiveTooWarnLong, isMaximumResponseResponseTimeDisruptive());
    }

    @CosiConstraint(priority = 20)
    private void ensureNoUltraDisruptiveCarryOverError() {
        // Either time being ultra-disruptive counts, yet the error is always reported on the
        // minimum field.
        boolean lIsUltraDisruptiveCarryOver = isUltraDisruptive() && isCarryOverToo();
        DiagnosticManager.ensureDiagnostic(fMinimumResponseTime, JwstDiagnosticText.TOO_NO_ULTRA_DISRUPTIVE_CARRY_OVER, "", Diagnostic.ERROR, lIsUltraDisruptiveCarryOver, sTooResponseTimeWithoutOverhead);
    }

    @CosiConstraint(priority = 20)
    private void ensureNoFutureCycleCarryOverToO() {
        // Empty when there is no document or it has no proposal information. ifPresent then skips
        // the call, and any earlier diagnostic is left untouched.
        Optional<JwstProposalInformation> lOpInfo = Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getProposalInformation);
        lOpInfo.ifPresent(info -> DiagnosticManager.ensureDiagnostic(fCarryOverToo,
                JwstDiagnosticText.TOO_NO_CARRY_OVER_FUTURE_CYCLES,
                this,
                Diagnostic.ERROR,
                info.hasFutureCycleRequest() && isCarryOverToo()));
    }

    @CosiConstraint(priority = 20)
    private void ensureNoLongTermMonitoringError() {
        Optional<JwstProposalInformation> lOpInfo = Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getProposalInformation);
        // The condition depends only on proposal-wide data: a future-cycle request combined with
        // any disruptive or ultra-disruptive activation recorded in the proposal information. This
        // requirement's own times play no part.
        lOpInfo.ifPresent(info -> DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.TOO_LONG_TERM_MONITORING_ERROR,
                this,
                Diagnostic.ERROR,
                info.hasFutureCycleRequest() && (
                        info.getTargetOfOpportunityActivations().hasDisruptiveToO()
                                || info.getTargetOfOpportunityActivations().hasUltraDisruptiveToO()
                )
        ));
    }

    @CosiConstraint(priority = 20)
    private void ensureDifferenceBetweenMinMaxResponseTime() {
        // Needs both times, and the maximum must exceed the minimum by at least one day. For
        // example, a minimum of 2 days and a maximum of 2.5 days differ by 0.5 days, which is
        // under one day, so the error appears on the maximum field.
        boolean isNeeded = getMinimumResponseTime() != null
                && getMaximumResponseTime() != null
                && getMaximumResponseTime().minus(getMinimumResponseTime()).isLessThan(Duration.days(1));
        DiagnosticManager.ensureDiagnostic(fMaximumResponseTime, JwstDiagnosticText.TOO_STRAT_END_RESPONSE_TIME, this, Diagnostic.ERROR, isNeeded);
    }

    @CosiConstraint(priority = 20)
    private void ensureNoTooOnDdProposal() {
        // False when the document, the proposal information or the category is missing. Only the
        // DD category raises the error.
        boolean lIsNeeded = Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getProposalInformation)
                .map(JwstProposalInformation::getCategory)
                .map(JwstProposalInformation.Category.DD::equals)
                .orElse(false);
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.TOO_DD_DISALLOWED, this, Diagnostic.ERROR, lIsNeeded);
    }

}
