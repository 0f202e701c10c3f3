package gov.nasa.gsfc.util.gui;

import edu.belsavel.util.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.util.WindowManager;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.ResourcedFrame;
import gov.nasa.gsfc.util.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Implementation of a console-like widget that can be opened anywhere a
 MessageLogger message in written.  Messages types are user-definable.
 <p>
 The console is simply a text-area which messages get written.
 * Logs all messages whether they have been displayed or not.
 * Allows viewing of any type of message regardless of its
 * current display state.

 */

public class LogConsole extends ResourcedFrame
{
    // console default size
    protected static final int INITIAL_WIDTH = 500;
    protected static final int INITIAL_HEIGHT = 300;
    private Vector<DisplayMessage> fLog = new Vector<DisplayMessage>();
    private JTextPane fTextPane = new JTextPane();
    private DefaultStyledDocument fDocument = new DefaultStyledDocument();
    private Hashtable<String, ConsoleType> fAllConsoleTypes = new Hashtable<String, ConsoleType>();
    private JMenu fDisplayMenu = new JMenu("Display");
    protected static final String TYPE_ACTIVE_STATUS = "ConsoleTypeActiveStatus";
    private JScrollPane fScrollPane = null;
    private static String fLogText = null;
    private String getText = null;
    protected int tempLength;

    /**
     * Default constructor.
     */

    public LogConsole()
    {
        this("Console");
    }

    /**
     * Constructor.
     *
     * @param title a title to associate with this console.
     */

