/*
 * Round-trips a Resources tree through XMLResourcesWriter and XMLResourcesReader in a temporary
 * folder. It checks that strings, booleans, vectors, comments and nested Resources come back, with
 * one nested entry rebuilt as a VTTApertureEntry. A second test covers lookup errors and change
 * events, including those held back between beginUpdate and endUpdate.
 */
package gov.nasa.gsfc.util.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.util.VTTApertureEntry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Resources are saved as XML, read back, and turn into the objects that read them. */
class ResourcesTest {

    @Test
    void savesAndReadsBackNestedValues(@TempDir Path iDir) throws Exception {
        Resources lItem = new Resources();
        lItem.setDataValue("Name", "F606W");
        lItem.setDataValue("Type", "Filter");
        Resources lWrapped = new Resources();
        lWrapped.setDataValue("item", lItem);
        Resources lAperture = new Resources();
        lAperture.setDataValue("Group", "WFC");
        lAperture.setDataValue("Name", "WFC1-FIX");
        // The associated items go in as an array holding a Resources that wraps the item under key
        // item; the entry read back is then associated with the item's Type, Filter.
        lAperture.setDataValue(VTTApertureEntry.ASSOCIATED_PROPERTY, new Object[] { lWrapped });
        Resources lRoot = new Resources();
        lRoot.setDataValue("VTTAperture", lAperture);
        lRoot.setDataValue("Show Grid", Boolean.TRUE);
        lRoot.setDataValue("Rows", new Vector<>(List.of("1", "2.5")));
        lRoot.setComment("Rows", "row values");
        // The writer takes a full path, while the reader resolves a bare name against its root
        // folder, so setRootDir has to come before readResources.
        new XMLResourcesWriter().writeResources(lRoot, iDir.resolve("prefs.xml").toString());

        XMLResourcesReader lReader = new XMLResourcesReader();
        lReader.setRootDir(iDir.toString());
        Resources lRead = lReader.readResources("prefs.xml");
        // The nested Resources is rebuilt as a VTTApertureEntry that equals one made from the same
        // group and name.
        VTTApertureEntry lEntry = (VTTApertureEntry) lRead.getDataValueAsResourceable("VTTAperture", VTTApertureEntry.class);
        assertEquals(new VTTApertureEntry("WFC", "WFC1-FIX"), lEntry);
        assertTrue(lEntry.isAssociatedWithType("Filter"));
        assertTrue(lRead.getDataValueAsBoolean("Show Grid"));
        assertEquals(List.of("1", "2.5"), lRead.getDataValueAsVector("Rows"));
        assertEquals("row values", lRead.getComment("Rows"));
        // A file that is not under the root gives null rather than an exception.
        assertNull(lReader.readResources("missing.xml"));
    }

    @Test
    void tellsMissingKeysFromWrongTypesAndNotifiesListeners() {
        Resources lResources = new Resources();
        lResources.setDataValue("Nested", new Resources());
        // An absent key throws IllegalArgumentException, while a present key of the wrong type
        // throws InvalidTypeConversionException, so callers can tell the two apart.
        assertThrows(IllegalArgumentException.class, () -> lResources.getDataValue("Absent"));
        assertThrows(InvalidTypeConversionException.class, () -> lResources.getDataValueAsString("Nested"));

        List<String> lChanged = new ArrayList<>();
        lResources.addDataContainerChangeListener(e -> lChanged.add(e.getType() + ":" + e.getResourceName()));
        lResources.beginUpdate();
        lResources.setDataValue("A", "1");
        lResources.setDataValue("B", "2");
        assertFalse(lChanged.contains("0:A"));
        lResources.endUpdate();
        lResources.setDataValue("C", "3");
        // The batch between beginUpdate and endUpdate yields one event of type 1 with no resource
        // name, not one per key; the later set gives its own type 0 event naming C.
        assertEquals(List.of("1:null", "0:C"), lChanged);
    }
}
