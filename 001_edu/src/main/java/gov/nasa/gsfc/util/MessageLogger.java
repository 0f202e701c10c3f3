package gov.nasa.gsfc.util;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.utilities.ExitStatus;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Message Logger for the SEA program. Logger has levels of outputs based on
 * <code>Level</code> values (such as INFO, WARNING, and ERROR).
 * The logger has three output routes:
 * <ul><li>To the GUI, for all error messages and any other message that must be seen
 * by users.</li>
 * <li>To the console (if one exists).  This only can reveal problems when people are
 * actively watching the console, which is not likely.</li>
 * <li>To a file.  Since this requires disk space, allocating too much of this output
 * may fill up the available space on the system.</li></ul>
 * @see javax.swing.JOptionPane
 * @see MessageSource
 */

public class MessageLogger {


    /**The instance of myself*/
    protected static MessageLogger sInstance = null;



    /**A mask indicating which types of messages should be used.  If the value is
    greater than the level of the information being generated in
    <code>write</code>, then no display occurs*/
    protected Level fTypeMask = Level.OFF;

    /**Indicates whether we're to write to console, which is usually <code>System.out</code>*/
    protected boolean fConsoleWrite = true;

    /**Indicates whether we're to write to a file*/
    protected boolean fFileWrite = false;

    /**The output file we'll use*/
    protected PrintWriter fOutputFile = null;


    /**The format for the date and time that'll be placed in the message*/
    protected SimpleDateFormat fDateFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");



    /**
     * A parent component that will be used for any popups with this logger if nothing else is specified.
     */
    protected Component fDefaultPopupSource = null;

    /**
     * Set the default parent component that will be needed any time messages cause popups and JDialog parents are needed.
     * @param iDefaultPopupSource
     */
    public void setDefaultPopupSource(Component iDefaultPopupSource) {
        fDefaultPopupSource = iDefaultPopupSource;
    }

    /**
     * A boolean to stop any displays that would be triggered by WriteWarning or WriteError.
     */
    private boolean fStopAllPopups;

    /**
     * Set whether to suppress all popups.
     * @param iShouldStopAllPopups
     */
    public void setSuppressAllPopups(boolean iShouldStopAllPopups) {
        fStopAllPopups = iShouldStopAllPopups;
    }

    /**
     * Get whether all popups are being skipped.
     */
    public boolean getSuppressAllPopups() {
        return fStopAllPopups;
    }

    /**
     * A string that will have classes (by name) written to it which are allowed to perform debug.
     * If the keyword "ALL" is in here then all classes are allowed to debug.
     * Otherwise, only those classes whose names appear specifically in the string will be
     * allowed.
     */
    protected String fDebugClassNames = "ALL";


    // get our singleton!
    public static MessageLogger getInstance() {
        // The shared instance is created on first use, and the lock is taken only while it is
        // still missing.
        if (sInstance == null) {
            synchronized (MessageLogger.class) {
                if (sInstance == null) {
                    sInstance = new MessageLogger();
                }
            }
        }

        return sInstance;
    }

    /////////////////////////////////////////////////////////
    // no question about it...we're exposing statics of the
    // actual Level object instead of using factories...

    /**For most of the application, an level that will always print.  Only for particularly important information*/
    public static final Level INFO = Level.INFO;

    /**Only for illuminating, fine-grained information*/
    public static final Level VERBOSE_INFO = Level.FINEST;

    /**For warnings about suspicious things*/
    public static final Level WARNING = Level.WARNING;

    /**For problems that really mean a failure was detected.  If possible, avoid throwing up
    dialog boxes when an error occurs*/
    public static final Level ERROR = Level.SEVERE;

    /**The generic debug method.  Only appears when we're in debug mode*/
    public static final Level DEBUG = Level.FINE;

    /**To get all messages on*/
    public static final Level ALL_MESSAGES_ON = Level.ALL;

