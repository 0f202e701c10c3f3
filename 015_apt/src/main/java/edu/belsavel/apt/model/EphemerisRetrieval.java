/*
 * Holds the parameters of an ephemeris request (start, end, step size and center) as form fields,
 * and leaves computing the positions to subclasses through generateEphemeris. The resulting
 * MossPosition list is stored in fEphemeris. startEphemerisRetrieval runs the generation on a new
 * thread, and createEphemerisTable shows the stored positions in a Swing table.
 * initializeDomElement and initializeFromDom write and read the parameters as attributes and the
 * positions as MossPosition children of an Ephemeris element. getDomElement wraps all of this in
 * an element named after XMLNAME.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.apt.view.EphemerisRetrievalFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.moss.MossPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Base class for retrieving ephemeris information.
 *
 */
public abstract class EphemerisRetrieval extends AbstractTinaDocumentElement implements MossTarget {

    static {FormFactory.registerFormBuilder(EphemerisRetrieval.class, new EphemerisRetrievalFormBuilder());}

    /**
     * The center choices are the names of enum constants, so the stored center string always
     * matches one of these two names.
     */
    private static final String EPHEM_HUBBLE = SolarSystemConstants.EARTH_STD_TARGET.HUBBLE.name();
    private static final String EPHEM_EARTH = SolarSystemConstants.LVL1_STD_TARGET.EARTH.name();

    private static final String XMLNAME = "EphemerisRetrieval";

    /**
     * Filled by a subclass's generateEphemeris, by setEphemeris or by initializeFromDom; outside
     * code only sees copies through getEphemeris.
     */
    protected CosiList<MossPosition> fEphemeris = CosiList.arrayList();

    // The Target which this EphemerisRetrieval is associated with safe
    // This is an ephemeris target that knows about any other ephemeris
    // retrieval targets that use the same name.
    private Target fEphemerisTarget;

