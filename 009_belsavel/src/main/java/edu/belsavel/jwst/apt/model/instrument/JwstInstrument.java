/*
 * Base for JWST instrument singletons, holding a name and a science flag and making each subclass
 * supply acquisition filters, an overhead computation and template registration.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;

import java.util.Arrays;
import java.util.List;

public abstract class JwstInstrument {

  private final String name;
  private final boolean science;

  public static final List<CalibrationPointingType> LEGAL_POINTING_TYPES = Arrays.asList(CalibrationPointingType.PARALLEL, CalibrationPointingType.PRIME);

  public JwstInstrument(String iName, boolean iScience) {
    name = iName;
    science = iScience;
    // Called from the constructor, so a subclass override runs before that subclass's own instance
    // fields are initialized.
    registerTemplates();
  }

  public String getName() {
    return name;
  }

  /** Returns acquisition filters for a specific instrument */
  public abstract List<? extends JwstFilter> getAcqFilters();

  /** Computes the overhead time for a specific instrument */
  public abstract double computeOverheadTime();

  protected abstract void registerTemplates();

  public boolean isForScience() {
    return science;
  }

  @Override
  public String toString() {
    return getName();
  }

  public enum CalibrationPointingType {PARALLEL, PRIME}

}
