/*
 * Holds a target's ICRS equatorial coordinates together with RA and DEC uncertainties and their
 * units, as editable fields that are read from and written to XML and turned into a one-line
 * position string. The constructor attaches one listener to the uncertainty, unit and coordinate
 * properties. On each change it recomputes the uncertainty in degrees and passes a warning
 * diagnostic to the matching field. initializeFromDom accepts either separate RA and DEC children
 * or a single Value attribute, while initializeDomElement writes only the Value attribute plus
 * unit-named uncertainty attributes, so a written element reads back through the Value path.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class EquatorialPosition extends TargetPosition implements CoordinatesContainer
{
    public static final String XMLNAME = "EquitorialPosition";
    public static final String UNCERTAINTY = "Uncertainty";
    public static final String RA_UNCERT = "RA Uncertainty";
    public static final String DEC_UNCERT = "DEC Uncertainty";
    public static final String RA_UNCERT_UNITS = "RA Uncertainty Units";
    public static final String DEC_UNCERT_UNITS = "DEC Uncertainty Units";

    /**
     * Legal unit choices. RA allows the time units Mins and Secs, which resetRaUncDegrees scales
     * by cos(dec), while DEC offers only angular units.
     */
    public static final String[] sRA_UNC_UNITS = {"Mins", "Secs", "Arcmin", "Arcsec"};
    public static final String[] sDEC_UNC_UNITS = {"Degrees", "Arcmin", "Arcsec"};

    /**
     * One listener instance serves all five property names registered in the constructor, so it
     * must branch on the property name.
     */
    protected PropertyChangeListener fUncertaintyListener = new UncertaintyListener();

    /**
     * The value getRAUnc and getDECUnc report when their field is empty, and the fallback used for
     * the degree values when units are missing.
     */
    private static final double UNCERTAINTY_DEFAULT = 0.1;

    protected final CosiCoordinatesField fCoordinates = new CosiCoordinatesField(this, "ICRS Coordinates", false);
    /**
     * Uncertainties are limited to 0 through 360 and start out not required;
     * setUncertaintyRequired switches both together.
     */
    protected final CosiConstrainedDouble fRAUncert = new CosiConstrainedDouble(this, RA_UNCERT, false, 0.0, 360.0);
    /**
     * The unit selections are required and start at Arcsec, so the unit getters return Arcsec
     * until a load or an edit changes them.
     */
    protected final CosiConstrainedSelection<String> fRAUncertUnits = CosiConstrainedSelection.builder(this, RA_UNCERT_UNITS, true).setInitialValue("Arcsec").setLegalValues(sRA_UNC_UNITS).build();
    protected final CosiConstrainedDouble fDECUncert = new CosiConstrainedDouble(this, DEC_UNCERT, false, 0.0, 360.0);
    protected final CosiConstrainedSelection<String> fDECUncertUnits = CosiConstrainedSelection.builder(this, DEC_UNCERT_UNITS, true).setInitialValue("Arcsec").setLegalValues(sDEC_UNC_UNITS).build();


    public EquatorialPosition()
    {
        this(null);
    }

    /**
     * The order of steps matters. Listeners are attached before loading, so values set by
     * initializeFromDom pass through the range warning. The degree values are reset first, so they
     * exist even when no element is given. A null element leaves the coordinates empty but
     * required.
     */
    public EquatorialPosition(Element iElement)
    {
        fRAUncert.setDiagnosticForRequired(DocumentModelDiagnosticText.UNCERTAINTY_REQUIRED, new Object[]{RA_UNCERT});
        fDECUncert.setDiagnosticForRequired(DocumentModelDiagnosticText.UNCERTAINTY_REQUIRED, new Object[]{DEC_UNCERT});
        fCoordinates.setRequired(true);
        addPropertyChangeListener(RA_UNCERT, fUncertaintyListener);
        addPropertyChangeListener(RA_UNCERT_UNITS, fUncertaintyListener);
        addPropertyChangeListener(DEC_UNCERT, fUncertaintyListener);
        addPropertyChangeListener(DEC_UNCERT_UNITS, fUncertaintyListener);
        addPropertyChangeListener("ICRS Coordinates", fUncertaintyListener);
        resetRaUncDegrees();
        resetDecUncDegrees();
        configureProperties(false);
        if (iElement != null) {
            initializeFromDom(iElement);
        }
        Cosi.completeInitialization(this, EquatorialPosition.class);
    }

    public String getTypeName()
    {
        return "Equatorial Position";
    }

    @Override
    public Coords getCoordinates()
    {
        return getNamedProperty(fCoordinates);
    }

    @Override
    public String getCoordinatesAsString()
    {
        return fCoordinates.getValueAsString();
    }

    public CosiCoordinatesField getCoordinatesField()
    {
        return fCoordinates;
    }

    @Override
    public void setCoordinates(Coords iCoord)
    {
        setNamedProperty(fCoordinates, iCoord);
    }

    @Override
    public void setCoordinatesFromString(String iCoord)
    {
        fCoordinates.setValueFromString(iCoord);
    }

    public void setCoordinates(String iCoord)
    {
        setNamedProperty(fCoordinates, iCoord);
    }

    /**
     * Never returns null: an empty field reads as 0.1 in whatever units are selected, so the
     * degree conversion and the warning check always have a number.
     */
    public Double getRAUnc()
    {
        Double lUnc = (Double) fRAUncert.getValue();
        if (lUnc == null) {
            lUnc = UNCERTAINTY_DEFAULT;
        }
        return lUnc;
    }

    public String getRAUncString()
    {
        return fRAUncert.getValueAsString();
    }

    public CosiConstrainedDouble getRAUncField()
    {
        return fRAUncert;
    }

    public void setRAUncert(Double iUncert)
    {
        setNamedProperty(fRAUncert, iUncert);
    }

    public void setRAUncert(String iUncert)
    {
        fRAUncert.setValueFromString(iUncert);
    }

    public String getRAUncUnits()
    {
        return getNamedProperty(fRAUncertUnits);
    }

    public void setRAUncertUnits(String iUnits)
    {
        setNamedProperty(fRAUncertUnits, iUnits);
    }

    public Double getDECUnc()
    {
        Double lUnc = (Double) fDECUncert.getValue();
        if (lUnc == null) {
            lUnc = UNCERTAINTY_DEFAULT;
        }
        return lUnc;
    }

    public String getDECUncString()
    {
        return fDECUncert.getValueAsString();
    }

    /**
     * Joins the raw field text and the unit name with a space, e.g. 0.5 and Arcsec give 0.5
     * Arcsec. An empty field yields only a leading space and the unit.
     */
    @Override
    public String getRaUncertaintyAsString()
    {
        return getRAUncString() + " " + getRAUncUnits();
    }

    @Override
    public String getDecUncertaintyAsString()
    {
        return getDECUncString() + " " + getDECUncUnits();
    }


    public void setDECUncert(Double iUncert)
    {
        setNamedProperty(fDECUncert, iUncert);
    }

    public void setDECUncert(String iUncert)
    {
        fDECUncert.setValueFromString(iUncert);
    }

    public String getDECUncUnits()
    {
        return getNamedProperty(fDECUncertUnits);
    }

    public void setDECUncertUnits(String iUnits)
    {
        setNamedProperty(fDECUncertUnits, iUnits);
    }

    /**
     * RA comes from the text of an RA child when that text is non-empty, otherwise from its Hrs,
     * Mins and Secs attributes, with missing parts defaulting to 00 or 00.00; e.g. Hrs=5 alone
     * gives 5 00 00.00.
     */
    @Override
    public void initializeFromDom(Element iElement)
    {
        super.initializeFromDom(iElement);

        String lRa = "00 00 00.00";
        String lHours = "00";
        String lMinutes = "00";
        String lSeconds = "00.00";
        Element lElement = iElement.getChild("RA");
        boolean lRaFound = false;
        if (lElement != null) {
            lRa = lElement.getText();
            if (lRa != null && !lRa.isEmpty()) {
                lRaFound = true;
            } else {
                Attribute lAttribute = lElement.getAttribute("Hrs");
                if (lAttribute != null) {
                    lHours = lAttribute.getValue();
                    lRaFound = true;
                }
                lAttribute = lElement.getAttribute("Mins");
                if (lAttribute != null) {
                    lMinutes = lAttribute.getValue();
                    lRaFound = true;
                }
                lAttribute = lElement.getAttribute("Secs");
                if (lAttribute != null) {
                    lSeconds = lAttribute.getValue();
                    lRaFound = true;
                }
                lRa = lHours + " " + lMinutes + " " + lSeconds;
            }
        }
        // The attribute name is taken as the unit and its value as the number, matching how
        // initializeDomElement writes it; e.g. Arcsec="0.2" sets 0.2 with units Arcsec.
        lElement = iElement.getChild("RAUnc");
        if (lElement != null) {
            // Parse out the one and only attribute
            List lAttribs = lElement.getAttributes();
            Iterator iter = lAttribs.iterator();
            if (iter.hasNext()) {
                Attribute element = (Attribute) iter.next();
                fRAUncert.setValueFromString(element.getValue());
                setRAUncertUnits(element.getName());
            }
        }

        // DEC follows the same pattern as RA, using Degrees, Arcmin and Arcsec attributes when the
        // DEC child has no text.
        String lDec = "00 00 00.00";
        String lDegrees = "00";
        String lArcmin = "00";
        String lArcsec = "00.00";
        boolean lDecFound = false;
        lElement = iElement.getChild("DEC");
        if (lElement != null) {
            lDec = lElement.getText();
            if (lDec != null && !lDec.isEmpty()) {
                lDecFound = true;
            } else {
                Attribute lAttribute = lElement.getAttribute("Degrees");
                if (lAttribute != null) {
                    lDegrees = lAttribute.getValue();
                    lDecFound = true;
                }
                lAttribute = lElement.getAttribute("Arcmin");
                if (lAttribute != null) {
                    lArcmin = lAttribute.getValue();
                    lDecFound = true;
                }
                lAttribute = lElement.getAttribute("Arcsec");
                if (lAttribute != null) {
                    lArcsec = lAttribute.getValue();
                    lDecFound = true;
                }
                lDec = lDegrees + " " + lArcmin + " " + lArcsec;
            }
        }
        lElement = iElement.getChild("DECUnc");
        if (lElement != null) {
            // Parse out the one and only attribute
            List lAttribs = lElement.getAttributes();
            Iterator iter = lAttribs.iterator();
            if (iter.hasNext()) {
                Attribute element = (Attribute) iter.next();
                fDECUncert.setValueFromString(element.getValue());
                setDECUncertUnits(element.getName());
            }
        }
        // Coordinates are built from the parts only when both RA and DEC were found. Otherwise the
        // Value attribute is parsed, and with neither present the coordinates are left unchanged.
        if (lRaFound && lDecFound) {
            Coords lCoord = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, lRa, lDec);
            setCoordinates(lCoord);
        } else if (iElement.getAttribute("Value") != null) {
            setCoordinatesFromString(iElement.getAttribute("Value").getValue());
        }
    }

    /**
     * Coordinates are written only as the Value attribute, never as RA and DEC children. Each
     * uncertainty is written only when its field text is non-empty, with the unit name as the
     * attribute name. The equinox is always written as J2000.
     */
    @Override
    protected void initializeDomElement(Element iElement)
    {
        super.initializeDomElement(iElement);
        iElement.setAttribute("Value", getCoordinatesAsString());
        if (getRAUncString().length() > 0) {
            iElement.addContent(new Element("RAUnc").setAttribute(getRAUncUnits(), getRAUncString()));
        }
        if (getDECUncString().length() > 0) {
            iElement.addContent(new Element("DECUnc").setAttribute(getDECUncUnits(), getDECUncString()));
        }
        iElement.addContent(new Element("Equinox").setText("J2000"));
    }

    @Override
    public Element getDomElement()
    {
        Element lElement = new Element("EquatorialPosition");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Maps unit names to the short suffixes of the property-file format: Secs to S, Mins to M,
     * Degrees to D, Arcmin to ' and Arcsec to ". Null or any other name gives an empty suffix.
     */
    private String getPropFileUnits(String iunit)
    {
        String oUnit = "";

        if (iunit != null) {
            if (iunit.compareTo("Secs") == 0) {
                oUnit = "S";
            }
            if (iunit.compareTo("Arcsec") == 0) {
                oUnit = "\"";
            }
            if (iunit.compareTo("Arcmin") == 0) {
                oUnit = "'";
            }
            if (iunit.compareTo("Degrees") == 0) {
                oUnit = "D";
            }
            if (iunit.compareTo("Mins") == 0) {
                oUnit = "M";
            }
        }
        return oUnit;
    }

    /**
     * Produces e.g. RA=<letter-style RA> +/- 0.5" for an uncertainty of 0.5 Arcsec. With no
     * coordinates it returns an empty string and the uncertainty is left out too.
     */
    private String getPropFileRA()
    {
        String lraString = "";
        Coords lCoordinates = getCoordinates();
        if (lCoordinates != null) {
            lraString = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, lCoordinates.ra());
            if (lraString != null) {
                lraString = lraString.toUpperCase();
                lraString = "RA=" + lraString;
                if (getRAUncString().length() > 0) {
                    lraString += " +/- " + getRAUncString() + getPropFileUnits(getRAUncUnits());
                }
            }
        }
        return lraString;
    }

    /**
     * Upper-cases the letter-style DEC, then turns M into ' and S into " so DEC reads in arc
     * units. The leading comma joins this part to the RA part.
     */
    private String getPropFileDEC()
    {
        String ldecString = "";
        Coords lCoordinates = getCoordinates();
        if (lCoordinates != null) {
            ldecString = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, lCoordinates.dec());
            if (ldecString != null) {
                ldecString = ldecString.toUpperCase();
                ldecString = ldecString.replace('M', '\'');
                ldecString = ldecString.replace('S', '"');
                ldecString = ", DEC=" + ldecString;
                if (getDECUncString().length() > 0) {
                    ldecString += " +/- " + getDECUncString() + getPropFileUnits(getDECUncUnits());
                }
            }
        }
        return ldecString;
    }

    /**
     * Concatenates the RA and DEC parts. When coordinates are unset both parts are empty, so the
     * result is empty.
     */
    @Override
    public String getPositionString()
    {
        String lraString = getPropFileRA();
        String ldecString = getPropFileDEC();

        return lraString + ldecString;
    }

    /**
     * I/O failures are printed rather than thrown, so callers see no exception.
     */
    public void propFileWriter(FileWriter oPropFileWriter)
    {
        try {
            oPropFileWriter.write("\n       Position: ");
            oPropFileWriter.write(getPositionString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        String lString;

        // Labels the position by its owning Target's name, else by the parent's own string, else
        // by the word null; e.g. a Target named M31 gives Equatorial Position (M31).
        TinaDocumentElement lParent = getParent();
        lString = "Equatorial Position (";
        lString += ((lParent instanceof Target)
                                               ? ((Target) lParent).getName()
                                               : ((lParent != null)
                                                                   ? lParent.toString()
                                                                   : "null"));
        lString += ")";

        return lString;
    }

    /**
     * Keeps the warning diagnostics in step with the values. Coordinate changes go to the RA
     * branch only, because the RA degree value depends on the declination through cos(dec).
     */
    protected class UncertaintyListener implements PropertyChangeListener
    {
        private static final double MAX_UNCERTAINTY_DEG = 0.002777778; //10 arcsec
        private static final String UNCERTAINTY_DIAG_BASE = " is larger than expected.";
        private static final String UNCERTAINTY_DIAG_TEXT = "The Uncertainty entered is larger than normally expected, and could be the result of a typo or incorrect units. Please double-check your uncertainty.";

        @Override
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            String lProp = iEvent.getPropertyName();
            if (lProp.equals(RA_UNCERT) || lProp.equals(RA_UNCERT_UNITS) || lProp.equals("ICRS Coordinates")) {
                resetRaUncDegrees();
                Double lRaUnc = getRaUncertaintyDegrees();
                // The final boolean is true only when a degree value exists and exceeds the 10
                // arcsec limit; e.g. 0.004 degrees gives true, 0.001 gives false.
                DiagnosticManager.ensureDiagnostic(fRAUncert, fRAUncert, RA_UNCERT, Severity.WARNING,
                        RA_UNCERT + UNCERTAINTY_DIAG_BASE,
                        UNCERTAINTY_DIAG_TEXT,
                        ((lRaUnc != null) && (lRaUnc > MAX_UNCERTAINTY_DEG)));
            }
            else if (lProp.equals(DEC_UNCERT) || lProp.equals(DEC_UNCERT_UNITS)) {
                resetDecUncDegrees();
                Double lDecUnc = getDecUncertaintyDegrees();
                DiagnosticManager.ensureDiagnostic(fDECUncert, fDECUncert, DEC_UNCERT, Severity.WARNING,
                        DEC_UNCERT + UNCERTAINTY_DIAG_BASE,
                        UNCERTAINTY_DIAG_TEXT,
                        ((lDecUnc != null) && (lDecUnc > MAX_UNCERTAINTY_DEG)));
            }
        }
    }

    /**
     * RA uncertainties in the time units Mins or Secs are converted and then multiplied by
     * cos(dec) to express them as an angle on the sky. For example, at a declination of 60 degrees
     * the cosine is 0.5, which halves the value. Without coordinates no scaling is applied, and
     * missing units fall back to 0.1 Arcsec.
     */
    protected void resetRaUncDegrees()
    {
        if ((getRAUnc() != null) && (getRAUncUnits() != null)) {
            double lDegrees = toDegrees(getRAUnc(), getRAUncUnits());
            if ("Mins".equals(getRAUncUnits()) || "Secs".equals(getRAUncUnits())) {
                Coords lCoord = getCoordinates();
                if (lCoord != null) {
                    Angle lDec = lCoord.dec();
                    double lcos_dec = Math.cos(lDec.inRadians());
                    lDegrees *= lcos_dec;
                }
            }
            setRaUncertaintyDegrees(lDegrees);
        } else {
            setRaUncertaintyDegrees(toDegrees(UNCERTAINTY_DEFAULT, "Arcsec"));
        }
    }

    /**
     * DEC uses its units directly, with no declination scaling. getDECUnc supplies 0.1 when the
     * field is empty.
     */
    protected void resetDecUncDegrees()
    {
        if ((getDECUnc() != null)) {
            setDecUncertaintyDegrees(toDegrees(getDECUnc(), getDECUncUnits()));
        } else {
            setDecUncertaintyDegrees(toDegrees(UNCERTAINTY_DEFAULT, "Arcsec"));
        }
    }

    /**
     * With a reference frame, the inherited fICRS and fCoordinateSource fields are listed after
     * the five own fields. The constructor uses the shorter list.
     */
    @Override
    public void configureProperties(boolean iUseReferenceFrame)
    {
        if (iUseReferenceFrame) {
            setProperties(new TinaField[]{
                fCoordinates,
                fRAUncert,
                fRAUncertUnits,
                fDECUncert,
                fDECUncertUnits,
                fICRS,
                fCoordinateSource,
            });
        } else {
            setProperties(new TinaField[]{
                fCoordinates,
                fRAUncert,
                fRAUncertUnits,
                fDECUncert,
                fDECUncertUnits,
            });
        }
    }

    @Override
    public void setUncertaintyRequired(boolean b)
    {
        fRAUncert.setRequired(b);
        fDECUncert.setRequired(b);
    }

    /**
     * Gives the five own fields the same help info. Inherited fields are not set here.
     */
    @Override
    public void setupHelpTags(HelpInfo iHelpInfo)
    {
        Stream.of(
                fCoordinates,
                fRAUncert,
                fRAUncertUnits,
                fDECUncert,
                fDECUncertUnits
        ).forEach(field -> field.setHelpInfo(iHelpInfo));
    }
}
