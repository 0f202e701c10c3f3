/*
 * Fixed set of proposal modes, each carrying the display label that toString returns.
 */
package edu.belsavel.hst.apt.model;

/**
 * Possible proposal modes
 */
public enum ProposalModes {
  SUPPORTED("Supported"),
  AVAILABLE("Available"),
  RESTRICTED("Restricted"),
  PC_ONLY("PC Only"),
  GO_SURVEY("GO/Survey");

  private final String fName;

  ProposalModes(String iName) { fName = iName; }

  /**
   * GO_SURVEY therefore prints as "GO/Survey", not its constant name.
   */
  public String toString() { return fName; }
}
