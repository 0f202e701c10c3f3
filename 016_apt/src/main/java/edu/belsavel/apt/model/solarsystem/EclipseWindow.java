/*
 * Defines an eclipse-based observing window: the eclipsed object, the eclipsing object, the
 * observer, the eclipse type (umbral or penumbral) and its completeness, added to the fields of
 * the parent window spec. Each constructor appends these five fields to the inherited property
 * list and then completes Cosi initialization, optionally seeding the type and both objects.
 * getFormattedCommand turns the values into a command line, with placeholders for missing parts.
 * isWindowSimilar always declines to match.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.ArrayUtils;

public abstract class EclipseWindow extends ObservingWindowSpec {
    private final CosiConstrainedSelection<String> fEclType =
            CosiConstrainedSelection.builder(this, "Type (Penumbra/Umbra)", true)
                                    .setLegalValues(SolarSystemConstants.sECLIPSE_TYPES).build();

    /**
     * Completeness starts as "Full".
     */
    private final CosiConstrainedSelection<String> fEclCompleteness =
            CosiConstrainedSelection.builder(this, "Completeness", true)
                                    .setLegalValues(SolarSystemConstants.sECLIPSE_COMPLETENESS)
                                    .setInitialStringValue("Full")
                                    .build();

    /**
     * All three bodies are picked with SolarSystemTargetChooser, which supplies both a Moss name
     * and a plain target name.
     */
    protected SolarSystemTargetChooser fObject1 =
            SolarSystemTargetChooser.builder(this, "Eclipsed Object", true).build();

    protected SolarSystemTargetChooser fObject2 =
            SolarSystemTargetChooser.builder(this, "Eclipsing Object", true).build();

    protected SolarSystemTargetChooser fObserver =
            SolarSystemTargetChooser.builder(this, "Observer", true).build();


    public EclipseWindow() {
        // Appends to getProperties() instead of replacing it, so the parent's fields come first.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][] {{fEclType, fEclCompleteness, fObject1, fObject2, fObserver}}));
        Cosi.completeInitialization(this, EclipseWindow.class);
    }


    public EclipseWindow(String iType, String iObject1, String iObject2) {
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][] {{fEclType, fEclCompleteness, fObject1, fObject2, fObserver}}));
        // The strings are parsed by the choosers; the observer stays unset.
        fEclType.setValue(iType);
        fObject1.setValueFromString(iObject1);
        fObject2.setValueFromString(iObject2);
        Cosi.completeInitialization(this, EclipseWindow.class);
    }

    public EclipseWindow(String iType, SolarSystemTarget iTarget, String iObject) {
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][] {{fEclType, fEclCompleteness, fObject1, fObject2, fObserver}}));
        fEclType.setValue(iType);
        // Here the eclipsed object is given as a target rather than a name.
        fObject1.setValue(iTarget);
        fObject2.setValueFromString(iObject);
        Cosi.completeInitialization(this, EclipseWindow.class);
    }
    
    @Override
    public String getType() {
        return "Eclipse";
    }

    public String getEclType() {
        return fEclType.getValue();
    }
    
    public void setCompleteness(String iCompleteness){
    	fEclCompleteness.setValue(iCompleteness);
    }

    public String getObject1(boolean iMossName) {
        // Returns null for an unspecified object; otherwise iMossName selects the Moss name or the
        // plain target name.
        if (!fObject1.isSpecified()) {
            return null;
        }
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }


    public String getObject2(boolean iMossName) {
        if (!fObject2.isSpecified()) {
            return null;
        }
        return iMossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }


    /**
     * @return Value of property Object1AsString.
     */
    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    /**
     * @param iObject1 New value of property Object1AsString.
     */
    public void setObject1FromString(String iObject1) {
        fObject1.setValueFromString(iObject1);
    }

    /**
     * @return Value of property Object2AsString.
     */
    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    /**
     * @param iObject2 New value of property Object2AsString.
     */
    public void setObject2FromString(String iObject2) {
        fObject2.setValueFromString(iObject2);
    }

    /**
     * @return Value of property Ecl type (Umbra/Penumbra)
     */
    public String getEclipseTypeAsString() {
        return fEclType.getValueAsString();
    }

    public String getEclipseCompletenessAsString() {
        return fEclCompleteness.getValueAsString();
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    /**
     * @param iType New value of property Ecl type.
     */
    public void setEclipseTypeFromString(String iType) {
        // Change the iType from single letter ("U" or "P") to selection text
        if (iType != null && iType.startsWith("U")) {
            // Only the first letter is checked: "U", "Umbra" or "Umbral" all become "Umbral", and
            // any text starting with "P" becomes "Penumbral"; other text, or null, goes to the
            // field unchanged.
            fEclType.setValueFromString("Umbral");
        }
        else if (iType != null && iType.startsWith("P")) {
            fEclType.setValueFromString("Penumbral");
        }else{
            fEclType.setValueFromString(iType);
        }

    }

    public void setEclipseCompletenessFromString(String iCompleteness){
        fEclCompleteness.setValueFromString(iCompleteness);
    }

    public void setObserverFromString(String iObserver) {
        fObserver.setValueFromString(iObserver);
    }


    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        // Example: type Umbral and completeness Full give prefix + iCommandName + " UMBRAL FULL OF
        // A BY B FROM C", where A, B and C are what getObjectName returns; an unset type or
        // completeness shows as "<Type>" or "<Completeness>".
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);

        lString.append(" ");
        // getEclTypeForCommand is reached only when a type is set, so its toUpperCase call never
        // sees null.
        lString.append((fEclType.getValue() == null) ? "<Type>" : getEclTypeForCommand()); // uc
        lString.append(" ");
        lString.append((fEclCompleteness.getValue() == null) ? "<Completeness>" : fEclCompleteness.getValue().toUpperCase());
        lString.append(" OF ");
        lString.append(getObjectName(fObject1, "<Eclipsed>"));
        lString.append(" BY ");
        lString.append(getObjectName(fObject2, "<Eclipsing>"));
        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));

        return lString.toString();
    }

    /**
     ** Return the Eclipse type for the command as an uppercase string.
     */
    protected String getEclTypeForCommand() {
        // Subclasses can override this to change how the type is spelled in the command.
        return getEclType().toUpperCase();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec iWindow) {
        // No searching for similar eclipse windows.
        return false;
    }

}
