/*
 * Supplies the observations of a proposal that a Cosi-constrained field may choose from. Options
 * are fixed at construction. Each with method returns a new calculator that copies the other
 * settings and changes one, so calls can be chained. calculate gathers the data request folder's
 * observations, keeps those that match an optional template class, and then removes the element's
 * own observations and one excluded observation.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Optional;
import java.util.Vector;

public class CosiJwstObservationCalculator implements Calculator<Collection<? extends JwstObservation>> {

	private final TinaDocumentElement fElement;
	private final boolean fAllowNone;
	private final boolean fExcludeThis;
	private final Class<? extends JwstTemplate> fTemplateClass;
	private final CosiTinaField<JwstObservation> fExcludeField;

	public CosiJwstObservationCalculator(TinaDocumentElement iElement) {
		this(iElement, false, false, null, null);
	}

	protected CosiJwstObservationCalculator(TinaDocumentElement iElement, boolean iAllowNone, boolean iExcludeThis, CosiTinaField<JwstObservation> iExcludeField, Class<? extends JwstTemplate> iTemplateClass) {
		fElement = iElement;
		fAllowNone = iAllowNone;
		fExcludeThis = iExcludeThis;
		fExcludeField = iExcludeField;
		fTemplateClass = iTemplateClass;
	}

	public CosiJwstObservationCalculator withNoneAllowed() {
		return new CosiJwstObservationCalculator(fElement, true, fExcludeThis, fExcludeField, fTemplateClass);
	}

	public CosiJwstObservationCalculator withThisExcluded() {
		return new CosiJwstObservationCalculator(fElement, fAllowNone, true, fExcludeField, fTemplateClass);
	}

	public CosiJwstObservationCalculator withObservationExcluded(CosiTinaField<JwstObservation> iObsField) {
		return new CosiJwstObservationCalculator(fElement, fAllowNone, fExcludeThis, iObsField, fTemplateClass);
	}

	public CosiJwstObservationCalculator withTemplateClass(Class<? extends JwstTemplate> iTemplateClass) {
		return new CosiJwstObservationCalculator(fElement, fAllowNone, fExcludeThis, fExcludeField, iTemplateClass);
	}

	/**
	 * The optional leading null is added first, so it is present even when there is no element or
	 * document. removeAll drops every copy of the element's ancestor observations, while remove
	 * drops only a single match for the excluded field's value.
	 */
	@Override
	public Collection<JwstObservation> calculate() {
		Collection<JwstObservation> lResult = new Vector<>();

		if (fAllowNone) {
			lResult.add(null);
		}

		if (fElement == null) {
			return lResult;
		}

		JwstProposalSpecification lDocument = (JwstProposalSpecification) fElement.getTinaDocument();
		if (lDocument != null) {
			for (final JwstObservation observation : lDocument.getDataRequestFolder().getObservations()) {
				if (includeObservation(observation)) {
					lResult.add(observation);
				}
			}

			if (fExcludeThis) {
				lResult.removeAll(fElement.getAncestors(JwstObservation.class));
			}

			if (fExcludeField != null && fExcludeField.get() != null) {
				lResult.remove(fExcludeField.get());
			}
		}

		return lResult;

	}

	/**
	 * With no template class, every observation is included. Otherwise the observation needs a
	 * non-null, non-empty template list with at least one template whose class is the given class
	 * or a subclass of it.
	 */
	protected boolean includeObservation(final JwstObservation iObservation) {
		return fTemplateClass == null ? true : Optional.ofNullable(iObservation.getAllTemplates())
				.filter(t -> !t.isEmpty())
				.filter(t -> t.stream().map(Object::getClass).anyMatch(fTemplateClass::isAssignableFrom))
				.isPresent();
	}

}
