/*
 * Maps an XML complex type named TemplateType onto a Java bean through JAXB annotations, so an
 * unmarshaller can fill it from XML and a marshaller can write it back out. Each of its sixty-one
 * child elements, every one in a namespace of its own, binds to one typed field, and the
 * ScienceDuration attribute binds to a nullable Integer. JAXB reads and writes the fields
 * directly, so the getter and setter pairs are not on its path and hold no logic: each getter
 * returns the stored reference and each setter overwrites it, null included. Child elements
 * missing from the input leave their fields null, null fields are left out on output, and set
 * fields are written in propOrder sequence.
 */
package edu.belsavel.jwst.apt.jaxb;

import edu.belsavel.jwst.apt.template.fgsexternalcalibration.JaxbFgsExternalCalibration;
import edu.belsavel.jwst.apt.template.fgsfocus.JaxbFgsFocus;
import edu.belsavel.jwst.apt.template.fgsinternalflat.JaxbFgsInternalFlat;
import edu.belsavel.jwst.apt.template.isimasictuning.JaxbIsimAsicTuning;
import edu.belsavel.jwst.apt.template.isimdictionaryfileupdate.JaxbIsimDictionaryFileUpdate;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miricpc.JaxbMiriCpc;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriexternalflat.JaxbMiriExternalFlat;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirimimf.JaxbMiriMimf;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrscrossgratingengineering.JaxbMiriMRSCrossGratingEngineering;
import edu.belsavel.jwst.apt.template.nircamcoron.JaxbNircamCoron;
import edu.belsavel.jwst.apt.template.nircamdark.JaxbNircamDark;
import edu.belsavel.jwst.apt.template.nircamengineeringimaging.JaxbNircamEngineeringImaging;
import edu.belsavel.jwst.apt.template.nircamexternalflat.JaxbNircamExternalFlat;
import edu.belsavel.jwst.apt.template.nircamfocus.JaxbNircamFocus;
import edu.belsavel.jwst.apt.template.nircamgrismtimeseries.JaxbNircamGrismTimeSeries;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;
import edu.belsavel.jwst.apt.template.nircaminternalflat.JaxbNircamInternalFlat;
import edu.belsavel.jwst.apt.template.nircamiprimaging.JaxbNircamIprImaging;
import edu.belsavel.jwst.apt.template.nircampilimaging.JaxbNircamPilImaging;
import edu.belsavel.jwst.apt.template.nircamtimeseries.JaxbNircamTimeSeries;
import edu.belsavel.jwst.apt.template.nircamwfss.JaxbNircamWfss;
import edu.belsavel.jwst.apt.template.nircamwheelexercise.JaxbNircamWheelExercise;
import edu.belsavel.jwst.apt.template.nirissami.JaxbNirissAmi;
import edu.belsavel.jwst.apt.template.nirissdark.JaxbNirissDark;
import edu.belsavel.jwst.apt.template.nirissexternalcalibration.JaxbNirissExternalCalibration;
import edu.belsavel.jwst.apt.template.nirissflatsuite.JaxbNirissFlatSuite;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbNirissFocus;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImaging;
import edu.belsavel.jwst.apt.template.nirissinternalflat.JaxbNirissInternalFlat;
import edu.belsavel.jwst.apt.template.nirisssoss.JaxbNirissSoss;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbNirissWfss;
import edu.belsavel.jwst.apt.template.nirspecbrightobjecttimeseries.JaxbNirspecBrightObjectTimeSeries;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbNirspecDark;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbNirspecFilterGratingWheelTest;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbNirspecFixedSlitSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbNirspecFocus;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbNirspecFocusReference;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbNirspecIFUSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecimaging.JaxbNirspecImaging;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbNirspecInternalLamp;
import edu.belsavel.jwst.apt.template.nirspecmimf.JaxbNirspecMimf;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbNirspecMOS;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnneal;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbNirspecMSAMasking;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbNirspecMSAShortDetect;
import edu.belsavel.jwst.apt.template.pointingonly.JaxbPointingOnly;
import edu.belsavel.jwst.apt.template.realtimecommanding.JaxbRealtimeCommanding;
import edu.belsavel.jwst.apt.template.safemoderecovery.JaxbSafeModeRecovery;
import edu.belsavel.jwst.apt.template.stationkeeping.JaxbStationKeeping;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbWfscCoarsePhasing;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbWfscCommissioning;
import edu.belsavel.jwst.apt.template.wfsccontrolonly.JaxbWfscControlOnly;
import edu.belsavel.jwst.apt.template.wfscfinephasing.JaxbWfscFinePhasing;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbWfscGlobalAlignment;
import edu.belsavel.jwst.apt.template.miriwfss.JaxbMiriWfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TemplateType", propOrder = {
    "miriImaging",
    "miriAnneal",
    "miriDark",
    "miriExternalFlat",
    "miriCoron",
    "miriLRS",
    "miriMRS",
    "miriMimf",
    "miriCpc",
    "miriMRSCrossGratingEngineering",
    "nircamImaging",
    "nircamCoron",
    "nircamDark",
    "nircamFocus",
    "nircamWfss",
    "nircamInternalFlat",
    "nircamWheelExercise",
    "nircamIprImaging",
    "nircamPilImaging",
    "nircamExternalFlat",
    "nircamTimeSeries",
    "nircamGrismTimeSeries",
    "nircamEngineeringImaging",
    "nirspecFixedSlitSpectroscopy",
    "nirspecFocus",
    "nirspecFocusReference",
    "nirspecDark",
    "nirspecIFUSpectroscopy",
    "nirspecInternalLamp",
    "nirspecMimf",
    "nirspecImaging",
    "nirspecBrightObjectTimeSeries",
    "nirspecMOS",
    "nirspecMSAAnneal",
    "nirspecMSAShortDetect",
    "nirspecMSAMasking",
    "nirspecFilterGratingWheelTest",
    "nirissImaging",
    "nirissDark",
    "nirissFlatSuite",
    "nirissFocus",
    "nirissWfss",
    "nirissSoss",
    "nirissAmi",
    "nirissInternalFlat",
    "nirissExternalCalibration",
    "fgsExternalCalibration",
    "fgsInternalFlat",
    "fgsFocus",
    "wfscCommissioning",
    "wfscGlobalAlignment",
    "wfscCoarsePhasing",
    "wfscFinePhasing",
    "wfscControlOnly",
    "realtimeCommanding",
    "stationKeeping",
    "safeModeRecovery",
    "pointingOnly",
    "isimAsicTuning",
    "isimDictionaryFileUpdate",
    "miriWfss"
})
public class JaxbTemplateType {

