package edu.belsavel.tina.controller;

/**
 * Receives the Edit menu's commands while it owns the edit support.
 */
public interface TinaEditListener {

    void cutSelection();

    void copySelection();

    void pasteAtSelection();

    void duplicateSelection();

    void multipleDuplicateSelection();

    void deleteSelection();

    void groupSelection();

    void ungroupSelection();

    /**
     * Called when another listener takes over the edit commands.
     */
    void editOwnershipLost();
}
