/*
 * Each show method first checks the static batch flag and, when it is set, prints the message to
 * standard output and returns a fixed answer without building any Swing component. Otherwise it
 * wraps the JOptionPane call in a Runnable, picks the parent through getParentComponent, and turns
 * the message into a selectable text area or a clickable HTML pane through
 * convertMessageToSelectableComponent. Dialogs with a key check a Preferences node for a stored
 * "don't show again" flag, skip the dialog when the flag is set, and store it when the user ticks
 * the DontShowPanel check box. Results come back from the event dispatch thread through
 * RunnableWithResult, run inline when already on that thread and through invokeAndWait otherwise.
 */
package edu.belsavel.utilities.view;

import com.google.common.base.Preconditions;

import edu.belsavel.utilities.BrowserLauncher;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.lang.reflect.InvocationTargetException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * This TinaOptionPane class is a wrapper for a subset of the JOptionPane methods. Dialogs are
 * shown on the event dispatch thread, using the given parent, the focused registered window or
 * the default component as parent. In batch mode the messages are printed to standard output instead.
 */
public class TinaOptionPane extends JOptionPane {

    // Preferences storing the "don't show again" keys
    private static Preferences sPreferences = Preferences.userRoot().node("edu/belsavel/util/view");

    /**
     * Starts as true, so every dialog method prints to standard output and returns its batch
     * answer until an interactive application sets this to false.
     */
    public static boolean sIsBatch = true;
    /**
     * Last fallback parent used by getParentComponent; when it is null too, JOptionPane falls back
     * to its own default frame.
     */
    public static Component sDefaultComponent = null;
    /**
     * Written only by the focus listener below: the registered window that most recently gained
     * focus, or null once that window loses focus.
     */
    private static Window sAlternateDefaultParentWindow = null;
    /**
     * Answer returned in batch mode by the two showConfirmDialog overloads that take a message
     * type; other batch paths return YES_OPTION, null or the initial value instead.
     */
    public static int sBatchDefaultOption = JOptionPane.YES_OPTION;

    /**
     * Points the don't-show flags back at the main node, undoing useDefaultPreferences.
     */
    public static void useNormalPreferences() {
        sPreferences = Preferences.userRoot().node("edu/belsavel/util/view");
    }

    /**
     * Switches to a separate child node, so flags stored afterwards leave the main node untouched,
     * and isSupressed sees only flags set in this node.
     */
    public static void useDefaultPreferences() {
        sPreferences = Preferences.userRoot().node("edu/belsavel/util/view/default");
    }

    /**
     * Removes every key in whichever node the two methods above last selected; flags in the other
     * node stay stored, since Preferences.clear works on one node only.
     */
    public static void clearDontShowKeys() throws BackingStoreException {
        sPreferences.clear();
    }

    /**
     * With no explicit component, the result is the focused registered window, or else
     * sDefaultComponent.
     */
    public static Component getParentComponent() {
        return getParentComponent(null);
    }

    /**
     * Shared by all registered windows. The lost-focus handler clears the field only if it still
     * holds the losing window, so a gain already recorded for another window is kept.
     */
    private static final WindowFocusListener sListenForActiveWindow = new WindowFocusListener() {
        public void windowGainedFocus(WindowEvent e) {
            sAlternateDefaultParentWindow = e.getWindow();
        }

        public void windowLostFocus(WindowEvent e) {
            if (sAlternateDefaultParentWindow == e.getWindow()) sAlternateDefaultParentWindow = null;
        }
    };

    /**
     * Adds the shared listener; from then on, while this window has focus, dialogs without an
     * explicit parent use it as their parent.
     */
    public static void registerAlternatePopupParent(Window iWindow) {
        iWindow.addWindowFocusListener(sListenForActiveWindow);
    }

    /**
     * Priority order: the explicit component, then the focused registered window, then
     * sDefaultComponent, which may be null.
     */
    private static Component getParentComponent(final Component iGivenComponent) {
        if (iGivenComponent != null) return iGivenComponent;
        if (sAlternateDefaultParentWindow != null) return sAlternateDefaultParentWindow;
        return sDefaultComponent;
    }

