/*
 * Lays out the MIRI MIMF exposure specification form by putting a Filter row ahead of the rows
 * that the parent exposure builder appends.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class MiriMimfExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<MiriMimfExposureSpecification> {

    public MiriMimfExpSpecFormBuilder() {
        super();
        Cosi.completeInitialization(this, MiriMimfExpSpecFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:66dlu, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    @Override
    public void appendEditors() {
        // Called before super.appendEditors() so that Filter becomes the first row. The column
        // spec gives the parent rows eight content columns, with a wider 10dlu gap before the
        // last.
        appendFieldRow("Filter", 1);
        super.appendEditors();
    }

}
