package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class RomanMosaicPatternFolderFormBuilder extends TinaFormBuilder<RomanMosaicPatternFolder> {
	static {
		// This registers the editors info below as the cell editor provider for this builder, so
		// the Comment field gets the big string editor.
		TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternEditorsInfo.class, RomanMosaicPatternFolderFormBuilder.class,
				new Class[]{FormCellEditorProvider.class});
	}

	public RomanMosaicPatternFolderFormBuilder() {
		Cosi.completeInitialization(this, RomanMosaicPatternFolderFormBuilder.class);
	}	

	protected void appendEditors() {
		// The table comes first and the Comment label and editor go below it. Each nextLine starts
		// a new row.
		appendMosaicPatternTable();
		
		// Add the Comment label at the next remaining area
		append(new JLabel("<html><h3>Comments:</h3></html>"), -1000);
		nextLine();
		// Add the Comment at the next line below the label
		appendFieldEditor("Comment", -1000);
		nextLine();
	}

	private void appendMosaicPatternTable() {
		// Add the Title of the Table
		append(new JLabel("<html><h3>Mosaic Patterns:</h3></html>"), -1000);	
		nextLine();

			// Define the columns we want for the table
		DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(new String[]{"Number", "Label", "Number of Tiles"});

		// Add the name AND the navigation arrow
		NavigationColumn lNavColumn = new NavigationColumn(this, "MosaicPattern");

		// Take the columns and make a table
		DocumentElementRowModel<RomanMosaicPattern> lRows = new DocumentElementRowModel<>(getFormModel(), RomanMosaicPattern.class, lCols);

		// Set up the table
		DocumentElementJTable lTable = new DocumentElementJTable(lRows);

		// Set up the controls for our table
		DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().fNewMosaicAction, FormFactory.getContext());

		lNavColumn.setMinWidth(140);
		// The navigation column is added after the default columns, so it comes last.
		lCols.addColumn(lNavColumn);
		lRows.setTableAllowsEditing(true);
		lControls.setTablePreferredSize(600, 160);

		lControls.setShowOrderingButtons(true);
		lControls.setShowRemoveButton(true);
		
		append(lControls, -1000);
		nextLine();

	}

	public static class RomanMosaicPatternEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanMosaicPatternFolderFormBuilder> {

		public RomanMosaicPatternEditorsInfo() {
			// The field name must match the "Comment" passed to appendFieldEditor, or the default
			// editor is used.
			setEditorForField(TinaCosiStringField.class, "Comment", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
		}

	}

}
