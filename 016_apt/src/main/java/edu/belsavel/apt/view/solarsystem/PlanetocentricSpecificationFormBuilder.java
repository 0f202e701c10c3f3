package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * The form of a planetocentric position: a line for each of its fields.
 */
public class PlanetocentricSpecificationFormBuilder extends DocumentModelFormBuilder<PlanetocentricSpecification> {
}
