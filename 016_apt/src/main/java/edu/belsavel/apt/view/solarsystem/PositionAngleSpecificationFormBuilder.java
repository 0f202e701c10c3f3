package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * The form of a position angle specification: a line for each of its fields.
 */
public class PositionAngleSpecificationFormBuilder<T extends PositionAngleSpecification> extends DocumentModelFormBuilder<T> {
}
