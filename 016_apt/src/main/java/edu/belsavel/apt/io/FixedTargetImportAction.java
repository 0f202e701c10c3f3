/*
 * Imports parsed fixed targets into the target folder of the model returned by getTargets, and
 * resolves name clashes with targets already in that folder. verifyElementsThenAdd first has
 * collectActionsQueryingUser turn each entry into queued add, insert and remove actions, asking
 * the user through the action performer when a name is taken. Only after that does it run the
 * queue through the same performer, so a cancel or a missing destination folder leaves the
 * collected actions unexecuted. The nested TargetType enum holds the extra columns and field
 * assignments for region and equatorial targets, and TargetCollisionResponse lists the choices
 * offered on a clash.
 */
package edu.belsavel.apt.io;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FixedTargetFolder;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.ChooseOptionRequest;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 *
 * Abstract Superclass for importing fixed target information
 */
public abstract class FixedTargetImportAction<T extends FixedTarget> extends ColumnatedDataImportAction<T> {

    /**
     * Title of the dialog shown when an imported entry's name matches an existing target.
     */
    public static final String DUPLICATE_TARGET_NAME = "Duplicate Target Name";

    /**
     * Position kinds an imported target can take; each constant lists the extra columns it reads
     * and copies their values from a data row onto the target.
     */
    public enum TargetType {
        REGION("Region", List.of(ColumnDataTypes.RADIUS)) {
                @Override
                public void assignTypeBasedFields(ColumnatedDataImporter<?> iImporter, FixedTarget iTarget,
                                                  List<String> iDataRow) {
                    // The position type is set before the position is fetched and cast, so the
                    // cast relies on the position now being of the region kind.
                    iTarget.setPositionType("Region");
                    RegionPosition lPos = (RegionPosition) iTarget.getPosition();
                    lPos.setRegionType("Circular");
                    // The radius column is read as a number of degrees, so 0.5 becomes a
                    // half-degree circle; a missing value leaves the radius as it was.
                    Double lRadius = iImporter.readSingularValue(ColumnDataTypes.RADIUS, iDataRow);
                    if (lRadius != null) {
                        lPos.setRadius(new Angle(lRadius, AngleUnits.DEGREES));
                    }
                }
            },

        EQUATORIAL("Equatorial", List.of(ColumnDataTypes.RAUNC, ColumnDataTypes.DECUNC)) {
                @Override
                public void assignTypeBasedFields(ColumnatedDataImporter<?> iImporter, FixedTarget iTarget, List<String> iDataRow) {
                    iTarget.setPositionType("Equatorial");
                    EquatorialPosition lPos = (EquatorialPosition) iTarget.getPosition();
                    // Each uncertainty is stored, always in arcseconds, only when its column has a
                    // value in this row; otherwise the position keeps what it had.
                    iImporter.ifSpecified(ColumnDataTypes.RAUNC, iDataRow, val -> {
                        lPos.setRAUncert(val);
                        lPos.setRAUncertUnits("Arcsec");
                    });
                    iImporter.ifSpecified(ColumnDataTypes.DECUNC, iDataRow, val -> {
                        lPos.setDECUncert(val);
                        lPos.setDECUncertUnits("Arcsec");
                    });
                }
            };

        private final String fName;
        private final List<ColumnDataType<?>> fColumnTypes;

        TargetType(String iName, List<ColumnDataType<?>> iColumnTypesForThisTargetType) {
            fName = iName;
            fColumnTypes = iColumnTypesForThisTargetType;
        }

        @Override
        public String toString() {
            // Gives the display name, such as Region, rather than the constant name.
            return fName;
        }

        public List<ColumnDataType<?>> getColumnTypes() {
            return fColumnTypes;
        }

        /**
         * Called for a row after the target is built; implementations set the position type and
         * copy this type's optional columns.
         */
        public abstract void assignTypeBasedFields(ColumnatedDataImporter<?> iImporter, FixedTarget iTarget, List<String> iDataRow);
    }


    public FixedTargetImportAction(ColumnatedDataImporter<T> iImporter) {
        super(iImporter);
    }


    /**
     * Supplies the model whose fixed-target folder receives the imported entries.
     */
    protected abstract Targets getTargets();


