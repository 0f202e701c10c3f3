/*
 * Models an imaging region on the sky, which is either a rectangle sized by the inherited RA/Dec
 * uncertainties or a circle sized by a radius, and decides which fields are shown for each shape.
 * The region type drives everything: each change to it reaches propertyChange, which swaps the
 * active field list through setRegionProperties. configureProperties picks the field lists with or
 * without the coordinate-source field and must run before any swap. The class also moves the type
 * and radius to and from XML and builds the one-line position text written to a proposal file.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * RegionPosition is used to define the position and extent of an imaging region, either
 * rectangular (given by the coordinate uncertainties) or circular (given by a radius).
 */
public class RegionPosition extends EquatorialPosition implements PropertyChangeListener {

    public static final String REGION_TYPE = "Region Type";
    public static final String SIDES = "Sides of Rectangle";
    public static final String RADIUS = "Radius";
    public static final String RECTANGULAR = "Rectangular";
    public static final String CIRCULAR = "Circular";

    /**
     * Legal values for the region type selection, in the order offered.
     */
    private static final String[] sREGION_TYPES = new String[]{
            RECTANGULAR,
            CIRCULAR
    };

    private final CosiConstrainedSelection<String> fRegionType = CosiConstrainedSelection.builder(this, REGION_TYPE, false)
            .setInitialValue(RECTANGULAR)
            .setLegalValues(sREGION_TYPES)
            .build();

    /**
     * Public so other code can reach the radius field directly, and it accepts degrees, arcminutes
     * or arcseconds.
     */
    public final CosiAngleField fRadius = new CosiAngleField(this, RADIUS, true,
            null, null, new AngleUnits[]{AngleUnits.DEGREES, AngleUnits.ARCMINS, AngleUnits.ARCSECS});

    /**
     * Points at either the reference-frame or the no-reference-frame rectangular list, as chosen
     * by configureProperties; it stays null until then.
     */
    private TinaField[] fRectangularProperties;
    /**
     * Same as the no-reference-frame list plus fCoordinateSource, which is the only difference
     * between the two lists.
     */
    private TinaField[] fRefFrameRectangularProperties = new TinaField[]{
            fCoordinates,
            fRAUncert,
            fRAUncertUnits,
            fDECUncert,
            fDECUncertUnits,
            fRegionType,
            fCoordinateSource
    };
    private TinaField[] fNoRefFrameRectangularProperties = new TinaField[]{
            fCoordinates,
            fRAUncert,
            fRAUncertUnits,
            fDECUncert,
            fDECUncertUnits,
            fRegionType
    };
    /**
     * Like fRectangularProperties, but for the circular shape: radius in place of the four
     * uncertainty fields.
     */
    private TinaField[] fCircularProperties;
    private TinaField[] fRefFrameCircularProperties = new TinaField[]{
            fCoordinates,
            fRadius,
            fRegionType,
            fCoordinateSource
    };
    private TinaField[] fNoRefFrameCircularProperties = new TinaField[]{
            fCoordinates,
            fRadius,
            fRegionType
    };


    public RegionPosition() {
        this(null);
    }

    public RegionPosition(Element iElement) {
        // Registers this object as its own listener so that later changes to the region type reach
        // propertyChange and refresh the shown fields.
        addPropertyChangeListener(REGION_TYPE, this);
        setRegionType(RECTANGULAR);


        // Starts with the no-reference-frame lists; this fills the two active lists and applies
        // the one for the current type.
        configureProperties(false);

        if (iElement != null) {
            // Reading the DOM comes after the lists are set, so a Type attribute read here can
            // switch the field set at once.
            initializeFromDom(iElement);
        }

        Cosi.completeInitialization(this, RegionPosition.class);
    }

    @Override
    public String getTypeName() {
        return "Region Position";
    }

    public String getRegionType() {
        return getNamedProperty(fRegionType);
    }

    public void setRegionType(String iRegionType) {
            setNamedProperty(fRegionType, iRegionType);
    }

    /**
     * Any type other than RECTANGULAR, including null, shows the circular fields.
     */
    public void setRegionProperties() {
        if (RECTANGULAR.equals(getRegionType())) {
            setProperties(fRectangularProperties);
        } else {
            setProperties(fCircularProperties);
        }
    }

    public Angle getRadius() {
        return fRadius.get();
    }

    public void setRadius(Element iElement) {
        Angles.initializeFromDom(fRadius, iElement);
    }

    public void setRadius(Angle iRadius) {
        fRadius.setValue(iRadius);
    }

    public void setRadius(String iRadius) {
        fRadius.setValueFromString(iRadius);
    }


    /**
     * Returns a fresh array on each call, so callers may change it freely.
     */
    public TinaField[] getCoordinatesAndRadiusField() {
        return new TinaField[]{fCoordinates, fRadius};
    }

