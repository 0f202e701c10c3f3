package edu.belsavel.tina.model;

/**
 * An element that gathers the settings of an import; its action finishes the import by making
 * the imported element.
 */
public interface ImporterProvider {

    CreationAction<? extends TinaDocumentElement> getActionToFinishImport();
}
