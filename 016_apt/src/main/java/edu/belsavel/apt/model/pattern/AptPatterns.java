/*
 * A folder element for mosaic patterns. It offers one creation action each for quadrilateral and
 * elliptical-ring patterns, and it supplies an icon and a type name. It has no DOM form.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

@SuppressWarnings("serial")
public class AptPatterns extends AbstractTinaDocumentElement {

  public static final String TYPE_NAME = "Patterns";

  public static ImageIcon ICON = null;

  static {
    // Registers a default form builder when this class is first initialized.
    FormFactory.registerFormBuilder(AptPatterns.class, new DefaultDocumentModelFormBuilder<>());

    try {
      // Set up the ICON.
      ICON = new ImageIcon(AptPatterns.class.getResource("/resources/images/PatternFolderIcon.gif"));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public AptPatterns() {
    // Each action's makeInstance returns a new, unlabeled pattern. The actions reuse the pattern
    // classes' static icons.
    fActions = List.of(
      new CreationAction<AptQuadPattern>(AptQuadPattern.class, this, "New Quadrilateral Pattern", AptQuadPattern.ICON,
        "Create a new Quadrilateral Pattern") {

        @Override
        public AptQuadPattern makeInstance() {
          return new AptQuadPattern();
        }
      },
      new CreationAction<AptERPattern>(AptERPattern.class, this, "New Elliptical Ring Pattern", AptERPattern.ICON,
        "Create a new Elliptical Ring Pattern") {

        @Override
        public AptERPattern makeInstance() {
          return new AptERPattern();
        }
      }
      );

    Cosi.completeInitialization(this, AptPatterns.class);
  }

  @Override
  public Icon getIcon() {
    return ICON;
  }

  @Override
  public String getTypeName() {
    return TYPE_NAME;
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  @Override
  public Element getDomElement() {
    // This folder has no DOM form, so any call throws.
    throw new UnsupportedOperationException("Not in JWST, bucko");
  }
}
