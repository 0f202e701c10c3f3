/*
 * Declares raw-typed lookups that map a DOM Element or a HashMap row, by name, to a List, plus
 * column-value queries and column names.
 */
package edu.belsavel.utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public interface TwoWayXmlMap {
    public List getMapping(Element iElement, String iName);
    public List getMapping(HashMap iRow, String iName);
    public Map getColumnValues(HashMap iRow, String iSourceColumn);
    public Set getColumnValues(String iSourceColumn);
    public String[] getColumnNames();
}