    /**
     * Returns null in batch mode, the same value JOptionPane returns when the user cancels.
     */
    public static String showInputDialog(Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<String>() {
                    public void run() {
                        result = JOptionPane.showInputDialog(convertMessageToSelectableComponent(iMessage));
                    }
                });
    }

    public static String showInputDialog(final Component iParent, Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<String>() {
                    public void run() {
                        result = JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage));
                    }
                });
    }

    /**
     * Unlike the other input overloads, batch mode answers with the initial value's text, e.g. an
     * Integer 5 yields "5", and returns null only when no initial value is given.
     */
    public static String showInputDialog(final Component iParent, Object iMessage, final Object iInitValue) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return iInitValue == null ? null : iInitValue.toString();
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<String>() {
                    public void run() {
                        result = JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iInitValue);
                    }
                });
    }

    public static String showInputDialog(final Component iParent, Object iMessage, final String iTitle, final int iMessageType) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<String>() {
                    public void run() {
                        result = JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType);
                    }
                });
    }

    /**
     * With non-null iValues, JOptionPane offers a choice among them, so the result is one of
     * iValues, or null when cancelled; batch mode always returns null.
     */
    public static Object showInputDialog(final Component iParent, Object iMessage, final String iTitle, final int iMessageType, final Icon iIcon, final Object[] iValues, final Object iInitValue) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<Object>() {
                    @Override
                    public void run() {
                        result = JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType, iIcon, iValues, iInitValue);
                    }
                });
    }

    public static void showMessageDialog(final Component iParent, Object iMessage) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else {
            // Blocks until the modal dialog closes, whether it is called on or off the event
            // dispatch thread.
            ensureRunnableInEventDispatchThread(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage));
                }
            });
        }
    }

    /**
     * Runs on the event dispatch thread and calls the key-and-actions overload with a fixed
     * "Information" title and type; that overload then runs inline because it is already on that
     * thread, and converting the already converted message returns it unchanged.
     */
    public static void showMessageDialog(final Component iParent, Object iMessage, final String iKey) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else {
            ensureRunnableInEventDispatchThread(new Runnable() {
                public void run() {
                    showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), "Information", JOptionPane.INFORMATION_MESSAGE, iKey);
                }
            });
        }
    }

    public static void showMessageDialog(final Component iParent, Object iMessage, final String iKey, final Icon iIcon, final Action... iActions) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else {
            ensureRunnableInEventDispatchThread(new Runnable() {
                public void run() {
                    // Resolves to the overload that takes both an icon and a key, which does the
                    // suppression check and shows the DontShowPanel.
                    showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), "Information", JOptionPane.INFORMATION_MESSAGE, iIcon, iKey, iActions);
                }
            });
        }
    }

    public static void showMessageDialog(final Component iParent, Object iMessage, final String iTitle, final int iMessageType) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else JOptionPane.showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType);
    }

    public static void showMessageDialog(final Component iParent, Object iMessage, final String iTitle, final int iMessageType, final Icon iIcon) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else {
            ensureRunnableInEventDispatchThread(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType, iIcon);
                }
            });
        }
    }

    public static void showMessageDialog(final Component iParent, Object iMessage, final String iTitle, final int iMessageType, final String iKey, final Action... iActions) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else {
            ensureRunnableInEventDispatchThread(new Runnable() {
                public void run() {
                    // The cast selects the overload that takes an icon before the key, which holds
                    // the actual dialog logic.
                    showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType, (Icon) null, iKey, iActions);
                }
            });
        }
    }

    /**
     * Returns without showing anything when iKey is already flagged.
     */
    public static void showMessageDialog(final Component iParent, Object iMessage, final String iTitle, final int iMessageType, final Icon iIcon, final String iKey, final Action... iActions) {
        if (sIsBatch) System.out.println("Message: " + iMessage);
        else if (!isSupressed(iKey)) {
            // Built before the dialog so that its check box can still be read after the dialog
            // closes.
            final DontShowPanel lPanel = new DontShowPanel(iMessage, iActions);
            // A null icon goes to the call without one, so JOptionPane shows the default icon for
            // the message type.
            if (iIcon != null) {
                ensureRunnableInEventDispatchThread(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getParentComponent(iParent), lPanel, iTitle, iMessageType, iIcon);
                    }
                });
            } else {
                ensureRunnableInEventDispatchThread(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(getParentComponent(iParent), lPanel, iTitle, iMessageType);
                    }
                });
            }
            // Read only after the blocking call returns, so it reflects the check box as the user
            // left it; the flag is stored however the dialog was closed.
            if (lPanel.shouldHideNextTime()) addDontShowKey(iKey);
        }
    }

    /**
     * Returns CLOSED_OPTION without asking when both the plain key and the version-prefixed key
     * are stored, or when the version key is missing and yes is already selected. Otherwise it
     * asks, and a Yes or No answer stores both keys, so the same message is not asked again for
     * the same version.
     */
    public static int askYesNoQuestionAndRememberYesChoice(Component iParent, String iMessage, String iTitle, String iAptVersion, boolean iYesIsCurrentSelection) {
        // check to see if we have already asked this question, and remember the answer appropriate to the current version
        String lQuestionKey = Integer.valueOf(iMessage.hashCode()).toString();
        // Example: if iMessage.hashCode() is -17 and iAptVersion is "X", the keys are "-17" and
        // "X-17"; the question key alone is shared by all versions.
        String lVersionKey = iAptVersion + lQuestionKey;
        boolean lVersionKeyIsStored = isSupressed(lVersionKey);
        boolean lAnswerKeyIsStored = isSupressed(lQuestionKey);
        // With the version key missing and yes already selected, the question is skipped for this
        // version and nothing is stored.
        if ((lVersionKeyIsStored && lAnswerKeyIsStored) || (!lVersionKeyIsStored && iYesIsCurrentSelection)) {
            return JOptionPane.CLOSED_OPTION;
        }
        // The message is shown as HTML in a read-only text pane inside a 400 by 120 scroll pane
        // with no horizontal scroll bar, so long text wraps and scrolls vertically.
        JTextPane lText = new JTextPane();
        JScrollPane lScroll = new JScrollPane(lText);
        lText.setContentType("text/html");
        lText.setEditable(false);
        lText.setText(iMessage);
        lScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        lScroll.setMinimumSize(new Dimension(400, 120));
        lScroll.setPreferredSize(new Dimension(400, 120));
        lScroll.setSize(new Dimension(400, 120));
        // Goes through this class's own showConfirmDialog, so batch mode answers with
        // sBatchDefaultOption, and the message, already a Component, is passed through unchanged.
        int result = showConfirmDialog(iParent, lScroll, iTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // OK_OPTION and YES_OPTION share the value 0, so this catches Yes; closing the window
        // gives CLOSED_OPTION and stores nothing.
        if (result == JOptionPane.OK_OPTION || result == JOptionPane.NO_OPTION) {
            addDontShowKey(lQuestionKey);
            addDontShowKey(lVersionKey);
        }
        return result;
    }

    /**
     * Always returns a Component: components pass through, text containing "<html>" in any letter
     * case becomes a clickable HTML pane, and anything else becomes a read-only, transparent text
     * area whose text can be selected and copied.
     */
    private static Object convertMessageToSelectableComponent(Object iMessage) {
        if (iMessage instanceof Component) {
            return iMessage;
        } else if (iMessage.toString().toLowerCase().contains("<html>")) {
            return createClickableHtmlLabel(iMessage.toString());
        } else {
            JTextArea lTextArea = new JTextArea(iMessage.toString());
            lTextArea.setOpaque(false);
            lTextArea.setEditable(false);
            lTextArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            return lTextArea;
        }
    }

    public static JEditorPane createClickableHtmlLabel(String iMessage) {
        // Accepts only text that convertMessageToSelectableComponent would treat as HTML; the
        // check runs only when assertions are enabled.
        assert (iMessage.isEmpty() || iMessage.toLowerCase().contains("<html>"));

        JEditorPane lPane = new JEditorPane("text/html", iMessage);
        configureClickableHtmlLabel(lPane);

        return lPane;
    }

    public static void configureClickableHtmlLabel(JEditorPane lPane) {
        lPane.setContentType("text/html");

        // Get the HTML document to change the style rule
        Document lPaneDocument = lPane.getDocument();
        if (lPaneDocument instanceof HTMLDocument lHtmlDoc) {
            Font lFont = UIManager.getFont("Label.font");
            // Copies the look-and-feel label font into a CSS body rule, e.g. a 13-point Dialog
            // font yields "body { font-family: Dialog; font-size: 13pt; }", so the HTML text
            // matches plain labels.
            String lBodyRule = "body { font-family: %s; font-size: %dpt; }".formatted(lFont.getFamily(), lFont.getSize());
            lHtmlDoc.getStyleSheet().addRule(lBodyRule);
        }

        lPane.setEditable(false);

        // Make it look like a regular JLabel, with a transparent background and no border
        lPane.setBackground(null);
        lPane.setBorder(null);
        lPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));

        // Add listener to open link in browser
        lPane.addHyperlinkListener(e -> {
            // Only clicks open the browser; the ENTERED and EXITED events sent while hovering over
            // a link are ignored.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                BrowserLauncher.openURL(e.getURL().toString(), false);
            }
        });
    }

    /**
     * Batch mode returns YES_OPTION, which is 0 and so, for custom options, stands for the first
     * entry in options.
     */
    public static int showOptionDialog(final Component iParent, Object iMessage, final String iTitle, final int optionType, final int messageType, final Icon icon, final Object[] options, final Object initialValue) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return JOptionPane.YES_OPTION;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<Integer>() {
                    @Override
                    public void run() {
                        result = JOptionPane.showOptionDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, optionType, messageType, icon, options, initialValue);
                    }
                });
    }

    /**
     * Batch mode answers YES_OPTION here, not sBatchDefaultOption.
     */
    public static int showConfirmDialog(final Component iParent, Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return JOptionPane.YES_OPTION;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<Integer>() {
                    public void run() {
                        result = JOptionPane.showConfirmDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage));
                    }
                });
    }

    public static int showConfirmDialog(final Component iParent, Object iMessage, final String iTitle, final int iOptionType) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return JOptionPane.YES_OPTION;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<Integer>() {
                    public void run() {
                        result = JOptionPane.showConfirmDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iOptionType);
                    }
                });
    }

    /**
     * Labels an option for the batch log. YES_OPTION and OK_OPTION share the value 0, and
     * DEFAULT_OPTION shares -1 with CLOSED_OPTION; any other value prints as its number, e.g. 3
     * gives "3".
     */
    private static String optionToString(final int iOption) {
        String s;
        switch (iOption) {
            case JOptionPane.YES_OPTION:
                s = "Ok/Yes";
                break;
            case JOptionPane.NO_OPTION:
                s = "No";
                break;
            case JOptionPane.CANCEL_OPTION:
                s = "Cancel";
                break;
            case JOptionPane.DEFAULT_OPTION:
                s = "Default";
                break;
            default:
                s = "" + iOption;
        }
        return s;
    }

    /**
     * Batch mode logs and returns the settable sBatchDefaultOption, e.g. setting it to NO_OPTION
     * makes this print "Auto choice: No" and return 1.
     */
    public static int showConfirmDialog(final Component iParent, Object iMessage, final String iTitle, final int iOptionType, final int iMessageTyoe) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            System.out.println("Auto choice: " + optionToString(sBatchDefaultOption));
            return sBatchDefaultOption;
        }
        return ensureInEventDispatchThread(
                new RunnableWithResult<Integer>() {
                    public void run() {
                        result = JOptionPane.showConfirmDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iOptionType, iMessageTyoe);
                    }
                });
    }

    /**
     * A stored key skips the dialog and returns YES_OPTION, the same as if the user had confirmed.
     */
    public static int showConfirmDialog(final Component iParent, Object iMessage, final String iTitle, final int iOptionType, final int iMessageTyoe, final String iKey) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            System.out.println("Auto choice: " + optionToString(sBatchDefaultOption));
            return sBatchDefaultOption;
        } else if (isSupressed(iKey)) {
            return JOptionPane.YES_OPTION;
        } else {
            // The message is converted here and converted again inside the panel, which returns
            // the component unchanged.
            final DontShowPanel lPanel = new DontShowPanel(convertMessageToSelectableComponent(iMessage));
            int result = ensureInEventDispatchThread(
                    new RunnableWithResult<Integer>() {
                        public void run() {
                            this.result = JOptionPane.showConfirmDialog(getParentComponent(iParent), lPanel, iTitle, iOptionType, iMessageTyoe);
                        }
                    });
            // The key is stored whichever button was pressed, so a later suppressed call answers
            // YES_OPTION even if the user chose No this time.
            if (lPanel.shouldHideNextTime()) addDontShowKey(iKey);
            return result;
        }
    }

    /**
     * Unset keys read as false, so a dialog keeps showing until addDontShowKey has stored its key
     * in the current node.
     */
    protected static boolean isSupressed(String iKey) {
        return sPreferences.getBoolean(normalizedKey(iKey), false);
    }

    public static void addDontShowKey(String iKey) {
        sPreferences.putBoolean(normalizedKey(iKey), true);
    }

    /*******************************************************************************************************************
     Preferences do not permit keys longer than 80 characters, so longer keys are truncated to 75 characters.
     *******************************************************************************************************************/
    private static String normalizedKey(String iKey) {
        // Example: a 100-character key becomes its first 75 characters, while keys of 76 to 80
        // characters are kept whole; two long keys sharing their first 75 characters therefore
        // share one flag.
        if (iKey.length() > 80) {
            iKey = iKey.substring(0, 75);
        }
        return iKey;
    }


    /**
     * Lays out the message in the centre and, below it, one row with the action buttons on the
     * left, flexible glue, and the check box pushed to the right with its text before the box.
     */
    private static class DontShowPanel extends JPanel {
        JCheckBox fCheckBox = new JCheckBox("Don't show again");
        JToolBar fToolBar = new JToolBar();
        Box fToolBarBox = Box.createHorizontalBox();

        public DontShowPanel(Object iMessage, final Action... iActions) {
            super(new BorderLayout());
            fCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
            fToolBar.setFloatable(false);
            fToolBarBox.add(fToolBar);
            fToolBarBox.add(Box.createHorizontalGlue());
            fToolBarBox.add(fCheckBox);
            final Object lMaybeComponent = convertMessageToSelectableComponent(iMessage);
            final Component lComponent = (lMaybeComponent instanceof Component) ? (Component) lMaybeComponent : new JLabel(iMessage.toString());

            fToolBar.removeAll();
            for (final Action lAction : iActions) fToolBar.add(lAction);

            add(lComponent, BorderLayout.CENTER);
            add(fToolBarBox, BorderLayout.SOUTH);
        }

        public boolean shouldHideNextTime() {
            return fCheckBox.isSelected();
        }
    }

    /**
     * Carries the value from the event dispatch thread back to the caller; it stays null if run
     * throws or the wait is interrupted.
     */
    private abstract static class RunnableWithResult<T> implements Runnable {

        protected T result;

        public T getResult() {
            return result;
        }

    }

    /**
     * The result is read only after ensureRunnableInEventDispatchThread returns, which waits for
     * run to finish on either path.
     */
    private static <T> T ensureInEventDispatchThread(RunnableWithResult<T> runnable) {

        Preconditions.checkNotNull(runnable);

        ensureRunnableInEventDispatchThread(runnable);

        return runnable.getResult();
    }

    private static void ensureRunnableInEventDispatchThread(Runnable runnable) {
        Preconditions.checkNotNull(runnable);

        // Running inline on the event dispatch thread is required, since invokeAndWait throws an
        // Error when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                // Blocks the calling thread until run completes; exceptions are logged and
                // printed, and the caller continues with whatever result was set.
                SwingUtilities.invokeAndWait(runnable);
            } catch (InvocationTargetException e) {
                MessageLogger.getInstance().writeError(e, "TinaOptionPane.RunnableWithResult.run threw an uncaught exception.");
                e.printStackTrace();
            } catch (InterruptedException e) {
                MessageLogger.getInstance().writeError(e, "TinaOptionPane interrupted while waiting for event dispatch thread.");
                e.printStackTrace();
            }
        }
    }

}
