package edu.belsavel.tina.table;

import com.google.common.collect.Sets;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Event;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;

/*
 * What: Extends from {@link JComboBox} and allows for tab navigation to occur.
 *
 * Why: By default, when |JComboBox| has focus, the keys tab and shift-tab do nothing.
 * For the keyboard to be usable, the default behavior needs to be replaced so tab processing
 * transfers focus to the next focusable widget.
 */
@SuppressWarnings("serial")
public class TinaAccessibleComboBox<E> extends JComboBox<E> {

	public TinaAccessibleComboBox(final ComboBoxModel<E> aModel) {
		super(aModel);
		removeTabKeysFromFocusTraversalMaps();
	}

	public TinaAccessibleComboBox(final E[] items) {
		super(items);
		removeTabKeysFromFocusTraversalMaps();
	}

	public TinaAccessibleComboBox(final Vector<E> items) {
		super(items);
		removeTabKeysFromFocusTraversalMaps();
	}

	public TinaAccessibleComboBox() {
		super();
		removeTabKeysFromFocusTraversalMaps();
	}

	/**
	 * The default behavior of focus traversal for a combo-box is that the drop down box
	 * changes the selection when tab or shift-tab is used to transfer focus. This is
	 * obviously not desired. This removes those keys from the focus traversal map so this
	 * does not happen.
	 *
	 * However if the user selects to press any other key, then
	 * general clicking behavior is used.
	 */
	@Override
	public void processKeyEvent(KeyEvent e) {
		// Tab key presses are consumed here and never reach the superclass. The traversal keys
		// removed in the constructors would otherwise do nothing while the box has focus.
		if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB) {

			// If pop-up was open, ENTER to close, transfer focus.
			if (isPopupVisible()) {
				assert e.getSource() instanceof Component;
				final KeyEvent fakeEnterKeyEvent = new KeyEvent((Component) e.getSource(),	e.getID(),
						e.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
				super.processKeyEvent(fakeEnterKeyEvent);
			}

			// Tab combined with a modifier other than Shift is still consumed but moves focus
			// nowhere.
			if (e.getModifiers() == 0) {
				// Tab
				transferFocus();
			}
			else if (e.getModifiers() == Event.SHIFT_MASK) {
				// Shift-Tab
				transferFocusBackward();
			}
			return;
		}
		super.processKeyEvent(e);
	}



	/**
	 * Convenience method for removing the tab and shift-tab for focus traversal.
	 */
	private final void removeTabKeysFromFocusTraversalMaps() {
		removeFromFocusKeyset(KeyStroke.getKeyStroke("pressed TAB"), KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		removeFromFocusKeyset(KeyStroke.getKeyStroke("shift pressed TAB"), KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	}

	/**
	 * Removes the provided keystroke from the set of keystrokes identified by the identifier
	 * which is usually either KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS or
	 * KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS.
	 */
	private void removeFromFocusKeyset(final KeyStroke iKeystroke, final int iKeysetIdentifier) {
		// The set is copied before editing, because Component.getFocusTraversalKeys returns an
		// unmodifiable set.
		final Set<AWTKeyStroke> lKeySet = getFocusTraversalKeys(iKeysetIdentifier);
		final Set<AWTKeyStroke> lFocusTraversalKeys = Sets.newHashSet(lKeySet);
		// Assumes the default keyset contains the stroke. If it does not, removal is a no-op, but
		// the assertion fails when assertions are enabled.
		assert lFocusTraversalKeys.contains(iKeystroke);
		lFocusTraversalKeys.remove(iKeystroke);
		setFocusTraversalKeys(iKeysetIdentifier, lFocusTraversalKeys);
	}
}
