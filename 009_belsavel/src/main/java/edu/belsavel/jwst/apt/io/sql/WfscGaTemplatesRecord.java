/*
 * Adds the GA fields of a WFSC GA template to the common template columns from TemplatesRecord.
 * ga_type is always put, but delta_x and delta_y are put only for the BSCORRECT iteration type, so
 * other types leave those columns out of the record.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;

class WfscGaTemplatesRecord extends TemplatesRecord {
	public WfscGaTemplatesRecord(final JwstVisit iVisit, final WfscGaTemplate iTemplate, final int iProgramID) {
		super(iVisit, iProgramID);
		put("ga_type", iTemplate.getGaIterationTypeAsString());
		if (iTemplate.getGaIterationType() != null && iTemplate.getGaIterationType() == WfscGaTemplate.WfscGaIterationType.BSCORRECT) {
			put("delta_x", iTemplate.getDeltaXAsString());
			put("delta_y", iTemplate.getDeltaYAsString());
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.WFSC_GA_TEMPLATES;
	}
}
