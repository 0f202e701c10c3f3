package edu.belsavel.util.linksetmanager;

import edu.belsavel.utilities.linksetmanager.LinkSet;
import edu.belsavel.utilities.linksetmanager.LinkSetFactory;
import edu.belsavel.utilities.linksetmanager.LinkTyper;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class handles the creation of LinkSets.
 *
 * In order to retrieve useful LinkSets, LinkSetFactories, LinkTypers, and the Nodes and segments they
 * use are necessary. The other classes in this package are for use with the LinkSetManager.
 *
 * LinkSetManager.intoLinkSets() provides a way to find a collection of all possible LinkSets
 * within a collection of Vertices and edges. It is possible for the collection of input vertices to
 * be changed. In this case, it is up to the implementor to update their LinkSet collection.
 */
public class LinkSetManager<V extends LinkableVertex<E>, E extends LinkableEdge<V>,T
,S extends LinkSet<E, V, T>>
{
    /**
     * Separates the given edges into LinkSets.
     *
     * @param iSetMe      List of Edges to place into LinkSets.
     * @param iFactory    LinkSetFactory to use to create LinkSets.
     * @param iTyper      Class to retrieve the types of the Edges for processing.
     * @param <V>         Vertex type in question.
     * @param <E>         Edge type in question.
     * @param <T>         LinkSet type to generate the set by.
     * @param <S>         LinkSet type in question.
     * @return            List of the LinkSets created.
     */
    public static <V extends LinkableVertex<E>, E extends LinkableEdge<V>,T,S extends LinkSet<E, V, T>>
    List<S> intoLinkSets(Collection<E> iSetMe,
                         LinkSetFactory<V, E, T, S> iFactory, LinkTyper<V,E,T> iTyper)
    {
        // Create a new Set to manipulate.
        Set<E> lSetMe = new HashSet<>();
        // Copying into a HashSet drops duplicate edges, loses the input order and leaves the
        // caller's collection untouched.
        lSetMe.addAll(iSetMe);
        
        // Separate the LinkSets into LinkSet Types as per LinkTyper.
        Map<T,Collection<E>> lSetsByType = separateIntoSetsByType(lSetMe, iTyper);
        
        // Growing follows the vertices' own edge lists. A set can therefore contain edges that
        // were not in iSetMe, as long as they carry the same type and connect to one that was.
        List<S> lSets = new ArrayList<>();
        // Types come from a HashMap, so the order of the returned sets is not defined. An edge
        // with several types is handled under each and can appear in several sets.
        for(T lType:lSetsByType.keySet())
        { // Acquire and add the relevant Collections by calling the growEdgeList and separateIntoLinkSets
          // methods, as well as through the appropriate factories.

            for(Collection<E> lNewSet: separateIntoLinkSets(growEdgeList(lSetsByType.get(lType),
                                                                         iTyper,
                                                                         lType)))
            {
                // Each connected group becomes one set. A type with no edges yields no sets.
                lSets.add(iFactory.manufactureLinkSet(lNewSet, lType, iTyper));
            }
            
        }
        
        return lSets;
    }
    

    
    
    /*** STATIC HELPER METHODS ***/
    /** Generate a Map of Link Sets separated by their LinkSet Type.
     *
     * @param iSetMe    Edges to separate.
     * @param iTyper    LinkTyper to get types of Edges for manufacture.
     * @return A Map from each possible type to the edges of that type.
     */
    private static <V extends LinkableVertex<E>, E extends LinkableEdge<V>,T>
    Map<T,Collection<E>> separateIntoSetsByType(Collection<E> iSetMe, LinkTyper<V,E,T> iTyper)
    {
        // Every possible type gets a list, even an empty one. getLinkSetTypes must return only
        // types listed by getPossibleLinkSetTypes: any other type finds no list, and the add
        // throws NullPointerException.
        Map<T,Collection<E>> lSetsByType = new HashMap<>();
        for(T lType:iTyper.getPossibleLinkSetTypes())
        {
            lSetsByType.put(lType, new ArrayList<E>());
        }

        // Now add all edges to their lists.
        for(E current:iSetMe)
        {
            // An edge with no types goes into no list and is left out of the result.
            for(T lType:iTyper.getLinkSetTypes(current))
            {   lSetsByType.get(lType).add(current);
            }
        }
        return lSetsByType;
    }


    /** Separates into LinkSets. In the case that the initial list contains more than one LinkSet, the
     * original Collection's type will not be conserved.
     * Returns a collection of all the new LinkSets generated.
     * @param iToSets EdgeList containing the LinkSet 
     * @param <V>    Vertex Type
     * @param <E>    Edge Type
     * @param <T>    Type class of relevant LinkSets
     * @return       Collection of the connected edge sets.
     */
    @SuppressWarnings("unchecked")
    private static <V extends LinkableVertex, E extends LinkableEdge, T>
    Collection<Collection<E>> separateIntoLinkSets(Collection<E> iToSets)
    {
        // List of all the unencountered Edges.
        // Once all have been encountered, finish.
        List<E> lUnencountered = new LinkedList<>();
        // Splits the edges into connected components: edges share a set when a chain of shared
        // vertices joins them. Each outer pass seeds a new set with the first edge not yet
        // reached.
        lUnencountered.addAll(iToSets);
        Collection<Collection<E>> lSetsByType = new ArrayList<>();

        while(!lUnencountered.isEmpty())
        {
            // Temporary current set Links.
            // Once there are no more connected nodes for the LinkSet we are currently
            // considering, it becomes an individual LinkSet in the LinkSet collection.
            List<E> currentSet = new ArrayList<>();
            // The set of edges unread in the current linkset list.
            List<E> unusedEdges = new ArrayList<>();

            // This always has at least one edge left.
            unusedEdges.add(lUnencountered.remove(0));
            while(!unusedEdges.isEmpty())
            {   // Get the first unused link.
                // This is breadth-first: the oldest queued edge is expanded first.
                E lTraverseMe = unusedEdges.remove(0);
                // Populate the current set list.
                currentSet.add(lTraverseMe);
                // For each linked node, look for connected links.
                for(V lVertex:(Collection<V>)lTraverseMe.getLinkedVertices())
                {   // For each linked link, add to unusedEdges if it doesn't exist.
                    // Each traversed vertex scans all remaining edges, so the cost grows with the
                    // square of the edge count. Matches leave lUnencountered after each vertex, so
                    // an edge is queued at most once and never lands in two sets.
                    for(E lEdge:lUnencountered)
                    {   if(lEdge.getLinkedVertices().contains(lVertex))
                        {   if(!unusedEdges.contains(lEdge))
                            {   unusedEdges.add(lEdge);
                            }
                        }
                    }
                    // Remove the contained edges from the unencountered set.
                    lUnencountered.removeAll(unusedEdges);
                }
            }
            // Create a new LinkSet and add to LinkSet collection.
            lSetsByType.add(currentSet);
            // Remove links made into a LinkSet from the primary collection, call again if its not empty
            lUnencountered.removeAll(currentSet);
        }
        return lSetsByType;
    }

    /**
     * Attempts to grow the collection to contain all EdgeList-enabled edges.
     * This uses the LinkTyper to separate out unidentified but related Links before formatting them into a LinkSet
     * @param iGrowMe      Collection to "grow", or complete the given list of links.
     * @param iTyper      the LinkTyper that makes all this happen.
     * @param iType       The type to grow by.
     * @param <V>          Vertex Type
     * @param <E>          Edge Type
     * @param <T>          Class of the object relevant to manufacturing the correct LinkSet type.
     * @return             Collection with all edges of this Type linked to it.
     */
    private static <V extends LinkableVertex<E>, E extends LinkableEdge<V>,T>
    Collection<E> growEdgeList(Collection<E> iGrowMe, LinkTyper<V,E,T> iTyper, T iType)
    {
        // Keep track of all the Edges in the current LinkSet while we discover Edge/Vertex linkages.
        List<E> lUnGrown = new LinkedList<>();
        // This is a worklist walk in which each edge is expanded once. Only edges whose typer
        // lists iType are followed, so an edge of another type breaks the chain even if more edges
        // of this type lie beyond it.
        lUnGrown.addAll(iGrowMe);
        Set<E> lGrown = new HashSet<>();
        
        while(!lUnGrown.isEmpty())
        {
            E lCurrentEdge = lUnGrown.remove(0);
            if(!lGrown.contains(lCurrentEdge))
            {
                lGrown.add(lCurrentEdge);
                for(V v:lCurrentEdge.getLinkedVertices())
                {
                    // Growth relies on v.getLinkedEdges() listing the edges whose
                    // getLinkedVertices() include v. An edge that a vertex does not report is
                    // never reached.
                    for(E e:v.getLinkedEdges())
                    {
                        // Suppose A(v1,v2) and B(v2,v3) have this type, C(v3,v4) has another, and
                        // D(v4,v5) has this type. Growing {A} gives {A, B}. D is not reached
                        // because the only path runs through C.
                        if(iTyper.getLinkSetTypes(e).contains(iType)
                        && !lUnGrown.contains(e) && !lGrown.contains(e))
                        {
                            lUnGrown.add(e);
                        }
                    }
                }
            }
        }
        // Returns a HashSet, so the order of iGrowMe is lost. The seed edges are included without
        // a type check.
        return lGrown;
    }
}
