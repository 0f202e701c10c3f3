package edu.belsavel.tina.links;

import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Indexes typed, directed links by target, by source and by owning anchor. An anchor owns the
 * complete set of links it last reported through updateLinks. Both endpoint indices hold exactly
 * the owned links, with no empty inner maps or sets, as indicesAreConsistent checks.
 */
public class TinaLinkGraph {

    /**
     * Indexes the full <i>in</i>-neighborhood of every LinkNode, which means mapping each such LinkNode to its
     * incoming degree, expressed as the sub-collections of every distinct incoming-edge-type.
     */
    private final Map<LinkNode, Map<TinaLinkType, Set<TinaLink>>> fIncomingIndex = CosiMap.identityHashMap();
    
    /**
     * Indexes the full <i>out</i>-neighborhood of every LinkNode, which means mapping each such LinkNode to its
     * out-degree, expressed as the sub-collections of every distinct outgoing-edge-type.
     */
    private final Map<LinkNode, Map<TinaLinkType, Set<TinaLink>>> fOutgoingIndex = CosiMap.identityHashMap();

    /**
     * Keyed by reference, so an anchor is recognised only when the same instance is passed again.
     */
    private final Map<LinkAnchor, Map<TinaLinkType, Set<TinaLink>>> fLinksByAnchor = new IdentityHashMap<>();

    /**
     * Lets every anchor of one host be dropped together; kept in step with fLinksByAnchor.
     */
    private final Map<TinaDocumentElement, Set<LinkAnchor>> fAnchorsByHostTde = new IdentityHashMap<>();

    /* ---------------------  UTILITY FOR COLLECTING LINKS -------------------- */

    /**
     * Indicates how many links of the given type lead to the given LinkNode.
     *
     * @param iNode The LinkNode whose "in-links" are in question.
     * @param iType The type of link that is to be counted.
     * @return The number of links of the given type that lead to the given LinkNode.
     */
    public int inDegree(LinkNode iNode, TinaLinkType iType) {
        // A node or type with no entry counts as zero.
        return getLinks(fIncomingIndex, iNode, iType).size();
    }

    /**
     * Indicates how many links of the given type originate from the indicated source.
     *
     * @param iNode The LinkNode whose "out-links" are in question.
     * @param iType The type of link that is to be counted
     * @return The number of links of the given type that originate from the indicated LinkNode.
     */
    public int outDegree(LinkNode iNode, TinaLinkType iType) {
        return getLinks(fOutgoingIndex, iNode, iType).size();
    }

    public Collection<TinaLink> incomingLinks(LinkNode iNode, TinaLinkType iType) {
        // Read-only view over the live index set, so it reflects later updates to the graph.
        return Collections.unmodifiableSet(getLinks(fIncomingIndex, iNode, iType));
    }

    public Collection<TinaLink> outgoingLinks(LinkNode iNode, TinaLinkType iType) {
        return Collections.unmodifiableSet(getLinks(fOutgoingIndex, iNode, iType));
    }

    /**
     * Indicates the "proximal sources" of any incoming links to the indicated LinkNode of
     * the indicated LinkType.
     * <p>
     * Depending on the structure of the underlying model, the "proximal" {@code LinkNode}
     * that is the source of an incoming {@code TinaLink} may or may not be the model's source
     * of logical linkage information.
     * <p>
     * To access all links, use the {@link #incomingLinks} method and collect the
     * links' {@code .from} LinkNode.
     * 
     * @param iNode The LinkNode whose "in-links" are in question.
     * @param iType The type of link in question.
     * @return the collection of all apparent sources of incoming links of the indicated type
     *         to the indicated LinkNode.
     */
    public Collection<LinkNode> incomingSources(LinkNode iNode, TinaLinkType iType) {

        // A new insertion-ordered set, detached from the index.
        Set<LinkNode> lResult = new LinkedHashSet<>();
        for (TinaLink lLink : incomingLinks(iNode, iType)) {
            lResult.add(lLink.from());
        }
        return lResult;
    }

    /**
     * Indicates the "proximal sources" of any incoming links to the indicated LinkNode of
     * the indicated LinkType.
     * <p>
     * This is a "typed" version of {@link #incomingSources(LinkNode, TinaLinkType)}.
     * 
     * @return a collection of type-matching LinkNodes
     */
    public <T extends LinkNode> Collection<T> incomingSources(LinkNode iNode, TinaLinkType iType, Class<T> iSourceType) {
        return CollectionUtils.castElements(incomingSources(iNode, iType), LinkedHashSet::new, iSourceType);
    }

