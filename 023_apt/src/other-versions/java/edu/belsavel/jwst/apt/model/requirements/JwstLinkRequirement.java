package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.LinkProvider;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;

import java.util.List;

/**
 * Special requirements that are represented in edge lists
 */
public interface JwstLinkRequirement extends JwstSpecialRequirement, LinkableEdge<JwstObservation>, LinkProvider {
  
  /**
   * True when the given observation is one of the observations this link connects.
   */
  public boolean involvesObservation(JwstObservation obs);
  
  /*
   * Populates the requirement's observation field with the given
   * observation.
   */
  public void populatePrimaryObs(JwstObservation con);
  
  /**
   * Kind of link a requirement creates. GroupWithinLinkRequirement reports SEQ or GROUP depending
   * on its mode.
   */
  public static enum LinkRequirementType {
    GROUP, SEQ, AFTER, ORNT_FROM, SAME_ORNT;
  }
  
  public LinkRequirementType getLinkType();
  
  /*
   * Returns list of observations involved in this requirement
   */
  public List<JwstObservation> getObservations();


}
