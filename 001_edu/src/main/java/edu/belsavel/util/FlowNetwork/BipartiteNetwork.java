package edu.belsavel.util.FlowNetwork;

import edu.belsavel.utilities.FlowNetwork.FlowNetwork;
import java.util.Vector;

/**
 * A concrete class for specializing a FlowNetwork to represent a
 * Bipartite graph.
 *
 * The Vector "fVertices" holds the vertex objects of the graph.
 *
 * The Vector of Integers "fLHS" is the "left hand side indexes" which
 * refer to the vertices added via addLHS to the "left hand side".
 *
 * The Vector of Integers "fRHS" is the "right hand side indexes" which
 * refer to the vertices added via addRHS to the "right hand side".
 *
 * Vertex indexes are 1-based; index 0 is the source.
 *
 * @see FlowNetwork
 */

public class BipartiteNetwork extends FlowNetwork {

/**
 * The vertices of this particular network
 */
  protected Vector<Object> fVertices = new Vector<>();

/**
 * The left hand vertex pointers
 */
  protected Vector<Integer> fLHS = new Vector<>();

/**
 * The right hand vertex pointers
 */
  protected Vector<Integer> fRHS = new Vector<>();

/**
 * The matches available for the BipartiteMatch
 */
  protected Vector<int[]> fMatches = new Vector<>();

/**
 * Add an left hand side vertex
 */
  public int addLHS(Object iLHSVertex) {

    int lLHSIndex;

/**
 * A vertex already in the network is not added again; its existing
 * index is returned, so e.g. addMatch("L1", "R1") followed by
 * addMatch("L1", "R2") adds "L1" only once.
 */
    lLHSIndex = fVertices.indexOf(iLHSVertex) + 1;

    // indexOf gives -1 when absent, so 0 means "new". The lookup spans both sides, so an object
    // already on the other side returns that index and is not listed here.
    if (lLHSIndex == 0) {
      fVertices.add(iLHSVertex);
      // Size after the add makes the index 1-based, leaving 0 for the source.
      lLHSIndex = fVertices.size();
      fLHS.add(Integer.valueOf(lLHSIndex));
    }

    return lLHSIndex;
  }

/**
 * Add an right hand side vertex
 */
  public int addRHS(Object iRHSVertex) {

    int lRHSIndex;

/**
 * A vertex already in the network is not added again; its existing
 * index is returned, so e.g. addMatch("L1", "R1") followed by
 * addMatch("L2", "R1") adds "R1" only once.
 */
    lRHSIndex = fVertices.indexOf(iRHSVertex) + 1;

    if (lRHSIndex == 0) {
      fVertices.add(iRHSVertex);
      lRHSIndex = fVertices.size();
      fRHS.add(Integer.valueOf(lRHSIndex));
    }

    return lRHSIndex;
  }

/**
 * Add a potential match to this network.
 */
  public void addMatch(Object iLHSVertex, Object iRHSVertex) {

    int lLHSIndex = addLHS(iLHSVertex);
    int lRHSIndex = addRHS(iRHSVertex);

    fMatches.add(new int[]{lLHSIndex, lRHSIndex});
  }

/**
 * Return the maxFlow from source to sink.
 */
  protected int getMaxFlow() {

    // Two extra slots: source at 0 and sink at size + 1; e.g. 3 LHS and 2 RHS vertices give a 7x7
    // array with sink 6.
    int lSize = fVertices.size() + 2;

/**
 * Initialize our capacity array
 */
    int[][] lCapacity = new int[lSize][lSize];

    for (int i = 0; i < lSize; i++) {
      for (int j = 0; j < lSize; j++) {
        lCapacity[i][j] = 0;
      }
    }

/**
 * Each match is an edge of capacity 1 from its LHS to its RHS vertex,
 * the source (index 0) feeds every LHS vertex with capacity 1, and
 * every RHS vertex drains into the sink (last index) with capacity 1.
 */
    for (int[] lMatch : fMatches) {
      // A repeated match just sets the same edge to 1 again.
      lCapacity[lMatch[0]][lMatch[1]] = 1;
    }

    for (Integer integer : fLHS) {
      int lLHS = integer.intValue();
      lCapacity[0][lLHS] = 1;
    }

    for (Integer integer : fRHS) {
      int lRHS = integer.intValue();
      lCapacity[lRHS][lSize - 1] = 1;
    }

/**
 * Our Source is "0" by design (see above)
 * Our Sink is the last index
 */
    setCapacities(lCapacity);
    // Capacities, source and sink must all be set before the superclass computes the flow.
    setSource(0);
    setSink(lSize - 1);

    return super.getMaxFlow();
  }

/**
 * Is this bipartite graph solvable?
 */
  public boolean isSolvable() {

    int lMaxFlow = getMaxFlow();
    int lSize = fLHS.size();

    // Solvable means every LHS vertex gets its own RHS vertex; source edges of capacity 1 keep the
    // flow at most fLHS.size().
    return lMaxFlow >= lSize;
  }

  public static void main(String[] iArgs) {

    BipartiteNetwork bn = new BipartiteNetwork();

    // L2 and L3 both need R1, so the flow is 2 of 3: not solvable.
    bn.addMatch("L1", "R1");
    bn.addMatch("L1", "R2");
    bn.addMatch("L2", "R1");
    bn.addMatch("L3", "R1");

    System.out.println("Solvable?" + bn.isSolvable());

    bn = new BipartiteNetwork();

    // L1-R2, L2-R1, L3-R3 gives flow 3: solvable.
    bn.addMatch("L1", "R1");
    bn.addMatch("L1", "R2");
    bn.addMatch("L2", "R1");
    bn.addMatch("L3", "R1");
    bn.addMatch("L3", "R3");

    System.out.println("Solvable?" + bn.isSolvable());
  }
}