    /**
     * Start and end dates are bounded by the same earliest and latest dates from TinaConstants.
     */
    private final CosiTinaField<Date> fEphemerisStart = new TinaCosiDate(this, "Start", false,
            TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    private final CosiTinaField<Date> fEphemerisEnd = new TinaCosiDate(this, "End", false,
            TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    private final TinaCosiDuration fEphemerisStepSize = new TinaCosiDuration(this, "Step Size", false, new Duration(1, Duration.SECONDS), null);

    /**
     * The center defaults to EPHEM_EARTH, and EPHEM_EARTH and EPHEM_HUBBLE are its only legal
     * values.
     */
    private ConstrainedString fEphemCenter = new ConstrainedString(this, "Ephemeris Center", EPHEM_EARTH, new String[] {EPHEM_EARTH, EPHEM_HUBBLE});

    /**
     * Built once in the constructor and reused for every thread that startEphemerisRetrieval
     * starts.
     */
    private Runnable ephemerisRetriever;

    public EphemerisRetrieval() {
        super();

        // With no selection disallowed, the center always holds one of the two legal names rather
        // than being blank.
        fEphemCenter.setAllowsNoSelection(false);

        ephemerisRetriever = new Runnable() {
            @Override
            public void run() { generateEphemeris(); }
        };

        // Registers the four parameter fields with the base element so it can treat them as this
        // element's properties.
        setProperties(fEphemerisStart, fEphemerisEnd, fEphemerisStepSize, fEphemCenter);

        // Called last, after every field and the retriever exist, so the completion step sees a
        // fully built object.
        Cosi.completeInitialization(this, EphemerisRetrieval.class);
    }

    /**
     * Top method for generating ephemeris information.  This should
     * populate the fEphemeris list with {@link MossPosition}s representing
     * either horizons or table ephemerides.
     */
    protected abstract void generateEphemeris();

    /**
     * Returns at once; fEphemeris is filled later on the new thread, so reading getEphemeris right
     * after this call may still give the earlier list.
     */
    public void startEphemerisRetrieval() {
        (new Thread(ephemerisRetriever)).start();
    }

    /**
     * Creates a scrollable table using the values from the fEphemeris List.
     */
    public JScrollPane createEphemerisTable() {
        String[] columnNames = {"Date", "Coordinates", "Distance"};

        // One row per stored position with three text cells; an empty list gives a table with
        // headers and no rows.
        String[][] data = new String[fEphemeris.size()][3];
        for (int i = 0; i < fEphemeris.size(); i++) {
            data[i][0] = fEphemeris.get(i).getDate();
            data[i][1] = fEphemeris.get(i).getCoordsAsString();
            data[i][2] = fEphemeris.get(i).getDist().toString();
        }

        final JTable table = new JTable(data, columnNames);
        JScrollPane scrollPane = new JScrollPane(table);
        // Lets the table stretch to the full height of the scroll pane even when it has few rows.
        table.setFillsViewportHeight(true);

        return scrollPane;
    }

    @Override
    public void initializeDomElement(Element element) {
        // The base class writes its own content first, and the ephemeris attributes are added to
        // that same element.
        super.initializeDomElement(element);

        // Each attribute is written only when its string is non-null, and initializeFromDom
        // likewise skips absent attributes, so unset fields stay unset across a save and load.
        String tempString = getEphemerisStartAsString();
        if (tempString != null) element.setAttribute("EphemerisStart", tempString);

        tempString = getEphemerisEndAsString();
        if (tempString != null) element.setAttribute("EphemerisEnd", tempString);

        tempString = getStepSizeAsString();
        if (tempString != null) element.setAttribute("StepSize", tempString);

        tempString = getEphemCenter();
        if (tempString != null) element.setAttribute("EphemCenter", tempString);

        // Works on an immutable copy; when there are no positions, no Ephemeris child is written
        // at all.
        List<MossPosition> ephemeris = getEphemeris();
        if (ephemeris != null && !ephemeris.isEmpty()) {
            Element ephemElement = new Element("Ephemeris");
            for (MossPosition position : ephemeris) {
                Element moss = new Element("MossPosition");
                moss.setAttribute("Date", position.getDate());
                // RA and Dec are saved as decimal degrees, for example 10.5 becomes "10.5", and on
                // loading these strings go straight into the MossPosition constructor.
                moss.setAttribute("Ra", Double.toString(position.getCoords().ra().inDegrees()));
                moss.setAttribute("Dec", Double.toString(position.getCoords().dec().inDegrees()));
                moss.setAttribute("Dist", position.getDist().toString());
                ephemElement.addContent(moss);
            }
            element.addContent(ephemElement);
        }
    }

    @Override
    public void initializeFromDom(Element element) {
        // Reads the same attribute and child names that initializeDomElement writes.
        super.initializeFromDom(element);

        Attribute tempAttribute = element.getAttribute("EphemerisStart");
        if (tempAttribute != null) setEphemerisStartFromString(tempAttribute.getValue());

        tempAttribute = element.getAttribute("EphemerisEnd");
        if (tempAttribute != null) setEphemerisEndFromString(tempAttribute.getValue());

        tempAttribute = element.getAttribute("StepSize");
        if (tempAttribute != null) setStepSizeFromString(tempAttribute.getValue());

        tempAttribute = element.getAttribute("EphemCenter");
        if (tempAttribute != null) setEphemCenter(tempAttribute.getValue());

        // With no Ephemeris child the current positions are left as they are; with an empty
        // Ephemeris child setEphemeris gets an empty list and clears them.
        Element ephemElement = element.getChild("Ephemeris");
        if (ephemElement != null) {
            List<Element> mossList = ephemElement.getChildren("MossPosition");
            List<MossPosition> ephemList = new ArrayList<MossPosition>();
            for (Element moss : mossList) {
                String age = moss.getAttributeValue("Date");
                String ra  = moss.getAttributeValue("Ra");
                String dec = moss.getAttributeValue("Dec");
                // A missing or non-numeric Dist makes parseDouble throw, which stops the load
                // after the scalar fields have already been set.
                Double dist = Double.parseDouble(moss.getAttributeValue("Dist"));
                ephemList.add(new MossPosition(age, ra, dec, dist));
            }
            setEphemeris(ephemList);
        }
    }

    @Override
    public Element getDomElement() {
        // The element is named XMLNAME, the same string that getTypeName returns.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    public String getTypeName() {
        return XMLNAME;
    }

    public Target getEphemerisTarget() {
        return fEphemerisTarget;
    }

    public void setEphemerisTarget(Target newTarget) {
        fEphemerisTarget = newTarget;
    }

    public List<MossPosition> getEphemeris() {
        // Returns a snapshot, so changes the caller makes or later generation runs do not show up
        // in a list already returned.
        return ImmutableList.copyOf(fEphemeris);
    }

    public void setEphemeris(List<MossPosition> aEphemeris) {
        // Replaces the contents in place, so fEphemeris keeps the same list object.
        fEphemeris.clearAndAddAll(aEphemeris);
    }

    public String getStepSizeAsString() {
        return fEphemerisStepSize.getValueAsString();
    }

    public String getStepSizeUnits() {
        // The units come from the current Duration value of the step size field.
        return fEphemerisStepSize.getValue().getUnitsString();
    }

    public Duration getStepSize() {
        return fEphemerisStepSize.getValue();
    }

    public void setStepSizeFromString(String value) {
        fEphemerisStepSize.setValueFromString(value);
    }

    public void setStepSize(Duration aStepSize) {
        fEphemerisStepSize.setValue(aStepSize);
    }

    public Date getEphemerisStart() {
        return fEphemerisStart.getValue();
    }

    public String getEphemerisStartAsString() {
        return fEphemerisStart.getValueAsString();
    }

    public void setEphemerisStart(Date aStart) {
        fEphemerisStart.set(aStart);
    }

    public void setEphemerisStartFromString(String aStart) {
        fEphemerisStart.setValueFromString(aStart);
    }

    public Date getEphemerisEnd() {
        return fEphemerisEnd.getValue();
    }

    public String getEphemerisEndAsString() {
        return fEphemerisEnd.getValueAsString();
    }

    public void setEphemerisEnd(Date aEnd) {
        fEphemerisEnd.set(aEnd);
    }

    public void setEphemerisEndFromString(String aEnd) {
        fEphemerisEnd.setValueFromString(aEnd);
    }

    /**
     * Gives the selected center name, which is always EPHEM_EARTH or EPHEM_HUBBLE because no
     * selection is disallowed.
     */
    @Override
    public String getEphemCenter() {
        return fEphemCenter.getValue();
    }

    public void setEphemCenter(String aEphemCenter) {
        fEphemCenter.setValue(aEphemCenter);
    }
}
