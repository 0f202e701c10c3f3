package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/** A Blackboard type to hold a lookup table.
 *
 */
public class BlackboardEnumeration implements IndexingScheme {

    private String name;
    /**
     * Values keep their document order, and each position is the index that getIndex and getValue
     * use.
     */
    private ArrayList elements = new ArrayList();

    /**
     * Constructs from a &lt;enumeration&gt; Element. These are found at the top level of the
     * Blackboard description file.
     *
     * @param element The element with child Name and Value sub-elements.
     */
    public BlackboardEnumeration (Element element) {

        Element expressionElement;
        List parameterList;
        Iterator iter;
        Element e;

        // Set the name.
        expressionElement = element.getChild("Name");
        name = expressionElement.getText();

        // Get the values (there may be many).
        parameterList = element.getChildren("Value");
        iter = parameterList.iterator();
        while (iter.hasNext()) {
            e = (Element) iter.next();
            elements.add(e.getText());
        }
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public int getIndex(String value) {
        // This returns -1 when absent and the first position for duplicates. For example, with
        // Value entries A, B, A, getIndex("A") is 0.
        return elements.indexOf(value);
    }

    @Override
    public BlackboardIndex getIndexObject (String value) {
        // An unknown value yields a DiscreteIndex of -1.
        return new DiscreteIndex(getIndex(value));
    }

    @Override
    public String getValue(int index) {
        return (String) elements.get(index);
    }

    public String getName () {
        return name;
    }

    @Override
    public boolean equals (Object obj) {
        if (obj == this) return true;
        if (obj instanceof BlackboardEnumeration) {
            BlackboardEnumeration enumeration = (BlackboardEnumeration) obj;
            // Equality compares only the value lists, not the names.
            return this.elements.equals(enumeration.elements);
        }
        return false;
    }

    @Override
    public int getSize() {
        return elements.size();
    }
}
