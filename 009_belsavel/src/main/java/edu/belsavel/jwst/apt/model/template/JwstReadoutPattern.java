package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.prd.PrdManager;

/**
 * Any object that represents a specific readout pattern within a subarray.
 */
public interface JwstReadoutPattern {

  /**
   * Every default method below looks up PRD values keyed by this id, so the id must be one
   * PrdManager knows.
   */
  public int getDataModeId();

  /** The pattern's name, as the PRD names it. */
  public String name();

  default public int getNFrame() {
    return PrdManager.getInstance().getNumFrames(getDataModeId());
  }

  default public int getFrameDivisor() {
    return PrdManager.getInstance().getFrameDivisor(getDataModeId());
  }

  default public int getGroupGap() {
    return PrdManager.getInstance().getGroupGap(getDataModeId());
  }

  default public int getNumResets1() {
    return PrdManager.getInstance().getNumResets1(getDataModeId());
  }

  default public int getNumResets2() {
    return PrdManager.getInstance().getNumResets2(getDataModeId());
  }
}
