/*
 * Defines an embedded document element with one constrained Plan selection, a menu action that
 * creates MsaBeanPrototype objects, and its own MsaSourceContext. A constraint method recomputes
 * the Plan choices: it reads the MsaBeanPrototype children of the parent folder and keeps the
 * first plan of each. Loading the class loads the icon once and registers the form builder.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.view.msa.MsaPlansFormBuilder;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaPlans extends AbstractTinaDocumentElement {

    // Icon
    public static ImageIcon ICON = null;

    static {
        try {
            // Any exception while loading the image leaves ICON null; the form builder
            // registration below runs either way.
            ICON = new ImageIcon(MsaPlans.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
            // Leave null
        }
        FormFactory.registerFormBuilder(MsaPlans.class, new MsaPlansFormBuilder());
    }

    @SuppressWarnings("unchecked")
    public final CosiConstrainedSelection<Plan> fPlan
                = CosiConstrainedSelection.builder(this, "Plan", false)
                    .build();
    
    private final MsaSourceContext fSourceContext = new MsaSourceContext();
    
    public CreationAction<MsaBeanPrototype> fBeanPrototypeCreationAction = new CreationAction<MsaBeanPrototype>(MsaBeanPrototype.class, this, "New MsaBeanPrototype", null, "Create a new MsaBeanPrototype") {
        @Override
        public MsaBeanPrototype makeInstance() {
            // Each call returns a new prototype; the action is the only entry placed in fActions.
            return new MsaBeanPrototype();
        }
    };

    //
    // Constructor
    //
    public MsaPlans() {

        setEmbedded(true);

        // The property is added before Cosi.completeInitialization, which runs as the last
        // constructor step.
        addProperty(fPlan);

        // Define the actions that must appear on the creation-and-selection menu.
        this.fActions = ImmutableList.of(fBeanPrototypeCreationAction);

        // Link up the constraints in this class
        Cosi.completeInitialization(this, MsaPlans.class);

    }

    @Override
    public MsaObservationFolder getParent() {
        // A null parent passes through the cast; a parent of another type throws
        // ClassCastException.
        return (MsaObservationFolder) super.getParent();
    }

    @Override
    public String getTypeName() {
        return "Plans";
    }

    @Override
    public Element getDomElement() {
        // Always throws, whatever the element's state.
        throw new UnsupportedOperationException("Jwst doesn't use this method.");
    }

    // Miscellaneous public methods
    @Override
    public String toString() {
        return getTypeName();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    public MsaSourceContext getSourceContext() {
        return fSourceContext;
    }
    
    // Offer the first Plan of each bean prototype as the legal Plan values
    @CosiConstraint(priority = 0)
    private void updateAvailablePlans() {
        // Nothing to do if the list has not been assigned to the parent
        if (this.getParent() == null) {
            return;
        }

        // Gather up all the available Plans
        Iterable<Plan> availablePlans = Iterables.filter(Iterables.transform(this.getParent().getChildren(MsaBeanPrototype.class), new Function<MsaBeanPrototype, Plan>() {
            @Override
            public Plan apply(MsaBeanPrototype msaBeanPrototype) {
                Collection<Plan> plans = msaBeanPrototype.getPlans();
                // Takes the first plan in the collection's iteration order, or null for a
                // prototype with no plans, which the notNull filter then drops. Example:
                // prototypes with plans [A, B], [] and [C] give the legal values [A, C].
                return plans.isEmpty() ? null : plans.iterator().next();
            }
        }), Predicates.notNull());
        // copyOf walks the lazy filtered view once and stores a fixed list, so later changes to
        // the prototypes take effect only when this constraint runs again.
        fPlan.setLegalValues(ImmutableList.copyOf(availablePlans));
    }

}
