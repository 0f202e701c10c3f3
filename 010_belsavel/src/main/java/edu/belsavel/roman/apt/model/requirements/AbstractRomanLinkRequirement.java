/*
 * Base class for special requirements that link survey steps. It holds an implicit flag and a
 * numeric field as CoSI fields, and finds the link container among the element's parents. Two link
 * requirements are identified by the link id that RomanLinkIdEncoder builds from them. A
 * priority-20 CoSI constraint uses those ids to raise a conflict error when another requirement in
 * the same container encodes the same link.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.io.sql.RomanLinkIdEncoder;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.util.Objects;
import java.util.SortedSet;

public abstract class AbstractRomanLinkRequirement extends AbstractRomanSpecialRequirement implements RomanLinkRequirement {

  public static final String NUMBER = "Number";
  
  /**
   * Defaults to false and is read back with a cast in isImplicit.
   */
  private final CosiBoolean fImplicit = CosiBoolean.make(false);
  private final CosiConstrainedInt fNumber;
  
  public AbstractRomanLinkRequirement() {
    // The numeric field is created with the bounds 1 and 999 before completeInitialization runs,
    // so it exists when CoSI finishes setting up this level.
    fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

    Cosi.completeInitialization(this, AbstractRomanLinkRequirement.class);
  }

  public RomanLinkContainer getLinkContainer() {
    final TinaDocumentElement lParent = getParent();
    // A missing parent also gives null, because instanceof is false for null.
    return lParent instanceof RomanLinkContainer ?
        (RomanLinkContainer)lParent : null;
  }
  
  /**
   * Wraps the subclass's single link in a one-element sorted set. Any exception, including the
   * UnsupportedOperationException from the default singleLink, gives an empty set instead.
   */
  protected SortedSet<RomanLink> singleLinkOrEmptySet() {
    try {
      final RomanLink lLink = singleLink();
      return ImmutableSortedSet.of(lLink);
    } catch (Exception e) {
      if (e.getMessage() == null) {
        e.printStackTrace();
        System.out.println("no message");
      }
      return ImmutableSortedSet.of();
    }
  }
  
  /**
   * The default has no link and throws, so a subclass that does not override this gets an empty
   * set from singleLinkOrEmptySet.
   */
  protected RomanLink singleLink() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasFixedElementRoles() {
    // Subclasses whose steps play distinct roles, such as the After link, override this to return
    // true.
    return false;
  }
  
  @Override
  public abstract SortedSet<RomanLink> getLinks();

  public boolean isImplicit() {
    return (Boolean)fImplicit.get();
  }

  public void setImplicit(boolean iValue) {
    fImplicit.set(iValue);
  }
  
  public Integer getNumber() {
    return (Integer)fNumber.get();
  }
  
  public void setNumber(Integer iNumber) {
    fNumber.set(iNumber);
  }
  
  /**
   * Objects that are not link requirements never match. Two link requirements match when their
   * encoded ids are equal, and Objects.equals also treats two null ids as a match.
   */
  public boolean matches(Diffable iThat) {
    if (iThat instanceof RomanLinkRequirement) {
      String lThisId = RomanLinkIdEncoder.getLinkId(this);
      String lThatId = RomanLinkIdEncoder.getLinkId((RomanLinkRequirement)iThat);
      return Objects.equals(lThisId, lThatId);
    } else {
      return false;
    }

  }
  
  @CosiConstraint(priority=20)
  private void ensureLinkConflictDiagnostic() {
    // Compare the link id (encoding info about steps and parameters) with links of all of the
    // container's other special requirements.  If another special requirement has the same linking
    // info (because it links the same steps with the same parameters) the two special requirements
    // represent the same link even though the user sees them as two distinct requirements.
    
    String lMyLinkId = RomanLinkIdEncoder.getLinkId(this);
    RomanLinkContainer lLinkContainer = getLinkContainer();
    
    // The other requirements are compared by identity, so this one is skipped. Example: two
    // requirements in one container that both link steps 3 and 5 with the same parameters each
    // find the other and each get the error. With fewer than two linked steps, or with no
    // container, the flag stays false.
    boolean lDiagNeeded = lLinkContainer != null && getLinkedSurveySteps().size() > 1 &&
        lLinkContainer.getLinkReqs().stream()
          .filter(l -> l != this)
          .map(l -> RomanLinkIdEncoder.getLinkId(l))
          .anyMatch(lLinkId -> Objects.equals(lLinkId, lMyLinkId));
    
    // The computed flag decides whether the LINK_SR_CONFLICT error applies to this requirement.
    DiagnosticManager.ensureDiagnostic(
        this, RomanDiagnosticText.LINK_SR_CONFLICT,
        this, Severity.ERROR, lDiagNeeded);
  }
  
}
