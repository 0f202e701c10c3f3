/*
 * Defines a magnitude-range filter for the sources of a candidate set and builds the immutable
 * MagnitudeFilter that applies it. The units field offers the magnitude units of the first source
 * in the parent builder's set to filter. The two optional bounds are BigDecimal values that are
 * combined with those units when they are read. A delayed diagnostic flags a definition with no
 * bound, or one whose faintest value is numerically below its brightest, and createFilter refuses
 * to run while any diagnostic is present. The definition and the built filter describe themselves
 * through one shared helper, so both read the same.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBigDecimal;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.math.BigDecimal;
import java.util.Collection;

public class MsaMagnitudeFilterDefinition extends MsaFilterDefinition {
	
	/**
	 * Picks the wording by which bounds are present; for example, only a brightest bound of 20
	 * gives "Magnitude fainter than <units>=20", since a limit on brightness means kept sources
	 * must be fainter.
	 */
	private static String constructFilterDescription(MsaMagnitude iBrightestMagAllowed, MsaMagnitude iFaintestMagAllowed) {
		if (iBrightestMagAllowed != null && iFaintestMagAllowed != null) {
			return "Magnitude between " 
					+ iBrightestMagAllowed.getUnits() + "=" + iBrightestMagAllowed.getMagnitude() + " and "
					+ iFaintestMagAllowed.getUnits() + "=" + iFaintestMagAllowed.getMagnitude();
		}
		else if (iBrightestMagAllowed != null) {
			return "Magnitude fainter than " + iBrightestMagAllowed.getUnits() + "=" + iBrightestMagAllowed.getMagnitude();
		}
		else if (iFaintestMagAllowed != null) {
			return "Magnitude brighter than " + iFaintestMagAllowed.getUnits() + "=" + iFaintestMagAllowed.getMagnitude();
		}
		return "Undefined magnitude filter";
	}
	
	/**
	 * A bound exists only once both its number and its units are set; while the units are unset,
	 * both getters below yield null and the description falls back to the undefined text.
	 */
	private static MsaMagnitude makeMag(BigDecimal iMag, MsaMagnitudeUnit iUnits) {
		if (iMag != null && iUnits != null) {
			return new MsaMagnitude(iMag, iUnits);
		}
		return null;
	}
	
	/**
	 * The choices are recomputed from the parent's current set to filter; with no parent, no set
	 * or an empty set, the list of units is empty.
	 */
	AutoConstrainedSelection<MsaMagnitudeUnit> fUnits = 
							CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<MsaMagnitudeUnit>builder(this, "Units", true).buildAuto(new Calculator<Collection<? extends MsaMagnitudeUnit>>() {

		@Override
		public Collection<? extends MsaMagnitudeUnit> calculate() {
			if (getParent() == null) {
				return Lists.newArrayList();
			}
			MsaCandidateSet setToFilter = getParent().getSourceSetToFilter();
			if (setToFilter == null || setToFilter.getSources().isEmpty()) {
				return Lists.newArrayList();
			}
			// The available units are taken from the first source in the set
			return Lists.transform(setToFilter.getSources().get(0).getMagnitudes(), MsaMagnitude.CONVERT_TO_UNITS);
		}		
		
	});
	
	private final CosiBigDecimal fFaintestMagAllowed = new CosiBigDecimal(this, "Faintest Magnitude", false, null, null);
	private final CosiBigDecimal fBrightestMagAllowed = new CosiBigDecimal(this, "Brightest Magnitude", false, null, null);

	public MsaMagnitudeFilterDefinition() {
		super();
		addProperty(fUnits);
		addProperty(fFaintestMagAllowed);
		addProperty(fBrightestMagAllowed);
		
		// The check is delayed until completeInitialization below, after both bound fields are
		// registered. It fires when neither bound is set, or when both are set and faintest is
		// numerically smaller than brightest: brightest 18 with faintest 24 passes, while faintest
		// 15 with brightest 20 is flagged. Equal values pass.
		Cosi.delayInitialization(new DiagnosticConstraint(MsaDiagnosticText.MUST_HAVE_MAX_OR_MIN_MAG, this) {
			
			@Override
			public boolean isDiagNeeded() {
				boolean isOneMagSpecified = fFaintestMagAllowed.isSpecified() || fBrightestMagAllowed.isSpecified();
				boolean areBothMagsSpecified = fFaintestMagAllowed.isSpecified() && fBrightestMagAllowed.isSpecified();
				
				return !isOneMagSpecified
						|| (areBothMagsSpecified 
								&& fFaintestMagAllowed.get().compareTo(fBrightestMagAllowed.get()) < 0);
			}
			
			public Object[] getDiagStringArgs() {
				return null;
			}
		});
		
		Cosi.completeInitialization(this, MsaMagnitudeFilterDefinition.class);
	}
	
	public void setUnitsFromString(String iUnits ) {
		fUnits.setValueFromString(iUnits);
	}
	
	/**
	 * The minimum string sets the faintest bound and the maximum string sets the brightest one,
	 * matching getMinimumAsString and getMaximumAsString of MagnitudeFilter.
	 */
	public void setMinimumFromString(String iMinimum) {
		fFaintestMagAllowed.setValueFromString(iMinimum);
	}
	
	public void setMaximumFromString(String iMaximum) {
		fBrightestMagAllowed.setValueFromString(iMaximum);
	}

	@Override
	public String getTypeName() {
		return "Definition of a location based filter for Msa Sources";
	}
	
	public MsaMagnitude getBrighestMagAllowed() {
		return makeMag(fBrightestMagAllowed.get(), getUnits());
	}
	
	public MsaMagnitude getFaintestMagAllowed() {
		return makeMag(fFaintestMagAllowed.get(), getUnits());
	}

	public MsaMagnitudeUnit getUnits() {
		return fUnits.get();
	}
	
	@Override
	public MsaSourceFilter createFilter() {
		// Only a definition without diagnostics may build a filter; the bounds passed on carry
		// whatever units are selected at this moment.
		if (!getDiagnostics().isEmpty()) {
			throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics()); 
		}
		return new MagnitudeFilter(getBrighestMagAllowed(), getFaintestMagAllowed()) ;
	}

	@Override
	public MsaSmartCandidateSetBuilder getParent() {
		return (MsaSmartCandidateSetBuilder) super.getParent();
	}
	
	@Override
	public String toString() {
		return constructFilterDescription(getBrighestMagAllowed(), getFaintestMagAllowed());
	}
	
	/**
	 * Immutable filter that keeps a source when its magnitude is neither fainter than the faintest
	 * bound nor brighter than the brightest bound; an absent bound is not checked.
	 */
	public static class MagnitudeFilter implements MsaSourceFilter {
		private final MsaMagnitude fBrightestAllowed;
		private final MsaMagnitude fFaintestAllowed;
		private final MsaMagnitudeUnit fUnits;
		
		public MagnitudeFilter(MsaMagnitude iBrightestMagAllowed, MsaMagnitude iFaintestMagAllowed) {
			// At least one bound is required, and the filter's units come from whichever bound
			// exists. When both exist, their units must be the identical object (compared with
			// ==), or an IllegalArgumentException is raised.
			Preconditions.checkArgument(iBrightestMagAllowed != null || iFaintestMagAllowed != null, "Both Arguments can't be null");
			if (iBrightestMagAllowed == null) {
				fUnits = iFaintestMagAllowed.getUnits();
			}
			else if (iFaintestMagAllowed == null){
				fUnits = iBrightestMagAllowed.getUnits();
			}
			else {
				Preconditions.checkArgument(iBrightestMagAllowed.getUnits() == iFaintestMagAllowed.getUnits(), "Units have to be the same. Were: " + iBrightestMagAllowed.getUnits() + " " + iFaintestMagAllowed.getUnits());
				fUnits = iBrightestMagAllowed.getUnits();	
			}
			fBrightestAllowed = iBrightestMagAllowed;
			fFaintestAllowed = iFaintestMagAllowed;
		}
		
		public String getUnitsAsString() {
			return fUnits.getUnitName();
		}
		
		/**
		 * An absent bound reads as an empty string; a present one uses BigDecimal engineering
		 * notation, so any exponent is a multiple of three.
		 */
		public String getMinimumAsString() {
			return fFaintestAllowed == null ? "" : fFaintestAllowed.getMagnitude().toEngineeringString();
		}
		
		public String getMaximumAsString() {
			return fBrightestAllowed == null ? "" : fBrightestAllowed.getMagnitude().toEngineeringString();
		}
		
		/**
		 * Each check is skipped when its bound is absent; whether an equal magnitude counts as too
		 * faint or too bright rests on MsaMagnitude's comparison methods.
		 */
		private boolean isTooFaint(MsaMagnitude iMag) {
			return fFaintestAllowed != null && iMag.isFainterThan(fFaintestAllowed);
		}
		
		private boolean isTooBright(MsaMagnitude iMag) {
			return fBrightestAllowed != null && iMag.isBrighterThan(fBrightestAllowed);
		}
		
		@Override
		public boolean apply(MsaSource input) {
			// The source's magnitude is looked up in the filter's own units, so both bounds are
			// compared in the same units.
			MsaMagnitude lMagnitudeToFilter = input.getMagnitude(fUnits);
			
			if (isTooFaint(lMagnitudeToFilter) || isTooBright(lMagnitudeToFilter)) {
				return false;
			}
			
			return true;
		}
		
		@Override
		public String getDescription() {
			return constructFilterDescription(fBrightestAllowed, fFaintestAllowed);
		}

		@Override
		public Class<MsaMagnitudeFilterDefinition> getDefinitionClass() {
			return MsaMagnitudeFilterDefinition.class;
		}
	}
}
