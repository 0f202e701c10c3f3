package edu.belsavel.roman.apt.model;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Optional;

import org.jdom2.Element;

/**
 * Interface describing objects that belong to a {@code RomanProposalSpecification} program.
 */
public interface RomanTinaDocumentElement extends TinaDocumentElement {

    /**
     * Plan number reported when neither an execution plan nor a program can supply one.
     */
    int UNSPECIFIED_EXECUTION_PLAN_ID = 99;

    TinaDocument getTinaDocument();

    default Optional<RomanPlanProvider> getPlanProvider() {
        // Nearest enclosing plan provider; empty when no ancestor is a RomanPlanProvider.
        return Optional.ofNullable(this.getFirstAncestor(RomanPlanProvider.class));
    }

    /**
     * Returns the document ID of the containing document.
     *
     * @return the document ID, or null if there is no document.
     */
    default Integer getProgramId() {
        return Optional.ofNullable(getTinaDocument()).map(TinaDocument::getDocumentID).orElse(null);
    }

    default boolean isDraftElement() {
        // An element outside any plan provider counts as a draft.
        return getPlanProvider().map(RomanPlanProvider::isDraft).orElse(true);
    }


    /**
     * Check to see if this program is a pure parallel program.
     *
     * @return true if this is a pure parallel program, not to be confused with a program that has some set of parallel
     * observations.
     */
    default boolean isParallel() {
        // The cast throws ClassCastException if the owning document is not a
        // RomanProposalSpecification; only a missing document gives false.
        final RomanProposalSpecification lProgram = (RomanProposalSpecification) getTinaDocument();
        return lProgram != null && lProgram.isPureParallel();
    }

    /**
     * An element inside an execution plan takes that plan's number. One held directly by the
     * program takes the number the next plan would get. Anything else, including no provider at
     * all, gets UNSPECIFIED_EXECUTION_PLAN_ID.
     */
    static int getExecutionPlanNumber(final RomanTinaDocumentElement iTde) {
        final RomanPlanProvider lPlanProvider = iTde.getPlanProvider().orElse(null);
        return switch (lPlanProvider) {
            case RomanExecutionPlan lEP -> lEP.getExecutionPlanNumber();
            case RomanProposalSpecification lDoc -> lDoc.getNextExecutionPlanNumber();
            // The null case is required because a pattern switch on a null selector otherwise
            // throws NullPointerException.
            case null, default -> UNSPECIFIED_EXECUTION_PLAN_ID;
        };
    }

    default int getExecutionPlanNumber() {
        return getExecutionPlanNumber(this);
    }

    /**
     * Helper method that returns true if the root document is a {@link RomanProposalSpecification} and the
     * {@link RomanProposalSpecification#isAllowRestricted()} field is set.
     *
     * @return if this document is a Roman program with the allow restricted option set.
     */
    default boolean isAllowRestrictedProgram() {
        // The cast inside map also throws ClassCastException for a non-Roman document; only a
        // missing document yields false.
        return Optional.ofNullable(getTinaDocument())
                .map(RomanProposalSpecification.class::cast)
                .map(RomanProposalSpecification::isAllowRestricted)
                .orElse(false);
    }

    /**
     * Whether the resultant of an exposure may be chosen: only in programs that allow restricted
     * parameters.
     */
    default boolean isResultantSelectionAllowed() {
        return isAllowRestrictedProgram();
    }

    /**
     * Default for elements that have no JDOM representation.
     *
     * @return the JDOM element for this element; the default always throws {@link UnsupportedOperationException}.
     */
    default Element getDomElement() {
        throw new UnsupportedOperationException("DOM not implemented.");
    }

}
