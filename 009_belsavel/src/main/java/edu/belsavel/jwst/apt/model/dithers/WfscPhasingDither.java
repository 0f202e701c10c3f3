/*
 * Models a NIRCam dither limited to WFSC phasing. Its primary type is WFSC or NONE, its subpixel
 * type is always STANDARD, and it has a single subpixel position. The static block registers the
 * form builder and loads one offset table from the PRD path at class load, and every instance
 * shares that table. getOffsets reads the WFSC_2PLUS offsets for that selection and the
 * WFSC_2MINUS offsets for any other selection. It returns a lone zero offset when the type is null
 * or NONE or nothing is selected.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscPhasingDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

public class WfscPhasingDither extends NirCamDither {

  private static final NircamImagingOffsetTable lWfscOffsets;
  private final int fDitherID;

  static {
    FormFactory.registerFormBuilder(WfscPhasingDither.class, new WfscPhasingDitherFormBuilder());
    lWfscOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSC_PHASING));
  }

  public WfscPhasingDither(int iDitherID) {
    super();
    fDitherID = iDitherID;
    // Legal values are set before each value so that the value being assigned is among the allowed
    // choices.
    primaryDitherType.setLegalValues(List.of(NirCamImagingDitherType.WFSC, NirCamImagingDitherType.NONE));
    primaryDitherType.setValue(NirCamImagingDitherType.WFSC);
    subpixelDitherType.setLegalValues(List.of(SubpixelDitherType.STANDARD));
    subpixelDitherType.setValue(SubpixelDitherType.STANDARD);
    subpixelPositions.setValue(SubpixelPositions.S_1);
    // Only the primary dither type is exposed as an editable property.
    setProperties(new TinaField[]{primaryDitherType});
    Cosi.completeInitialization(this, WfscPhasingDither.class);
  }

  public WfscPhasingDither(int iDitherId, String iPrimaryDithers) {
    this(iDitherId);
    // Runs after this(iDitherId) has applied the defaults, so the string can override the primary
    // dither settings.
    setPrimaryDithersFromString(iPrimaryDithers);
    Cosi.completeInitialization(this, WfscPhasingDither.class);
  }

  @Override
  public String getTypeName() { return "WFSC Phasing Dither"; }

  @Override
  public Integer getNumber() { return fDitherID; }

  @Override
  public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
    List<Point2D.Double> lPrimeOffsets = new LinkedList<>();
    if (getPrimaryDitherType() != null && getPrimaryDitherType() != NirCamImagingDitherType.NONE && getPrimaryDitherSelection() != null) {
      // The table is keyed by the enum's toString.
      if (getPrimaryDitherSelection() == PrimaryDithers.WFSC_2PLUS) { lPrimeOffsets.addAll(lWfscOffsets.getOffsets(PrimaryDithers.WFSC_2PLUS.toString())); }
      else { lPrimeOffsets.addAll(lWfscOffsets.getOffsets(PrimaryDithers.WFSC_2MINUS.toString())); }
    } else {
      // A single zero offset keeps exactly one pointing when no WFSC pattern applies.
      lPrimeOffsets.add(new Point2D.Double(0, 0));
    }
    return lPrimeOffsets;
  }

  @Override
  public Integer getNumSubpixelPositions() { return 1; }

  @Override
  /**
   * Only standard NIRCam dithers report subpixel dither types
   * @throws UnsupportedOperationException
   */
  public String getSubpixelDitherTypeAsString() {
    throw new UnsupportedOperationException("WFSC dithers do not report subpixel dither type");
  }
}
