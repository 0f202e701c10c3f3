/*
 * Keeps the pass plans of one plan as its children and, through two Cosi constraints, numbers them
 * and checks those numbers. cosiAutoNumber fills in missing numbers above the highest in use, and
 * cosiUniqueNumbers flags as an error, on that pass plan's number field, any number held by more
 * than one pass plan. The two static helpers work on any element type through the number getter
 * and setter passed in. The folder also carries a free-text comments field and the creation action
 * for new pass plans.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanPassPlanFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Folder holding the pass plans of a plan. Pass plans without a number get the next free one.
 */
public class RomanPassPlanFolder extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    public static final String FOLDER_NAME = "Pass Plans";

    public static final String COMMENTS = "Comments";

    /**
     * Loaded once for the class from the classpath; getIcon returns this same icon for every
     * folder.
     */
    private static final ImageIcon ICON = new ImageIcon(RomanPassPlanFolder.class.getResource("/images/ObservationFolderIcon.gif"));

    static {
        FormFactory.registerFormBuilder(RomanPassPlanFolder.class, new RomanPassPlanFolderFormBuilder());
    }

    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    /**
     * makeInstance only constructs the pass plan; any number it lacks is filled in later by
     * cosiAutoNumber.
     */
    public final CreationAction<RomanPassPlan> fPassPlanCreationAction = new CreationAction<RomanPassPlan>(
            RomanPassPlan.class, this, "New Pass Plan", RomanPassPlan.ICON, "Create a new Pass Plan") {
        @Override
        public RomanPassPlan makeInstance() {
            return new RomanPassPlan();
        }
    };

    /**
     * The comments field is registered as a property before Cosi.completeInitialization, which
     * runs last once all fields are in place.
     */
    public RomanPassPlanFolder() {
        addProperty(fComments);
        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, RomanPassPlanFolder.class);
    }

    /**
     * The RomanPassPlan children of this folder, in child order; both constraints work on this
     * list.
     */
    public List<RomanPassPlan> getPassPlans() {
        return getChildren(RomanPassPlan.class);
    }

    public String getComments() {
        return fComments.get();
    }

    public void setComments(String iComments) {
        fComments.set(iComments);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return FOLDER_NAME;
    }

    public String getTypeName() {
        return FOLDER_NAME;
    }

    /**
     * Narrows the document type; throws ClassCastException if the folder sits in a document that
     * is not a RomanProposalSpecification.
     */
    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /**
     * Applies autoNumber to the current pass plans, using RomanPassPlan's own getter and setter
     * for the number.
     */
    @CosiConstraint
    private void cosiAutoNumber() {
        autoNumber(getPassPlans(), RomanPassPlan::getNumber, RomanPassPlan::setNumber);
    }

    /**
     * Runs with priority 20, unlike cosiAutoNumber, which uses the default. Null numbers are not
     * checked, so a pass plan that has not been numbered yet raises no error.
     */
    @CosiConstraint(priority = 20)
    private void cosiUniqueNumbers() {
        checkUniqueNumbers(this, getPassPlans(), RomanPassPlan::getNumber, RomanPassPlan.NUMBER);
    }

    /**
     * Gives the unnumbered elements (new ones and clones) numbers above the highest one in use.
     */
    static <T> void autoNumber(List<T> iElements, Function<T, Integer> iNumber, BiConsumer<T, Integer> iSetNumber) {
        // The next number is one above the largest non-null number, or 1 when none is set or the
        // list is empty. Example: numbers 3, null, 1, null give a max of 3, so the two nulls
        // become 4 and 5 in list order.
        int lNextNumber = 1 + iElements.stream()
                .map(iNumber)
                .filter(Objects::nonNull)
                .mapToInt(x -> x)
                .max()
                .orElse(0);
        for (T lElement : iElements) {
            // Only null numbers are touched; existing numbers, duplicates included, are left for
            // checkUniqueNumbers to report.
            if (iNumber.apply(lElement) == null) {
                iSetNumber.accept(lElement, lNextNumber++);
            }
        }
    }

    /**
     * Marks as an error, from iSource, the number field of each element whose number another has.
     */
    static <T extends AbstractTinaDocumentElement> void checkUniqueNumbers(TinaDocumentElement iSource, List<T> iElements,
                                                                            Function<T, Integer> iNumber, String iNumberField) {
        // Null numbers are dropped first because Collectors.groupingBy throws on a null key. Every
        // element of each group gets ensureDiagnostic with whether its group has more than one
        // member: numbers 2, 2, 5 pass true for both 2s and false for the 5, so an element that
        // stops sharing its number is called again with false.
        iElements.stream()
                .filter(lElement -> iNumber.apply(lElement) != null)
                .collect(Collectors.groupingBy(iNumber))
                .values()
                .forEach(lSame -> lSame.forEach(lElement -> DiagnosticManager.ensureDiagnostic(
                        lElement.getTinaField(iNumberField), RomanDiagnosticText.UNIQUE_NUMBER,
                        iSource, Severity.ERROR, lSame.size() != 1, lElement.getTypeName())));
    }
}
