/*
 * Links a set of observations that must be scheduled as a group or as a sequence within a time
 * interval. The mode selection decides the link type, the formatted name and the flags passed to
 * the GroupOrSeqLink built in singleLink. Observations are kept in an auto-constrained
 * multi-selection and handed out as a freshly sorted list. Constraints require at least two
 * observations and allow at most one of them to carry an After date requirement. compareTo orders
 * by mode string and then by observation set.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

/**
 * A requirement that describes a batch of observations that must be acquired as a group or sequence, all within
 * a given time interval.
 */

public class GroupWithinLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

  public static final String OBSERVATIONS_FIELD = "Observation list";
  public static final String INTERVAL_FIELD = "Time interval";
  public static final String MODE_FIELD = "Mode";
  public static final String NON_INTERRUPTIBLE_FIELD = "Is Non-interruptible";

  /**
   * These bounds, 0 seconds to 10000 days, limit the interval field.
   */
  private static final Duration sMinPermitted = new Duration(0.0, Duration.SECONDS);
  private static final Duration sMaxPermitted = new Duration(10000.0, Duration.DAYS);
  public static final String GROUP_MODE = "Group";
  public static final String SEQUENCE_MODE = "Sequence";
  private static final String[] MODES = {GROUP_MODE, SEQUENCE_MODE};

  /**
   * Only "Group" and "Sequence" are legal values, and a new requirement starts as a group.
   */
  private final CosiConstrainedSelection<String> fMode= CosiConstrainedSelection.builder(this, MODE_FIELD, true).setLegalValues(MODES).setInitialValue(GROUP_MODE).build();
  private final CosiBooleanField fIsNonInterruptible = new CosiBooleanField(this, NON_INTERRUPTIBLE_FIELD, false);
  /**
   * Observations are ordered by number and filled in automatically through
   * CosiJwstObservationCalculator, which is given this requirement.
   */
  private final AutoConstrainedMultiSelection<JwstObservation> fObservations = CosiConstrainedMultiSelection.builder(this, OBSERVATIONS_FIELD, true).setComparator(JwstObservation.COMPARE_BY_NUMBER).buildAuto(new CosiJwstObservationCalculator(this), 10);
  private final TinaCosiDuration fInterval = new TinaCosiDuration(this, INTERVAL_FIELD, true, sMinPermitted, sMaxPermitted);
  private static final long serialVersionUID = 1L;

  public GroupWithinLinkRequirement() {
    // Only the mode, observations and interval fields are passed to setProperties.
    setProperties(fMode, fObservations, fInterval);
    Cosi.completeInitialization(this, GroupWithinLinkRequirement.class);
  }
  
  @Override
  public LinkRequirementType getLinkType() {
    // The mode alone decides the link type: "Sequence" gives SEQ, and anything else, including an
    // unset mode, gives GROUP.
    return isSequential() ? LinkRequirementType.SEQ : LinkRequirementType.GROUP;
  }

  @Override
