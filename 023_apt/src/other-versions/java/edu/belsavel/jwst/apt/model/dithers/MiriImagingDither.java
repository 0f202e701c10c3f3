/*
 * Holds one dither setting for MIRI imaging as a set of constrained fields: dither type, starting
 * point, number of points, pattern size and subpixel sampling. It turns them into a list of
 * pointing offsets by reading rows from a CSV offset table for each dither type. It also reports
 * how many primary and secondary positions the dither yields. Two constraint methods keep the
 * fields consistent: one switches fields on or off by dither type, and the other narrows the legal
 * types and sizes to the subarray of the enclosing template. A predefined subclass always yields
 * one zero offset and backs the shared NO_DITHER instance.
 */
package edu.belsavel.jwst.apt.model.dithers;

import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.CYCLING;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.GAUSSIAN;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.REULEAUX;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingPatternSize.DEFAULT;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingPatternSize.LARGE;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingPatternSize.MEDIUM;
import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingPatternSize.SMALL;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriCpcDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Element;

public class MiriImagingDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

	static {
		// Runs once, when the class is first initialized, so every form built for this class uses
		// the CPC dither form builder.
		FormFactory.registerFormBuilder(MiriImagingDither.class, new MiriCpcDitherFormBuilder());
	}

	public static String NUMBER = "Number";
	public static String DITHER_TYPE = "Dither Type";
	public static String STARTING_POINT = "Starting Point";
	public static String NUMBER_OF_POINTS = "Number of Points";
	public static String PATTERN_SIZE = "Pattern Size";
	public static String SUBPIXEL_SAMPLING = "Subpixel Sampling";

    /**
     * Maps each subarray to the dither types it allows; subarrays with no entry, such as the mask
     * subarrays, give null from get().
     */
    private static final Map<MiriSubarray, List<MiriImagingDitherType>> LEGAL_SUBARRAY_DITHERS
            = new HashMap<MiriSubarray, List<MiriImagingDitherType>>();
    /**
     * Maps each subarray to the pattern sizes it allows; SUB64 allows only SMALL.
     */
    private static final Map<MiriSubarray, List<MiriImagingPatternSize>> LEGAL_SUBARRAY_SIZES
            = new HashMap<MiriSubarray, List<MiriImagingPatternSize>>();

	// Predefined dither with a single zero offset
	public static MiriImagingDither NO_DITHER = new PredefinedMiriImagingDither("None");

	{
	    // This initializer runs on every construction, first for NO_DITHER during class
	    // initialization, so the maps are filled before any other instance exists. That only works
	    // because both maps are declared above NO_DITHER; static initializers run in textual
	    // order, and otherwise these puts would meet null maps. Later runs replace each key with
	    // an equal list.
	    LEGAL_SUBARRAY_DITHERS.put(MiriSubarray.FULL,
	            Arrays.asList(CYCLING, REULEAUX));
	    LEGAL_SUBARRAY_DITHERS.put(MiriSubarray.BRIGHTSKY,
	            Arrays.asList(CYCLING, REULEAUX));
	    LEGAL_SUBARRAY_DITHERS.put(MiriSubarray.SUB256,
	            Arrays.asList(CYCLING, REULEAUX));
	    LEGAL_SUBARRAY_DITHERS.put(MiriSubarray.SUB128,
	            Arrays.asList(GAUSSIAN));
	    LEGAL_SUBARRAY_DITHERS.put(MiriSubarray.SUB64,
	            Arrays.asList(GAUSSIAN));

	    LEGAL_SUBARRAY_SIZES.put(MiriSubarray.FULL,
	            Arrays.asList(DEFAULT, SMALL, MEDIUM, LARGE));
	    LEGAL_SUBARRAY_SIZES.put(MiriSubarray.BRIGHTSKY,
	            Arrays.asList(DEFAULT, SMALL, MEDIUM, LARGE));
	    LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB256,
	            Arrays.asList(DEFAULT, SMALL, MEDIUM, LARGE));
	    LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB128,
	            Arrays.asList(DEFAULT, SMALL, MEDIUM));
	    LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB64,
	            Arrays.asList(SMALL));
	}

	// The dither number is based on the position of this dither in its parent, so the value is calculated.
	public final CosiDerivedProperty<Integer> number = CosiDerivedProperty.createUninitializedProperty(NUMBER, this, 1, new DitherIdCalculator());

	/**
	 * Required selection; its legal values are narrowed per subarray by
	 * updateLegalValuesConstraint.
	 */
	public final CosiConstrainedSelection<MiriImagingDitherType> ditherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true).build();
	/**
	 * Accepts table rows 1 to 311; only CYCLING uses it, and requiredParametersConstraint clears
	 * it for other types.
	 */
	public CosiConstrainedInt startingPoint = new CosiConstrainedInt(this, STARTING_POINT, true, 1, 311);
	/**
	 * Requires at least 3 points when set, with no practical upper bound.
	 */
	public CosiConstrainedInt numberOfPoints = new CosiConstrainedInt(this, NUMBER_OF_POINTS, true, 3, Integer.MAX_VALUE);
	public final CosiConstrainedSelection<MiriImagingPatternSize> patternSize = CosiConstrainedSelection.builder(this, PATTERN_SIZE, true).build();
	public CosiBooleanField subpixelSampling = new CosiBooleanField(this, SUBPIXEL_SAMPLING, false);

	public MiriImagingDither() {
		// DEFAULT is set before setProperties, so a new dither starts with the size resolved later
		// by getEffectivePatternSize.
		patternSize.set(MiriImagingPatternSize.DEFAULT);

		setProperties(ditherType, startingPoint, numberOfPoints, patternSize, subpixelSampling);

		// Runs after all properties are registered; the subclass constructor repeats this for its
		// own class.
		Cosi.completeInitialization(this, MiriImagingDither.class);
	}

	public void setLegalDitherTypes(List<MiriImagingDitherType> legalTypes) {
		ditherType.setLegalValues(legalTypes);
	}

	public void setLegalPatternSizes(List<MiriImagingPatternSize> legalSizes) {
	    patternSize.setLegalValues(legalSizes);
	}

	@Override
	public Integer getNumber() {
		return number.get();
	}

	public MiriImagingDitherType getDitherType() {
		return ditherType.get();
	}

	public String getDitherTypeAsString() {
		return ditherType.getValueAsString();
	}

	public void setDitherType(MiriImagingDitherType newValue) {
		ditherType.set(newValue);
	}

	public Integer getStartingPoint() {
		return startingPoint.get();
	}

	public String getStartingPointAsString() {
		return startingPoint.getValueAsString();
	}

	public void setStartingPoint(int newValue) {
		startingPoint.set(newValue);
	}

	public void setStartingPointFromString(String newValue) {
		startingPoint.setValueFromString(newValue);
	}

	public Integer getNumberOfPoints() {
		return numberOfPoints.get();
	}

	public String getNumberOfPointsAsString() {
		return numberOfPoints.getValueAsString();
	}

	public void setNumberOfPoints(int newValue) {
		numberOfPoints.set(newValue);
	}

	public void setNumberOfPointsFromString(String newValue) {
		numberOfPoints.setValueFromString(newValue);
	}

	@Override
	public int getNumPrimaryDithers() {
        // The count is at least 1 in every branch. For example, CYCLING with 5 points gives 5,
        // REULEAUX gives its fixed 12, GAUSSIAN gives 5, and a null type gives 1.
        int n = 0;

        if (getDitherType() != null) {
            switch (getDitherType()) {
                case CYCLING:
                    // Cycling method is variable, and if its NULL we know nothing about how
                    // many primary dither positions there are
                    if (getNumberOfPoints() != null) {
                        n += getNumberOfPoints();
                    } else {
                        n += 1;
                    }
                    break;

                case REULEAUX:
                case GAUSSIAN:
                    // Uses the fixed count stored on the enum; CYCLING stores 0 there, which is
                    // why it reads the user's number of points instead.
                    n += getDitherType().getNumPoints();
                    break;

                default:
                    n += 1;
                    break;
            }
        } else {
            n += 1;
        }

        return n;
	}

	@Override
	public int getNumSecondaryDithers() {
	    // There is always at least one secondary dither point, that has a 1:1 relationship with primary points.
	    int n = 1;

	    // Subpixel dithers adds 3 points to the secondary points
	    if (hasSubpixelSampling()) {
	        // Each primary point gets four subpixel positions in getOffsets, so the count rises
	        // from 1 to 4.
	        n += 3;
	    }

	    return n;
	}

	public MiriImagingPatternSize getPatternSize() {
		return patternSize.get();
	}

	public String getPatternSizeAsString() {
		return patternSize.getValueAsString();
	}

	public void setPatternSize(MiriImagingPatternSize value) {
		this.patternSize.set(value);
	}

	public MiriImagingPatternSize getEffectivePatternSize(MiriFilter filter, MiriImagingDitherType ditherType, MiriSubarray subarray) {
	    MiriImagingPatternSize pattern = getPatternSize();
	    // Only DEFAULT (or an unset value) is resolved; any explicit size is returned unchanged.
	    if (pattern == null || DEFAULT == pattern) {
	        // if the user selected default, determine the pattern that will be used
	        pattern = getDefaultPatternSize(filter, ditherType, subarray);
	    }
	    return pattern;
	}

    /**
     * @see #getEffectivePatternSize(MiriFilter, MiriImagingDitherType, MiriSubarray)
     */
    private MiriImagingPatternSize getDefaultPatternSize(MiriFilter filter, MiriImagingDitherType ditherType, MiriSubarray subarray) {
        // MEDIUM is the fallback whenever no branch below picks another size, including when
        // ditherType or subarray is null.
        MiriImagingPatternSize result = MEDIUM;
        // Non-short-circuit &, but both sides are plain null checks, so the result equals &&.
        if (ditherType != null & subarray != null) {
            switch (subarray) {
            case MASK1065:
            case MASK1140:
            case MASK1550:
            case MASKLYOT:
                // For the four mask subarrays the size depends only on the filter: F560W and F770W
                // give SMALL, everything else MEDIUM. The dither type plays no part here.
                switch (filter) {
                case F560W:
                    return SMALL;
                case F770W:
                    return SMALL;
                default:
                    return MEDIUM;
                }
            case FULL:
            case BRIGHTSKY:
            case SUB256:
                // Example: REULEAUX on FULL with F1800W gives LARGE; with F770W, SMALL; with any
                // other filter, MEDIUM.
                switch (ditherType) {
                case REULEAUX:
                    if (filter != null) {
                        switch (filter) {
                        case F560W:
                        case F770W:
                            result = SMALL;
                            break;
                        case F1800W:
                        case F2100W:
                        case F2550W:
                            result = LARGE;
                            break;
                        }
                    }
                    break;
                case CYCLING:
                    // CYCLING only shrinks for F560W; with F770W on FULL it stays MEDIUM. equals
                    // is called on the constant, so a null filter falls through to MEDIUM.
                    if (MiriFilter.F560W.equals(filter)) {
                        result = SMALL;
                    }
                    break;
                }
                break;
            case SUB128:
                // Example: SUB128 with F560W gives SMALL, with F1000W MEDIUM; the dither type is
                // ignored.
                if (filter != null) {
                    switch (filter) {
                    case F560W:
                    case F770W:
                        result = SMALL;
                        break;
                    }
                }
                break;
            case SUB64:
                // SUB64 always gives SMALL, matching the single size LEGAL_SUBARRAY_SIZES allows
                // for it.
                result = SMALL;
                break;
            default:
                result = MEDIUM;
                break;
            }
        }

        return result;
    }

	public boolean hasSubpixelSampling() {
		return subpixelSampling.get();
	}

	public String getSubpixelSamplingAsString() {
	    return subpixelSampling.getValueAsString();
	}

	public void setSubpixelSampling(boolean value) {
		this.subpixelSampling.set(value);
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpec) {
		// An empty list comes back when the exposure is neither imaging nor CPC, the filter or
		// dither type is null, or CYCLING has invalid settings.
		List<Point2D.Double> results = new Vector<Point2D.Double>();

		if (exposureSpec instanceof MiriImagingExposureSpecification || exposureSpec instanceof MiriCpcExposureSpecification) {
			MiriFilter filter = ((MiriExposureSpecification) exposureSpec).getFilter();
			// The subarray comes from the exposure's template and is only used to resolve a
			// DEFAULT pattern size.
			MiriSubarray subarray = (MiriSubarray)exposureSpec.getTemplate().getSubarray();
			MiriImagingDitherType imagingDitherType = getDitherType();

			if (filter != null && imagingDitherType != null) {

				int offsetTableStartingPoint = 1;
				int offsetTableNumOfPoints = 1;

				if (imagingDitherType == MiriImagingDitherType.CYCLING) {
					// Example: start 10 with 3 points reads table rows 10, 11 and 12. A null or
					// below-1 value sets both bounds to 0, so the loop below adds nothing.
					if (getStartingPoint() != null && getNumberOfPoints() != null && getStartingPoint() >= 1 && getNumberOfPoints() >= 1) {
						offsetTableStartingPoint = getStartingPoint();
						offsetTableNumOfPoints = getNumberOfPoints();
					} else {
						offsetTableStartingPoint = 0;
						offsetTableNumOfPoints = 0;
					}
				} else if (imagingDitherType == MiriImagingDitherType.REULEAUX) {
					offsetTableStartingPoint = 1;
					// REULEAUX and GAUSSIAN always read their fixed number of rows from row 1,
					// ignoring the starting-point and point-count fields.
					offsetTableNumOfPoints = MiriImagingDitherType.REULEAUX.getNumPoints();
				} else if (imagingDitherType == MiriImagingDitherType.GAUSSIAN) {
				    offsetTableStartingPoint = 1;
				    offsetTableNumOfPoints = MiriImagingDitherType.GAUSSIAN.getNumPoints();
				}


				for (int i = offsetTableStartingPoint; i < offsetTableStartingPoint + offsetTableNumOfPoints; i++) {
					// The effective pattern size selects which column of the row is used, so
					// changing the filter or subarray can change every offset.
					Point2D.Double offset = imagingDitherType.getOffset(i, this.getEffectivePatternSize(filter, imagingDitherType, subarray));
					if (hasSubpixelSampling()) { // Sub Pixel Sampling
						// Subpixel sampling adds each of the four subpixel offsets to the primary
						// offset. For example, 3 CYCLING points yield 12 offsets, ordered primary
						// point first, then subpixel index.
						for (int s = 1; s <= 4; s++) {
							Point2D.Double ssoffset = MiriImagingSubpixelSamplingDitherType.getOffset(s);

							results.add(new Point2D.Double(offset.x + ssoffset.x, offset.y + ssoffset.y));
						}
					} else {
						results.add(offset);
					}
				}
			}
		}

		return results;
	}

	/**
	 * DEFAULT is a placeholder size that getEffectivePatternSize replaces with a concrete one.
	 */
	public static enum MiriImagingPatternSize {
		DEFAULT, SMALL, MEDIUM, LARGE;
	}

	public static enum MiriImagingDitherType implements DitherType {
		/**
		 * Each constant loads its offset table from the given classpath resource when the enum is
		 * initialized. The number is its fixed point count, where 0 marks CYCLING's user-chosen
		 * count.
		 */
		CYCLING("/resources/dither-tables/miri/MiriImagingCycling.csv", 0),
		REULEAUX("/resources/dither-tables/miri/MiriImagingReuleaux.csv", 12),
		GAUSSIAN("/resources/dither-tables/miri/MiriImagingGaussian.csv", 5);

		private final MiriImagingOffsetTable lOffsetTable;
		private final int numPoints;

		MiriImagingDitherType(String offsetFile, int numPoints) {
			this.lOffsetTable = new MiriImagingOffsetTable(this.name(), offsetFile);
			this.numPoints = numPoints;
		}

		public int getNumPoints() {
		    return numPoints;
		}

		/**
		 * Points are 1-based; 0 or below throws before the table is read.
		 */
		public Point2D.Double getOffset(int point, MiriImagingPatternSize size) {
			if (point < 1) {
				throw new IllegalArgumentException("Offset Table Index must be 1 or more.");
			}

			return this.lOffsetTable.getOffset(point, size);
		}
	}

	public static class MiriImagingSubpixelSamplingDitherType implements DitherType {
		/**
		 * One shared table of subpixel offsets, always looked up with the DEFAULT size.
		 */
		private static final MiriImagingOffsetTable lOffsetTable = new MiriImagingOffsetTable("SUBPIXEL",
				"/resources/dither-tables/miri/MiriImagingSubpixel.csv");

		private MiriImagingSubpixelSamplingDitherType() {

		}

		/**
		 * getOffsets calls this with indexes 1 to 4; an index below 1 throws
		 * IllegalArgumentException.
		 */
		public static Point2D.Double getOffset(int index) {
			if (index < 1) {
				throw new IllegalArgumentException("Offset Table Index must be 1 or more.");
			}

			return lOffsetTable.getOffset(index, MiriImagingPatternSize.DEFAULT);
		}
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public String getTypeName() {
		return "Miri Imaging Dither";
	}

	@Override
	public String toString() {
		// Shows the 1-based position from the derived number property, or 0 when the dither has no
		// parent.
		return "Dither " + getNumber();
	}

	@CosiConstraint
	public void requiredParametersConstraint() {
		// Does nothing while the type is null, so field states stay as they were.
		MiriImagingDitherType ditherType = this.getDitherType();
		if (ditherType != null) {
			switch (ditherType) {
			case CYCLING:
				// CYCLING is the only type that lets the user edit the starting point and number
				// of points.
				this.startingPoint.setRequired(true);
				this.startingPoint.setEditable(true);
				this.numberOfPoints.setRequired(true);
				this.numberOfPoints.setEditable(true);
				this.patternSize.setRequired(true);
				this.patternSize.setEditable(true);
				this.subpixelSampling.setEditable(true);
				break;
			case REULEAUX:
			case GAUSSIAN:
				this.startingPoint.setRequired(false);
				this.startingPoint.setEditable(false);
				// Clearing through the string setters empties these fields once they are no longer
				// required. Without it, stale CYCLING values would stay stored.
				this.setStartingPointFromString("");
				this.numberOfPoints.setRequired(false);
				this.numberOfPoints.setEditable(false);
				this.setNumberOfPointsFromString("");
				this.patternSize.setRequired(true);
				this.patternSize.setEditable(true);
				this.subpixelSampling.setEditable(true);
				break;
			default:
				this.startingPoint.setRequired(false);
				this.startingPoint.setEditable(false);
				this.setStartingPointFromString("");
				this.numberOfPoints.setRequired(false);
				this.numberOfPoints.setEditable(false);
				this.setNumberOfPointsFromString("");
				this.patternSize.setRequired(false);
				this.patternSize.setEditable(false);
				this.subpixelSampling.setEditable(false);
			}
		}
	}

    /**
     * Legal values for dither type and pattern size fields are determined by
     * the subarray associated with this dither, so update the legal values for
     * those fields whenever the subarray changes.
     */
    @CosiConstraint
    public void updateLegalValuesConstraint() {
        // Uses the nearest MiriImagingTemplate ancestor, so a dither not yet attached to a
        // template keeps its current legal values.
        MiriImagingTemplate t = getFirstAncestor(MiriImagingTemplate.class);

        if (t != null) {
            MiriSubarray subarray = t.getSubarray();

            if (subarray != null) {
                // The lists come straight from the static maps, so the same subarray always yields
                // the same choices; a subarray with no map entry passes null.
                ditherType.setLegalValues(LEGAL_SUBARRAY_DITHERS.get(subarray));
                patternSize.setLegalValues(LEGAL_SUBARRAY_SIZES.get(subarray));
            }
        }
    }

	private class DitherIdCalculator implements Calculator<Integer> {
		@Override
		public Integer calculate() {
			if (getParent() != null) {
				// Position is counted only among sibling MiriImagingDither children, starting at
				// 1. If the dither is not found, indexOf gives -1 and the result is 0, the same as
				// having no parent.
				return 1 + getParent().getChildren(MiriImagingDither.class).indexOf(MiriImagingDither.this);
			} else {
				return 0;
			}
		}
	}

    /*
     * A predefined dither that is not created by users; its only offset is (0, 0).
     */
    public static class PredefinedMiriImagingDither extends MiriImagingDither {

        private String name;

        /**
         * The superclass constructor runs first and sets up every field, then initialization
         * completes again for this subclass; the name is used only by toString.
         */
        public PredefinedMiriImagingDither(String name) {
            this.name = name;
            Cosi.completeInitialization(this, PredefinedMiriImagingDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpec) {
            // Ignores the exposure and every field, so the result is always a single (0, 0)
            // offset.
            List<Point2D.Double> results = new LinkedList<Point2D.Double>();
            results.add(new Point2D.Double(0, 0));
            return results;
        }

        @Override
        public String toString() {
            return name;
        }

    }

}
