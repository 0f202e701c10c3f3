/*
 * Abstract base for NIRISS dither elements. It holds three selection fields, for primary
 * positions, subpixel positions and pattern size, and exposes them as enum values, point counts
 * and strings. DitherPositions pairs each choice with its display string and point count, and
 * subclasses use these counts and strings to pick rows from their offset tables. Subclass
 * constructors run this constructor first to build the named primary field. They then change legal
 * values and defaults and call setProperties and completeInitialization for their own class.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jdom2.Element;

/**
 * Base class for the NIRISS dither types.
 */

public abstract class NirissDither extends AbstractTinaDocumentElement implements NirissDitherSpecification {
	/**
	 * Default name of the primary field, used by the no-argument constructor.
	 */
	public static String IMAGE_DITHER_POSITIONS = "Image Dithers";
	/**
	 * Name of the subpixel field.
	 */
	public static String SUBPIXEL_POSITIONS = "Subpixel Positions";
	/**
	 * Name of the pattern size field.
	 */
	public static final String PATTERN_SIZE = "Pattern Size";

	/**
	 * Built in the constructor rather than at declaration, because its field name depends on the
	 * constructor argument.
	 */
	final CosiConstrainedSelection<DitherPositions>	   fNumberOfPrimaryDitherPositions;
	/**
	 * Initialized before the constructor body runs, with NONE as its only legal value; subclasses
	 * such as the AMI science dither widen that list.
	 */
	final CosiConstrainedSelection<DitherPositions>    fNumberOfSubpixelDitherPositions = CosiConstrainedSelection.<DitherPositions>builder(this, SUBPIXEL_POSITIONS, true).setLegalValues(ImmutableList.of(DitherPositions.NISDITHER_NONE)).build();
	
	/**
	 * Every PatternSizes constant is a legal value.
	 */
	final CosiConstrainedSelection<PatternSizes>	   fPatternSize = CosiConstrainedSelection.<PatternSizes>builder(this, PATTERN_SIZE, false).setLegalValues(ImmutableList.copyOf(PatternSizes.values())).build();;


	@Override
	public Integer getNumber() {
		// Subclasses override this; the AMI direct dither returns 2.
		return 1;
	}


	/**
	 * Each choice carries a display string and a point count. NONE counts as 1 point, and several
	 * constants share a count, for example NIS_NRC_3L, 3M and 3S all have 3.
	 */
	public enum DitherPositions {
		NISDITHER_NONE("NONE",1),
		NISDITHER_2("2",2),
		NISDITHER_3("3",3),
		NISDITHER_4("4",4),
		NISDITHER_5("5",5),
		NISDITHER_6("6",6),
		NISDITHER_8("8",8),
		NISDITHER_9("9",9),
		NISDITHER_12("12",12),
		NISDITHER_16("16",16),
		NISDITHER_25("25",25),
		
		NIS_MIR056_2("2-POINT-MIRI-F560W", 2),
		NIS_MIR056_3("3-POINT-MIRI-F560W", 3),
	
		NIS_MIR077_3("3-POINT-MIRI-F770W", 3),
		NIS_MIR077_9("9-POINT-MIRI-F770W", 9),
	
		NIS_MIR100_2("2-POINT-MIRI-F1000W", 2),
		NIS_MIR100_3("3-POINT-MIRI-F1000W", 3),
		NIS_MIR100_4("4-POINT-MIRI-F1000W", 4),
	
		NIS_MIR128_2("2-POINT-MIRI-F1280W", 2),
		NIS_MIR128_3("3-POINT-MIRI-F1280W", 3),
		NIS_MIR128_4("4-POINT-MIRI-F1280W", 4),
		NIS_MIR128_9("9-POINT-MIRI-F1280W", 9),
	
		NIS_MIR150_2("2-POINT-MIRI-F1500W", 2),
		NIS_MIR150_3("3-POINT-MIRI-F1500W", 3),
		NIS_MIR150_4("4-POINT-MIRI-F1500W", 4),
		NIS_MIR150_9("9-POINT-MIRI-F1500W", 9),
	
