package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.BaseRelativeConstraintObject;

/**
 * A special requirement that an exposure may carry, as read from the rule tables (a
 * SpecialRequirement at the exposure level).
 */
public class ExposureSpecialRequirement extends BaseRelativeConstraintObject {
}
