/*
 * Models the NIRCam coronagraph small grid dither as one selectable subpixel pattern. Offsets come
 * from the selected pattern's table for the small grid dither type, and the exposure argument is
 * not consulted. There is always one primary dither, and the secondary count equals the number of
 * offsets unless no pattern or NONE is chosen.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class NirCamCoronSmallGridDither
extends AbstractTinaDocumentElement
implements NirCamDitherSpecification {

	public static final String SMALL_GRID_DITHER_PATTERN = "Dither Pattern";

    /**
     * NONE is among the initial legal patterns; setLegalDitherPatterns may replace this list
     * later.
     */
    private CosiConstrainedSelection<NirCamDither.SubpixelPositions> fDitherPattern = CosiConstrainedSelection
            .<NirCamDither.SubpixelPositions> builder(this, SMALL_GRID_DITHER_PATTERN, true)
            .setLegalValues(new NirCamDither.SubpixelPositions[] {NirCamDither.SubpixelPositions.NONE,
                    NirCamDither.SubpixelPositions.BAR_3, NirCamDither.SubpixelPositions.BAR_5,
                    NirCamDither.SubpixelPositions.BOX_5, NirCamDither.SubpixelPositions.CIRCLE_9,
                    NirCamDither.SubpixelPositions.DIAMOND_5})
            .build();

	public NirCamCoronSmallGridDither() {
		fDitherPattern.setHelpInfo(JwstHelpInfo.NIRCAM_CORON_DITHER);
		fDitherPattern.setEditable(true);
		addProperty(fDitherPattern);
		Cosi.completeInitialization(this, NirCamCoronSmallGridDither.class);
	}

	/**
	 * Replaces the legal list set at construction and leaves the current value as it is.
	 */
	public void setLegalDitherPatterns(List<NirCamDither.SubpixelPositions> iDitherTypes) {

		fDitherPattern.setLegalValues(iDitherTypes);
	}

	public NirCamDither.SubpixelPositions getDitherPattern() {
		return fDitherPattern.getValue();
	}

	public String getDitherPatternAsString() {
		return fDitherPattern.getValueAsString();
	}

	public void setDitherPattern(NirCamDither.SubpixelPositions iDitherType) {
		fDitherPattern.set(iDitherType);
	}

	public void setDitherPatternFromString(String iDitherType) {
		fDitherPattern.setValueFromString(iDitherType);
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		// With no pattern selected the result is a single zero offset.
		if (fDitherPattern.get() == null) {
			List<Point2D.Double> lOffsets = new LinkedList<>();
			lOffsets.add(new Point2D.Double(0, 0));
			return lOffsets;
		}
		return fDitherPattern.get().getOffsets(NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER);
	}

	@Override
	public Integer getNumber() {
		// Always 1, so every small grid dither reports the same number.
		return 1;
	}

	@Override
	public int getNumSecondaryDithers() {
		// A null pattern or NONE counts as one position. Other patterns count their offsets, and
		// passing null is fine because getOffsets does not read its argument.
		if (getDitherPattern() == null || getDitherPattern() == NirCamDither.SubpixelPositions.NONE) {
			return 1;
		} else {
			return getOffsets(null).size();
		}
	}

	@Override
	public int getNumPrimaryDithers() {
		return 1;
	}

	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "NIRCam Small Grid Dither";
	}

}