		NIS_MIR180_2("2-POINT-MIRI-F1800W", 2),
		NIS_MIR180_3("3-POINT-MIRI-F1800W", 3),
		NIS_MIR180_4("4-POINT-MIRI-F1800W", 4),
		NIS_MIR180_9("9-POINT-MIRI-F1800W", 9),
	
		NIS_MIR210_2("2-POINT-MIRI-F2100W", 2),
		NIS_MIR210_3("3-POINT-MIRI-F2100W", 3),
		NIS_MIR210_4("4-POINT-MIRI-F2100W", 4),
		NIS_MIR210_9("9-POINT-MIRI-F2100W", 9),

		NIS_MIR255_2("2-POINT-MIRI-F2550W", 2),
		NIS_MIR255_3("3-POINT-MIRI-F2550W", 3),
		NIS_MIR255_4("4-POINT-MIRI-F2550W", 4),
		NIS_MIR255_9("9-POINT-MIRI-F2550W", 9),
		
		NIS_NRC_2L("2-POINT-LARGE-NIRCam",2),
		NIS_NRC_2M("2-POINT-MEDIUM-NIRCam",2),
		NIS_NRC_3L("3-POINT-LARGE-NIRCam",3),
		NIS_NRC_3M("3-POINT-MEDIUM-NIRCam",3),
		NIS_NRC_3S("3-POINT-SMALL-NIRCam",3),
		NIS_NRC_4L("4-POINT-LARGE-NIRCam",4),
		NIS_NRC_4M("4-POINT-MEDIUM-NIRCam",4),
		NIS_NRC_4S("4-POINT-SMALL-NIRCam",4),
		NIS_NRC_9L("9-POINT-LARGE-NIRCam",9),
		NIS_NRC_9M("9-POINT-MEDIUM-NIRCam",9),
		NIS_NRC_9S("9-POINT-SMALL-NIRCam",9),
		;

		/**
		 * Returned by toString, and so shown instead of the constant name.
		 */
		private String fStringValue;
		/**
		 * Used by getNumPrimaryDithers and getNumSecondaryDithers in the outer class.
		 */
		private int fNumberOfPoints;
		
		DitherPositions(String iStringValue, int iNumberOfPoints) {
			fStringValue = iStringValue;
			fNumberOfPoints = iNumberOfPoints;
		}
		
		/**
		 * For example, NISDITHER_NONE prints as "NONE" and NIS_NRC_2L as "2-POINT-LARGE-NIRCam".
		 */
		public String toString() {
			return fStringValue;
		}
		
		public int getNumberOfPoints() {
			return fNumberOfPoints;
		}
		
        /**
         * Holds every MIRI- and NIRCam-named constant, which is all constants from NIS_MIR056_2
         * onward; none of the plain numbered ones are included. The wrapper makes the set
         * read-only.
         */
        public static Set<DitherPositions> PARALLEL_DITHERS = 
	    		Collections.unmodifiableSet(
	    				EnumSet.of(NIS_MIR056_2,
	    						NIS_MIR056_3,
	    						NIS_MIR077_3,
	    						NIS_MIR077_9,
	    						NIS_MIR100_2,
	    						NIS_MIR100_3,
	    						NIS_MIR100_4,
								NIS_MIR128_2,
								NIS_MIR128_3,
								NIS_MIR128_4,
								NIS_MIR128_9,
								NIS_MIR150_2,
								NIS_MIR150_3,
								NIS_MIR150_4,
								NIS_MIR150_9,
								NIS_MIR180_2,
								NIS_MIR180_3,
								NIS_MIR180_4,
								NIS_MIR180_9,
								NIS_MIR210_2,
								NIS_MIR210_3,
								NIS_MIR210_4,
								NIS_MIR210_9,
								NIS_MIR255_2,
								NIS_MIR255_3,
								NIS_MIR255_4,
								NIS_MIR255_9,
								NIS_NRC_2L,
								NIS_NRC_2M,
								NIS_NRC_3L,
								NIS_NRC_3M,
								NIS_NRC_3S,
								NIS_NRC_4L,
								NIS_NRC_4M,
								NIS_NRC_4S,
								NIS_NRC_9L,
								NIS_NRC_9M,
								NIS_NRC_9S
						));
		
	}
	
