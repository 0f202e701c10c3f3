/*
 * Holds four optional Target of Opportunity activation counts in an embedded document element, one
 * count for each ACTIVATION_TYPE. Each count is a CosiConstrainedInt titled with its type's
 * display string. The has*ToO predicates all return false here. The priority-40 constraint reads
 * them to make each count required and editable, or to lock it and clear it to null, so overriding
 * these predicates decides which counts are kept. getActivationTypes then gathers the counts still
 * set into records in fixed type order. getDomElement and getTypeName return null at this level.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.view.TargetOfOpportunityActivationsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

public abstract class TargetOfOpportunityActivations extends AbstractTinaDocumentElement {

    public final static String NUM_ACT_TITLE = "Number of Target Of Opportunity Activations";

    static {
        FormFactory.registerFormBuilder(TargetOfOpportunityActivations.class, new TargetOfOpportunityActivationsFormBuilder());
    }

    /**
     * toString gives the display label that also serves as each count field's title.
     */
    public enum ACTIVATION_TYPE {
        NON_DISRUPTIVE("Non Disruptive"),
        DISRUPTIVE("Disruptive"),
        ULTRA_DISRUPTIVE("Ultra Disruptive"),
        FLEX("Flexible");

        /**
         * Text returned by toString, e.g. "Non Disruptive" for NON_DISRUPTIVE.
         */
        private final String fPrettyString;

        ACTIVATION_TYPE(String iPrettyString) {
            fPrettyString = iPrettyString;
        }

        @Override
        public String toString() {
            return fPrettyString;
        }
    }

    /**
     * Titled "Non Disruptive"; the three fields below follow the same pattern for their own types.
     */
    protected final CosiConstrainedInt fNumActivationsNonDisrupt = new CosiConstrainedInt(
            this, ACTIVATION_TYPE.NON_DISRUPTIVE.toString(), false, 1, null);
    protected final CosiConstrainedInt fNumActivationsDisrupt = new CosiConstrainedInt(
            this, ACTIVATION_TYPE.DISRUPTIVE.toString(), false, 1, null);
    protected final CosiConstrainedInt fNumActivationsUltraDisrupt = new CosiConstrainedInt(
            this, ACTIVATION_TYPE.ULTRA_DISRUPTIVE.toString(), false, 1, null);
    protected final CosiConstrainedInt fNumActivationsFlex = new CosiConstrainedInt(
            this, ACTIVATION_TYPE.FLEX.toString(), false, 1, null);

    public TargetOfOpportunityActivations() {
        setProperties(
                new TinaField[]{
                        (TinaField) fNumActivationsNonDisrupt,
                        (TinaField) fNumActivationsDisrupt,
                        (TinaField) fNumActivationsUltraDisrupt,
                        (TinaField) fNumActivationsFlex
                });
        // Marks the element as embedded; completeInitialization runs only after the four fields
        // are registered.
        setEmbedded(true);

        Cosi.completeInitialization(this, TargetOfOpportunityActivations.class);
    }

    public Optional<Integer> getNumActivationsNonDisrupt() {
        // Empty when the count was never set or was cleared by cosiConfigureFields; the other
        // getters behave the same way.
        return Optional.ofNullable(fNumActivationsNonDisrupt.get());
    }

    public void setNumActivationsNonDisrupt(Integer iNumAct) {
        // Accepts null, which leaves this type out of getActivationTypes.
        fNumActivationsNonDisrupt.set(iNumAct);
    }

    public Optional<Integer> getNumActivationsDisrupt() {
        return Optional.ofNullable(fNumActivationsDisrupt.get());
    }

    public void setNumActivationsDisrupt(Integer iNumAct) {
        fNumActivationsDisrupt.set(iNumAct);
    }

    public Optional<Integer> getNumActivationsUltraDisrupt() {
        return Optional.ofNullable(fNumActivationsUltraDisrupt.get());
    }

    public void setNumActivationsUltraDisrupt(Integer iNumAct) {
        fNumActivationsUltraDisrupt.set(iNumAct);
    }

    public Optional<Integer> getNumActivationsFlex() {
        return Optional.ofNullable(fNumActivationsFlex.get());
    }

    public void setNumActivationsFlex(Integer iNumAct) {
        fNumActivationsFlex.set(iNumAct);
    }

    public boolean isFlexEnabled() {
        return false;
    }

    /**
     * With these defaults unchanged, the constraint clears and locks all four counts.
     */
    public boolean hasNonDisruptiveToO() {
        return false;
    }

    public boolean hasDisruptiveToO() {
        return false;
    }

    public boolean hasUltraDisruptiveToO() {
        return false;
    }

    public boolean hasFlexToO() {
        return false;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return null;
    }

    public List<TargetOfOpportunityActivation> getActivationTypes() {
        // For example, non-disruptive 2 and flex 1 with the others unset give [(NON_DISRUPTIVE,
        // 2), (FLEX, 1)]; when nothing is set the list is empty.
        final List<TargetOfOpportunityActivation> lTypes = new ArrayList<>();

        // The order is fixed: non-disruptive, disruptive, ultra-disruptive, then flex.
        getNumActivationsNonDisrupt()
                .map(num -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.NON_DISRUPTIVE, num))
                .ifPresent(lTypes::add);

        getNumActivationsDisrupt()
                .map(num -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.DISRUPTIVE, num))
                .ifPresent(lTypes::add);

        getNumActivationsUltraDisrupt()
                .map(num -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.ULTRA_DISRUPTIVE, num))
                .ifPresent(lTypes::add);

        getNumActivationsFlex()
                .map(num -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.FLEX, num))
                .ifPresent(lTypes::add);

        return lTypes;
    }

    /**
     * number is a primitive int; it is unboxed only inside the map lambdas above, which run only
     * for present values.
     */
    public record TargetOfOpportunityActivation(ACTIVATION_TYPE type, int number) {
    }

    @Override
    public String toString() {
        return "Target Of Opportunity Activations";
    }

    @CosiConstraint(priority = 40)
    private void cosiConfigureFields() {
        // When a predicate is true the count becomes required and editable; when false it is
        // neither, and its value is set to null.
        boolean hasNonDisruptiveToO = hasNonDisruptiveToO();
        fNumActivationsNonDisrupt.setRequired(hasNonDisruptiveToO);
        fNumActivationsNonDisrupt.setEditable(hasNonDisruptiveToO);
        // Clearing the value keeps a disabled type from staying in the field and appearing in
        // getActivationTypes.
        if (!hasNonDisruptiveToO) fNumActivationsNonDisrupt.setValue(null);

        boolean hasDisruptiveToO = hasDisruptiveToO();
        fNumActivationsDisrupt.setRequired(hasDisruptiveToO);
        fNumActivationsDisrupt.setEditable(hasDisruptiveToO);
        if (!hasDisruptiveToO) fNumActivationsDisrupt.setValue(null);

        boolean hasUltraDisruptiveToO = hasUltraDisruptiveToO();
        fNumActivationsUltraDisrupt.setRequired(hasUltraDisruptiveToO);
        fNumActivationsUltraDisrupt.setEditable(hasUltraDisruptiveToO);
        if (!hasUltraDisruptiveToO) fNumActivationsUltraDisrupt.setValue(null);

        boolean hasFlexToO = hasFlexToO();
        fNumActivationsFlex.setRequired(hasFlexToO);
        fNumActivationsFlex.setEditable(hasFlexToO);
        if (!hasFlexToO) fNumActivationsFlex.setValue(null);
    }
}
