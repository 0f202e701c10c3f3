/*
 * Holds the fields that pass every registered filter and shows them as a three-column Swing table.
 * The static methods set search options shared by all instances (displayable embedded types,
 * exclusions and aliases), either in a static set or by passing them on to the filter classes.
 * Each instance starts with the text filter and the exclusions filter, and updateFieldsList, run
 * on the event thread, rebuilds the list from every document element's properties before firing a
 * table change. A constraint method trims fields no longer in the document, and the table model
 * reads the current list on every call.
 */
package edu.belsavel.tina.view.findandreplace;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Holds all of the TinaFields that pass the filter. Filtered by:
 * {@link DefaultTextFilter} for the value
 * {@link TinaFindExclusionsFilter} for the specified excludes
 * and any filters added via addFilter
 */
public class FilteredFindResults {

    /**
     * Shared by all instances and only ever added to here; it steers both embedded-name matching
     * and which container the table shows.
     */
    private static Set<Class<? extends TinaDocumentElement>> sEmbedsToDisplay = Sets.newHashSet();

    @SafeVarargs
    public static void setEmbedsToDisplay(Class<? extends TinaDocumentElement>... iDisplayEmbeds) {
        // Calls accumulate rather than replace, and the set ignores duplicates.
        sEmbedsToDisplay.addAll(Arrays.asList(iDisplayEmbeds));
    }

    /**
     * To exclude a particular attribute/field from search, pass the TDE class along with the
     * field names.
     *
     * @param iTdeType - fields in this TDE will be ignored.
     * @param iFieldNames - names of the fields to exclude
     */
    public static void exclude(Class<? extends TinaDocumentElement> iTdeType, String... iFieldNames) {
        TinaFindExclusionsFilter.exclude(iTdeType, iFieldNames);
    }

    /**
     * To exclude all TDEs of a particular TDE subclass
     *  FilteredFindResults.exclude(ExampleTypeTde.class);
     */
    public static void exclude(Class<? extends TinaDocumentElement> iTdeType) {
        TinaFindExclusionsFilter.exclude(iTdeType);
    }

    /**
     * To exclude all subclasses of a particular TDE class
     */
    public static void excludeAllDescendants(Class<? extends TinaDocumentElement> iTdeType) {
        TinaFindExclusionsFilter.excludeAllDescendants(iTdeType);
    }

    /**
     * The test uses isAssignableFrom, so subclasses of a registered type count as displayable.
     */
    protected static boolean isDisplayableEmbedded(TinaDocumentElement iTDE) {
        for (Class<? extends TinaDocumentElement> lClass : sEmbedsToDisplay) {
            if (lClass.isAssignableFrom(iTDE.getClass())) return true;
        }
        return false;
    }

    /**
     * Registers an alias under which the given field can be found.
     */
    public static void alias(String iAlias, String iFieldName, Class<? extends TinaDocumentElement> iTdeClass) {
        // The same checks run again in DefaultTextFilter.alias, so a bad name fails here before
        // reaching the shared multimap.
        Preconditions.checkNotNull(iFieldName);
        Preconditions.checkArgument(!iFieldName.isEmpty());
        DefaultTextFilter.alias(iAlias, iFieldName, iTdeClass);
    }

    
    /**
     * Starts as an empty list so getFilteredFields and the table model work before the first
     * update.
     */
    private final CosiObject<List<TinaField>> fFields = new CosiObject<>(Collections.emptyList());
    private final TinaController fTinaController;
    private final DefaultTextFilter fTextFilter;
    /**
     * Filters run in the order they were added, and a field is dropped at the first filter that
     * rejects it.
     */
    private final List<TinaFieldFilter> fFilters = CosiList.arrayList();
    private final FindResultsTableModel fTableModel = new FindResultsTableModel();

    public FilteredFindResults(TinaController iTinaController, FieldMatcher iFieldMatcher) {
        fTinaController = iTinaController;
        fTextFilter = new DefaultTextFilter(iFieldMatcher);
        // Added first, so the text check runs before the exclusions check and any later filters.
        addFilter(fTextFilter);
        addFilter(new TinaFindExclusionsFilter());

        Cosi.completeInitialization(this, FilteredFindResults.class);
    }

    public DefaultTextFilter getTextFilter() {
        return fTextFilter;
    }

    public void addFilter(TinaFieldFilter iFilter) {
        fFilters.add(iFilter);
    }

    public List<TinaField> getFilteredFields(){
        return fFields.get();
    }

