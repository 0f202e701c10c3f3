package edu.belsavel.utilities.timeline;

import javax.swing.ListModel;

/**
 * The list of node models a TimeLine shows; the time line adds and removes its nodes as the list
 * changes.
 */
public interface TlNodeListModel extends ListModel {

    TimeLineNodeModel getTlNodeAt(int iIndex);
}
