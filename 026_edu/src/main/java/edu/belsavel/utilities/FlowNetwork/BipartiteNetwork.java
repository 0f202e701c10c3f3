/*
 * Models a bipartite matching problem as a flow network. Left and right objects get shared 1-based
 * vertex numbers, and each match becomes a unit-capacity edge. getMaxFlow then links source vertex
 * 0 to every left vertex and every right vertex to the last vertex, and hands the matrix to the
 * inherited solver. isSolvable compares that flow with the number of left vertices.
 */
package edu.belsavel.utilities.FlowNetwork;

import java.util.Vector;

public class BipartiteNetwork extends FlowNetwork
{
  
  /**
   * Left and right objects share one list, so an object's vertex number is its list position plus
   * one.
   */
  protected Vector<Object> fVertices = new Vector<Object>();
  
  protected Vector<Integer> fLHS = new Vector<Integer>();
  protected Vector<Integer> fRHS = new Vector<Integer>(); 
  
  protected Vector<int[]> fMatches = new Vector<int[]>();
  
  
  public BipartiteNetwork()
  {
    super();
    }
  
  
  ////////////////////////////////////////////////////
  /////////////////////////////////////////////////////
  
  
  public int addLHS(Object iLHSVertex)
  {
    // indexOf gives -1 for a new object, so 0 here means not yet added. An object already present
    // on either side keeps its number and is not added to this side's list.
    int lLHSIndex = fVertices.indexOf(iLHSVertex) + 1;
    
    if (lLHSIndex == 0)
    {
      fVertices.add(iLHSVertex);
      lLHSIndex = fVertices.size();
      fLHS.add(lLHSIndex);
      }
    
    return lLHSIndex;
    }

  ////////////////////////////
  
  public int addRHS(Object iRHSVertex)
  {
    int lRHSIndex = fVertices.indexOf(iRHSVertex) + 1;
    
    if (lRHSIndex == 0)
    {
      fVertices.add(iRHSVertex);
      lRHSIndex = fVertices.size();
      fRHS.add(lRHSIndex);
      }
    
    return lRHSIndex;
    }
  
  ////////////////////////////
  
  public void addMatch(Object iLHSVertex, Object iRHSVertex)
  {
    int lLHSIndex = addLHS(iLHSVertex);
    int lRHSIndex = addRHS(iRHSVertex);
    
    fMatches.add(new int[]{lLHSIndex, lRHSIndex});
    }
  
  
  /////////////////////////////////////////
  /////////////////////////////////////////
  
  
  protected int getMaxFlow()
  {
    //
    // Build an edge-flow matrix.
    // 
    int lSize = fVertices.size() + 2;
    
    // Two extra vertices are added: 0 is the source and lSize-1 the sink. With main's first
    // network (L1=1, R1=2, R2=3, L2=4, L3=5), lSize is 7 and the sink is 6.
    int[][] lCapacity = new int[lSize][lSize];
    for(int i = 0; i < lSize; i++)
    for(int j = 0; j < lSize; j++)
     lCapacity[i][j] = 0;
    
    //
    // Wire up the matches
    //
    for (int[] lMatch : fMatches)
    {
      lCapacity[lMatch[0]][lMatch[1]] = 1;
      }
    
    //
    // Wire up the left and right sides.
    //
    for (int lLHS : fLHS)
    {
      lCapacity[0][lLHS] = 1;
    }
    for (int lRHS : fRHS)
    {
      lCapacity[lRHS][lSize-1] = 1;
    }
    
    setCapacities(lCapacity);
    setSource(0);
    setSink(lSize - 1);
    
    return super.getMaxFlow();
  }
  
  
  public boolean isSolvable()
  {
    int lMaxFlow = getMaxFlow(); 
    int lSize = fLHS.size();
    // In main's first network there are three left vertices, and L2 and L3 both reach only R1,
    // whose edge to the sink has capacity 1.
    return lMaxFlow >= lSize;
  }
  
  
  public static void main(String[] iArgs)
  {
    BipartiteNetwork bn = new BipartiteNetwork();
    bn.addMatch("L1","R1");
    bn.addMatch("L1","R2");
    bn.addMatch("L2","R1");
    bn.addMatch("L3","R1");
    System.out.println("Solvable?" + bn.isSolvable());
    
    bn = new BipartiteNetwork();
    bn.addMatch("L1","R1");
    bn.addMatch("L1","R2");
    bn.addMatch("L2","R1");
    bn.addMatch("L3","R1");
    bn.addMatch("L3","R3");
    System.out.println("Solvable?" + bn.isSolvable());
    
    }
  }
