/*
 * Holds one spacecraft orient range as two angle fields, a min and a max, each limited to 0–360
 * degrees and registered as this element's properties. Every constructor registers both fields,
 * marks the element embedded, optionally sets both endpoints, and calls
 * Cosi.completeInitialization last. Range queries work on normalized degrees, where a min greater
 * than its max means the range wraps through zero. Static helpers copy range lists, format field
 * pairs, and build the complement of a set of ranges by sorting the surviving endpoints and
 * pairing each max with the following min. XML reads and writes the endpoints as "From" and "To"
 * children.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.AbstractSpecialRequirement;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpOrientRange;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.PropertyChangeDispatcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.jdom2.Element;

public class OrientRangeImpl extends AbstractTinaDocumentElement implements OrientRange, OpOrientRange, PropertyChangeDispatcher {

    // protected fields
    // -----------------------------------------------------------------------------

    protected OrientRange.Frame fFrame = OrientRange.Frame.U_FRAME;

    // Minimum value for angle of spacecraft about telescope axis (0 - 360)
    protected CosiAngleField fMinSpacecraftOrient = new CosiAngleField(this, "MinOrient", true, new Angle(0.0, AngleUnits.DEGREES), new Angle(360.0,
                                                                                                                                             AngleUnits.DEGREES),
                                                                       getDecimalFormat(), new AngleUnits[]{AngleUnits.DEGREES});

    // Maximum value for angle of spacecraft about telescope axis (0 - 360)
    protected CosiAngleField fMaxSpacecraftOrient = new CosiAngleField(this, "MaxOrient", true, new Angle(0.0, AngleUnits.DEGREES), new Angle(360.0,
                                                                                                                                             AngleUnits.DEGREES),
                                                                       getDecimalFormat(), new AngleUnits[]{AngleUnits.DEGREES});

    // Constructors
    // -----------------------------------------------------------------------------

    /* No-arg constructor */
    public OrientRangeImpl() {
        // Each constructor repeats these steps in this order, so both fields are registered before
        // any setter runs and completeInitialization comes after the endpoints are set.
        setProperties(new TinaField[]{(TinaField) fMinSpacecraftOrient, (TinaField) fMaxSpacecraftOrient});
        setEmbedded(true);
        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /* Constructor setting min & max using Angles */
    public OrientRangeImpl(Angle iMinOrient, Angle iMaxOrient) {
        setProperties(new TinaField[]{(TinaField) fMinSpacecraftOrient, (TinaField) fMaxSpacecraftOrient});
        setEmbedded(true);
        setMinSpacecraftOrient(iMinOrient);
        setMaxSpacecraftOrient(iMaxOrient);
        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /* Constructor setting min & max using degree Doubles */
    public OrientRangeImpl(Double iMinOrient, Double iMaxOrient) {
        setProperties(new TinaField[]{(TinaField) fMinSpacecraftOrient, (TinaField) fMaxSpacecraftOrient});
        setEmbedded(true);
        // A Double argument resolves to the double overload by unboxing, so a null Double throws
        // NullPointerException here.
        setMinSpacecraftOrient(iMinOrient);
        setMaxSpacecraftOrient(iMaxOrient);
        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /* Constructor setting min & max using Strings */
    public OrientRangeImpl(String iMinOrient, String iMaxOrient) {
        setProperties(new TinaField[]{(TinaField) fMinSpacecraftOrient, (TinaField) fMaxSpacecraftOrient});
        setEmbedded(true);
        // The string is parsed by the field itself through setValueFromString.
        setMinSpacecraftOrient(iMinOrient);
        setMaxSpacecraftOrient(iMaxOrient);
        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }

    /* Constructor setting min & max using DOM Elements */
    public OrientRangeImpl(Element iMinOrient, Element iMaxOrient) {
        setProperties(new TinaField[]{(TinaField) fMinSpacecraftOrient, (TinaField) fMaxSpacecraftOrient});
        setEmbedded(true);
        // Each element is read through Angles.initializeFromDom, the same path the XML loader
        // uses.
        setMinSpacecraftOrient(iMinOrient);
        setMaxSpacecraftOrient(iMaxOrient);
        Cosi.completeInitialization(this, OrientRangeImpl.class);
    }


    // static functions
    // -----------------------------------------------------------------------------

    /**
     * Create a deep copy (in the C++ sense) of a range list.
     */
    public static List<OrientRange> copyRangeList(List<OrientRange> iRanges) {
        // A null list yields null rather than an empty list. Each copy is rebuilt from degree
        // values, so an unset endpoint on an OrientRangeImpl source becomes an explicit 0 degrees
        // in the copy.
        List<OrientRange> lCopy = null;
        if (iRanges != null) {
            lCopy = new ArrayList<>(iRanges.size());
            for (OrientRange lRange : iRanges) {
                // Should look at getting a more generic factory method for this
                OrientRangeImpl lRangeCopy = new OrientRangeImpl(Double.valueOf(lRange.getMinSpacecraftOrientDegrees()),
                                                                 Double.valueOf(lRange.getMaxSpacecraftOrientDegrees()));
                // No constructor takes a frame, so it is copied straight into the field.
                lRangeCopy.fFrame = lRange.getReferenceFrame();
                lCopy.add(lRangeCopy);
            }
        }
        return lCopy;
    }


    /**
     * Produces "min to max". When both fields are set, the min is printed without units and the
     * max through the placeholder helper, so the unit text comes from the max side. A lone min
     * keeps its full value string, and an empty min falls back to the placeholder.
     */
    public static String getAngleRangeAsString(CosiAngleField iMinAngleField, CosiAngleField iMaxAngleField) {
        boolean lHasApertureMin = iMinAngleField.isSpecified();
        boolean lHasApertureMax = iMaxAngleField.isSpecified();

        // The formatting below assumes both angles use the same units.
        assert !(lHasApertureMin && lHasApertureMax) ||
               ((Angle) iMinAngleField.get()).getUnits() == ((Angle) iMaxAngleField.get()).getUnits() :
               "formatting code assumes angle units are the same (degrees)";

        String lApertureMinValWithoutUnits;
        if (lHasApertureMin && lHasApertureMax) {
            lApertureMinValWithoutUnits = iMinAngleField.getStringValueNoUnits();
        } else if (!iMinAngleField.getValueAsString().isEmpty()) {
            lApertureMinValWithoutUnits = iMinAngleField.getValueAsString();
        } else {
            lApertureMinValWithoutUnits = AbstractSpecialRequirement.getStringOrPlaceholder((String) null);
        }

        return AbstractSpecialRequirement.getStringOrPlaceholder(lApertureMinValWithoutUnits) + " to " +
               AbstractSpecialRequirement.getStringOrPlaceholder((CosiTinaField) iMaxAngleField);
    }

    public static String getRangeAsConciseString(CosiAngleField fMinField, CosiAngleField fMaxField) {
        // Uses the raw Angle value in whatever units it holds, so an unset max gives, for example,
        // "10.0 to ?".
        String lV3Min = fMinField.isSpecified() ? Double.toString(((Angle) fMinField.get()).getValue()) : "?";
        String lV3Max = fMaxField.isSpecified() ? Double.toString(((Angle) fMaxField.get()).getValue()) : "?";
        return lV3Min + " to " + lV3Max;
    }

    // Implementation
    // -----------------------------------------------------------------------------

    protected DecimalFormat getDecimalFormat() {
        // Null lets CosiAngleField choose its own format; subclasses may override this, but it
        // runs during field initialization.
        return null; // Pick default decimal format
    }

    @Override
    public Frame getReferenceFrame() {
        return fFrame;
    }

    @Override
    public boolean isSpecified() {
        // Both endpoints must be set; a range with only one side counts as unspecified.
        return fMinSpacecraftOrient.isSpecified() &&
               fMaxSpacecraftOrient.isSpecified();
    }

    @Override
    public Angle getMinSpacecraftOrientAngle() {
        return (Angle) fMinSpacecraftOrient.get();
    }

    @Override
    public Angle getMaxSpacecraftOrientAngle() {
        return (Angle) fMaxSpacecraftOrient.get();
    }

    @Override
    public double getMinSpacecraftOrientDegrees() {
        Angle lAngle = getMinSpacecraftOrientAngle();
        // An unset angle reads as 0 degrees, indistinguishable from an explicit 0.
        if (lAngle == null) {
            return 0.0;
        }
        return lAngle.inDegrees();
    }

    @Override
    public String getMinSpacecraftOrientAsString() {
        return fMinSpacecraftOrient.getValueAsString();
    }

    @Override
    public String getMaxSpacecraftOrientAsString() {
        return fMaxSpacecraftOrient.getValueAsString();
    }

    @Override
    public String getMinSpacecraftOrientAsStringNoUnits() {
        return fMinSpacecraftOrient.getStringValueNoUnits();
    }

    @Override
    public String getMaxSpacecraftOrientAsStringNoUnits() {
        return fMaxSpacecraftOrient.getStringValueNoUnits();
    }

    @Override
    public double getNormalizedMinSpacecraftOrient() {
        Angle lAngle = getMinSpacecraftOrientAngle();
        if (lAngle == null) {
            return 0.0;
        }
        // This normalized value feeds crossesZero, overlaps and inRange.
        return lAngle.normalizedNonnegative().inDegrees();
    }

    @Override
    public double getMaxSpacecraftOrientDegrees() {
        Angle lAngle = getMaxSpacecraftOrientAngle();
        if (lAngle == null) {
            return 0.0;
        }
        return lAngle.inDegrees();
    }

    @Override
    public double getNormalizedMaxSpacecraftOrient() {
        Angle lAngle = getMaxSpacecraftOrientAngle();
        if (lAngle == null) {
            return 0.0;
        }

        return lAngle.normalizedNonnegative().inDegrees();
    }

    /**
     * Worked values: -30 gives 330, 370 gives 10, 720 gives 0, and 360 stays 360. Java's % keeps
     * the sign, so results stay nonnegative only for inputs of -360 or more; -400 gives -40.
     */
    protected static double getNormalizedNonnegativeAngle(double iAngle) {
        // If a 360 has been explicitly given, leave it be
        if (iAngle == 360.0) {
            return iAngle;
        }
        // Otherwise put in [0,360)
        return (iAngle + 360.0) % 360.0;
    }

    // COSIFIELD
    public void setMinSpacecraftOrient(Angle iMinOrient) {
        fMinSpacecraftOrient.set(iMinOrient);
    }

    // COSIFIELD
    public void setMinSpacecraftOrient(double iMinOrient) {
        // The double overload always interprets its argument as degrees.
        fMinSpacecraftOrient.set(new Angle(iMinOrient, AngleUnits.DEGREES));
    }

    // COSIFIELD
    public void setMinSpacecraftOrient(String iMinOrient) {
        fMinSpacecraftOrient.setValueFromString(iMinOrient);
    }

    // COSIFIELD
    public void setMaxSpacecraftOrient(Angle iMaxOrient) {
        fMaxSpacecraftOrient.set(iMaxOrient);
    }

    // COSIFIELD
    public void setMaxSpacecraftOrient(double iMaxOrient) {
        fMaxSpacecraftOrient.set(new Angle(iMaxOrient, AngleUnits.DEGREES));
    }

    // COSIFIELD
    public void setMaxSpacecraftOrient(String iMaxOrient) {
        fMaxSpacecraftOrient.setValueFromString(iMaxOrient);
    }

    // COSIFIELD
    public void setMinSpacecraftOrient(Element iMinOrient) {
        // Delegates to Angles.initializeFromDom, the same reader used by initializeFromDom below.
        Angles.initializeFromDom(fMinSpacecraftOrient, iMinOrient);
    }

    // COSIFIELD
    public void setMaxSpacecraftOrient(Element iMaxOrient) {
        Angles.initializeFromDom(fMaxSpacecraftOrient, iMaxOrient);
    }

    @Override
    public String toString() {
        // Prints both ends without units, e.g. "10-20".
        return fMinSpacecraftOrient.getStringValueNoUnits() + "-" + fMaxSpacecraftOrient.getStringValueNoUnits();
    }

    // XML Access
    // -----------------------------------------------------------------------------

    @Override
    public void initializeFromDom(Element iElement) {
        // The min comes from the "From" child and the max from the "To" child; getDomElement
        // writes the same names, so the two methods must stay in step.
        Angles.initializeFromDom(fMinSpacecraftOrient, iElement.getChild("From"));
        Angles.initializeFromDom(fMaxSpacecraftOrient, iElement.getChild("To"));
    }

    @Override
    public Element getDomElement(String iName) {
        Element lElement = new Element(iName);
        // Each endpoint becomes a child built by Angles.getDomElement under the given parent name.
        lElement.addContent(Angles.getDomElement(fMinSpacecraftOrient, "From"));
        lElement.addContent(Angles.getDomElement(fMaxSpacecraftOrient, "To"));

        return lElement;
    }


    // Implement edu.belsavel.apt.model.OrientRange
    // Other Range methods
    // -----------------------------------------------------------------------------

    @Override
    public boolean crossesZero() {
        // Example: min 350, max 10 gives true since 350 > 10; equal endpoints give false.
        return getNormalizedMinSpacecraftOrient() > getNormalizedMaxSpacecraftOrient();
    }

    // Return whether angle value =0 or =360
    protected boolean isZero(double iOrientEndpoint) {
        // 360 counts as zero because both name the same direction.
        return (0.0 == iOrientEndpoint) || (360.0 == iOrientEndpoint);
    }

    // Do two ranges define an overlap?
    // Four possible cases:
    // a) normalized ranges occupy only positive values (or 0 at an end)
    // b) this range observation crosses 0, other range is all positive
    // c) other range observation crosses 0, this range is all positive
    // d) both ranges observations cross 0
    @Override
    public boolean overlaps(OrientRange lOtherRange) {

        // Number of used slots in each array below: 2 for a plain interval, 4 when a wrapping
        // range is split into [0, max] and [min, 360].
        int lOrientSz = 2;
        int lOtherSz = 2;
        int i = 0;
        int j = 0;

        // Use 1 or 2 ranges for easier case analysis
        double[] lOrientRanges = new double[4];
        double[] lOtherRanges = new double[4];

        double lThisMin = this.getNormalizedMinSpacecraftOrient();
        double lThisMax = this.getNormalizedMaxSpacecraftOrient();
        double lOtherMin = lOtherRange.getNormalizedMinSpacecraftOrient();
        double lOtherMax = lOtherRange.getNormalizedMaxSpacecraftOrient();

        // If both ranges have an endpoint at 0 or 360, the two ranges always overlap
        if ((isZero(lThisMin) || isZero(lThisMax)) && (isZero(lOtherMin) || isZero(lOtherMax))) {
            return true;
        }

        // Set up to handle general interval overlap by first ordering each range's orient values
        if (this.crossesZero()) {
            lOrientRanges[0] = 0.0;
            lOrientRanges[1] = lThisMax;
            lOrientRanges[2] = lThisMin;
            lOrientRanges[3] = 360.0;
            lOrientSz = 4;
        } else {
            lOrientRanges[0] = lThisMin;
            lOrientRanges[1] = lThisMax;
        }

        if (lOtherRange.crossesZero()) {
            lOtherRanges[0] = 0.0;
            lOtherRanges[1] = lOtherMax;
            lOtherRanges[2] = lOtherMin;
            lOtherRanges[3] = 360.0;
            lOtherSz = 4;
        } else {
            lOtherRanges[0] = lOtherMin;
            lOtherRanges[1] = lOtherMax;
        }

        // General case interval overlap: check every endpoint of one range
        // (a divided or an undivided range) against every 2-tuple
        // interval of the other range.
        for (i = 0; i < lOrientSz; i++) {
            for (j = 0; j < lOtherSz; j += 2) {
                // If any endpoint of one range is included in the other
                // range, it overlaps

                if (((lOtherRanges[j] <= lOrientRanges[i]) && (lOrientRanges[i] <= lOtherRanges[j + 1]))) {
                    return true;
                }
            }
        }

        // Cross check the other way round
        for (i = 0; i < lOtherSz; i++) {
            for (j = 0; j < lOrientSz; j += 2) {
                if (((lOrientRanges[j] <= lOtherRanges[i]) && (lOtherRanges[i] <= lOrientRanges[j + 1]))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean inNormalRange() {
        // Checks raw, not normalized, degrees, and an unset endpoint reads as 0, which passes.
        return (
                (getMinSpacecraftOrientDegrees() >= 0.0) && (getMinSpacecraftOrientDegrees() <= 360.0) && (getMaxSpacecraftOrientDegrees() >= 0.0) &&
                (getMaxSpacecraftOrientDegrees() <= 360.0));
    }

    @Override
    public boolean inRange(Angle iAngle) {
        return inRange(iAngle.inDegrees());
    }

    @Override
    public boolean inRange(double iAngleDegrees) {


        boolean bInRange;
        // Example: range 350–10 and angle 365: 365 normalizes to 5, the range wraps, and 5 <= 10,
        // so true. For 10–20, 15 is inside and 25 is not.
        double lNormalizedAngle = getNormalizedNonnegativeAngle(iAngleDegrees);
        if (crossesZero()) {
            bInRange = ((getNormalizedMinSpacecraftOrient() <= lNormalizedAngle) || (lNormalizedAngle <= getNormalizedMaxSpacecraftOrient()));
        } else {
            bInRange = ((getNormalizedMinSpacecraftOrient() <= lNormalizedAngle) &&
                        (lNormalizedAngle <= getNormalizedMaxSpacecraftOrient()));
        }
        return bInRange;
    }

    // If range is equivalent to no specification
    @Override
    public boolean fullRangeSpecified() {
        // Exact comparison of raw degrees, so only 0 to 360 matches; 0 to 0 or an unset max does
        // not.
        return this.getMinSpacecraftOrientDegrees() == 0.0 &&
               this.getMaxSpacecraftOrientDegrees() == 360.0;
    }

    @Override
    public double getOrientCentralAngle() {
        // Range wraps through zero
        if (this.getMaxSpacecraftOrientDegrees() < this.getMinSpacecraftOrientDegrees()) {
            // Example: min 300, max 20 gives (300 + 20 + 360) / 2 = 340, which is already in
            // range.
            return getNormalizedNonnegativeAngle(
                    (this.getMinSpacecraftOrientDegrees() + this.getMaxSpacecraftOrientDegrees() + 360.0) /
                    2.0); // pick the angle at mid-range
        } else {
            return (this.getMinSpacecraftOrientDegrees() + this.getMaxSpacecraftOrientDegrees()) / 2.0;
        }
    }

    @Override
    public double getOrientRangeHalfSpan() {
        // Range wraps through zero
        if (this.getMaxSpacecraftOrientDegrees() < this.getMinSpacecraftOrientDegrees()) {
            // Example: min 300, max 20 gives (20 + 360 - 300) / 2 = 40; a plain 10–30 gives 10.
            return getNormalizedNonnegativeAngle((this.getMaxSpacecraftOrientDegrees() + 360.0 - this.getMinSpacecraftOrientDegrees()) / 2.0);
        } else {
            return (this.getMaxSpacecraftOrientDegrees() - this.getMinSpacecraftOrientDegrees()) / 2.0;
        }
    }


    /**
     * Keeps an angle unless it lies inside some range of the list. It survives a range whose min
     * it equals (when isMin) or whose max it equals (otherwise), and the angle's own range always
     * passes that way. Example: with 10–50 and 30–80, min 30 and max 50 are dropped, leaving 10
     * and 80.
     */
    static boolean isEndpoint(Angle iAngle, boolean isMin, List iOrientRanges) {
        boolean lIsEndpoint = true;
        double lAngleVal = iAngle.normalizedNonnegative().inDegrees();

        // Exclude any angle that lies inside an existing range
        Iterator lIter = iOrientRanges.iterator();
        while (lIter.hasNext() && lIsEndpoint) {
            OrientRange lRange = (OrientRange) lIter.next();
            if (lRange.inRange(lAngleVal)) {
                lIsEndpoint = false;
                // An angle on the matching edge of that range still counts as an endpoint
                if (isMin && lAngleVal == lRange.getNormalizedMinSpacecraftOrient()) {
                    lIsEndpoint = true;
                }
                if (!isMin && lAngleVal == lRange.getNormalizedMaxSpacecraftOrient()) {
                    lIsEndpoint = true;
                }
            }
        }

        return lIsEndpoint;
    }

    public static Vector<OrientRange> computeInverseRanges(List iOrientRanges) {
        // The TreeSet orders by RangeAngle's compareTo and silently drops any endpoint that
        // compares equal to one already present.
        TreeSet<RangeAngle> lEndpoints = new TreeSet<RangeAngle>(); // endpoints sorting is critical
        Iterator lIter = ((List) iOrientRanges).iterator();
        while (lIter.hasNext()) {
            // Every list element must be an OrientRangeImpl, otherwise the cast throws
            // ClassCastException.
            OrientRangeImpl lRange = (OrientRangeImpl) lIter.next();

            // Skip ranges with unset endpoints
            if (lRange.getMinSpacecraftOrientAngle() != null && lRange.getMaxSpacecraftOrientAngle() != null) {
                if (isEndpoint(lRange.getMinSpacecraftOrientAngle(), true, (List) iOrientRanges))
                    lEndpoints.add(new RangeAngle(lRange.getMinSpacecraftOrientAngle(), RangeAngle.MIN));
                if (isEndpoint(lRange.getMaxSpacecraftOrientAngle(), false, (List) iOrientRanges))
                    lEndpoints.add(new RangeAngle(lRange.getMaxSpacecraftOrientAngle(), RangeAngle.MAX));
            }
        }
        // Example: endpoints 10 (min) then 80 (max), walked in that order, give the single
        // wrapping inverse 80–10.
        Vector<OrientRange> lInverseRanges = inverseRangesFromEndpoints(lEndpoints);

        return lInverseRanges;
    }


    static Vector<OrientRange> inverseRangesFromEndpoints(SortedSet<RangeAngle> lEndpoints) {

        Vector<OrientRange> lInverseRanges = new Vector<OrientRange>();

        // Now take advantage of the sort, and walk through endpoints
        RangeAngle lStart = null;
        RangeAngle lEnd = null;
        RangeAngle lLeftoverEnd = null;
        OrientRangeImpl lNewRange = null;

        for (RangeAngle lAngle : lEndpoints) {

            // An opening angle of a range closes the preceding inverse range
            if (lAngle.isMin()) {
                // lEnd is cleared only by a max, so a second min without a max between them is
                // reported and skipped.
                if (lEnd != null) {
                    System.err.println("Unexpected endpoint: " + lAngle);
                    continue;
                }

                // The min of an occupied range becomes the max of the gap before it.
                lEnd = new RangeAngle(lAngle.getAngle(), RangeAngle.MAX);
                // Create a new inverse range (if there is a corresponding min angle)
                if (lStart != null) {
                    lNewRange = new OrientRangeImpl(Double.valueOf(lStart.getAngle().inDegrees()), Double.valueOf(lEnd.getAngle().inDegrees()));
                    lInverseRanges.add(lNewRange);
                } else {
                    // Otherwise keep the end until the wrap-around start is known
                    lLeftoverEnd = lEnd;
                }
                lStart = null;
            }

            // Otherwise it is a range-closing angle, which opens the next inverse range
            else {

                // A second max before any min is reported on stderr and ignored, keeping the first
                // open gap.
                if (lStart != null) {
                    // Two starts with no intervening end: bad sequence
                    System.err.println("Unexpected endpoint: " + lAngle);
                    continue;
                }
                // Clearing lEnd lets the next min close this gap.
                lStart = new RangeAngle(lAngle.getAngle(), RangeAngle.MIN);
                lEnd = null;
            }
        } // next RangeAngle

        // Still have orphaned end? Close it with the last start, wrapping through zero
        if (lLeftoverEnd != null && lStart != null) {
            lNewRange = new OrientRangeImpl(Double.valueOf(lStart.getAngle().inDegrees()), Double.valueOf(lLeftoverEnd.getAngle().inDegrees()));
            lInverseRanges.add(lNewRange);
        }

        // A full 0-360 inverse range means there are no real inverses
        boolean lRemoveInverses = false;
        // A single exact 0 to 360 gap clears the whole result, not just that range.
        for (OrientRange lRange : lInverseRanges) {
            if (lRange.getMinSpacecraftOrientDegrees() == 0.0 && lRange.getMaxSpacecraftOrientDegrees() == 360.0) {
                lRemoveInverses = true;
            }
        }
        if (lRemoveInverses) {
            lInverseRanges.clear();
        }

        return lInverseRanges;
    }

    @Override
    public String getTypeName() {
        // Every instance reports the same type name, "Orient".
        return "Orient";
    }

    @Override
    public Element getDomElement() {
        // The no-argument form returns null; serialization goes through getDomElement(String).
        return null;
    }

    @Override
    public boolean valueEquals(Object o) {
        boolean lEquals = false;
        // Only the two angle fields are compared, through their compareTo; the reference frame is
        // ignored.
        if (o instanceof OrientRangeImpl lOther) {
            boolean lMinEqual = this.fMinSpacecraftOrient.compareTo(lOther.fMinSpacecraftOrient) == 0;
            boolean lMaxEqual = this.fMaxSpacecraftOrient.compareTo(lOther.fMaxSpacecraftOrient) == 0;
            lEquals = lMinEqual && lMaxEqual;
        }
        return lEquals;
    }

}
