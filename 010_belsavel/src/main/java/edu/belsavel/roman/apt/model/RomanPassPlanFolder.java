package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanPassPlanFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Folder holding the pass plans of a plan. Pass plans without a number get the next free one.
 */
public class RomanPassPlanFolder extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    public static final String FOLDER_NAME = "Pass Plans";

    public static final String COMMENTS = "Comments";

    private static final ImageIcon ICON = new ImageIcon(RomanPassPlanFolder.class.getResource("/images/ObservationFolderIcon.gif"));

    static {
        FormFactory.registerFormBuilder(RomanPassPlanFolder.class, new RomanPassPlanFolderFormBuilder());
    }

    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    public final CreationAction<RomanPassPlan> fPassPlanCreationAction = new CreationAction<RomanPassPlan>(
            RomanPassPlan.class, this, "New Pass Plan", RomanPassPlan.ICON, "Create a new Pass Plan") {
        @Override
        public RomanPassPlan makeInstance() {
            return new RomanPassPlan();
        }
    };

    public RomanPassPlanFolder() {
        addProperty(fComments);
        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, RomanPassPlanFolder.class);
    }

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

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @CosiConstraint
    private void cosiAutoNumber() {
        // Unnumbered pass plans (new ones and clones) get numbers above the highest one in use.
        int lNextNumber = 1 + getPassPlans().stream()
                .map(RomanPassPlan::getNumber)
                .filter(Objects::nonNull)
                .mapToInt(x -> x)
                .max()
                .orElse(0);
        for (RomanPassPlan lPassPlan : getPassPlans()) {
            if (lPassPlan.getNumber() == null) {
                lPassPlan.setNumber(lNextNumber++);
            }
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiUniqueNumbers() {
        getPassPlans().stream()
                .filter(passPlan -> passPlan.getNumber() != null)
                .collect(Collectors.groupingBy(RomanPassPlan::getNumber))
                .values()
                .forEach(passPlans -> passPlans.forEach(passPlan -> DiagnosticManager.ensureDiagnostic(
                        passPlan.getTinaField(RomanPassPlan.NUMBER), RomanDiagnosticText.UNIQUE_NUMBER,
                        this, Severity.ERROR, passPlans.size() != 1, passPlan.getTypeName())));
    }
}
