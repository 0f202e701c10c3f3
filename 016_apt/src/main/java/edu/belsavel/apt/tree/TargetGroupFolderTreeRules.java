/*
 * Folder tree rules that accept only TargetGroup drops, keeping the inherited refusal of cut, copy
 * and delete.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.TargetGroupFolder;
import edu.belsavel.tina.model.TinaDocumentElement;

public class TargetGroupFolderTreeRules extends AutoInvisibleTargetFolderTreeRules<TargetGroupFolder>
{
    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation){
        return iElement instanceof TargetGroup;
    }
}
