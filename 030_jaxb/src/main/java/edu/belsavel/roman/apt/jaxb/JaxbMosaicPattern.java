/*
 * Describes a mosaic pattern. Label, comments, grid size, overlap, shift and slew settings are
 * child elements in propOrder sequence, followed by repeated Offset and RemovedTile lists, plus a
 * Number attribute. The two lists are created lazily by their getters and have no setters, so
 * callers edit them in place. Scalar values such as row and column counts are kept as strings and
 * are not parsed or cross-checked here.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicPattern", propOrder = {
    "label",
    "comments",
    "numRows",
    "numCols",
    "slewBackToStart",
    "mosaicType",
    "rowOverlap",
    "colOverlap",
    "rowShift",
    "colShift",
    "offset",
    "removedTile"
})
public class JaxbMosaicPattern {

    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Comments")
    protected String comments;
    // The grid size is text, so "3" rows and "2" columns stay strings. Nothing here converts them
    // or checks that removed tiles fall within rows times columns.
    @XmlElement(name = "NumRows")
    protected String numRows;
    @XmlElement(name = "NumCols")
    protected String numCols;
    @XmlElement(name = "SlewBackToStart")
    protected Boolean slewBackToStart;
    @XmlElement(name = "MosaicType")
    protected String mosaicType;
    @XmlElement(name = "RowOverlap")
    protected String rowOverlap;
    @XmlElement(name = "ColOverlap")
    protected String colOverlap;
    @XmlElement(name = "RowShift")
    protected String rowShift;
    @XmlElement(name = "ColShift")
    protected String colShift;
    @XmlElement(name = "Offset")
    protected List<JaxbMosaicOffset> offset;
    // type = Integer.class gives JAXB the element type of the generic list, so each RemovedTile
    // element becomes one Integer entry, in document order.
    @XmlElement(name = "RemovedTile", type = Integer.class)
    protected List<Integer> removedTile;
    // Number is an attribute, unlike the element-based fields above, and is left out of propOrder
    // because propOrder covers elements only.
    @XmlAttribute(name = "Number")
    protected Integer number;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    public String getNumRows() {
        return numRows;
    }

    public void setNumRows(String value) {
        this.numRows = value;
    }

    public String getNumCols() {
        return numCols;
    }

    public void setNumCols(String value) {
        this.numCols = value;
    }

    public Boolean isSlewBackToStart() {
        return slewBackToStart;
    }

    public void setSlewBackToStart(Boolean value) {
        this.slewBackToStart = value;
    }

    public String getMosaicType() {
        return mosaicType;
    }

    public void setMosaicType(String value) {
        this.mosaicType = value;
    }

    public String getRowOverlap() {
        return rowOverlap;
    }

    public void setRowOverlap(String value) {
        this.rowOverlap = value;
    }

    public String getColOverlap() {
        return colOverlap;
    }

    public void setColOverlap(String value) {
        this.colOverlap = value;
    }

    public String getRowShift() {
        return rowShift;
    }

    public void setRowShift(String value) {
        this.rowShift = value;
    }

    public String getColShift() {
        return colShift;
    }

    public void setColShift(String value) {
        this.colShift = value;
    }

    // Creates the list on the first call when no Offset elements were read, so callers always get
    // a non-null list they can add to directly.
    public List<JaxbMosaicOffset> getOffset() {
        if (offset == null) {
            offset = new ArrayList<JaxbMosaicOffset>();
        }
        return this.offset;
    }

    // Uses the same lazy creation as getOffset. Adding 4 to the returned list produces a
    // RemovedTile element with text 4 on the next marshal.
    public List<Integer> getRemovedTile() {
        if (removedTile == null) {
            removedTile = new ArrayList<Integer>();
        }
        return this.removedTile;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
