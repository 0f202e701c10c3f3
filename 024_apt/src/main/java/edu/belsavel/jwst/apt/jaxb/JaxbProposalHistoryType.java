package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalHistoryType complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalHistoryType", propOrder = {
    "historyEntry"
})
public class JaxbProposalHistoryType {

    @XmlElement(name = "HistoryEntry")
    protected List<JaxbHistoryEntryType> historyEntry;

    /**
     * Gets the value of the historyEntry property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the historyEntry property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     * getHistoryEntry().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbHistoryEntryType }
     *
     *
     */
    public List<JaxbHistoryEntryType> getHistoryEntry() {
        // The list is created on first call, so this never returns null. List order is the order
        // of HistoryEntry elements on output, and an empty list writes none. With no setter,
        // entries are added to this live list.
        if (historyEntry == null) {
            historyEntry = new ArrayList<>();
        }
        return this.historyEntry;
    }

}
