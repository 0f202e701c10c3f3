/*
 * Dither settings for out-of-field WFSS background exposures, with a single primary dither and a
 * fixed 2-point sub-pixel pattern that the user cannot edit. The constructor sets and locks the
 * field values. getOffsets chooses a row of the shared PRD offset table from the exposure's grism
 * sequence type and the template's module. The configureLegalSubpixelDithers constraint widens the
 * sub-pixel choices only when the parent template is both coordinated parallel and prime.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssOutOfFieldExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Dithers for the off-sky, out-of-field WFSS exposures used for background subtraction.
 * The offsets are pre-determined and read from the PRD dither file.
 *
 * Of note:
 *     The sub-pixel pattern is fixed at 2 points and there is a single primary dither
 *     The primary and sub-pixel dither type menus are not editable
 *
 */

public class NirCamWfssOutOfFieldDither extends NirCamWfssDither {

	/**
	 * Loaded once when the class loads and shared by every instance; rows are looked up by the
	 * keys R, R_ModA, C and C_ModA.
	 */
	private static final NircamImagingOffsetTable fOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSS_OUT_OF_FIELD));
	/**
	 * The default legal sub-pixel choice, and the base list that the coordinated-parallel case
	 * extends.
	 */
	private static final List<SubpixelPositions> LEGAL_SUBPIXEL_POSITIONS = ImmutableList.of(SubpixelPositions.S_2POINT);

	/**
	 * Can be replaced after construction through setfNumber.
	 */
	private Integer fNumber;

	public NirCamWfssOutOfFieldDither(Integer iNumber) {
		setProperties(new TinaField[] {primaryDitherType, primaryDithers, fSubpixelPositions});
		setfNumber(iNumber);
		fSubpixelPositions.setLegalValues((Collection) LEGAL_SUBPIXEL_POSITIONS);
		primaryDithers.setEditable(false);
		// Each value is set before its field is locked, so the locked fields open on NONE and
		// S_2POINT.
		primaryDitherType.set(NirCamDither.NirCamImagingDitherType.NONE);
		primaryDitherType.setEditable(false);
		fSubpixelPositions.set(SubpixelPositions.S_2POINT);
		fSubpixelPositions.setEditable(false);
		Cosi.completeInitialization(this, NirCamWfssOutOfFieldDither.class);
	}

	@Override
	public Integer getNumber() {
		return fNumber;
	}

	public void setfNumber(Integer iNumber) {
		fNumber = iNumber;
	}

	/**
	 * Fixed at 2 and not read from fSubpixelPositions, even when a parallel compromise dither is
	 * chosen.
	 */
	@Override
	public Integer getNumSubpixelPositions() {
		return 2;
	}

	@Override
	public Integer getPrimaryDithers() {
		return 1;
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

		LinkedList<Point2D.Double> lOffsets = new LinkedList<>();

		// Exposure specifications of any other type get a single zero offset.
		if (iExp instanceof NirCamWfssOutOfFieldExposureSpecification) {
			NirCamWfssOutOfFieldExposureSpecification lExp = (NirCamWfssOutOfFieldExposureSpecification) iExp;

			// With no sequence type the list comes back empty, not with a zero offset.
			if (lExp.getSequenceType() != null) {
				NirCamInstrument.NirCamModule lModule = lExp.getTemplate().getModule();

				switch (lExp.getSequenceType()) {
					case GRISMR: {
						// Module A has its own offsets table; all other module settings use the default one.
						if (lModule == NirCamInstrument.NirCamModule.A) {
							lOffsets.addAll(fOffsets.getOffsets("R_ModA"));
						} else {
							lOffsets.addAll(fOffsets.getOffsets("R"));
						}
						break;
					}
					case GRISMC: {
						// Same story as above case.
						if (lModule == NirCamInstrument.NirCamModule.A) {
							lOffsets.addAll(fOffsets.getOffsets("C_ModA"));
						} else {
							lOffsets.addAll(fOffsets.getOffsets("C"));
						}
						break;
					}
					// Any sequence type other than the two grisms gets a single zero offset.
					default: {
						lOffsets.add(new Point2D.Double(0.0, 0.0));
						break;
					}
				}
			}
		} else {
			lOffsets.add(new Point2D.Double(0.0, 0.0));
		}

		return lOffsets;
	}

	@CosiConstraint
	@Override
	protected void configureLegalSubpixelDithers() {
		// The parent must be a JwstTemplate, or this cast throws ClassCastException.
		JwstTemplate lTemplate = (JwstTemplate) getParent();

		if (lTemplate.isCoordinatedParallelAndPrime()) {
			// For a prime template with coordinated parallels, the compromise dithers worked out
			// from the parallel templates are added after S_2POINT.
			fSubpixelPositions.setLegalValues(ImmutableList.<SubpixelOffsets>builder()
					.addAll(LEGAL_SUBPIXEL_POSITIONS)
					.addAll(NircamCoordinatedParallelSubpixelPositions.getCompromiseDithersForParallel(lTemplate.getParent().getOnlyParallelTemplates()))
					.build()
			);
		} else {
			fSubpixelPositions.setLegalValues((Collection) LEGAL_SUBPIXEL_POSITIONS);
		}
	}

}
