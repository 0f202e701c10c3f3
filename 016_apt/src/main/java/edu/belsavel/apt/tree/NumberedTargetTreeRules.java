package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The tree rules of a numbered target: it can be moved, cut, copied and deleted; the folder it is
 * dropped in takes its number away if another target has it.
 */
public class NumberedTargetTreeRules<T extends NumberedTarget> extends AbstractTinaDocumentElementTreeRules<T> {
}
