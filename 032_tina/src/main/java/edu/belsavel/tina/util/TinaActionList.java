package edu.belsavel.tina.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

/**
 * A menu model: a named list of TinaMenuItems and nested TinaActionLists, from which the main
 * window builds its menu bar, menus and tool bar. The name identifies the list (names starting
 * with "_" are ids, such as "_Recent File Actions" that the window fills); the title is what the
 * user sees and defaults to the name.
 */
public class TinaActionList {

    private final String fName;
    private final String fTitle;
    private final char fMnemonic;
    private final List<Object> fItems = new ArrayList<>();

    public TinaActionList(String iName) {
        this(iName, iName, '\0');
    }

    public TinaActionList(String iName, String iTitle) {
        this(iName, iTitle, '\0');
    }

    public TinaActionList(String iName, char iMnemonic) {
        this(iName, iName, iMnemonic);
    }

    /**
     * @param iName the list's name
     * @param iTitle the title shown for the list
     * @param iMnemonic the menu mnemonic, '\0' for none
     */
    public TinaActionList(String iName, String iTitle, char iMnemonic) {
        fName = iName;
        fTitle = iTitle;
        fMnemonic = iMnemonic;
    }

    public void add(TinaMenuItem iItem) {
        fItems.add(iItem);
    }

    public void add(TinaActionList iList) {
        fItems.add(iList);
    }

    /**
     * Adds each action as an item.
     */
    public void addActions(Action[] iActions) {
        for (Action lAction : iActions) {
            add(new TinaMenuItem(lAction));
        }
    }

    public String getName() {
        return fName;
    }

    public String getTitle() {
        return fTitle;
    }

    /**
     * @return the mnemonic, '\0' for none
     */
    public char getMnemonic() {
        return fMnemonic;
    }

    /**
     * @return the items, each a TinaMenuItem or a TinaActionList, in order
     */
    public List<Object> getItems() {
        return Collections.unmodifiableList(fItems);
    }

    public boolean isEmpty() {
        return fItems.isEmpty();
    }

    /**
     * @return this list or the first nested list with the name, or null
     */
    public TinaActionList findList(String iName) {
        if (fName.equals(iName)) {
            return this;
        }
        for (Object lItem : fItems) {
            if (lItem instanceof TinaActionList lList) {
                TinaActionList lFound = lList.findList(iName);
                if (lFound != null) {
                    return lFound;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return fTitle;
    }
}
