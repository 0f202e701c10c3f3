/*
 * Builds one approved spectral element row holding the program id, the element name exactly as
 * passed, and a comment.
 */
package edu.belsavel.jwst.apt.io.sql;

public class ApprovedSpectralElementRecord extends JwstAbstractDatabaseRecord {

	public ApprovedSpectralElementRecord(int iProgramID, String iSpectralElement, String iComment) {
		put("program", iProgramID);
		put("spectral_element", iSpectralElement);
		put("comment", iComment);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.APPROVED_SPECTRAL_ELEMENT;
	}
}
