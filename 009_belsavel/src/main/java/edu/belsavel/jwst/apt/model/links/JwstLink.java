/*
 * Models a scheduling link over observations and their visits, owned by a provider that is held
 * only weakly. Subclasses supply the linked visits, observations, type, ordering flag, equality
 * and the reporting of differences. Diffing pairs two links when their encoded ids are equal and
 * records the match. It then asks the subclass to report details only when equals says the links
 * differ. Diagnostic and listener calls all pass through to one BasicDiffSupport, and static
 * helpers pick links of one type out of a provider's sorted set.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.jwst.apt.io.sql.LinkIdEncoder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.BasicDiffSupport;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;

public abstract class JwstLink implements Diffable, Comparable<JwstLink> {

  /**
   * Weak, so a link does not keep its provider alive; getLinkProvider returns null once the
   * provider has been collected.
   */
  private final WeakReference<JwstLinkProvider> fLinkProvider;
  private final BasicDiffSupport fDiffSupport = new BasicDiffSupport("JwstLink");

  private CosiBoolean fImplicit = CosiBoolean.make(false);

  public JwstLink(JwstLinkProvider iLinkProvider) {
    fLinkProvider = new WeakReference<JwstLinkProvider>(iLinkProvider);
  }

  public boolean isImplicit() {
    return (Boolean) fImplicit.get();
  }

  public void setImplicit(boolean iIsImplicit) {
    fImplicit.set(iIsImplicit);
  }

  public abstract List<JwstVisit> getLinkedVisits();

  public abstract LinkType getLinkType();

  /**
   * A link with no linked visits counts as editable; otherwise one editable visit is enough, so
   * visits [not editable, editable] give true.
   */
  public boolean isEditable() {
    return getLinkedVisits().isEmpty() || getLinkedVisits().stream().anyMatch(JwstVisit::isEditable);
  }

  /**
   * instanceof is false for null, so a collected provider, like a provider that is not a
   * requirement, yields an empty Optional.
   */
  public Optional<JwstLinkRequirement> getLinkRequirement() {
    if (fLinkProvider.get() instanceof JwstLinkRequirement) {
      return Optional.of((JwstLinkRequirement) fLinkProvider.get());
    } else {
      return Optional.empty();
    }
  }

  public JwstLinkProvider getLinkProvider() {
    return fLinkProvider.get();
  }

  public abstract List<JwstObservation> getObservations();

  /**
   * One entry per observation, in getObservations order, holding whatever getFirstVisit returns
   * for it.
   */
  protected List<JwstVisit> getFirstVisits() {
    List<JwstVisit> lFirstVisits = new ArrayList<JwstVisit>();
    for (JwstObservation lObs : getObservations()) {
      lFirstVisits.add(lObs.getFirstVisit());
    }
    return lFirstVisits;
  }

  /**
   * With iExternal true, each observation contributes its visits for external links instead of all
   * its visits. The lists are joined in observation order, and repeats are kept.
   */
  protected List<JwstVisit> getAllVisits(boolean iExternal) {
    List<JwstVisit> lAllVisits = new ArrayList<JwstVisit>();

    for (JwstObservation lObs : getObservations()) {
      lAllVisits.addAll(iExternal ? lObs.getVisitsForExternalLinks() : lObs.getVisits());
    }

    return lAllVisits;
  }

  public abstract boolean isOrderSpecified();

  @Override
  public String toString() {
    return getLinkType().toString();
  }

  @Override
  public abstract boolean equals(Object iObject);

  @Override
  public abstract int hashCode();

  public String getNameForDiagnostic() {
    return getLinkType().toString() + getObservations().toString();
  }

  /**
   * Only a JwstLink is diffed; any other argument fails the assertions and, with assertions off,
   * gives false with nothing recorded.
   */
  @Override
  public boolean diff(DifferenceManager iDiffManager, Diffable iThat) {
    assert matches(iThat);
    assert (iThat instanceof JwstLink);
    if (iThat instanceof JwstLink) {
      return diffLink(iDiffManager, (JwstLink) iThat);
    }
    assert false : "This shouldn't be reached.";
    return false;
  }

  /**
   * The match is recorded even when the links are equal, so the manager sees the pairing either
   * way; the return value says whether differences were reported.
   */
  private boolean diffLink(DifferenceManager iDiffManager, JwstLink iThat) {
    assert matches(iThat);
    iDiffManager.addMatch(this, iThat);
    if (isDifferent(iThat)) {
      reportLinkDiffs(iDiffManager, iThat);
      return true;
    }
    return false;

  }

  protected abstract void reportLinkDiffs(DifferenceManager iDiffManager, JwstLink iThat);

  /**
   * Matching goes by encoded link id, not by equals. Two links with the same id pair up in a diff
   * even when their details differ, and diffLink then reports those details.
   */
  @Override
  public boolean matches(Diffable iThat) {
    if (iThat instanceof JwstLink) {
      String lThisId = LinkIdEncoder.getLinkId(this);
      String lThatId = LinkIdEncoder.getLinkId((JwstLink) iThat);
      return (Objects.equal(lThisId, lThatId));
    }
    return false;
  }

  @Override
  public boolean shouldDisplay(Diagnostic iDiagnostic) {
    return false;
  }

  protected boolean isDifferent(Diffable iThat) {
    return !this.equals(iThat);
  }

  @Override
  public void diffChildren(DifferenceManager aManager, Diffable aThat) {
  }

  public List<Diagnostic> getDiagnostics() {
    return fDiffSupport.getDiagnostics();
  }

  public Object getDiagnosticKey(Diagnostic iFindMyKey) {
    return fDiffSupport.getDiagnosticKey(iFindMyKey);
  }

  public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
    return fDiffSupport.addDiagnostic(iKey, iDiagnostic);
  }

  public void removeDiagnostic(Object iKey) {
    fDiffSupport.removeDiagnostic(iKey);
  }

  public Severity getMaximumDiagnosticSeverity() {
    return fDiffSupport.getMaximumDiagnosticSeverity();
  }

  public boolean hasErrors() {
    return fDiffSupport.hasErrors();
  }

  public boolean hasDifferences(boolean aWithChildren) {
    return fDiffSupport.hasDifferences(aWithChildren);
  }

  public void diagnosticChange(Diagnostic oldDiag, Diagnostic newDiag) {
    fDiffSupport.diagnosticChange(oldDiag, newDiag);
  }

  public void addPropertyChangeListener(String aKey, PropertyChangeListener aListener) {
    fDiffSupport.addPropertyChangeListener(aKey, aListener);
  }

  public void removePropertyChangeListener(String aKey, PropertyChangeListener aListener) {
    fDiffSupport.removePropertyChangeListener(aKey, aListener);
  }

  /**
   * The message puts this link's value against the manager's second diffable and iThatVal against
   * the first; iUnitStr is appended only after iThatVal.
   */
  protected void doDiff(DifferenceManager iDiffManager, Diffable iThis, Diffable iThat, String iFieldName, Object iThisVal, Object iThatVal, String iUnitStr) {
    iDiffManager.difference(iThis, iThat, iThisVal, iThatVal, this.getLinkType() + " " + iFieldName + " was changed from " + iThisVal + " in " + iDiffManager.getSecondDiffable() + " to " + iThatVal + iUnitStr + " in " + iDiffManager.getFirstDiffable());
  }

  /**
   * Each constant carries a short name, while getFullName is the constant name itself;
   * SEQUENCE_WITHIN has short name SEQ.
   */
  public enum LinkType {
    AFTER_BY("AFTER"),
    GROUP_WITHIN("GROUP"),
    SEQUENCE_WITHIN("SEQ"),
    SAME_ORIENT("SAME_ORNT"),
    ORIENT_FROM ("ORNT_FROM");

    private final String fShortName;
    LinkType(String iShortName) {
      fShortName = iShortName;
    }


    public String getShortName() {
      return fShortName;
    }

    public String getFullName() {
      return toString();
    }
  }

  public static Collection<AfterLink> getAfterLinksFrom(JwstLinkProvider iLinkProvider) {
    return getLinksOfType(iLinkProvider, LinkType.AFTER_BY, AfterLink.class);
  }

  /**
   * Group links come first, then sequence links, each in the provider's set order. Both types are
   * read as GroupOrSeqLink, and the list returned by getLinksOfType can be added to.
   */
  public static Collection<GroupOrSeqLink> getGroupAndSeqLinksFrom(JwstLinkProvider iLinkProvider) {
    Collection<GroupOrSeqLink> lLinks = getLinksOfType(iLinkProvider, LinkType.GROUP_WITHIN, GroupOrSeqLink.class);
    lLinks.addAll(getLinksOfType(iLinkProvider, LinkType.SEQUENCE_WITHIN, GroupOrSeqLink.class));
    return lLinks;
  }

  public static Collection<SameOrientLink> getSameOrientLinksFrom(JwstLinkProvider iLinkProvider) {
    return getLinksOfType(iLinkProvider, LinkType.SAME_ORIENT, SameOrientLink.class);
  }

  public static Collection<OrientFromLink> getOrientFromLinksFrom(JwstLinkProvider iLinkProvider) {
    return getLinksOfType(iLinkProvider, LinkType.ORIENT_FROM, OrientFromLink.class);
  }

  /**
   * Guava's filter returns a live view of the provider's links, so later changes to that set show
   * through it, and it cannot take elements that fail the test.
   */
  public static Collection<JwstLink> getLinksWithVisit(JwstLinkProvider iLinkProvider, JwstVisit iVisit) {
    return Collections2.filter(iLinkProvider.getLinks(), link -> link.getLinkedVisits().contains(iVisit));
  }

  public static Collection<JwstLink> getLinksWithObs(JwstLinkProvider iLinkProvider, JwstObservation iObservation) {
    return Collections2.filter(iLinkProvider.getLinks(), link -> link.getObservations().contains(iObservation));
  }

  /**
   * Scans every link once and keeps those of the given type in the sorted set's order. With
   * assertions off, a link of that type that is not an instance of iClass makes the cast throw
   * ClassCastException.
   */
  private static <T extends JwstLink> Collection<T> getLinksOfType(JwstLinkProvider iLinkProvider, LinkType iLinkType, Class<T> iClass) {
    SortedSet<JwstLink> lAllLinks = iLinkProvider.getLinks();

    ArrayList<T> lRet = Lists.newArrayList();

    for (JwstLink lLink : lAllLinks) {
      if (lLink.getLinkType() == iLinkType) {
        assert iClass.isAssignableFrom(lLink.getClass());
        lRet.add(iClass.cast(lLink));
      }
    }
    return lRet;
  }

  /**
   * Orders observation collections by number; input order does not matter. Both are copied into
   * sets sorted by COMPARE_BY_NUMBER, which drops entries with equal numbers, and the sets are
   * compared pair by pair. When one set is a prefix of the other, the shorter sorts first. For
   * {1,2} against {1,2,3} every pair ties, the first iterator is done (false) and the second is
   * not (true), and false-first gives a negative result.
   */
  Comparator<Collection<JwstObservation>> COMPARE_OBS_SETS = (o1, o2) -> {
        SortedSet<JwstObservation> oset1 = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
        SortedSet<JwstObservation> oset2 = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
        oset1.addAll(o1);
        oset2.addAll(o2);
        Iterator<JwstObservation> oIter1 = oset1.iterator();
        Iterator<JwstObservation> oIter2 = oset2.iterator();

        while (oIter1.hasNext() && oIter2.hasNext()) {
          int lComp = JwstObservation.COMPARE_BY_NUMBER.compare(oIter1.next(), oIter2.next());
          if (lComp != 0) {
            return lComp;
          }
        }
        // Reached only when every pair tied; sets of equal length give zero here.
        return ComparisonChain.start()
                .compareFalseFirst(oIter1.hasNext(), oIter2.hasNext())
                .result();
      };
}
