package edu.belsavel.pps.dvc;

/**
 *
 * Basic Data Volume Calculator for WFSC script
 *
 * returns an empty data volume calculation wfsc scripts do not have any
 * observations associated with them
 *
 */
public final class WfscDvc extends BaseDvc implements DataVolumeCalculator {

  public WfscDvc()
  {

  }

  //  Data Volume Calculator for WFSC script
  @Override
  public Double calculateDataVolume() {

    // The result is always zero because WFSC scripts have no observations. It still goes through
    // roundValue like the other calculators.
    double result = 0;
    return roundValue(result);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("WfscDvc: Contains no data\n");

    return sb.toString();
  }

}
