/*
 * Lets a moving object's orbital elements be filled from a Horizons query keyed by the NAIF ID
 * held in fHorizonsId, in addition to being entered by hand. startHorizonsOrbitalElementsRetrieval
 * runs the query on a new thread; retrieveOrbitalElementsFromHorizons prefixes "0" to values that
 * start with a decimal point, passes the map to the subclass through mapOrbitalElements, and
 * stamps the retrieval date. Three Cosi constraints link the fields: the NAIF ID decides whether
 * the use-Horizons flag can be edited, and that flag decides whether the subclass's element fields
 * and the source field can be edited. initializeFromDom and initializeDomElement load and save the
 * Horizons attributes after the base class has handled its own.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.apt.view.solarsystem.MovingObjectHorizonsSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.joda.time.DateTimeUtils;

/**
 * Abstract base class for moving object specifications whose orbital elements
 * can be retrieved from Horizons using a NAIF ID.
 */
public abstract class MovingObjectHorizonsSpecification extends MovingObjectSpecification {

    /**
     * Subclasses report which kind they are through getMinorBodyType.
     */
    public enum MinorBodyType {
        ASTEROID,
        COMET;
    }

    /*
	 * String constants defining the name of fields in the Configuration Editor.
     */
    public static final String HORIZONS_NAME = "NAIF Name";
    public static final String HORIZONS_ID = "NAIF ID";
    public static final String ORBITAL_ELEMENTS_SOURCE = "Source of Orbital Elements";
    public static final String ORBITAL_ELEMENTS_DATE = "Date Retrieved";
    public static final String HORIZONS_SOLUTION_DATE = "Horizons Solution Date";
    public static final String USE_HORIZONS = "Use Horizons for Orbital Elements Retrieval";

    /*
	 * Fields used for Horizons and NAIF lookup.
     */
    protected final TinaCosiStringField fHorizonsName = new TinaCosiStringField(this, HORIZONS_NAME, false);
    protected final TinaCosiStringField fHorizonsId = new TinaCosiStringField(this, HORIZONS_ID, false);
    /**
     * Starts with no value, and both flag-driven constraints below do nothing until it is set, for
     * example from the DOM "UseHorizons" attribute.
     */
    protected final CosiBooleanField fUseHorizons = new CosiBooleanField(this, USE_HORIZONS, false);
    /**
     * While the use-Horizons flag is true, setSourceToHorizonsConstraint forces this to "Horizons"
     * and makes it read-only.
     */
    protected final TinaCosiStringField fOrbitalElementsSource = new TinaCosiStringField(this, ORBITAL_ELEMENTS_SOURCE, false);

    /*
	 * Date the orbital elements were retrieved and the Horizons solution date.
     */
    protected TinaCosiStringField fHorizonsDateObtained = new TinaCosiStringField(this, ORBITAL_ELEMENTS_DATE, false);
    protected TinaCosiStringField fHorizonsSolutionDate = new TinaCosiStringField(this, HORIZONS_SOLUTION_DATE, false);

    // Holds the last Horizons query string.
    protected CosiString fLastHorizonsQuery = new CosiString();

    static {
        // To retrieve a form
        FormFactory.registerFormBuilder(MovingObjectHorizonsSpecification.class,
                new MovingObjectHorizonsSpecificationFormBuilder<>());
    }

    /**
     * The date, name and ID fields are made read-only, so only code changes them: DOM loading, the
     * setters and the retrieval thread.
     */
    public MovingObjectHorizonsSpecification() {
        super();

        fHorizonsSolutionDate.setEditable(false);
        fHorizonsDateObtained.setEditable(false);
        fHorizonsName.setEditable(false);
        fHorizonsId.setEditable(false);

        // Called last, after every field initializer and editability flag above is in place.
        Cosi.completeInitialization(this, MovingObjectHorizonsSpecification.class);
    }

    /**
     * Chains to the no-arg constructor first so that every field exists before initializeFromDom
     * fills it.
     */
    public MovingObjectHorizonsSpecification(Element iElement) {

        this();
        initializeFromDom(iElement);
    }

    public abstract MinorBodyType getMinorBodyType();

    public abstract void clearOrbitalElements();

    /**
     * Called with false when the use-Horizons flag is true and with true when it is false, by
     * disableOrbitalElementFieldsConstraint.
     */
    protected abstract void setOrbitalElementFieldsEditable(boolean iEdit);

    /**
     * Receives a non-empty map whose string values have already had a leading "0" added where a
     * value begins with ".".
     */
    protected abstract void mapOrbitalElements(Map<HorizonsOrbitalElements, String> lOrbitalElements);

    /**
     * Returns at once and does not wait for the thread, so results arrive later through
     * mapOrbitalElements and the date field.
     */
    public void startHorizonsOrbitalElementsRetrieval() {
        Runnable horizonsOrbitalElementsRetrieval = new Runnable() {
            @Override
            public void run() {
                retrieveOrbitalElementsFromHorizons();
            }
        };

        new Thread(horizonsOrbitalElementsRetrieval).start();
    }

