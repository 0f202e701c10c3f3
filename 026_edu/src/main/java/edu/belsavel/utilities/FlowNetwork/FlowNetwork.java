/*
 * Callers set the capacity matrix, the source and the sink, then call getMaxFlow. getMaxFlow works
 * on a copy of the matrix, so the stored capacities stay as given across calls.
 */
package edu.belsavel.utilities.FlowNetwork;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * A directed network with integer edge capacities, given as a square matrix
 * (capacity[i][j] from vertex i to vertex j), a source and a sink. getMaxFlow computes the
 * largest flow from source to sink (Edmonds-Karp: shortest augmenting paths).
 */
public class FlowNetwork {

    /**
     * Empty by default, so getMaxFlow returns 0 until capacities are set.
     */
    private int[][] fCapacities = new int[0][0];
    private int fSource = 0;
    private int fSink = 0;

    public void setCapacities(int[][] iCapacities) {
        fCapacities = iCapacities;
    }

    public void setSource(int iSource) {
        fSource = iSource;
    }

    public void setSink(int iSink) {
        fSink = iSink;
    }

    protected int getMaxFlow() {
        int lSize = fCapacities.length;
        if (fSource == fSink || lSize == 0) {
            return 0;
        }
        int[][] lResidual = new int[lSize][];
        for (int i = 0; i < lSize; i++) {
            // copyOf pads a short row with zeros and cuts a long one, so the residual matrix is
            // always lSize by lSize.
            lResidual[i] = Arrays.copyOf(fCapacities[i], lSize);
        }
        int lFlow = 0;
        int[] lParent = new int[lSize];
        while (true) {
            Arrays.fill(lParent, -1);
            // Giving the source itself as its parent keeps it out of the search and marks where
            // the path walks below stop.
            lParent[fSource] = fSource;
            Deque<Integer> lQueue = new ArrayDeque<>();
            lQueue.add(fSource);
            // Breadth-first search that stops once the sink is reached, so each augmenting path
            // has the fewest edges.
            while (!lQueue.isEmpty() && lParent[fSink] < 0) {
                int u = lQueue.poll();
                for (int v = 0; v < lSize; v++) {
                    if (lParent[v] < 0 && lResidual[u][v] > 0) {
                        lParent[v] = u;
                        lQueue.add(v);
                    }
                }
            }
            if (lParent[fSink] < 0) {
                return lFlow;
            }
            // The bottleneck is the smallest residual capacity on the path: edges of 5 and 3 give
            // 3.
            int lPath = Integer.MAX_VALUE;
            for (int v = fSink; v != fSource; v = lParent[v]) {
                lPath = Math.min(lPath, lResidual[lParent[v]][v]);
            }
            for (int v = fSink; v != fSource; v = lParent[v]) {
                lResidual[lParent[v]][v] -= lPath;
                // The reverse capacity lets a later path undo flow sent along this edge.
                lResidual[v][lParent[v]] += lPath;
            }
            lFlow += lPath;
        }
    }
}
