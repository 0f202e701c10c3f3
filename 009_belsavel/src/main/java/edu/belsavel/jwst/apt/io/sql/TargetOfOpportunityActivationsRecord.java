/*
 * Builds a row for the target-of-opportunity activations table, keyed by program and urgency, and
 * produces update or upsert SQL for it. The constructor sets only the two key columns and
 * activations_maximum. Updates skip the two key columns and activations_used, so the update SQL
 * never sets activations_used.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

public class TargetOfOpportunityActivationsRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {
    private final static String[] sPRIMARY_KEYs = {"program", "urgency"};
    private final static String[] sUPDATE_EXCLUSIONs = { "program", "urgency", "activations_used" };

    public TargetOfOpportunityActivationsRecord(int iProgram, String iUrgency, int iNumActivations) {
        put("program", iProgram);
        put("urgency", iUrgency);
        put("activations_maximum", iNumActivations);
    }

    public String createUpdateSqlStatement() {
        // The three pieces are joined in order: prefix, the column assignments without the
        // excluded columns, and then a WHERE clause that matches program and urgency.
        return createUpdateStatementPrefix() + createUpdateStatementValues(sUPDATE_EXCLUSIONs) + createWhereClause(sPRIMARY_KEYs);
    }

    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement(sPRIMARY_KEYs);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.TARGET_OF_OPPORTUNITY_ACTIVATIONS;
    }
}
