package edu.belsavel.apt.addresstool;

/**
 * Hears the outcome of an address look-up: iOption tells what the user chose (0: nothing, 1: add
 * a new address, 2: update the selected address, 3: use the selected address), and iUniqueID is
 * the unique ID of the entry selected last.
 */
public interface InvestigatorEditorListener {

    void actionPerformed(int iOption, String iUniqueID);
}
