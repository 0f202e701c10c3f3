/*
 * Tree rules for folders of numbered targets: the folder cannot be cut, copied or deleted. Before
 * an element lands in the folder, preDrop clears a dropped NumberedTarget's number when another
 * numbered target under the folder's parent already has that number, so a drop never leaves two
 * targets sharing one.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

import java.util.List;
import java.util.Objects;

public class AutoInvisibleTargetFolderTreeRules<T extends AutoInvisibleTargetFolder> extends AbstractTinaDocumentElementTreeRules<T>
{
    @Override
    public boolean isCutAcceptable(){
        return false;
    }

    @Override
    public boolean isCopyAcceptable(){
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    protected void preDrop(TinaDocumentElement iElement, int iInsertAt){
        // Without a delegate there is no parent to check numbers against, so the drop proceeds
        // untouched.
        final AutoInvisibleTargetFolder lFolder = (AutoInvisibleTargetFolder) getDelegate();
        if (lFolder == null) {return;}

        if (iElement instanceof NumberedTarget) {
            NumberedTarget lTarget = (NumberedTarget) iElement;

            List<NumberedTarget> lTargets = lFolder.getParent().getChildren(NumberedTarget.class);
            if (lTargets.stream().anyMatch(target -> areSameNumber(target, lTarget))) {
                lTarget.setNumberFieldValue(null);
            }
        }

    }

    /**
     * The identity check stops a target from clashing with itself when it is dropped within the
     * same parent; Objects.equals counts two null numbers as equal.
     */
    private boolean areSameNumber(NumberedTarget iTarg1, NumberedTarget iTarg2){
        return iTarg1 != iTarg2 && Objects.equals(iTarg1.getNumber(), iTarg2.getNumber());
    }
}
