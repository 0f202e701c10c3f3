/*
 * Defines the torus kind of magneto-or-torus specification and attaches two priority-20 Cosi
 * constraints that warn about the pole latitude and torus origin fields. Both constructors pass
 * the fixed label "Torus" to the parent, with or without an XML element, and then call
 * Cosi.completeInitialization for this class. Each warning goes through
 * DiagnosticManager.ensureDiagnostic, tied to the field it concerns and to a diagnostic name, and
 * its last argument is the boolean saying whether the condition holds.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import org.jdom2.Element;

public abstract class TorusSpecification extends MagnetoOrTorusSpecification {

	// Constructors

	public TorusSpecification(int iLevel) {
		super("Torus", iLevel);

		// Runs after the parent constructor has returned, so the inherited fields that the
		// constraints below read already exist.
		Cosi.completeInitialization(this, TorusSpecification.class);
	}

	public TorusSpecification(int iLevel, Element iElement) {
		super("Torus", iLevel, iElement);

		Cosi.completeInitialization(this, TorusSpecification.class);
	}

	@CosiConstraint(priority = 20)
	private void poleLatitutudeWarning() {
		Severity lSeverity;
		String lMessageText;
		String lDiagnosticName;

		lSeverity = Severity.WARNING;
		lDiagnosticName = "fPoleLatitudeNotSpecified";

		lMessageText = "When Latitude of Pole is not specified, a default value of 83 degrees will be used. This is the nominal value to align with Jupiter's magnetic field. When observing the Io plasma torus or something else tied to Jupiter's magnetic field, this default is appropriate. When observing any other target, allowing this field to default is probably not desirable.";

		// The condition is simply "not specified", so this warning stops applying as soon as any
		// pole latitude is entered.
		DiagnosticManager.ensureDiagnostic(
				fPoleLatitude,
				lDiagnosticName,
				"",
				lSeverity,
				lMessageText,
				null,
				!fPoleLatitude.isSpecified());
	}

	@CosiConstraint(priority = 20)
	private void poleLatitutudeAndSomeWarning() {
		Severity lSeverity;
		String lMessageText;
		String lDiagnosticName;

		lSeverity = Severity.WARNING;

		// The test is an exact compareTo against 90.0: a specified 90 gives 0 and no warning,
		// while 89.9 or 83 raise it; an unspecified latitude never raises it.
		lDiagnosticName = "fPoleLatitude";
		lMessageText = "When Latitude of Pole is any value other than 90 degrees, the torus coordinate system will rotate with the parent body.";
		DiagnosticManager.ensureDiagnostic(
				fPoleLatitude,
				lDiagnosticName,
				"",
				lSeverity,
				lMessageText,
				null,
				(fPoleLatitude.isSpecified() && (fPoleLatitude.get().compareTo(90.0) != 0))
				);

		// The three origin checks below are independent and share one message text: each fires
		// only when its own field is specified and not exactly 0.0, so a longitude of 10 with
		// latitude and radius left at 0 warns on the longitude alone.
		lDiagnosticName = "fOriginLongitude";
		lMessageText = "If the torus origin is defined differently from the Level 1 body center, then the polar axis of the the torus coordinate system will precess with the Level 1 body's rotation.";
		DiagnosticManager.ensureDiagnostic(
				fOriginLongitude,
				lDiagnosticName,
				"",
				lSeverity,
				lMessageText,
				null,
				(fOriginLongitude.isSpecified() && (fOriginLongitude.get().compareTo(0.0) != 0))
				);

		lDiagnosticName = "fOriginLatitude";
		lMessageText = "If the torus origin is defined differently from the Level 1 body center, then the polar axis of the the torus coordinate system will precess with the Level 1 body's rotation.";
		DiagnosticManager.ensureDiagnostic(
				fOriginLatitude,
				lDiagnosticName,
				"",
				lSeverity,
				lMessageText,
				null,
				(fOriginLatitude.isSpecified() && (fOriginLatitude.get().compareTo(0.0) != 0))
				);

		lDiagnosticName = "fOriginRadius";
		lMessageText = "If the torus origin is defined differently from the Level 1 body center, then the polar axis of the the torus coordinate system will precess with the Level 1 body's rotation.";
		DiagnosticManager.ensureDiagnostic(
				fOriginRadius,
				lDiagnosticName,
				"",
				lSeverity,
				lMessageText,
				null,
				(fOriginRadius.isSpecified() && (fOriginRadius.get().compareTo(0.0) != 0))
				);
	}

}
