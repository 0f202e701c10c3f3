/*
 * Builds one row for the approved target table, holding the program id, the target's name and
 * type, and a comment. Fixed targets that have coordinates also get RA and Dec in degrees.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanRegionTarget;

public class ApprovedTargetRecord extends AbstractRomanDatabaseRecord {

    public ApprovedTargetRecord(int iProgramID, RomanFixedTarget iTarget, String iComment) {
        put("program", iProgramID);
        put("target_name", iTarget.getName());
        put("target_type", iTarget.getType());
        // A fixed target without coordinates leaves the ra and dec columns unset.
        if (iTarget.getCoordinates() != null) {
            put("ra", iTarget.getCoordinates().ra().inDegrees());
            put("dec", iTarget.getCoordinates().dec().inDegrees());
        }
        put("comment", iComment);
    }

    /**
     * Region targets never set the ra or dec columns.
     */
    public ApprovedTargetRecord(int iProgramID, RomanRegionTarget iTarget, String iComment) {
        put("program", iProgramID);
        put("target_name", iTarget.getName());
        put("target_type", iTarget.getType());
        put("comment", iComment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_TARGET;
    }


}