    /**
     * Progress moves through 10, 60 and 100. A null result skips both the mapping and the dialog,
     * while an empty result shows a dialog; in both cases the retrieval date is still stamped. Any
     * exception skips the date stamp, so progress stops below 100.
     */
    private void retrieveOrbitalElementsFromHorizons() {
        String LOADING_MSG = "Retrieving Orbital Elements";
        try {
            ProgressMonitor.setProgress(LOADING_MSG, 10);

            MessageLogger.getInstance().writeDebug(MovingObjectHorizonsSpecification.class,
                    String.format("Retrieving Orbital Elements from Horizons for NAIF ID %s", getHorizonsId()));
            // Blocking call keyed by the current NAIF ID; the branches below handle a null, empty
            // or filled result.
            Map<HorizonsOrbitalElements, String> lOrbitalElements = APTServers.horizons(true).queryOrbitalElements(getHorizonsId());
            ProgressMonitor.setProgress(LOADING_MSG, 60);

            if (lOrbitalElements != null) {
                if (!lOrbitalElements.isEmpty()) {
                    // Runs before mapOrbitalElements so the subclass's string setters get values
                    // such as "0.5" rather than ".5".
                    appendLeadingZerosToElements(lOrbitalElements);
                    mapOrbitalElements(lOrbitalElements);
                } else {
                    TinaOptionPane.showMessageDialog(null, "The Horizons Orbital Elements query did not retrieve any results.");
                }
            }

            /*
			 * Record the date when the data was downloaded
             */
            DateFormat lDateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            // Uses the default locale and time zone with an abbreviated month and a 24-hour clock,
            // and is recorded even when no elements were mapped.
            setHorizonsDateObtained(lDateFormat.format(Calendar.getInstance().getTime()));

            ProgressMonitor.setProgress(LOADING_MSG, 100);
            MessageLogger.getInstance().writeDebug(MovingObjectHorizonsSpecification.class,
                    String.format("Finished retrieving Orbital Elements from Horizons for NAIF ID %s", getHorizonsId()));
        } catch (Exception e) {
            // Covers failures from the query and from the subclass's mapOrbitalElements; the stack
            // trace goes to standard error.
            TinaOptionPane.showMessageDialog(null,
                    "Unexpected response from Horizons, please check log file for details.",
                    "Unable to retrieve orbital elements.",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Prefixes a zero to every numeric value that begins with a decimal point,
     * e.g. ".21316864814758612E+00" becomes "0.21316864814758612E+00".
     *
     * @param lOrbitalElements the orbital elements to update in place
     */
    private void appendLeadingZerosToElements(Map<HorizonsOrbitalElements, String> lOrbitalElements) {

        // Accepts anything Double.parseDouble accepts, including "NaN", "Infinity" and text with
        // surrounding whitespace.
        Predicate<String> lParsesAsDouble = str -> {
            try {
                Double.parseDouble(str);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        };

        // Edits the map in place through Entry.setValue. For example ".25E+01" becomes "0.25E+01",
        // "-.5" is left as it is because the "." is not at index 0, and " .5" parses but is also
        // left as it is.
        lOrbitalElements.entrySet().forEach(entry -> {
            if (lParsesAsDouble.test(entry.getValue())) {
                if (entry.getValue().indexOf(".") == 0) {
                    entry.setValue("0" + entry.getValue());
                }
            }
        });
    }

    /**
     * Joda's fromJulianDay turns the fractional Julian day into milliseconds since the Unix epoch,
     * so the time of day is kept; non-numeric text throws NumberFormatException.
     */
    protected Date parseJulianDate(String iJulianDateString) {
        long lJulian = DateTimeUtils.fromJulianDay(Double.parseDouble(iJulianDateString));
        Date lEpochDate = new Date(lJulian);
        return lEpochDate;
    }

    /**
     * Loads the Horizons related attributes after the base class has been
     * initialized from the element. Setting these fields may trigger
     * constraints.
     */
    @Override
    public void initializeFromDom(Element iElement) {

        // The base class loads first, so the orbital elements are already set when the Horizons
        // attributes below set off constraint propagation.
        super.initializeFromDom(iElement);

        // Any exception is printed and swallowed, and attributes that come after the failing one
        // stay unset.
        try {
            if (iElement != null) {

                Attribute lAttribute = iElement.getAttribute("HorizonsDateObtained");
                if (lAttribute != null) {
                    fHorizonsDateObtained.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("HorizonsSolutionDate");
                if (lAttribute != null) {
                    fHorizonsSolutionDate.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("OrbitalElementsSource");
                if (lAttribute != null) {
                    fOrbitalElementsSource.setValueFromString(lAttribute.getValue());
                }

                // Source is read before this flag, so a true flag then overwrites the loaded
                // source with "Horizons" through setSourceToHorizonsConstraint.
                lAttribute = iElement.getAttribute("UseHorizons");
                if (lAttribute != null) {
                    // setting fUseHorizons to correct state triggers constraint
                    // propagation
                    fUseHorizons.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("HorizonsName");
                if (lAttribute != null) {
                    fHorizonsName.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("HorizonsId");
                if (lAttribute != null) {
                    fHorizonsId.setValueFromString(lAttribute.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Base attributes are written first. Each Horizons attribute is then written only when its
        // value is non-null, so unset fields are left out of the element.
        super.initializeDomElement(iElement);

        /*
		 * Horizons and NAIF attributes
         */
        if (getHorizonsDateObtained() != null) {
            iElement.setAttribute("HorizonsDateObtained", getHorizonsDateObtained());
        }
        if (getOrbitalElementsSource() != null) {
            iElement.setAttribute("OrbitalElementsSource", getOrbitalElementsSource());
        }
        if (getHorizonsSolutionDate() != null) {
            iElement.setAttribute("HorizonsSolutionDate", getHorizonsSolutionDate());
        }
        if (getHorizonsName() != null) {
            iElement.setAttribute("HorizonsName", getHorizonsName());
        }
        if (getHorizonsId() != null) {
            iElement.setAttribute("HorizonsId", getHorizonsId());
        }
        if (getUseHorizons() != null) {
            // setAttribute wants a string and it complains for null value.
            iElement.setAttribute("UseHorizons", getUseHorizonsAsString());
        }
    }

    /**
     * Held in a plain CosiString rather than a form field, and not written by
     * initializeDomElement.
     */
    public String getLastHorizonsQuery() {
        return fLastHorizonsQuery.get();
    }

    public void setLastHorizonsQuery(String iQuery) {
        fLastHorizonsQuery.set(iQuery);
    }

    public String getHorizonsName() {
        return fHorizonsName.get();
    }

    public void setHorizonsName(String iName) {
        fHorizonsName.setValue(iName);
    }

    public String getHorizonsId() {
        return fHorizonsId.get();
    }

    public void setHorizonsId(String iId) {
        fHorizonsId.setValue(iId);
    }

    public Boolean getUseHorizons() {
        return fUseHorizons.get();
    }

    public String getUseHorizonsAsString() {
        return fUseHorizons.getValueAsString();
    }

    public void setUseHorizons(Boolean iUseHorizons) {
        fUseHorizons.set(iUseHorizons);
    }

    public String getHorizonsSolutionDate() {
        return fHorizonsSolutionDate.get();
    }

    public void setHorizonsSolutionDate(String iNum) {
        fHorizonsSolutionDate.set(iNum);
    }

    public String getHorizonsDateObtained() {
        return fHorizonsDateObtained.get();
    }

    public void setHorizonsDateObtained(String iDate) {
        fHorizonsDateObtained.set(iDate);
    }

    public String getOrbitalElementsSource() {
        return fOrbitalElementsSource.get();
    }

    public void setOrbitalElementsSource(String iSource) {
        fOrbitalElementsSource.set(iSource);
    }

    /**
     * Locks the use-Horizons flag while the NAIF ID is null or empty; for example an ID of ""
     * locks it and any non-empty ID unlocks it.
     */
    @CosiConstraint
    protected void enableHorizonsConstraint() {
        if (getHorizonsId() == null || getHorizonsId().isEmpty()) {
            fUseHorizons.setEditable(false);
        } else {
            fUseHorizons.setEditable(true);
        }
    }

    /**
     * While the flag is null, the editability of the orbital element fields is left untouched.
     */
    @CosiConstraint
    protected void disableOrbitalElementFieldsConstraint() {
        if (getUseHorizons() == null) {
            // not ready yet, wait.
            return;
        }

        if (getUseHorizons()) {
            setOrbitalElementFieldsEditable(false);
        } else {
            setOrbitalElementFieldsEditable(true);
        }
    }

    /**
     * There are three cases. A true flag sets the source to "Horizons" and locks it. A false flag
     * with source "Horizons" clears the source to "" and unlocks it. A false flag with any other
     * source, for example "manual", keeps the value and unlocks it.
     */
    @CosiConstraint
    protected void setSourceToHorizonsConstraint() {
        if (getUseHorizons() == null) {
            // not ready yet, wait.
            return;
        }

        if (getUseHorizons()) {
            // set source to value Horizons and make it uneditable
            fOrbitalElementsSource.set("Horizons");
            fOrbitalElementsSource.setEditable(false);
        } else if (fUseHorizons.get() == false && "Horizons".equals(fOrbitalElementsSource.get())) {
            // wipe out source and make it editable
            fOrbitalElementsSource.set("");
            fOrbitalElementsSource.setEditable(true);
        } else {
            // leave source as is and make it editable
            fOrbitalElementsSource.setEditable(true);
        }
    }

}
