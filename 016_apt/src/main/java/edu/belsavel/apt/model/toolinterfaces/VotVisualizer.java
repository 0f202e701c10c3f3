package edu.belsavel.apt.model.toolinterfaces;

/**
 * A tool that shows a VOTable on the sky.
 */
public interface VotVisualizer {

    /**
     * Shows the VOTable text as one plane named iName, replacing a plane of that name.
     */
    void visualizeVot(String iVot, String iName);
}
