/*
 * Models a NIRCam imaging dither as a set of constrained selection fields and turns the chosen
 * options into a list of pointing offsets. The primary dither type, primary dither selection,
 * INTRASCA size and subpixel positions are registered as fields in the constructor.
 * configureFields then narrows which primary dithers are legal and which fields are required
 * whenever the primary type changes. getOffsets reads offset tables loaded by the nested enums,
 * trims them to the selected point counts and merges primary with subpixel offsets. The nested
 * enums carry display strings, point counts and the table lookups.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public abstract class NirCamDither extends AbstractTinaDocumentElement implements NirCamDitherSpecification {
    
	/**
	 * Field labels passed to each selection builder below; they also name the fields for
	 * string-based get and set calls.
	 */
	public static final String PRIMARY_DITHER_TYPE = "Primary Dither Type";
    public static final String PRIMARY_DITHER_POSITIONS = "Primary Dithers";
    public static final String SUBPIXEL_DITHER_TYPE = "Subpixel Dither Type";
    public static final String DITHER_SIZE = "Dither Size";
    public static final String SUBPIXEL_POSITIONS = "Subpixel Positions";
    public static final String SMALL_GRID_DITHER = "Small Grid Dither";

	/**
	 * Legal primary dither choices per primary dither type; configureFields installs exactly one
	 * of these lists on primaryDithers for the current type.
	 */
	private static final List<PrimaryDithers> FULL_LEGALS = ImmutableList.of(
	        PrimaryDithers.NRC_3_TIGHT,
	        PrimaryDithers.NRC_3,
	        PrimaryDithers.NRC_6,
	        PrimaryDithers.NRC_9,
	        PrimaryDithers.NRC_15,
	        PrimaryDithers.NRC_21,
	        PrimaryDithers.NRC_27,
	        PrimaryDithers.NRC_36,
	        PrimaryDithers.NRC_45);
	private static final List<PrimaryDithers> FULLBOX_LEGALS = ImmutableList.of(
	        PrimaryDithers.NRC_2_TIGHTGAPS,
	        PrimaryDithers.NRC_3_TIGHTGAPS,
	        PrimaryDithers.NRC_4_TIGHT,
	        PrimaryDithers.NRC_4,
	        PrimaryDithers.NRC_5_TIGHT,
	        PrimaryDithers.NRC_6_TIGHT,
	        PrimaryDithers.NRC_6,
	        PrimaryDithers.NRC_8_NIRSPEC,
	        PrimaryDithers.NRC_8_NIRSPEC_TIGHT);
	private static final List<PrimaryDithers> INTRAMODULE_LEGALS =  ImmutableList.of(
	        PrimaryDithers.NRC_3,
	        PrimaryDithers.NRC_4,
	        PrimaryDithers.NRC_6,
	        PrimaryDithers.NRC_8,
	        PrimaryDithers.NRC_12,
	        PrimaryDithers.NRC_16);
	private static final List<PrimaryDithers> INTRAMODULEBOX_LEGALS =  ImmutableList.of(
	        PrimaryDithers.NRC_2,
	        PrimaryDithers.NRC_3,
	        PrimaryDithers.NRC_4,
	        PrimaryDithers.NRC_5,
	        PrimaryDithers.NRC_6,
	        PrimaryDithers.NRC_7,
	        PrimaryDithers.NRC_8,
	        PrimaryDithers.NRC_9,
	        PrimaryDithers.NRC_10,
	        PrimaryDithers.NRC_11,
	        PrimaryDithers.NRC_12,
	        PrimaryDithers.NRC_13,
	        PrimaryDithers.NRC_14,
	        PrimaryDithers.NRC_15,
	        PrimaryDithers.NRC_16);
	private static final List<PrimaryDithers> INTRAMODULEX_LEGALS =  ImmutableList.of(
	        PrimaryDithers.NRC_2,
	        PrimaryDithers.NRC_3,
	        PrimaryDithers.NRC_4,
	        PrimaryDithers.NRC_5,
	        PrimaryDithers.NRC_6,
	        PrimaryDithers.NRC_7,
	        PrimaryDithers.NRC_8,
	        PrimaryDithers.NRC_9,
	        PrimaryDithers.NRC_10,
	        PrimaryDithers.NRC_11,
	        PrimaryDithers.NRC_12,
	        PrimaryDithers.NRC_13,
	        PrimaryDithers.NRC_14,
	        PrimaryDithers.NRC_15,
	        PrimaryDithers.NRC_16);
	private static final List<PrimaryDithers> INTRASCA_LEGALS =  ImmutableList.of(
	        PrimaryDithers.NRC_2,
	        PrimaryDithers.NRC_3,
	        PrimaryDithers.NRC_4,
	        PrimaryDithers.NRC_5,
	        PrimaryDithers.NRC_7,
	        PrimaryDithers.NRC_9,
	        PrimaryDithers.NRC_13,
	        PrimaryDithers.NRC_17,
	        PrimaryDithers.NRC_25);

	/**
	 * Only three point counts are offered for subarray dithering, and getOffsets trims the
	 * subarray table rows to that count.
	 */
	private static final List<PrimaryDithers> SUBARRAY_DITHER_LEGALS =  ImmutableList.of(
	        PrimaryDithers.NRC_2,
	        PrimaryDithers.NRC_3,
	        PrimaryDithers.NRC_4);

	/**
	 * The two WFSC entries both have two points; getOffsets still returns only the origin for
	 * WFSC, because WFSC falls to its default branch.
	 */
	private static final List<PrimaryDithers> WFSC_DITHER_LEGALS =  ImmutableList.of(
	        PrimaryDithers.WFSC_2MINUS,
	        PrimaryDithers.WFSC_2PLUS);

	/**
	 * Default legal values for the subpixel dither type field; protected so subclasses can reuse
	 * them.
	 */
	protected static final List<SubpixelDitherType> LEGAL_SUBPIXEL_TYPES =  ImmutableList.of(
	        SubpixelDitherType.STANDARD,
	        SubpixelDitherType.SMALL_GRID_DITHER);
	/**
	 * Default legal subpixel counts; values of ten or more are mapped to S_10_PLUS by
	 * getSubpixelEnum before table lookup.
	 */
	protected static final List<SubpixelPositions> LEGAL_SUBPIXEL_POSITIONS = ImmutableList.of(
	        SubpixelPositions.S_1,
	        SubpixelPositions.S_2,
	        SubpixelPositions.S_3,
	        SubpixelPositions.S_4,
	        SubpixelPositions.S_5,
	        SubpixelPositions.S_7,
	        SubpixelPositions.S_9,
	        SubpixelPositions.S_12,
	        SubpixelPositions.S_16,
	        SubpixelPositions.S_20,
	        SubpixelPositions.S_24,
	        SubpixelPositions.S_30,
	        SubpixelPositions.S_36,
	        SubpixelPositions.S_48,
	        SubpixelPositions.S_64);
	protected static final List<SubpixelPositions> LEGAL_SMALL_GRID_DITHER_POSITIONS = ImmutableList.of(
	        SubpixelPositions.S_1,
	        SubpixelPositions.S_2,
	        SubpixelPositions.S_3,
	        SubpixelPositions.S_4,
	        SubpixelPositions.S_5,
	        SubpixelPositions.S_6,
	        SubpixelPositions.S_7,
	        SubpixelPositions.S_8,
	        SubpixelPositions.S_9);

    /**
     * Starts with every dither type legal; setPrimaryDitherTypeValues can narrow this list later.
     */
    protected final CosiConstrainedSelection<NirCamImagingDitherType> primaryDitherType =
    		CosiConstrainedSelection.builder(this, NirCamDither.PRIMARY_DITHER_TYPE, true)
    		.setLegalValues(NirCamImagingDitherType.values()).build();
    /**
     * Starts with every PrimaryDithers constant legal; configureFields replaces this with the
     * per-type list once a type is chosen.
     */
    protected final CosiConstrainedSelection<PrimaryDithers> primaryDithers =
            CosiConstrainedSelection.builder(this, NirCamDither.PRIMARY_DITHER_POSITIONS, true)
            .setLegalValues(PrimaryDithers.values()).build();
    protected final CosiConstrainedSelection<SubpixelDitherType> subpixelDitherType =
    		CosiConstrainedSelection.builder(this, NirCamDither.SUBPIXEL_DITHER_TYPE, true)
    		.setLegalValues(LEGAL_SUBPIXEL_TYPES).build();
    /**
     * Only made required by configureFields for INTRASCA, where getOffsets needs the size name to
     * pick a table row.
     */
    protected final CosiConstrainedSelection<IntrascaDitherSize> ditherSize =
            CosiConstrainedSelection.builder(this, NirCamDither.DITHER_SIZE, true)
            .setLegalValues(IntrascaDitherSize.values()).build();
    /**
     * Built with the standard subpixel counts; the constructor gives it S_1 so offsets can be
     * computed before the user picks anything.
     */
    protected final CosiConstrainedSelection<SubpixelPositions> subpixelPositions =
            CosiConstrainedSelection.builder(this, NirCamDither.SUBPIXEL_POSITIONS, true)
            .setLegalValues(LEGAL_SUBPIXEL_POSITIONS).build();

    public NirCamDither() {
        super();

        // Defaulting to one position means a new dither yields a single origin offset rather than
        // falling into the null branch of getOffsets.
        this.subpixelPositions.setValue(SubpixelPositions.S_1);

        // Registration order lists the fields as the document element exposes them; every field
        // must be registered here before Cosi initialization runs.
        this.setProperties(new TinaField[] {
            this.primaryDitherType,
            this.primaryDithers,
            this.subpixelDitherType,
            this.ditherSize,
            this.subpixelPositions});

        // Called last, after all fields exist and are registered, so the constraint setup sees the
        // full field set.
        Cosi.completeInitialization(this, NirCamDither.class);
    }

    @Override
    public Integer getNumber() {
        // Always one dither specification for this element, whatever the selected pattern sizes.
        return 1;
    }
    
    /**
     * Builds the final offset list from a primary list and a subpixel list. The primary list
     * starts as just the origin, and the branch taken depends on the primary type. If either the
     * type or the subpixel positions are unset, the result is the single origin point.
     */
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

    	List<Point2D.Double> lOffsets;

        if (this.getPrimaryDitherType() == null || this.getSubpixelPositions() == null) {
    		lOffsets = new LinkedList<>();
    		lOffsets.add(new Point2D.Double(0.0,0.0));
        } else {
    	    // Stays 1 when no primary selection exists, so the trimming below is skipped and only
    	    // the origin is used.
    	    int lNumDitherPoints = 1;
            List<Point2D.Double> lPrimeOffsets = new LinkedList<>();
    		lPrimeOffsets.add(new Point2D.Double(0.0,0.0));
        	switch (this.getPrimaryDitherType()) {
    	        // FULL and FULLBOX tables are looked up by the selection's own string, for example
    	        // 6TIGHT, so the returned rows are used without trimming.
    	        case FULL:
    	        case FULLBOX:
    	        	// full offset lists are used as they are, without trimming
    	        	if (this.getPrimaryDithers() != null && this.getPrimaryDitherSelection() != null) {
    	        		lPrimeOffsets = this.getPrimaryDitherSelection().getOffsets(this.getPrimaryDitherType(), "");
    	        	}
    	        	lOffsets = addSubpixelOffsets(lPrimeOffsets);
    	        	break;
    	        // Example: INTRAMODULE with NRC_8 gives lNumDitherPoints 8, and the enum already
    	        // returns the first 8 table rows. Since 8 is not more than 8, subList(0, 8) keeps
    	        // all of them before the subpixel offsets are merged in.
    	        case INTRAMODULE:
    	        case INTRAMODULEBOX:
    	        case INTRAMODULEX:
        	    case SUBARRAY_DITHER:
    	        	if (this.getPrimaryDithers() != null && this.getPrimaryDitherSelection() != null) {
    	        		lNumDitherPoints = this.getPrimaryDithers();
    	        		lPrimeOffsets = this.getPrimaryDitherSelection().getOffsets(this.getPrimaryDitherType(), "");
    	        		// Trims only when the table has at least the requested count; a shorter
    	        		// table is used whole rather than failing in subList.
    	        		if (lNumDitherPoints <= lPrimeOffsets.size()) {
    	        			lPrimeOffsets = lPrimeOffsets.subList(0, Math.max(0, lNumDitherPoints));
    	        		}
    	        	}
    	        	lOffsets = addSubpixelOffsets(lPrimeOffsets);
    	        	break;
    	        // INTRASCA needs both a selection and a size; without a size the primary list
    	        // stays the origin alone. For example, NRC_5 with MEDIUM reads the MEDIUM rows and
    	        // keeps the first five.
    	        case INTRASCA:
    	        	if (this.getPrimaryDithers() != null && this.getPrimaryDitherSelection() != null) {
    	        		lNumDitherPoints = this.getPrimaryDithers();
    		        	if (this.getDitherSize() != null) {
    		        		lPrimeOffsets = this.getPrimaryDitherSelection().getOffsets(NirCamImagingDitherType.INTRASCA, this.getDitherSize().name());
    		        		if (lNumDitherPoints <= lPrimeOffsets.size()) {
    		        			lPrimeOffsets = lPrimeOffsets.subList(0, Math.max(0, lNumDitherPoints));
    		        		}
    		        	}
    	        	}
    	        	lOffsets = addSubpixelOffsets(lPrimeOffsets);
    	        	break;
    			// With no primary dither only the subpixel pattern is applied around the origin.
    			case NONE:
    	        	lOffsets = addSubpixelOffsets(lPrimeOffsets);
    	        	break;
    			// Reached by WFSC, which returns the primary list (just the origin) with no
    			// subpixel offsets merged in.
    			default:
    	        	lOffsets = lPrimeOffsets;
    	        	break;
        	}
        }

    	return lOffsets;
    }

	/**
	 * Falls back to the single origin point only if getSubpixelEnum yields null. Precondition:
	 * subpixel positions are set, because getSubpixelEnum calls name() on them; getOffsets checks
	 * this before any caller reaches here.
	 */
	protected List<Point2D.Double> getSubpixelOffsets() {
		List<Point2D.Double> lOffsets = new LinkedList<>();
		lOffsets.add(new Point2D.Double(0.0,0.0));
    	SubpixelPositions lSubpixelEnum = getSubpixelEnum(this.getSubpixelPositions());
    	// The lookup uses the remapped enum, but the subpixel dither type decides which table is
    	// read. For example, S_12 remaps to S_10_PLUS and reads the 10+ row.
    	return (lSubpixelEnum != null) ? lSubpixelEnum.getOffsets(this.getSubpixelDitherType()) : lOffsets;
    }
    
    /**
     * Numbered S_ constants are re-resolved by count. S_1 through S_9 map to themselves, and
     * counts of ten or more all become S_10_PLUS. Named patterns such as DIAMOND_5 and NONE are
     * returned unchanged.
     */
    public SubpixelPositions getSubpixelEnum(SubpixelPositions iPos) {
    	if (iPos.name().startsWith("S_")) {
    		return SubpixelPositions.getSubpixelEnum(iPos.getNumberOfPositions());
		} else {
			return iPos;
		}
	}
    
    /**
     * Returns an empty list, not the origin, when no subpixel table rows come back. Otherwise it
     * trims the subpixel rows and passes both lists to the two-list getOffsets.
     */
    protected List<Point2D.Double> addSubpixelOffsets(List<Point2D.Double> iPrimeOffsets) {
    	List<Point2D.Double> lSubpixelOffsets = getSubpixelOffsets();
    	if (lSubpixelOffsets == null) {
    		return Collections.emptyList();
    	}
    	
    	// Trimming uses the originally selected count, not the remapped enum's count. For example,
    	// S_12 reads the S_10_PLUS row, whose count is 64, but only the first 12 offsets are kept.
    	List<Point2D.Double> lSubsetSubpixelOffsets = getSubsetSubpixelOffsets(lSubpixelOffsets);
    	
    	return getOffsets(iPrimeOffsets, lSubsetSubpixelOffsets);
    }
    
    /**
     * subList throws IndexOutOfBoundsException if the table row has fewer entries than the
     * selected count. The returned list is a view backed by the table's list.
     */
    List<Point2D.Double> getSubsetSubpixelOffsets(List<Point2D.Double> iSubpixelOffsets) {
    	return iSubpixelOffsets.subList(0, this.getSubpixelPositions().getNumberOfPositions());
    }
    
    public NirCamImagingDitherType getPrimaryDitherType() {
        return this.primaryDitherType.get();
    }

    public String getPrimaryDitherTypeAsString() {
        return this.primaryDitherType.getValueAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType iType) {
    	this.primaryDitherType.set(iType);
    }

    public void setPrimaryDitherTypeFromString(String iType) {
    	this.primaryDitherType.setValueFromString(iType);
    }
    
    public abstract String getSubpixelDitherTypeAsString();

    public SubpixelDitherType getSubpixelDitherType() {
        return this.subpixelDitherType.get();
    }
    
	public PrimaryDithers getPrimaryDitherSelection() {
		return this.primaryDithers.get();
	}
    
	/**
	 * Returns 1 when nothing is selected or the type is NONE, so a leftover selection is ignored
	 * under NONE; otherwise it returns the selection's point count, for example 27 for NRC_27.
	 */
	public Integer getPrimaryDithers() {
		return (this.primaryDithers == null
				|| this.primaryDithers.get() == null
				|| NirCamImagingDitherType.NONE.equals(this.getPrimaryDitherType()))
				? 1
				: this.primaryDithers.get().getNumPoints();
	}
    
	public String getPrimaryDithersAsString() {
		return this.primaryDithers.getValueAsString();
	}

	public void setPrimaryDithersFromString(String iDithers) {
		this.primaryDithers.setValueFromString(iDithers);
	}

	/**
	 * Secondary-to-primary pairing through the interface: reports the primary point count with a
	 * floor case of 1.
	 */
	@Override
	public int getNumPrimaryDithers() {
		return (getPrimaryDithers() != null) ? getPrimaryDithers() : 1;
	}

	public IntrascaDitherSize getDitherSize() {
		return this.ditherSize.get();
	}

	public String getDitherSizeAsString() {
		// Returns the enum constant name such as MEDIUM rather than its display text, or an empty
		// string when no size is set.
		return (this.ditherSize.get() != null) ? this.ditherSize.get().getDbName() : "";
	}

	public void setDitherSize(IntrascaDitherSize iSize) {
		this.ditherSize.set(iSize);
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException when the input matches no constant name, so
	 * callers must pass SMALL, MEDIUM or LARGE. The constant is then stored through its display
	 * text, such as 16" (MEDIUM).
	 */
	public void setDitherSizeFromString(String iSize) {
		if (IntrascaDitherSize.valueOf(iSize) != null) {
			this.ditherSize.setValueFromString(IntrascaDitherSize.valueOf(iSize).toString());
		} else {
			this.ditherSize.setValueFromString(iSize);			
		}
	}

	/**
	 * Always reports the short-wavelength camera; nothing in this class depends on the selected
	 * dither to choose a camera.
	 */
	public String getCameraAsString() {
		return NirCamInstrument.NirCamCamera.SHORT.toString();
	}

	@Override
	public int getNumSecondaryDithers() {
		// Subpixel count exposed through the interface; getNumSubpixelPositions already
		// substitutes 1 when unset.
		return (getNumSubpixelPositions() != null) ? getNumSubpixelPositions() : 1;
	}

	public Integer getNumSubpixelPositions() {
		SubpixelPositions lPositions = getSubpixelPositions();

		// Returns the declared count, so S_10_PLUS reports 64 and NONE reports 1.
		return (lPositions != null) ? lPositions.getNumberOfPositions() : 1;
	}

	public SubpixelPositions getSubpixelPositions() {
		return this.subpixelPositions.get();
	}

	public String getSubpixelPositionsAsString() {
		return this.subpixelPositions.getValueAsString();
	}

	/**
	 * Converts a count through SubpixelPositions.getSubpixelEnum. A count of ten or more is stored
	 * as S_10_PLUS, and a count with no S_ constant, such as 0, throws IllegalArgumentException.
	 */
	public void setSubpixelPositions(Integer iSubpixels) {
		this.subpixelPositions.set(SubpixelPositions.getSubpixelEnum(iSubpixels));
	}

	public void setSubpixelPositions(SubpixelPositions iSubpixels) {
		this.subpixelPositions.set(iSubpixels);
	}

	public void setSubpixelPositionsFromString(String iSubpixels) {
		this.subpixelPositions.setValueFromString(iSubpixels);
	}
	
	@Override
	public String getTypeName() {
		return "NIRCAM Imaging Dither";
	}
	
	/**
	 * Always throws; DOM output is not produced by this class.
	 */
	public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	/**
	 * Clears the requirement flags on the dependent fields so requirements set for a previous
	 * primary type don't carry over.
	 */
	private void turnOffAllFields() {
		this.primaryDithers.setRequired(false);
		this.ditherSize.setRequired(false);
		this.subpixelPositions.setRequired(false);
	}
	
	/**
	 * Replaces the legal primary dither types, letting an owner restrict which patterns may be
	 * chosen.
	 */
	public void setPrimaryDitherTypeValues(List<NirCamImagingDitherType> iLegalTypes) {
		this.primaryDitherType.setLegalValues(iLegalTypes);
	}

	/**
	 * Reruns as a constraint so field requirements and legal primary dithers track the current
	 * primary type. Everything is reset first, then only the chosen type's requirements are
	 * switched back on.
	 */
	@CosiConstraint
    protected void configureFields() {

        //
        // For anything involving the primary dither type, start by turning
        // off everything.
        //
        turnOffAllFields();

        //
        // Now configure fields based on the primary dither type (if it's
        // not null).
        //
        if (this.getPrimaryDitherType() != null) {
        	// Every non-null type requires a primary selection except those reaching the default
        	// branch below, which clears it again.
        	this.primaryDithers.setRequired(true);
            switch (this.getPrimaryDitherType()) {
                case FULL:
                	this.primaryDithers.setLegalValues(FULL_LEGALS);
                    break;

                case FULLBOX:
                	this.primaryDithers.setLegalValues(FULLBOX_LEGALS);
                    break;

                case INTRAMODULE:
                	this.primaryDithers.setLegalValues(INTRAMODULE_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;

                case INTRAMODULEBOX:
                	this.primaryDithers.setLegalValues(INTRAMODULEBOX_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;

                case INTRAMODULEX:
                	this.primaryDithers.setLegalValues(INTRAMODULEX_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;

                case INTRASCA:
                	this.primaryDithers.setLegalValues(INTRASCA_LEGALS);
                	this.ditherSize.setRequired(true);
                    break;

                case SUBARRAY_DITHER:
                	this.primaryDithers.setLegalValues(SUBARRAY_DITHER_LEGALS);
                    this.subpixelPositions.setRequired(true);
                    break;

                case WFSC:
                	this.primaryDithers.setLegalValues(WFSC_DITHER_LEGALS);
                    break;

                // NONE and any type not listed make the primary selection optional, leaving the
                // previous legal list in place.
                default: // includes NONE
                	this.primaryDithers.setRequired(false);
            }
        }

        // Runs after the switch, so subpixel positions are required for every type, including
        // types whose case left the flag cleared.
        this.subpixelPositions.setRequired(true);

	}
    
    /**
     * Primary dither patterns; the order of the cases in getOffsets and configureFields decides
     * the behaviour of each, not the order declared here.
     */
    public enum NirCamImagingDitherType implements DitherType {
        FULL, FULLBOX, INTRAMODULE, INTRAMODULEBOX, INTRAMODULEX, INTRASCA, SUBARRAY_DITHER, WFSC, NONE
    }
    
    /**
     * Each constant carries the text shown for it. SMALL_GRID_DITHER switches subpixel lookups to
     * the small-grid table.
     */
    public enum SubpixelDitherType {
        STANDARD("STANDARD"), SMALL_GRID_DITHER("SMALL-GRID-DITHER");
        private final String stringValue;
        private SubpixelDitherType(final String iString) {
            stringValue = iString;
        }
        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Each size's display text shows its size in quotes; getDbName gives the constant name, which
     * is also the INTRASCA table key.
     */
    public enum IntrascaDitherSize {
        SMALL("8\" (SMALL)"),
        MEDIUM("16\" (MEDIUM)"),
        LARGE("24\" (LARGE)");

        private final String stringValue;
        private IntrascaDitherSize(final String iString) {
            stringValue = iString;
        }
        @Override
        public String toString() {
            return stringValue;
        }
        public String getDbName() {
        	return this.name();
        }
    }

    /**
     * Each constant holds the string key used for FULL and FULLBOX table rows and its number of
     * points, used to trim rows in the other modes.
     */
    public enum PrimaryDithers {
        NRC_2_TIGHTGAPS("2TIGHTGAPS", 2),
        NRC_3_TIGHTGAPS("3TIGHTGAPS", 3),
        NRC_3_TIGHT("3TIGHT", 3),
        NRC_4_TIGHT("4TIGHT", 4),
        NRC_5_TIGHT("5TIGHT", 5),
        NRC_6_TIGHT("6TIGHT", 6),
        NRC_8_NIRSPEC("8NIRSPEC", 8),
        NRC_8_NIRSPEC_TIGHT("8NIRSPECTIGHT", 8),
        NRC_1("1", 1),
        NRC_2("2", 2),
        NRC_3("3", 3),
        NRC_4("4", 4),
        NRC_5("5", 5),
        NRC_6("6", 6),
        NRC_7("7", 7),
        NRC_8("8", 8),
        NRC_9("9", 9),
        NRC_10("10", 10),
        NRC_11("11", 11),
        NRC_12("12", 12),
        NRC_13("13", 13),
        NRC_14("14", 14),
        NRC_15("15", 15),
        NRC_16("16", 16),
        NRC_17("17", 17),
        NRC_21("21", 21),
        NRC_25("25", 25),
        NRC_27("27", 27),
        NRC_36("36", 36),
        NRC_45("45", 45),
        WFSC_2PLUS("2PLUS", 2),
        WFSC_2MINUS("2MINUS", 2);

        private final String stringValue;
        private final int numberOfPoints;
        private PrimaryDithers(final String iString, final int iPoints) {
            stringValue = iString;
            numberOfPoints = iPoints;
        }
		/**
		 * Static tables are read once, when the enum class initializes, from paths supplied by
		 * JwstPrdManager; a failure there prevents the enum from loading.
		 */
		private static final NircamImagingOffsetTable lFullOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_FULL));
		private static final NircamImagingOffsetTable lFullboxOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_FULL_BOX));
		private static final NircamImagingOffsetTable lIntramoduleOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE));
		private static final NircamImagingOffsetTable lIntramoduleboxOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE_BOX));
		private static final NircamImagingOffsetTable lIntramodulexOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRAMODULE_X));
		private static final NircamImagingOffsetTable lIntrascaOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_INTRASCA));
		private static final NircamImagingOffsetTable lSubarrayDitherOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SUBARRAY));
        /**
         * Picks the table by dither type. FULL and FULLBOX rows are keyed by this constant's
         * string, INTRASCA rows by the size name, and the other types by a fixed mode key, trimmed
         * to this constant's point count.
         */
        public List<Point2D.Double> getOffsets(NirCamImagingDitherType iType, String iSize) {
	    	switch (iType) {
	            case FULL:
		        	// Returned untrimmed; the row's length is whatever the table holds for this
		        	// key.
		        	return lFullOffsets.getOffsets(stringValue);

	            case FULLBOX:
		        	return lFullboxOffsets.getOffsets(stringValue);

	            // Intramodule rows are shared by all point counts, so NRC_4 takes the first four
	            // entries of the same list that NRC_16 takes sixteen from.
	            case INTRAMODULE:
		        	return lIntramoduleOffsets.getOffsets("INTRAMODULE").subList(0, numberOfPoints);

	            case INTRAMODULEBOX:
		        	return lIntramoduleboxOffsets.getOffsets("INTRAMODULEBOX").subList(0, numberOfPoints);

	            case INTRAMODULEX:
		        	return lIntramodulexOffsets.getOffsets("INTRAMODULEX").subList(0, numberOfPoints);

	            case SUBARRAY_DITHER:
		        	return lSubarrayDitherOffsets.getOffsets("SUBARRAY_DITHER").subList(0, numberOfPoints);

	            // WFSC and NONE also land here and read the INTRASCA table with the given size
	            // key; the caller in this class never reaches this for those types.
	            case INTRASCA:
	            default:
	            	return lIntrascaOffsets.getOffsets(iSize).subList(0, getNumPoints());
	    	}
        }
        public int getNumPoints() {
        	return numberOfPoints;
        }
        @Override
        public String toString() {
            return stringValue;
        }
    }
    
    /**
     * Subpixel patterns, numbered by count or named as point patterns; the string is the table key
     * and numPos the count of offsets used.
     */
    public enum SubpixelPositions {
        /**
         * NONE ignores the requested type and always returns the standard single-position row.
         */
        NONE("NONE", 1) {
        	public List<Point2D.Double> getOffsets(SubpixelDitherType iType) {
        		return S_1.getOffsets(SubpixelDitherType.STANDARD);
        	}
        },
        S_1("1", 1),
        S_2("2", 2),
        S_3("3", 3),
        S_4("4", 4),
        S_5("5", 5),
        S_6("6", 6),
        S_7("7", 7),
        S_8("8", 8),
        S_9("9", 9),
        S_12("12", 12),
        S_16("16", 16),
        S_20("20", 20),
        S_24("24", 24),
        S_30("30", 30),
        S_36("36", 36),
        S_48("48", 48),
        S_64("64", 64),
        /**
         * Keyed as 10+ with 64 positions, so every count of ten or more shares this row and is
         * trimmed by callers to the count actually selected.
         */
        S_10_PLUS("10+", 64),
        DIAMOND_5("5-POINT-DIAMOND", 5),
        BOX_5("5-POINT-BOX", 5),
        CIRCLE_9("9-POINT-CIRCLE", 9),
        BAR_3("3-POINT-BAR", 3),
        BAR_5("5-POINT-BAR", 5),;
        
        private final String stringValue;
        private final int numPos;
        /**
         * An instance field, so each constant builds its own table from the standard subpixel path
         * when the enum is initialized.
         */
        private final NircamImagingOffsetTable lOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SUBPIXEL));
		/**
		 * Shared small-grid table, consulted only for SMALL_GRID_DITHER lookups of numbered
		 * constants.
		 */
		private static final NircamImagingOffsetTable lSmallOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_SMALL_SUBPIXEL));
        
		private SubpixelPositions(String iString, int iNumPos) {
            stringValue = iString;
            numPos = iNumPos;
        }
        
        /**
         * Example: 3 yields valueOf("S_3"), while 12 yields S_10_PLUS; a count below ten with no
         * S_ constant, or a negative one, throws IllegalArgumentException.
         */
        public static SubpixelPositions getSubpixelEnum(int iPos) {
        	return (iPos >= 10) ? S_10_PLUS : SubpixelPositions.valueOf("S_"+iPos);
    	}
        
        /**
         * Named point patterns contain -POINT in their string and always use the standard table,
         * even under small-grid dithering. Numbered ones switch to the small-grid table for that
         * type, so S_4 reads key 4 there.
         */
        public List<Point2D.Double> getOffsets(SubpixelDitherType iType) {
        	return (iType == SubpixelDitherType.SMALL_GRID_DITHER && !stringValue.contains("-POINT"))
        		? lSmallOffsets.getOffsets(stringValue)
        		: lOffsets.getOffsets(stringValue);
        }
        
    	public Integer getNumberOfPositions() {
    		return numPos;
    	}

    	@Override
        public String toString() {
            return stringValue;
        }
    }
    
}
