package edu.belsavel.tina.model;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A field holding a list of rows of the same kind, shown and edited as a table.
 *
 * @param <T> the type of a row
 */
public interface TinaMultiField<T> extends TinaField<List<T>>, TableModel {

    /**
     * @return a new row, not yet added to the field.
     */
    T newField();

    /**
     * Adds iField as the last row.
     *
     * @return the index of the row
     */
    int addField(T iField);

    void removeField(int iIndex);

    T getField(int iIndex);

    /**
     * Installs the renderers and editors the rows need on the table showing them.
     */
    void configureDefaultEditors(JTable iTable);
}