    /**To stop all messages*/
    public static final Level ALL_MESSAGES_OFF = Level.OFF;

    /**The name of the output file we'll use*/
    public static final String OUTPUT_FILENAME = PreferenceManager.getInstance().getPreferencesDirectory() + "sea_log.txt";


    /////////////////////////////////////////////////////////////////////
    // Writing straight up info and errors (WriteDebug lives with the
    // other debug methods)

    /**A generic "for the record" text output*/
    public void writeInfo(Object source, String message) {
        write(MessageLogger.INFO, source, message,false);
    }

    /** Same as INFO except that it gives fine details about processes **/
    public void writeVerboseInfo(Object source, String message) {
        write(MessageLogger.VERBOSE_INFO, source, message,false);
    }


    /**For generic problems that are not yet failures*/
    public void writeWarning(Object source, String message) {
        write(MessageLogger.WARNING, source, message,false);
    }

    /**
     * For generic problems that are not yet failures
     * @param doUserPopup Whether to show a popup (default false).
     */
    public void writeWarning(Object source, String message, boolean doUserPopup) {
        write(MessageLogger.WARNING, source, message, doUserPopup);
    }

    /**Generic error message*/
    public void writeError(Object source, String message, Throwable toss) {
        writeError(source, message, false, toss);
    }

    /**Generic error message*/
    public void writeError(Object source, String message, boolean doUserPopup) {
        write(MessageLogger.ERROR, source, message, doUserPopup);
    }
    /**Generic error message*/
    public void writeError(Object source, String message) {
        writeError(source, message, false, null);
    }

    /**Generic error message*/
    public void writeError(Object source, String message, boolean doUserPopup, Throwable toss) {
        // The message goes out first, then the trace as a separate ERROR entry, which records the
        // exit status a second time.
        write(MessageLogger.ERROR, source, message, toss, doUserPopup);
        if(toss!=null)
            writeStackTrace(MessageLogger.ERROR, toss);
    }

    /**
     * Builds one HTML line per stack frame, indented with non-breaking spaces, then recurses into
     * each cause after a "Caused By: " marker.
     */
    private static void printExceptionIntoBuilderAsHTML(StringBuilder lDetails, final Throwable ex) {
        lDetails.append(ex);
        lDetails.append("<br>");
        for(StackTraceElement lEle : ex.getStackTrace()){
            lDetails.append("&nbsp&nbsp&nbsp&nbsp&nbsp at ");
            lDetails.append(lEle);
            lDetails.append("<br>");
        }
        if (ex.getCause() != null) {
            lDetails.append("Caused By: ");
            printExceptionIntoBuilderAsHTML(lDetails, ex.getCause());
        }
    }

    /**
     * Gives a stack trace of the methods that led to this point
     * @param messageType The type of message to pass to output
     */
    public void writeStackTrace(Level messageType){
        // The Throwable is created here, so the trace shows the path that led to this call.
        writeStackTrace(messageType, new Throwable("Stack trace"));
    }

    /**
     * Gives a stack trace of the methods that led to this point
     * @param messageType The type of message to pass to output
     * @param toss The Throwable from which to get the stack trace (use new Throwable())
     */
    public void writeStackTrace(Level messageType, Throwable toss){
        // A null Throwable is replaced, so callers still get the current call stack.
        if(toss==null)
            toss = new Throwable();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        toss.printStackTrace(pw);
        // The source is an empty String, not null, so the global mask applies and the line starts
        // with ": ".
        write(messageType, "", sw.toString());
    }



    /**
     * @param iDebugClassNames
     *             A string that will have classes (by name) written to it
     *             which are allowed to perform debug.
     *             If the keyword "ALL" is in here then all classes are allowed to debug.
     *             Otherwise only those classes whose names appear specifically in
     *             the string will be allowed.
     */
    public void setDebugClassNames(String iDebugClassNames) {
        // A null or empty list is ignored and the previous list is kept.
        if (iDebugClassNames != null && iDebugClassNames.length() > 0) {
            fDebugClassNames = iDebugClassNames;
            writeDebug(this, "Enabling debug for class(es): " + iDebugClassNames);
        }
    }


