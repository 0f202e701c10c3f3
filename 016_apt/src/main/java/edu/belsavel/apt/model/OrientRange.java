package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;

import org.jdom2.Element;

/**
 * An element giving a range of spacecraft orients, from a minimum to a maximum angle measured in a reference frame.
 * A range may run through zero (from 350 to 10 degrees).
 */
public interface OrientRange extends TinaDocumentElement {

    /**
     * The frames in which orients are measured: the telescope's U frame or the V3 frame.
     */
    enum Frame {
        U_FRAME,
        V_FRAME
    }

    Frame getReferenceFrame();

    /**
     * Whether both ends are given.
     */
    boolean isSpecified();

    Angle getMinSpacecraftOrientAngle();

    Angle getMaxSpacecraftOrientAngle();

    double getMinSpacecraftOrientDegrees();

    double getMaxSpacecraftOrientDegrees();

    String getMinSpacecraftOrientAsString();

    String getMaxSpacecraftOrientAsString();

    String getMinSpacecraftOrientAsStringNoUnits();

    String getMaxSpacecraftOrientAsStringNoUnits();

    /**
     * The ends in degrees from 0 to 360.
     */
    double getNormalizedMinSpacecraftOrient();

    double getNormalizedMaxSpacecraftOrient();

    Element getDomElement(String iName);

    boolean crossesZero();

    boolean overlaps(OrientRange iOtherRange);

    boolean inNormalRange();

    boolean inRange(Angle iAngle);

    boolean inRange(double iAngleDegrees);

    boolean fullRangeSpecified();

    double getOrientCentralAngle();

    double getOrientRangeHalfSpan();

    /**
     * Whether iOther is a range with the same ends.
     */
    boolean valueEquals(Object iOther);
}
