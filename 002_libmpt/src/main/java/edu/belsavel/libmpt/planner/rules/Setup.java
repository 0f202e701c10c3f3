/*
 * Pairs an exposure of any type E with a grating filter and an optional MSA slitlet. The exposure
 * is fixed at construction, while the filter and slitlet can be changed; the slitlet starts null.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.NamedMsaObject;

public class Setup<E> extends NamedMsaObject
{

    private final E exposure;
    private GratingFilter gratingFilter;
    private MsaSlitlet msaSlitlet;

    public Setup(E iExposure, GratingFilter iGratingFilter)
    {
        msaSlitlet = null;
        exposure = iExposure;
        gratingFilter = iGratingFilter;
    }

    /**
     * Copies the name and the field references, so the copy shares the same exposure, filter and
     * slitlet objects. Later setter calls on one setup do not affect the other.
     */
    public Setup(Setup<E> other)
    {
        this.setName(other.getName());
        this.exposure = other.exposure;
        this.gratingFilter = other.gratingFilter;
        this.msaSlitlet = other.msaSlitlet;
    }

    public E getExposure()
    {
        return exposure;
    }

    public MsaSlitlet getMsaSlitlet()
    {
        return msaSlitlet;
    }

    public void setMsaSlitlet(MsaSlitlet iMsaSlitlet)
    {
        msaSlitlet = iMsaSlitlet;
    }

    public GratingFilter getGratingFilter()
    {
        return gratingFilter;
    }

    public void setGratingFilter(GratingFilter iGratingFilter)
    {
        gratingFilter = iGratingFilter;
    }
}
