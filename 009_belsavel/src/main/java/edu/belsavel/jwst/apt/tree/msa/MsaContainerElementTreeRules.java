package edu.belsavel.jwst.apt.tree.msa;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * Rules for the fixed containers of the MSA planning tool (its catalogs): a container keeps its
 * place, so it cannot be dragged, cut, copied or deleted on its own.
 */
public class MsaContainerElementTreeRules<T extends TinaDocumentElement> extends FixedTdeTreeRules<T> {
}