    protected TableModel getTableModel() {
        return fTableModel;
    }

    protected void updateFieldsList() {
        // The assert is checked only when assertions are enabled; firing the table event from this
        // thread keeps Swing listeners on the event thread.
        assert SwingUtilities.isEventDispatchThread();
        fFields.set(calculatePassingFields());
        fTableModel.notifyChanges();
    }

    private List<TinaField> calculatePassingFields() {
        // distinct drops fields reached more than once, compared by equals, before any filter
        // runs, so each field appears in the results at most once.
        return getAllFields().stream()
            .distinct()
            .filter(field -> fFilters.stream().allMatch(filter -> filter.matches(field)))
            .collect(Collectors.toList());
    }

    private Collection<TinaField> getAllFields() {
        // Every element in the ALL_ELEMENTS scope is read whatever the dialog's chosen scope, so
        // narrowing has to come from an added filter such as ScopeFilter.
        return TinaFindDialogController.SearchScope.ALL_ELEMENTS.getDocumentElements(fTinaController)
            .stream()
            .map(TinaDocumentElement::getProperties)
            .flatMap(Arrays::stream)
            .collect(Collectors.toList());
    }

    /**
     * Keeps the results consistent with the document. For example, filtered [a, b, c] against a
     * document now holding a and c gives the removal set {b} and the new list [a, c].
     */
    @CosiConstraint(priority=0)
    private void flushNonexistentFields() {
        Collection<TinaField> lAllFields = getAllFields();
        List<TinaField> lFields = getFilteredFields();

        Sets.SetView<TinaField> lToRemove = Sets.difference(Sets.newHashSet(lFields), Sets.newHashSet(lAllFields));

        // Returning early avoids replacing the list and firing a table event when nothing has
        // vanished.
        if (lToRemove.isEmpty()) return;

        // The loop walks the old list rather than the set so the surviving fields keep their
        // order.
        ImmutableList.Builder<TinaField> lKeepTheseFields = ImmutableList.builder();
        for (TinaField lField : lFields) {
            if (!lToRemove.contains(lField)) {
                lKeepTheseFields.add(lField);
            }
        }
        fFields.set(lKeepTheseFields.build());
        fTableModel.notifyChanges();
    }

    private class FindResultsTableModel extends AbstractTableModel {

        public FindResultsTableModel() {
            Cosi.completeInitialization(this, FindResultsTableModel.class);
        }

        @Override
        public int getColumnCount() {
            // The columns are the display container, the field name and the field itself.
            return 3;
        }

        @Override
        public Object getValueAt(int iRow, int iColumn) {
            // The test equals iRow >= size; a negative row falls through to List.get, which throws
            // on its own.
            if (iRow + 1 > getFilteredFields().size()) {
                throw new IndexOutOfBoundsException(iRow + " is out of range: " + getFilteredFields().size());
            }
            TinaField tinaField = getFilteredFields().get(iRow);
            switch (iColumn) {
                case 0:
                    return getDisplayContainerFor(tinaField);
                case 1:
                    return tinaField.getName();
                case 2:
                    return tinaField;
            }

            throw new IndexOutOfBoundsException("Col = " + iColumn + " too big");
        }

        /**
         * Climbs past embedded containers not registered for display to the first non-embedded or
         * displayable ancestor. If the chain runs out to null, the field's direct container is
         * shown instead.
         */
        TinaDocumentElement getDisplayContainerFor(TinaField iField) {
            TinaDocumentElement lFirstContainer = iField.getContainer();
            TinaDocumentElement lContainer = lFirstContainer;
            while (lContainer != null && lContainer.isEmbedded() && !isDisplayableEmbedded(lContainer)) {
                lContainer = lContainer.getParent();
            }

            if (lContainer == null) return lFirstContainer;
            return lContainer;
        }

        @Override
        public int getRowCount() {
            return getFilteredFields().size();
        }

        @Override
        public String getColumnName(int iColumn) {
            switch (iColumn) {
            case 0:
                return "Form";
            case 1:
                return "Field";
            case 2:
                return "Value";
            default:
                throw new IndexOutOfBoundsException();
            }
        }

        @Override
        public void setValueAt(Object iValue, int iRow, int iColumn) {
            if (iValue == null){return;}
        }

        @Override
        public boolean isCellEditable(int iRow, int iColumn){
            // Only the Value column, which holds the field itself, can be edited.
            return iColumn == 2;
        }

        private void notifyChanges() {
            fireTableDataChanged();
        }
    }


}