	/**
	 * Package-private; its constants fill the legal values of the pattern size field.
	 */
	enum PatternSizes {
		SMALL,
		MEDIUM,
		LARGE,
	}

	
	/**
	 * Uses "Image Dithers" as the primary field name.
	 */
	public NirissDither() {
		this(IMAGE_DITHER_POSITIONS);
	}
	
	
	public NirissDither(String iPrimaryDitherFieldName) {
		// The primary field allows only NONE, 2, 3 or 4 positions; subclasses set its default.
		fNumberOfPrimaryDitherPositions = CosiConstrainedSelection.<DitherPositions>builder(this, iPrimaryDitherFieldName, true).setLegalValues(ImmutableList.of(DitherPositions.NISDITHER_NONE, DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4)).build();

		// Subpixel dithering starts off.
		fNumberOfSubpixelDitherPositions.setValue(DitherPositions.NISDITHER_NONE);

		Cosi.completeInitialization(this, NirissDither.class);
	}

	
	
	/**
	 * Primary dithers
	 */
	public int getNumPrimaryDithers() {
		// A null selection counts as 1 point, the same as NONE, so callers always get a count of
		// at least 1.
		return getPrimaryDithers() == null ? 1 : getPrimaryDithers().getNumberOfPoints();
	}
	public int getNumSecondaryDithers() {

		// Same rule as for primary dithers: null or NONE gives 1.
		return getSubpixelPositions() == null ? 1 : getSubpixelPositions().getNumberOfPoints();
	}

	// Field Getters/Setters
	public DitherPositions getPrimaryDithers() {
		return fNumberOfPrimaryDitherPositions.get();
	}
	/**
	 * Subclasses use this string as the key into their dither tables.
	 */
	public String getPrimaryDithersAsString() {
		return fNumberOfPrimaryDitherPositions.getValueAsString();
	}
	public void setPrimaryDithers(DitherPositions iValue) {
		fNumberOfPrimaryDitherPositions.setValue(iValue);
	}
	/**
	 * Sets the selection from its text form, the reverse of getPrimaryDithersAsString.
	 */
	public void setPrimaryDithersFromString(String iPrimaryDithers) {
		fNumberOfPrimaryDitherPositions.setValueFromString(iPrimaryDithers);
	}
	
	
	/**
	 * Subpixel Dithers
	 */
	protected DitherPositions getSubpixelPositions() {
		return fNumberOfSubpixelDitherPositions.get();
	}
	/**
	 * Used as the key for subpixel table lookups.
	 */
	public String getSubpixelPositionsAsString() {
		return fNumberOfSubpixelDitherPositions.getValueAsString();
	}
	public void setSubpixelPositions(DitherPositions iValue) {
		fNumberOfSubpixelDitherPositions.setValue(iValue);
	}
	public void setSubpixelPositionsFromString(String iSubpixelPositions) {
		fNumberOfSubpixelDitherPositions.setValueFromString(iSubpixelPositions);
	}
	
	
	/**
	 * Pattern Size
	 */
	public String getPatternSizeAsString() {
		// String form of the pattern size selection, with its setter below.
		return fPatternSize.getValueAsString();
	}
	
	public void setPatternSizeFromString(String iPatternSize) {
		fPatternSize.setValueFromString(iPatternSize);
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	/**
	 * Shows the subclass's type name, such as "NIRISS AMI Direct Dither".
	 */
	public String toString() {
		return getTypeName();
	}
	
}
