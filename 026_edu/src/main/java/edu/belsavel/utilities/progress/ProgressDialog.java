/*
 * Shows one row per task in a dialog, with a label on the left and a 0–100 progress bar on the
 * right, kept in fTaskMap under the task object. setProgress creates a row the first time it sees
 * a task, updates the row after that, and removes it once progress reaches 100. The dialog is
 * shown when the first row is added and hidden when the last row is removed. After each change it
 * passes the whole progress box to AptSwingUtilities.paintImmediatelyAndWait.
 */
package edu.belsavel.utilities.progress;

import edu.belsavel.utilities.swing.AptSwingUtilities;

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

public class ProgressDialog extends JDialog implements ProgressView {

  private static class TaskData {

    public final JLabel fTaskLabel;
    JProgressBar fProgBar;

    public TaskData(JLabel iTaskLabel, JProgressBar iProgBar) {
      fTaskLabel = iTaskLabel;
      fProgBar = iProgBar;
    }

  }

  /**
   * Keys are matched by equals and hashCode, so two equal task objects share one row.
   */
  protected final HashMap<Object, TaskData> fTaskMap = new HashMap<>(2);
  int currentStrutWidth = 0;
  Component currentStrut = null;
  protected final Box fProgressBox = Box.createHorizontalBox();
  /**
   * Holds the label grid plus at most one horizontal strut, so the label column never gets
   * narrower than currentStrutWidth.
   */
  private final JComponent fProgressLabelExpander = Box.createVerticalBox();
  protected final JComponent fProgressTaskLabelContainer = new JPanel(new GridLayout(0, 1));
  protected final Box fProgressBarBox = Box.createVerticalBox();

  public ProgressDialog(Frame owner) {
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
    // Any value of 100 or more ends the task, so 100.0 removes the row while 99.9 shows 99;
    // removing an unknown task does nothing.
    if (iProgress >= 100) {
      removeTask(iTask);
    } else {
      // This must run before the label lookup, because it creates the row whose label the next
      // line reads; a new task would otherwise give a null label.
      JProgressBar lProgBar = getTaskProgressBar(iTask);
      JLabel lProgLabel = getTaskProgressLabel(iTask);
      lProgLabel.setText(iText);
      // Keep the label column at least as wide as the widest label seen so far
      int lNewStringWidth = lProgLabel.getWidth();
      if (lNewStringWidth > currentStrutWidth) {
        currentStrutWidth = lNewStringWidth;
        if (currentStrut != null) {
          fProgressLabelExpander.remove(currentStrut);
        }
        // The old strut was removed above, so the expander keeps a single strut.
        currentStrut = Box.createHorizontalStrut(currentStrutWidth);
        fProgressLabelExpander.add(currentStrut);
      }
      if (iProgress < 0) {
        lProgBar.setIndeterminate(true);
      } else {
        lProgBar.setIndeterminate(false);
      }
      // The cast truncates, so 42.9 shows 42; the bar's model clamps a negative value to its
      // minimum of 0.
      lProgBar.setValue((int) iProgress);
      pack();
      AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
    }
  }

  @Override
  public void setProgress(Object iTask, double iProgress) {
    // Unlike the three-argument form, this leaves the label text as it is and does not repack the
    // window.
    if (iProgress >= 100) {
      removeTask(iTask);
    } else {
      JProgressBar lProgBar = getTaskProgressBar(iTask);
      if (iProgress < 0) {
        lProgBar.setIndeterminate(true);
      } else {
        lProgBar.setIndeterminate(false);
      }
      lProgBar.setValue((int) iProgress);
      AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
    }
  }

  protected JProgressBar getTaskProgressBar(Object iTask) {
    TaskData lProgComp = fTaskMap.get(iTask);
    if (lProgComp == null) {
      return addTask(iTask);
    } else {
      return lProgComp.fProgBar;
    }
  }

  /**
   * Returns null for an unknown task instead of creating a row.
   */
  protected JLabel getTaskProgressLabel(Object iTask) {
    TaskData lProgComp = fTaskMap.get(iTask);
    if (lProgComp != null) {
      return lProgComp.fTaskLabel;
    } else {
      return null;
    }
  }

  protected JProgressBar addTask(Object iTask) {
    // The task's toString becomes the first label text, so a null task throws NullPointerException
    // here.
    JLabel lTaskLabel = new JLabel(iTask.toString());
    JProgressBar lProgBar = new JProgressBar(0, 100);
    lTaskLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
    lProgBar.setBorder(new EmptyBorder(5, 10, 5, 10));
    // An empty map means the dialog is hidden, so adding the first task shows it.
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

  protected void removeTask(Object iTask) {
    TaskData lTaskComponents = fTaskMap.get(iTask);
    if (lTaskComponents != null) {
      fProgressTaskLabelContainer.remove(lTaskComponents.fTaskLabel);
      fProgressBarBox.remove(lTaskComponents.fProgBar);
      fTaskMap.remove(iTask);
      pack();
      AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
      if (fTaskMap.isEmpty()) {
        setVisible(false);
      }
    }
  }

  /**
   * Registers a dialog with ProgressMonitor and starts two tasks, at 10 and 20 percent.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame("Test Progress Dialog");
    ProgressMonitor.addProgressView(new ProgressDialog(frame));
    ProgressMonitor.setProgress("Task 1", 10);
    ProgressMonitor.setProgress("Task 2", 20);

    frame.setVisible(true);
  }

}
