/*
 * Lists the compromise sub-pixel patterns a primary exposure may use alongside parallel
 * instruments. Each constant carries a display name and has offsets stored in a table keyed by the
 * constant's name. getCompromiseDithersForParallel chooses the list offered from the parallel
 * templates' types. getOffsets and numberOfPositions read the table for one constant, and
 * NIRCAM_ONLY is the entry with no offsets.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The sub-pixel corresponding to each parallel position for a NIRCam-compromise dither pattern.
 */
public enum NircamCoordinatedParallelSubpixelPositions implements SubpixelOffsets {
    NIRCAM_ONLY("NIRCam Only"),
    NRC_MIR056_3("3-POINT-WITH-MIRI-F560W"),
    NRC_MIR056_4("4-POINT-WITH-MIRI-F560W"),
    NRC_MIR077_2("2-POINT-WITH-MIRI-F770W"),
    NRC_MIR077_3("3-POINT-WITH-MIRI-F770W"),
    NRC_MIR077_4("4-POINT-WITH-MIRI-F770W"),
    NRC_MIR077_9("9-POINT-WITH-MIRI-F770W"),
    NRC_MIR100_2("2-POINT-WITH-MIRI-F1000W"),
    NRC_MIR100_3("3-POINT-WITH-MIRI-F1000W"),
    NRC_MIR100_4("4-POINT-WITH-MIRI-F1000W"),
    NRC_MIR100_9("9-POINT-WITH-MIRI-F1000W"),
    NRC_MIR128_2("2-POINT-WITH-MIRI-F1280W"),
    NRC_MIR128_3("3-POINT-WITH-MIRI-F1280W"),
    NRC_MIR128_4("4-POINT-WITH-MIRI-F1280W"),
    NRC_MIR150_2("2-POINT-WITH-MIRI-F1500W"),
    NRC_MIR150_3("3-POINT-WITH-MIRI-F1500W"),
    NRC_MIR150_4("4-POINT-WITH-MIRI-F1500W"),
    NRC_MIR150_9("9-POINT-WITH-MIRI-F1500W"),
    NRC_MIR180_2("2-POINT-WITH-MIRI-F1800W"),
    NRC_MIR180_3("3-POINT-WITH-MIRI-F1800W"),
    NRC_MIR180_4("4-POINT-WITH-MIRI-F1800W"),
    NRC_MIR180_9("9-POINT-WITH-MIRI-F1800W"),
    NRC_MIR210_2("2-POINT-WITH-MIRI-F2100W"),
    NRC_MIR210_3("3-POINT-WITH-MIRI-F2100W"),
    NRC_MIR210_4("4-POINT-WITH-MIRI-F2100W"),
    NRC_MIR210_9("9-POINT-WITH-MIRI-F2100W"),
    NRC_MIR255_2("2-POINT-WITH-MIRI-F2550W"),
    NRC_MIR255_3("3-POINT-WITH-MIRI-F2550W"),
    NRC_MIR255_4("4-POINT-WITH-MIRI-F2550W"),
    NRC_NIS_2L("2-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_2M("2-POINT-MEDIUM-WITH-NIRISS"),
    NRC_NIS_3L("3-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_3M("3-POINT-MEDIUM-WITH-NIRISS"),
    NRC_NIS_3S("3-POINT-SMALL-WITH-NIRISS"),
    NRC_NIS_4L("4-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_4M("4-POINT-MEDIUM-WITH-NIRISS"),
    NRC_NIS_4S("4-POINT-SMALL-WITH-NIRISS"),
    NRC_NIS_9L("9-POINT-LARGE-WITH-NIRISS"),
    NRC_NIS_9M("9-POINT-MEDIUM-WITH-NIRISS");

    /**
     * Keyed by the constant name such as "NRC_MIR077_2", not by the display string that toString
     * returns.
     */
    private static final Map<String, List<Point2D.Double>> sCompromiseOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRCAM_COMPROMISE);

    private final String fName;

    /**
     * The ten patterns offered when the only parallel is a NIRISS template.
     */
    private static final List<SubpixelOffsets> NIRISS_PARALLEL = ImmutableList.of(
            NRC_NIS_2L,
            NRC_NIS_2M,
            NRC_NIS_3L,
            NRC_NIS_3M,
            NRC_NIS_3S,
            NRC_NIS_4L,
            NRC_NIS_4M,
            NRC_NIS_4S,
            NRC_NIS_9L,
            NRC_NIS_9M);
    /**
     * The twenty-eight patterns offered when the only parallel is a MIRI template.
     */
    private static final List<SubpixelOffsets> MIRI_PARALLEL = ImmutableList.of(
            NRC_MIR056_3,
            NRC_MIR056_4,
            NRC_MIR077_2,
            NRC_MIR077_3,
            NRC_MIR077_4,
            NRC_MIR077_9,
            NRC_MIR100_2,
            NRC_MIR100_3,
            NRC_MIR100_4,
            NRC_MIR100_9,
            NRC_MIR128_2,
            NRC_MIR128_3,
            NRC_MIR128_4,
            NRC_MIR150_2,
            NRC_MIR150_3,
            NRC_MIR150_4,
            NRC_MIR150_9,
            NRC_MIR180_2,
            NRC_MIR180_3,
            NRC_MIR180_4,
            NRC_MIR180_9,
            NRC_MIR210_2,
            NRC_MIR210_3,
            NRC_MIR210_4,
            NRC_MIR210_9,
            NRC_MIR255_2,
            NRC_MIR255_3,
            NRC_MIR255_4);

    NircamCoordinatedParallelSubpixelPositions(String iName) {
        fName = iName;
    }

    /**
     * A null or empty list gives an empty result. Exactly one NIRISS or MIRI template gives that
     * instrument's list. Any other single template, or two or more templates, gives a list holding
     * only NIRCAM_ONLY.
     */
    static List<SubpixelOffsets> getCompromiseDithersForParallel(List<JwstTemplate<? extends JwstInstrument>> iParallelTemplates) {
        if (iParallelTemplates == null || iParallelTemplates.isEmpty()) {
            return ImmutableList.of();
        } else if (iParallelTemplates.size() == 1) {
            JwstTemplate<? extends JwstInstrument> lParallelTemplate = iParallelTemplates.get(0);
            if (lParallelTemplate instanceof NirissTemplate) {
                return NIRISS_PARALLEL;
            } else if (lParallelTemplate instanceof MiriTemplate) {
                return MIRI_PARALLEL;
            }
        } else if (iParallelTemplates.size() == 2) {
        }

        return ImmutableList.of(NIRCAM_ONLY);
    }

    @Override
    public List<Point2D.Double> getOffsets() {
        // NIRCAM_ONLY has no table entry, and null signals that it has no compromise offsets.
        if (this == NIRCAM_ONLY) {
            return null;
        }
        // Returns null if the table has no entry under this constant's name.
        return sCompromiseOffsets.get(name());
    }

    @Override
    public int numberOfPositions() {
        // A null from getOffsets counts as zero, so NIRCAM_ONLY and any constant missing from the
        // table report 0 positions.
        return Optional.ofNullable(getOffsets()).map(List::size).orElse(0);
    }

    @Override
    public String toString() {
        // Returns the display string, which differs from name(), the key used for the table
        // lookup.
        return fName;
    }
}
