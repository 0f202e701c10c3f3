/*
 * Base for science objects that can be saved to and restored from resource containers, with
 * logging helpers that can also pop up dialogs. putResources(DataContainer) records the name and
 * full class name, and initFromResources reads the name back. putResources(String) nests those
 * values under the short class name and writes them to an XML file.
 */
package gov.nasa.gsfc.sea.science;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesWriter;

import java.io.IOException;

public abstract class AbstractScienceObject extends jsky.science.AbstractScienceObject implements Resourceable {
    private static final long serialVersionUID = 1L;

    /**
     * Whether debug and error messages written through this class also pop up a dialog.
     */
    private static boolean sPopupWarnings = false;

    /**
     * Only writeError passes this flag, so an error dialog appears only when it is true;
     * writeDebug uses sPopupWarnings instead.
     */
    private static boolean sPopupErrors = false;

    protected void writeDebug(Object source, Object message) {

        MessageLogger.getInstance().writeDebug(source, message.toString(), sPopupWarnings);

    }

    protected void writeError(Object source, Object message) {

        MessageLogger.getInstance().writeError(source, message.toString(), sPopupErrors);

    }

    public AbstractScienceObject(String inName) {

        super(inName);
    }

    public AbstractScienceObject() {

        this(null);
    }

    public boolean isAutoInitialize() {
        return true;
    }

    protected void initializeTransients() {
    }

    public void initFromResources(DataContainer inRes) {

        try {
            // An IllegalArgumentException is ignored and the current name stays. A failed type
            // conversion is only logged as a warning.
            setName(inRes.getDataValueAsString(NAME_PROPERTY));
        } catch (java.lang.IllegalArgumentException iae) {
        } catch (InvalidTypeConversionException e) {
            MessageLogger.getInstance().writeWarning(AbstractScienceObject.this, e.toString());
        }
    }

    private String getShortClassName(String className) {

        // For "a.b.Star", index is 3, so the result is "Star". A name with no dot gives -1, so the
        // whole string is returned.
        int index = className.lastIndexOf('.');
        return className.substring(index + 1);

    }

    public void putResources(String outputFile) {

        final XMLResourcesWriter writer = new XMLResourcesWriter();
        final Resources res = new Resources();
        final Resources subRes = new Resources();

        this.putResources(subRes);
        // Subclass overrides of putResources fill subRes first. The result is then nested under a
        // single key, the short class name.
        res.setDataValue(getShortClassName(this.getClass().getName()), subRes);

        try {
            writer.writeResources(res, outputFile);

        } catch (IOException ex) {

            // Write failures are only logged, so callers get no signal that the file was not
            // written.
            MessageLogger.getInstance().writeError("AbstractScienceObject", "Exception: " + ex.toString());

        }
    }

    public void putResources(DataContainer outRes) {

        outRes.setDataValue(NAME_PROPERTY, getName());
        outRes.setDataValue(CLASS_PROPERTY, this.getClass().getName());
    }
}
