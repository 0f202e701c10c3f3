package edu.belsavel.util.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * A wrapper for JOptionPane.  In batch mode messages are printed to standard output
 * instead of popped up.  Otherwise popups are parented to the given component, or,
 * when none is given, to the registered window that has focus or a default component.
 * Some variants offer a &quot;don't show again&quot; checkbox whose choice is
 * remembered in the preferences.
 */
public class TinaOptionPane {
    /**
     * Every "don't show again" key lives in this node. useNormalPreferences and
     * useDefaultPreferences swap it for all later calls.
     */
    private static Preferences sPreferences = Preferences.userRoot().node("edu/belsavel/util/view");

    /**
     * When true, no dialogs are shown; messages are printed to standard output and
     * default answers are returned.
     */
    public static boolean sIsBatch = true;

    /**
     * Parent for popups when none is given and no registered window has focus.
     * It has no effect when sIsBatch is true.
     */
    public static Component sDefaultComponent = null;

    /**
     * The registered window that currently has focus, or null.  This variable is
     * used only when a request doesn't pass in a parent for the popup dialog.
     */
    private static Window sAlternateDefaultParentWindow = null;

    /**
     * The answer returned by the confirm dialog if sIsBatch is true.
     */
    public static int sBatchDefaultOption = JOptionPane.OK_OPTION;

    /**
     * Use the ordinary preferences node for the "don't show again" keys.
     */
    public static void useNormalPreferences() {
        sPreferences = Preferences.userRoot().node("edu/belsavel/util/view");
    }

    /**
     * Use a separate preferences node, so that for example batch runs don't change
     * the ordinary preferences.
     */
    public static void useDefaultPreferences() {
        sPreferences = Preferences.userRoot().node("edu/belsavel/util/view/default");
    }

    /**
     * Remove all keys.
     * @throws BackingStoreException
     */
    public static void clearDontShowKeys() throws BackingStoreException {
        sPreferences.clear();
    }

    /**
     * @return the parent used for popups when none is given
     */
    public static Component getParentComponent() {
        return getParentComponent(null);
    }

    /**
     * One listener is shared by all registered windows. A window that loses focus clears the field
     * only if it is still the current one, so a gain event from another window that arrives first
     * is not undone.
     */
    private static final WindowFocusListener sListenForActiveWindow = new WindowFocusListener() {

        public void windowGainedFocus(WindowEvent e) {
            sAlternateDefaultParentWindow = e.getWindow();
        }

        public void windowLostFocus(WindowEvent e) {
            if (sAlternateDefaultParentWindow == e.getWindow())
                sAlternateDefaultParentWindow = null;
        }

    };

    /**
     * Tracks focus on the given window so that it parents popups which don't name
     * a parent while it has focus.
     *
     * @param iWindow
     */
    public static void registerAlternatePopupParent(Window iWindow) {
        iWindow.addWindowFocusListener(sListenForActiveWindow);
    }

    /**
     * Priority is the given component, then the focused registered window, then sDefaultComponent.
     * The result may be null, which makes JOptionPane use its default frame.
     */
    private static Component getParentComponent(Component iGivenComponent) {
        if (iGivenComponent != null)
            return iGivenComponent;

        if (sAlternateDefaultParentWindow != null)
            return sAlternateDefaultParentWindow;

        return sDefaultComponent;
    }

    /**
     * Like {@link JOptionPane#showInputDialog(Object)}, without a parent component.
     *
     * @param iMessage
     */
    public static String showInputDialog(Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }

