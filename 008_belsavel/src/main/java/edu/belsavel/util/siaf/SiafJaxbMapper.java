/*
 * Converts SIAF aperture data between the generated JAXB classes used for XML and the plain
 * SiafEntries and SiafEntry objects, in both directions, through static methods that hold no
 * state. The collection methods walk every entry in order and hand each one to a per-entry method.
 * That method copies plain fields straight across and passes structured fields to small
 * converters: enums go through their constant names, angles through a value and a units pair, and
 * number arrays are copied element by element. Each converter reads from its argument straight
 * away, so a null JAXB or POJO field raises a NullPointerException partway through building an
 * entry.
 */
package edu.belsavel.util.siaf;

import edu.belsavel.siaf.jaxb.generated.JaxbAngle;
import edu.belsavel.siaf.jaxb.generated.JaxbAngleUnits;
import edu.belsavel.siaf.jaxb.generated.JaxbDoubleArray;
import edu.belsavel.siaf.jaxb.generated.JaxbInstrumentName;
import edu.belsavel.siaf.jaxb.generated.JaxbSiafEntries;
import edu.belsavel.siaf.jaxb.generated.JaxbSiafEntry;
import edu.belsavel.siaf.jaxb.generated.JaxbSiafShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Convenience class for mapping between the JAXB SIAF classes and 
 * their POJO counterparts.
 */
public class SiafJaxbMapper {
    
    //------------------------------------------------------------------------
    //  SiafEntries
    //------------------------------------------------------------------------
    public static SiafEntries jaxb2SiafEntries(JaxbSiafEntries jaxbSiafEntries) {
        SiafEntries results = new SiafEntries();
        // Entries are appended in the order the JAXB list gives them, so the result keeps the
        // order of the XML document.
        for (JaxbSiafEntry jaxbSiafEntry : jaxbSiafEntries.getSiafEntry()) {
            results.add(jaxb2SiafEntry(jaxbSiafEntry));
        }
        return results;
    }

    //-- JAXB to POJO type ----------------------------------------------------------------
    
    public static SiafEntry jaxb2SiafEntry(JaxbSiafEntry jaxbSiafEntry) {
        SiafEntry siafEntry = new SiafEntry();

        // Entries are copied field by field; a new field on either side must be added here and in
        // siafEntry2Jaxb, or it is silently dropped in one direction.
        siafEntry.InstrName = jaxb2InstrName(jaxbSiafEntry.getInstrName());
        siafEntry.AperName = jaxbSiafEntry.getAperName();
        siafEntry.UseDate = jaxb2GregorianCalendar(jaxbSiafEntry.getUseDate());
        siafEntry.AperShape = jaxb2SiafShape(jaxbSiafEntry.getAperShape());
        siafEntry.DetName = jaxbSiafEntry.getDetName();
        siafEntry.XDetSize = jaxbSiafEntry.getXDetSize();
        siafEntry.YDetSize = jaxbSiafEntry.getYDetSize();
        siafEntry.XDetRef = jaxbSiafEntry.getXDetRef();
        siafEntry.YDetRef = jaxbSiafEntry.getYDetRef();
        siafEntry.XSciSize = jaxbSiafEntry.getXSciSize();
        siafEntry.YSciSize = jaxbSiafEntry.getYSciSize();
        siafEntry.XSciRef = jaxbSiafEntry.getXSciRef();
        siafEntry.YSciRef = jaxbSiafEntry.getYSciRef();
        siafEntry.XSciScale = jaxbSiafEntry.getXSciScale();
        siafEntry.YSciScale = jaxbSiafEntry.getYSciScale();
        // The JAXB getter is getDetSciYAngle while the POJO field is DetSciYAng; the two spellings
        // differ, and siafEntry2Jaxb uses the matching setter.
        siafEntry.DetSciYAng = jaxb2Angle(jaxbSiafEntry.getDetSciYAngle());
        siafEntry.DetSciParity = jaxbSiafEntry.getDetSciParity();
        siafEntry.V3SciXAng = jaxb2Angle(jaxbSiafEntry.getV3SciXAng());
        siafEntry.V3SciYAng = jaxb2Angle(jaxbSiafEntry.getV3SciYAng());
        siafEntry.Sci2IdlDegree = jaxbSiafEntry.getSci2IdlDegree();
        siafEntry.Sci2IdlCoefX = jaxb2DoubleArray(jaxbSiafEntry.getSci2IdlCoefX());
        siafEntry.Sci2IdlCoefY = jaxb2DoubleArray(jaxbSiafEntry.getSci2IdlCoefY());
        siafEntry.Idl2SciCoefX = jaxb2DoubleArray(jaxbSiafEntry.getIdl2SciCoefX());
        siafEntry.Idl2SciCoefY = jaxb2DoubleArray(jaxbSiafEntry.getIdl2SciCoefY());
        siafEntry.XIdlVert = jaxb2DoubleArray(jaxbSiafEntry.getXIdlVert());
        siafEntry.YIdlVert = jaxb2DoubleArray(jaxbSiafEntry.getYIdlVert());
        siafEntry.V2Ref = jaxb2Angle(jaxbSiafEntry.getV2Ref());
        siafEntry.V3Ref = jaxb2Angle(jaxbSiafEntry.getV3Ref());
        siafEntry.V3IdlYAng = jaxb2Angle(jaxbSiafEntry.getV3IdlYAng());
        siafEntry.VIdlParity = jaxbSiafEntry.getVIdlParity();
        siafEntry.Comment = jaxbSiafEntry.getComment();
        
        return siafEntry;
    }
    
