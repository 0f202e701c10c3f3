/*
 * Shows whether background tasks registered with TaskManager are running, switching between an on
 * and an off icon and giving the task count in its tooltip; a click toggles the shared
 * TaskListFrame. The icons are static and are loaded by the first constructor call that finds
 * them, so later constructor arguments are ignored once an icon has loaded. The button subscribes
 * to TASK_LIST_PROPERTY at construction, and its display follows each new task vector it receives.
 */
package edu.belsavel.util.tasks;

import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.util.gui.ThinBevelBorder;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
** TaskStatusButton provides feedback on the number of running
** background tasks.
*/
public class TaskStatusButton extends JButton implements ActionListener,
        PropertyChangeListener {

    // member fields
    private static ImageIcon fOnIcon = null;
    private static ImageIcon fOffIcon = null;

    // icon locations
    public static final String DEFAULT_ON_ICON_LOCATION =
            "/images/BrowserFrame/TaskStatusOn.gif";
    public static final String DEFAULT_OFF_ICON_LOCATION =
            "/images/BrowserFrame/TaskStatusOff.gif";

    /**
    * Default Constructor
    */
    public TaskStatusButton() {
        this(DEFAULT_ON_ICON_LOCATION, DEFAULT_OFF_ICON_LOCATION);
    }

    /**
    * Alternate Constructor
    */
    public TaskStatusButton(final String iOnIconFile, final String iOffIconFile) {
        // load icons
        if (fOnIcon == null) {
            Image onImage = Utilities.findImage(this, iOnIconFile);
            if (onImage != null) {
                fOnIcon = new ImageIcon(onImage);
            }
        }

        if (fOffIcon == null) {
            Image offImage = Utilities.findImage(this, iOffIconFile);
            if (offImage != null) {
                fOffIcon = new ImageIcon(offImage);
            }
        }

        // set the icon
        if (fOffIcon != null) {
            setIcon(fOffIcon);
        } else {
            // Without an off icon the button still needs something visible, so it shows a question
            // mark instead.
            setText("?");
        }

        setToolTipText("No background tasks");
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(new ThinBevelBorder(1));
        addActionListener(this);

        // register as a listener
        TaskManager.getInstance().addPropertyChangeListener(TaskManager.
                TASK_LIST_PROPERTY, this);
    }

    /**
    * java.awt.event.ActionListener implementation
    *
    * @param e ActionEvent
    */
    public void actionPerformed(ActionEvent e) {
        // show or hide the task list frame
        if (TaskListFrame.getInstance().isVisible()) {
            TaskListFrame.getInstance().setVisible(false);
        } else {
            // The frame is positioned before it is shown so that it appears at the button's
            // lower-right corner, kept on screen.
            TaskListFrame.getInstance().moveTo(this);
            TaskListFrame.getInstance().setVisible(true);
        }
    }

    /**
    * java.beans.PropertyChangeListener implementation
    *
    * @param evt PropertyChangeEvent
    */
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is TaskManager's vector of tasks not yet interrupted, so three registered
        // tasks with one interrupted give a count of two.
        Vector v = (Vector)evt.getNewValue();
        int taskCount = v.size();

        if (taskCount > 0) {
            // The icon is compared by identity, so it is only swapped when the off icon is the one
            // currently shown.
            if (getIcon() == fOffIcon) {
                setIcon(fOnIcon);
            }
            if (taskCount == 1) {
                setToolTipText(1 + " background task");
            } else {
                setToolTipText(taskCount + " background tasks");
            }
        } else {
            if (getIcon() == fOnIcon) {
                setIcon(fOffIcon);
                setToolTipText("No background tasks");
            }
        }
    }

}
