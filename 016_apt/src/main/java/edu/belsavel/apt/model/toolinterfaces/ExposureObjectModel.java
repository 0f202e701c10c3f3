package edu.belsavel.apt.model.toolinterfaces;

/**
 * An exposure (copy) of a proposal, as the Aladin tool's extent and coverage queries take it.
 */
public interface ExposureObjectModel {
}