    public static String jaxb2InstrName(JaxbInstrumentName jaxbInstrumentName) {
        return jaxbInstrumentName.value();
    }
    
    public static GregorianCalendar jaxb2GregorianCalendar(XMLGregorianCalendar xmlGregorianCalendar) {
        return xmlGregorianCalendar.toGregorianCalendar();
    }
    
    public static SiafEntry.SiafShape jaxb2SiafShape(JaxbSiafShape jaxbSiafShape) {
        // The JAXB value string must match a SiafShape constant name exactly, including case;
        // siafShape2Jaxb maps back with name(), which keeps the two directions symmetric.
        return SiafEntry.SiafShape.valueOf(jaxbSiafShape.value());
    }
    
    public static Angle jaxb2Angle(JaxbAngle jaxbAngle) {
        // An angle is rebuilt from its numeric value and its units converted by name, so a value
        // of 30.0 stays 30.0 and no unit conversion happens here.
        double value = jaxbAngle.getValue();
        AngleUnits units = jaxb2AngleUnits(jaxbAngle.getUnits());
        return new Angle(value, units);
    }
    
    public static AngleUnits jaxb2AngleUnits(JaxbAngleUnits jaxbAngleUnits) {
        // As with shapes, this relies on the JAXB units string matching an AngleUnits constant
        // name.
        return AngleUnits.valueOf(jaxbAngleUnits.value());
    }
    
    public static double[] jaxb2DoubleArray(JaxbDoubleArray jaxbDoubleArray) {
        return doubleList2Array(jaxbDoubleArray.getElt());
    }
    
    private static double[] doubleList2Array(List<Double> doubles) {
        // Sizing the array from the list gives a list of three values an array of length three,
        // and an empty list gives a zero-length array rather than null.
        double[] result = new double[doubles.size()];
        int i = 0;
        // Each Double is unboxed as it is read, so a null element in the list raises a
        // NullPointerException.
        for (double result_i: doubles) {
            // The post-increment writes index 0 first; for [1.5, 2.0, 3.25], i takes the values 0,
            // 1 and 2 and ends at 3, the array length.
            result[i++] = result_i;
        }
        return result;
    }
    
    //-- POJO to JAXB type ----------------------------------------------------------------
    
    public static JaxbSiafEntries siafEntries2Jaxb(SiafEntries siafEntries) {
        JaxbSiafEntries result = new JaxbSiafEntries();
        // Entries are added through the list that getSiafEntry() returns, which relies on that
        // list being the object's own, as generated JAXB list getters provide.
        List<JaxbSiafEntry> jaxbSiafEntries = result.getSiafEntry();
        for (SiafEntry siafEntry: siafEntries) {
            jaxbSiafEntries.add(siafEntry2Jaxb(siafEntry));
        }
        return result;
    }
    
