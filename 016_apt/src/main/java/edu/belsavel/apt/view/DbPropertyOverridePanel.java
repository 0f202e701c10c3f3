/*
 * Shows a two-by-two grid of labelled text fields for the server and database name of one database
 * property set, fills them from the given properties, and reads them back as a new Properties
 * object. Both directions take their keys from the property set, so what is read from iProps and
 * what getProperties writes use the same names.
 */
package edu.belsavel.apt.view;

import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.utilities.StringUtils;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DbPropertyOverridePanel extends JPanel {

    private final DatabaseConnector.DbPropertySet fDbPropertySet;
    private final JTextField fDbServerField = new JTextField(12);
    private final JTextField fDbNameField = new JTextField(12);

    public DbPropertyOverridePanel(Properties iProps, DatabaseConnector.DbPropertySet iPropertySet) {
        this.fDbPropertySet = iPropertySet;

        JLabel fDbServerLabel = new JLabel(fDbPropertySet.name() + " DB Server", SwingConstants.RIGHT);
        JLabel fDbNameLabel = new JLabel(fDbPropertySet.name() + " DB Name", SwingConstants.RIGHT);


        setLayout(new GridLayout(2, 2));

        add(fDbServerLabel);
        add(fDbServerField);

        add(fDbNameLabel);
        add(fDbNameField);

        // Populate initial values
        if (iProps != null) {
            fDbServerField.setText(iProps.getProperty(fDbPropertySet.getServerProperty()));
            fDbNameField.setText(iProps.getProperty(fDbPropertySet.getDbProperty()));
        }
    }

    public Properties getProperties() {
        // Blank fields are left out rather than stored as empty strings, so with both fields blank
        // the result is an empty Properties.
        Properties lProps = new Properties();
        if (!StringUtils.isNullOrEmpty(fDbServerField.getText())) {
            lProps.put(fDbPropertySet.getServerProperty(), fDbServerField.getText());
        }

        if (!StringUtils.isNullOrEmpty(fDbNameField.getText())) {
            lProps.put(fDbPropertySet.getDbProperty(), fDbNameField.getText());
        }

        return lProps;
    }

}
