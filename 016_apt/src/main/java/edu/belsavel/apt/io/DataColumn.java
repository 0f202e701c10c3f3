/*
 * Holds one named column of imported cell strings, its position in each source row, and an
 * embedded selection field that records the ColumnDataType chosen for it. The constructor
 * registers that field as the element's only property before finishing Cosi initialization, so the
 * type getters and setters all act on that one field. detectInitialColumnValue proposes a type
 * only when exactly one allowed type matches the column's data, and readFromImport uses the stored
 * index to pull this column's cell out of a parsed row.
 */
package edu.belsavel.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class DataColumn extends AbstractTinaDocumentElement {

    /**
     * Sorts by ascending column index, e.g. indices 2 and 5 give 2 - 5 = -3, so index 2 comes
     * first.
     */
    public static final Ordering<DataColumn> SORT_BY_INDEX = new Ordering<DataColumn>() {
        @Override
        public int compare(DataColumn o1, DataColumn o2) {
            return (o1.fIndex - o2.fIndex);
        }
    };

    private final String fName;
    private final List<String> fColumnData;
    private final int fIndex;

    private final CosiConstrainedSelection<ColumnDataType<?>> fSelectedType;

    public DataColumn(String iName, List<String> iColumnData, int iIndex) {
        fName = Preconditions.checkNotNull(iName);
        fColumnData = Preconditions.checkNotNull(iColumnData);
        fIndex = iIndex;

        fSelectedType = CosiConstrainedSelection.builder(this, iName, false).build();

        setEmbedded(true);
        // Adds the type selection as a property of this element, which is what the type getters
        // and setters read and write.
        addProperty(fSelectedType);

        // Called last, once every field and the property are in place.
        Cosi.completeInitialization(this, DataColumn.class);
    }

    /**
     * Returns the TinaField that represents the choosable datatype for the encapsulated column.
     *
     * @return Column datatype field.
     */
    public TinaField<?> getColumnTypeField() {
        return fSelectedType;
    }

    public ColumnDataType<?> getColumnType() {
        return (ColumnDataType<?>) fSelectedType.get();
    }

    public String getColumnTypeAsSerializationString() {
        return fSelectedType.getValueAsSerializationString();
    }

    public String getColumnName() {
        return fName;
    }

    public List<String> getColumnData() {
        return fColumnData;
    }

    /**
     * True when every cell is null or the empty string, and also when there are no cells; a cell
     * holding only spaces counts as content.
     */
    public boolean isEmpty() {
        for (String lCell : getColumnData()) {
            if (!(lCell == null) && !lCell.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void setColumnType(ColumnDataType<?> iType) {
        fSelectedType.set(iType);
    }

    public void setColumnTypeFromString(String iType) {
        fSelectedType.setValueFromString(iType);
    }

    /**
     * iSource is one parsed row; a row with no more than fIndex cells makes get throw
     * IndexOutOfBoundsException.
     */
    public String readFromImport(List<String> iSource) {
        return iSource.get(fIndex);
    }

    @Override
    public String toString() {
        return fName;
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public String getTypeName() {
        return "Data Column";
    }

    /**
     * Null entries are skipped; zero matches or more than one (say two types both accept numeric
     * text) give null, so no type is guessed when the choice is ambiguous.
     */
    public ColumnDataType<?> detectInitialColumnValue(Iterable<ColumnDataType<?>> iAllowedSelections) {
        List<ColumnDataType<?>> lMatched = Lists.newArrayList();
        for (ColumnDataType<?> lPossibleColumnType : iAllowedSelections) {
            if (lPossibleColumnType != null && lPossibleColumnType.matches(this)) {
                lMatched.add(lPossibleColumnType);
            }
        }
        if (lMatched.size() == 1) {
            return lMatched.getFirst();
        } else {
            return null;
        }
    }

    public void setLegalColumnTypes(Collection<ColumnDataType<?>> iLegalColumnTypes) {
        fSelectedType.setLegalValues(iLegalColumnTypes);
    }
}
