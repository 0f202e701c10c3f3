package edu.belsavel.tina.view.findandreplace;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Leaves out of the find results the fields the documents exclude: named fields of an element
 * class, every field of an element class, or every field of a class and its subclasses. The
 * exclusions are shared by every filter.
 */
public class TinaFindExclusionsFilter implements TinaFieldFilter {

    private static final SetMultimap<Class<? extends TinaDocumentElement>, String> sExcludedFields = HashMultimap.create();
    private static final Set<Class<? extends TinaDocumentElement>> sExcludedClasses = new HashSet<>();
    private static final Set<Class<? extends TinaDocumentElement>> sExcludedHierarchies = new HashSet<>();

    /**
     * Excludes the named fields of elements of exactly this class.
     */
    public static synchronized void exclude(Class<? extends TinaDocumentElement> iTdeType, String... iFieldNames) {
        sExcludedFields.putAll(iTdeType, Arrays.asList(iFieldNames));
    }

    /**
     * Excludes every field of elements of exactly this class.
     */
    public static synchronized void exclude(Class<? extends TinaDocumentElement> iTdeType) {
        sExcludedClasses.add(iTdeType);
    }

    /**
     * Excludes every field of elements of this class and its subclasses.
     */
    public static synchronized void excludeAllDescendants(Class<? extends TinaDocumentElement> iTdeType) {
        sExcludedHierarchies.add(iTdeType);
    }

    @Override
    public boolean matches(TinaField iField) {
        TinaDocumentElement lContainer = iField.getContainer();
        if (lContainer == null) {
            return true;
        }
        Class<? extends TinaDocumentElement> lClass = lContainer.getClass();
        synchronized (TinaFindExclusionsFilter.class) {
            if (sExcludedClasses.contains(lClass) || sExcludedFields.containsEntry(lClass, iField.getName())) {
                return false;
            }
            for (Class<? extends TinaDocumentElement> lExcluded : sExcludedHierarchies) {
                if (lExcluded.isAssignableFrom(lClass)) {
                    return false;
                }
            }
        }
        return true;
    }
}
