package edu.belsavel.jwst.prd;

public interface Filter {

  String name();

  /**
   * @return The filter's reference wavelength.
   */
  default double getRefWavelength() {
    // Used by any filter that does not override this method.
    return 2.5e-6;
  }

}
