/*
 * Holds a sky position as right ascension and declination in degrees. It converts to and from
 * Coords using Angle.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "coord")
public class CoordSpecification {

    @JsonProperty
    @XmlAttribute
    private double ra;

    @JsonProperty
    @XmlAttribute
    private double dec;

    @SuppressWarnings("unused")  //It's actually used by Jackson, to (de)serialize.
    public CoordSpecification() {
    }

    /**
     * Both angles are stored in degrees, which toCoords expects when it rebuilds them with
     * Angle.degrees.
     */
    CoordSpecification(Coords iCoords) {
        assert iCoords != null;
        ra = iCoords.ra().inDegrees();
        dec = iCoords.dec().inDegrees();
    }

    Coords toCoords() {
        return new Coords(Angle.degrees(ra), Angle.degrees(dec));
    }
}
