/*
 * Binds the HistoryEntry elements, one per save, to a list JAXB fills through the field; entries
 * keep their element order.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry for each time the program was saved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgramHistory", propOrder = {
    "historyEntry"
})
public class JaxbProgramHistory {

    @XmlElement(name = "HistoryEntry")
    protected List<JaxbHistoryEntry> historyEntry;

    // Never null: an empty list is made on first call, and appending to it adds history entries.
    public List<JaxbHistoryEntry> getHistoryEntry() {
        if (historyEntry == null) {
            historyEntry = new ArrayList<>();
        }
        return this.historyEntry;
    }

}
