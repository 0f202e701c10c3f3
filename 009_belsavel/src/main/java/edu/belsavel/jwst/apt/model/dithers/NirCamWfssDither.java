/*
 * Handles NIRCam WFSS dithers. Its own subpixel selection field replaces the inherited subpixel
 * type, size and position fields, and primary types are limited to four intramodule or NONE
 * choices. Grism exposures use the superclass offsets, built from getSubpixelOffsets. A
 * direct-image exposure gets one point: the last offset computed for it as a grism exposure. A
 * constraint widens the legal subpixel choices with compromise dithers when the owning template is
 * both coordinated parallel and prime. The nested enum reads its offsets from a WFSS table keyed
 * by position count.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWfssDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class NirCamWfssDither extends NirCamDither {

	public static String SUBPIXEL_SELECTION = "Subpixel Positions";
	/**
	 * SubpixelPositions here names the nested enum declared at the end of this class.
	 */
	private static final List<SubpixelPositions> LEGAL_SUBPIXEL_POSITIONS = ImmutableList.of(SubpixelPositions.S_2POINT, SubpixelPositions.S_4POINT,
			SubpixelPositions.S_9POINT, SubpixelPositions.NONE);

	/**
	 * Typed as SubpixelOffsets so that compromise dithers can sit alongside the enum values as
	 * legal choices.
	 */
	final CosiConstrainedSelection<SubpixelOffsets> fSubpixelPositions = CosiConstrainedSelection.builder(this, SUBPIXEL_SELECTION, true)
			.setLegalValues(LEGAL_SUBPIXEL_POSITIONS)
			.build();

	static {
		FormFactory.registerFormBuilder(NirCamWfssDither.class, new NirCamWfssDitherFormBuilder());
	}

	public NirCamWfssDither() {
		setProperties(primaryDitherType, primaryDithers, fSubpixelPositions);

		primaryDitherType.setLegalValues(ImmutableList.of(NirCamImagingDitherType.INTRAMODULE, NirCamImagingDitherType.INTRAMODULEBOX,
				NirCamImagingDitherType.INTRAMODULEX, NirCamImagingDitherType.NONE));
		primaryDitherType.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_DITHER);
		Cosi.completeInitialization(this, NirCamWfssDither.class);
	}

	@Override
	public Integer getNumSubpixelPositions() {
		// No selection counts as 1 position, matching the single origin offset that
		// getSubpixelOffsets gives NONE.
		return (fSubpixelPositions.get() != null) ? fSubpixelPositions.get().numberOfPositions() : 1;
	}

	@Override
	public String getSubpixelPositionsAsString() {
		return fSubpixelPositions.getValueAsString();
	}

	public void setSubpixelPositionsFromString(String iSubpixels) {
		fSubpixelPositions.setValueFromString(iSubpixels);
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		if (iExp instanceof NirCamWfssDirectImageExposureSpecification) {
			// A direct-image exposure gets a one-element mutable list holding the last grism
			// offset.
			return new LinkedList<>(Collections.singletonList(getLastOffset(iExp)));
		}

		return super.getOffsets(iExp);
	}

	private Point2D.Double getLastOffset(JwstExposureSpecification iExp) {
		// Offsets for the same exposure as the superclass computes them, e.g. [p1, p2, p3] returns
		// p3. A null or empty list gives the origin.
		List<Point2D.Double> lGrismOffsets = super.getOffsets(iExp);

		return lGrismOffsets != null && !lGrismOffsets.isEmpty() ? lGrismOffsets.get(lGrismOffsets.size() - 1) : new Point2D.Double(0,0);
	}

	@Override
	protected List<Point2D.Double> getSubpixelOffsets() {
		// A null selection is treated as NONE, which yields the single offset (0,0).
		SubpixelOffsets lOffsets = Optional.ofNullable(fSubpixelPositions.get()).orElse(SubpixelPositions.NONE);

		return lOffsets.getOffsets();
	}

	@Override
	List<Point2D.Double> getSubsetSubpixelOffsets(final List<Point2D.Double> iSubpixelOffsets) {
		// Subpixel offsets are used in full, without taking a subset.
		return iSubpixelOffsets;
	}

	@Override
	public String getSubpixelDitherTypeAsString() {
		// The serialized subpixel type is always WFSS, whatever is selected.
		return "WFSS";
	}

	@CosiConstraint
	protected void configureLegalSubpixelDithers() {

		// Update legal subpixel offset position selections to include Compromise Dithers when template is defined as Coordinated Parallel and Prime.
		JwstTemplate lTemplate = (JwstTemplate) getParent();

		if (lTemplate.isCoordinatedParallelAndPrime()){

			ImmutableList.Builder builder = ImmutableList.builder();
			builder.addAll(LEGAL_SUBPIXEL_POSITIONS);
			// The compromise sets for the observation's parallel templates follow the four
			// standard choices.
			builder.addAll(NircamCoordinatedParallelSubpixelPositions.getCompromiseDithersForParallel(lTemplate.getParent().getOnlyParallelTemplates()));

			fSubpixelPositions.setLegalValues(builder.build());
		}else{
			// The enum list is passed through a raw Collection so it is accepted as a list of
			// SubpixelOffsets.
			fSubpixelPositions.setLegalValues((Collection) LEGAL_SUBPIXEL_POSITIONS);
		}
	}

	@CosiConstraint(priority = 20)
	private void noDitherWarning() {
		// The extra text is appended to the no-dithering warning, which applies while
		// getTotalDithers() is below 2.
		DiagnosticManager.ensureDiagnostic(
				primaryDitherType, JwstDiagnosticText.NIRCAM_NO_DITHERING, this, Severity.WARNING, getTotalDithers() < 2, " lower spectral resolution than possible at the shorter wavelengths,"
		);
	}

	/**
	 * Each constant carries a display label and a position count. The count also serves as the key
	 * into the shared offset table.
	 */
	public enum SubpixelPositions implements SubpixelOffsets {
		/**
		 * NONE skips the table lookup and always returns one origin point.
		 */
		NONE("NONE", 1) {
			@Override
			public List<Point2D.Double> getOffsets() {
				List<Point2D.Double> lOffsets = new LinkedList<>();
				lOffsets.add(new Point2D.Double(0,0));
				return lOffsets;
			}
		},
		S_2POINT("2-Point", 2),
		S_4POINT("4-Point", 4),
		S_9POINT("9-Point", 9);

		private final String stringValue;
		private final int intValue;
		/**
		 * Shared by all constants and loaded once when the enum initializes.
		 */
		private static final NircamImagingOffsetTable lOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSS_SUBPIXEL));

		SubpixelPositions(String iString, int iPositions) {
			stringValue = iString;
			intValue = iPositions;
		}

		/**
		 * Maps only the labels "4-Point" and "9-Point". Any other string yields NONE.
		 */
		public static SubpixelPositions getSubpixelEnum(String iPos) {
			switch (iPos) {
				case "4-Point":
					return SubpixelPositions.S_4POINT;
				case "9-Point":
					return SubpixelPositions.S_9POINT;
				default:
					return SubpixelPositions.NONE;
			}
		}

		@Override
		public List<Point2D.Double> getOffsets(){return lOffsets.getOffsets(Integer.toString(intValue)); }

		@Override
		public String toString() {return stringValue;}

		@Override
		public int numberOfPositions() {return intValue;	}
	}

}
