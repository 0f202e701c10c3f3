package edu.belsavel.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * This handles all the management of a collection of special requirements.
 */
public abstract class SpecialRequirementContainer<T extends SpecialRequirement> extends AbstractTinaDocumentElement {

	/**
	 * The base requirement type, used to select all requirements as children of that type.
	 */
	private final Class<T> fSrType;

	private static boolean isEmptyString(Object lValue) {
		return ((lValue instanceof String) && (Strings.isNullOrEmpty((String) lValue)));
	}

	protected SpecialRequirementContainer(Class<T> iSrType) {
		fSrType = iSrType;
		setEmbedded(true);
		Cosi.completeInitialization(this, SpecialRequirementContainer.class);
	}

	@SuppressWarnings("unused")
	private SpecialRequirementContainer() {
		fSrType = null;
	}

	/**
	 * Searches only immediate children, not nested ones.
	 */
	public boolean hasRequirement(Class<? extends T> iReqType) {
		return !getImmediateChildren(iReqType).isEmpty();
	}

	public boolean hasRequirements() {
		return !getRequirements().isEmpty();
	}

	public <U extends T> List<U> getRequirements(Class<U> iReqType) {
		return getImmediateChildren(iReqType);
	}

	public List<T> getRequirements() {
		return getImmediateChildren(fSrType);
	}

	/**
	 * Gets the singleton requirement of a particular type. Note that if multiple SRs of that type exist,
	 * this returns the first. This method is primarily for requirement types that only make sense in a singleton context.
	 */
	public <U extends T> U getRequirement(Class<U> iReqType) {
		// Throws IllegalArgumentException before any lookup if the type allows more than one
		// instance.
		ensureSingletonSrType(iReqType);

		List<U> lRequirements = getRequirements(iReqType);
		return lRequirements.isEmpty() ? null : lRequirements.get(0);
	}

	/**
	 * This get the value from a singleton special requriement of a particular type (eg, if you have a SR "Sequence: { kind: foo }, you"d call
	 * getRequirementValue(Sequence.class, Sequence::getSequenceKind).
	 */
	public <U extends T, V> V getRequirementValue(Class<U> iReqType, Function<U, V> iGetter) {
		ensureSingletonSrType(iReqType);

		U lSr = getRequirement(iReqType);
		if (lSr == null) {
			return null;
		}
		return iGetter.apply(lSr);
	}

	/**
	 * Returns whether iAction ran. It runs only when a requirement of that type is present.
	 */
	public <U extends T> boolean ifPresent(Class<U> iReqType, Consumer<U> iAction) {

		ensureSingletonSrType(iReqType);

		if (hasRequirement(iReqType)) {
			iAction.accept(getRequirement(iReqType));
			return true;
		}

		return false;
	}

	/**
	 * Also returns false, without calling iAction, when the requirement exists but the getter
	 * yields null or an empty string.
	 */
	public <U extends T, V> boolean ifPresent(Class<U> iReqType, Function<U, V> iGetter, Consumer<V> iAction) {

		ensureSingletonSrType(iReqType);

		if (hasRequirement(iReqType)) {
			V lValue = iGetter.apply(getRequirement(iReqType));
			if (!((lValue == null) || isEmptyString(lValue))) {
				iAction.accept(lValue);
				return true;
			}
		}

		return false;
	}

	public String getTypeName() {
		return "Special Requirements";
	}

	public abstract boolean multipleAllowed(Class<? extends T> iReqType);

	/**
	 * Preconditions.checkArgument throws IllegalArgumentException with the given message.
	 */
	protected <U extends T> void ensureSingletonSrType(Class<U> iReqType) {
		// Throws if the requirement type is allowed more than once.
		Preconditions.checkArgument(
				!multipleAllowed(iReqType),
				"getRequirement() can only be used for singleton requirements, use getRequirements() otherwise.");
	}
}