    // Each element field pairs a local name with its own namespace, and unmarshalling matches on
    // both, so a MiriImaging element in any other namespace is not bound to this field. The
    // declared field type, which must itself be a class JAXB can map, decides how the element's
    // content is read.
    @XmlElement(name = "MiriImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriImaging")
    protected JaxbMiriImaging miriImaging;
    @XmlElement(name = "MiriAnneal", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriAnneal")
    protected JaxbMiriAnneal miriAnneal;
    @XmlElement(name = "MiriDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriDark")
    protected JaxbMiriDark miriDark;
    @XmlElement(name = "MiriExternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat")
    protected JaxbMiriExternalFlat miriExternalFlat;
    @XmlElement(name = "MiriCoron", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron")
    protected JaxbMiriCoron miriCoron;
    @XmlElement(name = "MiriLRS", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS")
    protected JaxbMiriLRS miriLRS;
    @XmlElement(name = "MiriMRS", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS")
    protected JaxbMiriMRS miriMRS;
    @XmlElement(name = "MiriMimf", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMimf")
    protected JaxbMiriMimf miriMimf;
    @XmlElement(name = "MiriCpc", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriCpc")
    protected JaxbMiriCpc miriCpc;
    // Element names are matched exactly, so this element and MiriMRS bind independently even
    // though one name starts with the other; an input carrying both fills both fields.
    @XmlElement(name = "MiriMRSCrossGratingEngineering", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRSCrossGratingEngineering")
    protected JaxbMiriMRSCrossGratingEngineering miriMRSCrossGratingEngineering;
    // The Nircam fields start here and run through NircamEngineeringImaging. Their declaration
    // order matches their propOrder positions, but only propOrder decides the output sequence, so
    // moving a field declaration without editing propOrder changes nothing in the written XML.
    @XmlElement(name = "NircamImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging")
    protected JaxbNircamImaging nircamImaging;
    @XmlElement(name = "NircamCoron", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron")
    protected JaxbNircamCoron nircamCoron;
    @XmlElement(name = "NircamDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamDark")
    protected JaxbNircamDark nircamDark;
    @XmlElement(name = "NircamFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamFocus")
    protected JaxbNircamFocus nircamFocus;
    @XmlElement(name = "NircamWfss", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWfss")
    protected JaxbNircamWfss nircamWfss;
    @XmlElement(name = "NircamInternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamInternalFlat")
    protected JaxbNircamInternalFlat nircamInternalFlat;
    @XmlElement(name = "NircamWheelExercise", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise")
    protected JaxbNircamWheelExercise nircamWheelExercise;
    @XmlElement(name = "NircamIprImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging")
    protected JaxbNircamIprImaging nircamIprImaging;
    @XmlElement(name = "NircamPilImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging")
    protected JaxbNircamPilImaging nircamPilImaging;
    @XmlElement(name = "NircamExternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamExternalFlat")
    protected JaxbNircamExternalFlat nircamExternalFlat;
    // NircamTimeSeries and the NircamGrismTimeSeries element below are separate elements with
    // separate namespaces and types; filling one has no effect on the other.
    @XmlElement(name = "NircamTimeSeries", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries")
    protected JaxbNircamTimeSeries nircamTimeSeries;
    @XmlElement(name = "NircamGrismTimeSeries", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries")
    protected JaxbNircamGrismTimeSeries nircamGrismTimeSeries;
    @XmlElement(name = "NircamEngineeringImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamEngineeringImaging")
    protected JaxbNircamEngineeringImaging nircamEngineeringImaging;
    // The Nirspec fields begin here and end at NirspecFilterGratingWheelTest. On output these
    // elements come after every Nircam element because of their place in propOrder, whatever order
    // a caller set them in.
    @XmlElement(name = "NirspecFixedSlitSpectroscopy", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy")
    protected JaxbNirspecFixedSlitSpectroscopy nirspecFixedSlitSpectroscopy;
    @XmlElement(name = "NirspecFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocus")
    protected JaxbNirspecFocus nirspecFocus;
    @XmlElement(name = "NirspecFocusReference", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference")
    protected JaxbNirspecFocusReference nirspecFocusReference;
    @XmlElement(name = "NirspecDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecDark")
    protected JaxbNirspecDark nirspecDark;
    @XmlElement(name = "NirspecIFUSpectroscopy", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy")
    protected JaxbNirspecIFUSpectroscopy nirspecIFUSpectroscopy;
    @XmlElement(name = "NirspecInternalLamp", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp")
    protected JaxbNirspecInternalLamp nirspecInternalLamp;
    @XmlElement(name = "NirspecMimf", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMimf")
    protected JaxbNirspecMimf nirspecMimf;
    @XmlElement(name = "NirspecImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecImaging")
    protected JaxbNirspecImaging nirspecImaging;
    @XmlElement(name = "NirspecBrightObjectTimeSeries", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries")
    protected JaxbNirspecBrightObjectTimeSeries nirspecBrightObjectTimeSeries;
    // Like every template field, this one is null in a new instance. The class declares no
    // constructor, so the implicit no-argument one that JAXB needs to create instances is present;
    // a constructor with arguments added to the class would have to be paired with an explicit
    // no-argument one.
    @XmlElement(name = "NirspecMOS", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS")
    protected JaxbNirspecMOS nirspecMOS;
    @XmlElement(name = "NirspecMSAAnneal", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal")
    protected JaxbNirspecMSAAnneal nirspecMSAAnneal;
    @XmlElement(name = "NirspecMSAShortDetect", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect")
    protected JaxbNirspecMSAShortDetect nirspecMSAShortDetect;
    @XmlElement(name = "NirspecMSAMasking", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAMasking")
    protected JaxbNirspecMSAMasking nirspecMSAMasking;
    @XmlElement(name = "NirspecFilterGratingWheelTest", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest")
    protected JaxbNirspecFilterGratingWheelTest nirspecFilterGratingWheelTest;
    // The Niriss fields start here and run through NirissExternalCalibration, written after the
    // Nirspec block and before the Fgs block.
    @XmlElement(name = "NirissImaging", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissImaging")
    protected JaxbNirissImaging nirissImaging;
    @XmlElement(name = "NirissDark", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissDark")
    protected JaxbNirissDark nirissDark;
    @XmlElement(name = "NirissFlatSuite", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite")
    protected JaxbNirissFlatSuite nirissFlatSuite;
    @XmlElement(name = "NirissFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissFocus")
    protected JaxbNirissFocus nirissFocus;
    @XmlElement(name = "NirissWfss", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss")
    protected JaxbNirissWfss nirissWfss;
    @XmlElement(name = "NirissSoss", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissSoss")
    protected JaxbNirissSoss nirissSoss;
    @XmlElement(name = "NirissAmi", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi")
    protected JaxbNirissAmi nirissAmi;
    @XmlElement(name = "NirissInternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat")
    protected JaxbNirissInternalFlat nirissInternalFlat;
    @XmlElement(name = "NirissExternalCalibration", namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration")
    protected JaxbNirissExternalCalibration nirissExternalCalibration;
    // The three Fgs fields start here; as elsewhere, the field name is what propOrder refers to,
    // while the element name is what appears in the XML.
    @XmlElement(name = "FgsExternalCalibration", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration")
    protected JaxbFgsExternalCalibration fgsExternalCalibration;
    @XmlElement(name = "FgsInternalFlat", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat")
    protected JaxbFgsInternalFlat fgsInternalFlat;
    @XmlElement(name = "FgsFocus", namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsFocus")
    protected JaxbFgsFocus fgsFocus;
    // The Wfsc fields start here and run through WfscControlOnly, ahead of the four elements
    // without an instrument prefix that follow.
    @XmlElement(name = "WfscCommissioning", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning")
    protected JaxbWfscCommissioning wfscCommissioning;
    @XmlElement(name = "WfscGlobalAlignment", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment")
    protected JaxbWfscGlobalAlignment wfscGlobalAlignment;
    @XmlElement(name = "WfscCoarsePhasing", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing")
    protected JaxbWfscCoarsePhasing wfscCoarsePhasing;
    @XmlElement(name = "WfscFinePhasing", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing")
    protected JaxbWfscFinePhasing wfscFinePhasing;
    @XmlElement(name = "WfscControlOnly", namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscControlOnly")
    protected JaxbWfscControlOnly wfscControlOnly;
    // From here through PointingOnly the element names carry no instrument prefix, yet they bind
    // exactly like the others, each to a namespace of its own.
    @XmlElement(name = "RealtimeCommanding", namespace = "http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding")
    protected JaxbRealtimeCommanding realtimeCommanding;
    @XmlElement(name = "StationKeeping", namespace = "http://www.belsavel.edu/JWST/APT/Template/StationKeeping")
    protected JaxbStationKeeping stationKeeping;
    @XmlElement(name = "SafeModeRecovery", namespace = "http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery")
    protected JaxbSafeModeRecovery safeModeRecovery;
    @XmlElement(name = "PointingOnly", namespace = "http://www.belsavel.edu/JWST/APT/Template/PointingOnly")
    protected JaxbPointingOnly pointingOnly;
    // The two Isim fields start here; in propOrder they come after PointingOnly and before
    // MiriWfss.
    @XmlElement(name = "IsimAsicTuning", namespace = "http://www.belsavel.edu/JWST/APT/Template/IsimAsicTuning")
    protected JaxbIsimAsicTuning isimAsicTuning;
    @XmlElement(name = "IsimDictionaryFileUpdate", namespace = "http://www.belsavel.edu/JWST/APT/Template/IsimDictionaryFileUpdate")
    protected JaxbIsimDictionaryFileUpdate isimDictionaryFileUpdate;
    // MiriWfss sits apart from the other Miri fields, last both among the declarations and in
    // propOrder, so a marshalled instance writes it after IsimDictionaryFileUpdate rather than
    // next to the Miri elements.
    @XmlElement(name = "MiriWfss", namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriWfss")
    protected JaxbMiriWfss miriWfss;
    // Declared as Integer rather than int so that an absent attribute shows up as null instead of
    // 0. For example, ScienceDuration="3600" unmarshals to 3600, a template element without the
    // attribute gives null, and a null value leaves the attribute out on marshalling.
    @XmlAttribute(name = "ScienceDuration")
    protected Integer scienceDuration;

    // Returns the stored object itself, not a copy, so changes made through the returned object
    // show up the next time this instance is marshalled; null means the element was absent from
    // the input or has been cleared.
    public JaxbMiriImaging getMiriImaging() {
        return miriImaging;
    }

    // Stores the reference as given; passing null removes the MiriImaging element from marshalled
    // output. Setting it leaves every other template field untouched, so a caller that wants only
    // one template written must null the others itself.
    public void setMiriImaging(JaxbMiriImaging value) {
        this.miriImaging = value;
    }

    public JaxbMiriAnneal getMiriAnneal() {
        return miriAnneal;
    }

    public void setMiriAnneal(JaxbMiriAnneal value) {
        this.miriAnneal = value;
    }

    public JaxbMiriDark getMiriDark() {
        return miriDark;
    }

    public void setMiriDark(JaxbMiriDark value) {
        this.miriDark = value;
    }

    public JaxbMiriExternalFlat getMiriExternalFlat() {
        return miriExternalFlat;
    }

    public void setMiriExternalFlat(JaxbMiriExternalFlat value) {
        this.miriExternalFlat = value;
    }

    public JaxbMiriCoron getMiriCoron() {
        return miriCoron;
    }

    public void setMiriCoron(JaxbMiriCoron value) {
        this.miriCoron = value;
    }

    public JaxbMiriLRS getMiriLRS() {
        return miriLRS;
    }

    public void setMiriLRS(JaxbMiriLRS value) {
        this.miriLRS = value;
    }

    public JaxbMiriMRS getMiriMRS() {
        return miriMRS;
    }

    public void setMiriMRS(JaxbMiriMRS value) {
        this.miriMRS = value;
    }

    public JaxbMiriMimf getMiriMimf() {
        return miriMimf;
    }

    public void setMiriMimf(JaxbMiriMimf value) {
        this.miriMimf = value;
    }

    public JaxbMiriCpc getMiriCpc() {
        return miriCpc;
    }

    public void setMiriCpc(JaxbMiriCpc value) {
        this.miriCpc = value;
    }

    // The accessor names are derived from the field name but play no part in binding under field
    // access; renaming a method leaves the XML unchanged, whereas renaming the field also requires
    // the matching propOrder entry to change.
    public JaxbMiriMRSCrossGratingEngineering getMiriMRSCrossGratingEngineering() {
        return miriMRSCrossGratingEngineering;
    }

    public void setMiriMRSCrossGratingEngineering(JaxbMiriMRSCrossGratingEngineering value) {
        this.miriMRSCrossGratingEngineering = value;
    }

    // Each getter reads only its own field; to learn which templates an instance carries, a caller
    // has to test the getters one by one for a non-null result, because the class offers no
    // combined accessor.
    public JaxbNircamImaging getNircamImaging() {
        return nircamImaging;
    }

    // Filling this field does not clear one set earlier. For example, after setMiriImaging(a) and
    // then setNircamImaging(b), marshalling writes the MiriImaging element first and the
    // NircamImaging element second, following propOrder rather than call order.
    public void setNircamImaging(JaxbNircamImaging value) {
        this.nircamImaging = value;
    }

    public JaxbNircamCoron getNircamCoron() {
        return nircamCoron;
    }

    public void setNircamCoron(JaxbNircamCoron value) {
        this.nircamCoron = value;
    }

    public JaxbNircamDark getNircamDark() {
        return nircamDark;
    }

    public void setNircamDark(JaxbNircamDark value) {
        this.nircamDark = value;
    }

    public JaxbNircamFocus getNircamFocus() {
        return nircamFocus;
    }

    public void setNircamFocus(JaxbNircamFocus value) {
        this.nircamFocus = value;
    }

    public JaxbNircamWfss getNircamWfss() {
        return nircamWfss;
    }

    public void setNircamWfss(JaxbNircamWfss value) {
        this.nircamWfss = value;
    }

    public JaxbNircamInternalFlat getNircamInternalFlat() {
        return nircamInternalFlat;
    }

    public void setNircamInternalFlat(JaxbNircamInternalFlat value) {
        this.nircamInternalFlat = value;
    }

    public JaxbNircamWheelExercise getNircamWheelExercise() {
        return nircamWheelExercise;
    }

    public void setNircamWheelExercise(JaxbNircamWheelExercise value) {
        this.nircamWheelExercise = value;
    }

    public JaxbNircamIprImaging getNircamIprImaging() {
        return nircamIprImaging;
    }

    public void setNircamIprImaging(JaxbNircamIprImaging value) {
        this.nircamIprImaging = value;
    }

    public JaxbNircamPilImaging getNircamPilImaging() {
        return nircamPilImaging;
    }

    public void setNircamPilImaging(JaxbNircamPilImaging value) {
        this.nircamPilImaging = value;
    }

    public JaxbNircamExternalFlat getNircamExternalFlat() {
        return nircamExternalFlat;
    }

    public void setNircamExternalFlat(JaxbNircamExternalFlat value) {
        this.nircamExternalFlat = value;
    }

    public JaxbNircamTimeSeries getNircamTimeSeries() {
        return nircamTimeSeries;
    }

    public void setNircamTimeSeries(JaxbNircamTimeSeries value) {
        this.nircamTimeSeries = value;
    }

    public JaxbNircamGrismTimeSeries getNircamGrismTimeSeries() {
        return nircamGrismTimeSeries;
    }

    public void setNircamGrismTimeSeries(JaxbNircamGrismTimeSeries value) {
        this.nircamGrismTimeSeries = value;
    }

    public JaxbNircamEngineeringImaging getNircamEngineeringImaging() {
        return nircamEngineeringImaging;
    }

    public void setNircamEngineeringImaging(JaxbNircamEngineeringImaging value) {
        this.nircamEngineeringImaging = value;
    }

    // Returns null both when the input had no NirspecFixedSlitSpectroscopy element and when a
    // caller cleared it; the two cases cannot be told apart from this object.
    public JaxbNirspecFixedSlitSpectroscopy getNirspecFixedSlitSpectroscopy() {
        return nirspecFixedSlitSpectroscopy;
    }

    // The setter performs no checks, so any instance of the declared type is accepted, and the
    // same object may be stored in several JAXB trees at once, where a change to it shows up in
    // all of them.
    public void setNirspecFixedSlitSpectroscopy(JaxbNirspecFixedSlitSpectroscopy value) {
        this.nirspecFixedSlitSpectroscopy = value;
    }

    public JaxbNirspecFocus getNirspecFocus() {
        return nirspecFocus;
    }

    public void setNirspecFocus(JaxbNirspecFocus value) {
        this.nirspecFocus = value;
    }

    public JaxbNirspecFocusReference getNirspecFocusReference() {
        return nirspecFocusReference;
    }

    public void setNirspecFocusReference(JaxbNirspecFocusReference value) {
        this.nirspecFocusReference = value;
    }

    public JaxbNirspecDark getNirspecDark() {
        return nirspecDark;
    }

    public void setNirspecDark(JaxbNirspecDark value) {
        this.nirspecDark = value;
    }

    public JaxbNirspecIFUSpectroscopy getNirspecIFUSpectroscopy() {
        return nirspecIFUSpectroscopy;
    }

    public void setNirspecIFUSpectroscopy(JaxbNirspecIFUSpectroscopy value) {
        this.nirspecIFUSpectroscopy = value;
    }

    public JaxbNirspecInternalLamp getNirspecInternalLamp() {
        return nirspecInternalLamp;
    }

    public void setNirspecInternalLamp(JaxbNirspecInternalLamp value) {
        this.nirspecInternalLamp = value;
    }

    public JaxbNirspecMimf getNirspecMimf() {
        return nirspecMimf;
    }

    public void setNirspecMimf(JaxbNirspecMimf value) {
        this.nirspecMimf = value;
    }

    public JaxbNirspecImaging getNirspecImaging() {
        return nirspecImaging;
    }

    public void setNirspecImaging(JaxbNirspecImaging value) {
        this.nirspecImaging = value;
    }

    public JaxbNirspecBrightObjectTimeSeries getNirspecBrightObjectTimeSeries() {
        return nirspecBrightObjectTimeSeries;
    }

    public void setNirspecBrightObjectTimeSeries(JaxbNirspecBrightObjectTimeSeries value) {
        this.nirspecBrightObjectTimeSeries = value;
    }

    // Equality is inherited from Object, so two instances holding equal template objects still
    // compare unequal; code that needs to compare templates has to compare the fields itself.
    public JaxbNirspecMOS getNirspecMOS() {
        return nirspecMOS;
    }

    // Fields are plain and unsynchronized, so an instance shared between threads that call setters
    // needs outside locking for one thread's writes to be reliably seen by another.
    public void setNirspecMOS(JaxbNirspecMOS value) {
        this.nirspecMOS = value;
    }

    public JaxbNirspecMSAAnneal getNirspecMSAAnneal() {
        return nirspecMSAAnneal;
    }

    public void setNirspecMSAAnneal(JaxbNirspecMSAAnneal value) {
        this.nirspecMSAAnneal = value;
    }

    public JaxbNirspecMSAShortDetect getNirspecMSAShortDetect() {
        return nirspecMSAShortDetect;
    }

    public void setNirspecMSAShortDetect(JaxbNirspecMSAShortDetect value) {
        this.nirspecMSAShortDetect = value;
    }

    public JaxbNirspecMSAMasking getNirspecMSAMasking() {
        return nirspecMSAMasking;
    }

    public void setNirspecMSAMasking(JaxbNirspecMSAMasking value) {
        this.nirspecMSAMasking = value;
    }

    public JaxbNirspecFilterGratingWheelTest getNirspecFilterGratingWheelTest() {
        return nirspecFilterGratingWheelTest;
    }

    public void setNirspecFilterGratingWheelTest(JaxbNirspecFilterGratingWheelTest value) {
        this.nirspecFilterGratingWheelTest = value;
    }

    // Like the other getters, this one performs no lazy creation; a caller that reads a null must
    // create a JaxbNirissImaging and pass it to the setter before filling it.
    public JaxbNirissImaging getNirissImaging() {
        return nirissImaging;
    }

    public void setNirissImaging(JaxbNirissImaging value) {
        this.nirissImaging = value;
    }

    public JaxbNirissDark getNirissDark() {
        return nirissDark;
    }

    public void setNirissDark(JaxbNirissDark value) {
        this.nirissDark = value;
    }

    public JaxbNirissFlatSuite getNirissFlatSuite() {
        return nirissFlatSuite;
    }

    public void setNirissFlatSuite(JaxbNirissFlatSuite value) {
        this.nirissFlatSuite = value;
    }

    public JaxbNirissFocus getNirissFocus() {
        return nirissFocus;
    }

    public void setNirissFocus(JaxbNirissFocus value) {
        this.nirissFocus = value;
    }

    public JaxbNirissWfss getNirissWfss() {
        return nirissWfss;
    }

    public void setNirissWfss(JaxbNirissWfss value) {
        this.nirissWfss = value;
    }

    public JaxbNirissSoss getNirissSoss() {
        return nirissSoss;
    }

    public void setNirissSoss(JaxbNirissSoss value) {
        this.nirissSoss = value;
    }

    public JaxbNirissAmi getNirissAmi() {
        return nirissAmi;
    }

    public void setNirissAmi(JaxbNirissAmi value) {
        this.nirissAmi = value;
    }

    public JaxbNirissInternalFlat getNirissInternalFlat() {
        return nirissInternalFlat;
    }

    public void setNirissInternalFlat(JaxbNirissInternalFlat value) {
        this.nirissInternalFlat = value;
    }

    public JaxbNirissExternalCalibration getNirissExternalCalibration() {
        return nirissExternalCalibration;
    }

    public void setNirissExternalCalibration(JaxbNirissExternalCalibration value) {
        this.nirissExternalCalibration = value;
    }

    // A non-null return only means an FgsExternalCalibration element was present or set; whether
    // its content is complete depends on the JaxbFgsExternalCalibration class, not on this one.
    public JaxbFgsExternalCalibration getFgsExternalCalibration() {
        return fgsExternalCalibration;
    }

    public void setFgsExternalCalibration(JaxbFgsExternalCalibration value) {
        this.fgsExternalCalibration = value;
    }

    public JaxbFgsInternalFlat getFgsInternalFlat() {
        return fgsInternalFlat;
    }

    public void setFgsInternalFlat(JaxbFgsInternalFlat value) {
        this.fgsInternalFlat = value;
    }

    public JaxbFgsFocus getFgsFocus() {
        return fgsFocus;
    }

    public void setFgsFocus(JaxbFgsFocus value) {
        this.fgsFocus = value;
    }

    // The Wfsc accessors follow the same pattern as every other pair: one field read, one field
    // written, no effect on neighbouring templates.
    public JaxbWfscCommissioning getWfscCommissioning() {
        return wfscCommissioning;
    }

    public void setWfscCommissioning(JaxbWfscCommissioning value) {
        this.wfscCommissioning = value;
    }

    public JaxbWfscGlobalAlignment getWfscGlobalAlignment() {
        return wfscGlobalAlignment;
    }

    public void setWfscGlobalAlignment(JaxbWfscGlobalAlignment value) {
        this.wfscGlobalAlignment = value;
    }

    public JaxbWfscCoarsePhasing getWfscCoarsePhasing() {
        return wfscCoarsePhasing;
    }

    public void setWfscCoarsePhasing(JaxbWfscCoarsePhasing value) {
        this.wfscCoarsePhasing = value;
    }

    public JaxbWfscFinePhasing getWfscFinePhasing() {
        return wfscFinePhasing;
    }

    public void setWfscFinePhasing(JaxbWfscFinePhasing value) {
        this.wfscFinePhasing = value;
    }

    public JaxbWfscControlOnly getWfscControlOnly() {
        return wfscControlOnly;
    }

    public void setWfscControlOnly(JaxbWfscControlOnly value) {
        this.wfscControlOnly = value;
    }

    // The getters for the elements without an instrument prefix behave like the instrument ones,
    // returning the live reference or null.
    public JaxbRealtimeCommanding getRealtimeCommanding() {
        return realtimeCommanding;
    }

    public void setRealtimeCommanding(JaxbRealtimeCommanding value) {
        this.realtimeCommanding = value;
    }

    public JaxbStationKeeping getStationKeeping() {
        return stationKeeping;
    }

    public void setStationKeeping(JaxbStationKeeping value) {
        this.stationKeeping = value;
    }

    public JaxbSafeModeRecovery getSafeModeRecovery() {
        return safeModeRecovery;
    }

    // Clearing with null here and then marshalling drops only the SafeModeRecovery element; the
    // ScienceDuration attribute and any other set template still appear.
    public void setSafeModeRecovery(JaxbSafeModeRecovery value) {
        this.safeModeRecovery = value;
    }

    public JaxbPointingOnly getPointingOnly() {
        return pointingOnly;
    }

    public void setPointingOnly(JaxbPointingOnly value) {
        this.pointingOnly = value;
    }

    // Both Isim accessor pairs work like the rest; their elements are written after PointingOnly
    // whenever set.
    public JaxbIsimAsicTuning getIsimAsicTuning() {
        return isimAsicTuning;
    }

    public void setIsimAsicTuning(JaxbIsimAsicTuning value) {
        this.isimAsicTuning = value;
    }

    public JaxbIsimDictionaryFileUpdate getIsimDictionaryFileUpdate() {
        return isimDictionaryFileUpdate;
    }

    public void setIsimDictionaryFileUpdate(JaxbIsimDictionaryFileUpdate value) {
        this.isimDictionaryFileUpdate = value;
    }

    // Returns the element bound last in propOrder, so on output it is always the final child
    // element when set.
    public JaxbMiriWfss getMiriWfss() {
        return miriWfss;
    }

    // Setting this field puts MiriWfss at the end of the written output, after all other set
    // template elements, not among the earlier Miri ones.
    public void setMiriWfss(JaxbMiriWfss value) {
        this.miriWfss = value;
    }

    // Returns null when the attribute was absent or cleared; unboxing that null into an int, for
    // example through int d = getScienceDuration(), throws a NullPointerException, so callers
    // should test for null first.
    public Integer getScienceDuration() {
        return scienceDuration;
    }

    // Any Integer is stored unchecked, including zero and negative values, and is written as its
    // decimal text; passing null drops the attribute from the marshalled element.
    public void setScienceDuration(Integer value) {
        this.scienceDuration = value;
    }

}
