package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.jwst.apt.io.sql.LinkIdEncoder;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * Base for link requirements. For matching and conflict checks, a link's identity is the id that
 * LinkIdEncoder produces for it.
 */
public abstract class AbstractJwstLinkRequirement extends AbstractJwstSpecialRequirement implements JwstLinkRequirement {

    private final CosiBoolean fImplicit = CosiBoolean.make(false);

    public AbstractJwstLinkRequirement() {
        Cosi.completeInitialization(this, AbstractJwstLinkRequirement.class);
    }

    @Override
    public abstract SortedSet<JwstLink> getLinks();

    // Intended to be used when a sub-class is fixed to a single Link.
    protected SortedSet<JwstLink> singleLinkOrEmptySet() {
        // Any exception from singleLink(), including the default UnsupportedOperationException,
        // yields an empty set. An exception without a message is also printed to the console.
        try {
            JwstLink lLink = singleLink();
            return ImmutableSortedSet.of(lLink);
        } catch (Exception iException) {
            if (iException.getMessage() == null) {
                iException.printStackTrace();
                System.out.println("no message");
            }
            return ImmutableSortedSet.of();
        }
    }

    /**
     * Subclasses tied to a single link override this. Without an override, singleLinkOrEmptySet()
     * always returns an empty set.
     */
    protected JwstLink singleLink() {
        throw new UnsupportedOperationException();
    }

    protected boolean linksMultipleInstruments() {
        // True when the linked observations' templates together use more than one distinct
        // instrument. Null templates are skipped, and so are ScTemplates whose science instrument
        // is "NONE".
        return getObservations().stream()
                .map(JwstObservation::getTemplate)
                .filter(Objects::nonNull)
                .filter(aTemplate -> !(aTemplate instanceof ScTemplate) || !"NONE".equals(((ScTemplate) aTemplate).getScienceInstrument()))
                .flatMap(aTemplate -> aTemplate.getInstrumentSequence().stream())
                .distinct()
                .count() > 1;
    }

    @Override
    public boolean hasFixedElementRoles() {
        return false;
    }

    //----------LINK NUMBERS----------//

    public static final String NUMBER = "Number";

    /**
     * The link number is required and limited to 1..999.
     */
    private final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

    @Override
    public Integer getNumber() {
        return fNumber.get();
    }

    @Override
    public void setNumber(Integer iNumber) {
        fNumber.set(iNumber);
    }

    @Override
    public boolean matches(Diffable iThat) {
        // Two link requirements match when their encoded link ids are equal, and two null ids also
        // match. Objects that are not link requirements never match.
        if (iThat instanceof JwstLinkRequirement) {
            String lThisId = LinkIdEncoder.getLinkId(this);
            String lThatId = LinkIdEncoder.getLinkId((JwstLinkRequirement) iThat);
            return Objects.equals(lThisId, lThatId);
        }
        return false;
    }

    //----------Scheduling constraints----------//

    private static final Set<StatusServer.JwstVisitStatus> IGNORED_FOR_STATUSES = Set.of(StatusServer.JwstVisitStatus.FAILED,
            StatusServer.JwstVisitStatus.SKIPPED, StatusServer.JwstVisitStatus.WITHDRAWN);

    private List<JwstVisit> getVisits() {
        return getObservations().stream()
                .map(JwstObservation::getVisits)
                .flatMap(Collection::stream)
                .toList();
    }

    /**
     * For checking whether another link of the SAME CATEGORY (e.g. template, instrument, visit
     * splitting, etc. and not template-specific details such as CR Rejection strategy) exists
     * among the observations covered by this Link, so that the error can be shown.
     * Only links covering more than 1 observation are eligible for conflicting.
     */
    @CosiConstraint(priority = 20)
    private void ensureLinkConflictDiagnostic() {
        boolean lDiagNeeded;

        // link conflicts are only checked when there is a document AND at least 2 observations
        if(getTinaDocument() == null || getObservations().size() < 2) {
            // With no document or fewer than two observations, no conflict is reported.
            lDiagNeeded = false;
        } else {
            // get all of the link ids.
            String lMyLinkId = LinkIdEncoder.getLinkId(this);
            // A conflict is any other link in the container that encodes to the same id. The
            // reference comparison excludes only this instance, so an equal copy still counts.
            lDiagNeeded = getTinaDocument().getLinkContainer().getLinks().stream()
                   .filter(l -> l != this) // don't include ourselves in the list!
                   .map(LinkIdEncoder::getLinkId) // convert the links to link ids
                   .anyMatch(linkId -> Objects.equals(linkId, lMyLinkId)); // if any match my link id, we're in trouble!
        }

        // The presence of the error follows lDiagNeeded each time this constraint runs.
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.LINK_SR_CONFLICT, this, Severity.ERROR, lDiagNeeded);
    }

    /**
     * Editable when there are no links or any of the links is editable.
     */

    @CosiConstraint
    private void setEditable() {
        // A requirement with no links stays editable.
        setEditable(getLinks().isEmpty() || getLinks().stream().anyMatch(JwstLink::isEditable));
    }


    /**
     * Ensure prime and parallel observations are not linked
     */
    @CosiConstraint
    private void cosiNoPrimeParallelLinks() {
        Collection<JwstObservation> observations = getObservations();

        List<Integer> parallels = observations.stream()
                .filter(JwstObservation::isPureParallel)
                .map(JwstObservation::getNumber)
                .collect(Collectors.toList());

        List<Integer> primes = observations.stream()
                .filter(JwstObservation::isPrime)
                .map(JwstObservation::getNumber)
                .collect(Collectors.toList());

        // The error applies only when the link covers at least one prime and at least one
        // pure-parallel observation; observations that are neither are ignored. Both number lists
        // become message arguments.
        boolean isNeeded = !primes.isEmpty() && !parallels.isEmpty();

        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.PRIME_AND_PARALLEL_LINKED, this, Severity.ERROR, isNeeded, primes, parallels);
    }

    /**
     *  Generate a Warning if an editable link involves FAILED, SKIPPED, or WITHDRAWN visits.
     */
    @CosiConstraint
    protected void validityOfLinksAndSchedulability() {
        // The check is skipped entirely when there is no document or no link container.
        if (getTinaDocument() != null && getTinaDocument().getLinkContainer() != null) {
            List<JwstVisit> lVisits = getVisits().stream()
                    .filter(visit -> visit.getStatus() != null)
                    .filter(visit -> IGNORED_FOR_STATUSES.contains(visit.getStatus()))
                    .toList();

            // Warns only when the link is editable and at least one visit is FAILED, SKIPPED or
            // WITHDRAWN. The second argument lists one such visit per line with its status.
            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.VALIDATE_LINKS_AND_SCHEDULABILITY, this, Severity.WARNING,
                                               !lVisits.isEmpty() && isEditable(),
                                               /* ref arg 0 */ lVisits.toString(),
                                               /* ref arg 1 */ lVisits.stream()
                                                                       .map(v -> String.format("  %s, %s", v, v.getStatus()))
                                                                       .collect(Collectors.joining("\n")));
        }
    }

}
