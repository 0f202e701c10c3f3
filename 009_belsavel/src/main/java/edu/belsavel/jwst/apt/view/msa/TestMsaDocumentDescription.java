/*
 * Supplies a fixed MSA layout: four 100-by-100 quadrant regions set around the origin with a
 * 20-unit gap, two detector regions, no slit regions and a 260-square SVG document. Every value is
 * a static constant built when the class loads, so all instances return the same immutable
 * collections. Sky coordinates become frame points by copying right ascension and declination
 * directly.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.QuadRegion;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;

public class TestMsaDocumentDescription implements DocumentDescription {

    /**
     * Each region uses zero orientation, so none is rotated.
     */
    private static final MsaFramePoint sQuadrantSize = new MsaFramePoint(100, 100);
    private static final Angle sQuadrantOrientation = Angle.ZERO;

    /**
     * Each quadrant sits half of this (10) away from both axes, so facing quadrant edges end up 20
     * apart.
     */
    private static final double sQuadrantOffset = 20;

    /**
     * Worked for ONE: the first point is (-100 - 10, -100 - 10) = (-110, -110), and with size 100
     * it reaches (-10, -10). TWO and FOUR start at dispersion +10, and THREE and FOUR start at
     * spatial +10.
     */
    private static final ImmutableMap<Quadrant, QuadRegion> sQuadInfo = ImmutableMap.of(
            Quadrant.ONE, new QuadRegion(
                    new MsaFramePoint(
                            -sQuadrantSize.getDispersion() - sQuadrantOffset / 2,
                            -sQuadrantSize.getSpatial() - sQuadrantOffset / 2),
                    sQuadrantSize,
                    sQuadrantOrientation),
            Quadrant.TWO, new QuadRegion(
                    new MsaFramePoint(
                            sQuadrantOffset / 2,
                            -sQuadrantSize.getSpatial() - sQuadrantOffset / 2),
                    sQuadrantSize,
                    sQuadrantOrientation),
            Quadrant.THREE, new QuadRegion(
                    new MsaFramePoint(
                            -sQuadrantSize.getDispersion() - sQuadrantOffset / 2,
                            sQuadrantOffset / 2),
                    sQuadrantSize,
                    sQuadrantOrientation),
            Quadrant.FOUR, new QuadRegion(
                    new MsaFramePoint(
                            sQuadrantOffset / 2,
                            sQuadrantOffset / 2),
                    sQuadrantSize,
                    sQuadrantOrientation));

    /**
     * Offsets use double arithmetic, so 20 * 2 / 5 is 8. The first detector starts at (-208, -108)
     * with size (200, 216). It covers both left quadrants with an 8-unit margin. The second starts
     * at (8, -108) and covers the right pair.
     */
    private static final ImmutableList<QuadRegion> sDetectors = ImmutableList.of(
            new QuadRegion(
                    new MsaFramePoint(
                            -sQuadrantSize.getDispersion() * 2 - sQuadrantOffset * 2 / 5,
                            -sQuadrantSize.getSpatial() - sQuadrantOffset * 2 / 5),
                    new MsaFramePoint(
                            sQuadrantSize.getDispersion() * 2,
                            sQuadrantSize.getSpatial() * 2 + sQuadrantOffset * 4 / 5),
                    sQuadrantOrientation),
            new QuadRegion(
                    new MsaFramePoint(
                            sQuadrantOffset * 2 / 5,
                            -sQuadrantSize.getSpatial() - sQuadrantOffset * 2 / 5),
                    new MsaFramePoint(
                            sQuadrantSize.getDispersion() * 2,
                            sQuadrantSize.getSpatial() * 2 + sQuadrantOffset * 4 / 5),
                    sQuadrantOrientation));

    /**
     * Empty, so callers asking for slit regions get nothing to draw.
     */
    private static final ImmutableList<QuadRegion> sSlits = ImmutableList.of();

    /**
     * Worked: 2 * 100 + 3 * 20 = 260 on both axes.
     */
    private static final MsaFramePoint sSvgDocumentSize = new MsaFramePoint(
            sQuadrantSize.getDispersion() * 2 + sQuadrantOffset * 3,
            sQuadrantSize.getSpatial() * 2 + sQuadrantOffset * 3);

    public TestMsaDocumentDescription() {}

    @Override
    public ImmutableList<QuadRegion> getDetectorRegions() {
        return sDetectors;
    }

    @Override
    public ImmutableMap<Quadrant, QuadRegion> getQuadRegions() {
        return sQuadInfo;
    }

    @Override
    public ImmutableList<QuadRegion> getSlitRegions() {
        return sSlits;
    }

    @Override
    public MsaFramePoint getSvgDocumentSize() {
        return sSvgDocumentSize;
    }

    @Override
    public MsaFramePoint skyToMsa(MsaCoords inputCoords, PointingAndOrient orientInfo) {
        // The pointing and orientation are ignored. Right ascension goes straight to dispersion
        // and declination to spatial, with no projection.
        return new MsaFramePoint(inputCoords.ra(), inputCoords.dec());
    }
}
