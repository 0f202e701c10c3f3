/*
 * Holds a proposal's observation link requirements as children of a document element labelled
 * "Observation Links". Construction builds one creation action each for AfterObservation,
 * OrientFrom, SameOrient and GroupWithin requirements and publishes them as the element's actions,
 * then finishes Cosi setup. Typed getters filter children by requirement class and, optionally, by
 * observation. Each new* method creates one requirement and adds it as active through addLink. A
 * Cosi constraint puts an error on every link while the parent proposal is a survey.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.view.JwstLinkContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class JwstLinkContainer extends AbstractTinaDocumentElement implements PropertyChangeListener {

  private static final long serialVersionUID = 1L;


  /**
   * The icon used to represent this element in the Navigator.
   */
  public static ImageIcon ICON = null;

  static {
    // A missing or unreadable icon is swallowed and leaves ICON null, so getIcon can then return
    // null.
    try {
      ICON = new ImageIcon(TinaDocumentElement.class.getResource("/resources/images/LinkContainerIcon.png"));
    } catch (Exception e) {
    }

    // Static initialisation runs once per class load, so the form builder is registered before any
    // instance is constructed.
    FormFactory.registerFormBuilder(JwstLinkContainer.class, new JwstLinkContainerFormBuilder());

  }

  private static final String OBSERVATION_LINKS = "Observation Links";

  /**
   * Keyed by requirement class; ImmutableMap keeps insertion order, so its values follow the order
   * of the putCAintoMap calls.
   */
  private ImmutableMap<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> fSrToCAMap;

  ///////////////////////////////////////////////////////////////////////////////
  // Constructors

  /**
   * Create a new {@link JwstLinkContainer}.
   */
  public JwstLinkContainer() {
    makeCreationActions();

    // Finish any initialization required by Cosi.
    Cosi.completeInitialization(this, JwstLinkContainer.class);
  }

  @Override
  public JwstProposalSpecification getParent() {
    // A parent of another type throws ClassCastException here, while no parent gives null.
    return (JwstProposalSpecification)super.getParent();
  }

  private void makeCreationActions() {
    ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> lBuilder = new ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>>();
    putCAintoMap(lBuilder, AfterObservationLinkRequirement.class);
    putCAintoMap(lBuilder, OrientFromLinkRequirement.class);
    putCAintoMap(lBuilder, SameOrientLinkRequirement.class);
    putCAintoMap(lBuilder, GroupWithinLinkRequirement.class);
    /*Note that the ImmutableMap build will throw a runtime exception if two (or more) Creation actions are made for the same SR class*/

    fSrToCAMap = lBuilder.build();
    // A fresh ArrayList copy of the map's values is stored in the inherited fActions, in call
    // order: After, OrientFrom, SameOrient, GroupWithin.
    fActions = new ArrayList<>(fSrToCAMap.values());
  }

  private void putCAintoMap(ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> iBuilder, Class<? extends JwstSpecialRequirement> iSRClass) {
    // The map key and the action are typed separately, so the assert checks that the action really
    // creates iSRClass. With assertions off, a mismatched action would be stored under that key
    // anyway.
    CreationAction<? extends JwstSpecialRequirement> lCA = JwstSpecialRequirements.getCreationAction(this, iSRClass, null);

    // Make sure someone hasn't tampered with the generics.
    assert(lCA.getCreatedClass() == iSRClass) : "class mismatch for creation action";
    iBuilder.put(iSRClass, lCA);
  }

  @Override
  public Element getDomElement() {
    // Any caller asking this element for a DOM element gets this exception.
    throw new UnsupportedOperationException("Cannot create a Dom.");
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Nothing to do when the children or the children's properties change.
  @Override
  public void propertyChange(PropertyChangeEvent e) {
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Access methods required by TinaDocumentElement

  @Override
  public Icon getIcon() {
    return JwstLinkContainer.ICON;
  }

  @Override
  public String getTypeName() {
    return OBSERVATION_LINKS;
  }

  @Override
  public String toString() {
    return OBSERVATION_LINKS;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Call this method to add to the container. Do not call add methods directly; they aren't hidden, but they're not supported.
  public <T extends JwstLinkRequirement> void addLink(T iNewReq) {
    // Adds the child as active; since T is bounded by JwstLinkRequirement, the assertions in add
    // always pass for calls made through here.
    add(iNewReq, true);
  }

  @Override
  public void add(List<? extends TinaDocumentElement> iChildren, boolean iIsActive) {
    // The type check is only an assertion, so with assertions off any element is added.
    assert(iChildren.stream().allMatch(input -> input instanceof JwstLinkRequirement));
    super.add(iChildren, iIsActive);
  }

  @Override
  public void add(TinaDocumentElement iChild, boolean iIsActive) {
    assert (iChild instanceof JwstLinkRequirement);
    super.add(iChild, iIsActive);
  }

  @Override
  public void insert(TinaDocumentElement iChild, int iPosition, boolean iIsVisible) {
    // Same assertion-only guard for inserts at a given position.
    assert (iChild instanceof JwstLinkRequirement);
    super.insert(iChild, iPosition, iIsVisible);
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Access methods, all links

  // Get all.
  public List<JwstLinkRequirement> getLinks() {
    return getLinks(JwstLinkRequirement.class);
  }

  public <T extends JwstLinkRequirement> List<T> getLinks(Class<T> iSRType) {
    // Filters by class through the inherited getChildren; getLinks() passes the base requirement
    // class so every kind is covered.
    return getChildren(iSRType);
  }

  // Get for a specific obs.
  public List<JwstLinkRequirement> getLinksFor(JwstObservation iObs) {
    // Keeps the links whose includes test accepts iObs and returns a new ArrayList, so callers may
    // change it without touching the children.
    return getLinks().stream().filter(link -> link.includes(iObs)).collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * Shared by the four typed ...LinksFor methods: restricts to one requirement class first, then
   * filters by observation the same way.
   */
  private <T extends JwstLinkRequirement> List<T> getLinksFor(Class<T> iLinkType, JwstObservation iObs) {
    return getLinks(iLinkType).stream().filter(link -> link.includes(iObs)).collect(Collectors.toCollection(ArrayList::new));
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Access methods, after links.

  // Get all.
  public List<AfterObservationLinkRequirement> getAfterLinks() {
    return getLinks(AfterObservationLinkRequirement.class);
  }

  // Get for a specific obs.
  public List<AfterObservationLinkRequirement> getAfterLinksFor(JwstObservation iObs) {
    return getLinksFor(AfterObservationLinkRequirement.class, iObs);
  }

  // Get new
  public AfterObservationLinkRequirement newAfterLink() {
    // Created and added in one step, so the returned requirement is already an active child of
    // this container.
    AfterObservationLinkRequirement lAfter = new AfterObservationLinkRequirement();
    addLink(lAfter);
    return lAfter;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Access methods, within group links.

  // Get all.
  public List<GroupWithinLinkRequirement> getGroupWithinLinks() {
    return getLinks(GroupWithinLinkRequirement.class);
  }

  // Get for a specific obs.
  public List<GroupWithinLinkRequirement> getGroupWithinLinksFor(JwstObservation iObs) {
    return getLinksFor(GroupWithinLinkRequirement.class, iObs);
  }

  // Get new
  public GroupWithinLinkRequirement newGroupWithinLink() {
    GroupWithinLinkRequirement lGW = new GroupWithinLinkRequirement();
    addLink(lGW);
    return lGW;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Access methods, orient from links

  // Get all.
  public List<OrientFromLinkRequirement> getOrientFromLinks() {
    return getLinks(OrientFromLinkRequirement.class);
  }

  // Get for a specific obs.
  public List<OrientFromLinkRequirement> getOrientFromLinksFor(JwstObservation iObs) {
    return getLinksFor(OrientFromLinkRequirement.class, iObs);
  }

  // Get new
  public OrientFromLinkRequirement newOrientFromLink() {
    OrientFromLinkRequirement lOrientFrom = new OrientFromLinkRequirement();
    addLink(lOrientFrom);
    return lOrientFrom;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Access methods, same orient from links

  // Get all.
  public List<SameOrientLinkRequirement> getSameOrientLinks() {
    return getLinks(SameOrientLinkRequirement.class);
  }

  // Get for a specific obs.
  public List<SameOrientLinkRequirement> getSameOrientLinksFor(JwstObservation iObs) {
    return getLinksFor(SameOrientLinkRequirement.class, iObs);
  }

  // Get new
  public SameOrientLinkRequirement newSameOrientLinkRequirement() {
    SameOrientLinkRequirement lSameOrient = new SameOrientLinkRequirement();
    addLink(lSameOrient);
    return lSameOrient;
  }

  @Override
  public String getNameForDiagnostic() {
    // Diagnostics name the container by its type label, the same text toString gives.
    return getTypeName();
  }

  /**
   * In a Survey program, all SpecialRequirements are errors. Squash them all.
   */
  @CosiConstraint(priority = 20)
  private void cosiCheckSurveySpecialRequirements() {
    // False when there is no parent, no proposal information or no category, and for any category
    // other than SURVEY; each Optional step stops on null.
    boolean lIsSurvey = Optional.ofNullable(getParent()).
            map(JwstProposalSpecification::getProposalInformation).map(JwstProposalInformation::getCategory)
            .filter(category -> category == JwstProposalInformation.Category.SURVEY).isPresent();
    // Called for every link with lIsSurvey as the condition, so the SURVEY_SPECIAL_REQUIREMENTS
    // check runs on each link whether or not the program is a survey. The link's requirement name
    // is the format argument.
    getLinks().forEach(link -> DiagnosticManager.ensureDiagnostic(link, JwstDiagnosticText.SURVEY_SPECIAL_REQUIREMENTS,
            this, Severity.ERROR, lIsSurvey, new Object[]{link.getRequirementNameForFormat()}));
  }

}
