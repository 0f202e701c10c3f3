/*
 * Supplies a minimal document model and controller for framework tests. document builds a
 * TestDocument and adds one TestItem per name, in argument order. The static block registers
 * ItemContainerRules for TestDocument tree nodes, so only TestItem elements may be dropped into
 * it. TestItem writes its name as a name attribute when saved to DOM and reads it back on load, so
 * a copy made through the DOM keeps the name. TestController registers one document model and
 * keeps its session file and preferences under a random profile; removeSettings deletes that
 * profile once a test is done.
 */
package edu.belsavel.tina;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AptPreferences;
import edu.belsavel.tina.controller.TinaPreferences;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.view.DefaultTinaPreferencePanel;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdom2.Element;

/**
 * A small document model and controller for the framework's tests: a document of items, each with
 * a required name, and a controller that knows that document.
 */
public final class TinaTestModel {

    private TinaTestModel() {
    }

    /**
     * @return a document holding items with the names
     */
    public static TestDocument document(String... iNames) {
        TestDocument lDocument = new TestDocument();
        // Names may repeat; each one still becomes its own item.
        for (String lName : iNames) {
            lDocument.add(new TestItem(lName), true);
        }
        return lDocument;
    }

    /**
     * A document of type "TEST" that takes items.
     */
    public static class TestDocument extends Doc {

        static {
            // Static initialisation runs before the first TestDocument is built, so the rules are
            // registered before any document of this type exists.
            TinaDocumentTreeNode.registerAdapter(ItemContainerRules.class, TestDocument.class);
        }

        public TestDocument() {
            Cosi.completeInitialization(this, TestDocument.class);
        }

        @Override
        public List<String> getDocumentTypes() {
            return List.of("TEST");
        }

        @Override
        public String toString() {
            return "Test Document";
        }
    }

    /**
     * A range whose name survives copying.
     */
    public static class TestItem extends Range {

        public TestItem() {
            Cosi.completeInitialization(this, TestItem.class);
        }

        public TestItem(String iName) {
            // Runs the no-argument constructor first, so initialisation completes before the name
            // is set.
            this();
            fName.set(iName);
        }

        @Override
        public Element getDomElement() {
            Element lElement = super.getDomElement();
            // A null name writes no attribute. JDOM's getAttributeValue then returns null on load,
            // so a missing name round-trips as null.
            if (fName.get() != null) {
                lElement.setAttribute("name", fName.get());
            }
            return lElement;
        }

        @Override
        public void initializeFromDom(Element iElement) {
            super.initializeFromDom(iElement);
            fName.set(iElement.getAttributeValue("name"));
        }

        @Override
        public String toString() {
            return "Item " + fName.get();
        }
    }

    /**
     * A document takes items anywhere.
     */
    public static class ItemContainerRules extends AbstractTinaDocumentElementTreeRules<TinaDocumentElement> {

        @Override
        protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
            // The drop location is ignored: a TestItem may go at any position, and nothing else
            // may go anywhere.
            return iElement instanceof TestItem;
        }
    }

    /**
     * A controller of test documents whose settings live in a profile of their own.
     */
    public static class TestController extends AbstractTinaController {

        /**
         * A fresh UUID per controller keeps each instance's preference node and session file apart
         * from those of every other instance.
         */
        private final String fProfile = "test-" + UUID.randomUUID();

        @Override
        protected void loadDocumentModelsAndPlugInHelpers() {
            addDocumentModel(TestDocument.class, "Test Document", "TestDocument");
        }

        @Override
        public File getTinaSessionFile() {
            // The session file sits in the JVM's temporary directory, named after the profile.
            return new File(System.getProperty("java.io.tmpdir"), fProfile + "-session.xml");
        }

        @Override
        public TinaPreferences createTinaPreferences() {
            // Settings are stored under this controller's own profile, not a shared one.
            return new AptPreferences(fProfile);
        }

        @Override
        public DefaultTinaPreferencePanel<?> getPreferencePanel(TinaPreferences iPreferences) {
            return new DefaultTinaPreferencePanel<>((AptPreferences) iPreferences);
        }

        @Override
        public Comparator<String> getApplicationVersionComparator() {
            return Comparator.naturalOrder();
        }

        @Override
        protected String getFileOpenErrorMsg(File iFile, Exception iException) {
            return "Cannot open " + iFile + ": " + iException;
        }

        @Override
        public String getApplicationShortVersion() {
            return "1.0";
        }

        @Override
        public String getApplicationDetailedVersion() {
            return "test build";
        }

        @Override
        public Collection<? extends TinaExportAction> getGenericExportActions(TinaDocument iDocument) {
            return List.of();
        }

        /**
         * Removes the test profile's settings, and with them the application's preferences.
         */
        public void removeSettings() throws BackingStoreException {
            // Nulls sPreferences, then deletes the profile's node below edu/belsavel/tina in the
            // user preference tree. removeNode throws BackingStoreException when the backing store
            // cannot be updated.
            sPreferences.set(null);
            Preferences.userRoot().node("edu/belsavel/tina/" + fProfile).removeNode();
        }
    }
}
