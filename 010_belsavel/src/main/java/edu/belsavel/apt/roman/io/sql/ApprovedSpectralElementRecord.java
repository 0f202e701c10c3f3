/*
 * Builds one row for the approved spectral element table, holding the program id, an optical
 * element as the spectral element, and a comment.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanObservation;

public class ApprovedSpectralElementRecord extends AbstractRomanDatabaseRecord {

    public ApprovedSpectralElementRecord(int iProgramID, RomanObservation.RomanOpticalElement iSpectralElement, String iComment) {
        put("program", iProgramID);
        put("spectral_element", iSpectralElement);
        put("comment", iComment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_SPECTRAL_ELEMENT;
    }


}