    /**
     * See if we've been told to debug for this specific class.
     * @return true if the class name for o appears in fDebugClassNames
     * or if fDebugClassNames == "ALL".
     */
    protected boolean debugClassName(Object source) {

        // "ALL" counts only when it is the whole string, in any case. A list that names ALL
        // alongside other classes does not enable every class. A null source is always allowed.
        if (fDebugClassNames.equalsIgnoreCase("ALL")) {
            return true;
        } else if (source == null) {
            return true;
        }

        String lClassName = getClassName(source);
        // This is a substring test, so a listed "FooBar" also admits a class named "Foo".
        if (lClassName != null && lClassName.length() > 0)
            if (fDebugClassNames.indexOf(lClassName) >= 0)
                return true;

        return false;
    }

    /**This is a debug method, which indicates specifically that it is to be used by the programmer
    for debugging purposes*/
    public void writeDebug(Object source, String message) {
        write(MessageLogger.DEBUG, source, message, false);
    }

    /**Generic trace message*/
    public void writeDebug(Object source, String message, boolean doUserPopup) {
        write(MessageLogger.DEBUG, source, message, doUserPopup);
    }

    /**Generic trace message*/
    public void writeDebug(Object source, String message, boolean doUserPopup, Throwable iToss) {
        write(MessageLogger.DEBUG, source, message, doUserPopup);
        // A stack trace is always written, even when iToss is null, and iToss never reaches the
        // popup.
        writeStackTrace(MessageLogger.DEBUG, iToss);
    }

    /////////////////////////////////////////////////////////////////////
    // Generic write methods

    /**A generic method to write text to all of the output channels, no user
    popup will be used.
    @param messageType The type of message that the generator wants to deliver
    */
    public void write(Level messageType, Object source, String message) {
        write(messageType, source, message, false);
    }

    /**A generic method to write text to all of the output channels
    @param messageType The type of message that the generator wants to deliver
    @param doUserPopup For those times when presenting text on the screen isn't appropriate
    */
    public void write(Level messageType, Object source, String message, boolean doUserPopup) {
        write(messageType, source, message, null, doUserPopup);
    }

    /**
     * Types of dialog and warning icons.
     */
    private static final Function<Level, Integer> OPTION_PANE_ICON = Functions.forMap(ImmutableMap.of(WARNING,JOptionPane.WARNING_MESSAGE, ERROR, JOptionPane.ERROR_MESSAGE), JOptionPane.INFORMATION_MESSAGE);

    /**
     * Names of icons.
     */
    private static final Function<Level, String> OPTION_PANE_TITLE = Functions.forMap(ImmutableMap.of(WARNING, "Warning", ERROR, "Error", DEBUG, "Debug"), "Information");

    /**
     * The prefix placed before each output line.
     */
    private static final Function<Level, String> OUTPUT_PREFIX = new Function<Level, String>() {
       @Override public String apply(Level from) {
           // INFO lines carry no prefix; every other level is tagged by name, e.g. "[SEVERE] ".
           return from == Level.INFO ? "" : "[" + from + "] ";
       }
    };

