/*
 * Base for sub-form builders whose editor area is informational components followed by action
 * buttons, each button on its own line. Subclasses register buttons through addActionButton, and
 * each click also reports an analytics event named by the model class plus the action name. The
 * final appendEditors fixes the order: recreateButtons, then appendInformatonComponents, then the
 * buttons.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.FormModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;

public abstract class JwstSubFormBuilder<T extends FormModel> extends JwstFormBuilder<T> {

	private final List<JButton> fActionButtons = new Vector<JButton>();

	protected JButton addActionButton(final Action iAction) {
		JButton lButton = new JButton(iAction);
		fActionButtons.add(lButton);
		lButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, getFormModel().getClass().getSimpleName() + (String) iAction.getValue(Action.NAME));
			}
		});
		return lButton;
	}

	protected abstract void appendInformatonComponents();

	private void appendActionButtons() {
		for (JButton lButton : fActionButtons) {
			append(lButton, -1000);
			nextLine();
		}

	}

	/**
	 * A subclass that rebuilds buttons in recreateButtons must clear them first; otherwise the
	 * list keeps the earlier buttons and each run appends them again.
	 */
	protected void clearActionButtons() {
		fActionButtons.clear();
	}

	/**
	 * This can be overridden by subclasses if they want the buttons to get recreated every time the form builder gets run.
	 * Called at the start of appendEditors.
	 */
	protected void recreateButtons() {}

	@Override
	protected final void appendEditors() {
		recreateButtons();
		appendInformatonComponents();
		appendActionButtons();
	}
}
