/*
 * Collects visit links of one kind, orient or timing, together with the visits they touch, for the
 * link set manager. The factory builds sets from a type and links. The typer decides by exact
 * class which kinds a link belongs to, and one link class can be in both. Links are kept in a
 * TreeSet ordered by their toString, which fixes the order that equals, hashCode and diffing walk
 * them in. Matching and sorting rely on getUniqueID, which needs the proposal set through
 * setProposal. Diagnostics are held in a map, and changes are fired as "Diagnostics" property
 * events.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.utilities.diagnostics.DiagnosableMapSupport;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.linksetmanager.LinkSet;
import edu.belsavel.utilities.linksetmanager.LinkSetFactory;
import edu.belsavel.utilities.linksetmanager.LinkTyper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.jdom2.Element;

public class VisitLinkSet implements LinkSet<VisitLink, VisitSpecification, VisitLinkSet.LinkSetType>, Diffable {

    public static final LinkSetFactory<VisitSpecification, VisitLink, LinkSetType, VisitLinkSet> VISITLINKSET_FACTORY =
            new LinkSetFactory<VisitSpecification, VisitLink, LinkSetType, VisitLinkSet>() {

                @Override
                public VisitLinkSet manufactureLinkSet(Collection<VisitLink> links, LinkSetType setType,
                        LinkTyper<VisitSpecification, VisitLink, LinkSetType> iTyper) {
                    // A null type is rejected because getUniqueID, equals and hashCode all read
                    // the type.
                    if (setType == null)
                        throw new NullPointerException("Can't Make a LinkSet with a null type.");
                    return new VisitLinkSet(setType, links);
                }
            };

    public static final LinkTyper<VisitSpecification, VisitLink, LinkSetType> TIMING_ORIENT_TYPER =
            new LinkTyper<VisitSpecification, VisitLink, LinkSetType>() {

                private final List<LinkSetType> fTimingOrientList = Arrays.asList(LinkSetType.TIMING, LinkSetType.ORIENT);

                @Override
                public List<LinkSetType> getLinkSetTypes(VisitLink getMyTypes) {
                    // Delegates to the enum's lookup, so a SaveOffsetLink is given both ORIENT and
                    // TIMING.
                    return LinkSetType.getLinkSetTypes(getMyTypes);
                }

                public List<LinkSetType> getPossibleLinkSetTypes() {
                    return fTimingOrientList;
                }
            };

    /**
     * Each constant's short name is what toString returns, so it leads every unique ID: "R" for
     * orient, "L" for timing.
     */
    public static enum LinkSetType {
        // member(unique user-visible name)
        ORIENT("R"),
    TIMING("L");

        private String fTypeName;

        /**
         * Matched by exact class in getLinkSetTypes, so a subclass of a listed link is not
         * included.
         */
        public static final Set<Class<? extends VisitLink>> ORIENT_CLASSES = new HashSet<>();
        static {
            ORIENT_CLASSES.add(SameOrientLink.class);
            ORIENT_CLASSES.add(OrientFromLink.class);
            // SaveOffsetLink is listed in both sets, so it belongs to orient and timing link sets
            // alike.
            ORIENT_CLASSES.add(SaveOffsetLink.class);
            ORIENT_CLASSES.add(EphemerisCorrectionLink.class);
        }
        ;
        public static final Set<Class<? extends VisitLink>> TIMING_CLASSES = new HashSet<>();
        static {
            TIMING_CLASSES.add(AfterLink.class);
            TIMING_CLASSES.add(SaveOffsetLink.class);
            TIMING_CLASSES.add(GroupWithinLink.class);
            TIMING_CLASSES.add(SequentialWithinLink.class);
        }
        ;
        public static final EnumMap<LinkSetType, Set<Class<? extends VisitLink>>> LINK_CLASS_MAPPED_TO_LINKSET_TYPE;
        static {
            LINK_CLASS_MAPPED_TO_LINKSET_TYPE = new EnumMap<>(LinkSetType.class);
            LINK_CLASS_MAPPED_TO_LINKSET_TYPE.put(LinkSetType.ORIENT, ORIENT_CLASSES);
            LINK_CLASS_MAPPED_TO_LINKSET_TYPE.put(LinkSetType.TIMING, TIMING_CLASSES);
        }

        LinkSetType(String iTypeName) {
            fTypeName = iTypeName;
        }

        @Override
        public String toString() {
            return fTypeName;
        }

        /**
         * Walks the types in declaration order, so a link in both sets gets [ORIENT, TIMING]; a
         * link class in neither set gets an empty list.
         */
        public static List<LinkSetType> getLinkSetTypes(VisitLink l) {
            List<LinkSetType> types = new Vector<>(2);

            for (LinkSetType type : LinkSetType.values()) {
                if (LINK_CLASS_MAPPED_TO_LINKSET_TYPE.get(type).contains(l.getClass())) {
                    types.add(type);
                }
            }
            return types;
        }
    }

    protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    protected final LinkSetType fLinkType;
    /**
     * Holds each visit of each link added through addLink, once.
     */
    protected final Set<VisitSpecification> fVisits = new HashSet<>();
    /**
     * Natural ordering of VisitLink compares toString values, so two links with the same text
     * count as one entry and only the first one added is kept.
     */
    protected final Set<VisitLink> fLinks = new TreeSet<>();

    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("VisitLinkSet");

    private HstProposalSpecification fProp;

    /**
     * Links go through addLink one at a time, so nulls are skipped and visits are collected before
     * Cosi initialization runs.
     */
    public VisitLinkSet(LinkSetType iType, Collection<VisitLink> iLinks) {
        fLinkType = iType;
        for (VisitLink l : iLinks) {
            addLink(l);
        }

        Cosi.completeInitialization(this, VisitLinkSet.class);
    }

    public Element getDomElement() {
        return null;
    }

    public void addLink(VisitLink iLink) {
        if (iLink == null)
            return;
        fLinks.add(iLink);

        // The link's visits are added even when the link itself was a duplicate that the TreeSet
        // did not keep.
        for (VisitSpecification v : iLink.getVisits()) {
            fVisits.add(v);
        }
    }

    private TreeSet<VisitSpecification> getOrderedVisitSet() {
        // Sorted with the visit comparator so that first() is the lowest visit.
        TreeSet<VisitSpecification> lVisits = new TreeSet<>(VisitSpecification.getComparator());
        lVisits.addAll(fVisits);
        return lVisits;
    }

    /**
     * Joins the type letter, the five-digit proposal number and the number of the lowest visit.
     * For example, a timing set in proposal 42 gives "L00042" followed by its lowest visit's
     * number. Without a proposal the middle part is "PROP#", and an empty set ends in
     * "<NoVisits>".
     */
    public String getUniqueID() {
        StringBuffer s = new StringBuffer();
        s.append(fLinkType);
        try {
            s.append(getProposalNumber());
        } catch (Exception e) {
            s.append("PROP#");
        }

        s.append(fVisits.isEmpty() ? "<NoVisits>" : (getOrderedVisitSet().first()).getNumber());

        return s.toString();
    }

    protected String getProposalNumber() {
        if (getProposal() == null)
            throw new NullPointerException("The Proposal Number for a VisitLinkSet was requested, but the linkset has no parent.");
        // Zero-padded to five digits, e.g. 42 becomes "00042", so IDs compare correctly as
        // strings.
        return String.format("%05d", getProposal().getPhase2ID());
    }

    /**
     * Anything that is not a VisitLinkSet reports no difference.
     */
    public boolean diff(DifferenceManager manager, Diffable iThat) {
        if (iThat instanceof VisitLinkSet) {
            return diffVisitLinkSet(manager, (VisitLinkSet)iThat);
        } else {
            return false;
        }
    }

    public void setProposal(HstProposalSpecification iProp) {
        fProp = iProp;
    }

    private HstProposalSpecification getProposal() {
        return fProp;
    }

    private boolean diffVisitLinkSet(DifferenceManager manager, VisitLinkSet iThat) {
        // The match is recorded before comparing, so the pair is registered whether or not a
        // difference is found.
        manager.addMatch(this, iThat);

        // A change of type or link count is recorded in both directions, once from each side, and
        // ends the diff.
        if ((fLinkType != iThat.fLinkType) || (fLinks.size() != iThat.fLinks.size())) {
            manager.difference(this, iThat, this, iThat, "" + this + " changed between " + manager.getFirstDiffable() + " and " + manager.getSecondDiffable());
            manager.difference(iThat, this, iThat, this, "" + iThat + " changed between " + manager.getSecondDiffable() + " and " + manager.getFirstDiffable());
            return true;
        } else {
            // Now we know that they have the same number of links that're the same type
            Iterator<VisitLink> lLinks = iThat.fLinks.iterator();
            // Both link sets iterate in toString order, so links are paired by position. The first
            // pair that isDifferent reports records the difference and stops the loop.
            for (VisitLink l1 : fLinks) {
                VisitLink l2 = lLinks.next();
                if (l1.isDifferent(l2)) {
                    manager.difference(this, iThat, this, iThat, "" + this + " changed between " + manager.getFirstDiffable() + " and " + manager.getSecondDiffable());
                    manager.difference(iThat, this, iThat, this, "" + iThat + " changed between " + manager.getSecondDiffable() + " and " + manager.getFirstDiffable());
                    return true;
                }
            }
        }
        return false;
    }

    public boolean matches(Diffable iThat) {
        if (iThat instanceof VisitLinkSet) {
            // Two sets match when their unique IDs are equal, that is same type, proposal number
            // and lowest visit, even if their other links differ.
            return ((VisitLinkSet)iThat).getUniqueID().equals(getUniqueID());
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append("Link Set ");

        // If building the ID throws, the text goes straight on to the visit list.
        try {
            s.append(getUniqueID() + " ");
        } catch (Exception e) {

        }

        s.append(getOrderedVisitSet().toString());

        return s.toString();
    }

    private static Comparator<VisitLinkSet> fVisitLinkSetComparator = new Comparator<VisitLinkSet>() {
        @Override
        public int compare(VisitLinkSet iLinkSet1, VisitLinkSet iLinkSet2) {
            // Orders sets by their unique ID text, so the type letter decides first, then the
            // proposal number, then the lowest visit.
            return iLinkSet1.getUniqueID().compareTo(iLinkSet2.getUniqueID());
        }
    };

    public static Comparator<VisitLinkSet> getComparator() {
        return fVisitLinkSetComparator;
    }

    @Override
    public Set<VisitSpecification> getVertexes() {
        return fVisits;
    }

    @Override
    public Set<VisitLink> getEdges() {
        return fLinks;
    }

    @Override
    public LinkSetType getType() {
        return fLinkType;
    }

    @Override
    public int hashCode() {
        // Link hashes are combined in toString order and the type hash is added last; for example,
        // one link with hash h gives 35 * 37 + h plus the type hash.
        int myHash = 35;
        for (VisitLink l : fLinks) {
            myHash = (myHash * 37) + l.hashCode();
        }
        myHash += fLinkType.hashCode();

        return myHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VisitLinkSet) {
            VisitLinkSet lThat = (VisitLinkSet)obj;
            if (fLinkType != lThat.fLinkType) {
                return false;
            }

            if (lThat.fLinks.size() != fLinks.size()) {
                return false;
            }
            Iterator<VisitLink> lThoseLinks = lThat.fLinks.iterator();
            // Links are compared pairwise in TreeSet order with VisitLink.equals, which defers to
            // Object.equals unless a subclass overrides it.
            for (VisitLink l : fLinks) {
                if (!l.equals(lThoseLinks.next())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }

    }

    // Children are not diffed
    public void diffChildren(DifferenceManager manager, Diffable that) {

    }

    public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
    }

    @Override
    public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
        return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
    }

    @Override
    public void removeDiagnostic(Object iKey) {
        fDiagnosticMap.removeDiagnostic(iKey);
    }

    @Override
    public Object getDiagnosticKey(Diagnostic iFindMyKey) {
        return fDiagnosticMap.getKey(iFindMyKey);
    }

    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        // Removing first keeps a listener from being registered twice for the same property.
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
        fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
        // Lets listeners of this set learn of diagnostic changes under the "Diagnostics" property.
        PropertyChangeEvent lEvent = new PropertyChangeEvent(this, "Diagnostics", iOldDiag, iNewDiag);
        fPropertyChangeSupport.firePropertyChange(lEvent);
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
    }

    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    public String getNameForDiagnostic() {
        // Diagnostics name the set by its unique ID.
        return getUniqueID();
    }

    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    public boolean shouldDisplay(Diagnostic diagnostic) {
        // Without a proposal every diagnostic is shown; otherwise the proposal's diagnostic mask
        // decides.
        if (fProp == null) {
            return true;
        } else {
            return fProp.getDiagnosticMask().shouldDisplay(diagnostic);
        }
    }

}
