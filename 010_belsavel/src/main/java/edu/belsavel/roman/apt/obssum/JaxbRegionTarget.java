/*
 * JAXB binding of a region target: an ID, a pointing count and a repeated list of positions. The
 * count is set through its own setter, and the coordinates are a live list created on first
 * access; the two are stored independently and never compared here.
 */
package edu.belsavel.roman.apt.obssum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A region target: its identifier and the position of each pointing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionTarget", propOrder = {
    "id",
    "numberOfPointings",
    "coordinates"
})
public class JaxbRegionTarget {

    @XmlElement(name = "ID")
    protected String id;
    @XmlElement(name = "NumberOfPointings")
    protected Integer numberOfPointings;
    @XmlElement(name = "Coordinates")
    protected List<JaxbCoordinatesICRS> coordinates;

    public void setID(String value) {
        this.id = value;
    }

    public void setNumberOfPointings(Integer value) {
        this.numberOfPointings = value;
    }

    public List<JaxbCoordinatesICRS> getCoordinates() {
        if (coordinates == null) {
            coordinates = new ArrayList<>();
        }
        return this.coordinates;
    }

}
