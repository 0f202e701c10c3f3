package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;
import edu.belsavel.util.Range;

import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * An optional parameter of an instrument (such as CR-SPLIT or NSAMP), legal for some of its
 * configurations and modes. Its type is "string" (one of the listed values), "numeric" (a number
 * in the range) or "both".
 */
public class InstrumentOptionalParameter extends InstrumentBasedObject {

    private final Vector<String> fConfigList = new Vector<>();
    private final Vector<String> fModeList = new Vector<>();
    private final Vector<String> fValues = new Vector<>();
    private String fType = "string";
    private Range fRange;

    /**
     * The configurations the parameter applies to; the manager fills an empty list with all the
     * configurations of the instrument when it registers the parameter.
     */
    public List<String> getConfigList() {
        return fConfigList;
    }

    public List<String> getModeList() {
        return fModeList;
    }

    public String[] getStringValues() {
        return fValues.toArray(new String[0]);
    }

    public String getType() {
        return fType;
    }

    @Override
    public Range getRange() {
        return fRange;
    }

    @Override
    public void initFromDom(Element iElement) {
        super.initFromDom(iElement);
        readItems(iElement.getChild("Configs"), fConfigList);
        readItems(iElement.getChild("Modes"), fModeList);
        readItems(iElement.getChild("Values"), fValues);
        if (iElement.getChildText("Type") != null) {
            fType = iElement.getChildTextTrim("Type");
        }
        String lMin = iElement.getChildTextTrim("Min");
        String lMax = iElement.getChildTextTrim("Max");
        if (lMin != null && lMax != null) {
            fRange = new Range(Double.parseDouble(lMin), Double.parseDouble(lMax));
        }
    }

    private static void readItems(Element iList, List<String> oItems) {
        if (iList != null) {
            for (Element lItem : (List<Element>) iList.getChildren("item")) {
                oItems.add(lItem.getTextTrim());
            }
        }
    }
}
