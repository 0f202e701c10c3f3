/*
 * Compares a new Doc holding ranges a (1 to 9) and b (2 to 3) with an old Doc holding only a (1 to
 * 4), using DifferenceManager. It checks the results per field and per element. Only a's Max
 * differs, so it alone among a's fields is reported as changed. b is absent from the old Doc and
 * is reported as added.
 */
package edu.belsavel.tina.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.tina.model.TestElements.Doc;
import edu.belsavel.tina.model.TestElements.Range;
import edu.belsavel.utilities.differences.DifferenceManager;

import org.junit.jupiter.api.Test;

/** Two versions of a document compared: changed fields and added elements are found. */
class TinaDifferencesTest {

    private static Range range(String iName, int iMin, int iMax) {
        Range lRange = new Range();
        lRange.fName.setValueFromString(iName);
        lRange.fMin.set(iMin);
        lRange.fMax.set(iMax);
        return lRange;
    }

    @Test
    void changedFieldsAndAddedElementsAreReported() {
        Doc lNew = new Doc();
        Range lChanged = range("a", 1, 9);
        Range lAdded = range("b", 2, 3);
        lNew.add(lChanged, true);
        lNew.add(lAdded, true);

        Doc lOld = new Doc();
        lOld.add(range("a", 1, 4), true);

        DifferenceManager lManager = new DifferenceManager(false);
        // The new document comes first and the old one second. wasAdded reports elements found
        // only in the first.
        lManager.diff(lNew, lOld);

        assertTrue(lManager.wasChanged(lChanged.fMax));
        assertFalse(lManager.wasChanged(lChanged.fMin));
        assertFalse(lManager.wasChanged(lChanged.fName));
        assertTrue(lManager.wasAdded(lAdded));
    }
}
