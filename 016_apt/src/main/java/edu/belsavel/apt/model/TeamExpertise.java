/*
 * Holds one text field for a proposal's team expertise and background. The field's required flag
 * depends on whether the owning document's proposal phase is approved. Property changes this
 * element hears are re-fired with this element as their source.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class TeamExpertise extends AbstractTinaDocumentElement implements PropertyChangeListener {

  /**
   * Stays null if the icon resource cannot be loaded, so getIcon can return null.
   */
  protected static ImageIcon sIcon = null;

  static {
    try {
      // The image is scaled to 16x16 pixels. Any failure while loading or scaling is caught and
      // ignored.
      ImageIcon lTmpIcon = new ImageIcon(TeamExpertise.class.getResource("/resources/images/TeamIcon.png"));
      Image lScaled = lTmpIcon.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
      sIcon = new ImageIcon(lScaled);
    } catch (Exception lThrown) {
      // If we fail to load the icon image, let's at least be sure we don't crash.
    }
  }

  public static final String XMLNAME = "TeamExpertise";

  public static final String TEAM_EXPERTISE = "Team Expertise and Background";

  /**
   * Starts out required (the true argument), but cosiMakeRequired sets the flag again from the
   * document state.
   */
  public final TinaCosiStringField fTeamExpertise = new TinaCosiStringField(this, TEAM_EXPERTISE, true);

  public TeamExpertise() {
    setProperties(new TinaField[]{fTeamExpertise});
    Cosi.completeInitialization(this, TeamExpertise.class);
  }

  public String getTeamExpertise() {
    return fTeamExpertise.get();
  }

  public void setTeamExpertise(String iTeamExpertise) {
    fTeamExpertise.set(iTeamExpertise);
  }

  @Override
  public Icon getIcon() {
    return sIcon;
  }

  @Override
  public String getTypeName() {
    return "Team Expertise";
  }

  public void propagateEditingMode(Object iEditingMode) {
  }

  @Override
  public String toString() {
    return "Team Expertise";
  }

  @Override
  public void propertyChange(PropertyChangeEvent iEvent) {
    // Re-fires the event with this element as its source and the original name and values, so
    // listeners see this element and not the inner field.
    this.firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
  }

  @Override
  public Element getDomElement() {
    // This element has no DOM form, so any call throws.
    throw new UnsupportedOperationException();
  }

  @CosiConstraint
  private void cosiMakeRequired() {
    // Required only when the element belongs to a document whose proposal phase is not approved.
    // With no document, the field is optional.
    boolean lRequired = (getTinaDocument() != null) && !getTinaDocument().getProposalPhase().isApproved();
    fTeamExpertise.setRequired(lRequired);
  }

}
