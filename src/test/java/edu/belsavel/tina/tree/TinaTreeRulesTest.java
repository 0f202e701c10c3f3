/*
 * Tests that rules registered for an element class replace the default tree rules for that class
 * only. `Settings` is registered with rules under which it cannot be dragged, cut, copied or
 * deleted, and which accept dropped ranges other than `Settings`. Pasting a range into a
 * `Settings` element moves it out of the document and into the settings. One undo restores both
 * the range's parent and the document's child order.
 */
package edu.belsavel.tina.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The tree follows the rules registered for an element class: a fixed element stays, ranges may be dropped into it. */
class TinaTreeRulesTest {

    /** A fixed part of the document. */
    static class Settings extends Range {
    }

    /**
     * Extends the fixed rules and adds only the drop check. Every other answer comes from
     * `FixedTdeTreeRules`.
     */
    public static class SettingsRules extends FixedTdeTreeRules<Settings> {
        @Override
        protected boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
            // A drop is accepted only for a `Range` that is not itself a `Settings`, so settings
            // cannot be nested.
            return iElement instanceof Range && !(iElement instanceof Settings);
        }
    }

    static {
        // Runs when the class loads, before any test asks for tree rules, so that `getTreeRules`
        // on a `Settings` returns a `SettingsRules`.
        TinaDocumentTreeNode.registerAdapter(SettingsRules.class, Settings.class);
    }

    @Test
    void fixedElementStaysAndTakesDropsItsRulesPermit() {
        TinaUndoManager.getInstance().discardAllEdits();
        Doc lDoc = new Doc();
        Settings lSettings = new Settings();
        Range lRange = new Range();
        // The document's children are `Settings` then `Range`, in that order. The undo check at
        // the end relies on this order.
        lDoc.add(Arrays.asList(lSettings, lRange), true);

        TinaTreeRules<?> lRules = lSettings.getTreeRules();
        assertTrue(lRules instanceof SettingsRules);
        // None of drag, cut, copy or delete is allowed on the fixed element.
        assertFalse(lRules.isDragAcceptable() || lRules.isCutAcceptable() || lRules.isCopyAcceptable() || lRules.isDeleteAcceptable());
        // The location -2 is the same value the paste below uses.
        assertFalse(lRules.isDropAcceptable(new Settings(), -2));
        assertTrue(lRules.isDropAcceptable(lRange, -2));
        // Other elements keep the default rules.
        assertTrue(lRange.getTreeRules().isDragAcceptable());

        // The paste moves the range itself, not a copy: its parent becomes the settings and the
        // document keeps only the settings.
        TinaDocumentTreeNode.getTreeNode(lSettings).paste(TinaDocumentTreeNode.getTreeNode(lRange), -2);
        assertSame(lSettings, lRange.getParent());
        assertEquals(Arrays.asList(lSettings), lDoc.getChildren());

        // One `undo` restores both the parent and the original order, so the paste is recorded as
        // a single edit.
        TinaUndoManager.getInstance().undo();
        assertSame(lDoc, lRange.getParent());
        assertEquals(Arrays.asList(lSettings, lRange), lDoc.getChildren());
    }
}
