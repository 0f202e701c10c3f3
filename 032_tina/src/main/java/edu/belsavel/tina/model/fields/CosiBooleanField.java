/*
 * Holds a Boolean field value, parsing text case-insensitively as "true" or "false", with empty
 * text giving null and any other text, such as "yes", raising a broken-link exception. When the
 * field is not required, null is normalized to false and the constructor starts the value at
 * false. As a result, isSpecified reports only a true value as specified. The true and false words
 * are stored separately, and neither stringToValue nor valueToString consults them.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Optional;

public class CosiBooleanField extends TinaCosiField<Boolean> {

  private final CosiString fTrueWord = new CosiString("True");
  private final CosiString fFalseWord = new CosiString("False");

  public CosiBooleanField(TinaDocumentElement container, String name, boolean isRequired) {
    super(container, name, isRequired);
    if (!isRequired()) {
      set(false);
    }
    Cosi.completeInitialization(this, CosiBooleanField.class);
  }

  @Override
  protected Boolean stringToValue(String convertThis) throws TinaCosiField.BrokenLinkException {
    if (isEmpty(convertThis)) {
      return null;
    }

    if (convertThis.equalsIgnoreCase(Boolean.TRUE.toString())) {
      return Boolean.TRUE;
    }

    if (convertThis.equalsIgnoreCase(Boolean.FALSE.toString())) {
      return Boolean.FALSE;
    }

    throw makeBrokenLinkException(Boolean.FALSE, CosiFieldDiagnosticText.UNPARSABLE_BOOLEAN, convertThis);
  }

  @Override
  public void setRequired(boolean isRequired) {
    super.setRequired(isRequired);
  }

  @Override
  protected String valueToString(Boolean convertThis) {
    return convertThis == null ? "" : convertThis.toString();
  }

  public String getTrueWord() {
    return fTrueWord.get();
  }

  public String getFalseWord() {
    return fFalseWord.get();
  }

  public void setTrueWord(String iWord) {
    fTrueWord.set(iWord);
  }

  public void setFalseWord(String iWord) {
    fFalseWord.set(iWord);
  }

  @Override
  public boolean isSpecified() {
    if (get() == null) {
      return false;
    }

    if (isRequired()) {
      return true;
    }

    // For an optional field, false is the default, so it counts as unspecified and only true
    // counts as specified.
    return get();
  }

  @Override
  protected Boolean normalize(Boolean iBoolean) {
    return isRequired() ? iBoolean : Optional.ofNullable(iBoolean).orElse(Boolean.FALSE);
  }
}
