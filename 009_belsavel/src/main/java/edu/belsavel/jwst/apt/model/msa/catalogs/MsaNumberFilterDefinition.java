/*
 * Defines a range filter on one named numeric column of the parent builder's catalog and builds an
 * immutable NumberFilter from it. The column choices are the catalog's number names. createFilter
 * resolves the chosen name to its position in that list, and the filter then uses that position to
 * read each source's number list. A delayed diagnostic flags a definition with no bound, or with
 * minimum above maximum, and createFilter refuses to run while any diagnostic remains.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Collection;
import java.util.Collections;

public class MsaNumberFilterDefinition extends MsaFilterDefinition {
	
	/**
	 * With both bounds, the text gives the range; otherwise the missing side decides the wording,
	 * so min 3 alone gives "Value for 'X' more than 3".
	 */
	private static String constructFilterDescription(Double iMin, Double iMax, String iColumn) {
		if (iMin != null && iMax != null) {
			return "Value for '" + iColumn + "' between " + iMin + " and " + iMax;
		}
		else if (iMin == null) {
			return "Value for '" + iColumn + "' less than " + iMax;
		}
		else if (iMax == null) {
			return "Value for '" + iColumn + "' more than " + iMin;
		}
		assert (false);
		return "Undefined value filter";
	}

	/**
	 * Recomputed from the parent's set to filter; the list is empty when there is no parent or no
	 * set.
	 */
	AutoConstrainedSelection<String> fColumns = 
							CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<String>builder(this, "Column", true).buildAuto(new Calculator<Collection<? extends String>>() {

		@Override
		public Collection<? extends String> calculate() {
			if (getParent() == null) {
				return Collections.emptyList();
			}
			MsaCandidateSet setToFilter = getParent().getSourceSetToFilter();
			if (setToFilter == null) {
				return Collections.emptyList();
			}
			return setToFilter.getCatalog().getNumberNames();
		}		
		
	});
	
	private final CosiConstrainedDouble fMinAllowed = new CosiConstrainedDouble(this, "Minimum", false, null, null);
	private final CosiConstrainedDouble fMaxAllowed = new CosiConstrainedDouble(this, "Maximum", false, null, null);

	public MsaNumberFilterDefinition() {
		this(null);
	}
	
	/**
	 * A non-null default column is selected right after the fields are registered and before
	 * initialization completes.
	 */
	public MsaNumberFilterDefinition(String iDefaultColumnName) {
		super();
		addProperty(fColumns);
		addProperty(fMinAllowed);
		addProperty(fMaxAllowed);
		if (iDefaultColumnName != null) {
			fColumns.set(iDefaultColumnName);
		}
		// Fires when neither bound is set, or when both are set and min exceeds max, such as min 5
		// with max 2; equal bounds pass.
		Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_VALUE, this) {
			
			@Override
			public boolean isDiagNeeded() {
				boolean isOneMagSpecified = fMinAllowed.isSpecified() || fMaxAllowed.isSpecified();
				boolean areBothMagsSpecified = fMinAllowed.isSpecified() && fMaxAllowed.isSpecified();
				
				return !isOneMagSpecified
						|| (areBothMagsSpecified 
								&& fMinAllowed.get().compareTo(fMaxAllowed.get()) > 0);
			}
			
			public Object[] getDiagStringArgs() {
				return null;
			}
		});
		
		Cosi.completeInitialization(this, MsaNumberFilterDefinition.class);
	}
	
	public void setColumnFromString(String iUnits ) {
		fColumns.setValueFromString(iUnits);
	}
	
	public void setMinimumFromString(String iMinimum) {
		fMinAllowed.setValueFromString(iMinimum);
	}
	
	public void setMaximumFromString(String iMaximum) {
		fMaxAllowed.setValueFromString(iMaximum);
	}

	@Override
	public String getTypeName() {
		return "Definition of a value based filter for Msa Sources";
	}
	
	public String getColumn() {
		return fColumns.get();
	}
	
	/**
	 * Returns the position of the selected name in the catalog's number-name list, the same list
	 * that supplies the column choices; List.indexOf gives -1 when the name is absent. This needs
	 * a parent that has a set to filter.
	 */
	private int getColumnIndex() {
		return getParent().getSourceSetToFilter().getCatalog().getNumberNames().indexOf(fColumns.get());
	}

	@Override
	public MsaSourceFilter createFilter() {
		if (!getDiagnostics().isEmpty()) {
			throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics()); 
		}
		// The index is resolved once here and stored in the filter, so the filter keeps using it
		// even if the catalog's names change later.
		return new NumberFilter(fMinAllowed.get(), fMaxAllowed.get(), fColumns.get(), getColumnIndex()) ;
	}

	@Override
	public MsaSmartCandidateSetBuilder getParent() {
		return (MsaSmartCandidateSetBuilder) super.getParent();
	}
	
	@Override
	public String toString() {
		return constructFilterDescription(fMinAllowed.get(), fMaxAllowed.get(), fColumns.get());
	}
	
	public static class NumberFilter implements MsaSourceFilter {
		private final Double fMin;
		private final Double fMax;
		private final String fColumn;
		private final int fColumnIndex;
		
		/**
		 * At least one bound is required and the column name must be non-null; the index is stored
		 * exactly as given.
		 */
		public NumberFilter(Double iMin, Double iMax, String iColumn, int iColumnIndex) {
			Preconditions.checkArgument(iMin != null || iMax != null, "Both Arguments can't be null");
			fColumn = Preconditions.checkNotNull(iColumn);
			fMin = iMin;
			fMax = iMax;
			fColumnIndex = iColumnIndex;
		}
		
		public String getColumnAsString() {
			return fColumn;
		}
		
		public String getMinimumAsString() {
			return fMin == null ? "" : "" + fMin;
		}
		
		public String getMaximumAsString() {
			return fMax == null ? "" : "" + fMax;
		}
		
		@Override
		public boolean apply(MsaSource input) {
			// Values are read by position from the source's number list, using the index fixed
			// when the filter was built.
			Double lValueToFilter =  input.getNumbers().get(fColumnIndex);
			
			// The comparisons are strict, so both bounds are inclusive: with min 2 and max 5, a
			// value of 5 passes and 5.1 fails.
			if ((fMin != null && lValueToFilter < fMin)|| (fMax != null && lValueToFilter > fMax)) {
				return false;
			}
			
			return true;
		}
		
		@Override
		public String getDescription() {
			return constructFilterDescription(fMin, fMax, fColumn);
		}

		@Override
		public Class<MsaNumberFilterDefinition> getDefinitionClass() {
			return MsaNumberFilterDefinition.class;
		}
	}
}
