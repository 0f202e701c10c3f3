/*
 * Defines JWST link requirements, which join several observations. Its default methods take
 * membership and graph vertices from getObservations, so implementers supply that list together
 * with the link type, editability and number.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.apt.model.requirements.LinkRequirement;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;

import java.util.Collection;

import java.util.List;

public interface JwstLinkRequirement extends JwstSpecialRequirement, JwstLinkProvider, LinkRequirement<JwstObservation>, LinkableEdge<JwstObservation> {

  /**
   * The five kinds of link a requirement can express, returned by getLinkType.
   */
  enum LinkRequirementType implements LinkRequirementTypeEnum {
    GROUP,
    SEQ,
    AFTER,
    ORNT_FROM,
    SAME_ORNT
  }

  @Override
  default public boolean includes(JwstObservation iObs) {
    // Membership uses the list's contains, so it relies on JwstObservation equality.
    return getObservations().contains(iObs);
  }

  /**
   * The observations the link joins.
   */
  @Override
  default Collection<JwstObservation> getLinkedVertices() {
    return getObservations();
  }

  default public boolean involvesObservation(JwstObservation iObs) {
    // Same answer as includes.
    return includes(iObs);
  }

  /**
   * Populates the requirement's observation field with the given observation.
   */
  default public void populatePrimaryObs(JwstObservation iObs) {
    populatePrimaryElement(iObs);
  }

  @Override
  public LinkRequirementType getLinkType();

  public List<JwstObservation> getObservations();

  public boolean isEditable();

  public Integer getNumber();

  public void setNumber(Integer iNumber);

}
