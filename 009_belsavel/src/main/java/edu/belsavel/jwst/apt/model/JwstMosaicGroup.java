/*
 * Models a JWST mosaic group, an observation group shown with a folder icon and labelled "Mosaic
 * Group" by default. Its observations are its immediate child observations. It has a number from 1
 * to 999, which is not among its listed properties. Two mosaic groups match when their labels are
 * equal. Any other kind of group is compared by the parent class's rule.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstMosaicGroupFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.differences.Diffable;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Mosaic group
 */
@SuppressWarnings("serial")
public class JwstMosaicGroup extends JwstObservationGroup {

  public static final String MOSAIC_GROUP = "Mosaic Group";

  public static ImageIcon MOSAIC_ICON = null;
  static {
    // If the image fails to load, the error is ignored. MOSAIC_ICON then stays null, so getIcon
    // returns null.
    try { MOSAIC_ICON = new ImageIcon(JwstMosaicGroup.class.getResource("/resources/images/MosaicFolder.gif")); } catch (Exception e) {}
    FormFactory.registerFormBuilder(JwstMosaicGroup.class, new JwstMosaicGroupFormBuilder<>());
  }

  public static final String NUMBER = "Number";
  private final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

  public JwstMosaicGroup() {
    this.setProperties(new TinaField[] {fLabel, fComments});
    setConsumesMultipleIndeces(true);
    Cosi.completeInitialization(this, JwstMosaicGroup.class);

    // The default label is set after completeInitialization.
    fLabel.setValue(MOSAIC_GROUP);
  }

  public Integer getNumber() {
    return fNumber.get();
  }

  public void setNumber(Integer iNumber) {
    fNumber.set(iNumber);
  }

  @Override
  public Icon getIcon() { return MOSAIC_ICON; }

  @Override
  public String toString() { return (fLabel.getValue() == null) ? MOSAIC_GROUP : fLabel.getValue(); }

  @Override
  public String getTypeName() {
    return MOSAIC_GROUP;
  }

  @Override
  public Element getDomElement() {
    // This type does not produce its own XML element and always throws here.
    throw new UnsupportedOperationException();
  }

  @Override
  public List<JwstObservation> getObservations() {
    // Observations inside nested child groups are not included.
    return getImmediateChildren(JwstObservation.class);
  }

  @Override
  public boolean matches(Diffable iGroup) {
    if (iGroup instanceof JwstMosaicGroup) {
      // A null label counts as empty on both sides, so two unlabelled mosaic groups match.
      String lMyLabel = getLabel();
      if (lMyLabel == null) {
        lMyLabel = "";
      }

      String lYourLabel = ((JwstMosaicGroup) iGroup).getLabel();
      if (lYourLabel == null) {
        lYourLabel = "";
      }

      return lMyLabel.equals(lYourLabel);
    }

    return super.matches(iGroup);
  }
}
