/*
 * Models a MIRI CPC template: an imager subarray choice, one CPC dither and a container of
 * exposure specifications. Exposures read the subarray back to limit their filters and pick
 * apertures, while this class maps it to full mask or full-frame apertures. The static block
 * registers the form builder and loads the canned mosaic offsets shared by every instance. A
 * diagnostic flags an empty exposure list, and a constraint fills the dither's source type from
 * the target.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.miri.MiriCpcTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MiriCpcTemplate extends MiriTemplate {

	/**
	 * All five subarrays are legal here, unlike the exposure-level lists, which depend on the
	 * chosen subarray.
	 */
	private static final MiriSubarray[] LEGAL_SUBARRAY = new MiriSubarray[]{
			MiriSubarray.MASK1065,
			MiriSubarray.MASK1140,
			MiriSubarray.MASK1550,
			MiriSubarray.MASKLYOT,
			MiriSubarray.FULL
	};

	/**
	 * Added as a child in the constructor and returned by getDither and setOptimizedForDefault.
	 */
	private MiriCpcDither fCpcDither = new MiriCpcDither();

	private static final List<Point2D.Double> MOSAIC_OFFSETS;
	static {
		FormFactory.registerFormBuilder(MiriCpcTemplate.class, new MiriCpcTemplateFormBuilder());
		// Loaded once per class and returned as the same list by getCannedMosaic for every
		// template.
		MOSAIC_OFFSETS = (List) JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_CPC_MOSAIC).get(null);
	}

	/**
	 * Each exposure this action creates is bound to this template, so it can read the template's
	 * subarray and dither.
	 */
	private final CreationAction<MiriCpcExposureSpecification> fExposureFactory =
			new CreationAction<MiriCpcExposureSpecification>(MiriCpcExposureSpecification.class, "New Cpc Filter", null, "Make Miri Cpc Exposure") {
		@Override
		public MiriCpcExposureSpecification makeInstance() {
			return new MiriCpcExposureSpecification(MiriCpcTemplate.this);
		}};

		private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fExposureFactory);

		private final CosiConstrainedSelection<MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

		public MiriCpcTemplate(final String iName) {
			super(iName);
			// A CPC template always uses the imager detector.
			detector.setValue(MiriDetector.IMAGER);
			subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));

			add(fExposureContainer, true);
			add(fCpcDither, true);

			setProperties(subarray);
			addDiagnosticConstraints();

			// Must stay last, after children, properties and diagnostics are in place.
			Cosi.completeInitialization(this, MiriCpcTemplate.class);
		}

		public void setDither(MiriCpcDither iDither) {
			fCpcDither = iDither;
		}

		@Override
		public String getSubarrayAsString() {
			return subarray.getValueAsString();
		}

		public void setSubarray(final MiriSubarray iSubarray) {
			subarray.set(iSubarray);
		}

		public IncludedElementContainer getExposureContainer() {
			return fExposureContainer;
		}

		public void addExposure(MiriCpcExposureSpecification iRow) {
			fExposureContainer.add(iRow, true);
		}

		public MiriCpcDither getDither() {
			return fCpcDither;
		}

		@Override
		public boolean canHaveMosaic() {
			return true;
		}

		@Override
		public MiriSubarray getSubarray() {
			return subarray.get();
		}

		public void setSubarrayFromString(final String iSubarray) {
			subarray.setValueFromString(iSubarray);
		}

		public List<MiriSubarray> getLegalSubarrays() {
			return subarray.getLegalValues();
		}

		@Override
		protected SiafEntry getDefaultAperture() {
			return PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM");
		}

		@Override
		protected List<SiafEntry> getAperturesInternal() {
			// Uses MIRIM_MASK* and MIRIM_FULL names, while the exposures add MIRIM_CORON*
			// apertures; a null subarray yields an empty list.
			if (getSubarray() == null) return Collections.emptyList();

			switch (getSubarray()) {
			case MASK1065: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
			case MASK1140: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
			case MASK1550: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
			case MASKLYOT: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
			case FULL: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_FULL"));
			default: return Collections.emptyList();
			}
		}

		@Override
		public boolean hasDithering() {
			return true;
		}

		@Override
		public List<MiriCpcExposureSpecification> getExposures() {
			return fExposureContainer.getChildren(MiriCpcExposureSpecification.class);
		}

		@Override
		public boolean hasCannedMosaic() {
			return true;
		}

		@Override
		public List<Point2D.Double> getCannedMosaic() {
			return MOSAIC_OFFSETS;
		}

		protected void addDiagnosticConstraints() {
			// Reports the minimum-elements diagnostic for the exposure container, with the
			// arguments 1 and "Filters".
			Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
				public Object[] getDiagStringArgs() {
					// At least one filter is required.
					return new Object[] { 1, "Filters" };
				}

				@Override
				public boolean isDiagNeeded() {
					// The diagnostic fires only when the exposure list exists and is empty; a null
					// list raises no diagnostic.
					List<MiriCpcExposureSpecification> lExps = MiriCpcTemplate.this.getExposures();
					if (lExps != null) {
						Integer lExpCount = lExps.size();
						return lExpCount == null || lExpCount < 1;
					}
					return false;
				}
			});
		}

		/**
		 * Sets the dither's source type only when the template has a parent, the target is known
		 * and no value was chosen yet.
		 */
		@CosiConstraint(priority = 40)
		protected void setOptimizedForDefault() {
			if (this.getParent() != null) {
				Target lTarget = this.getParent().getTarget();

				MiriImagingDither lDither = getDither();

				if (lTarget != null && lDither.getOptimizedFor() == null) {
					// An extended value of exactly "YES" gives EXTENDED_SOURCE; any other value,
					// including null, gives POINT_SOURCE.
					lDither.setOptimizedFor(
							"YES".equals(lTarget.getExtended()) ? MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE
									: MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
				}
			}
		}
	}
