/*
 * Decides whether a field passes the text search by trying four checks in turn: the field's value
 * through its replace support, the field's own name, any registered alias the matcher accepts, and
 * the text of a displayable embedded container. Aliases live in one static multimap shared by
 * every instance and filled through alias, while each instance holds only its matcher. Fields
 * marked unfindable are rejected before any check runs.
 */
package edu.belsavel.tina.view.findandreplace;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupport;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;

/**
 * include fields that match the replace text.
 */
public class DefaultTextFilter implements TinaFieldFilter {
    
    /**
     * The multimap keeps every value under a key, so one alias can name several fields, and
     * registering the same pair twice stores it twice; a null class lets the alias match that
     * field name in any container.
     */
    protected static void alias(String iAlias, String iFieldName, Class<? extends TinaDocumentElement> iTdeClass) {
        Preconditions.checkNotNull(iFieldName);
        Preconditions.checkArgument(!iFieldName.isEmpty());
        sAliases.put(iAlias, new TinaFieldIdentifier(iFieldName, iTdeClass));
    }

    private final static Multimap<String, TinaFieldIdentifier> sAliases = ArrayListMultimap.create();

    private final FieldMatcher fFieldMatcher;

    public DefaultTextFilter(FieldMatcher iFieldMatcher) {
        fFieldMatcher = iFieldMatcher;
    }

    @Override
    public boolean matches(TinaField iField) {
        Preconditions.checkNotNull(iField);
        // Rejecting here means none of the four checks below ever sees an unfindable field.
        if (ReplaceSupportUtils.isFieldUnfindable(iField)) return false;
        // The checks short-circuit, so the name, alias and container checks run only when the
        // value check fails.
        return valueMatches(iField) || fieldNameMatches(iField) || matchesByAlias(iField) || matchesByEmbeddedTdeName(iField);
    }

    private boolean fieldNameMatches(TinaField iField){
        return fFieldMatcher.matches(iField.getName());
    }

    private boolean valueMatches(TinaField iField) {
        Preconditions.checkNotNull(iField);

        ReplaceSupport lReplaceSupport = ReplaceSupportUtils.getReplaceSupport(iField);
        // How the value is compared is decided by the replace support returned for this field.
        return lReplaceSupport.isFindSuccessful(fFieldMatcher);
    }

    private boolean matchesByAlias(TinaField iField) {
        // Each alias key is tested against the matcher first, and only accepted keys have their
        // identifiers compared. For example, alias "zip" registered for field "postalCode" with a
        // null class lets a search for "zip" find every field named postalCode.
        for (String lAliasString : sAliases.keySet()) {
            if (fFieldMatcher.matches(lAliasString)) {
                for (TinaFieldIdentifier lFieldId : sAliases.get(lAliasString)) {
                    if (lFieldId.matches(iField)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Should return true for, say,
     *    field.getContainer() = ExampleTde("populated.tina.ExampleTdeType")
     *    and fFieldMatcher.matches("ExampleTdeType")
     */
    private boolean matchesByEmbeddedTdeName(TinaField iField) {
        // Only containers whose class, or a superclass of it, was passed to
        // FilteredFindResults.setEmbedsToDisplay are matched by their toString text.
        if (FilteredFindResults.isDisplayableEmbedded(iField.getContainer())) {
            return fFieldMatcher.matches(iField.getContainer().toString());
        }
        return false;
    }

    private static class TinaFieldIdentifier {
        public final String fieldName;
        public final Class<? extends TinaDocumentElement> tdeClass;
        public TinaFieldIdentifier(String iFieldName, Class<? extends TinaDocumentElement> iTdeClass) {
            Preconditions.checkNotNull(iFieldName);
            Preconditions.checkArgument(!iFieldName.isEmpty());
            fieldName = iFieldName;
            tdeClass = iTdeClass;
        }
        public boolean matches(TinaField iField) {
            // Names compare ignoring case, and a non-null class also requires the container to be
            // that class or a subclass of it.
            return fieldName.equalsIgnoreCase(iField.getName()) && (tdeClass==null || tdeClass.isAssignableFrom(iField.getContainer().getClass()));
        }
    }
    
}
