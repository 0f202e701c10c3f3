/*
 * Builds one row for the approved template table, holding the program id, a template enum and a
 * comment.
 */
package edu.belsavel.apt.roman.io.sql;

public class ApprovedTemplateRecord extends AbstractRomanDatabaseRecord {

    public ApprovedTemplateRecord(int iProgramID, RomanObservationSpecificationRecord.Template iTemplate, String iComment) {
        put("program", iProgramID);
        put("template", iTemplate);
        put("comment", iComment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_TEMPLATE;
    }
}
