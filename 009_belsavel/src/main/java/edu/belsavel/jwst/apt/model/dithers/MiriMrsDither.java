/*
 * Models the dither choice for a MIRI MRS exposure and turns it into a list of pointing offsets.
 * Three fields drive it: dither type, what the dither is optimized for, and direction. Offsets are
 * looked up by a string key in a table loaded once from the MIRI MRS dither file. The methods
 * annotated as constraints narrow the legal directions and legal dither types from the current
 * selection, the enclosing template and the LAP manager. The nested subclass gives a fixed
 * no-dither instance, NO_DITHER.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.MiriDitherDirection;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.OptimizedFor;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriChannel;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiriMrsDither extends MiriAbstractDither {

	public static final String DITHER_TYPE = "Dither Type";

	/**
	 * Each constant holds a display string, a database value and a point count. toString returns
	 * the display string, which is the value passed to the LAP access check for scan calibration.
	 */
	public enum MiriMrsDitherType implements DitherType {

		NONE( "NONE", "NONE", 1),
		MIRI_2_POINT("2-Point", "2_POINT", 2),
		MIRI_4_POINT("4-Point", "4_POINT", 4),
		/**
		 * Scan calibration uses its own full table entry rather than a prefix of a channel table,
		 * so its point count does not trim the offsets in getOffsets.
		 */
		MIRI_SCAN_CAL("Scan", "SCAN_CALIBRATION", 57);

		private final String fStringValue;
		private final String fDbValue;
		private final int fNumPoints;

		private MiriMrsDitherType(String iStringValue, String iDbValue, int iIntValue) {
			fStringValue = iStringValue;
			fDbValue = iDbValue;
			fNumPoints = iIntValue;
		}

		public String getDbValue() {
			return fDbValue;
		}

		@Override
		public String toString() {
			return fStringValue;
		}

		int getNumPoints() {
			return fNumPoints;
		}

	}


	// Single direction is allowed for extended source, background and scan calibration dithers
	static final Set<MiriDitherDirection> LEGAL_EXTENDED_DIRECTIONS = Collections.singleton(MiriDitherDirection.NEGATIVE);

	/**
	 * Point source dithers may go either way, while the extended, background and scan cases are
	 * limited to the negative direction.
	 */
	static final Set<MiriDitherDirection> LEGAL_POINT_DIRECTIONS = EnumSet.allOf(MiriDitherDirection.class);

	/**
	 * NONE is left out, so only PredefinedMiriMrsDither, which overrides getDitherType, reports
	 * it.
	 */
	private static final MiriMrsDitherType[] DITHER_TYPE_LEGAL_VALUES = {
		MiriMrsDitherType.MIRI_2_POINT,
		MiriMrsDitherType.MIRI_4_POINT,
		MiriMrsDitherType.MIRI_SCAN_CAL
	};

	/**
	 * Shared by all instances. Keys are either the scan type's database value with underscores
	 * turned to dashes, "DEDICATED-BG", or a channel key built in getOffsetsForChannel.
	 */
	private static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_MRS);

	public static final MiriMrsDither NO_DITHER = new PredefinedMiriMrsDither("None");

	private final CosiConstrainedSelection<MiriMrsDitherType> fDitherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true)
			.setLegalValues(DITHER_TYPE_LEGAL_VALUES).build();

	/////////////////////////////////////////////////////////
	//////////////////// Constructor ////////////////////////
	/////////////////////////////////////////////////////////

	public MiriMrsDither() {

		// Set initial properties.
		setProperties(new TinaField[] {
				fDitherType,
				fOptimizedFor,
				fDirection
		});

		// By default choose the negative direction
		fDirection.set(MiriDitherDirection.NEGATIVE);

		// Choose 4-Point as the default dither type
		fDitherType.set(MiriMrsDitherType.MIRI_4_POINT);

		Cosi.completeInitialization(this, MiriMrsDither.class);
	}

	/////////////////////////////////////////////////////////
	//////////////////// Dither Type  ///////////////////////
	/////////////////////////////////////////////////////////

	public MiriMrsDitherType getDitherType() {
		return fDitherType.get();
	}

	public void setDitherType(MiriMrsDitherType iType) {
		fDitherType.set(iType);
	}

	public CosiConstrainedSelection<MiriMrsDitherType> getDitherTypeField() {
		return fDitherType;
	}

	// These are necessary since the getter/setter above do not have the same name
	// as "fDitherType"
	@Override
	public String getDitherTypeAsString() {
		return fDitherType.getValueAsString();
	}

	@Override
	public void setDitherTypeFromString(String iValue) {
		fDitherType.setValueFromString(iValue);
	}

	/////////////////////////////////////////////////////////
	//////////////////// Offsets  ///////////////////////////
	/////////////////////////////////////////////////////////

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
		// The single zero offset is the result for any exposure that is not an MRS exposure or
		// child, or that has no template.
		List<Point2D.Double> lOffsets = new LinkedList<>();
		lOffsets.add(new Point2D.Double(0, 0));

		// Only MIRI MRS observations and children will have dithering.
		if ((iExp instanceof MiriMrsExposureSpecification || iExp instanceof MiriMrsChildExposureSpecification)
				&& iExp.getTemplate() != null) {
			if (getDitherType() == MiriMrsDitherType.MIRI_SCAN_CAL) {
				// For MIRI_SCAN_CAL the database value "SCAN_CALIBRATION" becomes the key
				// "SCAN-CALIBRATION".
				lOffsets = DITHER_OFFSETS.get(getDitherType().getDbValue().replaceAll("_", "-"));
			} else if (getOptimizedFor() == OptimizedFor.BACKGROUND) {
				// Background dithers ignore the channel and take the first N entries of the
				// dedicated background list, for example two entries for 2-Point.
				lOffsets = DITHER_OFFSETS.get("DEDICATED-BG").subList(0, getDitherType().getNumPoints());
			} else {
				// The template of an MRS exposure or child is cast to MiriMrsTemplate to read its
				// primary channel.
				lOffsets = getOffsetsForChannel(((MiriMrsTemplate)iExp.getTemplate()).getPrimaryChannel());
			}
		}

		// Otherwise return the default
		return lOffsets;
	}

	List<Point2D.Double> getOffsetsForChannel(MiriChannel iChannel) {
		// Get the dither parameters
		OptimizedFor lOptimizedFor = getOptimizedFor();
		MiriDitherDirection lDirection = getDirection();
		MiriMrsDitherType lType = getDitherType();

		// The offsets we should perform
		List<Point2D.Double> lOffsets;

		// The direction is only needed for point source keys, so it may be null for other
		// optimizations.
		if ((iChannel != null)
			&&(lOptimizedFor != null)
			&&(lType != null)
			&&(lOptimizedFor != OptimizedFor.POINT_SOURCE || lDirection != null))
		{

			// The key is built back to front: the direction suffix is appended first, then the
			// optimized-for name, a dash and the channel are each inserted at position 0.
			StringBuilder lDitherKey = new StringBuilder();

			// The first non-dash character in the dither key for MIRI offsets will be the channel number.
			String lChannelString;

			// Point source dithers are special. Here we build out the key as <channel>-<opt for>-<direction>
			if (lOptimizedFor == OptimizedFor.POINT_SOURCE) {
				// Take the selected channel but use channel 1 when all channels are selected.
				lChannelString = iChannel == MiriChannel.ALL ? MiriChannel.CHANNEL1.getDbValue() : iChannel.getDbValue();
				// For point source with channel ALL and direction NEGATIVE the key becomes
				// CHANNEL1's database value, a dash, the POINT_SOURCE database name, a dash and
				// NEGATIVE's string.
				lDitherKey.append("-");
				lDitherKey.append(lDirection.toString());
			} else {
				lChannelString = iChannel.getDbValue();
			}

			// Build the entire key for our offsets.
			lDitherKey.insert(0, lOptimizedFor.dbName());
			lDitherKey.insert(0, "-");
			lDitherKey.insert(0, lChannelString);

			// Extract the number of offsets we want
			lOffsets = DITHER_OFFSETS.get(lDitherKey.toString()).subList(0, lType.getNumPoints());
		} else {
			// Used when the channel, optimization or type is missing, or when a point source
			// dither has no direction.
			lOffsets = ImmutableList.of(new Point2D.Double(0, 0));
		}

		return lOffsets;
	}
	@Override
	public int getNumPrimaryDithers(){
		// A null type counts as a single pointing.
		if (getDitherType() == null) {
			return 1;
		}
		return getDitherType().getNumPoints();
	}
	@Override
	public int getNumSecondaryDithers() {
		return 1;
	}

	@Override
	public String getTypeName() {
		return "MIRI MRS Dither";
	}

	/////////////////////////////////////////////////////////
	//////////////// Internal Constraints ///////////////////
	/////////////////////////////////////////////////////////

	@CosiConstraint
	private void updateLegalDirections() {
		// Re-sets the direction's legal values each time it runs, so switching back to point
		// source makes both directions legal again.
		if (getOptimizedFor() == OptimizedFor.EXTENDED_SOURCE
				|| getOptimizedFor() == OptimizedFor.BACKGROUND
				|| getDitherType() == MiriMrsDitherType.MIRI_SCAN_CAL) {
			fDirection.setLegalValues(LEGAL_EXTENDED_DIRECTIONS);
		} else {
			fDirection.setLegalValues(LEGAL_POINT_DIRECTIONS);
		}
	}

	/**
	 * Update the allowed dithers depending on APTLap values.
	 */
	@CosiConstraint
	private void cosiUpdateAllowedDithers() {
		// With no LAP manager every enum value, NONE included, becomes legal. With a LAP manager
		// the legal values change only when an MRS template ancestor with a primary channel
		// exists; otherwise the previous legal values remain.
		MiriMrsTemplate lTemplate = getFirstAncestor(MiriMrsTemplate.class);
		if (getLapManager() == null) {
			fDitherType.setLegalValues(Arrays.asList(MiriMrsDitherType.values()));
		} else if (lTemplate != null && lTemplate.getPrimaryChannel() != null) {
			ImmutableList.Builder<MiriMrsDitherType> lAllowedDitherBuilder = ImmutableList.builder();

			lAllowedDitherBuilder.add(MiriMrsDitherType.MIRI_2_POINT);
			lAllowedDitherBuilder.add(MiriMrsDitherType.MIRI_4_POINT);

			// Scan calibration is offered only when all channels are selected and the LAP manager
			// grants access to that value.
			if (lTemplate.getPrimaryChannel() == MiriChannel.ALL
					&& getLapManager().isAccessAllowed(MiriMrsTemplate.class,
							DITHER_TYPE, MiriMrsDitherType.MIRI_SCAN_CAL.toString())) {
				lAllowedDitherBuilder.add(MiriMrsDitherType.MIRI_SCAN_CAL);
			}

			fDitherType.setLegalValues(lAllowedDitherBuilder.build());
		}
	}

	/////////////////////////////////////////////////////////
	//////////////////// Internal Classes ///////////////////
	/////////////////////////////////////////////////////////

	public static class PredefinedMiriMrsDither extends MiriMrsDither {

		private String name;

		/**
		 * The super constructor runs first and sets the usual defaults; this class only adds the
		 * name used by toString.
		 */
		public PredefinedMiriMrsDither(String iName) {

			name = iName;
			Cosi.completeInitialization(this, PredefinedMiriMrsDither.class);
		}

		@Override
		public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
			// Always a single zero offset, whatever the exposure.
			List<Point2D.Double> lOffsets = new LinkedList<>();
			lOffsets.add(new Point2D.Double(0, 0));
			return lOffsets;
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public MiriMrsDitherType getDitherType() {
			// Returning NONE makes getNumPrimaryDithers report 1 through NONE's point count.
			return MiriMrsDitherType.NONE;
		}

	}

	/**
	 * Computes a 1-based position among the parent's MiriMrsDither children. It returns 0 when
	 * there is no parent, and also when this object is not in that list, since indexOf then gives
	 * -1.
	 */
	private class DitherIdCalculator implements Calculator<Integer> {

		@Override
		public Integer calculate() {
			int i = 0;
			if (getParent() != null) {
				i = 1 + getParent().getChildren(MiriMrsDither.class).indexOf(MiriMrsDither.this);
			}
			return i;
		}

	}
}
