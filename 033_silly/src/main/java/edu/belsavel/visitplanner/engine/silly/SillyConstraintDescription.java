package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.schedulability.model.StConstraintDescription;

/**
 * The description of the silly engine's constraint, which allows every time.
 */
class SillyConstraintDescription implements StConstraintDescription {
}
