/*
 * Builds an "available fields" report of the diagnostics that show up when the proposal's actual
 * availability is set to SUPPORTED but not in its state before the export. exportFile first
 * collects the document's diagnostics, switches actual availability to SUPPORTED and collects them
 * again, then keeps only the new ones. It then sets actual availability to AVAILABLE and writes
 * the remaining diagnostics through the "Errors and Warnings" tool. The nested identity classes
 * define when two diagnostics count as the same, so the two collections can be compared with set
 * operations.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.TinaMultiField;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

final class ExportAvailableReport extends TinaExportFileAction<HstProposalSpecification> {

	public static final String EXPORT_AVAILABLE_FIELDS = "available";

	ExportAvailableReport(HstProposalSpecification iProposal) {
		super("Export Available Fields Report [." + EXPORT_AVAILABLE_FIELDS + "]...", iProposal);
		addEngineeringModeExportHint();
	}

	/**
	 * A null temporary availability gives false, because equals is called on the enum's string and
	 * not on the stored value.
	 */
	private boolean inAvailableMode() {
		return Availability.AVAILABLE.toString().equals(getDocument().getProposalInformation().getPhase2Information().getTemporaryAvailability());
	}

	@Override
	public void actionPerformed(ActionEvent iEvent) {
		// The inherited export runs only in AVAILABLE mode; otherwise the user just gets a message
		// and nothing is exported.
		if (inAvailableMode()) {
			super.actionPerformed(iEvent);
		} else {
			TinaOptionPane.showMessageDialog(null, "Proposal Availability must be AVAILABLE to export this file.");
		}
	}

	public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
		// exportFile checks again, so a direct call also refuses and returns SKIPPED with a null
		// file.
		if (inAvailableMode()) {
			// The boolean result is ignored, so a file that already exists is not an error.
			iFile.createNewFile();

			final Phase2ProposalInformation lPhase2Info = getDocument().getProposalInformation().getPhase2Information();

			// This snapshot must be taken before availability changes, since it is the baseline
			// the second collection is compared against.
			final Set<DiagnosticIdentity> lAvailableIdentities = getDiagnosticIdentities();

			lPhase2Info.setActualAvailability(Availability.SUPPORTED.toString());

			// NB does NOT include the available identities
			final Set<DiagnosticIdentity> lSupportedIdentities = getDiagnosticIdentities();
			// Equality comes from the identity classes, not the Diagnostic objects, so matching
			// works across the two collections. Example: baseline {A,B} and SUPPORTED {B,C} leave
			// {C}.
			lSupportedIdentities.removeAll(lAvailableIdentities);

			try {
				// Actual availability is set with fInitializing on and batch priorities off; the
				// finally block turns both back even if the setter throws.
				lPhase2Info.fInitializing = true;
				TinaConstraintPriorities.disableBatchPriorities();
				lPhase2Info.setActualAvailability(Availability.AVAILABLE.toString());
			} finally {
				TinaConstraintPriorities.enableBatchPriorities();
				lPhase2Info.fInitializing = false;
			}

			// The summary tool is looked up by its display name and cast.
			final DiagnosticSummary ds = (DiagnosticSummary) AbstractTinaController.getController().getToolByName("Errors and Warnings");

			List<Diagnostic> lDiags = Lists.newArrayList();

			// The set is a LinkedHashSet, so the diagnostics keep the order in which they were
			// first collected.
			for (DiagnosticIdentity identity : lSupportedIdentities) {
				lDiags.add(identity.getDiagnostic());
			}
			ds.writeSummary(getDocument(), iFile, lDiags, 1);
			return new TinaExportFileAction.ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
		} else {
			TinaOptionPane.showMessageDialog(null, "Proposal Availability must be AVAILABLE to export this file.");
		}

		return new TinaExportFileAction.ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
	}

	public String getType() {
		return "available";
	}

	/**
	 * Returns a new mutable set on each call, which is why exportFile can remove from it. When two
	 * diagnostics share an identity, the first one is kept.
	 */
	public Set<DiagnosticIdentity> getDiagnosticIdentities() {
		// populate set without duplicates.
		Set<DiagnosticIdentity> lIdentities = Sets.newLinkedHashSet();
		for (Diagnostic lDiag : getDocument().getDiagnosticsIncludingChildren()) {
			// Multi-field diagnostics are matched by their text, and all others by the diagnostic
			// key.
			if (lDiag.getDiagnosable() instanceof TinaMultiField) {
				lIdentities.add(new MultiFieldDiagnosticIdentity(lDiag));
			} else {
				lIdentities.add(new DefaultDiagnosticIdentity(lDiag));
			}
		}

		return lIdentities;
	}

	private static interface DiagnosticIdentity {
		public Diagnostic getDiagnostic();
	}

	/**
	 * Two of these are equal when both the diagnosable and the text are equal, and hashCode uses
	 * the same pair.
	 */
	private static class MultiFieldDiagnosticIdentity implements DiagnosticIdentity {
		private final Diagnostic fTheDiagnostic;

		public MultiFieldDiagnosticIdentity(Diagnostic iTheDiagnostic) {
			Preconditions.checkArgument(iTheDiagnostic.getDiagnosable() instanceof TinaMultiField);
			fTheDiagnostic = iTheDiagnostic;
		}

		@Override
		public Diagnostic getDiagnostic() {
			return fTheDiagnostic;
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(fTheDiagnostic.getDiagnosable(), fTheDiagnostic.getText());
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof MultiFieldDiagnosticIdentity) {
				MultiFieldDiagnosticIdentity that = (MultiFieldDiagnosticIdentity) obj;
				return Objects.equal(that.fTheDiagnostic.getDiagnosable(), fTheDiagnostic.getDiagnosable()) && Objects.equal(that.fTheDiagnostic.getText(), fTheDiagnostic.getText());
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			return "MultiField Diag ID = " + fTheDiagnostic.getText() + " " + fTheDiagnostic.getDiagnosable();
		}
	}

	/**
	 * Identity is the diagnosable's key for this diagnostic plus the diagnosable itself, and both
	 * hashCode and equals use that pair.
	 */
	private static class DefaultDiagnosticIdentity implements DiagnosticIdentity {
		private final Object fDiagKey;
		private final Diagnostic fTheDiagItself;

		public DefaultDiagnosticIdentity(Diagnostic iTheDiagnostic) {
			// The key is computed once at construction, so later changes to the diagnosable do not
			// alter the hash while the identity sits in a set.
			this(iTheDiagnostic.getDiagnosable().getDiagnosticKey(iTheDiagnostic), iTheDiagnostic);
		}

		public DefaultDiagnosticIdentity(Object iKey, Diagnostic iTheDiagnostic) {
			fDiagKey = iKey;
			fTheDiagItself = iTheDiagnostic;
		}

		@Override
		public Diagnostic getDiagnostic() {
			return fTheDiagItself;
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(fDiagKey, fTheDiagItself.getDiagnosable());
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof DefaultDiagnosticIdentity) {
				DefaultDiagnosticIdentity that = (DefaultDiagnosticIdentity) obj;
				return Objects.equal(that.fDiagKey, fDiagKey) && Objects.equal(that.fTheDiagItself.getDiagnosable(), fTheDiagItself.getDiagnosable());
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			return "Def Diag ID = " + fDiagKey + " " + fTheDiagItself.getDiagnosable();
		}
	}
}
