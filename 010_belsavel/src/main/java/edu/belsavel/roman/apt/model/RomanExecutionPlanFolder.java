/*
 * Keeps a program's execution plans as children and numbers them. getNextExecutionPlanNumber
 * returns one more than the highest assigned number. cosiAutoNumber gives that number onward to
 * plans whose number is null. cosiUniqueExecutionPlanNumbers puts an error diagnostic on the
 * Number field of plans that share a number. A plan cloned through
 * RomanExecutionPlan.updateAfterCloning has its number cleared to null, so cosiAutoNumber picks it
 * up.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanExecutionPlanFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Folder holding the RomanExecutionPlan objects of a program.
 */
public class RomanExecutionPlanFolder extends AbstractTinaDocumentElement
        implements RomanTinaDocumentElement {

    private static ImageIcon ICON;

    public static final String FOLDER_NAME = "Execution Plans";

    public static final String COMMENTS = "Comments";

    static {
        FormFactory.registerFormBuilder(RomanExecutionPlanFolder.class, new RomanExecutionPlanFolderFormBuilder());
        ICON = new ImageIcon(RomanExecutionPlanFolder.class.getResource("/images/ObservationFolderIcon.gif"));
    }

    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    public RomanExecutionPlanFolder() {
        addProperty(fComments);

        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, RomanExecutionPlanFolder.class);
    }

    public List<RomanExecutionPlan> getExecutionPlans() {
        return getChildren(RomanExecutionPlan.class);
    }

    public int getNextExecutionPlanNumber() {
        // Plans without a number are skipped. With none numbered the max is empty and the result
        // is 1; with numbers 2 and 5 it is 6.
        int lHigestEpNumFound = getExecutionPlans().stream()
                .map(RomanExecutionPlan::getNumber)
                .filter(Objects::nonNull)
                .mapToInt(x -> x)
                .max()
                .orElse(0);

        return 1 + lHigestEpNumFound;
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

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @CosiConstraint
    private void cosiAutoNumber() {
        // Numbers are handed out in child order, continuing past the highest existing one, so
        // plans numbered 2, null, 5, null become 2, 6, 5, 7.
        int lNextNumber = getNextExecutionPlanNumber();
        for (RomanExecutionPlan lPlan : getExecutionPlans()) {

            if (lPlan.getNumber() == null) {
                lPlan.setNumber(lNextNumber++);
            }
        }
    }

    @CosiConstraint
    private void cosiUniqueExecutionPlanNumbers() {
        // Unnumbered plans are filtered out first because Collectors.groupingBy throws
        // NullPointerException on a null key.
        getChildren(RomanExecutionPlan.class).stream()
                .filter(plan -> plan.getNumber() != null)
                .collect(Collectors.groupingBy(RomanExecutionPlan::getNumber))
                .values()
                .forEach(this::ensureUniqueNumberDiagnostics);
    }

    private void ensureUniqueNumberDiagnostics(List<RomanExecutionPlan> plans) {
        for (RomanExecutionPlan plan : plans) {
            // The condition is true only for groups of two or more plans, and each plan in such a
            // group gets the error on its own Number field. A plan alone in its group still passes
            // through, with a false condition. The type name fills UNIQUE_NUMBER as "Each
            // Execution Plan must have a unique number".
            DiagnosticManager.ensureDiagnostic(
                    plan.getTinaField(RomanExecutionPlan.NUMBER),
                    RomanDiagnosticText.UNIQUE_NUMBER,
                    this,
                    Severity.ERROR,
                    plans.size() != 1,
                    new Object[]{plan.getTypeName()});
        }
    }
}
