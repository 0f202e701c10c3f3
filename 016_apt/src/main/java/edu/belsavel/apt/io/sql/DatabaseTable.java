package edu.belsavel.apt.io.sql;

/**
 * A table of a mission's program database that exported statements write to. The missions'
 * table enums implement it; each table names the level at which a program's rows are deleted.
 */
public interface DatabaseTable {

    /**
     * The levels at which a mission deletes a table's rows (program, observation, visit, ...).
     */
    interface DeleteLevel<L extends Enum<L> & DeleteLevel<L>> {
    }

    DeleteLevel<?> getLevel();

    /**
     * The table's name as it appears in the database.
     */
    String tableName();
}
