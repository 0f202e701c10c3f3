/*
 * A selection field whose value is a document element and which also records that element's object
 * id (UID), so a saved link can be restored by id when the document loads. The updateUID
 * constraint stores the id whenever a value is set. setValueFromString clears the id, and
 * stringToValue uses a stored id before trying to parse the string. The Auto subclass gets its
 * legal values from a calculator through a derived property and a constraint, and the builder
 * creates either variant.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.ArrayList;
import java.util.Collection;

public class ExposureChooserField<T> extends CosiConstrainedSelection<T> {

	/**
	 * Null until a non-null value or an explicit setUid stores an id; a non-null UID controls how
	 * stringToValue resolves.
	 */
	private CosiInt fUID = new CosiInt();

	protected ExposureChooserField(CosiConstrainedSelectionBuilder<T> cosiConstrainedSelectionBuilder) {
		super(cosiConstrainedSelectionBuilder);
		Cosi.completeInitialization(this, ExposureChooserField.class);
	}

	// STATIC METHODS
	public static <V extends TinaDocumentElement> CosiConstrainedSelectionBuilder<V> newbuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
		return new ExposureChooserBuilder<>(iContainer, iName, iIsRequired);
	}

	// PUBLIC ACCESSORS
	public void setUid(Integer iUid) {
		// After this, the next stringToValue ignores its string and resolves by this id.
		fUID.set(iUid);
	}

	public Integer getUid() {
		return fUID.get();
	}

	@Override
	public void setValueFromString(String iValue) {
		// The UID is cleared first so the new string is parsed instead of being overridden by an
		// old id.
		fUID.set(null);
		super.setValueFromString(iValue);
	}

	/**
	 * ExposureChooserField override: If the fUID field has already been set, we are expecting the stringtovalue to be called on loading,
	 * and will resolve the possibly-broken link by UID. Otherwise, proceed as with CosiConstrainedSelection.
	 * A numeric string without a stored UID is reported as unfound.
	 */
	@Override
	protected T stringToValue(String parseThis) throws TinaCosiField.BrokenLinkException {
		boolean lUidIsStored = fUID.get() != null;
		if (lUidIsStored) {
			return resolveBrokenLinkFromUid();
		} else if (isEmpty(parseThis)) {
			return null;
		} else {
			try {
				// The string is parsed only to see whether it is numeric. "42" without a stored
				// UID throws the unfound-string exception, which is not a NumberFormatException
				// and so escapes the catch. "Exposure 1" fails to parse and falls through to
				// normal parsing.
				Integer.valueOf(parseThis);
				// uid is not stored, but value type is number, throw exception
				throw makeExceptionForUnfoundString(parseThis);
			}
			catch (NumberFormatException e) {
				return super.stringToValue(parseThis);
			}
		}
	}

	/**
	 * Walks through legal selections and resolves a broken link by comparing UIDs
	 */
	protected T resolveBrokenLinkFromUid() throws TinaCosiField.BrokenLinkException {
		// The first legal value whose object id equals the stored UID wins. If none match, the
		// field's current string goes into the exception.
		for (T lPossibleResolution : getLegalValues()) {
			assert(lPossibleResolution instanceof TinaDocumentElement);
			TinaDocumentElement lPossibleResolutionTDE = (TinaDocumentElement) lPossibleResolution;
			if (Objects.equal(lPossibleResolutionTDE.getObjectId(), fUID.get())) {
				return lPossibleResolution;
			}
		}
		throw makeExceptionForUnfoundString(getValueAsString());
	}

	/**
	 * Beyond setValue, also stores UIDs.
	 */
	@CosiConstraint
	public void updateUID() {
		// A null value leaves the previously stored UID in place.
		if (get() != null) {
			TinaDocumentElement lTDEValue = (TinaDocumentElement) get();
			fUID.set(lTDEValue.getObjectId());
		}
	}

	// CHILD CLASSES
	public static class ExposureChooserAuto<V extends TinaDocumentElement> extends ExposureChooserField<V>
			implements AutoConstrainedSelection<V> {

		private final CosiDerivedProperty<Collection<? extends V>> fLegalSelections;
		private final int fPriority;
		private static final long serialVersionUID = 1L;

		protected ExposureChooserAuto(ExposureChooserBuilder<V> builder, Calculator<Collection<? extends V>> iCalc, int iPriority) {
			super(builder);
			fPriority = iPriority;

			// Legal values
			Preconditions.checkNotNull(iCalc);
			// The property starts uninitialized with an empty list and runs its calculator at the
			// field's priority.
			fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this,
					new ArrayList<V>(), iCalc, fPriority);
			// This constraint copies the computed selections into the legal values, and
			// _internalSetLegalValues is the only path that reaches super.setLegalValues.
			Cosi.delayInitialization(new ManageLegalValuesConstraint());
			Cosi.completeInitialization(this, ExposureChooserAuto.class);
		}

		@Override
		public void setCalc(Calculator<Collection<? extends V>> newCalc) {
			Preconditions.checkNotNull(newCalc);
			fLegalSelections.setCalc(newCalc);
		}

		// Sets legal values from the computed selections
		private void _internalSetLegalValues(Collection<? extends V> iLegals) {
			super.setLegalValues(iLegals);
		}

		@Override
		public void setLegalValues(Collection<? extends V> legals) {
			// Legal values are owned by the calculator, so setting them directly is refused.
			throw new UnsupportedOperationException("Use setCalc() to control legal values.");
		}

		private class ManageLegalValuesConstraint extends Constraint {
			public ManageLegalValuesConstraint() {
				super(ExposureChooserAuto.this, "Constraint to manage Legal Values");
			}

			@Override
			public void run() {
				_internalSetLegalValues(fLegalSelections.get());
			}

			protected int getPriority() {
				return fPriority;
			}
		}
	}

	public static class ExposureChooserBuilder<V extends TinaDocumentElement> extends CosiConstrainedSelectionBuilder<V> {

		protected ExposureChooserBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
			super(iContainer, iName, iIsRequired);
		}

		@Override
		public ExposureChooserField<V> build() {
			// Values from the builder are applied only after construction has completed the Cosi
			// initialization.
			ExposureChooserField<V> lBuilt = new ExposureChooserField<V>(this);
			initializeValues(lBuilt);
			return lBuilt;
		}

		@Override
		public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> iCalc) {
			// Without a priority, the auto field uses priority 0.
			return buildAuto(iCalc, 0);
		}

		public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> iCalc, int iPriority) {
			ExposureChooserAuto<V> built = new ExposureChooserAuto<V>(this, iCalc, iPriority);
			initializeValues(built);
			return built;
		}

	}

}
