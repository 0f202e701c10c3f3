/*
 * Base class for JWST special requirements: each instance marks itself embedded and then completes
 * constraint initialization for this class level. Its owning observation is found by walking up
 * through the parent container, and a requirement held in a link container has no observation. It
 * also keeps an implicit flag and helpers that format and compare observation lists. A constraint
 * raises an access error when the concrete class is restricted and the limited access manager does
 * not allow it.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.requirements.AbstractSpecialRequirement;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jdom2.Element;

public abstract class AbstractJwstSpecialRequirement extends AbstractSpecialRequirement implements JwstSpecialRequirement {

    private CosiBoolean fImplicit = CosiBoolean.make(false);

    public AbstractJwstSpecialRequirement() {
        setEmbedded(true);
        Cosi.completeInitialization(this, AbstractJwstSpecialRequirement.class);
    }

    /**
     * A requirement whose parent is a special requirement container belongs to that container's
     * parent observation; any other parent, or none, yields null.
     */
    public JwstObservation getObservation() {
        TinaDocumentElement lContainer = getParent();
        if (lContainer instanceof JwstSpecialRequirementContainer) {
            TinaDocumentElement lObs = lContainer.getParent();
            // These asserts check the expected parent shape only when assertions are enabled;
            // otherwise the cast below is what fails on an unexpected parent.
            assert lObs == null || lObs instanceof JwstObservation;
            return (JwstObservation) lObs;
        }
        assert (lContainer == null) || (lContainer instanceof JwstLinkContainer);
        return null;
    }

    protected String getNumberOrPlaceholder(CosiTinaField<? extends JwstObservation> iField) {
        return getNumberOrPlaceholder(iField, JwstObservation::getNumber);
    }

    @Override
    public boolean isImplicit() {
        return fImplicit.get();
    }

    public void setImplicit(boolean implicit) {
        fImplicit.set(implicit);
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Not supported");
    }

    protected String formatObservationList(List<JwstObservation> iObservations, boolean iSort) {
        // The list is copied so that sorting never reorders the caller's list. For example,
        // observations 3 and 1 with iSort true give "1, 3".
        List<JwstObservation> lObservations = new ArrayList<>(iObservations);
        if (iSort) {
            lObservations.sort(JwstObservation.COMPARE_BY_NUMBER);
        }

        if (lObservations.isEmpty()) {
            return "<None specified>";
        } else {
            return lObservations.stream()
                    .map(JwstObservation::getNumber)
                    .map(Objects::toString)
                    .collect(Collectors.joining(", "));
        }
    }

    /**
     * Orders collections of observations by treating them as sets ranked by observation number,
     * through compareAsSets.
     */
    protected static final Comparator<Collection<JwstObservation>> COMPARE_OBSERVATION_SETS
            = (o1, o2) -> compareAsSets(o1, o2, JwstObservation.COMPARE_BY_NUMBER);

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    @CosiConstraint
    private void cosiLimitedAccessCheck() {
        // Classes that are not restricted never reach ensureDiagnostic here. For restricted ones,
        // the error is raised or cleared each time access changes.
        if (LimitedAccessParametersManager.isRestricted(getClass())) {
            DiagnosticManager.ensureDiagnostic(this, CosiFieldDiagnosticText.TDE_IS_NOT_ALLOWED, this, Severity.ERROR, !isAccessAllowed(), getTypeName(), this);
        }
    }

    protected boolean isAccessAllowed() {
        // A missing limited access manager counts as access not allowed.
        return (getLapManager() != null) && getLapManager().isAccessAllowed(getClass());
    }
}
