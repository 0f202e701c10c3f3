/*
 * Immutable values for one reference_star_bin entry, created inside the package by
 * MsaPlanningParameters and readable anywhere through public final fields.
 */
package edu.belsavel.jwst.prd;

public class MsaReferenceStarBin {

  public final String filter;
  public final String readout;
  public final double saturation;
  public final double sn20;
  public final double timing;

  MsaReferenceStarBin(String iFilter, String iReadout,
                      double iSaturation, double iSn20, double iTiming) {
    filter = iFilter;
    readout = iReadout;
    saturation = iSaturation;
    sn20 = iSn20;
    timing = iTiming;
  }

}
