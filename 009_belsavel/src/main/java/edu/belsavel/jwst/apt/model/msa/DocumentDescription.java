package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.msa.instrument.MsaDimensions;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.QuadRegion;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;

/**
 * This interface provides the information needed to create an SVG file.
 */
public interface DocumentDescription {

    // Shutter size, expressed as fractions of a slit region at the MAX dimensions for the MSA.
    public static final MsaFramePoint sShutterSize = new MsaFramePoint(1.0 / MsaDimensions.getMaxRowsPerQuadrant(),
            1.0 / MsaDimensions.getMaxColumnsPerQuadrant());

    /**
     * Return the quad regions in use for this document.
     */
    public ImmutableMap<Quadrant, QuadRegion> getQuadRegions();

    /**
     * Return the detector regions in use for this document.
     */
    public ImmutableList<QuadRegion> getDetectorRegions();

    /**
     * Return the slit regions in use for this document.
     */
    public ImmutableList<QuadRegion> getSlitRegions();

    /**
     * Return the size of the SVG document that will be written.
     *
     * @return resulting size
     */
    public MsaFramePoint getSvgDocumentSize();

    /**
     * Convert sky coordinates to a position in the SVG image.
     *
     * @param iCoords - sky coordinates
     * @param iPointingAndOrient - details about what the MSA is pointing at and the observation's orientation
     * @return resulting position in image
     */
    public MsaFramePoint skyToMsa(MsaCoords iCoords, PointingAndOrient iPointingAndOrient);
}
