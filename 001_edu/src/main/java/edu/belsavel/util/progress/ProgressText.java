/*
 * Prints progress updates to System.out as plain text, one line per update, with no state kept
 * between calls.
 */
package edu.belsavel.util.progress;


import edu.belsavel.utilities.progress.ProgressView;
/**
 * The simplest possible progress view. Prints the strings to System.out.
 */
public class ProgressText implements ProgressView
{
    @Override
    public void setProgress(Object iTask, double iProgress)
    {
        // Zero and negative progress print nothing.
        if (iProgress > 0) {
            System.out.println("Task: "+iTask+" now "+iProgress+"% done");
        }
    }

    @Override
    public void setProgress(Object iTask, double iProgress, String iLabel)
    {
        if (iProgress > 0) {
            // The label follows the task directly, with no separator between them.
            System.out.println("Task: "+iTask+iLabel+" now "+iProgress+"% done");
        }
    }
}