    /**
     * Indicates the "proximal targets" of any outgoing links of the indicated type
     * from the indicated LinkNode.
     * <p>
     * Depending on the structure of the underlying model, the "proximal" {@code LinkNode}
     * that is the target of an outgoing {@code Link} may or may not be the model's source
     * of logical linkage information.
     * <p>
     * To access all links, use the {@link #outgoingLinks} method and collect the
     * links' {@code .to} LinkNode.
     *
     * @param iNode The LinkNode whose "out-links" are in question.
     * @param iType The type of link in question.
     * @return the collection of all apparent targets of outgoing links of the indicated type
     *         from the indicated LinkNode.
     */
    public Collection<LinkNode> outgoingTargets(LinkNode iNode, TinaLinkType iType) {

        Set<LinkNode> lResult = new LinkedHashSet<>();
        for (TinaLink lLink : outgoingLinks(iNode, iType)) {
            lResult.add(lLink.to());
        }
        return lResult;
    }

    /**
     * Indicates the "proximal targets" of any outgoing links from the indicated {@code Model}
     * of the indicated LinkNode. This method provides type-safe access to these targets, using
     * only the target type.
     * <p>
     * See {@link #outgoingTargets(LinkNode, TinaLinkType)} for details about return values.
     * 
     * @return a collection of LinkNodes that match the target type.
     */
    public <T extends LinkNode> Collection<T> outgoingTargets(LinkNode iNode, TinaLinkType iType, Class<T> iTargetType) {
        return CollectionUtils.castElements(outgoingTargets(iNode, iType), LinkedHashSet::new, iTargetType);
    }

    public void updateLinks(LinkAnchor iAnchor, Collection<TinaLink> iNewLinks) {
        // Each rejected update returns silently and leaves the anchor's previously owned links as
        // they were.
        TinaDocument lDoc = iAnchor.getTinaDocument();
        if (lDoc == null)
            return;

        // A document without a parent is ignored as well.
        if (lDoc.getParent() == null)
            return;

        TinaDocumentElement lHostTde = iAnchor.getLinkAnchorHost();
        if (lHostTde == null)
            return;

        // Ignore updates containing links whose endpoints are in a different document
        if (iNewLinks.stream()
                .flatMap(link -> Stream.of(link.from(), link.to()))
                .map(LinkNode::getTinaDocument)
                .anyMatch(doc -> doc != lDoc))
            return;

        // Registered before replaceOwnedLinks, because an empty new set ends in removeAnchor,
        // which undoes this entry. Registering afterwards would leave an anchor listed here with
        // no owned links.
        fAnchorsByHostTde.computeIfAbsent(lHostTde, k -> new HashSet<>()).add(iAnchor);
        replaceOwnedLinks(iAnchor, iNewLinks);
    }

    /**
     * Drops every link owned by the anchors hosted by the given element.
     */
    public void _clearLinksHostedBy(TinaDocumentElement iAnchorHostTde) {
        // Removing the host entry up front means these anchors need no later host cleanup; the
        // indices are pruned link by link.
        Set<LinkAnchor> lAnchors = fAnchorsByHostTde.remove(iAnchorHostTde);
        if (lAnchors == null) return;

        for (LinkAnchor lAnchor : lAnchors) {
            Map<TinaLinkType, Set<TinaLink>> lOwned = fLinksByAnchor.remove(lAnchor);
            if (lOwned == null) continue;

            for (Set<TinaLink> lLinks : lOwned.values()) {
                for (TinaLink lLink : lLinks) {
                    removeFromIncoming(lLink);
                    removeFromOutgoing(lLink);
                }
            }
        }
    }

