/*
 * Holds the fixed sizes that slider editors give their text field and their slider.
 */
package edu.belsavel.tina.table;

import java.awt.Dimension;

public abstract class ConstrainedSliderEditor extends TinaFieldEditor {
  public static final Dimension FIELD_DIMENSION = new Dimension(70, 20);
  public static final Dimension SLIDER_DIMENSION = new Dimension(140, 35);
}
