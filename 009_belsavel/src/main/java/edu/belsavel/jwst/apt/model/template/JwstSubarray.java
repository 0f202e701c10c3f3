package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.apt.utilities.compatibility.Project;

/**
 * Pixel count, frame read time and output count take the readout pattern; background row resets do
 * not. All depend on the OSS version (Project) the PRD values are read for.
 */
public interface JwstSubarray<T extends JwstReadoutPattern>
{
  public int getNumberOfPixels(T pReadoutPattern, Project iOss);

  public double getFrameReadTime(T pReadoutPattern, Project iOss);

  public int getNumberOfBackgroundRowResets(Project iOss);

  public int getNumberOfOutputs(T pReadoutPattern, Project iOss);

  /** The instrument's name, as the PRD names it ("MIRI"). */
  public String getInstrument();

  /** The subarray's name, as the PRD names it. */
  public String getSubarrayName();

}
