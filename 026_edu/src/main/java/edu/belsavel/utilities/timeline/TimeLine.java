package edu.belsavel.utilities.timeline;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

// *******************************************************************
// TimeLine()
//
// Main component of timeline package.  Represents an entire timeline,
// made up of TimeLineRows; and acts as a JList-type view for
// a TimeLineModel.
// 
// public methods:
//
//  TimeLine(tlm)	-- create time line for tlm
//
//  setDataScale(double)
//  getDataScale()     	-- scale value for data being graphed (seconds/pixel)
//
//  setUserScale(double), getUserScale()  	-- see TimeLineRow
//  getNode(int nodeIndex)             -- returns TimeLineNode
//  addNodeForModel - add a node for a given model node and index
//  removeNode(int)  - remove node from row,
//                   - remove listener from model
//                   - delete node from fNodesMap
//  removeSecondaries(int) - remove secondaries for a given primary node index
//  addSecondariesForModel(TimeLineNode, int) - add secondaries for a given node
//  getSecondariesForPrimary(TimeLineNode) - get secondaries for a given primary node
//  makeTimeLineNode - create a new node (implemented by subclasses)
//
// protected methods:
//  addRow(int) - add rows up to the given row number
//                NOTE: user does not need to explicitly
//                add rows; they are added automatically
//  getRow(int) - get a TimeLineRow; create a new one if needed
//
// public members:
//   String DATA_SCALE_PROPERTY
//   String USER_SCALE_PROPERTY
//   String SCALE_UNITS_PROPERTY
// *******************************************************************

public abstract class TimeLine<M extends TimeLineNodeModel> extends    Box {

  // -----------------------------------------
  // Public static final members
  // -----------------------------------------

  // Properties which are fired when user/data scale are changed.
    public final static String DATA_SCALE_PROPERTY = "dataScale".intern();
    public final static String USER_SCALE_PROPERTY = "userScale".intern();

    // scale-relation properties (for setting scale units)
    public final static String SCALE_UNITS_PROPERTY = "scaleUnits".intern();

    // Class constants SCALE_UNITS_MINUTES: display time units in minutes,
    // SCALE_UNITS_SECONDS: display time units in seconds
    public final static int SCALE_UNITS_MINUTES = 0;
    public final static int SCALE_UNITS_SECONDS = 1;


    // -----------------------------------------
    // Protected static fields
    // -----------------------------------------
    protected static final NumberFormat sExptimeFormatter; // formats exptimes
    static {
        // At most one decimal and no grouping separators, e.g. 1234.56 becomes 1234.6. The decimal
        // separator follows the default locale.
        sExptimeFormatter = NumberFormat.getNumberInstance();
        sExptimeFormatter.setMaximumFractionDigits(1);
        sExptimeFormatter.setGroupingUsed(false);
    }

    // ****************************************************************
    // Instance variables
    // ****************************************************************
    
  // -----------------------------------------
  // Model
  // -----------------------------------------
  protected TimeLineModel     fModel;

  // node objects
  protected Vector<Object>       fNodesMap = new Vector<Object>(40);         // corresponds directly to nodes in model
  /**
   * Parallel to fNodesMap: entry i is the TimeLineNode array of secondaries for primary i, or null
   * when that primary fits in its row.
   */
  protected Vector<Object>       fSecondaryNodesMap = new Vector<Object>(40);// maps index to array of secondary nodes
  protected TlNodeListModel      fNodeList;                  // model's node list, our view of it
  /**
   * Keyed by node model, so the exact listener instances can be removed later.
   */
  protected HashMap<TimeLineNodeModel, Listeners>  fListeners = new HashMap<TimeLineNodeModel, Listeners>();   // all listeners we created, indexed by TimeLineNodeModel

  // data scale
  protected Double               fDataScale = new Double(0.1);
  protected Double               fUserScale = new Double(1.0);         // scale factor (multiplies dataScale)
  protected Integer              fScaleUnits = new Integer(SCALE_UNITS_SECONDS);

  // rows
  protected Map<Integer, TimeLineRow>               fRows = Collections.synchronizedMap(new TreeMap<Integer, TimeLineRow>());   // all TimeLineRows (positive rows and negative)
  /**
   * Rows run from fMinRow upward without gaps. fMaxRow starts at fMinRow - 1 = -2, so the first
   * addRow creates rows from -1. Rows -1 and 0 are kept in fRows but are never shown or printed
   * while fMinViewableRow is 1.
   */
  protected int                  fMinRow = -1;            // min row
  protected int                  fMinViewableRow = 1;     // rows below this are not added to the display
                                                          // and are not printed
  protected int                  fMaxRow = fMinRow-1;     // max row, initially < fMinRow...adding rows increases this


