/*
 * Models the general proposal information: a quote-free title, an abstract with a length limit, a
 * pure-parallel flag, one principal investigator child and any number of co-investigator children
 * kept right after the last investigator. The constructor builds the fields, obtains the PI from
 * an overridable factory and sets up a menu action that inserts new co-investigators.
 * initializeFromDom and initializeDomElement read and write Title, Abstract, PrincipalInvestigator
 * and CoInvestigator elements in that order. CoSI constraint methods keep error diagnostics for a
 * missing contact investigator and an over-long abstract. A static helper counts the pages of a
 * PDF attachment and warns when page 1 resembles an APT PDF export.
 */
package edu.belsavel.apt.model;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.diagnostics.Severity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * <code>ProposalInformation</code> contains general information about the
 * proposal, including abstract, title, PI, and Co-PIs.
 */
public class ProposalInformation extends AbstractTinaDocumentElement {
    /** XML Name for this element */
    public static final String XMLNAME = "ProposalInformation";

    public static final String TITLE = "Title";
    public static final String ABSTRACT = "Abstract";
    public static final String PUREPARALLELPROPOSAL = "Pure Parallel Proposal";

    /** Abstract length limit and title regexp constraint. */
    protected final int ABSTRACT_MAX_LENGTH = 1700;
    /**
     * Accepts 1 to 200 characters, none of them a double quote; an empty title or a 201-character
     * title does not match.
     */
    private static final Pattern s_TITLE_RE = Pattern.compile("^[^\"]{1,200}$");

    /** Fields */
    public final TinaCosiStringField fTitle = new TinaCosiStringField(this, TITLE, true);
    protected final TinaCosiStringField fAbstract;
    protected final TinaBooleanField fPureParallelProposal;

    /** Children */
    protected PrincipalInvestigator fPrincipalInvestigator;

    /** Proxy to manage adding CoIs as a child from a menu call */
    public final CreationAction<CoInvestigator> newCoIAction;

    /** Icon for the representation of this object */
    public static ImageIcon ICON = null;

    protected final Mission fMission;

    static {
        try {
            ICON = new ImageIcon(ProposalInformation.class
                    .getResource("/resources/images/ProposalInfoIcon.gif"));
        } catch (Exception e) {
        }
    }

