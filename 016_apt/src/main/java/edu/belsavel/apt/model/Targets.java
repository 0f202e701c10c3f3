/*
 * Groups a folder of fixed targets and an optional folder of solar-system targets as child nodes,
 * and re-fires each folder's "Elements" change as its own "Elements" event. A validator registered
 * in the constructor rechecks, across all numbered targets, that names (ignoring case) and numbers
 * are unique and sets or clears an error on each target's name and number field. The class also
 * numbers unnumbered targets, renames clashing copies, drops an untouched template target, tracks
 * the proposal phase, and offers an action that opens a target resolver window built from a module
 * supplied by subclasses.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.model.toolinterfaces.vtt.VTTTargetGroup;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.utilities.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.MultiObjectValidater;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public abstract class Targets extends AbstractTinaDocumentElement implements VTTTargetGroup {

    /**
     * Loaded by the static block; stays null if loading the image throws, since the exception is
     * swallowed there.
     */
    public static ImageIcon ICON = null;           // icon to display in browser

    public static final String XMLNAME = "Targets";
    public static final String EDITINGPHASE = "Editing Phase";


    /**
     * Changed only through setProposalPhase, which fires an EDITINGPHASE event when the value
     * changes.
     */
    protected ProposalPhase fProposalPhase = null;

    protected final FixedTargetFolder fFixedTargetFolder;
    protected final SolarSystemTargetFolder fSolarSystemTargetFolder;

    /**
     * Passes the folder's old and new values through unchanged, so anything listening to this
     * element's "Elements" property, including the uniqueness validator's Targets filter, also
     * hears about changes inside either folder.
     */
    protected PropertyChangeListener fElementsListener = evt -> firePropertyChange(new PropertyChangeEvent(this, "Elements", evt.getOldValue(), evt.getNewValue()));


    /**
     * The fixed-target folder must be non-null because a listener is added to it straight away;
     * the solar-system folder may be null and is then neither added nor listened to.
     */
    public Targets(FixedTargetFolder iFixedTargetFolder, SolarSystemTargetFolder iSolarSystemTargetFolder) {

        // Add a MultiObjectValidator to represent the uniqueness of target names and numbers.
        addMultiObjectValidater(new MultiObjectValidater(DocumentModelDiagnosticText.TARGET_NAME_AND_NUMBER_UNIQUENESS,
                new AbstractMultiObjectValidator.ValidatorFilter[]{
                validatorFilter(Targets.class, "Elements"),
                validatorFilter(NumberedTarget.class, "Number"),
                validatorFilter(Target.class, "Name")}) {
            // Full validation is the same pass as a single-property one, because runValidation
            // ignores which object or property changed.
            public void runAllValidation() {
                runValidation(null, null);
            }

            // Rebuilds both duplicate maps from scratch on every call, so a diagnostic is cleared
            // as soon as its clash goes away.
            public void runValidation(Object iObject, String iProperty) {
                Map<String, Boolean> lTargetNames = new HashMap<String, Boolean>();
                Map<Integer, Boolean> lTargetNumbers = new HashMap<Integer, Boolean>();

                // First, record which names (ignoring case) and numbers appear more than once.
                for (NumberedTarget lTarget : Targets.this.getNumberedTargets()) {
                    if (lTarget == null) {
                        continue;
                    }

                    if (lTarget.getName() != null) {
                        // True if this name case appears more than once.
                        String lUpcaseName = lTarget.getName().toUpperCase();
                        // The first occurrence of a name stores false and every later one stores
                        // true, so the map answers "seen more than once". For example, "m31" then
                        // "M31" both map to "M31": false, then true. Both targets later read true
                        // and both get the error.
                        lTargetNames.put(lUpcaseName, lTargetNames.containsKey(lUpcaseName));
                    }

                    if (lTarget.getNumber() != null) {
                        lTargetNumbers.put(lTarget.getNumber(), lTargetNumbers.containsKey(lTarget.getNumber()));
                    }
                }

                // Do uniqueness validation on names and numbers.
                for (NumberedTarget lTarget : Targets.this.getNumberedTargets()) {
                    if (lTarget == null) {
                        continue;
                    }

                    // The last argument decides whether the error is present. A target with a null
                    // name or number is never flagged for that field.
                    DiagnosticManager.ensureDiagnostic(lTarget.fName, this, this, Severity.ERROR,
                            getText("names", lTarget.getName()),
                            getExplaination("names", lTarget.getName(), "ID name"),
                            lTarget.getName() != null && lTargetNames.get(lTarget.getName().toUpperCase()));

                    DiagnosticManager.ensureDiagnostic(lTarget.fNumber, this, this, Severity.ERROR,
                            getText("numbers", lTarget.getNumber()),
                            getExplaination("numbers", lTarget.getNumber(), "Target Number"),
                            lTarget.getNumber() != null && lTargetNumbers.get(lTarget.getNumber()));
                }
            }
        });

        fFixedTargetFolder = iFixedTargetFolder;
        fFixedTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        fSolarSystemTargetFolder = iSolarSystemTargetFolder;

        //
        // Add the folders as sub nodes.
        //
        add(fFixedTargetFolder, false);
        if (fSolarSystemTargetFolder != null) {
            add(fSolarSystemTargetFolder, false);
            fSolarSystemTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        }

        // Runs last so the Cosi setup sees the validator, the folders and the listeners already in
        // place.
        Cosi.completeInitialization(this, Targets.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void clear() {
    }

    public FixedTargetFolder getFixedTargetFolder() {
        return fFixedTargetFolder;
    }

    public FixedTarget createNewFixedTarget() {
        return fFixedTargetFolder.createNewTarget();
    }

    protected SolarSystemTarget createNewSolarSystemTarget() {
        return fSolarSystemTargetFolder.createNewTarget();
    }

    public abstract ColumnatedDataImporter getColumnarDataImporter();

    public void propagateEditingMode(ProposalPhase iPhase) {
        setProposalPhase(iPhase);
    }

    /**
     * If the only child is a fixed target still untouched from its initial
     * auto-creation state (no name and no or zero coordinates), remove it.
     */
    public void removeTemplateTargetIfNecessary() {
        // if there is only one child, and this target is the default values, delete at this specific moment
        List lKids = getChildren();
        // Acts only when there is exactly one child, a FixedTarget with no name whose coordinates
        // are null or exactly 0.0 in both RA and Dec; any other state is left alone.
        if (lKids.size() == 1) {
            Target lNumber1Son = (Target) lKids.get(0);

            if (lNumber1Son instanceof FixedTarget) {

                if (lNumber1Son.getName() == null) {

                    if (
                        ((FixedTarget) lNumber1Son).getCoordinates() == null
                            || (((FixedTarget) lNumber1Son).getCoordinates().ra().inDegrees() == 0.0
                                && ((FixedTarget) lNumber1Son).getCoordinates().dec().inDegrees() == 0.0)
                    ) {
                        remove(lNumber1Son);
                    }
                }
            }
        }
    }

    public void setWarnOnEditEnabled(boolean iEnabled) {

        for (NumberedTarget lTarget : getNumberedTargets()) {
            lTarget.setWarnOnEditEnabled(iEnabled);
        }

    }


    @Override
    public String toString() {
        return "Targets";
    }


    // Returns the last target with a target name that equals the passed
    // string. Returns null if there isn't one.
    public Target getTargetByName(String iName) {
        // iName must be non-null because equals is called on it. When several children share the
        // name, the loop keeps overwriting, so the last one wins.
        Target lTarget = null;
        for (Target element : getChildren(Target.class)) {
            if (iName.equals(element.getName())) {
                lTarget = element;
            }
        }

        return lTarget;
    }

    // Returns a list of all the offset targets.
    public List<FixedTarget> getOffsetTargets() {
        List<FixedTarget> lOffsets = new ArrayList<FixedTarget>();
        for (FixedTarget element : getChildren(FixedTarget.class)) {
            if (element.getPositionType() == "Offset") {
                lOffsets.add(element);
            }
        }
        return lOffsets;
    }

    public void setProposalPhase(ProposalPhase iPhase) {
        // The check compares references, so setting the same phase again fires no event.
        if (fProposalPhase != iPhase) {
            ProposalPhase lOldPhase = fProposalPhase;
            fProposalPhase = iPhase;
            firePropertyChange(new PropertyChangeEvent(this, EDITINGPHASE, lOldPhase, iPhase));
        }
    }

    /**
     * Ensure that the target's name does not clash with another target's.
     * If another target has the same base name and copy number, the target
     * is renamed as a copy with the next free copy number.
     *
     * @param iTarget
     */
    protected void renameCopyIfNecessary(NumberedTarget iTarget) {
        // parseName is called on this target and on every other one before their base names and
        // copy numbers are read, so the comparison uses freshly parsed parts.
        iTarget.parseName();
        String lTargetName = iTarget.getBaseName();
        int lTargetCopyNumber = iTarget.getCopyNumber();
        int lNewTargetCopyNumber = lTargetCopyNumber;
        boolean lNameIsDuplicate = false;
        for (NumberedTarget lOtherTarget : getNumberedTargets()) {
            lOtherTarget.parseName();
            String lOtherName = lOtherTarget.getBaseName();
            int lOtherCopyNumber = lOtherTarget.getCopyNumber();
            if (lOtherTarget == iTarget) {
                continue;
            }
            if (lOtherName == null) {
                continue;
            }
            // The new copy number becomes one more than the highest copy number among targets with
            // the same base name. For example, with this target "X" copy 1 and others "X" copy 1
            // and "X" copy 3, the name is a duplicate and the new number is max(1, 2, 4) = 4.
            // Without an exact copy-number match, nothing is renamed.
            if (lOtherName.equals(lTargetName)) {
                if (lOtherCopyNumber == lTargetCopyNumber) {
                    lNameIsDuplicate = true;
                }
                lNewTargetCopyNumber = Math.max(lNewTargetCopyNumber, lOtherCopyNumber + 1);
            }
        }
        // The rename happens only on an exact clash of base name and copy number.
        if (lNameIsDuplicate) {
            iTarget.setCopyName(lTargetName, lNewTargetCopyNumber);
        }
    }

    // Assign numbers to all unnumbered targets within the folder.
    public int setIndexNumber(int iNumber) {
        // Both index fields take the incoming value before any numbering is done.
        fIndexNumber = iNumber;
        fFinalIndexNumber = iNumber;
        int lNextTargetNumber = 0;
        Collection<NumberedTarget> lTargetsToNumber = new ArrayList<NumberedTarget>();
        for (NumberedTarget lTarget : getNumberedTargets()) {
            Integer lTargetNumber = lTarget.getNumber();
            // A target counts as numbered if it has a number or a non-empty number string. Such
            // targets are left untouched, but only a parsed number raises the running maximum.
            if (lTargetNumber != null || (lTarget.getNumberAsString() != null && !(lTarget.getNumberAsString().equals("")))) {
                if (lTargetNumber != null) {
                    lNextTargetNumber = Math.max(lTargetNumber, lNextTargetNumber);
                }
            } else {
                lTargetsToNumber.add(lTarget);
            }
        }
        // Unnumbered targets get consecutive numbers after the highest existing one. For example,
        // with 3 and 7 present, two unnumbered targets get 8 and 9. Once the maximum reaches 999,
        // every later target also gets 999, and the uniqueness validator then reports those as
        // duplicate numbers.
        for (NumberedTarget numberedTarget : lTargetsToNumber) {
            // Increment lastTargetNumber before using it
            lNextTargetNumber++;
            // Cap the target number at an upper-limit of 999
            lNextTargetNumber = Math.min(999, lNextTargetNumber);
            numberedTarget.setNumberFieldValue(lNextTargetNumber);
        }

        // The returned value is always iNumber + 1, however many targets were numbered.
        iNumber++;

        return iNumber;
    }

    public List<NumberedTarget> getNumberedTargets() {
        return getChildren(NumberedTarget.class);
    }

    @Override
    public List<Diffable> getChildrenForDiff() {
        // Builds a new list, so callers comparing differences can hold it without affecting the
        // children list.
        return new ArrayList<Diffable>(getNumberedTargets());
    }

    public String getTypeName() {
        return null;
    }

    static {
        try {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/TargetFolderIcon.gif")); // NOI18N
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(Targets.class, new DefaultDocumentModelFormBuilder());
    }


    /**
     * Subclasses decide which selector module the window shows; the action supplies the frame, the
     * disclaimer and the closing behaviour.
     */
    protected static abstract class TargetResolverAction extends AbstractAction {

        protected TargetResolverAction() {
            super("Fixed Target Resolver", FixedTarget.ICON);
            putValue(Action.SHORT_DESCRIPTION, "Resolve a target name or position");
        }

        protected abstract AptTargetSelectorModule createModule();

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each invocation builds a new frame, which is disposed rather than hidden when
            // closed, so repeated use does not reuse an old module.
            final JFrame frame = new JFrame("APT Fixed Target Resolver");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.getContentPane().setLayout(new BorderLayout());
            AptTargetSelectorModule atsm = createModule();
            frame.getContentPane().add(atsm, BorderLayout.CENTER);
            final JLabel disclaimer = getHeaderLabel();
            frame.getContentPane().add(disclaimer, BorderLayout.NORTH);

            // Registers the window-closing keys so they dispose this frame, the same as the close
            // button.
            TinaDialog.registerWindowClosingKeys(frame, e2 -> frame.dispose());

            frame.setSize(1000, 650);
            frame.setVisible(true);

            // Called after setVisible, so the focus request is made on a window that is already
            // shown.
            atsm.focusNameField();
        }

        /**
         * Creates the disclaimer label shown above the target resolver.
         */
        private static JLabel getHeaderLabel() {
            // The HTML body lets the text wrap across centred lines; the newline characters have
            // no effect inside HTML, and only the br tags break lines.
            JLabel lHeaderLabel = new JLabel("<html><body style='text-align:center'>"
                                             + "Observers must ensure that target coordinates (including epoch and \n"
                                             + "proper motion) are sufficiently accurate for their observations.<br>\n"
                                             + "The target resolver lists coordinates as provided by the external catalogs.<br>\n"
                                             + "Observers must ensure that all coordinates are in the ICRS reference system."
                                             + "</body></html>");
            lHeaderLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.ITALIC, 14));
            lHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
            return lHeaderLabel;
        }

    }
}
