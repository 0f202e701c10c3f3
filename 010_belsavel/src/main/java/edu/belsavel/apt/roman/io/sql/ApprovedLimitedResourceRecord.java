/*
 * Builds one row for the approved limited resource table, holding the program id, the resource
 * enum and a comment.
 */
package edu.belsavel.apt.roman.io.sql;

public class ApprovedLimitedResourceRecord extends AbstractRomanDatabaseRecord {

    public ApprovedLimitedResourceRecord(int iProgramID, RomanApprovedSqlExporter.LIMITED_RESOURCE iLimitedResource, String iComment) {
        put("program", iProgramID);
        put("resource", iLimitedResource);
        put("comment", iComment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_LIMITED_RESOURCE;
    }


}
