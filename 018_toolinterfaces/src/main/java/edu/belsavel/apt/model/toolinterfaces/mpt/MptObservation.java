package edu.belsavel.apt.model.toolinterfaces.mpt;

/**
 * An observation as the MSA planning tool sees it.
 */
public interface MptObservation {

    /**
     * True when the observation can be planned with the MSA planning tool.
     */
    boolean isMptObservation();
}
