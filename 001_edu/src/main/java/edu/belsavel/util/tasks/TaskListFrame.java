package edu.belsavel.util.tasks;

import gov.nasa.gsfc.util.WindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
** TaskListFrame is a reusable window to display a
** list of running background tasks.
*/
public class TaskListFrame extends JFrame implements ActionListener,
        PropertyChangeListener {

    // member fields
    private JList fTaskList;
    private JButton fStopButton;

    // singleton instance
    private static TaskListFrame sInstance = null;

    // default window sizes
    private static final int INITIAL_WIDTH = 190;
    private static final int INITIAL_HEIGHT = 230;

    // action command
    private static final String STOP = "Stop".intern();

    /**
    * Return the instance
    *
    * @return TaskListFrame
    */

    public static TaskListFrame getInstance() {
        if (sInstance == null) {
            synchronized (TaskListFrame.class) {
                if (sInstance == null) {
                    sInstance = new TaskListFrame();
                }
            }
        }

        return sInstance;
    }

    /**
    * java.awt.Window implementation
    *
    * @param b boolean
    */

    public void setVisible(boolean b) {

        // The frame listens only while shown, so the list is rebuilt on showing to catch changes
        // made while it was hidden.
        if (b) {
            TaskManager.getInstance().addPropertyChangeListener(TaskManager.
                    TASK_LIST_PROPERTY, this);
            buildList(TaskManager.getInstance().getActiveTasks());
        } else {
            TaskManager.getInstance().removePropertyChangeListener(TaskManager.
                    TASK_LIST_PROPERTY, this);
        }

        super.setVisible(b);
    }

    public void moveTo(Component leader) {
        // The frame's top-left corner goes to the leader's bottom-right corner, then is pulled
        // back onto the screen. Example: leader at x=900, 30 wide, frame 190 wide, screen 1024
        // wide gives x=930; 930+190 exceeds 1024, so x becomes 834. The leader must be showing for
        // getLocationOnScreen.
        Point location = leader.getLocationOnScreen();
        location.x += leader.getSize().width;
        location.y += leader.getSize().height;

        // Don't go off screen
        if (location.x + getSize().width >
            leader.getToolkit().getScreenSize().width) {
            location.x = leader.getToolkit().getScreenSize().width -
                         getSize().width;
        }
        if (location.y + getSize().height >
            leader.getToolkit().getScreenSize().height) {
            location.y = leader.getToolkit().getScreenSize().height -
                         getSize().height;
        }

        setLocation(location);
    }

    public void moveToCenter() {
        Point location = new Point();
        // Example: a 1024x768 screen and a 190x230 frame give (417, 269).
        location.x = getToolkit().getScreenSize().width / 2 - getSize().width /
                     2;
        location.y = getToolkit().getScreenSize().height / 2 -
                     getSize().height / 2;

        setLocation(location);
    }

    /**
    * java.awt.event.ActionListener implementation
    *
    * @param e ActionEvent
    */

    public void actionPerformed(ActionEvent e) {

        if (e.getActionCommand() == STOP) {

            // Null when no row is selected, in which case nothing is stopped.
            TaskEntry t = (TaskEntry)fTaskList.getSelectedValue();

            if (t != null) {
                TaskManager.getInstance().interruptTask(t.getObject());
            }

        }

    }

    /**
    * java.beans.PropertyChangeListener implementation
    *
    * @param evt PropertyChangeEvent
    */
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is the list from TaskManager.getActiveTasks, so interrupted tasks drop out
        // of the list.
        buildList((Vector)evt.getNewValue());
    }

    // protected methods

    protected TaskListFrame() {
        super("Tasks");

        // panels to hold the buttons
        JPanel southPanel;
        JPanel buttonPanel1;

        // the layout for the frame content
        getContentPane().setLayout(new BorderLayout(5, 5));

        // create the south panel
        southPanel = new JPanel(new BorderLayout());

        // buttons to be placed in the panel
        buttonPanel1 = new JPanel();

        // create the stop button
        fStopButton = new JButton();
        fStopButton.setText("Stop Task");
        fStopButton.setActionCommand(STOP);
        fStopButton.addActionListener(this);
        fStopButton.setToolTipText("Stops the selected background task");
        // Stays disabled until a row is selected.
        fStopButton.setEnabled(false);
        buttonPanel1.add(fStopButton);

        // add the button panel to the south panel
        southPanel.add(buttonPanel1, BorderLayout.WEST);

        // add the south panel to the frame
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // create the default list view component
        fTaskList = new JList(new DefaultListModel());
        fTaskList.getSelectionModel().addListSelectionListener(new
                ListSelectionListener() {

            public void valueChanged(
                    ListSelectionEvent e) {

                // enable the button if an object is selected
                if ((e.getLastIndex() >= 0) && !fStopButton.isEnabled()) {
                    fStopButton.setEnabled(true);
                } else {
                    // disable the button if no object is selected
                    if ((e.getLastIndex() < 0) && fStopButton.isEnabled()) {
                        fStopButton.setEnabled(false);
                    }

                }
            }
        });

        // stick the list in a scroller
        JScrollPane scrollPane = new JScrollPane(fTaskList);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        pack();
        // pack lays out the components first; setSize then replaces the packed size with the fixed
        // 190x230.
        setSize(INITIAL_WIDTH, INITIAL_HEIGHT);

        // register the window with the WindowManager for window management
        WindowManager.registerWindow(this);
    }

    private void buildList(Vector tasks) {
        DefaultListModel model = (DefaultListModel)fTaskList.getModel();
        // Selection is cleared before the rows are removed, so no selected index points past the
        // rebuilt list.
        fTaskList.getSelectionModel().clearSelection();
        model.clear();

        for (Enumeration lEnum = tasks.elements(); lEnum.hasMoreElements(); ) {
            TaskEntry t = (TaskEntry)lEnum.nextElement();
            model.addElement(t);
        }
    }

}
