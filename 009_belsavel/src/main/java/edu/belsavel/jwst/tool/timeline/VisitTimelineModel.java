/*
 * Turns the selected visits into activity models and pushes them, together with the current detail
 * level, to a view callback. updateSelection rebuilds the list, and setDetailLevel pushes the last
 * list again only when the level actually changes.
 */
package edu.belsavel.jwst.tool.timeline;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

class VisitTimelineModel {

    private final BiConsumer<List<Activity>, Integer> fViewUpdater;
    private int fDetailLevel;
    private List<Activity> fViewModel;

    VisitTimelineModel(int iInitialDetail, BiConsumer<List<Activity>, Integer> iViewUpdater) {
        fViewUpdater = iViewUpdater;
        fDetailLevel = iInitialDetail;
    }

    void setDetailLevel(int iDetailLevel) {
        // If this runs before the first updateSelection, the list pushed to the view is null.
        if (iDetailLevel != fDetailLevel) {
            fDetailLevel = iDetailLevel;
            fViewUpdater.accept(fViewModel, fDetailLevel);
        }
    }

    void updateSelection(List<JwstVisit> iVisits) {
        fViewModel = iVisits.stream().map(this::createVisitActivityModel).collect(Collectors.toList());
        fViewUpdater.accept(fViewModel, fDetailLevel);
    }

    private Activity createVisitActivityModel(JwstVisit jwstVisit) {
        // Pure-parallel visits use their own activity model builder.
        if (!jwstVisit.isPureParallel()) {
            return ActivityModel.activityModel(jwstVisit);
        }
        return ActivityModel.pureParallelActivityModel(jwstVisit);
    }

}