        // This overload uses no parent and does not consult getParentComponent.
        return JOptionPane.showInputDialog(convertMessageToSelectableComponent(iMessage));
    }

    public static String showInputDialog(Component iParent, Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }

        return JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage));
    }

    public static String showInputDialog(Component iParent, Object iMessage, Object iInitValue) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            // In batch mode the initial value is the answer, so callers proceed with their
            // default. The other input variants return null, as if the dialog were cancelled.
            return iInitValue == null ? null : iInitValue.toString();
        }

        return JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iInitValue);
    }

    public static String showInputDialog(Component iParent, Object iMessage, String iTitle, int iMessageType) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }

        return JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType);
    }


    public static Object showInputDialog(Component iParent, Object iMessage, String iTitle, int iMessageType,
                                         Icon iIcon, Object iValues[], Object iInitValue) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return null;
        }

        return JOptionPane.showInputDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType,
                                           iIcon, iValues, iInitValue);
    }

    public static void showMessageDialog(Component iParent, Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        JOptionPane.showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage));
    }

    /**
     * Instead of presenting a simple OK button, this variant presents a
     * dialog with a "don't show me again" checkbox.  If this box is checked
     * in the future this message will not be presented.
     * @param iParent is used only if this not in batch mode and not suppressed
     * @param iMessage Anything but null works here.
     * @param iKey Truncated if long and stored in the preferences; future invocations with this key return silently.
     */
    public static void showMessageDialog(Component iParent, Object iMessage, String iKey) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        // The message and parent are resolved here and again in the full overload. Both steps
        // return a component or a given parent unchanged, so repeating them has no effect.
        showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), "Information", JOptionPane.INFORMATION_MESSAGE, iKey);
    }

    public static void showMessageDialog(Component iParent, Object iMessage, String iKey,
                                         Icon iIcon, Action... iActions) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), "Information", JOptionPane.INFORMATION_MESSAGE, iIcon, iKey, iActions);
    }

    public static void showMessageDialog(Component iParent, Object iMessage, String iTitle, int iMessageType) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        JOptionPane.showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType);
    }

    public static void showMessageDialog(Component iParent, Object iMessage, String iTitle, int iMessageType, Icon iIcon) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        JOptionPane.showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType, iIcon);
    }


    /**
     * @param iParent popup parent, may be null
     * @param iMessage Object to convert to String unless it is a Component.
     * @param iTitle To display
     * @param iMessageType One of {@link JOptionPane#QUESTION_MESSAGE} etc.
     * @param iKey String used as a key in persistent preferences
     * @param iActions [optional] shown in a toolbar below the message
     */
    public static void showMessageDialog(Component iParent, Object iMessage, String iTitle, int iMessageType, String iKey, Action... iActions) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        showMessageDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iMessageType, (Icon) null, iKey, iActions);
    }

    /**
     * @param iParent popup parent, may be null
     * @param iMessage Object to convert to String unless it is a Component.
     * @param iTitle To display
     * @param iMessageType One of {@link JOptionPane#QUESTION_MESSAGE} etc.
     * @param iIcon if non-null, shown instead of the message type's icon
     * @param iKey String used as a key in persistent preferences
     * @param iActions [optional] shown in a toolbar below the message
     */
    public static void showMessageDialog(Component iParent, Object iMessage, String iTitle, int iMessageType, Icon iIcon, String iKey, Action... iActions) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return;
        }

        // Keys are consulted only outside batch mode; batch runs neither read nor store them.
        if (isSupressed(iKey))
            return;

        DontShowPanel lPanel = new DontShowPanel(iMessage, iActions);
        if (iIcon != null)
            JOptionPane.showMessageDialog(getParentComponent(iParent), lPanel, iTitle, iMessageType, iIcon);
        else
            JOptionPane.showMessageDialog(getParentComponent(iParent), lPanel, iTitle, iMessageType);

        // The key is stored however the dialog closed, whenever the box was ticked.
        if (lPanel.shouldHideNextTime())
            addDontShowKey(iKey);
    }

    /**
     * Pops up a yes/no question unless it has already been answered during the current APT version.
     * Returns CLOSED_OPTION without asking if both the version key and the question key are stored,
     * or if the version key is not stored and iYesIsCurrentSelection is set.  A Yes or No answer is remembered
     * for the question and for the version.
     * @param iParent popup parent
     * @param iMessage popup message, must be unique
     * @param iTitle null is fine
     * @param iAptVersion the Tina version
     * @param iYesIsCurrentSelection whether yes is already the current selection
     * @return CLOSED_OPTION if not asked, otherwise YES_OPTION, NO_OPTION or CLOSED_OPTION, depending on user's choice.
     */
    public static int askYesNoQuestionAndRememberYesChoice(Component iParent, String iMessage, String iTitle, String iAptVersion, boolean iYesIsCurrentSelection) {

        //
        // long strings fail the isSupressed() preferences test...
        //
        String lQuestionKey = new Integer(iMessage.hashCode()).toString();
        // The version key is the version text followed by the hash, e.g. "v" and "-123" give
        // "v-123". Messages with equal hashCode share both keys.
        String lVersionKey = iAptVersion + lQuestionKey;

        boolean lVersionKeyIsStored = isSupressed(lVersionKey);
        boolean lAnswerKeyIsStored = isSupressed(lQuestionKey);

        // Skips when both keys are stored, or when this version has no answer yet and yes is
        // already selected. A question answered in an earlier version, with yes not selected, is
        // asked again.
        if ((lVersionKeyIsStored && lAnswerKeyIsStored) ||
            (!lVersionKeyIsStored && iYesIsCurrentSelection)) {

            return JOptionPane.CLOSED_OPTION;
        }

        JTextPane lText = new JTextPane();
        JScrollPane lScroll = new JScrollPane(lText);
        lText.setContentType("text/html");
        lText.setEditable(false);
        lText.setText(iMessage);
        lScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // A fixed 400 by 120 area with no horizontal scroll bar makes long HTML wrap and scroll
        // vertically.
        lScroll.setMinimumSize(new Dimension(400, 120));
        lScroll.setPreferredSize(new Dimension(400, 120));
        lScroll.setSize(new Dimension(400, 120));

        // This goes through this class's own showConfirmDialog, so in batch mode it returns
        // sBatchDefaultOption. That defaults to OK_OPTION, which has the same value as YES_OPTION,
        // so both keys get stored without a dialog.
        int result = TinaOptionPane.showConfirmDialog(iParent, lScroll, iTitle, JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE);

        // Closing the dialog stores nothing, so the question is asked again next time.
        if (result == JOptionPane.YES_OPTION || result == JOptionPane.NO_OPTION) {
            addDontShowKey(lQuestionKey);
            addDontShowKey(lVersionKey);
        }

        return result;
    }

    /**
     * Any non-Component message becomes a read-only text component whose text can be selected.
     * iMessage must be non-null, because toString is called on it.
     */
    private static Object convertMessageToSelectableComponent(Object iMessage) {
        if (iMessage instanceof Component)
            return iMessage;

        // HTML messages go in a read-only text pane that uses the label font.
        if (iMessage.toString().toLowerCase().contains("<html>")) {
            JTextPane lPane = new JTextPane();
            lPane.setContentType("text/html");
            lPane.setText(iMessage.toString());
            Document lPaneDocument = lPane.getDocument();
            if (lPaneDocument instanceof HTMLDocument) {
                Font font = UIManager.getFont("Label.font");
                String bodyRule = "body { font-family: " + font.getFamily() + "; " +
                                  "font-size: " + font.getSize() + "pt; }";

                ((HTMLDocument) lPaneDocument).getStyleSheet().addRule(bodyRule);
            }
            lPane.setEditable(false);
            // A null background makes the pane take its parent's background, so it looks like a
            // label.
            lPane.setBackground(null);
            lPane.setBorder(null);
            lPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            return lPane;
        } else {
            JTextArea lTextArea = new JTextArea(iMessage.toString());
            lTextArea.setOpaque(false);
            lTextArea.setEditable(false);
            lTextArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            return lTextArea;
        }
    }

    public static int showOptionDialog(Component iParent, Object iMessage, String iTitle, int optionType,
                                       int messageType,
                                       Icon icon,
                                       Object[] options,
                                       Object initialValue) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            // 0 is the index of the first option, which is the answer batch runs get.
            return 0;
        }

        return JOptionPane.showOptionDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, optionType, messageType, icon,
                                            options, initialValue);
    }

    public static int showConfirmDialog(Component iParent, Object iMessage) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            // 0 is the value of YES_OPTION and OK_OPTION.
            return 0;
        }

        return JOptionPane.showConfirmDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage));
    }

    public static int showConfirmDialog(Component iParent, Object iMessage, String iTitle, int iOptionType) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            return 0;
        }

        return JOptionPane.showConfirmDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iOptionType);
    }

    /**
     * YES_OPTION and OK_OPTION share the value 0, hence "Ok/Yes". CLOSED_OPTION has the same value
     * as DEFAULT_OPTION and prints "Default"; any unlisted value prints as its number.
     */
    private static String optionToString(int iOption) {
        switch (iOption) {
        case JOptionPane.DEFAULT_OPTION:
            return "Default";

        case JOptionPane.YES_OPTION:
            return "Ok/Yes";

        case JOptionPane.NO_OPTION:
            return "No";

        case JOptionPane.CANCEL_OPTION:
            return "Cancel";

        default:
            return iOption + "";
        }

    }

    /**
     * Like {@link JOptionPane#showConfirmDialog(Component,Object,String,int,int)}.
     * In batch mode the message is printed and sBatchDefaultOption is returned.
     * @param iParent popup parent
     * @param iMessage object to display
     * @param iTitle
     * @param iOptionType
     * @param iMessageTyoe
     */
    public static int showConfirmDialog(Component iParent, Object iMessage, String iTitle, int iOptionType,
                                        int iMessageTyoe) {
        if (sIsBatch) {
            System.out.println("Message: " + iMessage);
            System.out.println("Auto choice: " + optionToString(sBatchDefaultOption));
            return sBatchDefaultOption;
        }

        return JOptionPane.showConfirmDialog(getParentComponent(iParent), convertMessageToSelectableComponent(iMessage), iTitle, iOptionType, iMessageTyoe);
    }

    protected static boolean isSupressed(String iKey) {
        // A key that was never stored reads as false, meaning not suppressed.
        return sPreferences.getBoolean(normalizedKey(iKey), false);
    }

    public static void addDontShowKey(String iKey) {
        sPreferences.putBoolean(normalizedKey(iKey), true);
    }

    /**
     * Keys longer than 80 characters are cut to their first 75 characters.
     *
     * @param iKey client key
     * @return normalized key
     */
    private static String normalizedKey(String iKey) {
        // Preferences rejects keys longer than 80 characters. For example, an 81-character key
        // becomes its first 75, while an 80-character key is kept. Long keys sharing their first
        // 75 characters map to one entry.
        if (iKey.length() > 80)
            iKey = iKey.substring(0, 75);

        return iKey;
    }

    //
    // Private Classes
    //

    private static class DontShowPanel extends JPanel {
        JCheckBox fCheckBox = new JCheckBox("Don't show again");
        JToolBar fToolBar = new JToolBar();
        Box fToolBarBox = Box.createHorizontalBox();

        public DontShowPanel(Object iMessage, Action... iActions) {
            super(new BorderLayout());

            // Puts the text to the left of the box, so the box sits at the right edge.
            fCheckBox.setHorizontalTextPosition(JCheckBox.LEFT);

            fToolBar.setFloatable(false);

            //
            // We want to right align the checkbox so it balances the single messagebox button.
            //
            fToolBarBox.add(fToolBar);
            fToolBarBox.add(Box.createHorizontalGlue());
            fToolBarBox.add(fCheckBox);

            Object lMaybeComponent = TinaOptionPane.convertMessageToSelectableComponent(iMessage);
            Component lComponent = lMaybeComponent instanceof Component ? (Component) lMaybeComponent : new JLabel(iMessage.toString());

            fToolBar.removeAll();
            // Each action becomes a toolbar button. An empty array leaves the toolbar empty.
            for (Action lAction : iActions)
                fToolBar.add(lAction);

            add(lComponent, BorderLayout.CENTER);
            add(fToolBarBox, BorderLayout.SOUTH);
        }

        public boolean shouldHideNextTime() {
            return fCheckBox.isSelected();
        }
    }

}