    private PropertyChangeSupport fChangeSupport;

    // ****************************************************************
    // Constructor
    // ****************************************************************
    
  public TimeLine(TimeLineModel iModel) {

    // Rows are stacked vertically.
    super(BoxLayout.Y_AXIS);

    fModel = iModel;

    // Created before the hooks below run, so addPropertyChangeListener already works from inside
    // them.
    fChangeSupport = new PropertyChangeSupport(this);

    fMinViewableRow = getInitialMinViewableRow();

    // setupPanel, addInitialNodes (which calls the abstract makeTimeLineNode and getRightLabel)
    // and registerListeners run inside this constructor, before a subclass's own field
    // initializers. Overrides must not rely on those fields.
    setupPanel();
    
    addInitialNodes();

    registerListeners();
    
  }

    public void printTimeline() {
        
        String lHeader = "<html><h1><font color=\"black\">" + fModel.getTitle() + "</font></h1></html>";
        String lRightFooter = "<html><font color=\"black\">" + DateFormat.getDateInstance().format(new Date()) + "</font></html>";

        PrinterJob lJob = PrinterJob.getPrinterJob();
        PageFormat lLandscape = lJob.defaultPage();
        lLandscape.setOrientation(PageFormat.LANDSCAPE);

        Book lBook = new Book();

        TimeLineRow lRow;
        System.err.println(
            "minViewableRow = " + fMinViewableRow + ", maxRow = " + fMaxRow
        );
        // One landscape page per viewable row, with the page number equal to the row number. Every
        // row in the range must be present in fRows, which holds while rows are contiguous.
        for (int i = fMinViewableRow; i <= fMaxRow; ++i) { // only rows that are displayed are printed
            Integer lIntObj = new Integer(i);
            lRow = (TimeLineRow)(fRows.get(lIntObj));
            System.err.println("Adding page: " + i + ", tlr = " + lRow);
            lRow.setPrintLabels(lHeader,
                           "<html><font color=\"black\">Page " + i + "</font></html>",
                           lRightFooter);
            lBook.append(lRow, lLandscape);
        }

        lJob.setPageable(lBook);

        // Nothing prints if the user cancels the dialog; a print failure is only logged.
        if (lJob.printDialog()) {
            try {
                lJob.print();
            } catch (Exception exc) {
                System.err.println("Exception while printing: " + exc);
                exc.printStackTrace();
            }
        }

    }

    
  // *************************************************************
  // Public methods
  // setDataScale - set the data scale for the whole time line.
  //
  // getDataScale - get the datascale in seconds/pixel
  //
  // setUserScale - set the user scaling relative to the data scale
  // getUserScale - get the current user scaling
  //
  // getNode(int) -- return a TimeLineNode by its index
  //
  // getRow(int) - get a TimeLineRow; create a new one if needed
  // addRow(int) - add a new time line row
  //
  // addNodeForModel(nodeModel, index)   - add a node for a given model node
  // makeTimeLineNode(model, dur, start, rowNum, isSecondary) - create a new node
  //
  //  removeNode(int)  - remove node from row,
  //                   - remove listener from model
  //                   - delete node from fNodesMap
  //
  // removeSecondaries(int) - remove secondaries for a given primary node index
  // addSecondariesForModel(TimeLineNode, index) - add new secondaries for a node
  //
  // addPropertyChangeListener(Listener)
  //
  // *************************************************************

    /**
     * Set the data scale for the whole time line (in units/pixel)
     * @param iDataScale 
     */
    public void setDataScale(double iDataScale) {
        
        Double lOldValue = fDataScale;
        
        fDataScale = new Double(iDataScale);

        // Rows are updated before the event fires, so listeners already see the new scale on every
        // row. PropertyChangeSupport sends nothing when the old and new values are equal.
        setRowsDataScale();

        fChangeSupport.firePropertyChange(DATA_SCALE_PROPERTY,
                                          lOldValue, fDataScale);

    }
    
    public double getDataScale() {
        return fDataScale.doubleValue(); // (units/pixel)
    }
    
