package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * The form of a satellite: a line for each of its fields.
 */
public class SatelliteSpecificationFormBuilder<T extends SatelliteSpecification> extends DocumentModelFormBuilder<T> {
}
