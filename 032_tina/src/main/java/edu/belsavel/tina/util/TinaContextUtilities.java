package edu.belsavel.tina.util;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation among the elements the tree editor shows: the embedded elements, which live inside
 * their parents' forms, are skipped.
 */
public final class TinaContextUtilities {

    private TinaContextUtilities() {
    }

    public static boolean isVisibleInHE(TinaDocumentElement iElement) {
        return !iElement.isEmbedded();
    }

    /**
     * Removes, in place, the elements the tree editor does not show.
     */
    public static void removeElementsThatAreNotVisibleInHE(List<? extends TinaDocumentElement> iElements) {
        iElements.removeIf(lElement -> !isVisibleInHE(lElement));
    }

    /**
     * @return the next shown element of the element's document, in tree order, or null
     */
    public static TinaDocumentElement findNextElement(TinaDocumentElement iElement) {
        List<TinaDocumentElement> lOrder = getVisibleDocumentOrder(iElement);
        int lIndex = lOrder.indexOf(iElement);
        return (lIndex < 0 || lIndex + 1 >= lOrder.size()) ? null : lOrder.get(lIndex + 1);
    }

    /**
     * @return the previous shown element of the element's document, in tree order, or null
     */
    public static TinaDocumentElement findPreviousElement(TinaDocumentElement iElement) {
        List<TinaDocumentElement> lOrder = getVisibleDocumentOrder(iElement);
        int lIndex = lOrder.indexOf(iElement);
        return lIndex <= 0 ? null : lOrder.get(lIndex - 1);
    }

    /**
     * @return the next shown sibling, or null
     */
    public static TinaDocumentElement findNextPeerElement(TinaDocumentElement iElement) {
        List<TinaDocumentElement> lPeers = getVisiblePeers(iElement);
        int lIndex = lPeers.indexOf(iElement);
        return (lIndex < 0 || lIndex + 1 >= lPeers.size()) ? null : lPeers.get(lIndex + 1);
    }

    /**
     * @return the previous shown sibling, or null
     */
    public static TinaDocumentElement findPreviousPeerElement(TinaDocumentElement iElement) {
        List<TinaDocumentElement> lPeers = getVisiblePeers(iElement);
        int lIndex = lPeers.indexOf(iElement);
        return lIndex <= 0 ? null : lPeers.get(lIndex - 1);
    }

    private static List<TinaDocumentElement> getVisiblePeers(TinaDocumentElement iElement) {
        if (iElement == null || iElement.getParent() == null) {
            return new ArrayList<>();
        }
        List<TinaDocumentElement> lPeers = iElement.getParent().getChildren();
        removeElementsThatAreNotVisibleInHE(lPeers);
        return lPeers;
    }

    /**
     * The document's shown elements below the document itself, depth first.
     */
    private static List<TinaDocumentElement> getVisibleDocumentOrder(TinaDocumentElement iElement) {
        List<TinaDocumentElement> lOrder = new ArrayList<>();
        if (iElement != null) {
            TinaDocument lDocument = iElement.getTinaDocument();
            addVisibleDescendants(lDocument != null ? lDocument : iElement, lOrder);
        }
        return lOrder;
    }

    private static void addVisibleDescendants(TinaDocumentElement iParent, List<TinaDocumentElement> oOrder) {
        for (TinaDocumentElement lChild : iParent.getChildren()) {
            if (isVisibleInHE(lChild)) {
                oOrder.add(lChild);
                addVisibleDescendants(lChild, oOrder);
            }
        }
    }
}
