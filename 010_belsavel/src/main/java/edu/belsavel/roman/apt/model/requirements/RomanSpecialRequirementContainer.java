package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.SpecialRequirementContainer;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public class RomanSpecialRequirementContainer extends SpecialRequirementContainer<RomanSpecialRequirement> implements RomanTinaDocumentElement {

    /**
     * GUI names keyed by requirement class, filled lazily by getRequirementGuiName.
     */
    private static final Map<Class<? extends RomanSpecialRequirement>, String> sClassNameMap = new HashMap<>();

    /**
     * Get {@link String} that can be used by the GUI to represent iSRClass.  Results of this call
     * are cached for efficiency.
     */
    public static String getRequirementGuiName(Class<? extends RomanSpecialRequirement> iSRClass) {
        // The first call for a class builds a throwaway instance to read its name. Later calls
        // reuse the stored name.
        return sClassNameMap.computeIfAbsent(iSRClass, RomanSpecialRequirementContainer::getSrGuiNameFromInstance);
    }

    /**
     * Helper method that instantiates an instance of iSRClass, gets the title under which the GUI will display it,
     * and returns that title.
     */
    private static String getSrGuiNameFromInstance(Class<? extends RomanSpecialRequirement> klas) {
        try {
            // Needs a no-argument constructor. Any failure becomes a RuntimeException naming the
            // class, and because computeIfAbsent records nothing when its function throws, the
            // next call tries again.
            RomanSpecialRequirement lReqType = klas.getDeclaredConstructor().newInstance();
            return lReqType.getRequirementNameForFormat();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new RuntimeException("Exception creating " + klas.getSimpleName(), e);
        }
    }

    /**
     * Get a {@link CreationAction} that can be used to create a new instance of iSRClass for iContainer.
     */
    public static <T extends RomanSpecialRequirement> CreationAction<T> getCreationAction(RomanTinaDocumentElement iContainer, Class<T> iSRClass) {
        return getCreationAction(iContainer, iSRClass, null);
    }

    /**
     * Get a {@link CreationAction} that can be used to create a new instance of iSRClass for iContainer.  If
     * iDefaultStep is given and the new instance is a link requirement, it is populated with that step.
     */
    public static <T extends RomanSpecialRequirement> CreationAction<T> getCreationAction(RomanTinaDocumentElement iContainer, Class<T> iSRClass, RomanSurveyStep iDefaultStep) {
        // The menu name is resolved once, when the action is built, not on each makeInstance.
        final String lNameForMenu = getRequirementGuiName(iSRClass);
        return new CreationAction<T>(iSRClass, iContainer, lNameForMenu, (Icon) null, (String) null) {
            @Override
            public T makeInstance() {
                try {
                    final T lSR = iSRClass.getDeclaredConstructor().newInstance();
                    // Only link requirements are pre-populated. Other types ignore iDefaultStep,
                    // as does any type when it is null.
                    if (iDefaultStep != null && lSR instanceof RomanLinkRequirement lLink) {
                        lLink.populatePrimaryElement(iDefaultStep);
                    }
                    return lSR;
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                    // The cause is only printed to standard error; the thrown exception carries
                    // just the class name.
                    throw new IllegalArgumentException(String.format("Can't instantiate %s", iSRClass.getName()));
                }
            }
        };
    }

    public RomanSpecialRequirementContainer() {
        super(RomanSpecialRequirement.class);
        setEmbedded(true);

        Cosi.completeInitialization(this, RomanSpecialRequirementContainer.class);
    }

    /**
     * multipleAllowed is true only for these two classes. The lookup is by exact class, so
     * subclasses are not matched.
     */
    private static final Set<Class<? extends RomanSpecialRequirement>> sMultipleAllowedSrTypes = Set.<Class<? extends RomanSpecialRequirement>>of(
            RomanBetweenRequirement.class,
            RomanOrientRangeRequirement.class);

    public boolean multipleAllowed(Class<? extends RomanSpecialRequirement> iClass) {
        return sMultipleAllowedSrTypes.contains(iClass);
    }

    public <T extends RomanSpecialRequirement> T newRequirement(Class<T> iReqType) {
        T req;
        try {
            // Unlike the lookups above, getConstructor requires the no-argument constructor to be
            // public.
            req = iReqType.getConstructor().newInstance();
            add(req, true);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Class must have a no argument constructor.");
        }
        return req;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String toString() {
        return getTypeName();
    }

}