  // *************************************************************
  // setUserScale(double v) - set the user scale
  // getUserScale()   -  get the user scale
  //
  // *************************************************************
    public void setUserScale(double iUserScale) {

        Double iOldValue = fUserScale;
        
        fUserScale = new Double(iUserScale);

        setRowsUserScale();

        fChangeSupport.firePropertyChange(TimeLine.USER_SCALE_PROPERTY,
                                          iOldValue, fUserScale);
    }

  // setScaleUnits(int scaleUnits) - sets the type of units shown
    public void setScaleUnits(int iScaleUnits) {

        Integer iOldValue = fScaleUnits;
        
        fScaleUnits = new Integer(iScaleUnits);

        setRowsScaleUnits();

        // Units go to the rows, then to every primary and secondary node, before listeners are
        // notified.
        setNodeScaleUnits(iScaleUnits);

        fChangeSupport.firePropertyChange(TimeLine.SCALE_UNITS_PROPERTY,
                                          iOldValue, fScaleUnits);
    }

    // String formatValue(double seconds, int units, NumberFormat format) -
    // returns string representation of a value in the given time units
    public static String formatValue(double iSeconds, int iUnits,
                              NumberFormat iFormat) {
        
        String lFormattedValue = null;
        
        // Any unit value other than SCALE_UNITS_SECONDS is formatted as minutes:seconds.
        if (iUnits == SCALE_UNITS_SECONDS) {
            lFormattedValue = iFormat.format(iSeconds);
        }
        else {
            // The cast applies before the division, so fractional seconds are dropped before
            // dividing. Example: 125.5 s gives 2 minutes and 5.5 s, shown as "2:05.5" with
            // sExptimeFormatter.
            int lMins = (int)iSeconds / 60;
            double lSecs = iSeconds - lMins * 60;
            int lSaveMinimumIntegerDigits = iFormat.getMinimumIntegerDigits();

            // Two integer digits pad the seconds, e.g. 5.5 to 05.5. The caller's setting is
            // restored afterwards, so the passed format is changed only during this call.
            iFormat.setMinimumIntegerDigits(2);
            lFormattedValue = lMins + ":" + iFormat.format(lSecs);
            iFormat.setMinimumIntegerDigits(lSaveMinimumIntegerDigits);
        }

        return lFormattedValue;
    }

    public double getUserScale() {
        return fUserScale.doubleValue();
    }

  // getNode(int nodeIndex) - return TimeLineNode[nodeIndex]
    public TimeLineNode getNode(int iIndex) {
        return (TimeLineNode)(fNodesMap.get(iIndex));
    }

  // getRow(int rowNum) - return TimeLineRow[rowNum]
    protected TimeLineRow getRow(int iRowNum) {
        
        // A missing row is created together with any missing rows below it. This relies on rows
        // existing contiguously up to fMaxRow.
        TimeLineRow lRow = (TimeLineRow)(fRows.get(new Integer(iRowNum)));
        if (lRow == null) {
            lRow = addRow(iRowNum);
        }

        return lRow;
    }

    /**
     * Returns the subset of the TimeLineRows for the positive rows.
     * @return 
     */
    public final TimeLineRow[] getPositiveRows() {

        List<TimeLineRow> lPositiveRows = new Vector<TimeLineRow>();
        // fRows is sorted by key, so rows come back in ascending row number. Rows 0 and below are
        // left out.
        Iterator<Integer> lRowsIndices = fRows.keySet().iterator();
        while (lRowsIndices.hasNext()) {
            Integer lRowIndex = (Integer)lRowsIndices.next();
            if (lRowIndex.intValue() > 0) {
                lPositiveRows.add((TimeLineRow)fRows.get(lRowIndex));
            }
        }

        return (TimeLineRow[])lPositiveRows.toArray(new TimeLineRow[0]);
        
    }

  // ************************************************************
  //  protected methods
  // setRowsDataScale() - set the data scale on all rows
  // ************************************************************
    protected void setRowsDataScale() {
        
        Iterator<TimeLineRow> i = fRows.values().iterator();
        while (i.hasNext()) {
            i.next().setFDataScale(fDataScale.doubleValue());
        }
        
    }

  // setRowsUserScale() - set the user scale on all rows
    protected void setRowsUserScale() {

        Iterator<TimeLineRow> i = fRows.values().iterator();
        while (i.hasNext()) {
            i.next().setFUserScale(fUserScale.doubleValue());
        }
    }

