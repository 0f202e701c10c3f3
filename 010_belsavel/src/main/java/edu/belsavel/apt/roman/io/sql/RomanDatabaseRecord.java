/*
 * Shared contract for the Roman record classes, binding them to the Roman table enum and supplying
 * the fixed-width identifier strings built from program, plan, pass and segment numbers.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;

import static java.lang.String.format;

public interface RomanDatabaseRecord extends SqlStatement<RomanDbTable> {
    /**
     * Pads each part with zeros, e.g. (1234, 1, 2, 3) gives "0123401002003"; a value wider than
     * its field widens the string instead of being cut.
     */
    static String segmentId(int iProgram, int iExPlan, int iPassNum, int iSegmentNum) {
        return format("%05d%02d%03d%03d", iProgram, iExPlan, iPassNum, iSegmentNum);
    }

    /**
     * Appends three-digit observation and visit numbers to the segment id, so observation 4, visit
     * 5 adds "004005".
     */
    static String visitId(int iProgram, int iExPlan, int iPassNum, int iSegmentNum, int iObsNum, int iVisitNum) {
        return format("%s%03d%03d", RomanDatabaseRecord.segmentId(iProgram, iExPlan, iPassNum, iSegmentNum), iObsNum, iVisitNum);
    }
}
