/*
 * Builds a modal export dialog that shows one checkbox per export action taken from the browser;
 * OK hides the dialog and runs each checked action with OK's own event. Checkbox states are kept
 * by action name in a static map shared by every dialog instance. They are saved when the window
 * deactivates or OK is pressed, and restored when a later dialog builds its checkboxes. A plain
 * click leaves only the clicked box checked, a click with the menu-shortcut modifier adds to the
 * selection, and shortcut+A checks every box. Each checkbox change recomputes whether OK is
 * enabled, and the constructor ends by showing the dialog.
 */
package edu.belsavel.tina.controller;

import static com.google.common.collect.Sets.newHashSet;
import static java.lang.String.format;
import static javax.swing.BorderFactory.createEmptyBorder;
import static javax.swing.KeyStroke.getKeyStroke;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.TinaDialog;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class TinaExportPane extends TinaDialog {

	public static final String CATEGORY_PROPERTY = "BELSAVEL_CATEGORY";

	/**
	 * Read once at class load; it decides whether a click adds to the selection and, through its
	 * display name, what the header hint says.
	 */
	private static final int MULTISEL_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	// This is just used for displaying messages to users
	private static final String MULTISEL_KEY_NAME = getModifierKeyNameFromMask(MULTISEL_KEY_MASK);


	/**
	 * Only an exact Ctrl or Meta mask is recognised; any other value logs a warning and returns
	 * null.
	 */
	private static String getModifierKeyNameFromMask(int lKeyMask) {
		switch (lKeyMask) {
			case InputEvent.CTRL_MASK:	    return "Ctrl";
			case InputEvent.META_MASK:	    return "Cmd";
			default:
				MessageLogger.getInstance().writeWarning(TinaExportPane.class,
					"Unexpected menu shortcut key for this platform: (mask=" + lKeyMask + ")");
				return null;
		}
	}

	/*
	 * If a component adds to its traversal keys without adding the defaults, the
	 * defaults are no longer in effect
	 */
	private static void addFocusTraversalKey(Component iComp, int iFocusTraversalId, AWTKeyStroke iKeyStroke) {
		// Starts from the component's current keys, whether defaults or earlier additions, so the
		// new stroke joins them; adding the same stroke twice collapses in the set.
		Set<AWTKeyStroke> lKeys = newHashSet(iComp.getFocusTraversalKeys(iFocusTraversalId));
		lKeys.add(iKeyStroke);
		iComp.setFocusTraversalKeys(iFocusTraversalId, lKeys);
	}

	/**
	 * Down moves focus forward and Up moves it backward, while the keys already in effect keep
	 * working.
	 */
	private static void addUpDownFocusTraversal(Component iComp) {
		KeyStroke lDown = getKeyStroke(KeyEvent.VK_DOWN, 0);
		addFocusTraversalKey(iComp, KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, lDown);
		KeyStroke lUp = getKeyStroke(KeyEvent.VK_UP, 0);
		addFocusTraversalKey(iComp, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, lUp);
	}

	/**
	 * Kept in the same order as the actions, which is the order OK runs them in.
	 */
	private final List<JCheckBoxAndAction> fCheckBoxes = new ArrayList<>();
	private List<? extends AbstractAction> fExportActions;
	private JButton fOKButton;
	/**
	 * Static and keyed by action name, so selections outlive each dialog, and two actions with the
	 * same name share one entry.
	 */
	private static final Map<String, Boolean> sLastExportsMap = new HashMap<>();

	public TinaExportPane(TinaBrowser iTinaBrowser) {
		super(iTinaBrowser, "Export...");
		setModalityType(ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(iTinaBrowser);
		// Saving on deactivation also records choices when the dialog is cancelled or closed, not
		// only when OK is pressed.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				saveLastExports();
			}
		});

		// In a multiselect group, ctrl-A (cmd-A on Mac) should select all.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
			.put(getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Select All");

		// The key "Select All" must match the one put into the input map just above.
		getRootPane().getActionMap().put("Select All", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkAllCheckboxes();
			}
		});

		JComponent lBox = new Box(BoxLayout.PAGE_AXIS);

		lBox.add(createHeader());
		// The order matters: createCheckBoxes fills fCheckBoxes, and createOkCancelButtons then
		// sets fOKButton and reads those boxes to decide whether OK starts enabled.
		fExportActions = getActions(iTinaBrowser);
		lBox.add(createCheckBoxes(fExportActions));
		lBox.add(createOkCancelButtons(getRootPane()));
		updateOkButtonState();

		add(lBox);
		pack();
		setVisible(true);

	}

	/**
	 * Overridable hook; the default returns the browser's export actions unchanged.
	 */
	protected List<? extends AbstractAction> getActions(TinaBrowser iTinaBrowser) {
		List<TinaExportAction> lActions = iTinaBrowser.getExportActions();
		return lActions;
	}

	protected JComponent createCheckBoxes(List<? extends AbstractAction> iExportActions) {
		JComponent lBoxOfCheckboxes = new Box(BoxLayout.PAGE_AXIS);
		lBoxOfCheckboxes.setBorder(createEmptyBorder(0, 20, 0, 5));

		for (AbstractAction lAction : iExportActions) {
			// The action name is both the label source and the key into sLastExportsMap.
			String lName = (String) lAction.getValue(Action.NAME);
			JCheckBoxAndAction lButton = new JCheckBoxAndAction(lName, lAction, this);
			Boolean lTmp = sLastExportsMap.get(lName);
			// A name not seen before starts unchecked.
			boolean lWasSelected = lTmp == null ? false : lTmp.booleanValue();
			if (lWasSelected) {
				// setSelected fires item events but no action event, so restoring several boxes
				// never triggers the uncheck-others logic.
				lButton.setSelected(true);
			}
			fCheckBoxes.add(lButton);
			lBoxOfCheckboxes.add(lButton);
		}

		// With no actions there are no boxes, so OK stays disabled.
		if (fCheckBoxes.isEmpty()) {
			JLabel lNoExports = new JLabel("<html><div style='margin:2em; padding:2em'><center><i>No exports available.<br>You must first select a document.");
			int lSpace = 20;
			lNoExports.setBorder(createEmptyBorder(lSpace, lSpace, lSpace, lSpace));
			lBoxOfCheckboxes.add(lNoExports);
		}

		return lBoxOfCheckboxes;
	}

	protected JComponent createHeader() {
		return new JLabel("<html><body style='padding-left:5px'><h2 style='padding:0; margin:0'>Export...</h2>"
			+ "<small><font color=0x404040>(" + MULTISEL_KEY_NAME + "-click to multiselect.)");
	}

	private Component createOkCancelButtons(JRootPane lRootPane) {

		Box lButtonBox = Box.createHorizontalBox();
		// An X alignment of 0 keeps the button row aligned with the other children of the
		// page-axis box.
		lButtonBox.setAlignmentX(0.f);

		lButtonBox.add(Box.createHorizontalGlue());

		JButton lCancelButton = new JButton("Cancel");
		lCancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel runs no action, though the deactivation listener still saves the current
				// selection.
				TinaExportPane.this.dispose();
			}
		});
		addUpDownFocusTraversal(lCancelButton);
		lButtonBox.add(lCancelButton);

		fOKButton = new JButton(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saves first, then only hides the dialog and runs the checked actions in list
				// order, passing on the OK event.
				saveLastExports();
				TinaExportPane.this.setVisible(false);
				for (JCheckBoxAndAction lCheckBox : fCheckBoxes) {
					if (lCheckBox.isSelected()) {
						lCheckBox.exportAction.actionPerformed(e);
					}
				}
			}
		});
		// fOKButton is set only now, so this call sets its state; calls made while restored boxes
		// were being checked returned early.
		updateOkButtonState();
		addUpDownFocusTraversal(fOKButton);
		lButtonBox.add(fOKButton);
		// Pressing Enter anywhere in the dialog activates OK.
		lRootPane.setDefaultButton(fOKButton);

		return lButtonBox;
	}

	/**
	 * Compares by identity; passing null unchecks every box.
	 */
	protected void uncheckCheckboxes(JCheckBoxAndAction iException) {
		for (JCheckBoxAndAction lCheck : fCheckBoxes) {
			if (lCheck != iException) {
				lCheck.setSelected(false);
			}
		}
	}

	protected void checkAllCheckboxes() {
		for (JCheckBoxAndAction lCheck : fCheckBoxes) {
			lCheck.setSelected(true);
		}
	}

	/**
	 * Overwrites the entry for each shown action; entries for actions missing from this dialog
	 * stay as they were.
	 */
	private void saveLastExports() {
		for (JCheckBoxAndAction lCheckBox : fCheckBoxes) {
			sLastExportsMap.put((String) lCheckBox.exportAction.getValue(Action.NAME), lCheckBox.isSelected());
		}
	}

	// OK is enabled only while at least one checkbox is selected
	private final void updateOkButtonState() {
		// Null while checkboxes are still being built, because their item listeners call this
		// before the button exists.
		if (fOKButton == null) {
			return;
		}
		for (JCheckBoxAndAction lCheck : fCheckBoxes) {
			if (lCheck.isSelected()) {
				fOKButton.setEnabled(true);
				return;
			}
		}
		fOKButton.setEnabled(false);
	}

	private class JCheckBoxAndAction extends JCheckBox {
		public final AbstractAction exportAction;

		public JCheckBoxAndAction(String iActionText, AbstractAction iAction, final TinaExportPane iExportsPane) {
			// The action's CATEGORY_PROPERTY value must be an ExportCategories or null for this
			// cast; it picks the label color.
			setText(getCheckboxText(iActionText, (ExportCategories) iAction.getValue(CATEGORY_PROPERTY)));
			exportAction = iAction;

			// If a multiselect key isn't down, uncheck all other checkboxes
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int lMod = e.getModifiers();
					// Example: with A checked, a plain click on B lacks the mask, so A is
					// unchecked and only B stays. A plain click on an already checked box leaves
					// no box checked, so OK disables. Toggling with the keyboard also carries no
					// mask and acts as a plain click.
					boolean lHoldingCmdKey = (lMod & MULTISEL_KEY_MASK) != 0;

					if (!lHoldingCmdKey) {
						iExportsPane.uncheckCheckboxes(JCheckBoxAndAction.this);
					}
				}
			});

			// If all boxes become deselected, the OK button should be disabled
			addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					updateOkButtonState();

					// Repaint the whole dialog after each change
					TinaExportPane.this.getRootPane().repaint();
				}
			});

			addUpDownFocusTraversal(this);
		}

	}

	public enum ExportCategories {
		ENG;
	}

	public static final String ENGINEERING_COLOR_STR = "#88555";
	public static final Color ENGINEERING_COLOR = Color.decode(ENGINEERING_COLOR_STR);
	private static final Map<ExportCategories, String> CATEGORY_COLORS = ImmutableMap.of(
		ExportCategories.ENG, ENGINEERING_COLOR_STR);
	private static final String DEFAULT_COLOR = "#000000";

	protected String getCheckboxText(String iActionText, ExportCategories iCategory) {
		// Example: "Export Table [fits]" becomes "Table [fits]" in the category's color, or black
		// when the category has no color entry. The greedy pattern then wraps everything from the
		// first '[' to the last ']' in the italic highlight.
		String lWithoutExportWord = iActionText.replaceFirst("^Export ", "");
		String lHtml = format("<html><font color=\"%s\">%s</font>",
			CATEGORY_COLORS.getOrDefault(iCategory, DEFAULT_COLOR), lWithoutExportWord);

		String lExtensionStart = "<font color=\"#444477\"><i>";
		String lExtensionEnd = "</i></font>";
		String lWithExtensionHighlight = lHtml.replaceFirst("(\\[.*\\])", lExtensionStart + "$1" + lExtensionEnd);
		return lWithExtensionHighlight;
	}

	protected String extractExtension(String iActionText) {
		// Greedy matching returns the last bracket's contents: "a [x] b [y]" gives "y", and text
		// without brackets gives null.
		String lPatternWithExtension = "^.*\\[(.*)\\].*$";
		String lFileExtension;
		if (iActionText.matches(lPatternWithExtension)) {
			lFileExtension = iActionText.replaceFirst(lPatternWithExtension, "$1");
		} else {
			lFileExtension = null;
		}
		return lFileExtension;
	}

}
