/*
 * Describes how a plan places the aperture: the pointing mode, whether and how many times to nod
 * within a slitlet, the dither type with its fixed shutter offsets, a list of fixed sky pointings,
 * and whether partially completed primary and filler sources are accepted with their minimum
 * dither counts. All fields are final and set once through the constructor. addDescription prints
 * only the rows that apply to the chosen mode, nod setting and dither type.
 */
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.io.TabularReportBuilder;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import static edu.belsavel.libmpt.planner.specification.PointingSpecification.DitherType.FIXED;
import static edu.belsavel.libmpt.planner.specification.PointingSpecification.PointingMode.GRID_SEARCH;

public class PointingSpecification extends PlannerOptionSpecification {

    /**
     * Each constant carries a display label, which toString returns.
     */
    public enum PointingMode {
        GRID_SEARCH("Grid Search"),
        FIXED_POINTING("Fixed Pointings"),
        MOS_FS("MOS + Fixed Slit");

        private final String fName;

        PointingMode(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public enum DitherType {
        NONE("None"),
        FIXED("Fixed Dither");

        private final String fName;

        DitherType(String name) {
            fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    private final PointingMode fPointingMode;
    private final int fNumberOfNods;
    private final boolean fShouldNod;
    private final DitherType fDitherType;
    /**
     * Both lists are stored by reference as passed to the constructor, so hashing and the report
     * read the caller's list.
     */
    private final List<ShutterOffset> fFixedDitherOffsets;
    private final List<Coords> fFixedPointings;
    private final boolean fPartiallyCompletedPrimaries;
    /**
     * The minimum dither counts are boxed Integers and are printed only when the matching
     * partially-completed flag is set.
     */
    private final Integer fMinPrimaryDitherPoints;
    private final boolean fPartiallyCompletedFillers;
    private final Integer fMinFillerDitherPoints;

    public PointingSpecification(PointingMode fPointingMode, int fNumberOfNods, boolean fShouldNod, DitherType fDitherType, List<ShutterOffset> fFixedDitherOffsets, List<Coords> fFixedPointings, boolean fPartiallyCompletedPrimaries, Integer fMinPrimaryDitherPoints, boolean fPartiallyCompletedFillers, Integer fMinFillerDitherPoints) {
        this.fPointingMode = fPointingMode;
        this.fNumberOfNods = fNumberOfNods;
        this.fShouldNod = fShouldNod;
        this.fDitherType = fDitherType;
        this.fFixedDitherOffsets = fFixedDitherOffsets;
        this.fFixedPointings = fFixedPointings;
        this.fPartiallyCompletedPrimaries = fPartiallyCompletedPrimaries;
        this.fMinPrimaryDitherPoints = fMinPrimaryDitherPoints;
        this.fPartiallyCompletedFillers = fPartiallyCompletedFillers;
        this.fMinFillerDitherPoints = fMinFillerDitherPoints;
    }

    public PointingMode getPointingMode() {
        return fPointingMode;
    }

    public boolean getShouldNod() {
        return fShouldNod;
    }

    public int getNumberOfNods() {
        return fNumberOfNods;
    }

    public DitherType getDitherType() {
        return fDitherType;
    }

    public List<ShutterOffset> getFixedDitherOffsets() {
        return fFixedDitherOffsets;
    }

    public List<Coords> getFixedPointings() {
        return fFixedPointings;
    }

    public boolean isPartiallyCompletedPrimaries() {
        return fPartiallyCompletedPrimaries;
    }

    public Integer getMinPrimaryDitherPoints() {
        return fMinPrimaryDitherPoints;
    }

    public boolean isPartiallyCompletedFillers() {
        return fPartiallyCompletedFillers;
    }

    public Integer getMinFillerDitherPoints() {
        return fMinFillerDitherPoints;
    }

    @Override
    public int hashCode() {
        // Each offset becomes Objects.hash(spatial, dispersion) and each pointing becomes
        // Objects.hash(ra, dec), and these are folded left pairwise with Objects.hash. Order
        // therefore matters: for element hashes h1, h2, h3 the fold gives hash(hash(h1, h2), h3).
        // The fold yields an Optional, which is empty for an empty list.
        return Objects.hash(92, fShouldNod,
                fNumberOfNods,
                fDitherType,
                fPartiallyCompletedPrimaries,
                fMinPrimaryDitherPoints,
                fPartiallyCompletedFillers,
                fMinFillerDitherPoints,
                fFixedDitherOffsets.stream().map(o -> Objects.hash(o.getSpatialOffset(), o.getDispersionOffset())).reduce((left, right) -> Objects.hash(left, right)),
                fFixedPointings.stream().map(o -> Objects.hash(o.ra(), o.dec())).reduce((left, right) -> Objects.hash(left, right))
        );
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PointingSpecification) && hashCode() == obj.hashCode();
    }

    @Override
    public void addDescription(TabularReportBuilder iBuilder) {
        iBuilder.appendDataRow("Pointing Mode", toDescription(getPointingMode()));
        iBuilder.appendDataRow("Nod in Slitlet", toDescription(getShouldNod()));
        // The nod count row is indented under the nod row and appears only when nodding is on.
        if (getShouldNod()) {
            iBuilder.appendDataRow("  Number of Nods", toDescription(getNumberOfNods()));
        }
        // Only grid search and fixed pointing add rows beyond mode and nodding; under grid search
        // the dither pattern and partial-completion rows appear only for FIXED dither.
        if (getPointingMode() == GRID_SEARCH) {
            iBuilder.appendDataRow("Dither Type", this.toDescription(getDitherType()));
            if(FIXED.equals(getDitherType())) {
                iBuilder.appendDataRow("  Dither Pattern", getFixedDitherOffsetsDescription());
                addPartiallyCompletedSourcesDescription(iBuilder);
            }
        } else if (getPointingMode() == PointingMode.FIXED_POINTING) {
            // Each fixed pointing gets its own row with the same label, in list order.
            getFixedPointings().forEach(fp -> iBuilder.appendDataRow("Fixed Pointing", fp.getCoordinateString()));
            addPartiallyCompletedSourcesDescription(iBuilder);
        }
    }

    private void addPartiallyCompletedSourcesDescription(TabularReportBuilder iBuilder) {
        // Both partial-completion flags are printed; the two identically labelled "Minimum Dither
        // Points" rows are told apart only by the flag row directly above each.
        iBuilder.appendDataRow("  Partially Completed Primaries", toDescription(isPartiallyCompletedPrimaries()));
            if (isPartiallyCompletedPrimaries()) {
                iBuilder.appendDataRow("    Minimum Dither Points", toDescription(getMinPrimaryDitherPoints()));
            }
        iBuilder.appendDataRow("  Partially Completed Fillers", toDescription(isPartiallyCompletedFillers()));
            if (isPartiallyCompletedFillers()) {
                iBuilder.appendDataRow("    Minimum Dither Points", toDescription(getMinFillerDitherPoints()));
            }
    }

    private String getFixedDitherOffsetsDescription() {
        // Offsets are concatenated with no separator, so dispersion 1, spatial -2 followed by
        // dispersion 0, spatial 3 prints as "(1,-2)(0,3)"; an empty list prints an empty string.
        return getFixedDitherOffsets().stream().map(this::shutterOffsetDescription).collect(Collectors.joining());
    }

    private String shutterOffsetDescription(ShutterOffset iOffset) {
        // The display order is dispersion then spatial, the reverse of the order hashCode feeds
        // them.
        return "("+iOffset.getDispersionOffset()+","+iOffset.getSpatialOffset()+")";
    }
}
