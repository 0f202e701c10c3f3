package edu.belsavel.fov.view;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.util.MultiUseAction;

import java.util.Collection;

/**
 * The FOV tree for developers: every member is shown, and every one may be edited.
 */
public class DebugAllFovView extends NewAllFovView {

    public DebugAllFovView(AllFovModel iModel, int iVisibleRows, Collection<MultiUseAction> iActions, AladinToolOptions iToolOptions) {
        super(iModel, iVisibleRows, iActions, iToolOptions);
    }

    @Override
    protected boolean isEditable(AllFovMember iMember) {
        return true;
    }
}
