/*
 * A spectrum that is zero everywhere: every value and the total count are zero, and the minimum
 * and maximum wavelengths are both 0. Normalization is neither required nor allowed, the passband
 * is null, and parameter and map setters do nothing.
 */
package gov.nasa.gsfc.sea.science;

import java.util.Map;

import jsky.science.AbstractWavelength1D;
import jsky.science.Passband;
import jsky.science.Spectrum;
import jsky.science.Wavelength;

public class SpectrumEmpty extends AbstractWavelength1D implements Spectrum {

	private static final long serialVersionUID = 1L;

	// An empty spectrum: every value is zero
	
	public double getValue(Wavelength wl){
		return 0.;
	}

	public double getTotalCounts(){
		return 0.;
	}

	public int getNumPoints(){
		return 1;
	}

	public Wavelength getMin(){
		return new Wavelength(0.);
	}

	public Wavelength getMax(){
		return new Wavelength(0.);
	}

    /**
     * Returns nPts zeros; a request for 0 points is raised to 2.
     */
    public double[] toArrayData(Wavelength minWl,Wavelength MaxWl,int nPts){
		if(nPts==0){nPts=2;}		
		return new double[nPts];		
	}

	/**
	 * Missing bounds default to 100 and 1100 nm. Points start at the minimum and step by span /
	 * nPts, so the last one falls one step short of the maximum: 0 to 10 with 2 points gives 0 and
	 * 5.
	 */
	public double[] toArrayWavelengths(Wavelength minWl,Wavelength maxWl, int nPts){
		if(minWl==null){minWl=new Wavelength(100.,Wavelength.NANOMETER);}
		if(maxWl==null){maxWl=new Wavelength(1100.,Wavelength.NANOMETER);}
		if(nPts==0){nPts=2;}		

		double[] ret=new double[nPts];

		double wl=minWl.getValue();
		double delta=(maxWl.getValue()-wl)/((double)nPts);
		for(int i=0;i<nPts;i++){
			ret[i]=wl;
			wl+=delta;
		}
		return ret;
	}
	
	public SpectrumEmpty(){
		super("Empty");
	}
	
	public boolean isNormalizationRequired(){
		return false;
	}
	
	public boolean isNormalizationAllowed(){
		return false;
	}
	
	public Passband getPassband(){return null;}
	
	@Override
	public void setParameter(String newValue){}
	
	public void initializeFromMap(Map map){}
	@Override
	public void initializeFromMap(Map map, char prefix){}
	
	@Override
	public String getHTMLLabel(){
		return getLabel();
	}
	
}
