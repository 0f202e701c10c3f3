/*
 * Holds the current MSA source selection in a CoSI-observed value and passes each change on to
 * listeners. Both setters store an immutable set copy, which removes duplicates. ContextTracker
 * runs a CoSI constraint that reads the selection, gives its listener the previous and current
 * collections, and then records the current one as the new previous.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.Source;

import java.util.Collection;

/**
 * Tracks which MSA {@link Source}s are currently selected.
 */
public class MsaSourceContext {


    /**
     * Allows updates when the source selection is changed.
     */
    public interface ContextListener {
        void updateContext(Collection<Source> iPrevious, Collection<Source> iCurrent);
    }

    /**
     * Tracks the previous selection of the context so updates can
     * be made incrementally.
     */
    public static class ContextTracker {
        /**
         * Starts empty, so the first update a listener gets reports an empty previous selection.
         */
        private Collection<Source> fPreviousSelection = ImmutableSet.of();
        private final MsaSourceContext fContext;
        private final ContextListener fListener;

        public ContextTracker(MsaSourceContext iContext, ContextListener iListener) {
            fContext = Preconditions.checkNotNull(iContext);
            fListener = Preconditions.checkNotNull(iListener);
            Cosi.completeInitialization(this, ContextTracker.class);
        }

        @CosiConstraint(priority = 0)
        private void updateContextConstraint() {
            Collection<Source> lCurrent = fContext.getSelection();
            fListener.updateContext(fPreviousSelection, lCurrent);
            // This is updated only after the listener call, so the listener still sees the old
            // selection as iPrevious.
            fPreviousSelection = lCurrent;
        }
    }



    public static String SOURCE_KEY = "PlannerSource";

    final CosiObject<Collection<Source>> fSelectedSources = new CosiObject<>(ImmutableSet.of());


    public MsaSourceContext() {
        Cosi.completeInitialization(this, MsaSourceContext.class);
    }

    public void setSelection(Source... values) {
        // A null array clears the selection, and so does a call with no arguments; Guava's copyOf
        // rejects null elements with an exception.
        if (values == null) {
            fSelectedSources.set(ImmutableSet.of());
        } else {
            fSelectedSources.set(ImmutableSet.copyOf(values));
        }
    }

    public void setSelection(Collection<Source> iSelection) {
        // Unlike the varargs form, a null collection is not treated as empty and makes copyOf
        // throw.
        fSelectedSources.set(ImmutableSet.copyOf(iSelection));
    }

    public Collection<Source> getSelection() { return fSelectedSources.get(); }

}
