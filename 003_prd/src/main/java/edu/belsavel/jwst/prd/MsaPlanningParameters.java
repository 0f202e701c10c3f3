/*
 * Reads a fixed set of NIRSpec MSA planning values from one XML element into final,
 * package-visible fields, so code in the package can read them directly after construction. Each
 * scalar is fetched through the inherited XmlReadSupport helpers, using the field's own name as
 * the tag. The constructor then collects every reference_star_bin element beneath the element into
 * MsaReferenceStarBin records. Nothing is re-read later, so a changed XML source needs a new
 * instance.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class MsaPlanningParameters extends XmlReadSupport {

  /**
   * Each double field is filled exactly once in the constructor by getDoubleValue, with a tag
   * identical to the field name.
   */
  final double F070LP_ref_wavel;
  final double F100LP_ref_wavel;
  final double F170LP_ref_wavel;
  final double F290LP_ref_wavel;
  final double CLEAR_ref_wavel;
  final double F110W_ref_wavel;
  final double F140X_ref_wavel;

  final double spectral_overlap_thresh;
  final double avg_plate_scale;

  /**
   * These int fields are read with getIntValue rather than getDoubleValue.
   */
  final int prism_disp_sep;
  final int min_sep_gratings;

  final double margin_tightly_constr;
  final double margin_constr;
  final double margin_midpoint;
  final double margin_unconstr;

  final int MSATA_refstar_window_disp;
  final int MSATA_refstar_window_xdisp;

  /**
   * The reference is final, but the list is mutable. Only the constructor adds to it, one entry
   * per bin in document order.
   */
  final List<MsaReferenceStarBin> msaReferenceStarBins = new ArrayList<>();

  MsaPlanningParameters(Element iXml) {

    F070LP_ref_wavel = getDoubleValue(iXml, "F070LP_ref_wavel");
    F100LP_ref_wavel = getDoubleValue(iXml, "F100LP_ref_wavel");
    F170LP_ref_wavel = getDoubleValue(iXml, "F170LP_ref_wavel");
    F290LP_ref_wavel = getDoubleValue(iXml, "F290LP_ref_wavel");
    CLEAR_ref_wavel = getDoubleValue(iXml, "CLEAR_ref_wavel");
    F110W_ref_wavel = getDoubleValue(iXml, "F110W_ref_wavel");
    F140X_ref_wavel = getDoubleValue(iXml, "F140X_ref_wavel");

    spectral_overlap_thresh = getDoubleValue(iXml, "spectral_overlap_thresh");
    avg_plate_scale = getDoubleValue(iXml, "avg_plate_scale");

    prism_disp_sep = getIntValue(iXml, "prism_disp_sep");
    min_sep_gratings = getIntValue(iXml, "min_sep_gratings");

    margin_tightly_constr = getDoubleValue(iXml, "margin_tightly_constr");
    margin_constr = getDoubleValue(iXml, "margin_constr");
    margin_midpoint = getDoubleValue(iXml, "margin_midpoint");
    margin_unconstr = getDoubleValue(iXml, "margin_unconstr");

    MSATA_refstar_window_disp = getIntValue(iXml, "MSATA_refstar_window_disp");
    MSATA_refstar_window_xdisp = getIntValue(iXml, "MSATA_refstar_window_xdisp");

    {
      // getElementsByTagName searches all descendants at any depth, not just direct children, and
      // returns them in document order.
      NodeList reference_star_bins = iXml.getElementsByTagName("reference_star_bin");
      for (int item = 0; item < reference_star_bins.getLength(); item++) {
        Element bin = (Element)reference_star_bins.item(item);

        // The argument order must match the MsaReferenceStarBin constructor: filter, readout,
        // saturation, then the value tagged SN20, which becomes sn20, then timing.
        msaReferenceStarBins.add(new MsaReferenceStarBin(getTextValue(bin, "filter"),
                                                         getTextValue(bin, "readout"),
                                                         getDoubleValue(bin, "saturation"),
                                                         getDoubleValue(bin, "SN20"),
                                                         getDoubleValue(bin, "timing")));
      }
    }

  }

}