public String getRequirementNameForFormat() {
    return isSequential() ? "Sequence Observations" : "Group Observations";
  }

  @Override
  public String getFormattedParameters() {
    // Produces text such as "<formatted observation list> within <interval>", with a placeholder
    // when the interval is unset.
    return formatObservationList(fObservations.get()) + " within " + getStringOrPlaceholder(fInterval);
  }
  
  @Override
  public boolean involvesObservation(JwstObservation obs) {
    return !(getObservations() == null) && getObservations().contains(obs);
  }
  
  @Override
  public void populatePrimaryObs(JwstObservation parent) {
    // The given observation is added to the selection, so the requirement starts out including it.
    fObservations.addValue(parent);
  }

  @Override
  public List<JwstObservation> getObservations() {
    // The stored values are copied before sorting, so the field itself is never reordered and
    // every caller gets its own list.
    List<JwstObservation> obss = Lists.newArrayList(fObservations.get());
    Collections.sort(obss, JwstObservation.COMPARE_BY_NUMBER);
    return obss;
  }
  
  /**
   * Adds an observation to the link, using the default parsing provided by AutoConstrainedMultiSelection
   * 
   * @param obsString the string naming the observation to be added
   */
  public void addObservationFromString(String obsString) {
    fObservations.addValueFromString(obsString);
  }
  
  public void addObservations(JwstObservation... obss) {
    for (JwstObservation obs : obss) {
      fObservations.addValue(obs);
    }
  }

  public void setObservations(Iterable<JwstObservation> obss) {
    // Going through a hash set drops duplicates. The insertion order does not matter, because
    // getObservations sorts on the way out.
    fObservations.set(Sets.newHashSet(obss));
  }

  /**
   * Gets the duration which all the observations in the group must fall within
   * 
   * @return the duration within which the observations must fall
   */
  public Duration getInterval() {
    return fInterval.getValue();
  }
  
  public String getIntervalAsString() {
    return fInterval.getValueAsString();
  }

  public void setIntervalFromString(String duration) {
    fInterval.setValueFromString(duration);
  }

  /**
   * Determines whether this group requirement is for a sequence
   * 
   * @return true if this is a sequence
   */
  public boolean isSequential() {
    // Calling equals on the constant means a null mode reads as not sequential.
    return SEQUENCE_MODE.equals(fMode.get());
  }

  public String getSequentialAsString() {
    return fMode.getValueAsString();
  }

  /**
   * Toggle whether this is a sequence or group
   * 
   * @param isSequential true to specify a sequence, false to specify a group
   */
  public void setIsSequential(boolean isSequential) {
    fMode.setValue(isSequential ? SEQUENCE_MODE : GROUP_MODE);
  }

  public void setSequentialFromString(String sequentialString) {
    fMode.setValueFromString(sequentialString);
  }
  
  public boolean isNonInterruptible() {
    return fIsNonInterruptible.get();
  }
  
  public void setNonInterruptible(boolean nonInterruptible) {
    fIsNonInterruptible.set(nonInterruptible);
  }
  
  public void setNonInterruptibleFromString(String nonInterruptibleString) {
    fIsNonInterruptible.setValueFromString(nonInterruptibleString);
  }

  @CosiConstraint(priority = 20)
  private void ensureTwoOrMoreObservations() {
    // One observation or none is an error, while exactly two is accepted. The diagnostic is
    // attached to the observation field rather than to the requirement.
    boolean violation = getObservations().size() < 2;
    DiagnosticManager.ensureDiagnostic(fObservations, "Ensure >2 observations", "", Diagnostic.ERROR, "You must select 2 or more observations.", null, violation);
  }

  @Override
  public int compareTo(TinaDocumentElement docElement) {
    if (!(docElement instanceof GroupWithinLinkRequirement)) return super.compareTo(docElement);

    GroupWithinLinkRequirement b = (GroupWithinLinkRequirement) docElement;
    String seq = getSequentialAsString();
    String bSeq = b.getSequentialAsString();

    // Requirements with different modes are ordered by case-insensitive mode text, so "Group"
    // sorts before "Sequence".
    if (seq != null && bSeq != null && !seq.equals(bSeq)) return seq.compareToIgnoreCase(bSeq);

    // When the modes match, the sorted observation lists are compared by observation number, and a
    // tie defers to the inherited ordering.
    int listComparison = compareAsSets(getObservations(), b.getObservations(), JwstObservation.COMPARE_BY_NUMBER);

    return (listComparison == 0) ? super.compareTo(docElement) : listComparison;
  }
  
  @Override
  public Collection<JwstObservation> getLinkedVertices() {
    return getObservations();
  }
  
  @CosiConstraint(priority = 20)
  private void testGroupsWithAfter() {
    Collection<JwstObservation> observations = getLinkedVertices();
    if (observations == null) return;
    boolean violation = false;
    int hasAfterCount = 0;
    for (JwstObservation o : observations) {
      // Counts the linked observations that have an After date requirement. For example, two such
      // observations push the count to 2 and raise the error, while one or none passes.
      if (o.getRequirements().hasAfterDate()) hasAfterCount++;
    }
    if (hasAfterCount > 1) violation = true;
    DiagnosticManager.ensureDiagnostic(this, "AfterWithGroup", "", Severity.ERROR, "For group or sequence observations, only one of the observations in the list can have an AFTER requirement", null, violation);
  }

  @Override
  public SortedSet<JwstLink> getLinks() {
    return singleLinkOrEmptySet();
  }

  @Override
  protected JwstLink singleLink() {   
      // Builds the link from the current observations, interval, mode and non-interruptible flag
      // each time it is called, so later edits show up in the next link produced.
      return new GroupOrSeqLink(getObservations(), getInterval(), isSequential(), isNonInterruptible());
  }
}
