package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget.JwstMovingTargetShadow;
import edu.belsavel.tina.tree.FixedTdeTreeRules;

/**
 * A moving target shadow follows its science target: its folder keeps it right after that target,
 * so it cannot be dragged, cut, copied or deleted on its own.
 */
public class JwstMovingTargetShadowTreeRules extends FixedTdeTreeRules<JwstMovingTargetShadow> {
}
