package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * A level of a solar system target is a fixed part of its target: it can't be moved, cut, copied
 * or deleted on its own.
 */
public class MovingTargetSpecificationTreeRules extends FixedTdeTreeRules<MovingTargetSpecification> {
}
