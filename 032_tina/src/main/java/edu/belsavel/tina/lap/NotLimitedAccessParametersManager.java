package edu.belsavel.tina.lap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Manager that allows every class, field and value. With it, the value diagnostic from
 * addLapValueDiagnostic never fires, because the first container checked is always allowed.
 */
public class NotLimitedAccessParametersManager implements LimitedAccessParametersManager {

  public NotLimitedAccessParametersManager() {
    Cosi.completeInitialization(this, NotLimitedAccessParametersManager.class);
  }

  /**
   * This implementation always returns true, under the assumption that all parameters may be
   * modified.
   */
  @Override
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName,
                                 String iValue) {
    return true;
  }

  /**
   * This implementation always returns true.
   */
  @Override
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName) {
    return true;
  }

  /**
   * This implementation always returns true.
   */
  @Override
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass) {
    return true;
  }


}
