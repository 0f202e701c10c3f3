package edu.belsavel.util;

import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * A minimal implementation of a system to display a URL on the user's screen.
 */
public class SimpleURLDisplay  {
    
    /**
     * Displays a window containing the contents of the given URL.
     * @param iParentComponent The component relative to which the window is displayed; may be null
     * @param iTitle String giving the title for the window to be displayed
     * @param iURL The URL to be displayed
     * @exception IOException If unable to read the URL contents
     */
    public static void ShowURL(final Component iParentComponent, final String iTitle, final URL iURL)
    throws IOException  {

        // The JTextPane
        final JTextPane lText = new JTextPane();
        
        // The text pane within a scroller
        final JScrollPane lScroll = new JScrollPane(lText);
        
        // Read the contents of the URL to some kind of stream
        final InputStream lStream = iURL.openStream();
        
        // Decodes with the platform default charset.
        final InputStreamReader lReader = new InputStreamReader(lStream);

	// Set the text content type.
	lText.setContentType("text/html");
        
	// Ensure uneditable.
	lText.setEditable(false);

	// Must follow setContentType so the stream is parsed as HTML. The whole URL is read on the
	// calling thread, and any IOException reaches the caller before anything is shown. Passing the
	// URL lets relative links resolve against it.
	lText.read(lReader, iURL);
        
        // Disable horizontal scrolling
        lScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Set the size to be noticeably small
        lScroll.setMinimumSize(new Dimension(400, 200));
        // The dialog lays out from the preferred size, so all three sizes are set to the same
        // 400x200.
        lScroll.setPreferredSize(new Dimension(400, 200));
        lScroll.setSize(new Dimension(400, 200));
        
        // Shows the dialog later on the event dispatch thread. This method returns before it
        // appears.
        SwingUtilities.invokeLater(new Runnable() {
            
            public void run() {
                
                // By yielding here we allow the text area to paint itself at
                // its final size before its value is set.
                Thread.yield();
                
                TinaOptionPane.showMessageDialog(iParentComponent, lScroll, iTitle, JOptionPane.INFORMATION_MESSAGE);
                
            }
        });
        
    }
}
