package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks the user to pick one of several options. The performer shows the question; the caller then
 * reads {@link #getUserChoice()}. Closing the dialog gives the cancel option.
 */
public class ChooseOptionRequest<T> extends TinaAction {

    /**
     * The kind of message, which picks the dialog's icon.
     */
    public enum MessageType {
        ERROR(JOptionPane.ERROR_MESSAGE),
        INFORMATION(JOptionPane.INFORMATION_MESSAGE),
        WARNING(JOptionPane.WARNING_MESSAGE),
        QUESTION(JOptionPane.QUESTION_MESSAGE),
        PLAIN(JOptionPane.PLAIN_MESSAGE);

        private final int fOptionPaneType;

        MessageType(int iOptionPaneType) {
            fOptionPaneType = iOptionPaneType;
        }
    }

    private final Component fParent;
    private final MessageType fType;
    private final String fTitle;
    private final String fMessage;
    private final T[] fOptions;
    private final T fDefaultOption;
    private final T fCancelOption;
    private T fUserChoice = null;

    public ChooseOptionRequest(Component iParent, MessageType iType, String iTitle, String iMessage,
            T[] iOptions, T iDefaultOption, T iCancelOption) {
        fParent = iParent;
        fType = iType;
        fTitle = iTitle;
        fMessage = iMessage;
        fOptions = iOptions;
        fDefaultOption = iDefaultOption;
        fCancelOption = iCancelOption;
    }

    @Override
    public void performAction(TinaController iController) {
        int lChoice = TinaOptionPane.showOptionDialog(fParent, fMessage, fTitle, JOptionPane.DEFAULT_OPTION,
                fType.fOptionPaneType, null, fOptions, fDefaultOption);
        fUserChoice = (lChoice >= 0 && lChoice < fOptions.length) ? fOptions[lChoice] : fCancelOption;
    }

    /**
     * The option the user picked, or null before the request has been performed.
     */
    public T getUserChoice() {
        return fUserChoice;
    }

    @Override
    public String getActionDescription() {
        return fTitle;
    }
}
