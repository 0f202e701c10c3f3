/*
 * Defines a redshift range filter for sources and builds an immutable RedshiftFilter from it. Both
 * bounds are optional Double fields. A delayed diagnostic flags a definition with no bound, or
 * with minimum above maximum, and createFilter refuses to run while any diagnostic is present. The
 * definition and the filter share one description helper, so both read the same.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

public class MsaRedshiftFilterDefinition extends MsaFilterDefinition {
	
	/**
	 * The wording follows which bounds are present, so only a max of 2.5 gives "Redshift less than
	 * 2.5"; the last line covers the case with no bounds.
	 */
	private static String constructFilterDescription(Double iMinRedshift, Double iMaxRedshift) {
		if (iMinRedshift != null && iMaxRedshift != null) {
			return "Redshift between " + iMinRedshift + " and " + iMaxRedshift;
		}
		else if (iMinRedshift != null) {
			return "Redshift greater than " + iMinRedshift;
		}
		else if (iMaxRedshift != null) {
			return "Redshift less than " + iMaxRedshift;
		}
		return "Undefined redshift filter";
	}
	
	private final CosiConstrainedDouble fMinRedshift = new CosiConstrainedDouble(this, "Minimum Redshift", false, 0.0, 100.0);
	private final CosiConstrainedDouble fMaxRedshift = new CosiConstrainedDouble(this, "Maximum Redshift", false, 0.0, 100.0);

	public MsaRedshiftFilterDefinition() {
		super();		
		addProperty(fMinRedshift);
		addProperty(fMaxRedshift);
		
		// Checked once initialization completes; it flags no bound at all, or a min greater than
		// the max, such as 3.0 and 1.0. Equal bounds, such as 2.0 and 2.0, pass.
		Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_SIZE, this) {
			
			@Override
			public boolean isDiagNeeded() {
				boolean isOneSizeSpecified = fMinRedshift.isSpecified() || fMaxRedshift.isSpecified();
				boolean areBothSizesSpecified = fMinRedshift.isSpecified() && fMaxRedshift.isSpecified();
				
				return !isOneSizeSpecified
						|| (areBothSizesSpecified 
								&& fMinRedshift.get() > fMaxRedshift.get());
			}
			
			public Object[] getDiagStringArgs() {
				return null;
			}
		});
		
		Cosi.completeInitialization(this, MsaRedshiftFilterDefinition.class);
	}
	
	public void setMinimumFromString(String iMinimum) {
		fMinRedshift.setValueFromString(iMinimum);
	}
	
	public void setMaximumFromString(String iMaximum) {
		fMaxRedshift.setValueFromString(iMaximum);
	}

	@Override
	public String getTypeName() {
		return "Definition of a redshift based filter for Msa Sources";
	}
	
	public Double getMinimumRedshift() {
		return fMinRedshift.get();
	}
	
	public Double getMaximumRedshift() {
		return fMaxRedshift.get();
	}
	
	@Override
	public MsaSourceFilter createFilter() {
		// Only a diagnostic-free definition builds a filter, which also guarantees at least one
		// bound is set, as the RedshiftFilter constructor requires.
		if (!getDiagnostics().isEmpty()) {
			throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics()); 
		}
		return new RedshiftFilter(getMinimumRedshift(), getMaximumRedshift()) ;
	}

	@Override
	public MsaSmartCandidateSetBuilder getParent() {
		return (MsaSmartCandidateSetBuilder) super.getParent();
	}
	
	@Override
	public String toString() {
		return constructFilterDescription(getMinimumRedshift(), getMaximumRedshift());
	}
	
	/**
	 * Immutable filter that keeps a source whose redshift lies within whichever bounds are
	 * present.
	 */
	public static class RedshiftFilter implements MsaSourceFilter {
		private final Double fMinAllowed;
		private final Double fMaxAllowed;
		
		public RedshiftFilter(Double iMinAllowed, Double iMaxAllowed) {
			// At least one bound is required; either may be null, which leaves that side open.
			Preconditions.checkArgument(iMinAllowed != null || iMaxAllowed != null, "Both Arguments can't be null");
			fMinAllowed = iMinAllowed;
			fMaxAllowed = iMaxAllowed;
		}
		
		/**
		 * An absent bound reads as an empty string; a present one is formatted with
		 * Double.toString.
		 */
		public String getMinimumAsString() {
			return fMinAllowed == null ? "" : fMinAllowed.toString();
		}
		
		public String getMaximumAsString() {
			return fMaxAllowed == null ? "" : fMaxAllowed.toString();
		}
		
		private boolean isTooSmall(Double iSize) {
			return fMinAllowed != null && iSize < fMinAllowed;
		}
		
		private boolean isTooLarge(Double iSize) {
			return fMaxAllowed != null && iSize > fMaxAllowed;
		}
		
		@Override
		public boolean apply(MsaSource input) {
			Double lMajorAxis = input.getRedshift();
			
			// The comparisons are strict, so both bounds are inclusive: with min 1.0 and max 2.0,
			// a source at exactly 2.0 is kept and one at 2.01 is dropped.
			if (isTooSmall(lMajorAxis) || isTooLarge(lMajorAxis)) {
				return false;
			}
			
			return true;
		}
		
		@Override
		public String getDescription() {
			return constructFilterDescription(fMinAllowed, fMaxAllowed);
		}

		@Override
		public Class<MsaRedshiftFilterDefinition> getDefinitionClass() {
			return MsaRedshiftFilterDefinition.class;
		}
	}
}
