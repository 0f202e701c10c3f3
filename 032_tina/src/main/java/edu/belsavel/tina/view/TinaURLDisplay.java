package edu.belsavel.tina.view;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * A class to provide a standard disclaimer dialog for Tina.
 *
 */
public class TinaURLDisplay {
    private static final Set<String> sShownMessages = new HashSet<String>();

    /**
     * The "\\A" delimiter matches only at the start of input, so next() returns the whole stream
     * as one token. An empty stream throws NoSuchElementException.
     */
    public static String getURLText(URL iURL) throws IOException {
        return new Scanner(iURL.openStream()).useDelimiter("\\A").next();
    }

    /**
     * Modal dialog to display disclaimer message.
     *
     * @param iParentComponent
     *            the component that should be the parent for the disclaimer.
     * @param iTitle
     *            the title to be displayed for the disclaimer panel.
     * @param iURL
     *            the location of the disclaimer file.
     * @param iActions
     *            the actions
     * @throws IOException
     * @throws InvocationTargetException
     * @throws InterruptedException
     */
    public static void showURL(Component iParentComponent, final String iTitle, URL iURL, Action... iActions) throws IOException, InterruptedException, InvocationTargetException {

        // Create the contents of the disclaimer

        JTextPane lText = new JTextPane();
        JScrollPane lScroll = new JScrollPane(lText);
        lText.setContentType("text/html");
        lText.setEditable(false);

        lText.setText(getURLText(iURL));

        lScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        lScroll.setMinimumSize(new Dimension(400, 200));
        lScroll.setPreferredSize(new Dimension(400, 200));
        lScroll.setSize(new Dimension(400, 200));

        // The key is a hash of the text as the pane returns it, so identical content is shown only
        // once per run. Different texts with equal hashes also suppress each other.
        final String lKey = Integer.valueOf(lText.getText().hashCode()).toString();

        // Ensure that showMessageDialog is called in the EDT because it'll be
        // simplest
        // to use invokeLater, but there is a race condition so yield to give
        // this dialog
        // a chance the opportunity to appear before other dialogs. The
        // sShownMessages are
        // Swing-threaded so there is no bad thread crossover.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Thread.yield();
                // The check and the add both run on the EDT, so the set is only touched on that
                // thread.
                if (!sShownMessages.contains(lKey)) {
                    TinaOptionPane.showMessageDialog(iParentComponent, lScroll, iTitle, JOptionPane.INFORMATION_MESSAGE, lKey, iActions);
                    sShownMessages.add(lKey);
                }
            }
        });
    }
}
