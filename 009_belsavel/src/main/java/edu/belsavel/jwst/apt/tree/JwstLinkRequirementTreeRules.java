/*
 * Tree rules for link requirements that refuse cut and delete when the wrapped requirement is
 * implicit, and allow both otherwise.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class JwstLinkRequirementTreeRules extends AbstractTinaDocumentElementTreeRules<JwstLinkRequirement> {

  @Override
  public boolean isCutAcceptable() {
    // Delete uses the same test, so cut and delete are always allowed or refused together.
    return !getDelegate().isImplicit();
  }

  @Override
  public boolean isDeleteAcceptable() {
    return !getDelegate().isImplicit();
  }

}
