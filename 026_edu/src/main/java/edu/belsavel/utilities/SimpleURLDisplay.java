/*
 * Loads an HTML page from a URL into a read-only text pane and shows it in a scrolling information
 * dialog of fixed size. The page is read at once on the calling thread. Only the dialog itself is
 * handed to the Swing event thread.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SimpleURLDisplay {

    public static void ShowURL(final Component iParentComponent, final String iTitle, URL iURL)  throws IOException {
        // Display the HTML page in a simple Java Swing viewer.
        final JTextPane lText = new JTextPane();
        final JScrollPane lScroll = new JScrollPane(lText);
        InputStream lStream = iURL.openStream();
        InputStreamReader lReader = new InputStreamReader(lStream);
        // The content type has to be set before read, so that the stream is parsed as HTML markup
        // and not shown as plain text.
        lText.setContentType("text/html");
        lText.setEditable(false);
        // Opening and reading happen here, so a failure reaches the caller as IOException before
        // any dialog is queued.
        lText.read(lReader, iURL);

        // With no horizontal scroll bar, the HTML wraps to the 400-pixel width.
        lScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        lScroll.setMinimumSize(new Dimension(400, 200));
        lScroll.setPreferredSize(new Dimension(400, 200));
        // Minimum, preferred and current size all match, so the dialog starts at 400 by 200.
        lScroll.setSize(new Dimension(400, 200));
        // The dialog is shown later on the event thread, so this method returns before it appears.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Give other threads a chance to run before showing the dialog.
                Thread.yield();

                TinaOptionPane.showMessageDialog(iParentComponent, lScroll, iTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        });

    }
}
