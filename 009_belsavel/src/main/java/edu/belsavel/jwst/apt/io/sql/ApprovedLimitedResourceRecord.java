/*
 * Builds one approved limited resource row from the program id, the resource name and a comment,
 * each put unconditionally.
 */
package edu.belsavel.jwst.apt.io.sql;

public class ApprovedLimitedResourceRecord extends JwstAbstractDatabaseRecord {
		
	public ApprovedLimitedResourceRecord(int iProgramID, String iLimitedResource, String iComment) {
		put("program", iProgramID);
		put("resource", iLimitedResource);
		put("comment", iComment);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.APPROVED_LIMITED_RESOURCE;
	}
}
