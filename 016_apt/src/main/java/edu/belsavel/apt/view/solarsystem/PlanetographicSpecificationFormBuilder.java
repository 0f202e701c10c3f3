package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * The form of a planetographic position: a line for each of its fields.
 */
public class PlanetographicSpecificationFormBuilder extends DocumentModelFormBuilder<PlanetographicSpecification> {
}
