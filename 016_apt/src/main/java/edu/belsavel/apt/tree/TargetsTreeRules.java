package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.Targets;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * The root of a proposal's targets is a fixed part of it: it cannot be dragged, cut, copied or
 * deleted. A mission's rules decide which targets may be dropped on it and hand each to its folder.
 */
public class TargetsTreeRules<T extends Targets> extends FixedTdeTreeRules<T> {
}
