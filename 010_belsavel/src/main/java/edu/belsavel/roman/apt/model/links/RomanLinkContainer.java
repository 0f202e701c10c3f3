/*
 * Groups the link requirements of a survey plan and exposes them as typed lists, as per-step
 * filters and as one sorted set of links. The constructor builds one creation action for each of
 * the five requirement types into an immutable map, and copies the map's values into the inherited
 * action list. The overridden add and insert methods assert that every child is a
 * RomanLinkRequirement. Each typed getter filters the children by class. A CoSI constraint
 * attaches an illegal-parallel-link diagnostic to each requirement.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanAfterLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientFromLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSameOrientLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSequenceLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
import edu.belsavel.roman.apt.view.RomanLinkContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class RomanLinkContainer extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, RomanLinkProvider {

    /**
     * Stays null if the static block fails to load the image, and getIcon then returns null.
     */
    public static ImageIcon ICON = null;

    private static final String SURVEY_STEP_LINKS = "Survey Step Links";

    /**
     * Built once by makeCreationActions. Each key is the class that its creation action reports
     * creating.
     */
    private ImmutableMap<Class<? extends RomanSpecialRequirement>, CreationAction<? extends RomanSpecialRequirement>> fSrToCAMap;

    static {
        // Runs once, when the class is initialized. Any exception while loading the icon is
        // swallowed, so a missing resource leaves ICON null instead of failing class loading.
        FormFactory.registerFormBuilder(RomanLinkContainer.class, new RomanLinkContainerFormBuilder());

        try {
            ICON = new ImageIcon(TinaDocumentElement.class.getResource("/resources/images/LinkContainerIcon.png"));
        } catch (Exception ignore){}
    }

    public RomanLinkContainer() {
        // makeCreationActions runs before Cosi.completeInitialization, so fSrToCAMap and fActions
        // are already set when CoSI initialization completes.
        setEmbedded(true);
        makeCreationActions();

        // complete initialization in CoSI
        Cosi.completeInitialization(this, RomanLinkContainer.class);
    }

    @Override
    public RomanSurveyPlan getParent() {
        return (RomanSurveyPlan) super.getParent();
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    private void makeCreationActions() {
        // Guava's ImmutableMap keeps insertion order, so fActions lists the actions in the order
        // of the five put calls below.
        final ImmutableMap.Builder<Class<? extends RomanSpecialRequirement>, CreationAction<? extends RomanSpecialRequirement>> lBuilder = new ImmutableMap.Builder<>();

        putCAintoMap(lBuilder, RomanAfterLinkRequirement.class);
        putCAintoMap(lBuilder, RomanOrientFromLinkRequirement.class);
        putCAintoMap(lBuilder, RomanSameOrientLinkRequirement.class);
        putCAintoMap(lBuilder, RomanSequenceLinkRequirement.class);
        putCAintoMap(lBuilder, RomanTimeSeriesLinkRequirement.class);

        // Registering the same class twice would make build() throw IllegalArgumentException for
        // the duplicate key.
        fSrToCAMap = lBuilder.build();
        // Copied into a mutable ArrayList; the map itself stays immutable.
        fActions = new ArrayList<>(fSrToCAMap.values());
    }

    private void putCAintoMap(ImmutableMap.Builder<Class<? extends RomanSpecialRequirement>, CreationAction<? extends RomanSpecialRequirement>> iBuilder, Class<? extends RomanSpecialRequirement> iSRClass) {
        // Takes the action from RomanSpecialRequirementContainer, so a type must be known there as
        // well as here.
        final CreationAction<? extends RomanSpecialRequirement> lCA = RomanSpecialRequirementContainer.getCreationAction(this, iSRClass, null);

        // Checked only when assertions are enabled. It keeps the map key equal to the action's
        // created class, which is what makes the unchecked cast in getCreationAction hold.
        assert lCA.getCreatedClass() == iSRClass : "class mismatch for creation action";

        iBuilder.put(iSRClass, lCA);
    }

    @SuppressWarnings("unchecked")
    public <T extends RomanSpecialRequirement> CreationAction<T> getCreationAction(Class<T> iSRClass) {
        // The unchecked cast relies on putCAintoMap having stored each action under the class it
        // creates.
        final CreationAction<T> lCA = (CreationAction<T>) fSrToCAMap.get(iSRClass);
        // Any class not put in makeCreationActions gets null from the map. That includes a
        // subclass of a registered type, because lookup is by exact class.
        if (lCA == null) {
            throw new RuntimeException("No name registered for RomanSpecialRequirement: " + iSRClass.getSimpleName() + "\nAdd the entry to both RomanSpecialRequirementContainer and RomanLinkContainer.makeCreationActions()");
        }
        return lCA;
    }

    //
    // Abstract methods and overrides

    @Override
    public Element getDomElement() {
        // This container is never serialized to a DOM element; any caller gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Cannot create a Dom.");
    }

    public void propertyChange(PropertyChangeEvent e) {}

    //
    // Other methods

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return SURVEY_STEP_LINKS;
    }

    @Override
    public String toString() {
        return SURVEY_STEP_LINKS;
    }

    public <T extends RomanLinkRequirement> void addLink(T iNewReq) {
        // Always adds the requirement as active. The typed newX methods below all go through here.
        add(iNewReq, true);
    }

    @Override
    public void add(List<? extends TinaDocumentElement> iChildren, boolean iIsActive) {
        // Checked only when assertions are enabled; without them, any element type passes through
        // to super.
        assert iChildren.stream().allMatch(input -> input instanceof RomanLinkRequirement);
        super.add(iChildren, iIsActive);
    }

    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        assert iChild instanceof RomanLinkRequirement;
        super.add(iChild, iIsActive);
    }

    @Override
    public void insert(TinaDocumentElement iChild, int iPosition, boolean iIsVisible) {
        // Same guard as add, for positional insertion.
        assert iChild instanceof RomanLinkRequirement;
        super.insert(iChild, iPosition, iIsVisible);
    }

    public List<RomanLinkRequirement> getLinkReqs() {
        return getLinkReqs(RomanLinkRequirement.class);
    }

    public <T extends RomanLinkRequirement> List<T> getLinkReqs(Class<T> iSRType) {
        // Filters the children by the given class, so asking for RomanLinkRequirement returns
        // every link requirement.
        return getChildren(iSRType);
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        // Flattens the links of every requirement into a TreeSet ordered by RomanLink.compareTo.
        // Links that compare as 0, such as equal links from two requirements, appear once.
        return getLinkReqs().stream().flatMap(linkReq -> linkReq.getLinks().stream()).collect(Collectors.toCollection(TreeSet::new));
    }

    public List<RomanLinkRequirement> getLinkReqsFor(RomanSurveyStep iObs) {
        // Keeps the requirements whose includes(iObs) is true, in child order, in a new mutable
        // list. The list is empty when no requirement includes the step.
        return getLinkReqs().stream().filter(link -> link.includes(iObs)).collect(Collectors.toCollection(ArrayList::new));
    }

    private <T extends RomanLinkRequirement> List<T> getLinksFor(Class<T> iLinkType, RomanSurveyStep iObs) {
        // The typed counterpart of getLinkReqsFor, used by each getXxxLinksFor method.
        return getLinkReqs(iLinkType).stream().filter(link -> link.includes(iObs)).collect(Collectors.toCollection(ArrayList::new));
    }

    public List<RomanAfterLinkRequirement> getAfterLinks() {
        return getLinkReqs(RomanAfterLinkRequirement.class);
    }

    public List<RomanAfterLinkRequirement> getAfterLinksFor(RomanSurveyStep iObs) {
        return getLinksFor(RomanAfterLinkRequirement.class, iObs);
    }

    public RomanAfterLinkRequirement newAfterLink() {
        // Creates the requirement, attaches it as an active child, and returns it for the caller
        // to configure.
        final RomanAfterLinkRequirement lAfter = new RomanAfterLinkRequirement();
        addLink(lAfter);
        return lAfter;
    }

    public List<RomanOrientFromLinkRequirement> getOrientFromLinks() {
        return getLinkReqs(RomanOrientFromLinkRequirement.class);
    }

    public List<RomanOrientFromLinkRequirement> getOrientFromLinksFor(RomanSurveyStep iObs) {
        return getLinksFor(RomanOrientFromLinkRequirement.class, iObs);
    }

    public RomanOrientFromLinkRequirement newOrientFromLink() {
        final RomanOrientFromLinkRequirement lOrientFrom = new RomanOrientFromLinkRequirement();
        addLink(lOrientFrom);
        return lOrientFrom;
    }

    public List<RomanSameOrientLinkRequirement> getSameOrientLinks() {
        return getLinkReqs(RomanSameOrientLinkRequirement.class);
    }

    public List<RomanSameOrientLinkRequirement> getSameOrientLinksFor(RomanSurveyStep iObs) {
        return getLinksFor(RomanSameOrientLinkRequirement.class, iObs);
    }

    /**
     * Same create, add and return pattern as newAfterLink.
     */
    public RomanSameOrientLinkRequirement newRomanSameOrientLinkRequirement() {
        final RomanSameOrientLinkRequirement lSameOrient = new RomanSameOrientLinkRequirement();
        addLink(lSameOrient);
        return lSameOrient;
    }
    public List<RomanSequenceLinkRequirement> getSequenceLinks() {
        return getLinkReqs(RomanSequenceLinkRequirement.class);
    }

    public List<RomanSequenceLinkRequirement> getSequenceLinksFor(RomanSurveyStep iObs) {
        return getLinksFor(RomanSequenceLinkRequirement.class, iObs);
    }

    public RomanSequenceLinkRequirement newSequenceLink() {
        // Same create, add and return pattern as newAfterLink.
        final RomanSequenceLinkRequirement lSeq = new RomanSequenceLinkRequirement();
        addLink(lSeq);
        return lSeq;
    }

    public String getNameForDiagnostic() {
        return getTypeName();
    }

    @CosiConstraint(priority = 20)
    private void cosiIllegalParallelLinks() {
        // For every link requirement, asks DiagnosticManager to ensure an ERROR diagnostic with
        // the ILLEGAL_PARALLEL_LINK text on that requirement. It passes this container as the
        // source, its isParallel() result, and the requirement's display name for the message
        // format.
        getLinkReqs().forEach(link ->
                                      DiagnosticManager.ensureDiagnostic(link,
                                                                         RomanDiagnosticText.ILLEGAL_PARALLEL_LINK,
                                                                         this,
                                                                         Severity.ERROR,
                                                                         isParallel(),
                                                                         link.getRequirementNameForFormat()));
    }

}
