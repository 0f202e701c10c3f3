/*
 * Holds a fixed set of subarray properties: row and column counts, frame read time, reset rows,
 * output count and three flags. Values are collected on a mutable SubarrayBuilder obtained from
 * getBuilder, whose setters each return the same builder for chaining. build then copies them into
 * a new SubarraysPrd whose final fields cannot change, so later setter calls leave objects already
 * built untouched.
 */
package edu.belsavel.jwst.prd;

/**
 * Provides information about a Subarray.
 */
class SubarraysPrd {

  private final int fRows;
  private final int fColumns;
  private final double fFrameReadTime;
  private final int fNumResetRows;
  private final int fNumOutputs;
  private final boolean fIsPointSource;
  private final boolean fIsExtendedSource;
  private final boolean fIsSubGrism;

  /**
   * Private, so instances come only from SubarrayBuilder.build; it copies every builder field, and
   * any field never set keeps Java's default of 0, 0.0 or false.
   */
  private SubarraysPrd(SubarrayBuilder subarrayBuilder) {
    fRows = subarrayBuilder.fRows;
    fColumns = subarrayBuilder.fColumns;
    fFrameReadTime = subarrayBuilder.fFrameReadTime;
    fNumResetRows = subarrayBuilder.fNumResetRows;
    fNumOutputs = subarrayBuilder.fNumOutputs;
    fIsPointSource = subarrayBuilder.fIsPointSource;
    fIsExtendedSource = subarrayBuilder.fIsExtendedSource;
    fIsSubGrism = subarrayBuilder.fIsSubGrism;
  }

  int getRows() {
    return fRows;
  }

  int getColumns() {
    return fColumns;
  }

  double getFrameReadTime() {
    return fFrameReadTime;
  }

  int getNumResetRows() {
    return fNumResetRows;
  }

  int getNumOutputs() {
    return fNumOutputs;
  }

  boolean isPointSource() {
    return fIsPointSource;
  }

  boolean isExtendedSource() {
    return fIsExtendedSource;
  }

  boolean isSubGrism() {
    return fIsSubGrism;
  }

  static class SubarrayBuilder {
    private int fRows;
    private int fColumns;
    private double fFrameReadTime;
    private int fNumResetRows;
    private int fNumOutputs;
    private boolean fIsPointSource;
    private boolean fIsExtendedSource;
    private boolean fIsSubGrism;

    /**
     * Private, so callers must go through getBuilder.
     */
    private SubarrayBuilder() {
    }

    SubarrayBuilder setRows(int rows) {
      fRows = rows;
      return this;
    }

    SubarrayBuilder setColumns(int columns) {
      fColumns = columns;
      return this;
    }

    SubarrayBuilder setFrameReadTime(double frameReadTime) {
      fFrameReadTime = frameReadTime;
      return this;
    }

    SubarrayBuilder setNumResetRows(int numResetRows) {
      fNumResetRows = numResetRows;
      return this;
    }

    SubarrayBuilder setNumOutputs(int numOutputs) {
      fNumOutputs = numOutputs;
      return this;
    }

    SubarrayBuilder setIsPointSource(boolean isPointSource) {
      fIsPointSource = isPointSource;
      return this;
    }

    SubarrayBuilder setIsExtendedSource(boolean isExtendedSource) {
      fIsExtendedSource = isExtendedSource;
      return this;
    }

    SubarrayBuilder setIsSubGrism(boolean isSubGrism) {
      fIsSubGrism = isSubGrism;
      return this;
    }

    static SubarrayBuilder getBuilder() {
      return new SubarrayBuilder();
    }

    /**
     * May be called repeatedly; each call yields a separate snapshot of the builder's current
     * values, so one builder can produce variants by changing a setter between builds.
     */
    SubarraysPrd build() {
      return new SubarraysPrd(this);
    }
  }
}
