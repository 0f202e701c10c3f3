/*
 * Holds an FGS imaging dither's primary-dither and subpixel counts. Each count is bounded by the
 * size of an offset table that is loaded once per class from a PRD dither file. A count is valid
 * only if it is within that range and, for subpixels, also one of the values in LEGAL_SUBPIXELS.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.fgs.FgsImagingDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import java.awt.geom.Point2D;
import java.util.List;

import org.jdom2.Element;

/**
 * FGS imaging dither of the external calibration template: up to as many primary dithers as the
 * PRD table holds, each taken at one of the legal numbers of subpixel positions.
 */
public class FgsImagingDither extends FgsDither {

    static {
        FormFactory.registerFormBuilder(FgsImagingDither.class, new FgsImagingDitherFormBuilder());
    }

    /**
     * The subpixel counts the form offers.
     */
    public static final List<Integer> LEGAL_SUBPIXELS = List.of(1, 2, 4);

    /**
     * Both tables are read at class load from their PRD files by key and are shared by every
     * instance; their sizes set the upper bounds in the constructor.
     */
    private static final List<Point2D.Double> fPrimaryOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_IMAGING_PRIMARY).get("IMAGING-PRIMARY");
    private static final List<Point2D.Double> fSubpixelOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_IMAGING_SUBPIXEL).get("IMAGING-SUBPIX");

    public FgsImagingDither() {
        // Both ranges start at 1. A subpixel count of 3 fits the range whenever the table holds at
        // least 3 offsets, yet isInvalidSubpixelDither still flags it because LEGAL_SUBPIXELS
        // lacks 3.
        primaryDithers = new CosiConstrainedInt(this, PRIMARY_DITHERS, true, 1, fPrimaryOffsets.size());
        subpixelPositions = new CosiConstrainedInt(this, SUBPIXEL_POSITIONS, true, 1, fSubpixelOffsets.size());
        // Both counts start at 1, the lowest value their ranges allow.
        primaryDithers.set(1);
        subpixelPositions.set(1);
        setProperties(primaryDithers, subpixelPositions);
        Cosi.completeInitialization(this, FgsImagingDither.class);
    }

    @Override
    public boolean isInvalidSubpixelDither() {
        // The base check is kept, and the membership test is added on top of it.
        return super.isInvalidSubpixelDither() || !LEGAL_SUBPIXELS.contains(getSubpixelPositions());
    }

    @Override
    public List<Point2D.Double> getPrimaryOffsets() {
        // Returns the shared static list itself.
        return fPrimaryOffsets;
    }

    @Override
    public List<Point2D.Double> getSubpixelOffsets() {
        return fSubpixelOffsets;
    }

    @Override
    public String getTypeName() {
        return "FGS Imaging Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }
}
