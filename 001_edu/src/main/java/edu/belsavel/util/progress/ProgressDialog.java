/*
 * Shows one label and one progress bar per task in a dialog, keyed by the task object in fTaskMap.
 * Labels sit in a one-column grid on the left and bars are stacked in a vertical box on the right,
 * so rows line up by insertion order. A setProgress call for an unknown task adds it, a value of
 * 100 or more removes it, and a negative value makes its bar indeterminate. The dialog is shown
 * when the first task arrives and hidden when the last one leaves, and every change re-packs it.
 */
package edu.belsavel.util.progress;

import edu.belsavel.utilities.progress.ProgressView;
import edu.belsavel.util.swing.AptSwingUtilities;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * Displays task progress in a dialog
 */
public class ProgressDialog extends JDialog implements ProgressView
{
    /**
     * Tasks are looked up by their own equals and hashCode, so two equal task objects share one
     * row.
     */
    protected final HashMap<Object, TaskData> fTaskMap = new HashMap<Object, TaskData>(2);
    /**
     * Width of the strut that holds the label column open. It only grows, so the column never
     * narrows as tasks come and go.
     */
    int currentStrutWidth = 0;
    Component currentStrut = null;

    protected final Box fProgressBox = Box.createHorizontalBox();
    private final JComponent fProgressLabelExpander = Box.createVerticalBox();
    protected final JComponent fProgressTaskLabelContainer = new JPanel(new GridLayout(0,1));
    protected final Box fProgressBarBox = Box.createVerticalBox();

    public ProgressDialog(Frame owner)
    {
        super(owner);
        setTitle("Progress");

        fProgressLabelExpander.add(fProgressTaskLabelContainer);
        fProgressBox.add(fProgressLabelExpander);
        fProgressBox.add(fProgressBarBox);

        getContentPane().add(fProgressBox);
        pack();
    }

    @Override
    public void setProgress(Object iTask, double iProgress, String iText) {
        if (iProgress >= 100) {
            removeTask(iTask);
        } else {
            // The bar is fetched first because that call creates the task's row;
            // getTaskProgressLabel returns null for a task that has not been added yet.
            JProgressBar lProgBar = getTaskProgressBar(iTask);
            JLabel lProgLabel = getTaskProgressLabel(iTask);
            lProgLabel.setText(iText);

            // When a label is wider than any seen so far, the old strut in the label expander is
            // swapped for a wider one.
            int lNewStringWidth = lProgLabel.getWidth();
            if (lNewStringWidth > currentStrutWidth) {
                currentStrutWidth = lNewStringWidth;
                if (currentStrut != null) {
                    fProgressLabelExpander.remove(currentStrut);
                }
                currentStrut = Box.createHorizontalStrut(currentStrutWidth);
                fProgressLabelExpander.add(currentStrut);
            }

            if (iProgress < 0) {
                lProgBar.setIndeterminate(true);
            } else {
                lProgBar.setIndeterminate(false);
            }
            // The cast truncates, so 42.9 shows as 42.
            lProgBar.setValue((int)iProgress);

            // Packing lets the dialog resize to fit the new label text and strut.
            pack();
            AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
         }
    }

    @Override
    public void setProgress(Object iTask, double iProgress)
    {
        // Same path as the labelled variant, but the label text and the strut are left untouched.
        if (iProgress >= 100) {
            removeTask(iTask);
        } else {
            JProgressBar lProgBar = getTaskProgressBar(iTask);
            if (iProgress < 0) {
                lProgBar.setIndeterminate(true);
            } else {
                lProgBar.setIndeterminate(false);
            }
            lProgBar.setValue((int)iProgress);
            AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
        }
    }

    /**
     * Returns the progress bar of the task, adding the task if it is not shown yet.
     */
    protected JProgressBar getTaskProgressBar(Object iTask)
    {
        TaskData lProgComp = fTaskMap.get(iTask);
        if (lProgComp == null) {
            return addTask(iTask);
        }
        return lProgComp.fProgBar;
    }

    /**
     * Returns the label of the task, or null if the task is not shown.
     */
    protected JLabel getTaskProgressLabel(Object iTask)
    {
        TaskData lProgComp = fTaskMap.get(iTask);
        if (lProgComp != null) {
            return lProgComp.fTaskLabel;
        }
        return null;
    }

    /**
     * Adds a label and progress bar for the task, showing the dialog if it was empty.
     *
     * @param iTask the task to add
     */
    protected JProgressBar addTask(Object iTask) {
        // The task's toString() becomes the label text.
        final JLabel lTaskLabel = new JLabel(iTask.toString());
        final JProgressBar lProgBar = new JProgressBar(0, 100);
        lTaskLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
        lProgBar.setBorder(new EmptyBorder(5, 10, 5, 10));
        // This check runs before the put, so the dialog is made visible only for the first task.
        if (fTaskMap.isEmpty()) {
            setVisible(true);
        }
        fTaskMap.put(iTask, new TaskData(lTaskLabel, lProgBar));
        fProgressTaskLabelContainer.add(lTaskLabel);
        fProgressBarBox.add(lProgBar);
        pack();
        AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
        return lProgBar;
    }

    /**
     * Removes the task's label and progress bar, hiding the dialog once no task is left.
     *
     * @param iTask the task to remove
     */
    protected void removeTask(Object iTask) {
        TaskData lTaskComponents = fTaskMap.get(iTask);
        if (lTaskComponents != null) {
            fProgressTaskLabelContainer.remove(lTaskComponents.fTaskLabel);
            fProgressBarBox.remove(lTaskComponents.fProgBar);
            fTaskMap.remove(iTask);
            pack();
            AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
            // Emptiness is checked after the removal, so the dialog hides only once the last task
            // is gone.
            if (fTaskMap.isEmpty()) {
                setVisible(false);
            }
        }
    }

    /**
     * Pairs a task's label with its bar so both can be removed together.
     */
    private static class TaskData {
        public final JLabel fTaskLabel;
        JProgressBar fProgBar;
        public TaskData(JLabel iTaskLabel, JProgressBar iProgBar)
        {
            fTaskLabel = iTaskLabel;
            fProgBar = iProgBar;
        }

    }

    /**
     * Basic test program.
     *
     * @param args The command-line arguments.
     */
    public static void main(String args[])
    {
        // Registers the dialog with ProgressMonitor and reports two tasks, which opens the dialog
        // with two rows.
        JFrame frame = new JFrame("Test Progress Dialog");
        ProgressMonitor.addProgressView(new ProgressDialog(frame));
        ProgressMonitor.setProgress("Task 1", 10);
        ProgressMonitor.setProgress("Task 2", 20);
        frame.setVisible(true);
    }

}
