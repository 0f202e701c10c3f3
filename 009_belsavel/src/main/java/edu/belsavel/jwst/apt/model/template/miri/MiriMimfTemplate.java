/*
 * Models the MIRI MIMF observing template. The constructor fixes the detector to the imager and
 * embeds one exposure specification and one dither as children, and the exposure reaches back to
 * them through its parent. Dithering and mosaics are always enabled, and the default aperture is
 * looked up by name in the SIAF. The canned mosaic offsets are loaded from a bundled CSV on every
 * call.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.miri.MiriMimfTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiriMimfTemplate extends MiriTemplate {
    /*
    Static
     */

    static {
        FormFactory.registerFormBuilder(MiriMimfTemplate.class, new MiriMimfTemplateFormBuilder<>());
    }

    /*
    Members
     */

    private MiriMimfDither fMimfDither = new MiriMimfDither();
    /**
     * Created with this template during field initialization; the add call in the constructor is
     * what attaches it as a child.
     */
    private MiriMimfExposureSpecification fExposure = new MiriMimfExposureSpecification(this);

    public MiriMimfTemplate(String identifier) {
        super(identifier);
        detector.setValue(MiriInstrument.MiriDetector.IMAGER);
        add(fExposure, true);
        fExposure.setEmbedded(true);
        add(fMimfDither, true);
        fMimfDither.setEmbedded(true);

        Cosi.completeInitialization(this, MiriMimfTemplate.class);
    }

    /**
     * Only reassigns the field, so getDither and getDithers return the new dither from then on.
     */
    public void setMimfDither(MiriMimfDither fMimfDither) {
        this.fMimfDither = fMimfDither;
    }

    public MiriMimfExposureSpecification getExposure() {
        return fExposure;
    }

    public void setExposure(MiriMimfExposureSpecification fExposure) {
        this.fExposure = fExposure;
    }

    /*
    Dithers
     */

    @Override
    public boolean hasDithering() {
        return true;
    }

    public MiriMimfDither getDither() {
        return fMimfDither;
    }

    @Override
    public List<MiriMimfDither> getDithers() {
        // Always a one-element list wrapping the current dither, and the returned list cannot be
        // modified.
        return ImmutableList.of(fMimfDither);
    }

    /*
     * Apertures
     */

    @Override
    protected SiafEntry getDefaultAperture() {
        return PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM");
    }

    /*
    Features
     */

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public boolean hasCannedMosaic() {
        return true;
    }

    @Override
    public List<Point2D.Double> getCannedMosaic() {
        // The resource is read again on each call, so every call builds and returns a new list.
        return processCannedMosaicCsv("/resources/canned-mosaic/miri/MiriMimf5PointsOfLight.csv");
    }

    /**
     * Read the CSV file located at input resource location,
     * returning a List of the point values contained in the file.
     *
     * @return the points read, or an empty list if reading fails
     */
    private List<Point2D.Double> processCannedMosaicCsv(String resourcePathStr) {
        List<Point2D.Double> cannedMosaicPoints = new ArrayList<>();
        InputStream inputStream = this.getClass().getResourceAsStream(resourcePathStr);

        BufferedReader reader = null;
            try {
                String line = "";
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // Skip the header row
                reader.readLine();
                // Columns 1 and 2 hold the X and Y values
                while ((line = reader.readLine()) != null) {
                    // No quoting is handled; a row such as 1,0.5,-2.0 yields the point (0.5,
                    // -2.0), and column 0 is ignored.
                    String[] tokens = line.split(",");

                    double x = Double.parseDouble(tokens[1]);
                    double y = Double.parseDouble(tokens[2]);
                    cannedMosaicPoints.add(new Point2D.Double(x, y));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the loop, such as a short row or an unparsable number, discards
                // the points already read and returns an immutable empty list.
                return Collections.emptyList();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        return cannedMosaicPoints;
    }
}
