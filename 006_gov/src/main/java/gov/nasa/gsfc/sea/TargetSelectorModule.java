package gov.nasa.gsfc.sea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * A panel that resolves a target name in the catalogues (SIMBAD, NED, GSC 2.3, 2MASS) and lists the
 * sources found, one a row with the source in the first column; the user selects one.
 * The catalogue servers can't be reached from here, so a search finds no source.
 */
public abstract class TargetSelectorModule extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JTextField fNameField = new JTextField(30);
    protected final JTable fResultsTable;
    private final DefaultTableModel fResults = new DefaultTableModel(new Object[] {"Target", "RA, Dec", "Epoch"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int iRow, int iColumn) {
            return false;
        }
    };
    private final JLabel fStatus = new JLabel(" ");

    protected TargetSelectorModule() {
        super(new BorderLayout());
        fResultsTable = new JTable(fResults);

        JButton lSearch = new JButton("Search");
        lSearch.addActionListener(e -> search(fNameField.getText().trim()));
        fNameField.addActionListener(e -> search(fNameField.getText().trim()));
        JButton lSelect = new JButton("Select");
        lSelect.addActionListener(e -> selectTarget());

        JPanel lSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lSearchPanel.add(new JLabel("Target name:"));
        lSearchPanel.add(fNameField);
        lSearchPanel.add(lSearch);
        JPanel lBottom = new JPanel(new BorderLayout());
        lBottom.add(fStatus, BorderLayout.CENTER);
        lBottom.add(lSelect, BorderLayout.EAST);

        add(lSearchPanel, BorderLayout.NORTH);
        add(new JScrollPane(fResultsTable), BorderLayout.CENTER);
        add(lBottom, BorderLayout.SOUTH);
    }

    /**
     * Makes the selected source a target of the proposal.
     */
    public abstract void selectTarget();

    public void focusNameField() {
        fNameField.requestFocusInWindow();
    }

    /**
     * Lists the sources named iName that the catalogues give.
     */
    protected void search(String iName) {
        fResults.setRowCount(0);
        if (iName.isEmpty()) {
            return;
        }
        fStatus.setText("The catalogue servers can't be reached: no source found for \"" + iName + "\".");
    }
}
