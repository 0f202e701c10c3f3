package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.utilities.PropertyChangeDispatcher;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Proposal-level data the Spike works from. Most values come in pairs: a getter and a
 * ...PropertyName method naming the property whose change event reports it. Link getters throw
 * VpDataUnavailableException when the data can't be supplied.
 */
public interface SpikeProposal extends Diagnosable, PropertyChangeDispatcher
{

  /**
   * Path at which the Spike will find and write the files it works with.
   */
  public static final String SPIKE_DIRECTORY_PROPERTY_NAME = "SpikeDirectory".intern();

  /**
   * EphemerisCorrection links in the Spike parallel the SpecialRequest Phase II information
   * that tells the Observatory that a visit either needs, or doesn't need, ephemeris
   * correction.
   */
  public static final String SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME
    = "SpikeEphemerisCorrectionLinks".intern();

  /**
   * GroupWithin links in the Spike represent the fact that two visits are supposed to
   * execute within some specified amount of time of each other.
   */
  public static final String SPIKE_GROUP_WITHINS_PROPERTY_NAME = "SpikeGroupWithins".intern();

  /**
   * The ID used by the Spike to represent the current proposal.
   */
  public static final String SPIKE_ID_PROPERTY_NAME = "SpikeId".intern();

  /**
   * SpikeProposalPhase is considered to be the set of properties
   * describing the nature/origin of the proposal,  Phase 1 or Phase 2,
   * Snapshot or Bright Object.
   */
  public static final String SPIKE_PROPOSAL_PHASE_PROPERTY_NAME = "SpikeProposalPhase".intern();

  /**
   * For the snapshot program, the value of the observing cycle is found here as well as
   * in the proposal.
   */
  public static final String SPIKE_PROPOSAL_CYCLE_PROPERTY_NAME = "SpikeProposalCycle".intern();

  /**
   * OrientFrom links in the Spike represent a user-supplied notions of which visits
   * should be scheduled at a roll angle similar to others.
   */
  public static final String SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME
    = "SpikeOrientFromLinks".intern();

  /**
   * SameOrient links in the Spike represent a user-supplied notions of which visits
   * should be scheduled at a single coherent roll angle.
   */
  public static final String SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME
    = "SpikeSameOrientLinks".intern();

  /**
   * SaveOffset links in the Spike between visits.
   */
  public static final String SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME
    = "SpikeSaveOffsetLinks".intern();

  /**
   * Sequential links in the Spike represent notions of which visits should
   * be executed in a single coherent group.
   */
  public static final String SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME
    = "SpikeSequentialLinks".intern();

  /**
   * SequentialWithin links in the Spike between visits.
   */
  public static final String SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME
    = "SpikeSequentialWithins".intern();

  /**
   * Properties whose change might cause one or more Visits to change their
   * schedulability.
   */
  public static final String[] SCHEDULABILITY_AFFECTING_PROPERTIES =
  {
    SpikeProposal.SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME,
    SpikeProposal.SPIKE_GROUP_WITHINS_PROPERTY_NAME,
    SpikeProposal.SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME,
    SpikeProposal.SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME,
    SpikeProposal.SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME,
    SpikeProposal.SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME,
    SpikeProposal.SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME
  };

  public boolean isSnapProposal();

  File getSpikeDirectory() throws VpDataUnavailableException;

  String getSpikeDirectoryPropertyName();

  SpikeEphemerisCorrectionLink[] getEphemerisCorrectionLinks() throws VpDataUnavailableException;

  String getEphemerisCorrectionLinksPropertyName();

  SpikeGroupWithinLink[] getGroupWithinLinks() throws VpDataUnavailableException;

  String getGroupWithinsPropertyName();

  int getSpikeId() throws VpDataUnavailableException;

  String getSpikeIdPropertyName();

  ProposalPhase getSpikeProposalPhase() throws VpDataUnavailableException;

  String getSpikeProposalPhasePropertyName();

  String getSpikeProposalCycle() throws VpDataUnavailableException;

  String getSpikeProposalCyclePropertyName();

  SpikeOrientFromLink[] getOrientFromLinks() throws VpDataUnavailableException;

  String getOrientFromLinksPropertyName();

  SpikeSameOrientLink[] getSameOrientLinks() throws VpDataUnavailableException;

  String getSameOrientLinksPropertyName();

  SpikeSaveOffsetLink[] getSaveOffsetLinks() throws VpDataUnavailableException;

  String getSaveOffsetLinksPropertyName();

  SpikeSequentialLink[] getSequentialLinks() throws VpDataUnavailableException;

  String getSequentialLinksPropertyName();

  SpikeSequentialWithinLink[] getSequentialWithinLinks() throws VpDataUnavailableException;

  String getSequentialWithinsPropertyName();

  List<Diagnostic> getSevereLinkDiagnostics();

  String getGyroModeOperationalDefault();

  Date getSchechedulingStart();

  Date getSchechedulingEnd();

  List<SpikeVisit> getSpikeVisits();

  Collection<Diagnostic> getDiagnosticsIncludingChildren();

}