    /**
     * Drops every link that starts or ends at the given element.
     */
    public void _removeAllIncidentTo(TinaDocumentElement iTde) {
        // Only anchors owning a link at this element are touched. findOwner scans every anchor per
        // link, so cost grows with the links at the element times the anchors.
        Set<LinkAnchor> lAffectedAnchors = new HashSet<>();
        collectAnchors(fIncomingIndex.get(iTde), lAffectedAnchors);
        collectAnchors(fOutgoingIndex.get(iTde), lAffectedAnchors);

        for (LinkAnchor lAnchor : lAffectedAnchors) {
            Map<TinaLinkType, Set<TinaLink>> lOwnedLinks = fLinksByAnchor.get(lAnchor);
            if (lOwnedLinks == null) continue;

            Set<TinaLink> lUpdatedLinksForAnchor = new LinkedHashSet<>();
            for (Set<TinaLink> lLinkSetForOneType : lOwnedLinks.values()) {
                for (TinaLink lLink : lLinkSetForOneType) {
                    // Endpoints are matched by reference.
                    if (lLink.from() == iTde || lLink.to() == iTde) {
                        removeFromIncoming(lLink); removeFromOutgoing(lLink);  // remove the link in both directions
                    } else  {
                        lUpdatedLinksForAnchor.add(lLink);
                    }
                }
            }

            // An anchor left with nothing is dropped, host entry included.
            if (lUpdatedLinksForAnchor.isEmpty()) {
                removeAnchor(lAnchor);
            } else {
                // Links removed above are still in the anchor's sets; replaceOwnedLinks drops them
                // again, which the remove helpers tolerate because they ignore absent entries.
                replaceOwnedLinks(lAnchor, lUpdatedLinksForAnchor);
            }
        }

        fIncomingIndex.remove(iTde);
        fOutgoingIndex.remove(iTde);

        // Runs only with assertions enabled; the check rebuilds both indices.
        assert indicesAreConsistent();
    }

    /**
     * Makes {@code iNewLinks} the complete set of links owned by the anchor, updating the indices.
     */
    private void replaceOwnedLinks(LinkAnchor iAnchor, Collection<TinaLink> iNewLinks) {
        // May create an empty entry; the final isEmpty check removes it again.
        Map<TinaLinkType, Set<TinaLink>> lByType = fLinksByAnchor.computeIfAbsent(iAnchor, k -> new HashMap<>());

        // Groups the wanted links by type. Equal links collapse, record equality comparing type,
        // from and to.
        Map<TinaLinkType, Set<TinaLink>> lNewByType = new HashMap<>();
        for (TinaLink lLink : iNewLinks) {
            lNewByType.computeIfAbsent(lLink.type(), k -> new LinkedHashSet<>()).add(lLink);
        }

        Iterator<Map.Entry<TinaLinkType, Set<TinaLink>>> lTypeIter = lByType.entrySet().iterator();
        while (lTypeIter.hasNext()) {
            Map.Entry<TinaLinkType, Set<TinaLink>> lEntry = lTypeIter.next();
            TinaLinkType lType = lEntry.getKey();
            Set<TinaLink> lExisting = lEntry.getValue();
            Set<TinaLink> lWanted = lNewByType.get(lType);

            // This type is no longer reported at all, so every link of it is unindexed and the
            // type dropped.
            if (lWanted == null) {
                for (TinaLink lLink : lExisting) {
                    removeFromIncoming(lLink);
                    removeFromOutgoing(lLink);
                }
                lTypeIter.remove();
                continue;
            }

            // Drop the existing links of this type that are no longer wanted
            lExisting.removeIf(lLink -> {
                // Kept links stay in place, so they are not reindexed.
                if (!lWanted.contains(lLink)) {
                    removeFromIncoming(lLink);
                    removeFromOutgoing(lLink);
                    return true;
                }
                return false;
            });
        }

        // Example: existing AFTER links {A→B, A→C}, new {A→C, A→D}. A→B was unindexed above, A→C
        // stays untouched, and only A→D is indexed here.
        for (Map.Entry<TinaLinkType, Set<TinaLink>> lEntry : lNewByType.entrySet()) {
            TinaLinkType lType = lEntry.getKey();
            Set<TinaLink> lWanted = lEntry.getValue();
            Set<TinaLink> lExisting = lByType.computeIfAbsent(lType, k -> CosiSet.linkedHashSet());

            for (TinaLink lLink : lWanted) {
                if (lExisting.add(lLink)) { // newly owned
                    addToIncoming(lLink);
                    addToOutgoing(lLink);
                }
            }
        }

        // Empty input leaves no types, so the anchor and its host entry go.
        if (lByType.isEmpty()) {
            removeAnchor(iAnchor);
        }
    }

