package edu.belsavel.utilities.jdombinding;

/**
 * When getting an object based on an element, if that object's type is not present,
 * then we will get a missing binding exception.
 */
public class MissingBindingException extends Exception {

  /**
   * The element name that did not have a binding.
   */
  private final String missingBinding;

  /**
   * iMissingBinding is the tag name that was looked up, with any namespace prefix already dropped.
   */
  public MissingBindingException(String iMessage, String iMissingBinding) {
    super(iMessage);
    missingBinding = iMissingBinding;
  }

  public String getMissingBinding() {
    return missingBinding;
  }
  
}