    @Override
    public void initializeFromDom(Element iElement) {

        super.initializeFromDom(iElement);

        Attribute lAttribute = iElement.getAttribute("Type");
        if (lAttribute != null) {
            setRegionType(lAttribute.getValue());
        }

        // The radius child is read whatever the Type attribute says, so a stored radius is kept
        // even for a rectangle.
        setRadius(iElement.getChild("Radius"));

    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        if (getRegionType() != null) {
            iElement.setAttribute("Type", getRegionType());
        }

        // The radius is written only for circles, so a rectangle's radius is not saved.
        if (CIRCULAR.equals(getRegionType())) {
            iElement.addContent(Angles.getDomElement(fRadius, "Radius"));
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element("RegionPosition");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Maps a unit name to its short suffix in the proposal file, for example "Arcmin" gives "'"
     * and "Secs" gives "S"; null or any unmatched name gives "".
     */
    private String getPropFileUnits(String iunit){
        String  oUnit = "";

        if (iunit != null){
            if( iunit.compareTo("Secs") == 0)
                oUnit = "S";
            if( iunit.compareTo("Arcsec") == 0)
                oUnit = "\"";
            if( iunit.compareTo("Arcmin") == 0)
                oUnit = "'";
            if( iunit.compareTo("Degrees") == 0)
                oUnit = "D";
            if( iunit.compareTo("Mins") == 0)
                oUnit = "M";
        }
        return oUnit;
    }


    @Override
    public String getPositionString()
    {
        String lPositionString = "";
        Coords lCoordinates = getCoordinates();
        String lraString = "";
        String ldecString = "";

        boolean lcircular = false;

        // For circles the uncertainty parts are left out and the radius is added at the end.
        if(getRegionType().compareTo(CIRCULAR) == 0)
                    lcircular = true;

        // With no coordinates the result is the empty string, not even "REGION".
        if(lCoordinates != null)
        {
            lraString = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, lCoordinates.ra());
            ldecString = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, lCoordinates.dec());
            if(lraString != null)
            {
                lraString = lraString.toUpperCase();
                lPositionString += ("RA=" + lraString);
                // For a rectangle with RA uncertainty "2" in "Secs" this adds " +/- 2S".
                if(!lcircular && getRAUncString().length() > 0)
                    lPositionString += (" +/- " + getRAUncString() + getPropFileUnits(getRAUncUnits()));

            }
            if(ldecString != null)
            {
                ldecString = ldecString.toUpperCase();
                // Letter-style Dec output is uppercased and its minute and second letters become '
                // and ", so a value like "+10D20M30S" reads "+10D20'30\"".
                ldecString = ldecString.replace('M','\'');
                ldecString = ldecString.replace('S','"');
                lPositionString += (", DEC=" + ldecString);
                if(!lcircular && getDECUncString().length() > 0)
                    lPositionString += (" +/- " + getDECUncString() + getPropFileUnits(getDECUncUnits()));
            }
            lPositionString += (", REGION");
            if(lcircular && getRadius() != null){
                // The radius is written without units, and the unit suffix is then added from
                // getPropFileUnits, for example ",R=5'" for five arcminutes.
                lPositionString += (",R=" + fRadius.getStringValueNoUnits());
                lPositionString += (getPropFileUnits(Angles.getHstUnitsString(getRadius())));
            }
        }

        return lPositionString;
    }


    @Override
    public void propFileWriter(FileWriter oPropFileWriter){

        try {
            //write the string to the opened file
            oPropFileWriter.write("\n         Position: ");
            oPropFileWriter.write(getPositionString());
        } catch (IOException ex) {
            // A write failure is only printed; the caller is not told and goes on writing.
            ex.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // Assumes any parent is a Target; the cast fails for any other parent type.
        Target lParent = (Target) getParent();

        if (lParent != null) {
            return "Region Position (" + lParent.getName() + ")";
        } else {
            return "Region Position (null)";
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent)
    {
        String lProp = iEvent.getPropertyName();

        // Any change to the region type swaps the active field list to match the new shape.
        if (lProp == REGION_TYPE) {
            setRegionProperties();
        }

        // Events from other sources, such as the fields, are sent on again with this object as the
        // source. Events this object raised itself are not sent again, which stops a loop through
        // its own listener.
        if (iEvent.getSource() != this) {

            firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
        }
    }

    @Override
    public void configureProperties(boolean iUseReferenceFrame) {
        if (iUseReferenceFrame) {
            fRectangularProperties = fRefFrameRectangularProperties;
            fCircularProperties = fRefFrameCircularProperties;
        } else {
            fRectangularProperties = fNoRefFrameRectangularProperties;
            fCircularProperties = fNoRefFrameCircularProperties;
        }
        // The field lists are applied here and again later whenever the region type changes.
        if (null != fRectangularProperties) {
            setRegionProperties();
        }
    }

    @Override
    public void setupHelpTags(HelpInfo iHelpInfo) {
        Stream.of(fRegionType, fRAUncert, fRAUncertUnits, fDECUncert, fDECUncertUnits, fRadius, fCoordinates)
                .forEach(f -> f.setHelpInfo(iHelpInfo));
    }
}