    public ProposalInformation(Mission iMission) {
        // fTitle is initialized at its declaration, so it already exists here, before the
        // constructor body creates the remaining fields.
        fTitle.setRE(s_TITLE_RE, "Title must be <=200 characters.\nQuotation marks (\") are not allowed because they \ncan cause problems with archive processing.");
        fAbstract = new TinaCosiStringField(this, ABSTRACT, true);
        fPureParallelProposal = new TinaBooleanField(this, PUREPARALLELPROPOSAL, Boolean.valueOf(false));
        // The factory is overridable and called from the constructor, so a subclass override runs
        // before that subclass's own instance fields are initialized and must not depend on them.
        fPrincipalInvestigator = createPrincipalInvestigator();
        newCoIAction = new CreationAction<CoInvestigator>(
            CoInvestigator.class,
            this,
            "New Co-I",
            CoInvestigator.ICON,
            "Create a new Co-Investigator") {
            @Override
            public CoInvestigator performCreation(TinaActionPerformer iPerformer) {
                // New co-investigators are inserted directly below the last existing investigator,
                // which keeps all investigators contiguous after the PI.
                return performInsertion(getLastInvestigator(), InsertDocumentElement.Location.BELOW, iPerformer);
            }
            @Override public CoInvestigator makeInstance() {
                // Delegating to the factory method lets subclasses that override
                // createCoInvestigator supply their own type through this action.
                return createCoInvestigator();
            }
        };
        fActions = List.of(newCoIAction);

        fMission = iMission;

        // The PI must be a child before getLastInvestigator is used, because that method takes the
        // last Investigator child and needs at least one to exist.
        add(fPrincipalInvestigator, true);

        // Initialize from annotations
        Cosi.completeInitialization(this, ProposalInformation.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTitle() {
        return fTitle.get();
    }

    public void setTitle(String iTitle) {
        fTitle.set(iTitle);
    }

    public String getAbstract() {
        return fAbstract.get();
    }

    public void setAbstract(String iAbstract) {
        fAbstract.set(iAbstract);
    }
    
    public PrincipalInvestigator getPrincipalInvestigator() {
        return fPrincipalInvestigator;
    }

    /**
     * @return A copy of the list of CoInvestigator docs associated with this document.
     */
    public List<CoInvestigator> getCoInvestigators() {
        return getChildren(CoInvestigator.class);
    }

    /** Clear CoIs from the tree*/
    public void clearCoInvestigators() {
        removeAll(CoInvestigator.class);
    }

    /**
     * Returns a list for iteration purposes... modification of this list does not
     * actually modify the underlying document
     */
    public List<Investigator> getContactInvestigators() {
        // Builds a new list from the Investigator children whose contact flag is set, so changing
        // it does not change the document.
        List<Investigator> lContacts = new ArrayList<Investigator>();
        for (Investigator lInvestigator : getChildren(Investigator.class)) {
            if (lInvestigator.getContact()) {
                lContacts.add(lInvestigator);
            }
        }
        return lContacts;
    }

    public boolean isScienceCategory() {
        // This base class always reports true.
        return true;
    }

    public ProposalInformationConverter.ConversionInformation toConversionInfo() {
        throw new UnsupportedOperationException("Conversion is not implemented for this class.");
    }

    public void fromConversionInfo(ProposalInformationConverter.ConversionInformation iInfo) {
        throw new UnsupportedOperationException("Conversion is not implemented for this class.");
    }

    /**
     * Returns "Proposal Information"; subclasses may return a different string.
     */
    public String getTypeName() {
        return "Proposal Information";
    }

    /** Overridable factory method for creation of PIs for this class and sub-classes */
    protected PrincipalInvestigator createPrincipalInvestigator() {
        return new PrincipalInvestigator();
    }

    /** Overridable factory method for creation of CoIs for this class and sub-classes */
    public CoInvestigator createCoInvestigator() {
        return new CoInvestigator();
    }

    /** Overridable factory method for read-in creation of CoIs for this class and sub-classes */
    protected CoInvestigator createCoInvestigator(Element iElement) {
        return new CoInvestigator(iElement);
    }
    
    @Override
    public void clear() {
        super.clear();
        // After the base clear, the same PrincipalInvestigator instance is added back, so
        // fPrincipalInvestigator keeps pointing at a child of this element.
        add(getPrincipalInvestigator(), true);
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // Each child element is optional; a missing Title, Abstract or PrincipalInvestigator
        // leaves the current value untouched.
        super.initializeFromDom(iElement);
        Element lElement;
        lElement = iElement.getChild("Title");
        if (lElement != null) {
            this.setTitle(lElement.getText());
        }
        lElement = iElement.getChild("Abstract");
        if (lElement != null) {
            this.setAbstract(lElement.getText());
        }
        lElement = iElement.getChild("PrincipalInvestigator");
        if (lElement != null) {
            // The existing PI object is filled in place rather than replaced, so the field and the
            // child in the tree stay the same object.
            fPrincipalInvestigator.initializeFromDom(lElement);
        }
        // Co-investigators are inserted after the last investigator in XML order; with only the PI
        // at index 0, lInd starts at 1, and the next two go to indexes 1 and 2.
        int lInd = indexOf(getLastInvestigator()) + 1;
        for (Element lCoIElement : (List<Element>) iElement.getChildren("CoInvestigator")) {
            insert(createCoInvestigator(lCoIElement), lInd++, true);
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Null values are not written, so reading the element back leaves those fields unchanged.
        if (getTitle() != null) {
            iElement.addContent(new Element("Title").setText(getTitle()));
        }
        if (getAbstract() != null) {
            iElement.addContent(new Element("Abstract").setText(getAbstract()));
        }
        if (fPrincipalInvestigator != null) {
            iElement.addContent(fPrincipalInvestigator.getDomElement());
        }
        // Walks all children in tree order and writes only CoInvestigators, so their output order
        // matches the child order.
        for (TinaDocumentElement lChild : getChildren(ALL)) {
            if (lChild instanceof CoInvestigator) {
                iElement.addContent(lChild.getDomElement());
            }
        }
    }

    public String getPiUniqueID() {
        return fPrincipalInvestigator.getUniqueID();
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        // A fresh element named XMLNAME is built on every call.
        initializeDomElement(lElement);
        return lElement;
    }

    public int getAbstractMaxLength() {
    // Subclasses can override this to change the limit; ensureAbstractLength reads it through this
    // method.
    return ABSTRACT_MAX_LENGTH;
    }

    @Override
    public String toString() {
        return "Proposal Information";
    }

    @CosiConstraint(priority=20)
    private void ensureContactLimit() {
        // The condition passed last is true exactly when no Investigator child has its contact
        // flag set.
        DiagnosticManager.ensureDiagnostic(this,
                "NumberOfContacts",
                this, Diagnostic.ERROR,
                "At least one investigator must have have their contact flag checked.",
                "At least one investigator must have have their contact flag checked.",
                getContactInvestigators().isEmpty());
    }

    public CoInvestigator addNewCoI() {
        // Create the doc and add it to our list of CoIs
        CoInvestigator lCoI = createCoInvestigator();
        // Uses the same position as the creation action: right after the last investigator.
        insert(lCoI, indexOf(getLastInvestigator()) + 1, true);
        return lCoI;
    }

    public Investigator getLastInvestigator() {
        // Returns the last Investigator child in order; the PI added in the constructor and in
        // clear keeps this list non-empty.
        return getImmediateChildren(Investigator.class).getLast();
    }

    public Boolean getPureParallelProposal() {
        // Read through the named-property mechanism; the constructor sets the default to false.
        return (Boolean) getNamedProperty(fPureParallelProposal);
    }

    public void setPureParallelProposal(Boolean iPureParallel) {
        setNamedProperty(fPureParallelProposal, iPureParallel);
    }
    
    @CosiConstraint(priority=20)
    private void ensureAbstractLength() {
        // A limit of 0 disables the check and a null abstract never triggers it; with the limit
        // 1700, a 1701-character abstract raises the error and a 1700-character one does not.
        int lAbstractMaxLength = getAbstractMaxLength();
        DiagnosticManager.ensureDiagnostic(fAbstract,
                "AbstractLength",
                this, Diagnostic.ERROR,
                String.format("Abstract is limited to %d characters (about 20 lines).", ABSTRACT_MAX_LENGTH),
                String.format("Abstract is limited to %d characters (about 20 lines). Extra characters will be truncated when generating PDF.", ABSTRACT_MAX_LENGTH),
                (lAbstractMaxLength != 0) && (getAbstract() != null) && (getAbstract().length() > lAbstractMaxLength));
    }

    // Strings that appear on page 1 of an APT PDF export.
    private static final Pattern sPdfExportPage1Strings = Pattern.compile(
              ".*("
            + "Scientific\\s+Category:"
            + "|Scientific\\s+Keywords:"
            + "|Proposal\\s+Category:"
            + ").*", Pattern.DOTALL );

    // Returns the number of pages in the PDF (or null if the file isn't a PDF or we
    // couldn't tell because there's something wrong with it). Side effect: ensures a
    // warning diagnostic when page 1 looks like an APT PDF export.
    public static Integer cosiPdfCheckHelper(
                                 final File iPdfAttachment,
                                 final CosiFileField iFileField,
                                 final DiagnosticSource iDiagSource)
        {
        // Stays null when the file is missing or not a regular file, cannot be read, or has zero
        // pages.
        Integer lNumberOfPages = null;
        boolean lDiagNeeded = false;


        // A null or non-file attachment skips the reading step, so lDiagNeeded stays false.
        if (iPdfAttachment != null && iPdfAttachment.isFile()) {
            // Try-with-resources closes the reader even when text extraction throws.
            try (PdfReader lReader = new PdfReader(iPdfAttachment.toURI().toURL())) {
                int lNumPages = lReader.getNumberOfPages();
                if (lNumPages >= 1) {

                    String lPage1Str = new PdfTextExtractor(lReader).getTextFromPage(1);
                    // DOTALL lets the surrounding .* span line breaks, so the whole page text
                    // matches if it contains any one of the three labels, with any whitespace
                    // between the words, e.g. "Proposal  Category:".
                    boolean lLooksLikeAnAptPdfExport = sPdfExportPage1Strings.matcher(lPage1Str).matches();

                    if (lLooksLikeAnAptPdfExport) {
                        lDiagNeeded = true;
                    }
                    // The page count is set only after page-1 extraction succeeds; an IOException
                    // there leaves the result null.
                    lNumberOfPages = Integer.valueOf(lNumPages);
                }
            } 
            catch (IOException e) {
                // don't need to do anything
            }
        
        }

        // Called on every path, including failures, with lDiagNeeded false in those cases.
        DiagnosticManager.ensureDiagnostic(
                                       iFileField,   
                                       DocumentModelDiagnosticText.PDF_LOOKS_LIKE_APT_EXPORT,
                                       iDiagSource,
                                       Severity.WARNING,
                                       lDiagNeeded);

        return lNumberOfPages;
    }

    /* Not supported by default; subclasses provide the Proposal Description */
    public ProposalDescription getProposalDescription() {
        // Subclasses that have a proposal description override this; the base class always throws.
        throw new UnsupportedOperationException("Proposal Description is unsupported generically");
    }

    /* Not supported by default; subclasses provide the Team Expertise */
    public TeamExpertise getTeamExpertiseElement()  {
        // Likewise, only subclasses provide team expertise; the base class always throws.
        throw new UnsupportedOperationException("Team Expertise is unsupported generically");
    }

    public void prepareForSubmission() {
        // Before submission, every co-investigator whose unique ID is null or empty is removed
        // from the tree.
        getCoInvestigators().stream()
                            .filter(coi -> StringUtils.isNullOrEmpty(coi.getUniqueID()))
                            .forEach(this::remove);
    }

    public enum MultiObservatoryRole {
        /**
         * The %s in each text is a template slot; getExplanatoryText returns the text unformatted,
         * so callers fill it in.
         */
        PRIMARY("Primary", "This is a submission to the %s TAC requesting coordinated time on another observatory."),
        SECONDARY("Secondary", "This proposal describes a request for %s time submitted to another TAC.");

        private final String label;
        private final String explanatoryText;
        MultiObservatoryRole(String label, String explanatoryText) {
            this.label = label;
            this.explanatoryText = explanatoryText;
        }

        @Override
        public String toString() {
            return label;
        }
        
        public String getExplanatoryText() {
            return explanatoryText;
        }
    }

    public static enum CoordinatedTac {
        /**
         * Each TAC pairs a display name with the unit in which time on it is requested, e.g.
         * Chandra in ksec and NOIRLab in nights.
         */
        CHANDRA("Chandra", "ksec"),
        NOIRLAB("NOIRLab", "nights"),
        XMM_NEWTON("XMM-Newton", "ksec"),
        NRAO("NRAO", "hours"),
        TESS("TESS", "targets"),
        NASA_KECK("NASA-Keck", "nights"),
        ALMA("ALMA", "hours"),
        JWST("JWST", "hours"),
        HST("HST", "orbits")
        ;

        private final String displayName;
        private final String units;

        CoordinatedTac(String displayName, String units) {
            this.displayName = displayName;
            this.units = units;
        }

        public String units() {
            return units;
        }

        @Override
        public String toString() {
            return displayName;
        }

        public static List<CoordinatedTac> coordinatedWithHst() {
            // Fixed list that leaves out HST itself, ALMA and NASA-Keck.
            return List.of(CHANDRA, NOIRLAB, XMM_NEWTON, NRAO, TESS, JWST);
        }

        public static List<CoordinatedTac> coordinatedWithJwst() {
            // Fixed list that leaves out JWST itself and includes HST.
            return List.of(CHANDRA, NOIRLAB, XMM_NEWTON, ALMA, NASA_KECK, NRAO, TESS, HST);
        }
    }

}
