package edu.belsavel.apt.multimagcatalogclients;

import cds.savot.model.FieldSet;
import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;

import edu.belsavel.util.coords.Coords;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the rows of a catalogue VOTable by property: a column map names, for each column UCD or
 * name (lower case), the property it holds, e.g. "pos_eq_ra_main" gives "PosRa".
 */
public final class VoTableMapper {

    private VoTableMapper() {
    }

    /**
     * The column index of each property of the map found among the fields of the first table of
     * the first resource; a field is matched by its UCD, else its name.
     */
    public static Map<String, Integer> mapPropertyIndeces(SavotVOTable iVoTable, HashMap<String, String> iColumnMap) {
        Map<String, Integer> lIndices = new HashMap<>();
        SavotResource lResource = (SavotResource) iVoTable.getResources().getItemAt(0);
        FieldSet lFields = ((SavotTable) lResource.getTables().getItemAt(0)).getFields();
        for (int i = 0; i < lFields.getItemCount(); i++) {
            SavotField lField = (SavotField) lFields.getItemAt(i);
            String lProperty = iColumnMap.get(String.valueOf(lField.getUcd()).toLowerCase());
            if (lProperty == null) {
                lProperty = iColumnMap.get(String.valueOf(lField.getName()).toLowerCase());
            }
            if (lProperty != null && !lIndices.containsKey(lProperty)) {
                lIndices.put(lProperty, i);
            }
        }
        return lIndices;
    }

    /**
     * The row's value of the property, or null when the table has no such column.
     */
    public static String getPropertyValue(TDSet iRow, String iProperty, Map<?, Integer> iPropertyIndices) {
        Integer lIndex = iPropertyIndices.get(iProperty);
        return (lIndex == null) ? null : iRow.getContent(lIndex);
    }

    /**
     * The row's position from its "PosRa" and "PosDec" columns.
     */
    public static Coords getCoordinatesFromTable(TDSet iRow, Map<?, Integer> iPropertyIndices) {
        return Coords.valueOf(getPropertyValue(iRow, "PosRa", iPropertyIndices) + " " + getPropertyValue(iRow, "PosDec", iPropertyIndices));
    }
}
