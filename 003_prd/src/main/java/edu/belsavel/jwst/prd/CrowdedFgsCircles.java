/*
 * Tests whether a point falls inside any crowded-field circle read from circle elements with
 * glong, glat and radius attributes. The constructor files each circle under every whole-degree
 * longitude bin that its extent touches. A query then tests only the circles in the point's own
 * bin, while a second method scans the whole list instead.
 */
package edu.belsavel.jwst.prd;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CrowdedFgsCircles {


    private final List<Circle> fCircles = Lists.newArrayList();

    /**
     * Keyed by whole-degree longitude; a circle spanning several degrees appears in several lists.
     */
    private final Map<Integer, List<Circle>> fCircleBins = Maps.newHashMap();


    public CrowdedFgsCircles(Element iXml) {
        NodeList nl = iXml.getElementsByTagName("circle");

        for (int i = 0; i < nl.getLength(); i++) {
            Circle circle = new Circle((Element) nl.item(i));
            fCircles.add(circle);

            int minBin = (int) Math.floor(circle.center.getX() - circle.radius);
            int maxBin = (int) Math.floor(circle.center.getX() + circle.radius);

            for (int bin = minBin; bin <= maxBin; bin++) {
                // Wraps bins across 0/360: a circle at longitude 359.5 with radius 1 spans bins
                // 358 to 360, which are stored under 358, 359 and 0.
                int binNorm = (bin + 360) % 360;

                fCircleBins.computeIfAbsent(binNorm, k -> Lists.newArrayList()).add(circle);
            }
        }
    }


    /**
     * Looks only in the bin of floor(x), which holds each circle whose longitude extent covers
     * that degree; a point distance test then decides membership.
     */
    public boolean isInCrowdedField(Point2D iPoint) {
        Integer bin = (int) Math.floor(iPoint.getX());
        List<Circle> circles = fCircleBins.get(bin);
        return (circles != null) && (circles.stream().anyMatch(c -> c.isInside(iPoint)));
    }


    boolean isInCrowdedFieldTest(Point2D iPoint) {
        return (fCircles.stream().anyMatch(c -> c.isInside(iPoint)));
    }


    private static class Circle {

        private final Point2D center;
        private final float radius;


        private Circle(Element iCircle) {
            float glong = Float.parseFloat(iCircle.getAttribute("glong"));
            float glat = Float.parseFloat(iCircle.getAttribute("glat"));
            center = new Point2D.Float(glong, glat);
            radius = Float.parseFloat(iCircle.getAttribute("radius"));
        }


        private boolean isInside(Point2D iPoint) {
            return center.distance(iPoint) <= radius;
        }
    }
}