    /**
     * Does nothing for an anchor that owns no entry.
     */
    private void removeAnchor(LinkAnchor iAnchor) {
        Map<TinaLinkType, Set<TinaLink>> lLinksMap = fLinksByAnchor.remove(iAnchor);
        if (lLinksMap == null) return;

        for (Set<TinaLink> lLinks : lLinksMap.values()) {
            for (TinaLink lLink : lLinks) {
                removeFromIncoming(lLink);
                removeFromOutgoing(lLink);
            }
        }

        TinaDocumentElement lHostTde = iAnchor.getLinkAnchorHost();
        if (lHostTde != null) {
            Set<LinkAnchor> lAnchors = fAnchorsByHostTde.get(lHostTde);
            if (lAnchors != null) {
                lAnchors.remove(iAnchor);
                if (lAnchors.isEmpty()) fAnchorsByHostTde.remove(lHostTde);
            }
        }
    }

    /* ---------------------  UTILITIES FOR UPDATING INDICES -------------------- */

    private void collectAnchors(Map<TinaLinkType, Set<TinaLink>> iLinksByType, Set<LinkAnchor> out) {
        if (iLinksByType == null) return;
        for (Set<TinaLink> lLinks : iLinksByType.values()) {
            for (TinaLink lLink : lLinks) {
                LinkAnchor lAnchor = findOwner(lLink);
                if (lAnchor != null) out.add(lAnchor);
            }
        }
    }

    /**
     * Linear scan over all anchors; returns the first owner found, or null if none.
     */
    private LinkAnchor findOwner(TinaLink iLink) {
        for (Map.Entry<LinkAnchor, Map<TinaLinkType, Set<TinaLink>>> lAnchorMapping : fLinksByAnchor.entrySet()) {
            Set<TinaLink> lLinkSet = lAnchorMapping.getValue().get(iLink.type());
            if (lLinkSet != null && lLinkSet.contains(iLink)) {
                return lAnchorMapping.getKey();
            }
        }

        return null;
    }

    private void addToIncoming(TinaLink iLink) {
        fIncomingIndex.computeIfAbsent(iLink.to(), k -> CosiMap.hashMap())
            .computeIfAbsent(iLink.type(), k -> CosiSet.linkedHashSet()).add(iLink);
    }

    private void addToOutgoing(TinaLink iLink) {
        fOutgoingIndex.computeIfAbsent(iLink.from(), k -> CosiMap.hashMap())
            .computeIfAbsent(iLink.type(), k -> CosiSet.linkedHashSet()).add(iLink);
    }

    /**
     * Ignores links that are not indexed. Prunes empty sets and maps so that absence always means
     * no links; indicesMatchOwnership compares against rebuilt maps that have no empty entries.
     */
    private void removeFromIncoming(TinaLink iLink) {
        Map<TinaLinkType, Set<TinaLink>> lMap = fIncomingIndex.get(iLink.to());
        if (lMap == null) return;

        Set<TinaLink> lSet = lMap.get(iLink.type());
        if (lSet != null) {
            lSet.remove(iLink);
            if (lSet.isEmpty()) lMap.remove(iLink.type());
        }
        if (lMap.isEmpty()) fIncomingIndex.remove(iLink.to());
    }

    private void removeFromOutgoing(TinaLink iLink) {
        Map<TinaLinkType, Set<TinaLink>> lMap = fOutgoingIndex.get(iLink.from());
        if (lMap == null) return;

        Set<TinaLink> lSet = lMap.get(iLink.type());
        if (lSet != null) {
            lSet.remove(iLink);
            if (lSet.isEmpty()) lMap.remove(iLink.type());
        }
        if (lMap.isEmpty()) fOutgoingIndex.remove(iLink.from());
    }

    /**
     * Returns the live internal set, so public callers wrap or copy it before handing it out.
     */
    private Set<TinaLink> getLinks(Map<LinkNode, Map<TinaLinkType, Set<TinaLink>>> iIndex, LinkNode iNode,
            TinaLinkType iType) {
        Map<TinaLinkType, Set<TinaLink>> lByType = iIndex.get(iNode);
        if (lByType == null) {
            return Collections.emptySet();
        }

        Set<TinaLink> lLinks = lByType.get(iType);
        return lLinks != null ? lLinks : Collections.emptySet();
    }
    
