package edu.belsavel.fov.model;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Area on the sky built up from exposure extents, measured in arcminutes
 * relative to an origin.
 */
public class Coverage extends Area {


    /* Location of center of things */
    Coords fOrigin = null;


    /* List of sub-areas that were added */
    Vector<Area> fAreas = new Vector<Area>();


    /**
     * Simple Constructor - creates an empty object which still has to be
     * initialized with a location and size/shape.
     */
    public Coverage() {
    }


    /**
     * Constructor which sets a location but doesn't install anything in the
     * actual area.  The origin is later used to position additional
     * ExposureExtent objects added with the add() method.
     */
    public Coverage(Coords iOrigin) {
        fOrigin = iOrigin;
    }


    /**
     * Constructor which sets the initial shape and the location from which
     * ExposureExtents added later are measured.
     */
    public Coverage(Coords iOrigin, Shape iShape) {
        super(iShape);
        fOrigin = iOrigin;
    }


    /**
     * Returns the origin for operations on this Area
     */
    public Coords getOrigin() {
        return fOrigin;
    }


    /**
     * Sets the origin which is used as the basis for operations like add.
     */
    public void setOrigin(Coords iOrigin) {
        fOrigin = iOrigin;
    }


    /**
     * Adds an area covering the given ExposureExtent, positioned relative to
     * the origin.  The first extent added to a coverage without an origin
     * becomes the origin.
     */
    public void add(ExposureExtent lExtent) {
        Coords lCenter = lExtent.getExtentCenter();
        double lRadius = lExtent.getMaxExtentArcMin();

        Rectangle2D.Double lCircle = null;
        Area lCircleArea = null;
        Angle lXOffset = new Angle(0.0, AngleUnits.DEGREES);
        Angle lYOffset = new Angle(0.0, AngleUnits.DEGREES);

        // Without an origin, record the center as origin and apply no offset
        if (fOrigin != null) {
            Angle lDistance = fOrigin.distanceTo(lCenter);
            Angle lAngleTo = fOrigin.angleTo(lCenter);
            // A null angle is treated as 0, so the whole distance becomes an X offset.
            if (lAngleTo == null) {
                lAngleTo = new Angle(0.0, AngleUnits.DEGREES);
            }
            lXOffset = lDistance.times(Angle.cos(lAngleTo));

            // Y is negated because image coordinates are flipped top for bottom.
            lYOffset = lDistance.times(Angle.sin(lAngleTo)).times(-1.0);
            AladinToolMessage.debugMsg("Adding extent.  " +
                    "dist = " + lDistance + ", angle = " + lAngleTo.inDegrees() +
                    ", x = " + lXOffset + ", y = " + lYOffset + ", radius = " + lRadius);
        } else {
            fOrigin = lCenter;
            AladinToolMessage.debugMsg("Adding first extent at " + lCenter.getCoordinateString());
        }

        // Create/add it in
        lCircle = new Rectangle2D.Double(
                -lRadius + lXOffset.inArcmins(), -lRadius + lYOffset.inArcmins(), 2 * lRadius, 2 * lRadius);
        lCircleArea = new Area(lCircle);
        add(lCircleArea);
        AladinToolMessage.debugMsg("New diam and center = " + getDiameter() + ", " + getCenter());

        // Kept in insertion order so that removeLast can subtract the most recent extent.
        fAreas.add(lCircleArea);
    }


    /**
     * Returns the number of top level areas this coverage is composed of
     */
    public int getNumAreas() {
        return fAreas.size();
    }


    /**
     * Returns the diameter of the coverage area in arcminutes.
     */
    public double getDiameter() {
        // The larger side of the bounding box. An empty coverage gives 0.
        Rectangle2D lBounds = getBounds2D();
        double lXSize = Math.abs(lBounds.getMaxX() - lBounds.getMinX());
        double lYSize = Math.abs(lBounds.getMaxY() - lBounds.getMinY());

        // Return the larger of the two sizes
        double lDiameter = Math.max(lXSize, lYSize);
        return lDiameter;
    }


    /**
     * Returns the center of the coverage area (which isn't necessarily the
     * same as the origin
     */
    public Coords getCenter() {
        // Returns null until an origin exists, either set directly or from the first add.
        Coords lCenter = null;

        if (fOrigin != null) {
            Rectangle2D lBounds = getBounds2D();
            double lXCenter = (lBounds.getMaxX() + lBounds.getMinX()) / 2.0;
            double lYCenter = (lBounds.getMaxY() + lBounds.getMinY()) / 2.0;
            AladinToolMessage.debugMsg("XCenter = " + lXCenter + ", YCenter = " + lYCenter);
            Angle lDistance = new Angle(Math.hypot(lXCenter, lYCenter), AngleUnits.ARCMINS);
            // The negated Y undoes the flip applied in add. The result is normalized to a
            // nonnegative bearing.
            Angle lBearing = Angle.atan2(-lYCenter, lXCenter).minus(new Angle(90.0, AngleUnits.DEGREES)).normalizedNonnegative();
            AladinToolMessage.debugMsg("Distance and bearing to center: " +
                    lDistance + ", " + lBearing.inDegrees());
            lCenter = fOrigin.add(lDistance, lBearing);
        }

        return lCenter;
    }


    /**
     * Removes the last extent added to this coverage area
     */
    public void removeLast() {
        // Does nothing when no extents have been added.
        if (!fAreas.isEmpty()) {
            Area lToRemove = fAreas.remove(fAreas.size() - 1);
            subtract(lToRemove);
        }
    }


    /**
     * Returns a diagnostic text string.
     */
    public String toString() {
        String lString = "Coverage: ";
        if (fOrigin != null) {
            lString += fOrigin.getCoordinateString();
        }
        lString += ":" + getDiameter();
        lString += ", (" + getNumAreas() + " areas)";

        if (fOrigin != null) {
            // Safe to dereference because getCenter only returns null when there is no origin.
            lString += ", center = " + getCenter().getCoordinateString();
        }
        return lString;
    }


}
