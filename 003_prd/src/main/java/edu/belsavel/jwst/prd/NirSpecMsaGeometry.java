/*
 * Reads seven NIRSpec MSA geometry values from one XML element into public final fields when the
 * object is constructed. Doubles and ints come from the inherited XmlReadSupport helpers, and each
 * tag is named after its field in snake case.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

public class NirSpecMsaGeometry extends XmlReadSupport {

  public final double fMsaPlatescale;
  public final double fMsaShutterHeight;
  public final double fMsaShutterWidth;
  public final int fMsaColumnsPerQuadrant;
  public final int fMsaRowsPerQuadrant;
  public final double fMsaDisperserGap;
  public final double fMsaCrossDisperserGap;

  /**
   * Each value is read once here, so the fields keep no link to the XML after construction.
   */
  public NirSpecMsaGeometry(Element iXml) {
    fMsaPlatescale = getDoubleValue(iXml, "msa_platescale");
    fMsaShutterHeight = getDoubleValue(iXml, "msa_shutter_height");
    fMsaShutterWidth = getDoubleValue(iXml, "msa_shutter_width");
    fMsaColumnsPerQuadrant = getIntValue(iXml, "msa_columns_per_quadrant");
    fMsaRowsPerQuadrant = getIntValue(iXml, "msa_rows_per_quadrant");
    fMsaDisperserGap = getDoubleValue(iXml, "msa_disperser_gap");
    fMsaCrossDisperserGap = getDoubleValue(iXml, "msa_cross_disperser_gap");
  }

}
