/*
 * Dither settings for NIRSpec fixed-slit exposures, made up of a primary dither position count and
 * a sub-pixel pattern, each held in a constrained selection field. When the class loads, a form
 * builder is registered and one offset table is loaded from the PRD for each of five slits.
 * getOffsets builds a key from the two selections and looks it up in the table for the exposure's
 * slit, falling back to a single zero offset. The two nested enums set the position counts
 * reported by getNumPrimaryDithers and getNumSecondaryDithers.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFssDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jdom2.Element;

public class NirSpecFssDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

	/**
	 * These labels are passed to the selection builders as the field names.
	 */
	public static String PRIMARY_POSITIONS = "Primary Dither Positions";
	public static String SUBPIXEL_PATTERN  = "Sub-Pixel Pattern";
	/**
	 * All four primary position values are legal, and no constraint on this field narrows them.
	 */
	private final CosiConstrainedSelection<NirSpecFssPrimaryDitherPositions> primaryPositions = CosiConstrainedSelection.builder(this, PRIMARY_POSITIONS, true)
			.setLegalValues(NirSpecFssPrimaryDitherPositions.values()).build();
	private final CosiConstrainedSelection<NirSpecFssSubPixelPattern> subpixelPatterns;
	private final NirSpecFixedSlitTemplate template;

	private final int fDitherNum;

	/**
	 * Maps each slit to its dither file, keyed as primaryType_subpatternName, for example
	 * 3_SPATIAL, and then to the offset list. Only the five slits in the static block have
	 * entries.
	 */
	private static final Map<NirSpecInstrument.NirSpecSlit, Map<String, List<Point2D.Double>>> DITHER_TABLES;

	static {
		// Registers the form builder once per class load, before any instance is built.
		FormFactory.registerFormBuilder(NirSpecFssDither.class, new NirSpecFssDitherFormBuilder());
		ImmutableMap.Builder<NirSpecInstrument.NirSpecSlit, Map<String, List<Point2D.Double>>> lBuilder = ImmutableMap.builder();
		lBuilder.put(NirSpecInstrument.NirSpecSlit.S200A1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS200A1));
		lBuilder.put(NirSpecInstrument.NirSpecSlit.S200A2, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS200A2));
		lBuilder.put(NirSpecInstrument.NirSpecSlit.S200B1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS200B1));
		lBuilder.put(NirSpecInstrument.NirSpecSlit.S1600A1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS1600A1));
		lBuilder.put(NirSpecInstrument.NirSpecSlit.S400A1, JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_FSS400A1));
		DITHER_TABLES = lBuilder.build();
	}

	public NirSpecFssDither(NirSpecFixedSlitTemplate template, int pDitherNum) {
		primaryPositions.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_DITHER);
		subpixelPatterns = CosiConstrainedSelection.builder(this, SUBPIXEL_PATTERN, true)
				.setLegalValues(NirSpecFssSubPixelPattern.values()).build();

		// Both fields must be registered as properties before completeInitialization runs.
		setProperties(new TinaField[] {
				primaryPositions,
				subpixelPatterns
		});

		this.template = template;
		this.fDitherNum = pDitherNum;

		Cosi.completeInitialization(this, NirSpecFssDither.class);
	}

	public NirSpecFixedSlitTemplate getTemplate() {
		return template;
	}

	@Override
	public Integer getNumber() {
		return fDitherNum;
	}

	@Override
	public int getNumPrimaryDithers() {
		// An unset primary selection counts as one position.
		return getPrimaryPositions() != null ? getPrimaryPositions().getNumberOfPositions() : 1;
	}

	@Override
	public int getNumSecondaryDithers() {
		// The count is the length of the pattern's offset array, so SPECTRAL gives 3 and BOTH
		// gives 4, and an unset pattern counts as 1.
		return getSubpixelPattern() != null ? getSubpixelPattern().getOffsets().length : 1;
	}

	public NirSpecFssPrimaryDitherPositions getPrimaryPositions() {
		return primaryPositions.get();
	}

	public String getPrimaryPositionsAsString() {
		return primaryPositions.getValueAsString();
	}

	public void setPrimaryPositions(NirSpecFssPrimaryDitherPositions pType) {
		primaryPositions.set(pType);
	}

	public NirSpecFssSubPixelPattern getSubpixelPattern() {
		return subpixelPatterns.get();
	}

	public String getSubpixelPatternAsString() {
		return subpixelPatterns.getValueAsString();
	}

	public void setSubpixelPattern(NirSpecFssSubPixelPattern pType) {
		subpixelPatterns.set(pType);
	}

	/**
	 * Empty if either selection is unset. P_3 with SPATIAL gives 3_SPATIAL, and NONE with NONE
	 * gives NONE_NONE, because the primary part uses the type string and the sub-pixel part uses
	 * the enum name.
	 */
	private Optional<String> ditherKey() {
		return Optional.ofNullable(getPrimaryPositions()).map(NirSpecFssPrimaryDitherPositions::getType).flatMap(iPrimary ->
				Optional.ofNullable(getSubpixelPattern()).map(Enum::name).map(iSecondary ->
						String.format("%s_%s", iPrimary, iSecondary)));
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		// The exposure must be a NirSpecFixedSlitExposureSpec, or this cast throws
		// ClassCastException.
		NirSpecInstrument.NirSpecSlit lSlit = ((NirSpecFixedSlitExposureSpec) iExp).getSlit();
		ImmutableList<Point2D.Double> lDefault = ImmutableList.of(new Point2D.Double(0.0, 0.0));

		if (lSlit != null) {
			// A slit outside the five loaded ones gives null here; the assert catches this only
			// when assertions are enabled.
			Map<String, List<Point2D.Double>> lSlitTable = DITHER_TABLES.get(lSlit);
			assert lSlitTable != null;

			// If the key is missing from the slit's table, get returns null, the Optional becomes
			// empty, and the zero default is returned.
			return ditherKey().map(lSlitTable::get).orElse(lDefault);
		} else {
			return lDefault;
		}
	}

	/**
	 * The type string forms the first part of the dither key and is also the display text;
	 * numPositions matches the number of y offsets, for example five for P_5.
	 */
	public enum NirSpecFssPrimaryDitherPositions {
		NONE("NONE", 1, 0.0),
		P_2("2", 2, .9, -.9),
		P_3("3", 3, .9, 0.0, -.9),
		P_5("5", 5, 1.2, .6, 0.0, -.6, -1.2)
		;
		final String type;
		final int numPositions;
		final Double[] yoffsets;

		NirSpecFssPrimaryDitherPositions(String iType, int iNumPos, Double... iyoffs) {
			this.type = iType;
			this.numPositions = iNumPos;
			this.yoffsets = iyoffs;
		}
		public String getType() { return this.type; }
		public int getNumberOfPositions() { return this.numPositions; }
		public Double[] getYOffsets() { return this.yoffsets;	}
		@Override public String toString() { return getType(); }
	}

	public enum NirSpecFssSubPixelPattern {
		NONE(new Point2D.Double(0.,0.)),
		SPECTRAL(new Point2D.Double(-.033,0.), new Point2D.Double(0.,0.), new Point2D.Double(.033,0.)), // -x,0  0,0  x,0
		SPATIAL(new Point2D.Double(0.,-.025), new Point2D.Double(0.,.025)), // 0,-y  0,y
		BOTH(new Point2D.Double(-.025,0.), new Point2D.Double(0.,.025), new Point2D.Double(.025,0.), new Point2D.Double(0.,-.025)) // -x,0  0,y  x,0  0,-y
		;
		/**
		 * The array length is the secondary dither count, and getOffsets returns this same array,
		 * not a copy.
		 */
		final Point2D.Double[] offsets;

		NirSpecFssSubPixelPattern(Point2D.Double... iOffsets) {
			this.offsets = iOffsets;
		}

		public Point2D.Double[] getOffsets() { return this.offsets; }
	}

	@Override
	public String getTypeName() {
		// toString returns this name as well.
		return "NIRSpec FSS Dither";
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}
}
