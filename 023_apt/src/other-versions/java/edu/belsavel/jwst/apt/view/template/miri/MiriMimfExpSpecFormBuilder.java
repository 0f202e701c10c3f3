/*
 * Lays out an exposure specification by adding a Filter row first and then the rows that the
 * inherited appendEditors adds. The grid uses a fixed 66dlu label column.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class MiriMimfExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirissFocusExposureSpecification> {

    public MiriMimfExpSpecFormBuilder() {
        super();

        Cosi.completeInitialization(this, MiriMimfExpSpecFormBuilder.class);
    }
    
    @Override
    protected String getColumnSpec() {
        return "right:66dlu, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }
    
    @Override
    public void appendEditors() {
        appendFieldRow("Filter", 1);
        // The inherited rows are added after the Filter row, so Filter stays first.
        super.appendEditors();
        
    }
    
    
}
