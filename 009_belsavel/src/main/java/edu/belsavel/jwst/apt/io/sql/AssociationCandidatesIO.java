/*
 * Fetches a program's association candidates from a server obtained through APTServers and keeps
 * them in a list alongside a load status. Each call to loadAssociationCandidates sets the status
 * to LOADING and empties the list before the lookup. It then ends in FAILED (a null result or any
 * exception), EMPTY, or LOADED with the candidates added. The getters expose the list read-only
 * and report the current status.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.AssociationCandidatesServer;
import edu.belsavel.apt.jwst.AssociationCandidatesServer.AssociationCandidate;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Loads association candidates from the AssociationCandidatesServer and tracks
 * the status of that load.
 */
public class AssociationCandidatesIO {

  public enum Status {
    LOADING,
    LOADED,
    EMPTY,
    FAILED
  }

  private final CosiList<AssociationCandidate> fCandidates = CosiList.arrayList();
  private final CosiObject<Status> fStatus = new CosiObject<>(Status.LOADING);


  public AssociationCandidatesIO() {
    Cosi.completeInitialization(this, AssociationCandidatesIO.class);
  }


  /**
   * The returned list is a view that wraps the live list rather than a copy, so it reflects any
   * later load.
   */
  public List<AssociationCandidate> getAssociationCandidates() {
    return Collections.unmodifiableList(fCandidates);
  }


  public Status getStatus() {
    return fStatus.get();
  }


  public void setStatus(Status iStatus) {
    fStatus.set(iStatus);
  }


  /**
   * Leverage the AssociationCandidatesServer to get the association candidate data.
   * Store the results in fCandidates.
   */
  public void loadAssociationCandidates(Integer iProgramID, Properties iProps) {
    try {
      MessageLogger.getInstance().writeDebug(AssociationCandidatesIO.class, "Look up association candidates for program " + iProgramID);
      // Clearing before the lookup means an empty or failed load leaves no candidates from an
      // earlier program behind.
      fStatus.set(Status.LOADING);
      fCandidates.clear();

      final AssociationCandidatesServer lServer = APTServers.associationCandidates(iProps, true);

      final Collection<AssociationCandidate> lAssociationCandidates = lServer.lookupAssociationCandidates(iProgramID);

      // A null collection from the server counts as a failed lookup, kept apart from an empty
      // result.
      if (lAssociationCandidates == null) {
        fStatus.set(Status.FAILED);
      } else if (lAssociationCandidates.isEmpty()) {
        fStatus.set(Status.EMPTY);
      } else {
        lAssociationCandidates.forEach(c -> fCandidates.add(c));
        MessageLogger.getInstance()
                .writeDebug(AssociationCandidatesIO.class, String.format("Found %d association candidates for program %d", fCandidates.size(), iProgramID));
        fStatus.set(Status.LOADED);
      }
    } catch (Exception ex) {
      // Only the exception message is logged. Candidates already added before the exception stay
      // in the list.
      MessageLogger.getInstance().writeError(AssociationCandidatesIO.class, "Error retrieving association candidates: " + ex.getMessage());
      fStatus.set(Status.FAILED);
    }
  }

}