    /**A generic method to write text to all of the output channels
    @param messageType The type of message that the generator wants to deliver
    @param doUserPopup For those times when presenting text on the screen isn't appropriate
    @param iEx A place to store an exception that will be used to enable the details button and give more details
    about the exception that was thrown. Setting this will enable the details button to show in the dialog
    */
    public void write(Level messageType, Object source, String message, Throwable iEx, boolean doUserPopup) {
        Level baseMask;
        // A MessageSource supplies its own mask in place of the global one, so one source can log
        // more or less than the rest.
        if (source instanceof MessageSource) {
            MessageSource tempSource = (MessageSource) source;
            baseMask = tempSource.getMessageLogTypes();
        } else {
            baseMask = fTypeMask;
        }
        // Every SEVERE message records exit status 100, even when the mask or an empty message
        // keeps it from being shown anywhere.
        if(messageType == Level.SEVERE) ExitStatus.put(100);

        // A message passes when its level's intValue is at least the mask's. With a WARNING mask
        // (900), INFO (800) is dropped and SEVERE (1000) passes. OFF passes nothing and ALL passes
        // everything. A null or empty message is dropped from every output.
        if (baseMask.intValue() <= messageType.intValue() && message != null && !message.isEmpty()) {
            // Only WARNING and ERROR get their own icons; every other level, DEBUG included, shows
            // the information icon.
            int iconType = OPTION_PANE_ICON.apply(messageType);
            String paneTitle = OPTION_PANE_TITLE.apply(messageType) + " Message";
            String output = OUTPUT_PREFIX.apply(messageType) + createString(source, message);

            // Output to the console
            if (fConsoleWrite) {
                System.out.println(output);
            }

            // Output to the file
            if (fFileWrite) {
                writeToFile(output);
            }

            if (doUserPopup && !fStopAllPopups) {
                // A source that is itself a Component parents its own popup; otherwise the default
                // parent is used, which may be null.
                final Component parentComponent = source instanceof Component ? (Component) source : fDefaultPopupSource;
                if (iEx == null) {
                    TinaOptionPane.showMessageDialog(parentComponent, message, paneTitle, iconType);
                } else {//Handle the case of a non-null exception
                    showPopupWithDetailsOnException(parentComponent, message, paneTitle, iEx, iconType);
                }
            }
        }
    }

