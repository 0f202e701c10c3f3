/*
 * Selection field whose legal values depend on a chosen category. The constructor builds a table
 * mapping each category to its values, and setSelectedCategory switches the inherited legal values
 * to the chosen category's list.
 */
package edu.belsavel.tina.model;

import java.util.HashMap;
import java.util.Vector;

public class CategorizedSelection extends ConstrainedSelection {

    protected HashMap fCategoryMap = new HashMap();
    protected String fCurrentCategory = "";
    protected Vector fCategories;


    /**
     * Each row of iList is one category: element 0 is the key and the rest are its legal values.
     * Example: {{"Fruit","Apple","Pear"}} maps Fruit to [Apple, Pear] and gives the categories
     * [None Selected, Fruit]. Categories after the first follow HashMap key order.
     */
    public CategorizedSelection(TinaDocumentElement iContainer, String iName, String iValue,
                               Object[][] iList, boolean iIsRequired) {
        super(iContainer, iName, iValue, iIsRequired);
        for (int i = 0; i < iList.length; i++) {
            Vector lLegalValues = new Vector();
            for (int j = 1; j < iList[i].length; j++) {
                lLegalValues.add(iList[i][j]);
            }
            fCategoryMap.put(iList[i][0], lLegalValues);
        }
        fCategories = new Vector(fCategoryMap.keySet());
        fCategories.insertElementAt("None Selected", 0);
    }

    public void setSelectedCategory(String iCategory) {
        if (iCategory != fCurrentCategory)
            setValue("None Selected");
        fCurrentCategory = iCategory;
        setLegalValues((Vector)fCategoryMap.get(iCategory));
    }

    public String getSelectedCategory() {
        return fCurrentCategory;
    }

    public Vector getCategoryValues() {
        return fCategories;
    }


    public String toString() {
        if (fCurrentCategory != "") {
            return (fCurrentCategory + " : " + fValue);
        }
        else {
            return fValue.toString();
        }
    }
}
