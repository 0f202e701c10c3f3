package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Predicate;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * The special requirements of an observation, as its embedded child. Besides the requirements the
 * user adds, it keeps one implicit requirement object per type, which the observation switches on
 * and off (activateImplicitRequirement); an implicit object keeps its values while it is off.
 */
public class JwstSpecialRequirementContainer extends AbstractTinaDocumentElement {

    private final Map<Class<?>, JwstSpecialRequirement> fImplicitRequirements = new HashMap<>();

    public JwstSpecialRequirementContainer() {
        setEmbedded(true);
        Cosi.completeInitialization(this, JwstSpecialRequirementContainer.class);
    }

    public JwstObservation getObservation() {
        return (JwstObservation) getParent();
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    public void addRequirement(JwstSpecialRequirement iRequirement) {
        add(iRequirement, true);
    }

    public boolean hasRequirement(Class<? extends JwstSpecialRequirement> iType) {
        return !getImmediateChildren(iType).isEmpty();
    }

    /**
     * The first requirement of the type, or null if there is none.
     */
    public <U extends JwstSpecialRequirement> U getRequirement(Class<U> iType) {
        List<U> lRequirements = getImmediateChildren(iType);
        return lRequirements.isEmpty() ? null : lRequirements.get(0);
    }

    /**
     * A new list, which the caller may change.
     */
    public <U extends JwstSpecialRequirement> List<U> getRequirements(Class<U> iType) {
        return new ArrayList<>(getImmediateChildren(iType));
    }

    public List<JwstSpecialRequirement> getRequirements() {
        return getRequirements(JwstSpecialRequirement.class);
    }

    public List<OrientRange> getOrientRangeList() {
        return new ArrayList<>(getImmediateChildren(JwstPaRangeRequirement.class));
    }

    /**
     * The implicit requirement object of the type, made (and marked implicit, where the type keeps
     * that mark) on first use. It is a child only while it is activated.
     */
    public <U extends JwstSpecialRequirement> U getImplicitRequirementObject(Class<U> iType) {
        return iType.cast(fImplicitRequirements.computeIfAbsent(iType, lType -> {
            try {
                U lRequirement = iType.getDeclaredConstructor().newInstance();
                if (lRequirement instanceof AbstractJwstSpecialRequirement lAbstract) {
                    lAbstract.setImplicit(true);
                }
                return lRequirement;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new IllegalArgumentException("Can't instantiate " + iType.getName(), e);
            }
        }));
    }

    /**
     * Adds the type's implicit requirement object when iMakeActive is true, and takes it out when
     * false; nothing happens when it is already in the wanted state.
     */
    public <U extends JwstSpecialRequirement> void activateImplicitRequirement(Class<U> iType, boolean iMakeActive) {
        U lRequirement = getImplicitRequirementObject(iType);
        boolean lActive = getChildren().contains(lRequirement);
        if (iMakeActive && !lActive) {
            add(lRequirement, true);
        } else if (!iMakeActive && lActive) {
            remove(lRequirement);
        }
    }

    public Predicate<JwstSpecialRequirement> makeImplicitPredicate() {
        return JwstSpecialRequirement::isImplicit;
    }

    public String getTypeName() {
        return "Special Requirements";
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Not supported");
    }

}
