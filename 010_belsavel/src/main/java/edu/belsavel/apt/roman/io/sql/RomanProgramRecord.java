/*
 * Builds the program row for the Roman database from the proposal information, putting each column
 * under its own name in the constructor. The row is tied to the PROGRAM table, and its update
 * statements are keyed on the program column.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.util.Optional;

public class RomanProgramRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanDbTable> {

    public RomanProgramRecord(RomanProposalInformation iInfo) {
        put("program", iInfo.getProposalID());
        // program_size is written only when set, and in upper case.
        Optional.ofNullable(iInfo.getSscProgramSize()).ifPresent(s -> put("program_size", s.toUpperCase()));
        // A null title is written as an empty string.
        put("title", Optional.ofNullable(iInfo.getTitle()).orElse(""), true);
        // category is stored as the enum constant's name, or an empty string when there is none.
        put("category", Optional.ofNullable(iInfo.getCategory()).map(Enum::name).orElse(""));
        // A missing subcategory is written as an explicit SQL NULL rather than left out of the
        // row.
        if (iInfo.getSubCategory() != null) {
            put("subcategory", iInfo.getSubCategory());
        } else {
            put("subcategory", SqlSpecialValue.NULL);
        }
        // parallel is always written; ground_in_the_loop is written only for pure-parallel
        // proposals.
        put("parallel", iInfo.getPureParallelProposal());

        if (iInfo.isPureParallelProposal()) {
            put("ground_in_the_loop", iInfo.getParallelGroundInTheLoop());
        }

        // includes_calibrations is written only when true; otherwise the column is absent from the
        // row.
        if (iInfo.isIncludesCalibrations()) {
            put("includes_calibrations", true);
        }

        put("abstract", Optional.ofNullable(iInfo.getAbstract()).orElse(""), true);

        putAsVarcharMax("observing_description", iInfo.getObservingDescription(), true);

        // Add proposal library version
        put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROGRAM;
    }

    @Override
    public String createUpdateSqlStatement() {
        // The program column identifies the row to update.
        return createSimpleUpdateStatement("program");
    }

    @Override
    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement("program");
    }
}