    /**
     * Returns the target folder when there is nothing to import or after all actions run. Returns
     * null when the user cancelled, the associated-element folder was missing, or every entry was
     * skipped, because then no action is queued or the queue is discarded.
     */
    @Override
    public TinaDocumentElement verifyElementsThenAdd(List<T> iEntriesToImport, TinaActionPerformer iPerformer, Component iParentComponent) {
        FixedTargetFolder lFixedTargetContainer = getTargets().getFixedTargetFolder();
        if (iEntriesToImport.isEmpty()) {
            return lFixedTargetContainer;
        }

        reportAdditionProgress(10, "Finding Duplicates");
        List<TinaAction> lTinaActionsToExecute = collectActionsQueryingUser(iEntriesToImport, lFixedTargetContainer, iPerformer,
                                                                            iParentComponent);

        if (lTinaActionsToExecute == null || lTinaActionsToExecute.isEmpty()) {
            return null;
        } else {
            // Progress runs from 10 to 100 and is reported only on every tenth action: with 50
            // actions the tenth reports 10 / 50 * 90 + 10 = 28 and the fiftieth reports 100.
            // Doubles keep the division from truncating.
            double lCurrentActionIndex = 0;
            final double lActionCount = lTinaActionsToExecute.size();
            for (TinaAction lAction : lTinaActionsToExecute) {
                ++lCurrentActionIndex;
                if (lCurrentActionIndex % 10 == 0) {
                    reportAdditionProgress((lCurrentActionIndex / lActionCount) * 90 + 10, "Adding Target " + ((int) lCurrentActionIndex));
                }
                iPerformer.performAction(lAction);
            }
            return lFixedTargetContainer;
        }
    }


    /**
     * This method determines which Actions need to be performed to import the FixedTargets listed in iEntriesToImport.
     * It also may query the user with dialogs asking what to do if there are name collisions with the FixedTargets already in the model.
     */
    private List<TinaAction> collectActionsQueryingUser(List<T> iEntriesToImport, FixedTargetFolder lFixedTargetContainer,
                                                        TinaActionPerformer iPerformer,
                                                        Component iParentComponent) {
        // Only targets already in the folder are checked for clashes. Entries being imported are
        // not added to this list, so two new entries with the same name are both queued.
        List<TinaAction> lTinaActionsToExecute = Lists.newArrayList();
        List<FixedTarget> lRemainingFixedTargets = lFixedTargetContainer.getChildren(FixedTarget.class);
        // Once the user picks Replace All Targets, every later clash in this import is replaced
        // without asking.
        boolean lReplaceAll = false;
        for (T lCurrentEntry : iEntriesToImport) {
            assert lCurrentEntry != null;
            TinaAction lAddAction = new AddChildAction(lFixedTargetContainer, lCurrentEntry);
            List<TinaAction> lAddAssociatedElementActions = new ArrayList<>();

            // Associated elements, when the importer has any, are queued after the entry's own add
            // action, so they are only added if the entry is.
            ColumnatedImporterAssociations<T, ?> lAssoc = getImporter().getAssociations();
            if (lAssoc != null) {
                TinaDocumentElement lAssocElemFolder = lAssoc.ensureAssociatedElementDestinationFolder(iPerformer);
                List<? extends TinaDocumentElement> lAssocElems = lAssoc.getAssociatedElements(lCurrentEntry);
                for (TinaDocumentElement lNextElem : lAssocElems) {
                    // The folder check sits inside the loop, so a missing folder only aborts the
                    // import when this entry has associated elements; returning null discards
                    // everything queued so far.
                    if (lAssocElemFolder == null) {
                        TinaOptionPane.showMessageDialog(null,
                                                         "You must create an Observation folder before importing targets with associated observations.",
                                                         "Missing Observation Folder",
                                                         JOptionPane.WARNING_MESSAGE);
                        return null;
                    }
                    lAddAssociatedElementActions.add(new AddChildAction(lAssocElemFolder, lNextElem));
                }
            }

            // The scan stops once the entry is skipped. After a replace it continues, so a second
            // existing target with the same name prompts again unless Replace All is active.
            Iterator<FixedTarget> lExistingTargets = lRemainingFixedTargets.iterator();
            while (lExistingTargets.hasNext() && lAddAction != null) {
                FixedTarget lExistingTarget = lExistingTargets.next();
                if (targetNamesCollide(lCurrentEntry, lExistingTarget)) {
                    TargetCollisionResponse lResponse = lReplaceAll ?
                            TargetCollisionResponse.REPLACE_TARGET :
                            targetCollisionUserResponse(iPerformer, iParentComponent, lCurrentEntry);
                    switch (lResponse) {
                        case CANCEL_IMPORT:
                            return null;
                        case SKIP_ENTRY:
                            lAddAction = null;
                            break;
                        case REPLACE_ALL_TARGETS:
                            lReplaceAll = true;
                            // Fall-through to replace
                            //$FALL-THROUGH$
                        case REPLACE_TARGET:
                            // The replacement is inserted at the existing target's index in its
                            // parent, measured before anything is removed, and it takes over that
                            // target's number. The remove is queued now while the insert is queued
                            // after the scan, so the old target is gone before the new one goes
                            // in.
                            lAddAction = InsertDocumentElement.absolute(lCurrentEntry, lFixedTargetContainer, lExistingTarget.getParent().indexOf(
                                                                                                                                                  lExistingTarget),
                                                                        true);
                            lCurrentEntry.setNumberFieldValue(lExistingTarget.getNumber());
                            lTinaActionsToExecute.add(new RemoveDocumentElement(lExistingTarget));
                            // Dropping the replaced target from the candidates keeps later entries
                            // from colliding with a target already scheduled for removal.
                            lExistingTargets.remove();
                            break;
                        default:
                            throw new IllegalStateException("Unexpected enum: " + lResponse);
                    }
                }
            }
            if (lAddAction != null) {
                lTinaActionsToExecute.add(lAddAction);
                lTinaActionsToExecute.addAll(lAddAssociatedElementActions);
            }

        }
        return lTinaActionsToExecute;
    }

