/*
 * Models a group of numbered targets chosen from the fixed targets of the enclosing proposal
 * document, and keeps that selection in one auto-constrained multi-selection field. The field gets
 * its legal values from getLegalTargets, which reads the owning ProposalSpecification when there
 * is one. Selected targets are written to and read from XML as <Target> child elements holding
 * their names. A Cosi constraint passes the group's editability down to its members. Readers
 * render the selection as names, as "number name" strings or as numbers, with placeholders for
 * missing parts.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.view.TargetGroupFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.utilities.differences.Diffable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class TargetGroup extends NumberedTarget {

    /**
     * Null when the image could not be loaded, because the exception is swallowed; groups reuse
     * the fixed-target icon image.
     */
    public static final ImageIcon ICON;

    static {
        // Runs when the class loads, so FormFactory has a builder for TargetGroup before any form
        // for one is requested.
        FormFactory.registerFormBuilder(TargetGroup.class, new TargetGroupFormBuilder());

        ImageIcon lIcon = null;
        try {
            lIcon = new ImageIcon(FixedTarget.class.getResource("/resources/images/FixedTargetIcon.gif"));
        } catch (Exception e) {
        } finally {
            // Assigning in finally gives the static final field exactly one value whether or not
            // loading threw.
            ICON = lIcon;
        }
    }


    public static final String TARGETS_FIELD = "Target selection";
    public static final String XMLNAME = "TargetGroup";

    /**
     * At least one target must be selected, the options are ordered by number with unnumbered
     * targets first, and the choices come from getLegalTargets.
     */
    protected final AutoConstrainedMultiSelection<NumberedTarget> fTargets = CosiConstrainedMultiSelection.builder(this,
                                                                                                                  TARGETS_FIELD,
                                                                                                                  true).setMinSelections(1).setComparator(
            COMPARE_TARGET_BY_NUMBER_NULL_FIRST).buildAuto(this::getLegalTargets, 10);

    public TargetGroup() {
        setProperties(
                new TinaField[]{
                        (TinaField) fNumber,
                        (TinaField) fName,
                        fTargets,
                        (TinaField) fComments
                });

        // Runs only after setProperties, so the registered fields already exist when Cosi
        // initialization completes.
        Cosi.completeInitialization(this, TargetGroup.class);
    }

    public TargetGroup(Element iElement) {
        // this() already calls completeInitialization once; the second call follows loading the
        // DOM content.
        this();
        initializeFromDom(iElement);
        Cosi.completeInitialization(this, TargetGroup.class);
    }

    public Set<? extends NumberedTarget> getTargets() {
        return fTargets.get();
    }

    /**
     * Follows the selection's iteration order; a target with a null name yields "<Unnamed
     * Target>".
     */
    public List<String> getTargetsAsStrings() {
        return getTargets().stream().map(target -> Optional.ofNullable(target.getName()).orElse("<Unnamed Target>")).collect(Collectors.toList());
    }

    public List<String> getTargetsAsStringsWithNumbers() {
        // For example, number 3 and name "M31" give "3 M31", while a target with neither gives
        // "<?> <Unnamed Target>".
        return getTargets().stream().map(target -> Optional.ofNullable(target.getNumber())
                                                           .map(Object::toString)
                                                           .orElse("<?>") + " " + Optional.ofNullable(target.getName())
                                                                                          .orElse("<Unnamed Target>")).collect(Collectors.toList());
    }

    public List<Integer> getTargetNumbers() {
        // Missing numbers become 0, so an unnumbered target looks the same as one numbered 0.
        return getTargets().stream().map(target -> Optional.ofNullable(target.getNumber()).orElse(0)).collect(Collectors.toList());
    }

    /**
     * A Set argument binds here and replaces the field value directly; any other Collection goes
     * to the overload below.
     */
    public void setTargets(final Set<NumberedTarget> iTargets) {
        fTargets.set(iTargets);
    }

    public void setTargetsFromStrings(final Collection<String> iTargetNames) {
        // Names are resolved by the field itself; initializeFromDom loads saved groups through
        // this method.
        fTargets.setValueFromStrings(iTargetNames);
    }

    public void setTargets(final Collection<NumberedTarget> iTargets) {
        fTargets.setValueFromCollection(iTargets);
    }

    @Override
    public List<String> getLegalCategories() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getValidDescriptions(final String iCategory) {
        return Collections.emptyList();
    }

    @Override
    public String getTypeName() {
        return "Target Group";
    }

    public Icon getIcon() {
        return ICON;
    }

    protected Collection<NumberedTarget> getLegalTargets() {
        // The cast assumes that any attached document is a ProposalSpecification.
        final ProposalSpecification lDoc = (ProposalSpecification) getTinaDocument();

        // A group not yet attached to a document offers no legal targets.
        if (lDoc == null) return Collections.emptyList();

        final FixedTargetFolder lFixedTargetFolder = lDoc.getTargets().getFixedTargetFolder();

        // Only FixedTarget children of the fixed-target folder are offered, sorted with null
        // numbers first.
        final List<NumberedTarget> lSortedTargets = lFixedTargetFolder.getChildren(FixedTarget.class).stream().sorted(
                NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST).collect(Collectors.toList());

        return lSortedTargets;
    }

    @Override
    public List<Target> getTargetsExpandingTargetGroups() {
        // Returns an immutable snapshot, so later changes to the selection do not show up in the
        // returned list.
        return ImmutableList.copyOf(fTargets.get());
    }

    @Override
    public FluxInformation getFluxInformation() {
        // A group carries no flux information of its own.
        return null;
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // Each <Target> child's text is taken as a target name, which is the format
        // initializeDomElement writes.
        final List<Element> lTargetElements = iElement.getChildren("Target");
        if (lTargetElements != null) {
            setTargetsFromStrings(
                    lTargetElements.stream().filter(Objects::nonNull).map(Element::getText).collect(Collectors.toList())
                                  );
        }

    }

    @Override
    protected void initializeDomElement(Element iTargetGroupElement) {
        super.initializeDomElement(iTargetGroupElement);
        // Writes one <Target> element per selected target, in selection order, holding only the
        // target's name.
        getTargets()
                .stream()
                .map(Target::getName)
                .forEach(targetName -> iTargetGroupElement.addContent(new Element("Target").setText(targetName)));
    }

    @Override
    public Element getDomElement() {
        // The root element is named "TargetGroup" (XMLNAME); subclasses of this element fill in
        // the content.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toString() {
        // A null or empty name gives "Unnamed Target Group" even when a number is set; name "Core"
        // with number 4 gives "4 Group: Core".
        if (getName() == null || "".equals(getName())) return "Unnamed Target Group";
        String lString = "Group: " + getName();

        if (getNumber() != null) lString = getNumber() + " " + lString;

        return lString;
    }

    @Override
    public boolean matches(Diffable iTargetGroup) {
        // Two elements match only if the other is also a TargetGroup and the superclass test
        // passes.
        return ((iTargetGroup instanceof TargetGroup) && super.matches(iTargetGroup));
    }

    @CosiConstraint
    private void cosiSetTargetEditable() {
        // A member stays editable only if it already is and the group is editable; this never
        // turns a member's editability back on.
        getTargets()
                .forEach(tgt -> tgt.setEditable(tgt.isEditable() && isEditable()));
    }
}
