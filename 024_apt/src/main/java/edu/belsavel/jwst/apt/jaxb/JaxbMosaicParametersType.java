/*
 * Maps the MosaicParametersType element that describes a tiled mosaic: grid size, overlap
 * percentages, skew angles, a list of tile elements and a tile order. Every scalar value is held
 * as raw element text rather than as a number. Anything reading them, for example a Rows value of
 * "3", must parse the string itself and handle null when the element is missing. Marshalling
 * writes the children in propOrder sequence, whatever the order of the fields.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "MosaicParametersType",
   propOrder = {
      "rows",
      "columns",
      "rowOverlapPercent",
      "columnOverlapPercent",
      "skewDegreesX",
      "skewDegreesY",
      "mosaicTiles",
      "mosaicTileOrder"
   })
public class JaxbMosaicParametersType {

    // Kept as String rather than int, so "3" comes back unchanged as "3"; the same holds for
    // Columns and the overlap and skew values below.
    @XmlElement(name = "Rows")
    protected String rows;
    @XmlElement(name = "Columns")
    protected String columns;
    @XmlElement(name = "RowOverlapPercent")
    protected String rowOverlapPercent;
    @XmlElement(name = "ColumnOverlapPercent")
    protected String columnOverlapPercent;
    @XmlElement(name = "SkewDegreesX")
    protected String skewDegreesX;
    @XmlElement(name = "SkewDegreesY")
    protected String skewDegreesY;
    // Repeated MosaicTiles elements collect into this one list in document order; there is no
    // setter, so getMosaicTiles is the only way to fill it.
    @XmlElement(name = "MosaicTiles")
    protected List<JaxbJwstMosaicTileType> mosaicTiles;
    @XmlElement(name = "MosaicTileOrder")
    protected String mosaicTileOrder;

    public String getRows() {
        return rows;
    }

    public void setRows(String value) {
        this.rows = value;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String value) {
        this.columns = value;
    }

    public String getRowOverlapPercent() {
        return rowOverlapPercent;
    }

    public void setRowOverlapPercent(String value) {
        this.rowOverlapPercent = value;
    }

    public String getColumnOverlapPercent() {
        return columnOverlapPercent;
    }

    public void setColumnOverlapPercent(String value) {
        this.columnOverlapPercent = value;
    }

    public String getSkewDegreesX() {
        return skewDegreesX;
    }

    public void setSkewDegreesX(String value) {
        this.skewDegreesX = value;
    }

    public String getSkewDegreesY() {
        return skewDegreesY;
    }

    public void setSkewDegreesY(String value) {
        this.skewDegreesY = value;
    }

    // Creates the list on the first call and returns the same instance afterwards, so tiles added
    // through the result are marshalled with this object.
    public List<JaxbJwstMosaicTileType> getMosaicTiles() {
        if (mosaicTiles == null) {
            mosaicTiles = new ArrayList<>();
        }
        return this.mosaicTiles;
    }

    public String getMosaicTileOrder() {
        return mosaicTileOrder;
    }

    public void setMosaicTileOrder(String value) {
        this.mosaicTileOrder = value;
    }

}