    /**
     * Builds the clash prompt naming the entry and offers all four responses in the order cancel,
     * skip, replace, replace all.
     */
    private TargetCollisionResponse targetCollisionUserResponse(TinaActionPerformer iPerformer, Component iParentComponent, T lCurrentEntry) {
        TargetCollisionResponse[] lUserOptions = new TargetCollisionResponse[] {TargetCollisionResponse.CANCEL_IMPORT,
                TargetCollisionResponse.SKIP_ENTRY, TargetCollisionResponse.REPLACE_TARGET, TargetCollisionResponse.REPLACE_ALL_TARGETS};
        String lDuplicateTargetMessage = "A target already exists by the name " + lCurrentEntry.getName()
                                         + ".  What should I do?\n\n(Replace existing target, skip this entry and continue,\nor cancel import.)";
        TargetCollisionResponse lResponse = showOptionDialog(iPerformer, iParentComponent, DUPLICATE_TARGET_NAME, lDuplicateTargetMessage,
                                                             lUserOptions);
        return lResponse;
    }


    @Override
    public String getActionDescription() {
        return "Import Targets";
    }


    /**
     * The choice is made by running a ChooseOptionRequest through the performer rather than
     * opening a dialog directly, then reading the user's pick back from the request.
     */
    private TargetCollisionResponse showOptionDialog(TinaActionPerformer iPerformer,
                                                     Component iParentComponent, String iTitle,
                                                     String iMessage, TargetCollisionResponse[] lUserOptions) {
        ChooseOptionRequest<TargetCollisionResponse> lOptionAction = new ChooseOptionRequest<>(iParentComponent,
                                                                                               ChooseOptionRequest.MessageType.QUESTION,
                                                                                               iTitle, iMessage, lUserOptions,
                                                                                               TargetCollisionResponse.REPLACE_TARGET,
                                                                                               TargetCollisionResponse.CANCEL_IMPORT);
        iPerformer.performAction(lOptionAction);
        return lOptionAction.getUserChoice();
    }


    /**
     * An entry without a name never clashes; otherwise the names must be exactly equal, so
     * matching is case-sensitive.
     */
    private boolean targetNamesCollide(FixedTarget lNewTarget, FixedTarget lExistingTarget) {
        return (lNewTarget.getName() != null) && Objects.equal(lNewTarget.getName(), lExistingTarget.getName());
    }


    /**
     * Popup menu request that offers the target import from a document element's menu, with the
     * label, icon and description given to the superclass.
     */
    public static class TargetImporterPopupAction extends TinaDocumentElementPopupDialogRequest {
        public TargetImporterPopupAction(TinaDocumentElement iTdeToPopup, TinaActionPerformer iPerformer) {
            super("Import Targets...", FixedTarget.ICON, "Import Fixed Targets from whitespace, CSV, TSV, or VOTable", iTdeToPopup, iPerformer);
        }
    }


    /**
     * Choices shown on a name clash; toString supplies the option text.
     */
    public enum TargetCollisionResponse {
        CANCEL_IMPORT("Cancel Import"),
        SKIP_ENTRY("Skip Entry"),
        REPLACE_TARGET("Replace Target"),
        REPLACE_ALL_TARGETS("Replace All Targets");

        private final String fName;

        TargetCollisionResponse(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

}
