/*
 * Produces the SQL statements for an approved program: one ApprovedLimitedResourceRecord for each
 * limited resource the program uses, each carrying the program's document ID and a placeholder
 * text. The resource set is worked out again from three flags on the program on each call to
 * getSqlStatements.
 */
package edu.belsavel.apt.roman.io.sql;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class exports Individual Approved Roman Program SQL statements.
 */
public class RomanApprovedSqlExporter implements SqlExporter {

    /**
     * Default value submitted to the database for approved limited resources.
     */
    public static final String POPULATED_DURING_PROGRAM_CREATION = "populated during program creation";
    private final RomanProposalSpecification fProgram;

    public RomanApprovedSqlExporter(RomanProposalSpecification iProgram) {
        this.fProgram = iProgram;

    }

    @Override
    public List<? extends SqlStatement<RomanSqlExporter.RomanDbTable>> getSqlStatements() {
        // The statements come back as an immutable list; a program with none of the three flags
        // set yields an empty list.
        ImmutableList.Builder<SqlStatement<RomanSqlExporter.RomanDbTable>> lSqlBuilder = ImmutableList.builder();
        lSqlBuilder.addAll(getLimitedResourceRecords());
        return lSqlBuilder.build();
    }

    // One record for each limited resource the program requires.
    private List<? extends SqlStatement<RomanSqlExporter.RomanDbTable>> getLimitedResourceRecords() {
        int lProgramID = fProgram.getDocumentID();
        return getLimitedResources().stream()
                .map(res -> new ApprovedLimitedResourceRecord(lProgramID, res, POPULATED_DURING_PROGRAM_CREATION))
                .toList();
    }

    private Set<LIMITED_RESOURCE> getLimitedResources() {
        // For a program that is parallel and includes calibrations but has no target of
        // opportunity, the result is PURE_PARALLEL followed by INCLUDES_CALIBRATIONS.
        Set<LIMITED_RESOURCE> lLimitedResources = new LinkedHashSet<>(); // use LinkedHashSet to maintain insertion order
        if (fProgram.isParallel()) {
            lLimitedResources.add(LIMITED_RESOURCE.PURE_PARALLEL);
        }
        if (fProgram.hasTargetOfOpportunity()) {
            lLimitedResources.add(LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY);
        }
        if (fProgram.isIncludesCalibrations()) {
            lLimitedResources.add(LIMITED_RESOURCE.INCLUDES_CALIBRATIONS);
        }

        return lLimitedResources;
    }

    /**
     * Kinds of limited resource an approved program can be flagged for; getLimitedResources adds
     * them in this declaration order.
     */
    public enum LIMITED_RESOURCE {
        PURE_PARALLEL,
        TARGET_OF_OPPORTUNITY,
        INCLUDES_CALIBRATIONS
    }

}
