/*
 * Builds the calibration requirement form, giving the "LED State" field a larger text editor that
 * marks lamp-state parse failures while the user types. Each insert or removal re-parses the whole
 * text through the form model and repaints translucent red highlights over the failing spans.
 */
package edu.belsavel.roman.apt.view.forms.requirements;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement.LampStateParseFailure;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement.ParseLampStateLine;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;

import java.awt.Color;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class RomanCalibrationRequirementFormBuilder extends DefaultTinaFormBuilder<RomanCalibrationRequirement>
{

    public RomanCalibrationRequirementFormBuilder()
    {
        Cosi.completeInitialization(this, RomanCalibrationRequirementFormBuilder.class);
    }
    
    @Override
    protected TinaTableCellEditor getFormCellEditor(TinaField iField)
    {
    	if ("LED State".equals(iField.getName()))
    	{
    	    // Only the field named exactly "LED State" gets this editor; every other field uses
    	    // the superclass editor.
    	    BigDefaultTinaCosiFieldEditor lEditor = new BigDefaultTinaCosiFieldEditor(20);
    	    // Insertions and removals both re-highlight from the editor's full current value, not
    	    // just the changed range; changedUpdate reports attribute changes only, so it is
    	    // ignored.
    	    lEditor.addDocumentListener(new DocumentListener()
    	    {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    highlightLampErrors(lEditor.getHighlighter(), lEditor.getCellEditorValue());
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    highlightLampErrors(lEditor.getHighlighter(), lEditor.getCellEditorValue());
                }

                @Override
                public void changedUpdate(DocumentEvent e)
                {
                }
    	    });
    	    
    	    return lEditor;
    	}
    	else
    	{
    	    return super.getFormCellEditor(iField);
    	}
    }
    
    public void highlightLampErrors(Highlighter highlighter, String lampState)
    {
        // Old marks are cleared first so a corrected error loses its highlight.
        highlighter.removeAllHighlights();
        ImmutableList.Builder<Integer> builder = ImmutableList.builder();

        List<ParseLampStateLine> lines = getFormModel().parseLampState(lampState);
        int startOfLineIndex = 0;
        for (ParseLampStateLine line : lines)
        {
            for (LampStateParseFailure failure : line.parseFailures())
            {
                try
                {
                    // Failure offsets are relative to their line, so they are shifted by the
                    // line's start: for lines "abc" and "de", the second starts at 0+3+1=4, and a
                    // failure at 1 with remaining input "e" paints 5 to 6.
                    int start = startOfLineIndex + failure.start();
                    highlighter.addHighlight(start, start + failure.remainingInput().length(), new DefaultHighlighter.DefaultHighlightPainter(new Color(1.0f, 0.0f, 0.0f, 0.2f)));
                }
                catch (BadLocationException e)
                {
                    // A bad offset only prints a trace; the remaining failures are still
                    // highlighted.
                    e.printStackTrace();
                }
            }
            
            // Skip past the line and its line separator
            startOfLineIndex += line.length() + 1;
        }
    }

    @Override
    protected boolean shouldRebuildForm()
    {
    	// With a model set, hasLampState is read, its result is dropped, and the form always
    	// rebuilds; the superclass decides only when there is no model.
    	if (getFormModel() != null)
    	{
    	    getFormModel().hasLampState();
        	return true;    		
    	}
        return super.shouldRebuildForm();
    }

}
