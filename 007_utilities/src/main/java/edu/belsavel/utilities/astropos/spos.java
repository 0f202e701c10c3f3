package edu.belsavel.utilities.astropos;

/**
 * A position on the sky with its motion, in a given frame: u is the unit direction vector, ud its
 * change per year (radians per year, radial term included), frame the coordinate system
 * (1 FK4, 2 galactic, 3 supergalactic, 4 ecliptic, 5 FK5), equinox and epoch in Julian years.
 */
public class spos {
    public double[] u = new double[3];
    public double[] ud = new double[3];
    public double equinox = 0;
    public double epoch = 0;
    public int frame = 0;
}