    private void showPopupWithDetailsOnException(Component source, String message, final String paneTitle, final Throwable toss,
                                                 int iconType) {
        JPanel lPanel = new JPanel();
        BoxLayout lLayout = new BoxLayout(lPanel, BoxLayout.Y_AXIS);
        lPanel.setLayout(lLayout);
        //Translate the new-line characters from the passed message into line break tags
        lPanel.add(new JLabel("<html>" + message.replaceAll("\\n", "<br>") + "</html>"));
        JButton lDetailsButton = new JButton("Details...");
        lPanel.add(lDetailsButton);
        StringBuilder lDetails = new StringBuilder(
            "<html>The following exception resulted from the failure: <br><br>");
        printExceptionIntoBuilderAsHTML(lDetails, toss);
        lDetails.append("</html>");
        // The details text is built once, before the dialog opens, and the listener reuses it on
        // every click.
        final String lDetailsStr = lDetails.toString();
        lDetailsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JScrollPane lPane = new JScrollPane(new JLabel(lDetailsStr),
                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // A fixed 900x500 viewport makes long traces scroll instead of stretching the
                // dialog.
                lPane.setPreferredSize(new Dimension(900, 500));
                TinaOptionPane.showMessageDialog(null, lPane, paneTitle,
                 JOptionPane.INFORMATION_MESSAGE);
            }
        });
        // The Details button is passed as an option so it sits beside OK, and it runs its own
        // listener.
        TinaOptionPane.showOptionDialog(source, lPanel, paneTitle, JOptionPane.DEFAULT_OPTION,
         iconType, null, new Object[] { lDetailsButton, "OK" }, null
        );
    }

    /**Our type mask for all messages*/
    public Level getGlobalMessageLogTypes() { return fTypeMask; }

    /**Sets the type mask we want */
    public void setGlobalMessageLogTypes(Level typeMask)  {
        // Null is rejected because write calls intValue on the mask.
        fTypeMask = Preconditions.checkNotNull(typeMask);
    }


    /**Indicates whether we're to send messages to console. This is
    usually the application's console (System.out)*/
    public boolean isWriteToConsole() { return fConsoleWrite; }

    /**Sets whether we'll send messages to the console*/
    public void setWriteToConsole(boolean flag) {
        fConsoleWrite = flag;
    }

    /**Indicates whether we should be writing to a file*/
    public boolean isWriteToFile() { return fFileWrite; }

    /**Sets whether we should be writing to a file*/
    public void setWriteToFile(boolean flag) {
        boolean old = fFileWrite;
        fFileWrite = flag;

        // Only a real change opens or closes the file; setting the same value again does nothing.
        if (!old && fFileWrite) {
            // The log file has been newly enabled
            openOutputFile();
        } else if (old && !fFileWrite) {
            // The log file has been newly disabled, so we have to close
            // it
            fOutputFile.close();
            fOutputFile = null;

            // File writing is already off here, so this notice reaches the console only.
            writeInfo(this, "Log file closed.");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Implementation

    /**
     * Centralized code for the creation of the output file.
     */
    protected void openOutputFile() {
        // If we can write the file, then we open it.
        try {
            // The write permission is checked before anything is created. On refusal, file logging
            // is switched off before the warning, so the warning is not sent to the file.
            if (System.getSecurityManager() != null) {
                System.getSecurityManager().checkWrite(MessageLogger.OUTPUT_FILENAME);
            }
        } catch (SecurityException ex) {
            fOutputFile = null;
            fFileWrite = false;

            writeWarning(this, "Disabled file logging due to security restrictions: " + ex.toString());

            return;
        }

        // Now try creating the output file
        try {
            // FileWriter without append truncates any earlier log each time logging is enabled.
            fOutputFile = new PrintWriter(new FileWriter(MessageLogger.OUTPUT_FILENAME));
        } catch (IOException ex) {
            // Switching file logging off keeps later writes from reaching for a missing file. The
            // error below also records exit status 100.
            fOutputFile = null;
            fFileWrite = false;
            writeError(this, "Unable to create the log file, \"" + OUTPUT_FILENAME + "\": " + ex.toString());
        }
    }

    /**Creates the string that we'll display*/
    protected String createString(Object source, String message) {
        // With no source the message is used as is, with no name prefix.
        if (source == null) {
            return message;
        } else {
            String name = getClassName(source);
            return name + ": " + message;
        }
    }

    /**Given a MessageSource we get a proper name for the source*/
    protected String getClassName(Object source) {
        String name = "";

        // A String source is used verbatim as the name. A Class, or any other object's class, is
        // cut to the text after its last dot, so "gov.nasa.gsfc.util.MessageLogger" becomes
        // "MessageLogger". A null source must not reach this method.
        if (source instanceof String) {
            name = (String) source;
        } else {
            // We assume that a Class is just a Class, but other objects
            // are of themselves, so we want to determine class
            if (source instanceof Class) {
                name = ((Class) source).getName();
            } else {
                name = source.getClass().getName();
            }

            // We'll skip past everything but the actual name of the class
            int dot = -1;
            if ((dot = name.lastIndexOf('.')) >= 0) {
                name = name.substring(dot + 1);
            }
        }

        return name;
    }

    /**Outputs the result to the log file.  The string
    will be placed into the file.*/
    protected void writeToFile(String message) {
        if (fOutputFile != null) {
            // Each line starts with the "MM/dd/yy HH:mm:ss" timestamp and ", ".
            fOutputFile.println(fDateFormatter.format(new Date()) + ", " + message);
            // Flushing after every line keeps the file complete up to the last message.
            fOutputFile.flush();
        }
    }

    /**
     * Protected constructor
     */
    protected MessageLogger() {
        // This overrides the OFF field initializer, so a new logger starts with every level
        // enabled.
        fTypeMask = MessageLogger.ALL_MESSAGES_ON;

        // Open the output file (if we've been told to do that)
        if (fFileWrite) {
            // fFileWrite is false at construction, so this branch does not run here; the file is
            // opened by setWriteToFile(true).
            this.openOutputFile();
        }
    }

}
