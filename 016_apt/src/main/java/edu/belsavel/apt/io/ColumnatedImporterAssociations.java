package edu.belsavel.apt.io;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * To be implemented by classes knowing how to associate imported entries to the document elements into which they are imported
 * @param <A> the type of the Tina document elements participating in associations made by this class.
 */
public abstract class ColumnatedImporterAssociations<T, A extends TinaDocumentElement> {

    private final ColumnatedDataImporter<T> fImporter;
    /**
     * One source entry may map to several document elements, kept in the order noted.
     */
    private final Map<T, List<A>> fAssociatedDocumentElements = new HashMap<>();

    public ColumnatedImporterAssociations(ColumnatedDataImporter<T> iImporter) {
        fImporter = iImporter;
    }

    /**
     * Ensure that the factory's importer has an associated element destination folder.
     * <p>
     * This should do nothing if there is already an appropriate folder pointed to by the factory.
     * <p>
     * This should create whatever Undo commands are necessary to add or bring back the associated document element for import, if one does not exist.
     * <p>
     * This should change the associated element, if one is found or created, by sending an appropriate UndoableCall to the performer. This may not be able to occur, due to the way
     * multi-undo works, so it is acceptable to silently do so if the performer is null.
     * @param iDocumentar the thing to be given the Undoable instructions for adding the destination folder to the document.
     * @return the appropriate TDE for the folder to hold the associated TDE's. Never null.
     */
    protected abstract TinaDocumentElement ensureAssociatedElementDestinationFolder(TinaActionPerformer iDocumentar);

    public abstract void assignAssociation(A iTde, T iSource);

    /**
     * An entry with no associations gets an immutable empty list. Otherwise the stored list itself
     * is returned, so later notes show up in it.
     */
    protected final List<A> getAssociatedElements(T iEntry) {
        List<A> lAssociations = fAssociatedDocumentElements.get(iEntry);
        return lAssociations != null ? lAssociations : Collections.emptyList();
    }

    protected ColumnatedDataImporter<T> getImporter() {
        return fImporter;
    }

    /**
     * The list is created on the first association. Noting the same pair twice stores it twice.
     */
    public final void noteAssociationToTde(T iSource, A iTde) {
        fAssociatedDocumentElements.computeIfAbsent(iSource, ignore -> new ArrayList<>()).add(iTde);
    }

    /**
     * Drops every association for all entries.
     */
    protected final void clearAssociations() {
        fAssociatedDocumentElements.clear();
    }
}