    public LogConsole(String title)
    {
        super(title);

        // default layout
        getContentPane().setLayout(new BorderLayout());

        // create an anonymous WindowListener
        WindowListener thisWindowListener = new WindowAdapter()
                                      {
             public void windowClosing(WindowEvent e)
             {
                 closeWindow();
             }
                                      };

        // create an anonymous ActionListener
        ActionListener closeAction = new ActionListener()
                                      {
             public void actionPerformed(ActionEvent evt)
             {
                 closeWindow();
             }
                                      };

        // create a menu bar
        JMenuBar menuBar = new JMenuBar();

        /** FILE MENU
         SAVE LOG TEXT FILE  */

        // create the file menu
        JMenu fileMenu = new JMenu("File");

        //Create the menu item.
        JMenuItem saveLog = new JMenuItem("Save");

        //Set mnemonic to S
        saveLog.setMnemonic('S');
        // The final true makes the shortcut fire on key release rather than key press.
        saveLog.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK, true));

        // add action listener for the saving the log file
        saveLog.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent evt)
             {
                 // get the text from the editor pane.
                 getText = fTextPane.getText();
                 if( getText != null )
                   {
                       writeLogText();
                   }
             }
        });

        // add menu item to File Menu
        fileMenu.add(saveLog);

        // add close item to the file menu
        JMenuItem fileClose = new JMenuItem("Close");

        fileClose.setMnemonic('C');
        fileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, true));

        fileClose.addActionListener(closeAction);
        fileMenu.add(fileClose);
        menuBar.add(fileMenu);

        /**
         EDIT MENU
         COPY SELECTED LOG TEXT TO THE CLIPBOARD
         */
        JMenu editMenu = new JMenu("Edit");
        JMenuItem copyItem;
        editMenu.add(copyItem = new JMenuItem("Copy"));
        copyItem.setMnemonic('C');
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, true));

        // add action listener to copy item
        copyItem.addActionListener(
              new ActionListener()
              {
                  public void actionPerformed(ActionEvent evt)
                  {
                      // get selected text form the text box
                      String selectedText = fTextPane.getSelectedText();
                      // place the text in the clip board
                      if( selectedText != null )
                      {
                          Clipboard systemClipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
                          StringSelection selection = new StringSelection(selectedText);
                          systemClipBoard.setContents(selection,null);
                      }
                  }
              }
        );
        // add edit menu to the menu bar
        menuBar.add(editMenu);

        // add display menu items
        menuBar.add(fDisplayMenu);

        // add menu bar to North panel in the console
        getContentPane().add(menuBar, BorderLayout.NORTH);

        // create bottom button panel
        JPanel buttonPanel = new JPanel();
        JButton button;

        // add clear button - for cleaning the log text panel
        button = new JButton("Clear");
        button.addActionListener(new ActionListener()
                                      {
             public void actionPerformed(ActionEvent evt)
             {
                 // Clearing empties the stored history, so hidden messages are lost as well, and
                 // the refresh then shows an empty pane.
                 fLog.removeAllElements();
                 refreshConsoleDisplay();
             }
                                      });
        buttonPanel.add(button);

        // add close button to bottom panel
        button = new JButton("Close");
        button.addActionListener(closeAction);
        buttonPanel.add(button);

        // add button panel to South of console
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // set up the text pane
        fTextPane.setEditable(false);
        fTextPane.setBackground(Color.white);
        fTextPane.setDocument(fDocument);

        fScrollPane = new JScrollPane(fTextPane);
        // With no horizontal scrollbar, long lines wrap to the pane width.
        fScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        fScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
         {
          //This method is called whenever the value of a
          //scrollbar is changed, either by the user or programmatically.

             private int oldMaxVal = 0;

             public void adjustmentValueChanged(AdjustmentEvent e)
             {

                // Skip auto-scrolling while the user is dragging the scrollbar, so the view is not
                // pulled away mid-drag.
                if( fScrollPane.getVerticalScrollBar().getValueIsAdjusting() == false )
                {


                    int maxVal = fScrollPane.getVerticalScrollBar().getMaximum();

                    // scroll to the bottom when new content extends the pane
                    if( maxVal != oldMaxVal )
                    {
                        oldMaxVal = maxVal;
                        fScrollPane.getVerticalScrollBar().setValue(maxVal);
                    }
                }

             }
         });
        getContentPane().add(fScrollPane, BorderLayout.CENTER);

        // listen for window events
        addWindowListener(thisWindowListener);

        // initialize the frame with its resource settings
        initFrameWithResource(0, 0, INITIAL_WIDTH, INITIAL_HEIGHT);

        // register window
        WindowManager.registerWindow(this);
    }

    /**
     * Gets the selected log text for the sea console.
     * @return  Selected text.
     */

    public static String getLogText() {
        // Returns null until some console has saved its log.
        return fLogText;
    }

    /**
     * Sets the log text for sea console.
     * @param text  Selected text.
     */

    public static void setLogText(String text){
        fLogText = text;
    }

    /**
     * Asks the user for a file and writes the console log text to it.
     */

    public void writeLogText()
    {
        String title = "Save Sea Console Log File";
        // Stop before the file chooser opens if local disk access is not allowed.
        if( !checkFileSystemAccess(title) ) return;

        String homeLocation = System.getProperty("user.home");

        JFileChooser fileChooser = new JFileChooser(homeLocation);

        // open a file chooser to find out the file name

        int result = fileChooser.showSaveDialog(fTextPane);
        if( result == JFileChooser.APPROVE_OPTION)
        {
            String location;

            location = fileChooser.getSelectedFile().getAbsolutePath();
            try {
                writeLogFile(location);
            }
            catch( IOException e )
            {
                MessageLogger.getInstance().writeError(this, "Error writing log console file: " + e.toString());
            }
        }
    }

    /**
     * Writes the console log text to a file.
     * @param location  String name for saving the log text file.
     * @throws IOException if the file cannot be written.
     *
     */

    private void writeLogFile(String location) throws IOException
    {
        // write the log record
        MessageLogger logger = MessageLogger.getInstance();
        logger.writeInfo(this,"Saving Sea Log Console Text to File:  " + location);

        // get the text from the editor pane.
        getText = fTextPane.getText();
        // The saved text is also stored in the static fLogText, which all consoles share.
        // getLogText returns the text of the most recent save from any instance.
        setLogText(getText);

        // FileWriter replaces any existing file. After it opens, PrintWriter reports no
        // IOException, so the caller's handler only covers failures to open the file.
        PrintWriter output = new PrintWriter(new BufferedWriter(new FileWriter(new File(location))));

        // write the header
        output.println("-------------------------------------------------------------------------------");
        output.println("Sea Console Log Text");
        output.println("-------------------------------------------------------------------------------");
        output.println();

        // write the date
        output.println("From session on " + new Date().toString() + ".");
        output.println();

        // write the message
        output.println(fLogText);
        output.println();

        // close output
        output.close();
    }

    /**
     * Checks if we can access the file system.
     *
     * @param title used to complete the sentence in the failure message dialog.
     * @return if file system access is allowed.
     */
    private boolean checkFileSystemAccess(String title)
    {
        if (!Utilities.checkLocalReadAccess())
        {
            // local file access is not allowed, show an error message (type 0)
            TinaOptionPane.showMessageDialog(getParent(), "Unable to save files to your local disk due to applet security restrictions.", title, 0);
            return false;
        }

        return true;
    }

    /**
     * Add a new type of messages this console will display.
     *
     * @param typeName the text to display as the type name.
     * @param isActive the initial activity status.
     */
    public void addConsoleType(String typeName, boolean isActive)
    {
        SimpleAttributeSet attrib = new SimpleAttributeSet();
        addConsoleType(typeName, attrib, isActive);
    }

    /**
     * Add a new type of messages this console will display.
     *
     * @param typeName the text to display as the type name.
     * @param typeColor the text color for this type of message.
     * @param isActive the initial activity status.
     */
    public void addConsoleType(String typeName, Color typeColor, boolean isActive)
    {
        SimpleAttributeSet attrib = new SimpleAttributeSet();
        StyleConstants.setForeground(attrib, typeColor);
        addConsoleType(typeName, attrib, isActive);
    }

    /**
     * Add a new type of messages this console will display.
     *
     * @param typeName the text to display as the type name.
     * @param attribs the state used to define how to display the message.
     * @param isActive the initial activity status.
     */
    public void addConsoleType(String typeName, SimpleAttributeSet attribs, boolean isActive)
    {
        ConsoleType newType = new ConsoleType(typeName, attribs, isActive);
        // A duplicate type name is ignored. The first registration keeps its attributes, active
        // state and menu item, and newType is discarded.
        if( !fAllConsoleTypes.containsKey(typeName) )
        {
            fAllConsoleTypes.put(typeName, newType);

            // add a filter menu option to the Display menu
            JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem(typeName);
            fDisplayMenu.add(checkItem);
            checkItem.setState(isActive);
            // The listener looks up the console type by this action command, so it must match the
            // key used in fAllConsoleTypes.
            checkItem.setActionCommand(typeName);
            checkItem.addActionListener(fDisplayCheckedAction);
        }
    }

    /**
     * Write a message to the console.
     *
     * @param source the source of the message.  The source name used to display
     *               the message in the console is the unqualified portion of its class.
     * @param message the message text.
     * @param messageType display the message as this type of message.
     */
    public synchronized void writeMessage(Object source, String message, String messageType)
    {
        // get the source class qualified name
        String fullSource = "";
        String sourceStr = "";
        if( source != null )
        {
            fullSource = source.getClass().getName();
            sourceStr = fullSource;
        }

        // parse out the unqualified source name
        int index = fullSource.lastIndexOf(".");
        if( index >= 0 )
        {
            sourceStr = fullSource.substring(index + 1, fullSource.length());
        }

        // write the message
        writeMessage(sourceStr, message, messageType);
    }

    /**
     * Write a message to the console.
     *
     * @param source the source of the message.
     * @param message the message text.
     * @param messageType display the message as this type of message.
     */
    public synchronized void writeMessage(String source, String message, String messageType)
    {
        // find the ConsoleType of this message
        ConsoleType consoleInfo = fAllConsoleTypes.get(messageType);
        if( consoleInfo != null )
        {
            // add the message to the console
            if( consoleInfo.isActive() )
            {
                try
                 {
                    int tempLength = fDocument.getLength();
                    // Appends at the current end of the document. For example, type "error",
                    // source "LogConsole" and message "done" give the line "[ERROR] LogConsole:
                    // done".
                    fDocument.insertString(tempLength,
                                        "[" + messageType.toUpperCase() + "] " + source + ": " + message + "\n",
                                        consoleInfo.getAttributeSet());
                }
                catch( Exception ex )
                {
                    // insertion failures are ignored
                }
            }
            // Every message of a registered type is kept here, even when its type is hidden, so
            // turning the type back on and refreshing shows it. Messages whose type was never
            // registered are dropped without being stored or shown.
            fLog.addElement(new DisplayMessage(source, message, consoleInfo));
        }
    }

    /**
     * The window is only hidden, not disposed, so messages keep accumulating and the console can
     * be shown again.
     */
    protected void closeWindow()
    {
        setVisible(false);
    }

    protected synchronized void refreshConsoleDisplay()
    {
        // populate display
        Thread thread = new Thread()
        {
             public void run()
            {
                DefaultStyledDocument document = new DefaultStyledDocument();

                // write the message cache to the console
                Enumeration<DisplayMessage> messages = (Enumeration<DisplayMessage>) fLog.elements();
                while( messages.hasMoreElements() )
                {
                    DisplayMessage item = (DisplayMessage)messages.nextElement();

                    // get the message info
                    String source = item.getSource();
                    String message = item.getMessage();

                    // display the message only if it is allowed
                    ConsoleType messageType = item.getMessageType();
                    if( messageType.isActive() )
                    {
                        // write the data onto the console
                        String str = "[" + messageType.getTypeName().toUpperCase() + "] " +
                                    source + ": " + message + "\n";
                        try
                        {
                            document.insertString(document.getLength(), str, messageType.getAttributeSet());
                        }
                        catch( Exception ex )
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                // replace the existing document
                fDocument = document;
                try {
                   fTextPane.setDocument(fDocument);
                }
                catch ( NullPointerException ne)
                {
                   // ignored
                }

                validate();
            }
        };  // thread
        thread.start();
    }

    /**
     * Holds a reference to its ConsoleType, not a copy of its flag, so later changes to the type's
     * active state decide whether the message shows on the next refresh.
     */
    protected class DisplayMessage
    {
        private String fMessage = null;
        private ConsoleType fType = null;
        private String fSource = null;

        public DisplayMessage(String source, String message, ConsoleType type)
        {
            fSource = source;
            fMessage = message;
            fType = type;
        }

        public String getMessage()
        {
            return fMessage;
        }

        public ConsoleType getMessageType()
        {
            return fType;
        }

        public String getSource()
        {
            return fSource;
        }
    }

    /**
     * Initializes the window with resource data.
     * The window positions itself and resizes to these defaults, unless a
     * resource specifying the window location is found.  Also restores the
     * active state of the console types from the resource.
     *
     * @param defaultXPosition the default X position of the window if no
     * resource detailing the last position is found.
     * @param defaultYPosition the default Y position of the window if no
     * resource detailing the last position is found.
     * @param defaultWidth the default width of the window if no
     * resource detailing the last width is found.
     * @param defaultHeight the default height of the window if no
     * resource detailing the last height is found.
     */
    public void initFrameWithResource(int defaultXPosition, int defaultYPosition,
        int defaultWidth, int defaultHeight)
    {
        // set the default size
        super.initFrameWithResource(defaultXPosition, defaultYPosition,
            defaultWidth, defaultHeight);

        DataContainer windowResource = getFrameResource();

        // set the active state
        try
        {
            // A missing TYPE_ACTIVE_STATUS entry shows up as an IllegalArgumentException, which
            // the outer handler treats as nothing to restore.
            Object obj = windowResource.getDataValue(TYPE_ACTIVE_STATUS);
            if( obj instanceof DataContainer )
            {
                DataContainer typeStatuses = (DataContainer)obj;
                Enumeration keys = typeStatuses.getDataKeys();
                while( keys.hasMoreElements() )
                {
                    String key = (String)keys.nextElement();
                    // Only types already registered are updated, so saved states apply only to
                    // types added before this method runs. Unknown keys are ignored.
                    if( fAllConsoleTypes.containsKey(key) )
                    {
                     try {
                        ConsoleType type = fAllConsoleTypes.get(key);
                        // If a stored value cannot be read as a boolean, a warning is logged and
                        // the remaining keys are still processed.
                        boolean status = typeStatuses.getDataValueAsBoolean(key);
                        type.setIsActive(status);

                        // update relevant Display menu options
                        for( int i=0; i<fDisplayMenu.getItemCount(); i++)
                        {
                            // The cast relies on the Display menu holding only the check box items
                            // added by addConsoleType.
                            JCheckBoxMenuItem item = (JCheckBoxMenuItem)fDisplayMenu.getItem(i);
                            if( item.getText().equals(key) )
                            {
                                item.setState(status);
                            }
                        }

                        // ensure that the active display types are correct
                        refreshConsoleDisplay();
                      }
                      catch (IllegalArgumentException ex)
                      {
                        // no active status resource
                        // nothing more to do here
                      } catch (InvalidTypeConversionException ex) {
                        MessageLogger.getInstance().writeWarning(this, ex.toString());
                      }
                    }
                }
            }
        }
        catch (IllegalArgumentException ex)
        {
            // no active status resource
            // nothing more to do here
        }
    }

    /**
     * Console message type.
     */
    protected class ConsoleType
    {
        private String fTypeName;
        private boolean fIsActive;
        private SimpleAttributeSet fTypeAttributes;

        public ConsoleType(String typeName, SimpleAttributeSet typeAttributes, boolean isActive)
        {
            fTypeName = typeName;
            fTypeAttributes = typeAttributes;
            fIsActive = isActive;
        }

        public String getTypeName()
        {
            return fTypeName;
        }

        public SimpleAttributeSet getAttributeSet()
        {
            return fTypeAttributes;
        }

        public boolean isActive()
        {
            return fIsActive;
        }

        public void setIsActive(boolean newActiveState)
        {
            fIsActive = newActiveState;
        }
    }

  // The display menu item listener
  ActionListener fDisplayCheckedAction = new ActionListener()
    {
        public void actionPerformed(ActionEvent evt)
        {
            // get the actionCommand (the name of the display type)
            String displayType = evt.getActionCommand();

            // get the state of the action
            boolean displayTypeStatus = ((JCheckBoxMenuItem)evt.getSource()).getState();

            // see if this is a console type
            if( fAllConsoleTypes.containsKey(displayType) )
            {
                // set its active status
                (fAllConsoleTypes.get(displayType)).setIsActive(displayTypeStatus);

                // update the panel
                refreshConsoleDisplay();

                // update the console type active state resource
                DataContainer windowResource = getFrameResource();
                DataContainer typesResource = null;
                // Any failure while reading the existing entry is treated as if the entry were
                // absent.
                try
                {
                    Object obj = windowResource.getDataValue(TYPE_ACTIVE_STATUS);
                    if( obj instanceof DataContainer )
                    {
                        typesResource = (DataContainer)obj;
                    }
                }
                catch (Exception ex)
                {
                }

                if( typesResource == null )
                {
                    // On the first toggle, create the nested container that holds each type's
                    // active state under TYPE_ACTIVE_STATUS. A value of any other kind is
                    // replaced.
                    typesResource = (DataContainer)new Resources();
                    windowResource.setDataValue(TYPE_ACTIVE_STATUS, typesResource);
                }
                // Stored as a Boolean so initFrameWithResource can read it back with
                // getDataValueAsBoolean.
                typesResource.setDataValue(displayType, new Boolean(displayTypeStatus));
            }
        }
    };

}
