/*
 * Holds orient ranges as child elements, and its tree rules admit only OrientRange children. The
 * single creation action builds a blank OrientRangeImpl, while listing, clearing, printing and
 * overlap checks all read the current children through getChildren. It cannot serialize itself and
 * is only embedded in a parent element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.tree.TinaTreeRulesUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/*
 * Maintains a list of OrientRanges.
 */

public class OrientRanges extends AbstractTinaDocumentElement implements OrientRangeContainer {

    // Only OrientRange children are allowed
    private final TinaTreeRules fRules = new TinaTreeRulesUtil.TypeRestrictingTreeRules(this, OrientRange.class, new Class[0]);

    public OrientRanges() {

        // Field initializers run before this body regardless of their textual order, so the
        // creation action already exists when the list is built.
        fActions = List.of(fOrientRangeCreationAction);
        Cosi.completeInitialization(this, OrientRanges.class);
    }

    public final CreationAction<OrientRange> fOrientRangeCreationAction = new CreationAction<OrientRange>(OrientRange.class, /* CHILD CLASS */ this, /* PARENT*/ "New Orient Range", /* ACTION NAME */ null, /* ICON */ "Constrains the Orient of this observation" /*TOOLTIP*/) {
        @Override
        public OrientRange makeInstance() {
            return new OrientRangeImpl();
        }
    };


    public String getTypeName() {
        return null;
    } // Do not care to implement for embeddeds

    /**
     * OrientRanges can NOT return a dom representation of itself. It can be used only for child element to be added as embedded element to a parent
     * element Therefore, this method throws an UnsupportedOperationException if called
     */

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("Can't create document element for OrientRanges.");
    }

    /**
     * OrientRangeContainer implementation
     */
    @Override
    public List<OrientRange> getOrientRangeList() {
        return getChildren(OrientRange.class);
    }

    @Override
    public void clearOrientRanges() {
        for (Iterator<OrientRange> lOrientRanges = getChildren(OrientRange.class).iterator(); lOrientRanges.hasNext(); ) {
            remove(lOrientRanges.next());
        }
    }

    /**
     * Both index fields receive the same value, which is also returned to the caller.
     */
    public int setIndexNumber(int iNumber) {
        fIndexNumber = iNumber;
        fFinalIndexNumber = iNumber;
        return iNumber;
    }

    @Override
    public String toString() {
        StringBuffer lResult = new StringBuffer();
        String lSeparator = "";
        // Joins each child's own toString with ", ", e.g. "10-20, 30-40"; no children gives an
        // empty string.
        for (OrientRange lRange : getChildren(OrientRange.class)) {
            lResult.append(lSeparator);
            lResult.append(lRange.toString());
            lSeparator = ", ";
        }

        return lResult.toString();
    }

    @Override
    public boolean anyOverlap() {
        return anyOverlap(getOrientRangeList());
    }

    /**
     * Compares every ordered pair, so each pair is tested twice. The identity check skips
     * self-comparison, but two distinct equal ranges still overlap. An empty or single-element
     * collection returns false.
     */
    public static boolean anyOverlap(Collection<OrientRange> iOrientRanges) {
        OrientRange lOrient1, lOrient2;
        for (Iterator<OrientRange> lIter1 = iOrientRanges.iterator(); lIter1.hasNext(); ) {
            lOrient1 = lIter1.next();
            for (Iterator<OrientRange> lIter2 = iOrientRanges.iterator(); lIter2.hasNext(); ) {
                lOrient2 = lIter2.next();
                if ((lOrient1 != lOrient2) && lOrient1.overlaps(lOrient2)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public TinaTreeRules getTreeRules() {
        return fRules;
    }
}
