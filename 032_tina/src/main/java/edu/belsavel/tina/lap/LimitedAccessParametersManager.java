package edu.belsavel.tina.lap;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

/**
 * Decides which limited access parameters may be changed.
 * <p>
 * There are three possible degrees of LimitedAccess control.
 * <ol>
 * <li> A particular class may always be limited access.
 * <li> For a particular class, only certain properties may be limited access.
 * <li> For a particular LimitedAccess property, certain values are allowed.
 * </ol>
 *
 */
public interface LimitedAccessParametersManager {

  // RESTRICTED when the class carries the LimitedAccessParameter annotation
  public enum MODE {
    RESTRICTED(true),
    UNRESTRICTED(false);

    private final boolean fIsRestricted;

    MODE(boolean iIsRestricted) {
      this.fIsRestricted = iIsRestricted;
    }

    public boolean isRestricted() {
      return fIsRestricted;
    }

    public static <T> MODE modeFromAnnotation(Class<T> iClass) {
      return (iClass.getAnnotation(LimitedAccessParameter.class) == null) ? UNRESTRICTED : RESTRICTED;
    }
  }

  /**
   * Same test as MODE.modeFromAnnotation, returned as a boolean.
   */
  static <T> boolean isRestricted(Class<T> iClass) {
    return iClass.getAnnotation(LimitedAccessParameter.class) != null;
  }

  /**
   * Annotation for LimitedAccess values.  May be used as an annotation on a given class or
   * an individual field in the class.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.TYPE, ElementType.FIELD})
  public @interface LimitedAccessParameter {
  }

  /**
   * Determines if a value of a LimitedAccess parameter may be set for the specified class.
   */
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName,
                                 String iValue);

  /**
   * Tests if a field name is allowed to have a new value, aka, is a LimitedAccessParameter.
   */
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName);

  /**
   * Determines if a particular class has any LimitedAccess fields.
   */
  public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass);

  /**
   * Decides from a field's value whether that value needs to be checked.
   */
  interface RequiresCheck<T> {

    /**
     * Identity comparison: null and false never require a check, and an autoboxed true is the
     * cached Boolean.TRUE.
     */
    RequiresCheck<Boolean> CHECK_IF_TRUE = (iValue) -> iValue == Boolean.TRUE;
    RequiresCheck<Object> CHECK_IF_NON_NULL = Objects::nonNull;

    boolean shouldCheck(T iValue);
  }

  /**
   * Adds a diagnostic that is raised when the field's value needs checking and is not allowed
   * for the field's container or any of its parents.
   */
  static <T> void addLapValueDiagnostic(CosiTinaField<T> iField, RequiresCheck<? super T> iRequiresCheck) {
    Propagator.addConstraint(new DiagnosticConstraint(CosiFieldDiagnosticText.VALUE_IS_NOT_ALLOWED, iField) {

      @Override
      public boolean isDiagNeeded() {
        // The value test runs first, so no lookup happens unless the value needs checking. A
        // container without a manager suppresses the diagnostic entirely.
        return iRequiresCheck.shouldCheck(iField.get())
            && iField.getContainer().getLapManager() != null
            && !isAccessAllowed();
      }

      // Walks from the field's container up through its parents and succeeds at the first class
      // the manager allows. Only the manager of the field's own container is used; managers on
      // ancestors are never asked.
      private boolean isAccessAllowed() {
        String fieldName = iField.getName();
        String value = iField.getValueAsString();
        TinaDocumentElement container = iField.getContainer();
        LimitedAccessParametersManager lapManager = container.getLapManager();

        while (container != null && lapManager != null) {
          if (lapManager.isAccessAllowed(container.getClass(), fieldName, value)) {
            return true;
          }
          container = container.getParent();
        }

        return false;
      }

      @Override
      public Object[] getDiagStringArgs() {
        // Order matters: value first, then field name, to fill the diagnostic text's arguments.
        return new Object[]{iField.getValueAsString(), iField.getName()};
      }

    });
  }


}
