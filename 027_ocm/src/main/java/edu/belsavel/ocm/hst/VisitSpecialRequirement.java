package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.BaseRelativeConstraintObject;

/**
 * A special requirement that a visit may carry, as read from the rule tables (a
 * SpecialRequirement at the visit level).
 */
public class VisitSpecialRequirement extends BaseRelativeConstraintObject {
}
