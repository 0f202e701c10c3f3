/*
 * Number column for shadow tables whose value is the 1-based position of a row's parent among that
 * parent's siblings of exact type.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public class ShadowTableRowNumberColumn extends RowNumberColumn {

    public static Integer getOrderNumber(TinaDocumentElement iGetMyOrderNum) {
        List<? extends TinaDocumentElement> lList = DocumentElementRowModel.getAllSiblingsOfExactType(iGetMyOrderNum);

        Integer lIndex = lList.indexOf(iGetMyOrderNum);

        // An element missing from its sibling list yields null instead of 0.
        if (lIndex == -1) {
            return null;
        }

        return lIndex + 1;
    }

    public ShadowTableRowNumberColumn() {
        super();

        setMaxWidth(30);
    }

    @Override
    public Integer getColumnCellValue(TinaDocumentElement iTde) {
        // Numbers the parent, not the row element itself.
        return getOrderNumber(iTde.getParent());
    }
}
