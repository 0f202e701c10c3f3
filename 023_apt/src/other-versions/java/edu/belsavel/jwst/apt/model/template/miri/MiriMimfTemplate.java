/*
 * Builds a template for the imager detector that embeds one exposure specification and one dither,
 * both attached as children in the constructor. Getters expose them, the dither list wraps the
 * current dither, and the preferred aperture is looked up by name through JwstSiafManager. A
 * canned mosaic of points is read from a CSV resource, and data volume is computed from
 * per-exposure values gathered by a utility.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.miri.MiriMimfTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriMultiInstrumentMultiFieldDvc;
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

  private MiriMimfDither fMimfDither = new MiriMimfDither();

  private MiriMimfExposureSpecification fExposure;

  /**
   * Replaces only the field; later getDither and getDithers calls return the new dither.
   */
  public void setMimfDither(MiriMimfDither dither) {
    fMimfDither = dither;
  }

  public MiriMimfTemplate(String label) {
    super(label);
    fExposure = new MiriMimfExposureSpecification(this);
    // Fixes the inherited detector selection to the imager.
    detector.setValue(MiriInstrument.MiriDetector.IMAGER);

    add(fExposure, true);
    fExposure.setEmbedded(true);

    add(fMimfDither, true);
    fMimfDither.setEmbedded(true);
    Cosi.completeInitialization(this, MiriMimfTemplate.class);
  }

  public MiriMimfExposureSpecification getExposure() {
    return fExposure;
  }

  public void setExposure(MiriMimfExposureSpecification exposure) {
    fExposure = exposure;
  }

  @Override
  public boolean hasDithering() {
    return true;
  }


  public MiriMimfDither getDither() {
    return fMimfDither;
  }

  @Override
  public List<MiriMimfDither> getDithers() {
    // A fresh one-element immutable list on each call, so it follows whatever dither the field
    // currently holds.
    return ImmutableList.of(fMimfDither);
  }


  @Override
  public List<SiafEntry> getPreferredApertures() {
    return ImmutableList
        .of(JwstSiafManager.getInstance().getSiaf().getByName("MIRIM_FULL_ILLCNTR"));
  }

  @Override
  public boolean hasCannedMosaic() {
    return true;
  }


  @Override
  public List<Point2D.Double> getCannedMosaic() {
    return processCannedMosaicCsv("/resources/canned-mosaic/miri/MiriMimf5PointsOfLight.csv");
  }

  /**
   * Reads the classpath resource line by line, skipping the header, and takes the second and third
   * comma-separated columns as x and y; a row such as "p1,1.5,-2.0" yields (1.5, -2.0). Any
   * exception prints a stack trace and the method returns an empty list, discarding points already
   * parsed.
   */
  private List<Point2D.Double> processCannedMosaicCsv(String filePath) {
    List<Point2D.Double> list = new ArrayList<>();
    BufferedReader br = null;
    String line = "";
    String cvsSplitBy = ",";
    InputStream input = this.getClass().getResourceAsStream(filePath);
    try {

      br = new BufferedReader(new InputStreamReader(input));
      // skip the first line as it holds the column headers
      br.readLine();
      while ((line = br.readLine()) != null) {
        String[] points = line.split(cvsSplitBy);
        double x = Double.parseDouble(points[1]);
        double y = Double.parseDouble(points[2]);
        list.add(new Point2D.Double(x, y));
      }
      return list;

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return Collections.emptyList();

  }


  @Override
  public DataVolumeCalculator getDataVolumeCalculator() {
    DataVolumeCalcUtil dvcUtil = new DataVolumeCalcUtil(this);
    // The utility is built from this template and supplies per-exposure groups, integrations,
    // readout patterns and pointings to the calculator.
    return new MiriMultiInstrumentMultiFieldDvc(dvcUtil.numGroupsByExp,
        dvcUtil.numIntegrationsByExp, dvcUtil.readoutPatByExp, dvcUtil.numPointingsByExp);
  }

  static {
    FormFactory.registerFormBuilder(MiriMimfTemplate.class, new MiriMimfTemplateFormBuilder<MiriMimfTemplate>());
  }

}