    public static JaxbSiafEntry siafEntry2Jaxb(SiafEntry siafEntry) {
        JaxbSiafEntry result = new JaxbSiafEntry();

        result.setInstrName(instrName2Jaxb(siafEntry.InstrName));
        result.setAperName(siafEntry.AperName);
        try {
            // If the datatype factory cannot be created, the error is logged, setUseDate is
            // skipped, and the entry is still returned.
            result.setUseDate(gregorianCalendar2Jaxb(siafEntry.UseDate));
        } catch (DatatypeConfigurationException ex) {
            Logger.getLogger(SiafJaxbMapper.class.getName()).log(Level.SEVERE, null, ex);
        }
        result.setAperShape(siafShape2Jaxb(siafEntry.AperShape));
        result.setDetName(siafEntry.DetName);
        result.setXDetSize(siafEntry.XDetSize);
        result.setYDetSize(siafEntry.YDetSize);
        result.setXDetRef(siafEntry.XDetRef);
        result.setYDetRef(siafEntry.YDetRef);
        result.setXSciSize(siafEntry.XSciSize);
        result.setYSciSize(siafEntry.YSciSize);
        result.setXSciRef(siafEntry.XSciRef);
        result.setYSciRef(siafEntry.YSciRef);
        result.setXSciScale(siafEntry.XSciScale);
        result.setYSciScale(siafEntry.YSciScale);
        // Angles are wrapped in new JaxbAngle objects, so the POJO and JAXB angles share no
        // instance.
        result.setDetSciYAngle(angle2Jaxb(siafEntry.DetSciYAng));
        result.setDetSciParity(siafEntry.DetSciParity);
        result.setV3SciXAng(angle2Jaxb(siafEntry.V3SciXAng));
        result.setV3SciYAng(angle2Jaxb(siafEntry.V3SciYAng));
        result.setSci2IdlDegree(siafEntry.Sci2IdlDegree);
        result.setSci2IdlCoefX(doubleArray2Jaxb(siafEntry.Sci2IdlCoefX));
        result.setSci2IdlCoefY(doubleArray2Jaxb(siafEntry.Sci2IdlCoefY));
        result.setIdl2SciCoefX(doubleArray2Jaxb(siafEntry.Idl2SciCoefX));
        result.setIdl2SciCoefY(doubleArray2Jaxb(siafEntry.Idl2SciCoefY));
        result.setXIdlVert(doubleArray2Jaxb(siafEntry.XIdlVert));
        result.setYIdlVert(doubleArray2Jaxb(siafEntry.YIdlVert));
        result.setV2Ref(angle2Jaxb(siafEntry.V2Ref));
        result.setV3Ref(angle2Jaxb(siafEntry.V3Ref));
        result.setV3IdlYAng(angle2Jaxb(siafEntry.V3IdlYAng));
        result.setVIdlParity(siafEntry.VIdlParity);
        result.setComment(siafEntry.Comment);
                
        return result;
    }

    public static JaxbInstrumentName instrName2Jaxb(String instrName) {
        return JaxbInstrumentName.fromValue(instrName);
    }
    
    
    public static XMLGregorianCalendar gregorianCalendar2Jaxb(GregorianCalendar gregorianCalendar) throws DatatypeConfigurationException {
        // A new DatatypeFactory is looked up on every call; newInstance throws
        // DatatypeConfigurationException when no implementation can be found, which is why this
        // method declares it.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);
    }
    
    public static JaxbSiafShape siafShape2Jaxb(SiafEntry.SiafShape siafShape) {
        // The constant's name() becomes the JAXB value, the reverse of jaxb2SiafShape.
        return JaxbSiafShape.fromValue(siafShape.name());
    }

    public static JaxbAngle angle2Jaxb(Angle angle) {
        JaxbAngle result = new JaxbAngle();
        result.setValue(angle.getValue());
        // Units are converted by constant name, the reverse of jaxb2AngleUnits.
        result.setUnits(angleUnits2Jaxb(angle.getUnits()));
        return result;
    }
    
    public static JaxbAngleUnits angleUnits2Jaxb(AngleUnits angleUnits) {
        return JaxbAngleUnits.fromValue(angleUnits.name());
    }
    
    public static JaxbDoubleArray doubleArray2Jaxb(double[] array) {
        JaxbDoubleArray result = new JaxbDoubleArray();
        // The values are written into the list held by the new JaxbDoubleArray, because getElt()
        // is used as the destination rather than being replaced.
        doubleArray2List(array, result.getElt());
        return result;
    }

    private static void doubleArray2List(double[] array, List<Double> destList) {
        // Each double is boxed on add; a null array raises a NullPointerException, while an empty
        // array leaves the element list empty.
        for (double array_i : array) {
            destList.add(array_i);
        }
    }
}