    /**
     * Meant for assert; walks every link several times, including linear owner scans.
     */
    protected boolean indicesAreConsistent() {
        // Every owned link must be indexed from its own endpoints.
        for (Map<TinaLinkType, Set<TinaLink>> lByType : fLinksByAnchor.values()) {
            for (Set<TinaLink> lLinks : lByType.values()) {
                for (TinaLink lLink : lLinks) {
                    if (!getLinks(fIncomingIndex, lLink.to(), lLink.type()).contains(lLink))
                        return false;
                    if (!getLinks(fOutgoingIndex, lLink.from(), lLink.type()).contains(lLink))
                        return false;
                    // All endpoints of this link live on the same tree. 
                    if (lLink.to().getTinaDocument() == null)
                        return false;
                    if (lLink.from().getTinaDocument() == null)
                        return false;
                    // Both endpoints must belong to the same document, matching the rule
                    // updateLinks enforces.
                    if (lLink.from().getTinaDocument() != lLink.to().getTinaDocument())
                        return false;
                }
            }
        }
        // Conversely, every indexed link must be owned by some anchor.
        for (Map<TinaLinkType, Set<TinaLink>> lByType : fIncomingIndex.values()) {
            for (Set<TinaLink> lLinks : lByType.values()) {
                for (TinaLink lLink : lLinks) {
                    if (notOwnedByKnownAnchor(lLink)) {
                        return false;
                    }
                }
            }
        }
        for (Map<TinaLinkType, Set<TinaLink>> lByType : fOutgoingIndex.values()) {
            for (Set<TinaLink> lLinks : lByType.values()) {
                for (TinaLink lLink : lLinks) {
                    if (notOwnedByKnownAnchor(lLink)) {
                        return false;
                    }
                }
            }
        }
        
        // "anchor by element" index ties out.
        for (Map.Entry<TinaDocumentElement, Set<LinkAnchor>> lEntry : fAnchorsByHostTde.entrySet()) {
            TinaDocumentElement lHost = lEntry.getKey();
            for (LinkAnchor lAnchor : lEntry.getValue()) {
                if (lAnchor.getLinkAnchorHost() != lHost) return false;
                if (!fLinksByAnchor.containsKey(lAnchor)) return false;
            }
        }
        for (LinkAnchor lAnchor : fLinksByAnchor.keySet()) {
            TinaDocumentElement lHost = lAnchor.getLinkAnchorHost();
            if (lHost != null) {
                Set<LinkAnchor> lAnchors = fAnchorsByHostTde.get(lHost);
                if (lAnchors == null || !lAnchors.contains(lAnchor)) {
                    return false;
                }
            }
        }
        // An anchor with no types must already have been removed.
        for (Map<TinaLinkType, Set<TinaLink>> lByType : fLinksByAnchor.values()) {
            if (lByType.isEmpty()) return false;
        }
        if (!indicesMatchOwnership()) {
            return false;
        }
        return true;
    }

    private boolean indicesMatchOwnership() {
        Map<LinkNode, Map<TinaLinkType, Set<TinaLink>>> lExpectedIncoming = new HashMap<>();
        Map<LinkNode, Map<TinaLinkType, Set<TinaLink>>> lExpectedOutgoing = new HashMap<>();
        for (Map<TinaLinkType, Set<TinaLink>> lByType : fLinksByAnchor.values()) {
            for (Set<TinaLink> lLinks : lByType.values()) {
                for (TinaLink lLink : lLinks) {
                    lExpectedIncoming.computeIfAbsent(lLink.to(), k -> new HashMap<>())
                            .computeIfAbsent(lLink.type(), k -> new HashSet<>()).add(lLink);
                    lExpectedOutgoing.computeIfAbsent(lLink.from(), k -> new HashMap<>())
                            .computeIfAbsent(lLink.type(), k -> new HashSet<>()).add(lLink);
                }
            }
        }
        // Relies on the indices holding no empty inner maps or sets; one left behind makes equals
        // fail.
        return lExpectedIncoming.equals(fIncomingIndex) && lExpectedOutgoing.equals(fOutgoingIndex);
    }

    private boolean notOwnedByKnownAnchor(TinaLink iLink) {
        for (Map<TinaLinkType, Set<TinaLink>> lLinksByType : fLinksByAnchor.values()) {
            Set<TinaLink> lLinks = lLinksByType.get(iLink.type());
            if (lLinks != null && lLinks.contains(iLink)) {
                return false;
            }
        }
        return true;
    }
}
