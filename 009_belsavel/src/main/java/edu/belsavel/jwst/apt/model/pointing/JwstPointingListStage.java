/*
 * Runs a chain of stages that each produce pointing lists, recursively. Each stage receives the
 * stages still to run, a visit-breaking level, a sink and a builder, and calls runNextStage to
 * continue. runNextStage hands the tail of the list to its head stage or, once the list is empty,
 * calls the sink. runStages starts the chain with an anonymous stage that only forwards, and the
 * lists of pointings return back up the call chain.
 */
package edu.belsavel.jwst.apt.model.pointing;

import static com.google.common.base.Preconditions.checkNotNull;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing.Builder;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;

import java.util.List;

interface JwstPointingListStage {

  public List<JwstPointing> runStage(List<JwstPointingListStage> iStages, VisitBreakingLevel iNextBreakingLevel, JwstPointingListSink iSink,
                                     JwstPointing.Builder iBuilder);

  public static List<JwstPointing> runStages(List<JwstPointingListStage> iStages, VisitBreakingLevel iNextBreakingLevel, JwstPointingListSink iSink,
                                             JwstPointing.Builder iArguments) {
    // This stage forwards everything, so for stages [A, B], A receives [B], B receives [], and B's
    // runNextStage reaches the sink.
    JwstPointingListStage lInitialStage = new JwstPointingListStage() {
      @Override public List<JwstPointing> runStage(List<JwstPointingListStage> stages, VisitBreakingLevel nextBreakLevel, JwstPointingListSink sink,
                                                   Builder iBuilder) {
        return runNextStage(stages, nextBreakLevel, sink, iBuilder);
      }
    };
    return lInitialStage.runStage(iStages, iNextBreakingLevel, iSink, iArguments);
  }

  public default List<JwstPointing> runNextStage(List<JwstPointingListStage> iStages, VisitBreakingLevel iNextBreakingLevel,
                                                 JwstPointingListSink iSink, JwstPointing.Builder iBuilder) {
    checkNotNull(iStages);
    checkNotNull(iSink);
    checkNotNull(iBuilder);
    if (!iStages.isEmpty()) {
      // subList is a view over the caller's list, not a copy, so each level removes one stage
      // without allocating a new list.
      return iStages.get(0).runStage(iStages.subList(1, iStages.size()), iNextBreakingLevel, iSink, iBuilder);
    }
    return iSink.runSink(iNextBreakingLevel, iBuilder);
  }

  static interface JwstPointingListSink {
    public List<JwstPointing> runSink(VisitBreakingLevel iNextBreakingLevel, JwstPointing.Builder iBuilder);
  }
}
