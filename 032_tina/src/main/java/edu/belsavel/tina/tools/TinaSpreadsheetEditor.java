/*
 * Shows document elements as spreadsheet tables, one table per element type name. The controller
 * keeps three TabbedTableModelProxy instances, keyed by scope label. Inferred-context callbacks
 * feed the inferred proxy, and all-elements callbacks feed the everything proxy. Each
 * SpreadsheetView binds to one proxy, builds a JTable for each of its tabs and lists the tab names
 * in a combo box. Lead-element changes are fanned out through SpreadsheetListener so views can
 * select matching rows. Row selections in a view bound to the everything proxy are written back to
 * the context, and fSettingLeadSelection keeps that write from echoing back.
 */
package edu.belsavel.tina.tools;

import com.google.common.collect.Lists;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaEditListener;
import edu.belsavel.tina.controller.TinaInferredContextListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.DefaultTinaTableModel;
import edu.belsavel.tina.table.JSortedTinaTable;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.tabbedtable.TabModelListener;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class TinaSpreadsheetEditor extends AbstractTinaToolController
		implements TinaLeadElementListener, TinaInferredContextListener, TinaAllElementsListener {

	/**
	 * Scope labels, used only as keys into fTabbedTableModelMap.
	 */
	private static final String CONTEXT = "tree selection";
	private static final String INFERRED = "tree & tool selection";
	private static final String EVERYTHING = "everything";

	protected List fCurrentInferred = new Vector();
	/**
	 * A set, so registering the same listener twice has no extra effect; notification order is
	 * unspecified.
	 */
	protected Set<SpreadsheetListener> fSpreadsheetListeners = new HashSet<>();
	protected TabbedTableModelProxy fContextTabbedTableModel = new TabbedTableModelProxy();
	protected TabbedTableModelProxy fInferredTabbedTableModel = new TabbedTableModelProxy();
	protected TabbedTableModelProxy fEverythingTabbedTableModel = new TabbedTableModelProxy();
	/**
	 * Views look up the proxy for their scope here, by INFERRED or EVERYTHING, when the Include
	 * all checkbox changes.
	 */
	private final Map<String, TabbedTableModelProxy> fTabbedTableModelMap = new HashMap<>();
	/**
	 * Re-entrancy guard. It is true while this tool writes lead and selection to the context or
	 * fires a lead-change event, so leadElementChanged and the table selection listeners ignore
	 * changes it causes itself.
	 */
	protected boolean fSettingLeadSelection;

	protected JMenu[] fToolMenus;

	public TinaSpreadsheetEditor() {
		fTabbedTableModelMap.put(CONTEXT, fContextTabbedTableModel);
		fTabbedTableModelMap.put(INFERRED, fInferredTabbedTableModel);
		fTabbedTableModelMap.put(EVERYTHING, fEverythingTabbedTableModel);
		fSettingLeadSelection = false;
		fToolMenus = new JMenu[0];
		fToolName = "Spreadsheet Editor";
		fToolShortName = "SE";
		fToolTipText = "Tabular editor for proposal";
		fToolIcon = new ImageIcon(getClass().getResource("/resources/images/SpreadSheet.gif"));
	}

	@Override
	public void setContext(TinaContext iContext) {
		// Replays empty change sets once a context is attached: the proxies refresh every existing
		// table, and the current lead is pushed to views as a change from null.
		super.setContext(iContext);
		inferredContextChanged(new ArrayList<TinaDocumentElement>(), new ArrayList<TinaDocumentElement>());
		allElementsChanged(new HashSet<TinaDocumentElement>(), new HashSet<TinaDocumentElement>());
		leadElementChanged(null, fContext.getLeadDocumentElement());
	}

	public void addSpreadsheetListener(SpreadsheetListener iListener) {
		fSpreadsheetListeners.add(iListener);
	}

	public void removeSpreadsheetListener(SpreadsheetListener iListener) {
		fSpreadsheetListeners.remove(iListener);
	}

	protected void fireLeadSelectionChangeEvent(TinaDocumentElement iElement) {
		for (SpreadsheetListener lListener : fSpreadsheetListeners) {
			lListener.leadSelectionChanged(iElement);
		}
	}

	protected void setSelection(TinaDocumentElement iLeadElement, TinaDocumentElement[] iSelectedElements) {
		// The flag is raised around both context writes, so a leadElementChanged arriving during
		// them does not re-fire to views that already show this selection.
		fSettingLeadSelection = true;
		fContext.setLeadDocumentElement(iLeadElement);
		fContext.setSelections(iSelectedElements);
		fSettingLeadSelection = false;
	}


	//
	// Start of support for SpreadsheetView.
	//

	protected void fillUp() {
		MessageLogger.getInstance().writeWarning(this, "Not yet implemented", true);
	}

	protected void fillDown() {
		MessageLogger.getInstance().writeWarning(this, "Not yet implemented", true);
	}

	//
	// Beginning of interface section for TinaController.
	//

	@Override
	public JComponent getNewView(int iLocation) {
		// Each call builds a fresh SpreadsheetView, which registers itself as a spreadsheet
		// listener during construction.
		return getNewToolView(iLocation).getJComponent();
	}

	public TinaToolView getNewToolView(int iLocation){
		return new SpreadsheetView(iLocation);
	}
	
	//
	// End of interface section for TinaController.
	//
	

	/**
     * Return true if these document types should have their own panel in the mini view.
     */
    public static boolean isDocumentSupportedInMiniView(List<String> iDocumentTypes){
        // True only when the list holds the HST observatory name in its toString form.
        return iDocumentTypes.contains(TinaDocument.ObservatoryName.HST.toString());
    }


	@Override
	public JMenu[] getToolMenus() {
		return fToolMenus;
	}


	@Override
	public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
		// Sets the guard for the fan-out, so selection changes the views make while reacting are
		// not sent back to the context.
		if (!fSettingLeadSelection) {
			fSettingLeadSelection = true;
			fireLeadSelectionChangeEvent(iNew);
			fSettingLeadSelection = false;
		}
	}

	@Override
	public void inferredContextChanged(List<TinaDocumentElement> iRemovedInferred, List<TinaDocumentElement> iAddedInferredElements) {
		// Removal runs before addition, so an element in both lists ends up present. The lead is
		// re-fired afterwards because tabs may have been created or dropped, and views must
		// reselect.
		fInferredTabbedTableModel.removeElementsFromTableModel(iRemovedInferred);
		fInferredTabbedTableModel.addElementsToTableModel(iAddedInferredElements);
		leadElementChanged(null, fContext.getLeadDocumentElement());
	}

	@Override
	public void allElementsChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
		// The sets are copied into lists because the proxy's batch methods take lists.
		fEverythingTabbedTableModel.removeElementsFromTableModel(Lists.newArrayList(iRemoved));
		fEverythingTabbedTableModel.addElementsToTableModel(Lists.newArrayList(iAdded));
		leadElementChanged(null, fContext.getLeadDocumentElement());
	}


	/**
	 * Groups elements by type name into one table model per type. Tab listeners hear when a type
	 * gets its first element or loses its last. It also listens to each element's "Type Name"
	 * property, so a renamed element moves between tables.
	 */
	protected static class TabbedTableModelProxy implements PropertyChangeListener {
		/**
		 * A TreeMap, so tabs are iterated, and added to views by setModel, in sorted order of type
		 * name.
		 */
		protected Map<String, DefaultTinaTableModel> fTables = new TreeMap<>();
		protected Vector<TabModelListener> fTabListeners = new Vector<>();


		public Map<String, DefaultTinaTableModel> getTabs() {
			return fTables;
		}

		/**
		 * Returns null for a type that has no table.
		 */
		public Object getTab(String iTab) {
			return fTables.get(iTab);
		}

		public void addTabChangeListener(TabModelListener iListener) {
			fTabListeners.add(iListener);
		}

		public void removeTabChangeListener(TabModelListener iListener) {
			fTabListeners.remove(iListener);
		}

		protected void fireTabAddedEvent(String iTabName) {
			for (TabModelListener iTabListener : fTabListeners) {
				iTabListener.tabAdded(iTabName);
			}
		}

		protected void fireTabRemovedEvent(String iTabName) {
			for (TabModelListener iTabListener : fTabListeners) {
				iTabListener.tabRemoved(iTabName);
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent iEvent) {
			// The event source is the element, and the old and new values are type names. The
			// element is moved from the old table to the new one, with sorting enabled because
			// this is a single-row change.
			TinaDocumentElement lElement = (TinaDocumentElement) iEvent.getSource();
			removeElementFromTableModel(lElement, (String) iEvent.getOldValue(), true);

			addElementToTableModel(lElement, (String) iEvent.getNewValue(), true);
		}

		protected void addElementsToTableModel(List<TinaDocumentElement> iElements) {

			for (TinaDocumentElement lElement : iElements) {
				// Registering per element lets later type-name changes reach propertyChange.
				lElement.addPropertyChangeListener("Type Name", this);

				String lType = lElement.getTypeName();
				// Sorting is turned off while rows go into existing tables one by one. The loop
				// below then turns it back on once per table.
				addElementToTableModel(lElement, lType, false);
			}
			// Every table is refreshed, not just the ones touched: sort is re-enabled and a
			// full-change event fires, which the view's model listener uses to sync the sort mode
			// and resize mode.
			for (String type : fTables.keySet()) {
				DefaultTinaTableModel dttm = fTables.get(type);
				dttm.enableSort(true);
				dttm.fireTableChanged(new TableModelEvent(dttm));
			}
		}

		private void addElementToTableModel(TinaDocumentElement iElement, String iType, boolean iSortAfterAddition) {

			// An element with a null type name gets no table row, although its property listener
			// stays registered.
			if (iType != null) {
				DefaultTinaTableModel lProxy = fTables.get(iType);
				// The first element of a new type creates the model with its row already in it,
				// then announces the tab. Views therefore build their JTable around a model that
				// is not empty.
				if (lProxy == null) {
					lProxy = new DefaultTinaTableModel();
					fTables.put(iType, lProxy);
					lProxy.addTableRow(iElement);
					fireTabAddedEvent(iType);
				} else {
					lProxy.enableSort(iSortAfterAddition);
					lProxy.addTableRow(iElement);
				}
			}
		}

		/**
		 * Mirrors addElementsToTableModel: listeners are dropped, rows are removed with sorting
		 * off, and then every remaining table is refreshed.
		 */
		protected void removeElementsFromTableModel(List<TinaDocumentElement> iElements) {

			for (TinaDocumentElement lElement : iElements) {
				lElement.removePropertyChangeListener("Type Name", this);

				String lType = lElement.getTypeName();
				removeElementFromTableModel(lElement, lType, false);
			}
			for (String type : fTables.keySet()) {
				DefaultTinaTableModel dttm = fTables.get(type);
				dttm.enableSort(true);
				dttm.fireTableChanged(new TableModelEvent(dttm));
			}
		}

		private void removeElementFromTableModel(TinaDocumentElement iElement, String iType, boolean iSortAfterAddition) {

			if (iType != null) {
				DefaultTinaTableModel lProxy = fTables.get(iType);
				// A table with one row or fewer is taken to be emptied by this removal. For
				// example, removing the only "Target" element drops the whole "Target" table and
				// tab. tabRemoved is fired even when no table existed for the type.
				if (lProxy == null || lProxy.getRowCount() <= 1) {
					if (lProxy != null) lProxy.removeTableRow(iElement); // remove last row
					fTables.remove(iType); // remove table

					fireTabRemovedEvent(iType);
				} else {
					lProxy.enableSort(iSortAfterAddition);
					lProxy.removeTableRow(iElement);
				}
			}
		}
	}


	public interface SpreadsheetListener {
		void leadSelectionChanged(TinaDocumentElement iElement);
	}


	/**
	 * Panel showing the table of whichever type is chosen in the combo box. The model it mirrors
	 * depends on its location and the Include all checkbox.
	 */
	public class SpreadsheetView extends JPanel implements SpreadsheetListener, TinaToolView, TabModelListener, TinaEditListener {
		final ToolAboutBox fAbout = new ToolAboutBox(getToolName());
		final int fLocation;
		/**
		 * Tab name to JTable, kept in step with the bound proxy through tabAdded and tabRemoved.
		 */
		final TreeMap<String, JTable> fTables = new TreeMap<>();
		final JScrollPane fScrollPane = new JScrollPane();
		final JComboBox fCombo = new JComboBox();
		final JPanel fControls;
		final JCheckBox fIncludeAllCheckBox;
		TinaDocumentElement fLeadElement;
		TabbedTableModelProxy fModel;

		/**
		 * Tables with more columns than this stop auto-resizing, so they scroll horizontally.
		 */
		private static final int sColsForScrolling = 8;

		/**
		 * Sets up the combo analytics and the checkbox but no layout. It leaves location 0,
		 * registers no spreadsheet listener and binds no model.
		 */
		private SpreadsheetView() {
			fCombo.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Records an analytics event whenever the combo popup closes.
					AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.SE, "Show");
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {

				}
			});
			fControls = new JPanel(new BorderLayout());
			fIncludeAllCheckBox = new JCheckBox("Include all");
			fIncludeAllCheckBox.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.SE, "Include all"));

			fLeadElement = null;
			fLocation = 0;
		}

		public SpreadsheetView(int iLocation) {
			fCombo.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.SE, "Show");
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {

				}
			});
			fControls = new JPanel(new BorderLayout());
			fIncludeAllCheckBox = new JCheckBox("Include all");
			fIncludeAllCheckBox.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.SE, "Include all"));

			fLeadElement = null;
			fLocation = iLocation;

			setLayout(new BorderLayout());
			setBorder(new BevelBorder(BevelBorder.LOWERED));

			Box lPanel = Box.createHorizontalBox();
			lPanel.add(Box.createGlue());
			lPanel.add(new JLabel("Show:"));
			lPanel.add(fCombo);
			// Location 1 gets the checkbox and puts the controls on top. Other locations have no
			// checkbox and keep the bottom placement, so they stay on the inferred model.
			if (fLocation == 1) {
				lPanel.add(fIncludeAllCheckBox);
			}
			fControls.add(lPanel);
			add(fScrollPane, BorderLayout.CENTER);
			if(fScrollPane.getVerticalScrollBar() != null){
				fScrollPane.getVerticalScrollBar().setUnitIncrement(15);
			}
			if(fScrollPane.getHorizontalScrollBar() != null){
				fScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
			}
			if (fLocation == 1) {
				add(fControls, BorderLayout.NORTH);
			} else {
				add(fControls, BorderLayout.SOUTH);
			}

			// Swaps the scroll pane's view to the chosen type's table. With nothing selected, only
			// a location 1 view shows the about box; other views keep what they showed.
			fCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent iEvent) {
					Object lSelection = fCombo.getSelectedItem();
					if (lSelection != null) {
						JTable lTable = fTables.get(lSelection);
						fScrollPane.setViewportView(lTable);
					}else{
						if(fLocation == 1) fScrollPane.setViewportView(fAbout);
					}
				}
			});

			// Switching the model rebuilds every table and combo item, then selects the previous
			// tab name again. If the inferred model has no such tab (index -1), it falls back to
			// the lead element's tab.
			fIncludeAllCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent iEvent) {
					Object lSelection = fCombo.getSelectedItem();
					if (fIncludeAllCheckBox.isSelected() == false) {
						SpreadsheetView.this.setModel(fTabbedTableModelMap.get(INFERRED));
						fCombo.setSelectedItem(lSelection);
						if (fCombo.getSelectedIndex() == -1 && fLeadElement != null) {
							leadSelectionChanged(fLeadElement);
						}
					} else {
						SpreadsheetView.this.setModel(fTabbedTableModelMap.get(EVERYTHING));
						fCombo.setSelectedItem(lSelection);
					}
				}
			});

			// Registered before any model is bound, so this view receives lead changes from then
			// on.
			addSpreadsheetListener(this);
			if (fLocation == 1) {
				fIncludeAllCheckBox.setSelected(true);
				SpreadsheetView.this.setModel(fTabbedTableModelMap.get(EVERYTHING));
			} else {
				fIncludeAllCheckBox.setSelected(false);
				SpreadsheetView.this.setModel(fTabbedTableModelMap.get(INFERRED));
			}
		}

		@Override
		public void tabAdded(String iTab) {
			DefaultTinaTableModel lModel =(DefaultTinaTableModel) fModel.getTab(iTab);
			JTable lTable = createNewTable(lModel);
			selectScrollbarMode(lTable);
			lTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			fTables.put(iTab, lTable);
			// Adding the first item to an empty combo selects it, which fires the action listener
			// and shows that table.
			fCombo.addItem(iTab);
			// The combo is only enabled when there is more than one tab to choose from.
			fCombo.setEnabled(fCombo.getItemCount() > 1);
		}

		@Override
		public void tabRemoved(String iTab) {
			fCombo.removeItem(iTab);
			fCombo.setEnabled(fCombo.getItemCount() > 1);
			Object obj = fTables.remove(iTab);
			if (obj != null && obj instanceof SortedJTable) {
				((SortedJTable) obj).cleanUp();
			}
		}

		protected JTable createNewTable(DefaultTinaTableModel iModel) {
			JSortedTinaTable lTable = new JSortedTinaTable(iModel);
			// Ignores events while the selection is still adjusting or while the controller is
			// writing the lead selection. Programmatic selection from setTableSelectionFromContext
			// therefore does not loop back into the context.
			lTable.getSelectionModel().addListSelectionListener(e -> {
				if (!fSettingLeadSelection && !e.getValueIsAdjusting()) {
					setContextFromTable(lTable);
				}
			});

			// Any model change can alter the column count or sort flag, so both the sort mode and
			// the scrollbar mode are resynced.
			lTable.getModel().addTableModelListener(e -> {
				DefaultTinaTableModel lModel = (DefaultTinaTableModel) e.getSource();
				lTable.setSortMode(lModel.getEnableSort());
				selectScrollbarMode(lTable);
			});
			return lTable;
		}

		/**
		 * The old proxy's tabs are removed from this view only; the model's map itself is not
		 * changed. The listener is moved to the new proxy after its existing tabs are added.
		 */
		public void setModel(TabbedTableModelProxy iModel) {
			if (fModel != null) {
				for (String lTabName : fModel.getTabs().keySet()) {
					tabRemoved(lTabName);
				}
				fModel.removeTabChangeListener(this);
			}
			fModel = iModel;
			// Adds a table and combo entry for each table in the model.
			for (String lTabName : fModel.getTabs().keySet()) {
				tabAdded(lTabName);
			}
			fModel.addTabChangeListener(this);
		}

		protected void setContextFromTable(JTable iTable) {
			int lLeadInd = iTable.convertRowIndexToModel(iTable.getSelectedRow());
			int[] lSelectionInds = iTable.getSelectedRows(); // Selections on screen indices, not model indices.
			// Only selections made in the Everything view update the context.
			if (lLeadInd > -1 && fModel == fEverythingTabbedTableModel) {
				TableModel lTableModel = iTable.getModel();
				// Column 0 of each row holds the element itself.
				TinaDocumentElement lLeadSelectionTde = (TinaDocumentElement) lTableModel.getValueAt(lLeadInd, 0);

				int lNumSelected = lSelectionInds.length;
				TinaDocumentElement[] lSelectedElements = new TinaDocumentElement[lNumSelected];
				for (int i = 0; i < lNumSelected; i++) {
					int lModelIndex = iTable.convertRowIndexToModel(lSelectionInds[i]);
					lSelectedElements[i] = (TinaDocumentElement) lTableModel.getValueAt(lModelIndex, 0);
				}
				// The lead comes from the first selected view row, so it is always among the
				// selected elements.
				assert ArrayUtils.arrayContains(lSelectedElements, lLeadSelectionTde);

				setSelection(lLeadSelectionTde, lSelectedElements);
			}
		}

		@Override
		public JComponent getJComponent() {
			return this;
		}

		//
		// Start of support for SpreadsheetListener.
		//

		@Override
		public void leadSelectionChanged(TinaDocumentElement iElement) {
			// The element is stored even when null, so the checkbox handler can reselect the lead
			// later.
			fLeadElement = iElement;
			if (iElement == null)
				return;
			String lTabName = iElement.getTypeName();
			if (lTabName == null)
				return;
			// Selecting the type name fires the combo action and shows that table. If the type has
			// no tab, a non-editable combo leaves its selection unchanged.
			fCombo.setSelectedItem(lTabName);
			JTable lTable = fTables.get(lTabName);
			if (lTable != null)
				setTableSelectionFromContext(lTable);
		}

		/**
		 * Rebuilds the row selection from the context's current elements. Model rows are mapped to
		 * view rows so sorting does not shift the selection. The adjusting flag makes listeners
		 * treat the change as one update.
		 */
		private void setTableSelectionFromContext(JTable lTable) {
			TableModel lModel = lTable.getModel();
			ListSelectionModel lSelectionModel = lTable.getSelectionModel();
			lSelectionModel.setValueIsAdjusting(true);
			lSelectionModel.clearSelection();
			for (int lModelRow = 0; lModelRow < lModel.getRowCount(); lModelRow++) {
				int lTableRow = lTable.convertRowIndexToView(lModelRow);
				TinaDocumentElement lElement = (TinaDocumentElement) lModel.getValueAt(lModelRow, 0);
				if (fContext.getCurrentDocumentElements().contains(lElement)) {
					lSelectionModel.addSelectionInterval(lTableRow, lTableRow);
				}
			}
			lSelectionModel.setValueIsAdjusting(false);
		}

		private void selectScrollbarMode(JTable lTable) {
			// For example, a 9-column model switches to AUTO_RESIZE_OFF and scrolls horizontally,
			// while 8 columns still fit the width.
			if (lTable.getModel().getColumnCount() > sColsForScrolling) {
				lTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			} else {
				lTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			}
		}

		//
		// Start of support for TinaEditListener.
		//

		@Override
		public void cutSelection() {
			System.out.println("Spreadsheet got cut!");
		}

		@Override
		public void copySelection() {
			System.out.println("Spreadsheet got copy!");
		}

		@Override
		public void pasteAtSelection() {
			System.out.println("Spreadsheet got paste!");
		}

		@Override
		public void duplicateSelection() {
			System.out.println("Spreadsheet got duplicate!");
		}

		@Override
		public void multipleDuplicateSelection() {
			System.out.println("Spreadsheet got multiple duplicate!");
		}

		@Override
		public void deleteSelection() {
			System.out.println("Spreadsheet got delete!");
		}

		@Override
		public void groupSelection() {
			System.out.println("Spreadsheet got group!");
		}

		@Override
		public void ungroupSelection() {
			System.out.println("Spreadsheet got ungroup!");
		}

		@Override
		public void editOwnershipLost() {
		}

	}
}
