/*
 * Holds a sky position made only of an RA field and a Dec field, and exposes them as a Coords
 * value, a string or a field list. Coordinates count as present only when both fields are
 * specified. Otherwise the getters return null, and a string that cannot be parsed leaves the
 * fields as they were.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;
import java.util.stream.Stream;

import org.locationtech.jts.geom.Point;

/**
 * A location in the sky given only by an RA and a Dec.
 */
public class SimpleCoordinates extends TargetPosition implements CoordinatesContainer, Source {

    public static final String RA = "RA";
    public static final String DEC = "Dec";

    private final TinaRaField ra = new TinaRaField(this, RA, true);
    private final TinaDecField dec = new TinaDecField(this, DEC, true);

    public SimpleCoordinates() {
        setProperties(new TinaField[]{ra, dec});

        Cosi.completeInitialization(this, SimpleCoordinates.class);
    }

    public SimpleCoordinates(Point iPoint) {
        this();
        // The point's X and Y are read as arcminutes of RA and Dec.
        ra.set(Angle.arcmins(iPoint.getX()));
        dec.set(Angle.arcmins(iPoint.getY()));
    }

    public SimpleCoordinates(Coords coords) {
        this();
        ra.set(coords.ra());
        dec.set(coords.dec());
    }

    @Override
    public void setCoordinates(Coords iCoords) {
        ra.set(iCoords.ra());
        dec.set(iCoords.dec());
    }

    @Override
    public void configureProperties(boolean iUseReferenceFrame) {
        // The reference-frame flag is ignored, so RA and Dec are always the only fields shown.
        setProperties(new TinaField[]{ra, dec});
    }

    @Override
    public Coords getCoordinates() {
        // If only one of the two fields is set, the result is null instead of a half-filled
        // Coords.
        return (ra.isSpecified() && dec.isSpecified()) ? new Coords(ra.get(), dec.get()) : null;
    }

    @Override
    public String getCoordinatesAsString() {
        return Optional.ofNullable(getCoordinates()).map(Coords::getCoordinateString).orElse(null);
    }

    @Override
    public void setCoordinatesFromString(String iCoord) {
        // When Coords.valueOf returns null for the text, the current RA and Dec stay unchanged.
        Optional.ofNullable(Coords.valueOf(iCoord)).ifPresent(this::setCoordinates);
    }

    @Override
    public String toString() {
        Coords coords = getCoordinates();
        // Shows "-" when either field is unset.
        return String.format("Simple Coordinates (%s)", coords != null ? coords : "-");
    }

    public String getTypeName() {
        return "Simple Coordinates";
    }

    @Override
    public void setupHelpTags(HelpInfo iHelpInfo) {
        Stream.of(ra, dec)
                .forEach(f -> f.setHelpInfo(iHelpInfo));
    }
}
