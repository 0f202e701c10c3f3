/*
 * Wraps an action so that each use is reported to analytics before it is forwarded, and then
 * re-syncs the wrapper's display state.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.utilities.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ActionWrapperWithAnalytics extends ActionWrapper {

    final Action fAction;
    final AnalyticsTracker.Category fCategory;

    public ActionWrapperWithAnalytics(Action iAction, AnalyticsTracker.Category iCategory) {
        super(iAction);
        fAction = iAction;
        fCategory = iCategory;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Reports the wrapper's copied name, stripped of HTML, as it stood before the wrapped
        // action ran.
        AnalyticsTracker.getInstance().trackEvent(fCategory, StringUtils.stripHTML((String) getValue(Action.NAME)));

        fAction.actionPerformed(e);
        updateFromAction(fAction);
    }

}
