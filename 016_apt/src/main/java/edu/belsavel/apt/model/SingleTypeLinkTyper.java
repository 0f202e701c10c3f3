/*
 * Reports one fixed link set type for every edge: the constructor wraps the given type in a
 * one-element list, and both methods return that same list instance. The edge passed to
 * getLinkSetTypes is never consulted, so all edges get the same answer.
 */
package edu.belsavel.apt.model;

import edu.belsavel.utilities.linksetmanager.LinkTyper;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;

import java.util.ArrayList;
import java.util.List;

/**
 * LinkTyper implementation that provides a single link set type.
 */
public final class SingleTypeLinkTyper<V extends LinkableVertex<E>, E extends LinkableEdge<V>, T> implements LinkTyper<V, E, T> {

  private final T fType;
  private final List<T> fTypeList = new ArrayList<T>(1);

  public SingleTypeLinkTyper(T iType) {
    fType = iType;
    fTypeList.add(fType);
  }

  @Override
  final public List<T> getPossibleLinkSetTypes() {
    return fTypeList;
  }

  @Override
  final public List<T> getLinkSetTypes(E getMyTypes) {
    return fTypeList;
  }
}
