/*
 * Converts sky positions between equinoxes and epochs, and applies offsets. The helpers parse date
 * strings and fill an spos record, returning the same object. The public conversions build
 * position and motion arrays, pass them through coos.tr_qvs, tr_ss or coos.add, and tr_sqv, and
 * copy the result into a J2000Position.
 */
package edu.belsavel.utilities.astropos;


import edu.belsavel.util.astropos.c_utils;
public class Ap_AppInit
{

  public static double get_date(String str)
  {

    char p;
    char type     = 'J';
    String p_year = str;

    // An empty string makes charAt throw. If c_utils.isalpha accepts the first character, it
    // becomes the uppercased type and the rest is parsed. "B1950" gives type B and "1950", so the
    // value goes through astropos.BYtoJY, while "2000" keeps type J.
    p = str.charAt(0);
    if (c_utils.isalpha(p))
    {

      type   = String.valueOf(p).toUpperCase().charAt(0);
      p_year = str.substring(1);

    }

    double date   = c_utils.atof(p_year);
    if ( type == 'B' )
    { date = astropos.BYtoJY(date); }

    return date;

  }


  public static spos setj2000frame(spos s)
  {

    //  equinox and epoch 2000, frame 5

    String q   = "2000";
    s.equinox  = get_date(q);
    s.epoch    = get_date(q);
    s.frame    = 5;

    return s;

  }


  public static spos set_equinox(String str, spos s)
  {

    // Only a leading J or j gives frame 5; B and any other first character, digits included, give
    // frame 1.
    char  type = String.valueOf(str.charAt(0)).toUpperCase().charAt(0);

    int frame;

    switch (type)
    {

      case 'B':
        frame = 1;
        break;

      case 'J':
        frame = 5;
        break;

      default:
        frame = 1;
        break;

    }

    s.equinox    = get_date(str);
    s.frame      = frame;

    return s;

  }


  public static spos set_epoch(String str, spos s)
  { s.epoch    = get_date(str);
    return s;
  }


  /**
   * Method ap_j2000
   *
   * Converts a position with proper motion from the given equinox and
   * epoch into J2000.
   */
  public static J2000Position ap_j2000(
    double ra,
    double dec,
    String Equinox,
    double mura,
    double mudec,
    String Epoch,
    double prlx,
    double radvel)
  {

    spos s0 = new spos();
    spos s1 = new spos();

    double[] q  = new double[2];
    double[] v  = new double[3];

    double[] q1 = new double[2];
    double[] v1 = new double[3];


    s1 = setj2000frame(s1);

    //  parse equinox and epoch of input coordinates

    s0 = set_equinox(Equinox, s0);
    s0 = set_epoch(Epoch, s0);

    q[0] = ra;
    q[1] = dec;

    // The first motion component is parallax times radial velocity, scaled by a constant. The RA
    // motion is scaled by 15 and the cosine of the declination, and the declination motion passes
    // unchanged.
    v[0] = 0.210945902 * prlx * radvel;

    v[1]  = mura * 15.0 * trigo.cosd(dec);

    v[2] = mudec;

    s0 = coos.tr_qvs(q, v, s0);

    s1 = coos.tr_ss(s0, s1);

    QV qv = coos.tr_sqv(s1, q1, v1);
    q1 = qv.q;
    v1 = qv.v;

    // When both input proper motions are exactly zero, the outputs are zeroed whatever tr_sqv
    // returned.
    if ((v[1] == 0.0) && (v[2] == 0.0))
    {

      v1[1] = 0.0;
      v1[2] = 0.0;

    }

    J2000Position j2000Position = new J2000Position();
    j2000Position.RA_J2000 = q1[0];
    j2000Position.DEC_J2000 = q1[1];
    j2000Position.RA_PM_J2000 = v1[1];
    j2000Position.DEC_PM_J2000 = v1[2];

    return j2000Position;

  }


  /**
   * Method computePositionAtEpoch
   *
   * Converts a position with proper motion from the start equinox and
   * epoch into the destination equinox and epoch.
   */
  public static J2000Position computePositionAtEpoch(
    double iRA2000,
    double iDec2000,

    String iEqinox2000,
    double iProperMotionRA2000,
    double iProperMotionDec2000,
    String iEpoch2000,
    double iParallax,
    double iMuRadial,

    String iRApain_equinox,
    String iRApain_epoch)
  {

    spos s0 = new spos();
    spos s1 = new spos();

    double[] q  = new double[2];
    double[] v  = new double[3];

    double[] q1 = new double[2];
    double[] v1 = new double[3];

    // Destination equinox and epoch
    s1 = set_equinox(iRApain_equinox, s1);
    s1 = set_epoch(iRApain_epoch, s1);

    // Source equinox and epoch
    s0 = set_equinox(iEqinox2000, s0);
    s0 = set_epoch(iEpoch2000, s0);

    q[0] = iRA2000;
    q[1] = iDec2000;

    v[0] = 0.210945902 * iParallax * iMuRadial;

    v[1]  = iProperMotionRA2000 * 15.0 * trigo.cosd(iDec2000);

    v[2] = iProperMotionDec2000;

    s0 = coos.tr_qvs(q, v, s0);

    s1 = coos.tr_ss(s0, s1);

    QV qv = coos.tr_sqv(s1, q1, v1);
    q1 = qv.q;
    v1 = qv.v;

    if ((v[1] == 0.0) && (v[2] == 0.0))
    {

      v1[1] = 0.0;
      v1[2] = 0.0;

    }

    J2000Position j2000Position = new J2000Position();
    j2000Position.RA_J2000 = q1[0];
    j2000Position.DEC_J2000 = q1[1];
    j2000Position.RA_PM_J2000 = v1[1];
    j2000Position.DEC_PM_J2000 = v1[2];

    return j2000Position;

  }


  /**
   * Method ap_offset
   *
   * Applies the given offsets to a position.
   */
  public static J2000Position ap_offset(
    double iRA,
    double iDec,
    double iXoff,
    double iYoff)
  {

    spos s0 = new spos();

    double[] q  = new double[2];
    double[] v  = new double[3];

    double[] q1 = new double[2];
    double[] v1 = new double[3];

    q[0] = iRA;
    q[1] = iDec;

    //  "v" holds the offsets, scaled by 3600
    v[0] = 0;
    // s0 gets no equinox or epoch here, and the offsets go in as motion components, each
    // multiplied by 3600.
    v[1] = iXoff * 3600;
    v[2] = iYoff * 3600;

    // "q" contains the reference coordinates
    s0 = coos.tr_qvs(q, v, s0);

    // add the offset to the reference position
    UV uv = coos.add(s0.u, s0.ud, 1.0);
    s0.u  = uv.u;
    s0.ud = uv.v;

    QV qv = coos.tr_sqv(s0, q1, v1);
    q1 = qv.q;
    v1 = qv.v;

    // Only RA and Dec are filled; the motion fields stay 0.0 and fPositionResolved stays false.
    J2000Position j2000Position = new J2000Position();
    j2000Position.RA_J2000 = q1[0];
    j2000Position.DEC_J2000 = q1[1];

    return j2000Position;

  }


  /**
   * Main program for testing
   */
  public static void main(String args[])
  {

    System.out.println("J2000Position = " + ap_offset(20, 20, 1, 1));
    System.out.println("J2000Position = " + ap_offset(360, -30, 1, -1));

  }




  }
