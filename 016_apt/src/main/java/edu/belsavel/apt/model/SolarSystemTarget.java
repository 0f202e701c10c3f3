package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A target in the solar system, described in up to three levels: a body (level 1: a standard
 * body, a comet or an asteroid), then a feature or position relative to it (level 2), then
 * relative to that (level 3). Each level has a type, and a specification of that type that the
 * mission's subclass provides.
 */
public abstract class SolarSystemTarget extends NumberedTarget implements SolarSystemTargetsChoice {

    public static ImageIcon ICON = null;

    static {
        try {
            ICON = new ImageIcon(SolarSystemTarget.class.getResource("/resources/images/SolarSystemTargetIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    public static final String LEVEL1_TYPE = "Level 1 Type";
    public static final String LEVEL2_TYPE = "Level 2 Type";
    public static final String LEVEL3_TYPE = "Level 3 Type";
    public static final String LEVEL1 = "Level 1";
    public static final String LEVEL2 = "Level 2";
    public static final String LEVEL3 = "Level 3";

    private static final List<String> LEVEL_1_TYPES = legalTypes(SolarSystemConstants.sLEVEL_1_TYPES);
    private static final List<String> LEVEL_2_TYPES = legalTypes(SolarSystemConstants.sLEVEL_2_TYPES);
    private static final List<String> LEVEL_3_TYPES = legalTypes(SolarSystemConstants.sLEVEL_3_TYPES);

    protected final CosiConstrainedSelection<String> fLevel1Type =
            CosiConstrainedSelection.<String>builder(this, LEVEL1_TYPE, true).setLegalValues(LEVEL_1_TYPES).build();
    protected final CosiConstrainedSelection<String> fLevel2Type =
            CosiConstrainedSelection.<String>builder(this, LEVEL2_TYPE, false).build();
    protected final CosiConstrainedSelection<String> fLevel3Type =
            CosiConstrainedSelection.<String>builder(this, LEVEL3_TYPE, false).build();

    /**
     * The specification of each type a level can have, made by the subclass.
     */
    protected final Map<String, MovingTargetSpecification> fLevel1Specs = new HashMap<>();
    protected final Map<String, MovingTargetSpecification> fLevel2Specs = new HashMap<>();
    protected final Map<String, MovingTargetSpecification> fLevel3Specs = new HashMap<>();

    /**
     * The description of each level's specification, as written in proposals ("STD=JUPITER").
     */
    protected final TinaCosiDerivedField<String> fLevel1 = new TinaCosiDerivedField<>(this, LEVEL1, null, () -> describe(getLevel1Specification()));
    protected final TinaCosiDerivedField<String> fLevel2 = new TinaCosiDerivedField<>(this, LEVEL2, null, () -> describe(getLevel2Specification()));
    protected final TinaCosiDerivedField<String> fLevel3 = new TinaCosiDerivedField<>(this, LEVEL3, null, () -> describe(getLevel3Specification()));

    /**
     * The level 1 specification in use, for calculators that depend on it.
     */
    protected final CosiDerivedProperty<MovingTargetSpecification> fLevel1MTSpec =
            CosiDerivedProperty.createUninitializedProperty("Level 1 Specification", this, null, this::getLevel1Specification);

    public SolarSystemTarget() {
        Cosi.completeInitialization(this, SolarSystemTarget.class);
    }

    /**
     * The keyword that heads the target's description in the exports: its category.
     */
    public String getKeyword() {
        return getCategory();
    }

    /**
     * The description entries as one text ("A, B"), or null without any.
     */
    public String getSSTextDescription() {
        List<String> lDescriptions = getDescription();
        return (lDescriptions == null || lDescriptions.isEmpty()) ? null : String.join(", ", lDescriptions);
    }

    /**
     * The description entries as one text, "" without any.
     */
    public String getSSTextDescriptionAsString() {
        return getSSTextDescription() == null ? "" : getSSTextDescription();
    }

    /**
     * Shows again the fields the current modes allow, after the modes of the fields changed.
     */
    public void refreshFormCells() {
        setFormCells();
    }

    protected abstract MovingTargetSpecification createLevel1Specification(String iType);

    protected abstract MovingTargetSpecification createLevel2Specification(String iType);

    protected abstract MovingTargetSpecification createLevel3Specification(String iType);

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeName() {
        return "Solar System Target";
    }

    /**
     * MOSS knows a proposal's solar system target by its name.
     */
    @Override
    public String getMossName() {
        return getName();
    }

    public String getLevel1Type() {
        return fLevel1Type.get();
    }

    public void setLevel1Type(String iType) {
        fLevel1Type.set(iType);
    }

    public String getLevel2Type() {
        return fLevel2Type.get();
    }

    public void setLevel2Type(String iType) {
        fLevel2Type.set(iType);
    }

    public String getLevel3Type() {
        return fLevel3Type.get();
    }

    public void setLevel3Type(String iType) {
        fLevel3Type.set(iType);
    }

    public String getLevel1TypeAsString() {
        return fLevel1Type.getValueAsString();
    }

    public String getLevel2TypeAsString() {
        return fLevel2Type.getValueAsString();
    }

    public String getLevel3TypeAsString() {
        return fLevel3Type.getValueAsString();
    }

    /**
     * Makes the specification of the type the level's specification (each type has its own).
     */
    public void setLevel1Specification(String iType) {
        setLevel1Type(iType);
    }

    public void setLevel2Specification(String iType) {
        setLevel2Type(iType);
    }

    public void setLevel3Specification(String iType) {
        setLevel3Type(iType);
    }

    /**
     * The ID of the proposal the target belongs to, or an empty string.
     */
    public String getProposalId() {
        return (getTinaDocument() instanceof SubmittableProposal lProposal && lProposal.getProposalID() != null) ? lProposal.getProposalID() : "";
    }

    /**
     * The specification of the chosen level 1 type, or null if none is chosen.
     */
    public MovingTargetSpecification getLevel1Specification() {
        return (getLevel1Type() == null) ? null : fLevel1Specs.get(getLevel1Type());
    }

    public MovingTargetSpecification getLevel2Specification() {
        return (getLevel2Type() == null) ? null : fLevel2Specs.get(getLevel2Type());
    }

    public MovingTargetSpecification getLevel3Specification() {
        return (getLevel3Type() == null) ? null : fLevel3Specs.get(getLevel3Type());
    }

    /**
     * The description of the level 1 specification, or null if there is none.
     */
    public String getLevel1() {
        return fLevel1.get();
    }

    public String getLevel2() {
        return fLevel2.get();
    }

    public String getLevel3() {
        return fLevel3.get();
    }

    /**
     * Creates a level's specification by choosing its type on the target: the action gives the
     * specification the target holds for that type.
     */
    protected abstract static class SimpleCreationAction<T extends MovingTargetSpecification> extends CreationAction<T> {

        private final SolarSystemTarget fTarget;
        private final String fLevelType;
        private final int fLevel;

        protected SimpleCreationAction(SolarSystemTarget iTarget, Class<T> iType, TinaDocumentElement iContainer, String iLevelType, int iLevel, Icon iIcon) {
            super(iType, iContainer, iLevelType, iIcon, "Level " + iLevel + ": " + iLevelType);
            fTarget = iTarget;
            fLevelType = iLevelType;
            fLevel = iLevel;
        }

        @Override
        public T makeInstance() {
            switch (fLevel) {
                case 1 -> fTarget.setLevel1Type(fLevelType);
                case 2 -> fTarget.setLevel2Type(fLevelType);
                default -> fTarget.setLevel3Type(fLevelType);
            }
            MovingTargetSpecification lSpecification = (fLevel == 1) ? fTarget.getLevel1Specification()
                    : (fLevel == 2) ? fTarget.getLevel2Specification() : fTarget.getLevel3Specification();
            return getCreatedClass().cast(lSpecification);
        }
    }

    protected abstract static class SimpleCreationActionLevel1<T extends MovingTargetSpecification> extends SimpleCreationAction<T> {
        protected SimpleCreationActionLevel1(SolarSystemTarget iTarget, Class<T> iType, TinaDocumentElement iContainer, String iLevelType) {
            super(iTarget, iType, iContainer, iLevelType, 1, MovingTargetSpecification.getLevel1Icon());
        }
    }

    protected abstract static class SimpleCreationActionLevel2<T extends MovingTargetSpecification> extends SimpleCreationAction<T> {
        protected SimpleCreationActionLevel2(SolarSystemTarget iTarget, Class<T> iType, TinaDocumentElement iContainer, String iLevelType) {
            super(iTarget, iType, iContainer, iLevelType, 2, MovingTargetSpecification.getLevel2Icon());
        }
    }

    protected abstract static class SimpleCreationActionLevel3<T extends MovingTargetSpecification> extends SimpleCreationAction<T> {
        protected SimpleCreationActionLevel3(SolarSystemTarget iTarget, Class<T> iType, TinaDocumentElement iContainer, String iLevelType) {
            super(iTarget, iType, iContainer, iLevelType, 3, MovingTargetSpecification.getLevel3Icon());
        }
    }

    private static String describe(MovingTargetSpecification iSpecification) {
        return (iSpecification == null) ? null : iSpecification.toRPS2StringFormat(false);
    }

    /**
     * A level can be described only once the level above it has a type.
     */
    @CosiConstraint
    private void cosiUpdateLegalLevelTypes() {
        fLevel2Type.setLegalValues((getLevel1Type() == null) ? Collections.emptyList() : LEVEL_2_TYPES);
        fLevel3Type.setLegalValues((getLevel2Type() == null) ? Collections.emptyList() : LEVEL_3_TYPES);
    }

    /**
     * The types listed for a level; the empty entry, which stands for the level above, is left out.
     */
    private static List<String> legalTypes(String[] iTypes) {
        return Arrays.stream(iTypes).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
