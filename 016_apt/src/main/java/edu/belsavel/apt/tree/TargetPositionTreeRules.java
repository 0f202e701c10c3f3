package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * A target's position is a fixed part of its target: it can't be moved, cut, copied or deleted on
 * its own.
 */
public class TargetPositionTreeRules extends FixedTdeTreeRules<TargetPosition> {
}
