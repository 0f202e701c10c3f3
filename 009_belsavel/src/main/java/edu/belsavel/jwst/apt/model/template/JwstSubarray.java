package edu.belsavel.jwst.apt.model.template;

/**
 * Pixel count, frame read time and output count take the readout pattern; background row resets do
 * not.
 */
public interface JwstSubarray<T extends JwstReadoutPattern>
{
  public int getNumberOfPixels(T pReadoutPattern);

  public double getFrameReadTime(T pReadoutPattern);

  public int getNumberOfBackgroundRowResets();

  public int getNumberOfOutputs(T pReadoutPattern);

}