  // setRowsScaleUnits() - sets the type of units shown on all rows
    protected void setRowsScaleUnits() {

        Iterator<TimeLineRow> i = fRows.values().iterator();
        while (i.hasNext()) {
            i.next().setScaleUnits(fScaleUnits.intValue());
        }
    }

    // setNodeScaleUnits(int scaleUnits) - sets the type of units for labels
    public void setNodeScaleUnits(int iUnits) {

        // set primaries
        Iterator<Object> lIter = fNodesMap.iterator();
        TimeLineNode    lNode = null;
        TimeLineNode [] lNodeArray = null;
        int             i = 0;
        while (lIter.hasNext()) {
            lNode = (TimeLineNode)(lIter.next());
            lNode.setUnits(iUnits);
        }

        // set secondaries
        lIter = fSecondaryNodesMap.iterator();
        while (lIter.hasNext()) {
            lNodeArray = (TimeLineNode[])(lIter.next());
            // Entries are null for primaries that fit in their row.
            if( lNodeArray != null) {
                for (i = 0; i < lNodeArray.length; ++i) {
                    if(lNodeArray[i] != null) {
                        lNodeArray[i].setUnits(iUnits);
                    }
                }
            }
        }
    }

    // property change listener methods
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        fChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String s,
                                          PropertyChangeListener l) {
        
        fChangeSupport.addPropertyChangeListener(s, l);
        
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        fChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(String s,
                                             PropertyChangeListener l) {
        
        fChangeSupport.removePropertyChangeListener(s, l);
        
    }

    // ************************************************************
    // setupPanel - do any additional setup of the time line
    // ************************************************************
    public void setupPanel() {
        
    }

    // ************************************************************
    // addRow(int iRow) -
    //  adds rows up to iRow to the time line, and returns the last one.
    //  fMaxRow is updated to iRow.
    // ************************************************************
    protected synchronized TimeLineRow addRow(int iRow) {

        // rows are always added in order, one past the end,
        // so we don't need to worry about ordering
        TimeLineRow lFillRow = null;
        // Rows are created contiguously from fMaxRow + 1 through iRow. Example: with fMaxRow 3 and
        // iRow 6, rows 4, 5 and 6 are made and row 6 is returned. When iRow is not above fMaxRow,
        // nothing is created, null is returned and fMaxRow is still set to iRow.
        for (int i = fMaxRow + 1; i <= iRow; ++i) {
            lFillRow = createNewRow(rowLabel(i));

            fRows.put(new Integer(i), lFillRow);
            // Rows below fMinViewableRow exist for node bookkeeping but are not added to this Box,
            // so they are neither displayed nor printed.
            if (i >= fMinViewableRow) {
                this.add(lFillRow);
            }
        }

        fMaxRow = iRow;

        return lFillRow;
    }

  // **************************************************************
  // removeRow(int iRow)  - remove a row as long as it's empty
  // and all higher rows are empty, too.
  // **************************************************************
    protected synchronized void removeRow(int iRow) {

        boolean lDone = false;
        // Only trims from the top; an empty row below fMaxRow stays. Example: rows 1..5 with 4 and
        // 5 empty. removeRow(5) removes 5 and 4 and leaves fMaxRow at 3, while removeRow(4) would
        // do nothing.
        if (iRow == fMaxRow) {
            // Stops at the first non-empty or missing row, and never goes below fMinRow.
            for (int i = iRow; (i >= fMinRow) && !lDone; --i) {

                Integer lIntObj = new Integer(i);
                TimeLineRow lRow = (TimeLineRow)(fRows.get(lIntObj));
                if (lRow != null) {
                    if (lRow.isEmpty()) {
                        fRows.remove(lIntObj);
                        remove(lRow);
                        --fMaxRow;
                    }
                    else {
                        lDone = true;
                    }
                }
                else {
                    lDone = true;
                }
            }
            repaint();
        }
    }

    // ************************************************************
    // addInitialNodes() - add TimeLineNodes for all nodes in the
    // model's node list
    // ************************************************************
    public synchronized void addInitialNodes() {

        // get node list
        fNodeList = fModel.getNodeList();
        
        for (int i = 0; i < fNodeList.getSize(); ++i) {
            addNodeForModel(fNodeList.getTlNodeAt(i), i);
        }

        // register a listener on the node list
        fNodeList.addListDataListener(new NodeListListener());
        
    }

    /**
     * Add property change listeners here.
     */
    public void registerListeners() {
    }

    // ************************************************************
    // addNodeForModel(nodeModel, index) - add node
    // ************************************************************
    public void addNodeForModel(TimeLineNodeModel iNodeModel, int iIndex) {

        // The primary is placed in the model's row, creating that row and any below it first.
        // Inserting at iIndex shifts later nodes, and addSecondariesForModel inserts at the same
        // index to keep fSecondaryNodesMap aligned.
        int lRowNum = iNodeModel.getTimeLineRow();
        TimeLineRow lRow = getRow(lRowNum);
        int lStart = iNodeModel.getStartTimeInRow();
        int lDur   = iNodeModel.getDuration();
        
        TimeLineNode lNewNode = makeTimeLineNode((M) iNodeModel, lDur, lStart,
                                                 lRowNum, false);
        fNodesMap.add(iIndex,lNewNode);
        lRow.addNode(lNewNode);
        addListenersForNodeModel(iNodeModel, lNewNode);

        // - also need to check for this new time line node's duration,
        // and add secondary time line nodes if needed
        addSecondariesForModel(lNewNode, iIndex);
        
    }


  // ************************************************************
  // removeSecondaries(int index) - remove secondaries for a specified primary node
  // ************************************************************
    public void removeSecondaries(int iIndex) {

        // Used for a real removal and for a rebuild. In both cases the map entry at iIndex is
        // removed, shifting later entries down.
        TimeLineNode[] lSecondaries = (TimeLineNode[])(fSecondaryNodesMap.get(iIndex));
        if (lSecondaries != null ) {
            for(int i = 0; i < lSecondaries.length; ++i) {
                TimeLineNode lNode = lSecondaries[i];
                TimeLineRow lRow = getRow(lNode.getTimeLineRow());
                lRow.removeNode(lNode);
            }
        }
        fSecondaryNodesMap.remove(iIndex);
    }
        

    // ************************************************************
    // addSecondariesForModel(TimeLineNode node, int index) - add
    // secondary time nodes for the node's model when it overruns its row
    // ************************************************************
    public void addSecondariesForModel(TimeLineNode iNode, int iIndex) {

        TimeLineNodeModel lNodeModel = iNode.getModel();
        TimeLineNode[] lSecondaryNodes = null;

        int lRowNum = lNodeModel.getTimeLineRow();
        int lStart  = 0;
        int lModelDur = lNodeModel.getDuration();
        int lModelStartTime = lNodeModel.getStartTimeInRow();
        int lRowDuration = fModel.getRowDuration();
        int lDur = lRowDuration;

        // Overrun is how far the node runs past the end of its row. Example: row duration 100,
        // start 30, duration 250 gives overrun 180. The primary is cut to 70, then two secondaries
        // follow: 100 long in the next row and 180 - 100 = 80 long in the row after. Each
        // secondary starts at 0 in its row.
        int lOverrun = (lModelStartTime + lModelDur - lRowDuration);

        // Reset to the untruncated state first, so a node that no longer overruns after a duration
        // or start change gets its full duration back and is not flagged as continued.
        lNodeModel.setFirstInContinuation(false);
        iNode.setDuration(lModelDur);
        if (lOverrun > 0) {
            // truncate original primary to the row duration
            iNode.setDuration(lModelDur - lOverrun);
            lNodeModel.setFirstInContinuation(true);

            // positive overrun -- create new nodes
            int lNumSecondaries = (lOverrun / lRowDuration) + 1;
            lSecondaryNodes = new TimeLineNode[lNumSecondaries];
            for (int i = 0; i < lNumSecondaries; ++i) {
                int lSecondaryRowNum = lRowNum + i + 1;
                if (i == (lNumSecondaries - 1)) { // last one is different
                    // Only the last secondary gets the remainder; the others fill a whole row.
                    // When the overrun is an exact multiple of the row duration, e.g. 200 with
                    // rows of 100, three secondaries are made and the last has duration 0.
                    lDur = lOverrun - (lNumSecondaries - 1)*lRowDuration;
                }

                lSecondaryNodes[i] = makeTimeLineNode((M) lNodeModel, lDur, lStart,
                                      lSecondaryRowNum, true);

                TimeLineRow lRow = getRow(lSecondaryRowNum);
                lRow.addNode(lSecondaryNodes[i]);
            }
        }
        
        // An entry is inserted at every index, null when there is no overrun, so
        // fSecondaryNodesMap stays parallel to fNodesMap. removeSecondaries removes the entry at
        // the same index.
        fSecondaryNodesMap.add(iIndex, lSecondaryNodes);
    }

    
    // *********************************************************************
    // getSecondariesForPrimary(TimeLineNode primary)
    //  -- get secondary nodes for a primary TimeLineNode
    // *********************************************************************
    public TimeLineNode[] getSecondariesForPrimary(TimeLineNode iPrimary) {
        TimeLineNode[] lSecondaries = null;
        
        // Returns null when the primary is not in fNodesMap or has no secondaries.
        int lIndex = fNodesMap.indexOf(iPrimary);
        if (lIndex >= 0) {
            lSecondaries = (TimeLineNode[])(fSecondaryNodesMap.get(lIndex));
        }
        return lSecondaries;
    }

    // *****************************************************************
    //  makeTimeLineNode(..)  - create a node with the correct parameters
    // *****************************************************************
    public abstract TimeLineNode makeTimeLineNode(M iNodeModel,
                                                   int lDur, int lStart,
                                                   int lRowNum, boolean lIsSecondary);

    // *****************************************************************
    // addListenersForNodeModel(nodeModel, node)
    //  -- install listeners on node model
    // *****************************************************************
    public void addListenersForNodeModel(TimeLineNodeModel iNodeModel,
                                         TimeLineNode iNode) {
        Listeners l = new Listeners(iNode);

        // One Listeners set per model. The property names must match those the node model fires.
        fListeners.put(iNodeModel, l);

        iNodeModel.addPropertyChangeListener("duration", l.fDurationListener);
        iNodeModel.addPropertyChangeListener("startTime", l.fStartTimeListener);
        iNodeModel.addPropertyChangeListener("timeLineRow",
                                             l.fRowChangeListener);
    }

    // **************************************************************
    // removeListenersForNodeModel(nodeModel) -- remove all listeners
    //  on this model
    // **************************************************************
    public void removeListenersForNodeModel(TimeLineNodeModel iNodeModel) {
        Listeners l = fListeners.remove(iNodeModel);
        if (l != null) {
            iNodeModel.removePropertyChangeListener("duration",
                                                    l.fDurationListener);
            iNodeModel.removePropertyChangeListener("startTime",
                                                    l.fStartTimeListener);
            iNodeModel.removePropertyChangeListener("timeLineRow",
                                                    l.fRowChangeListener);

        }
    }

    // ************************************************************
    // inner class: NodeListListener
    // ************************************************************
    public class NodeListListener implements ListDataListener {
        @Override
        public void intervalAdded(ListDataEvent iEvent) {
            int lIndex0 = iEvent.getIndex0();
            int lIndex1 = iEvent.getIndex1();
            for (int i = lIndex0; i <= lIndex1; ++i) {
                // Ascending order makes each insertion land at its list position; the list already
                // holds the new entries when this event arrives.
                addNodeForModel(fNodeList.getTlNodeAt(i), i);
            }
        }

        @Override
        public void intervalRemoved(ListDataEvent iEvent) {
            int lIndex0 = iEvent.getIndex0();
            int lIndex1 = iEvent.getIndex1();
            TimeLineNode      lNode   = null;
            TimeLineNodeModel lModel  = null;
            // remove from the end so the remaining indices stay valid
            for (int i = lIndex1; i >= lIndex0; --i) {
                // The node is read from fNodesMap, not from the list, whose entries are already
                // gone when this event arrives.
                lNode = (TimeLineNode)fNodesMap.get(i);
                lModel = lNode.getModel();
                removeNodeForModel(lModel, i);
            }
        }

        /**
         * Content changes are ignored; per-node changes arrive through the property listeners
         * installed in addListenersForNodeModel.
         */
        @Override
        public void contentsChanged(ListDataEvent iEvent) {
        }
    }

    // ************************************************************
    // remove a node for a specified *Model
    // ************************************************************
    public void removeNodeForModel(TimeLineNodeModel iNodeModel, int iIndex) {

        removeListenersForNodeModel(iNodeModel);
        removeNode(iIndex);
    }

    // ************************************************************
    // removeNode(int index) - remove the TimeLineNode at a given
    // index and its listeners
    // ************************************************************
    public void removeNode(int iIndex) {

        // set up parameters
        TimeLineNode lNode = getNode(iIndex);
        int lRowNum = lNode.getTimeLineRow();
        TimeLineRow lRow = getRow(lRowNum);
        // When called through removeNodeForModel the listeners are already gone; this second
        // removal finds no map entry and does nothing.
        removeListenersForNodeModel(lNode.getModel());

        lRow.removeNode(lNode);

        // if the row is now empty, try to remove it -- only trailing
        // empty rows are actually removed
        if (lRow.isEmpty()) {
            // removeRow trims only when lRowNum is the current top row. Secondaries are taken out
            // of their rows below, but those rows are not trimmed here.
            removeRow(lRowNum);
        }

        // remove secondaries
        removeSecondaries(iIndex);

        // Removed after removeSecondaries, so both vectors shift at the same index and stay
        // parallel.
        fNodesMap.remove(iIndex);
    }

    // ***********************************************************
    // getRightLabel() -- abstract method to get
    //   right label for a row
    // ***********************************************************

    public abstract String getRightLabel();

    /** The label shown left of the row. */
    protected String rowLabel(int iRow) {
        return "<html><font color=\"#000000\"><b>Orbit " + iRow + "</b></font></html>";
    }

    /** Makes the row with the given left label. */
    protected TimeLineRow createNewRow(String iLeftLabel) {
        return new TimeLineRow(iLeftLabel, getRightLabel(), getDataScale(), getUserScale());
    }

    /** Rows below this one are kept but not shown or printed. */
    protected int getInitialMinViewableRow() {
        return 1;
    }
    
    // ************************************************************
    // inner class: DurationChangeListener
    // ************************************************************
    public class DurationChangeListener implements PropertyChangeListener
    {
        TimeLineNode fNode = null;
        public DurationChangeListener(TimeLineNode iNode) {
            fNode = iNode;
        }

        @Override
        public void propertyChange(PropertyChangeEvent iEvent) {

            // Secondaries are rebuilt at the node's current index. Removing the entry and
            // inserting a new one at lIndex keeps fSecondaryNodesMap aligned. The event's new
            // value must be an Integer.
            int lIndex = fNodesMap.indexOf(fNode);
            fNode.setDuration(((Integer)iEvent.getNewValue()).intValue());
            removeSecondaries(lIndex);
            addSecondariesForModel(fNode, lIndex);
        }
    }

    // ************************************************************
    // inner class: StartTimeChangeListener
    // ************************************************************
    public class StartTimeChangeListener implements PropertyChangeListener
    {
        TimeLineNode fNode = null;
        public StartTimeChangeListener(TimeLineNode iNode) {
            fNode = iNode;
        }
        @Override
        public void propertyChange(PropertyChangeEvent iEvent) {

            // Same rebuild as for a duration change; the new start time must be an Integer.
            int lIndex = fNodesMap.indexOf(fNode);
            fNode.setStartTimeInRow(((Integer)iEvent.getNewValue()).intValue());
            removeSecondaries(lIndex);
            addSecondariesForModel(fNode, lIndex);
        }
    }

    // ************************************************************
    // inner class: TimeLineRowChangeListener
    // ************************************************************
    public class TimeLineRowChangeListener implements PropertyChangeListener
    {
        TimeLineNode fNode = null;
        public TimeLineRowChangeListener(TimeLineNode iNode) {
            fNode = iNode;
        }
        @Override
        public void propertyChange(PropertyChangeEvent iEvent) {

            int lIndex = fNodesMap.indexOf(fNode);
            TimeLineNodeModel lModel = (TimeLineNodeModel)iEvent.getSource();

            // A row change is handled as a full remove and re-add at the same index. This replaces
            // this listener set with new ones on the model and moves the secondaries to rows after
            // the new row.
            removeNode(lIndex);
            addNodeForModel(lModel, lIndex);

        }
    }

    // ************************************************************
    // inner class: Listeners
    //  stores listeners for a given node
    // ************************************************************
    protected class Listeners {
        // node listeners
        PropertyChangeListener fDurationListener    = null;
        PropertyChangeListener fStartTimeListener   = null;
        PropertyChangeListener fRowChangeListener   = null;
        
        /**
         * Holding the instances lets removeListenersForNodeModel pass the same objects back, since
         * removal matches the registered listener.
         */
        public Listeners(TimeLineNode iNode) {
            fDurationListener  = new DurationChangeListener(iNode);
            fStartTimeListener = new StartTimeChangeListener(iNode);
            fRowChangeListener = new TimeLineRowChangeListener(iNode);
        }
    }

}
