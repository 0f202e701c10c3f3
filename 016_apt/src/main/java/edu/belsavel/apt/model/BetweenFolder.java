/*
 * Folder of date constraints that offers one creation action for new CosiBetween children and can
 * list or clear them; it cannot be written to XML itself.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class BetweenFolder extends AbstractTinaDocumentElement {
    public static final String BETWEEN = "Between";
    public static final String BETWEENS = "Betweens";


    public final CreationAction fBetweenCreationAction = new CreationAction<CosiBetween>(CosiBetween.class,
                                                                                              this,
                                                                                              "New Between",
                                                                                              null,
                                                                                              "Constrains the date that an observation can execute.") {
        public CosiBetween makeInstance() {
            return new CosiBetween();
        }
    };

    public BetweenFolder() {
        // The folder offers only this one creation action.
        fActions = List.of(fBetweenCreationAction);
        Cosi.completeInitialization(this, BetweenFolder.class);
    }

    public String getTypeName() {
        return BETWEENS;
    }



    @Override
    public Element getDomElement() {
        // Code that serializes the tree must not ask this folder for an element, because this
        // method always throws.
        throw new UnsupportedOperationException("Can't create document element for BetweenFolder.");
    }

    public List<BetweenDates> getBetweenList() {
        // Selects children by the BetweenDates type, while clearBetweens removes children by the
        // CosiBetween type.
        return getChildren(BetweenDates.class);
    }

    public void clearBetweens() {
        for (Iterator<CosiBetween> lBetweens = getChildren(CosiBetween.class).iterator(); lBetweens.hasNext();) {
            remove(lBetweens.next());
        }
    }

    public int setIndexNumber(int iNumber) {
        // Both the index and the final index get the given number, which is also returned.
        fIndexNumber = iNumber;
        fFinalIndexNumber = iNumber;
        return iNumber;
    }

    public String toString() {
        // Requires a parent; a folder with no parent throws NullPointerException here.
        return BETWEENS + " Folder on " + getParent().getHierarchialEditorLabel();
    }
}
