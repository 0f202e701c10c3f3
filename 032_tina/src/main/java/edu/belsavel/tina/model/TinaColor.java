/*
 * A field holding an AWT Color; it fires a property change only when the color really changes,
 * including changes to or from null.
 */
package edu.belsavel.tina.model;

import java.awt.Color;

public class TinaColor extends AbstractTinaField<Color> {
  private Color fColor = null;

  /**
   * Construct a new color parameter.
   *
   * @param iContainer the TinaDocuentElement which owned this parameter
   * @param iName The name of the parameter
   */
  public TinaColor(TinaDocumentElement iContainer, String iName) {
    super(iContainer, iName);
  }

  @Override
  public Color getValue() {
    valueAccessed();
    return fColor;
  }


  @Override
  public void setValue(Color value) {
	  // A null-safe inequality test: going from null to red fires, but going from red to an equal
	  // red does not.
	  if ((fColor == null && value != null)
	   || (fColor != null && !fColor.equals(value))) {
    	Color lOldValue = fColor;
    	fColor = value;
      super.setValueAndFirePropertyChange(fColor, lOldValue);
    }
  }

  @Override
  public String toString() {
    if (fColor == null)
      return fName + ": <null>";

    // A field named Fill holding pure red prints "Fill: R=255, G=0, B=0"; alpha is left out.
    final StringBuilder sb = new StringBuilder(fName);
    
    sb.append(": R=");
    sb.append(fColor.getRed());
    sb.append(", G=");
    sb.append(fColor.getGreen());
    sb.append(", B=");
    sb.append(fColor.getBlue());
    return sb.toString();
  }

}
