package ZHD.Coordlib.struct;

/**
 * Stand-in for the datum parameter holder of the vendor's coordinate library (ZHD Coordlib),
 * which no registry serves. It only holds values: the projection model, the target ellipsoid and
 * the projection parameters {@link #PPs}, with just the members ProjectionActivity and the
 * project's own Convertor use. Angles are decimal degrees, lengths metres.
 */
public class ZHDDatumPar {

    /** Projection parameters. */
    public ProjPar PPs = new ProjPar();

    private int projModel;
    /** Ellipsoid semi-major axis (m). */
    private double a;
    /** Ellipsoid inverse flattening (1/f). */
    private double f;

    public int getProjModel() { return projModel; }

    public void setProjModel(int projModel) { this.projModel = projModel; }

    public double getA() { return a; }

    public void setA(double a) { this.a = a; }

    public double getF() { return f; }

    public void setF(double f) { this.f = f; }

    /** Projection parameters of a datum. */
    public static class ProjPar {
        /** add the zone number in front of y */
        private boolean bAdd;
        /** x axis points north (else south) */
        private boolean North;
        /** y axis points east (else west) */
        private boolean Eath;
        /** central meridian */
        private double Lo;
        /** false northing (x constant) */
        private double NF;
        /** false easting (y constant) */
        private double EF;
        /** height of the projection plane */
        private double PH;
        /** average latitude */
        private double Bc;
        /** latitude of origin */
        private double Bo;
        /** scale factor */
        private double Ko;
        /** first standard parallel, or azimuth of the central line */
        private double B1;
        /** second standard parallel, or rectified grid angle */
        private double B2;

        public boolean getbAdd() { return bAdd; }

        public void setbAdd(boolean bAdd) { this.bAdd = bAdd; }

        public boolean getNorth() { return North; }

        public void setNorth(boolean north) { North = north; }

        public boolean getEath() { return Eath; }

        public void setEath(boolean eath) { Eath = eath; }

        public double getLo() { return Lo; }

        public void setLo(double lo) { Lo = lo; }

        public double getNF() { return NF; }

        public void setNF(double NF) { this.NF = NF; }

        public double getEF() { return EF; }

        public void setEF(double EF) { this.EF = EF; }

        public double getPH() { return PH; }

        public void setPH(double PH) { this.PH = PH; }

        public double getBc() { return Bc; }

        public void setBc(double bc) { Bc = bc; }

        public double getBo() { return Bo; }

        public void setBo(double bo) { Bo = bo; }

        public double getKo() { return Ko; }

        public void setKo(double ko) { Ko = ko; }

        public double getB1() { return B1; }

        public void setB1(double b1) { B1 = b1; }

        public double getB2() { return B2; }

        public void setB2(double b2) { B2 = b2; }
    }
}
