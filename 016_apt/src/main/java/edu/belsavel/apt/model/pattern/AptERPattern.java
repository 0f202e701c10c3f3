/*
 * An elliptical-ring mosaic pattern. Width, height and overlap are bounded double fields. The
 * constructor creates an EllipticalRingPattern, seeds it with the fields' defaults and wraps it in
 * a preview panel. A listener then copies each later field change into that pattern. The
 * properties and form cells are the inherited lists extended with these three fields.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.pattern.AptERPatternFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.pattern.EllipticalRingPattern;
import edu.belsavel.utilities.pattern.PatternJPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AptERPattern extends AbstractAptPattern {

  public static ImageIcon ICON = null;
  public static final String TYPE_NAME = "Elliptical Ring Pattern";

  public static final String ELLIPSE_WIDTH = "Ellipse Width";
  public static final String ELLIPSE_HEIGHT = "Ellipse Height";
  public static final String OVERLAP = "Overlap";

  /**
   * Defaults to 2000, with a range of 0 to 10000. The height below uses the same range with a
   * default of 1500.
   */
  private ConstrainedDoubleSelection ellipseWidth = new ConstrainedDoubleSelection(this, ELLIPSE_WIDTH, 2000d, 0d, 10000d, true);
  private ConstrainedDoubleSelection ellipseHeight = new ConstrainedDoubleSelection(this, ELLIPSE_HEIGHT, 1500d, 0d, 10000d, true);
  /**
   * Defaults to 10, with a range of 0 to 100.
   */
  private ConstrainedDoubleSelection overlap = new ConstrainedDoubleSelection(this, OVERLAP, 10d, 0d, 100d, true);

  public AptERPattern() {
    // With no label, getName reports the fallback text.
    this(null);
  }

  public AptERPattern(String iName) {
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Each property name is checked separately, and only the matching value is pushed into the
        // ring pattern.
        EllipticalRingPattern erPattern = (EllipticalRingPattern) pattern;
        // push the changed field value into the underlying pattern
        if (ELLIPSE_HEIGHT.equals(evt.getPropertyName())) {
          erPattern.setEllipseHeight(ellipseHeight.getValue());
        }
        if (ELLIPSE_WIDTH.equals(evt.getPropertyName())) {
          erPattern.setEllipseWidth(ellipseWidth.getValue());
        }
        if (OVERLAP.equals(evt.getPropertyName())) {
          erPattern.setOverlap(overlap.getValue());
        }
      }
    });
    // Set up a pane
    pattern = new EllipticalRingPattern(null);
    // The panel draws this same pattern object, so the setter calls that follow also show in the
    // preview.
    preview.setValue(new PatternJPanel(pattern));
    // Set Pattern field settings
    ((EllipticalRingPattern) pattern).setEllipseWidth(ellipseWidth.getValue());
    ((EllipticalRingPattern) pattern).setEllipseHeight(ellipseHeight.getValue());
    ((EllipticalRingPattern) pattern).setOverlap(overlap.getValue());
    // Set values and properties
    this.setName(iName);
    // Appends the three ellipse fields after the inherited fields. The form list also carries the
    // preview panel.
    setProperties(ArrayUtils.addArrays(getAbstractProperties(),
      new TinaField[]{
        ellipseWidth,
        ellipseHeight,
        overlap
      }));
    putFormCells(ArrayUtils.addArrays(getAbstractFormProperties(),
      new TinaField[]{
        ellipseWidth,
        ellipseHeight,
        overlap
      }));
    // Runs last, after every field has been registered.
    Cosi.completeInitialization(this, AptERPattern.class);
  }

  static {
    // Set the form builder
    FormFactory.registerFormBuilder(AptERPattern.class, new AptERPatternFormBuilder());

    // If the icon fails to load, the stack trace is printed and ICON stays null.
    try {
      // Set up the ICON.
      ICON = new ImageIcon(edu.belsavel.apt.model.pattern.AbstractAptPattern.class.getResource("/resources/images/ERPatternIcon.gif"));
    } catch (Exception iE) {
      iE.printStackTrace();
    }
  }

  /**
   * Returns the icon for this ERPattern.
   */
  @Override
  public Icon getIcon() {
    return ICON;
  }

  /**
   * Returns the type name of this ERPattern.
   */
  @Override
  public String getTypeName() {
    return TYPE_NAME;
  }

  /**
   * Left empty because the constructor already supplies the form cells through putFormCells.
   */
  @Override
  public void setFormCells() { }
}
