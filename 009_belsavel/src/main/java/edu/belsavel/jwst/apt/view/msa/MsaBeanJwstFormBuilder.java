/*
 * Builds a generic form for any bean-backed document element by walking its form cells and
 * choosing an editor layout per cell type. Multi-selection cells get a label, an editor and a
 * vertical column of Add, Edit first selected and Delete selected buttons. Single-selection cells
 * that carry a class in their user data get the same three actions in a horizontal row, and every
 * other cell becomes a plain auto-spanning row. Each action finds the container for that class
 * through the model's grandparent, and Edit and Delete match beans to elements by reference
 * identity. All buttons are tracked for analytics under the FE category.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.beans.BeanBasedTinaDocumentElementCreationAction;
import edu.belsavel.tina.model.beans.BeanTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class MsaBeanJwstFormBuilder<T extends BeanTinaDocumentElement> extends JwstFormBuilder<T> {

    public MsaBeanJwstFormBuilder() {
        Cosi.completeInitialization(this, MsaBeanJwstFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Fails fast with a message when no form model is set, since every step below reads the
        // model's cells and its grandparent.
        Preconditions.checkNotNull(fFormModel.get(), "It is likely that " + this.getClass() + " incorrectly implements " + "overridden method shouldRebuild(). Does this method check for existance of the form model?");

        // Cells are laid out in the key order of the map returned by getFormCells, so row order on
        // the form follows that map.
        for (final String lCellName : fFormModel.get().getFormCells().keySet()) {
            if (fFormModel.get().getFormCells().get(lCellName) instanceof CosiConstrainedMultiSelection) {
                CosiConstrainedMultiSelection<BeanTinaDocumentElement> lSelection = (CosiConstrainedMultiSelection) fFormModel.get().getFormCells().get(lCellName);

                appendFieldLabel(lCellName);
                appendFieldEditor(lCellName, 1);

                // For selection cells the user data is taken to be the element class the selection
                // chooses from; it picks which container supplies creation and lookup.
                Class<? extends BeanTinaDocumentElement> lClass = (Class) lSelection.getUserData();
                // The container is reached through the model's grandparent, so the form model must
                // sit two levels below the object that owns the containers.
                final BeanBasedTinaDocumentElementCreationAction lNewSelectionCreationAction = getFormModel().getParent().getParent().getContainer(lClass).getCreationAction();

                AbstractAction addAction = new AbstractAction("Add " + lClass.getSimpleName()) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The field is fetched by cell name at click time; lCellName is final so
                        // each button stays bound to the cell it was built for.
                        CosiConstrainedMultiSelection lSelectionToUpdate = (CosiConstrainedMultiSelection) MsaBeanJwstFormBuilder.this.getTinaField(lCellName);
                        BeanTinaDocumentElement lNewTde = (BeanTinaDocumentElement) ((CreationAction) lNewSelectionCreationAction).performCreation(MsaBeanJwstFormBuilder.this);
                        // This version assumes the selection holds the actual Bean
                        lSelectionToUpdate.addValue(lNewTde.getBean());
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewTde));
                    }
                };
                AbstractAction editAction = new AbstractAction("Edit first selected") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CosiConstrainedMultiSelection lSelectionToUpdate = (CosiConstrainedMultiSelection) MsaBeanJwstFormBuilder.this.getTinaField(lCellName);
                        // Both a null value and an empty set make Edit do nothing.
                        if ((lSelectionToUpdate.get() != null) && !((Set) lSelectionToUpdate.get()).isEmpty()) {
                            // Takes whichever bean the set's iterator yields first; which one that
                            // is depends on the set's iteration order, not on the order of
                            // selection.
                            final Object lBean = ((Set) lSelectionToUpdate.get()).iterator().next();
                            // Iterables.find throws NoSuchElementException when no child of the
                            // container holds this bean, so a selected bean must always belong to
                            // some element there.
                            BeanTinaDocumentElement lbTde = (BeanTinaDocumentElement) Iterables.find(MsaBeanJwstFormBuilder.this.getFormModel().getParent().getParent()
                                    .getContainer((Class) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class), new Predicate<BeanTinaDocumentElement>() {
                                @Override
                                public boolean apply(BeanTinaDocumentElement input) {
                                    // Compares by reference, so a bean that is equal but not the
                                    // same instance will not match.
                                    return (input.getBean() == lBean);
                                }
                            });

                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lbTde));
                        }
                    }
                };

                AbstractAction deleteAction = new AbstractAction("Delete selected") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CosiConstrainedMultiSelection lSelectionToUpdate = (CosiConstrainedMultiSelection) MsaBeanJwstFormBuilder.this.getTinaField(lCellName);
                        if (lSelectionToUpdate.get() != null) {
                            // The child list is fetched once and reused for every bean in the
                            // selection.
                            List<BeanTinaDocumentElement> lTdes = MsaBeanJwstFormBuilder.this.getFormModel().getParent().getParent().getContainer((Class) lSelectionToUpdate.getUserData()).getChildren(
                                    BeanTinaDocumentElement.class);

                            // Each selected bean is matched to its element and removed in turn;
                            // for a selection {A, B} two remove actions are performed, one for A's
                            // element and one for B's.
                            for (final Object lBean : (Set<?>) lSelectionToUpdate.get()) {
                                BeanTinaDocumentElement lbTde = (BeanTinaDocumentElement) Iterables.find(lTdes, new Predicate<BeanTinaDocumentElement>() {
                                    @Override
                                    public boolean apply(BeanTinaDocumentElement input) {
                                        return (input.getBean() == lBean);
                                    }
                                });

                                performAction(new RemoveDocumentElement(lbTde));
                            }
                            // After all removals the cell is set to an empty set rather than null.
                            lSelectionToUpdate.set(ImmutableSet.of());
                        }
                    }
                };

                // Stacked vertically, unlike the horizontal row used for single selections below.
                Box addDeleteBox = Box.createVerticalBox();
                addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
                addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
                addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
                append(addDeleteBox);
                nextLine();

            } else if (fFormModel.get().getFormCells().get(lCellName) instanceof CosiConstrainedSelection) {
                final CosiConstrainedSelection<BeanTinaDocumentElement> lSelection = (CosiConstrainedSelection) fFormModel.get().getFormCells().get(lCellName);

                // A single selection without a class in its user data has no container to create
                // from, so it falls through to a plain row.
                if (lSelection.getUserData() != null) {
                    Class<? extends BeanTinaDocumentElement> lClass = (Class) lSelection.getUserData();
                    final BeanBasedTinaDocumentElementCreationAction lNewSelectionCreationAction = getFormModel().getParent().getParent().getContainer(lClass).getCreationAction();

                    AbstractAction addAction = new AbstractAction("Add") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) MsaBeanJwstFormBuilder.this.getTinaField(lCellName);
                            BeanTinaDocumentElement lNewTde = (BeanTinaDocumentElement) ((CreationAction) lNewSelectionCreationAction).performCreation(MsaBeanJwstFormBuilder.this);
                            // This version assumes the selection holds the actual Bean
                            lSelectionToUpdate.set(lNewTde.getBean());
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewTde));
                        }
                    };
                    AbstractAction editAction = new AbstractAction("Edit") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) MsaBeanJwstFormBuilder.this.getTinaField(lCellName);
                            // Edit does nothing when the selection is empty.
                            if (lSelectionToUpdate.get() != null) {
                                final Object lBean = lSelectionToUpdate.get();
                                BeanTinaDocumentElement lbTde = (BeanTinaDocumentElement) Iterables.find(MsaBeanJwstFormBuilder.this.getFormModel().getParent().getParent()
                                        .getContainer((Class) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class), new Predicate<BeanTinaDocumentElement>() {
                                    @Override
                                    public boolean apply(BeanTinaDocumentElement input) {
                                        return (input.getBean() == lBean);
                                    }
                                });

                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lbTde));
                            }
                        }
                    };
                    AbstractAction deleteAction = new AbstractAction("Delete") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            final CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) MsaBeanJwstFormBuilder.this.getTinaField(lCellName);
                            // Delete does nothing when the selection is empty.
                            if (lSelectionToUpdate.get() != null) {
                                BeanTinaDocumentElement lbTde = (BeanTinaDocumentElement) Iterables.find(MsaBeanJwstFormBuilder.this.getFormModel().getParent().getParent()
                                        .getContainer((Class) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class), new Predicate<BeanTinaDocumentElement>() {
                                    @Override
                                    public boolean apply(BeanTinaDocumentElement input) {
                                        // The selection is read inside the predicate, so the field
                                        // must not be cleared until find has returned; clearing
                                        // comes only after removal.
                                        return (input.getBean() == lSelectionToUpdate.get());
                                    }
                                });

                                performAction(new RemoveDocumentElement(lbTde));
                                // Single selections are cleared to null, whereas multi-selections
                                // are cleared to an empty set.
                                lSelectionToUpdate.set(null);
                            }
                        }
                    };
                    // Label and editor are appended after the actions are built but before the
                    // button row, so the buttons follow the editor on the same line.
                    appendFieldLabel(lCellName);
                    appendFieldEditor(lCellName, 1);

                    Box addDeleteBox = Box.createHorizontalBox();
                    addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
                    addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
                    addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
                    append(addDeleteBox);
                    nextLine();

                } else {
                    appendFieldRowAutoSpan(lCellName);
                }
            } else {
                // Any cell that is not a selection gets a plain auto-spanning row.
                appendFieldRowAutoSpan(lCellName);
            }
        }
    }
}
