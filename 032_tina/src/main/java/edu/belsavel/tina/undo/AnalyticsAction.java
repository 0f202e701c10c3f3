/*
 * Action listeners that only report the use of a button or action to analytics, under a category
 * and an HTML-stripped name. The static helpers attach one as an extra listener, so it runs
 * alongside the component's own listeners.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.utilities.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

public class AnalyticsAction extends AbstractAction {

    final AnalyticsTracker.Category fCategory;
    final String fName;

    public static void addListner(AbstractButton iSource, AnalyticsTracker.Category iCategory) {
        // The name is read from the button text at this moment; later changes to the text are not
        // reflected.
        iSource.addActionListener(new AnalyticsAction(iCategory, iSource.getText()));
    }

    public static JButton addAnalytics(JButton iButton, AnalyticsTracker.Category iCategory, String iText) {
        iButton.addActionListener(new AnalyticsAction(iCategory, iText));
        return iButton;
    }

    public static JButton addAnalytics(JButton iButton, AnalyticsTracker.Category iCategory) {
        iButton.addActionListener(new AnalyticsAction(iCategory, iButton.getText()));
        return iButton;
    }

    public AnalyticsAction(AnalyticsTracker.Category iCategory, String iName) {
        super(iName);
        Preconditions.checkNotNull(iName, "Name should be specified");
        Preconditions.checkNotNull(iCategory, "Category should be specified");
        fCategory = iCategory;

        // Stripping happens once here, so every event this listener tracks reuses the cleaned
        // name.
        fName = StringUtils.stripHTML(iName);
    }

    public AnalyticsAction(AnalyticsTracker.Category iCategory, Action iAction) {
        this(iCategory, (String) iAction.getValue(Action.NAME));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        trackEvent(e, fCategory, fName);
    }

    public static void trackEvent(ActionEvent e, AnalyticsTracker.Category iCategory, String iName) {
        // An event with no modifier keys is logged under the plain name; with any modifier, a name
        // "Save" is logged as "Save/Accelerator".
        if (e.getModifiers() == 0) {
            AnalyticsTracker.getInstance().trackEvent(iCategory, iName);
        } else {
            AnalyticsTracker.getInstance().trackEvent(iCategory, iName + "/Accelerator");
        }
    }

}
