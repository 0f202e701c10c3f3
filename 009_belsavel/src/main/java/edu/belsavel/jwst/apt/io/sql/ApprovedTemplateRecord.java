/*
 * Builds one approved template row; the target count is put only when above zero, so a count of 0
 * or less adds no entry for it.
 */
package edu.belsavel.jwst.apt.io.sql;

public class ApprovedTemplateRecord extends JwstAbstractDatabaseRecord {

	public ApprovedTemplateRecord(int iProgramID, String iTemplate, int iNumTargets, String iComment) {
		put("program", iProgramID);
		put("template", iTemplate);
		if (iNumTargets > 0) {
			put("number_of_targets", iNumTargets);
		}
		put("comment", iComment);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.APPROVED_TEMPLATE;
	}
}
