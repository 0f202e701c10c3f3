/*
 * Runs a console check of LinkSetManager on a random graph. main builds nodes and links, prints
 * every link, then groups the first ten links into connected sets and prints each set. Link and
 * Node keep each other's membership in step, because adding from either side calls back into the
 * other. TestTyper puts every link under the single type 1, and TestLinkSetFactory wraps each
 * resulting collection in a TestLinkSet whose toString is what gets printed.
 */
package edu.belsavel.util.linksetmanager;

import edu.belsavel.utilities.linksetmanager.LinkSet;
import edu.belsavel.utilities.linksetmanager.LinkSetFactory;
import edu.belsavel.utilities.linksetmanager.LinkTyper;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkManagerTestSuite
{
    public static void main(String[] args)
    {
        LinkManagerTestSuite lSuite = new LinkManagerTestSuite();
        lSuite.testLinkSet(100,100);
    }
    
    
    /**
     * growEdgeList expands from the first ten links, through shared nodes, to every reachable link
     * of type 1. A printed set can therefore hold links numbered above 9, and ten links lying in
     * one connected region print as a single set.
     */
    private boolean testLinkSet(int nodeCount, int linkCount)
    {
        // Create graph as per parameters.
        Node[] lN = new Node[nodeCount];
        for(int i=0;i<nodeCount;i++)
        {   lN[i] = new Node(i);
        }
        Link[] lL = new Link[linkCount];
        // Both ends are drawn independently, so a link can join a node to itself. In that case the
        // HashSet in Link holds just that one node.
        for(int i=0;i<linkCount;i++)
        {   lL[i] = new Link(lN[rnd(nodeCount)],lN[rnd(nodeCount)],i);
        }
        
        // Display
        for(Link l:lL)
        {   System.out.println(l);
        }
        
        List<Link> links = Arrays.asList(lL);
        
        // retrieve LinkSets from LinkSetManager for output.
        for(TestLinkSet lS:LinkSetManager.intoLinkSets(links.subList(0, 10), new TestLinkSetFactory(), new TestTyper()))
        {
            System.out.println(lS);
        }
        
        return true;

    }

    
    
    /* Returns a random int from 0 (inclusive) to i (exclusive). */
    private int rnd(int i) {
        // Math.random() lies in [0, 1) and the cast truncates, so with i = 100 a draw of 0.999
        // gives 99 and never 100.
        return (int) (Math.random()*i);
    }
    
    
    private class Link implements LinkableEdge<Node>
    {
        private Set<Node> fNodes = new HashSet<>();
        int i;
        
        public Link(Node n1, Node n2, int ii)
        {
            addNode(n1);
            addNode(n2);
            i = ii;
        }
        
        /**
         * Set.add returns false for a node already present, which ends the mutual recursion with
         * Node.addLink: the first call adds the node and calls back, and the callback finds the
         * node already there and stops.
         */
        public void addNode(Node n)
        {   if(fNodes.add(n))
            {   n.addLink(this);
            }
        }
        
        /**
         * Removal is allowed only while more than two nodes remain, so a link keeps at least two.
         * A node that is not on the link is ignored.
         */
        public void removeNode(Node n)
        {   if(fNodes.contains(n))
            {   if(fNodes.size() > 2)
                {   fNodes.remove(n);
                }
                else throw new IllegalStateException("Removal would make a link with 1 Node.");
            }
        }
        
        @Override
        public Collection<Node> getLinkedVertices()
        {
            return fNodes;
        }
        
        @Override
        public String toString()
        {
            return "Link"+i+"("+fNodes+")";
        }
    }
    
    
    private class Node implements LinkableVertex<Link>
    {
        private List<Link> fLinks = new ArrayList<>();
        int i;
        
        public Node(int ii)
        {   i = ii;
        }
        
        /**
         * The contains check mirrors Link.addNode, so a link is never listed twice, and the
         * back-call to addNode returns without recursing further.
         */
        public void addLink(Link l)
        {   if(!fLinks.contains(l))
            {   fLinks.add(l);
                l.addNode(this);
            }
        }
        
        public void removeLink(Link l)
        {   fLinks.remove(l);
            l.removeNode(this);
        }
        
        @Override
        public Collection<Link> getLinkedEdges()
        {
            return fLinks;
        }
        
        @Override
        public String toString()
        {
            // Only the link numbers, since a Link prints its Nodes.
            List<String> lLinkNames = new ArrayList<>();
            for(Link l:fLinks)
            {   lLinkNames.add("Link"+l.i);
            }
            return "Node"+i+"("+lLinkNames+")";
        }
        
    }
    
    
    private class TestTyper implements LinkTyper<Node,Link,Integer>
    {
        /**
         * The same one-element list is returned for every link and as the list of possible types,
         * so all edges fall under type 1.
         */
        private List<Integer> lTypes = new ArrayList<>();

        private TestTyper()
        {
            lTypes.add(1);
        }

        @Override
        public List<Integer> getLinkSetTypes(Link getMyTypes)
        {
            return lTypes;
        }

        @Override
        public List<Integer> getPossibleLinkSetTypes()
        {
            return lTypes;
        }
    }

    
    
    private class TestLinkSetFactory implements LinkSetFactory<Node,Link,Integer,TestLinkSet>
    {

        @Override
        public TestLinkSet manufactureLinkSet(Collection<Link> links, Integer setType,
                                              LinkTyper<Node, Link, Integer> typer)
        {
            // The set type and the typer are ignored; only the edge collection is kept, for
            // printing.
            return new TestLinkSet(links);
        }
    }


    private class TestLinkSet implements LinkSet<Link,Node,Integer>
    {
        private Collection<Link> lLinks;

        public TestLinkSet(Collection<Link> iLink)
        {   lLinks = iLink;
        }

        @Override
        public Collection<Link> getEdges()
        {
            return null;
        }


        @Override
        public Integer getType()
        {
            return null;
        }

        @Override
        public Collection<Node> getVertexes()
        {   return null;
        }
        
        @Override
        public String toString()
        {
            return "LinkSet("+lLinks.toString()+")";
        }
    }
}
