/*
 * Supplies numeric identifier constants and no behaviour: there are no methods, so callers read
 * the public static fields directly, such as AppResourceIds.LayoutIds.a. Each nested holder except
 * StyleableIds keeps its values inside one band of 65536 numbers, and each band starts at
 * 2130771968 plus a whole multiple of 65536, a different multiple per holder. StyleableIds instead
 * holds small index numbers and int arrays whose elements are ids. Most fields have constant
 * initializers, which javac copies into every class that reads them. The rest are blank finals set
 * by their holder's static initializer, so the first run-time read of one makes the JVM initialize
 * that holder.
 */
package app.resources;

/**
 * Generated resource identifiers, grouped in nested classes by resource type.
 */
public final class AppResourceIds {

    /**
     * A declared private constructor replaces the default public one, so code outside this class
     * and its nested classes cannot write new AppResourceIds(). Nothing in the class calls it. The
     * outer class declares no fields of its own, so it serves only as an enclosing namespace for
     * the holders below.
     */
    private AppResourceIds() {
    }

    /**
     * Holds ids in the lowest band used in this file, which starts at 2130771968. AttrIds.a equals
     * that start, so subtracting 2130771968 from any value here gives its position in the band: a
     * to l sit at positions 0 to 11, and m to p at 37 to 40. Every field has a constant
     * initializer, so the class needs no static block.
     */
    public static final class AttrIds {

        /**
         * This private constructor is repeated in every holder and keeps outside code from
         * creating instances. The final modifier forbids subclasses, so the holder is usable only
         * through its static fields, and reading those never needs an instance.
         */
        private AttrIds() {
        }

        /**
         * A field with a literal initializer like this one is a compile-time constant, so a class
         * that reads AttrIds.a gets 2130771968 copied into its own bytecode. Changing the number
         * here has no effect on such a class until that class is recompiled as well. A plain read
         * of the field also never causes AttrIds to be initialized.
         */
        public static final int a = 2130771968;
        public static final int b = 2130771969;
        public static final int c = 2130771970;
        public static final int d = 2130771971;
        public static final int e = 2130771972;
        public static final int f = 2130771973;
        public static final int g = 2130771974;
        public static final int h = 2130771975;
        public static final int i = 2130771976;
        public static final int j = 2130771977;
        public static final int k = 2130771978;
        public static final int l = 2130771979;
        /**
         * m is 2130772005, 26 above l at 2130771979, so positions 12 to 36 of the band carry no
         * name in this class. m, n, o and p then rise by one each, ending with p at 2130772008,
         * the largest value in AttrIds.
         */
        public static final int m = 2130772005;
        public static final int n = 2130772006;
        public static final int o = 2130772007;
        public static final int p = 2130772008;
    }

    /**
     * Holds ids in the band starting at 2130837504, which is AttrIds' start plus 65536. The fields
     * are of two kinds: a and d to h have constant initializers, while b, c, i and j are blank
     * finals that get their values in the static block. Reads of the first kind are fixed at
     * compile time. A read of the second kind is resolved at run time, and the first such read
     * makes the JVM initialize DrawableIds.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        /**
         * a is 2130837508, position 4 in its band. b and c are assigned only in the static block,
         * yet they take positions 5 and 6, so by value a, b and c still form one consecutive run.
         */
        public static final int a = 2130837508;
        /**
         * b has no initializer, so it is a blank final. The compiler insists that the static block
         * assign it exactly once, and it rejects any read of b inside that block before the
         * assignment. Because b is not a constant variable, it cannot serve as a switch case label
         * or an annotation value, while a can.
         */
        public static final int b;
        public static final int c;
        /**
         * d jumps from c's 2130837510 to 2130837517, position 13, so positions 7 to 12 carry no
         * name here. d, e, f, g and h then count up by one, ending at 2130837521.
         */
        public static final int d = 2130837517;
        public static final int e = 2130837518;
        public static final int f = 2130837519;
        public static final int g = 2130837520;
        public static final int h = 2130837521;
        /**
         * i follows straight on from h at 2130837522, and j follows at 2130837523. Both are blank
         * finals, so a class that reads h gets the number baked in at compile time, while a class
         * that reads i performs a run-time field read.
         */
        public static final int i;
        public static final int j;

        static {
            // This block runs once, when the JVM initializes DrawableIds. That happens on the
            // first run-time read of b, c, i or j; reading a or d to h does not trigger it. No
            // statement here reads another field, so the order of the four assignments makes no
            // difference to the values.
            b = 2130837509;
            c = 2130837510;
            i = 2130837522;
            j = 2130837523;
        }
    }

    /**
     * Holds ids in the band starting at 2130968576, which is AttrIds' start plus 3 times 65536.
     * Each name combines a letter, lower or upper case, with either no suffix or a digit from 0 to
     * 8. The source lists the names in plain character order (A, A0, A1 and so on), which differs
     * from the value order traced at field a. Twenty-one of the fields, such as H4 and y2, are
     * blank finals assigned in the static block at the end of the class.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        /**
         * A is 2130968604, position 28 in the band and one above z at 2130968603. In value order
         * the bare lowercase names a to z come first, and the bare uppercase names start right
         * after them.
         */
        public static final int A = 2130968604;
        public static final int A0 = 2130968689;
        public static final int A1 = 2130968756;
        public static final int A2 = 2130968843;
        public static final int A3 = 2130968971;
        public static final int A4 = 2130969058;
        public static final int A5 = 2130969187;
        public static final int A6 = 2130969281;
        public static final int A7 = 2130969334;
        public static final int B = 2130968605;
        public static final int B0 = 2130968690;
        public static final int B1 = 2130968758;
        public static final int B2 = 2130968844;
        public static final int B3 = 2130968973;
        public static final int B4 = 2130969059;
        public static final int B5 = 2130969188;
        public static final int B6 = 2130969282;
        public static final int B7 = 2130969335;
        public static final int C = 2130968606;
        public static final int C0 = 2130968691;
        public static final int C1 = 2130968759;
        public static final int C2 = 2130968845;
        public static final int C3 = 2130968974;
        public static final int C4 = 2130969060;
        public static final int C5 = 2130969189;
        public static final int C6 = 2130969283;
        public static final int C7 = 2130969336;
        public static final int D = 2130968607;
        public static final int D0 = 2130968694;
        public static final int D1 = 2130968760;
        public static final int D2 = 2130968846;
        public static final int D3 = 2130968975;
        public static final int D4 = 2130969062;
        public static final int D5 = 2130969190;
        public static final int D6 = 2130969284;
        public static final int D7 = 2130969337;
        public static final int E = 2130968608;
        public static final int E0 = 2130968695;
        public static final int E1 = 2130968761;
        public static final int E2 = 2130968847;
        public static final int E3 = 2130968976;
        public static final int E4 = 2130969063;
        public static final int E5 = 2130969191;
        public static final int E6 = 2130969285;
        public static final int E7 = 2130969338;
        public static final int F = 2130968609;
        public static final int F0 = 2130968696;
        public static final int F1 = 2130968762;
        public static final int F2 = 2130968849;
        public static final int F3 = 2130968977;
        public static final int F4 = 2130969065;
        public static final int F5 = 2130969198;
        public static final int F6 = 2130969286;
        public static final int F7 = 2130969339;
        public static final int G = 2130968610;
        public static final int G0 = 2130968698;
        public static final int G1 = 2130968763;
        public static final int G2 = 2130968850;
        public static final int G3 = 2130968978;
        public static final int G4 = 2130969066;
        public static final int G5 = 2130969199;
        public static final int G6 = 2130969287;
        public static final int G7 = 2130969340;
        public static final int H = 2130968611;
        public static final int H0 = 2130968699;
        public static final int H1 = 2130968764;
        public static final int H2 = 2130968851;
        public static final int H3 = 2130968979;
        /**
         * H4 is set to 2130969068 in the static block. That lies between the constants G4 at
         * 2130969066 and J4 at 2130969071, and I4, also set there, takes 2130969069. H4 and I4
         * therefore keep their places in the rising value order; only the compile-time treatment
         * of reads differs from their neighbours.
         */
        public static final int H4;
        public static final int H5 = 2130969200;
        public static final int H6 = 2130969288;
        public static final int H7 = 2130969341;
        public static final int I = 2130968624;
        public static final int I0 = 2130968700;
        public static final int I1 = 2130968765;
        public static final int I2 = 2130968852;
        public static final int I3 = 2130968980;
        public static final int I4;
        public static final int I5 = 2130969201;
        public static final int I6 = 2130969289;
        public static final int I7 = 2130969342;
        public static final int J = 2130968625;
        public static final int J0 = 2130968701;
        public static final int J1;
        public static final int J2 = 2130968853;
        public static final int J3 = 2130968981;
        public static final int J4 = 2130969071;
        public static final int J5 = 2130969202;
        public static final int J6 = 2130969290;
        public static final int J7 = 2130969344;
        public static final int K = 2130968626;
        public static final int K0 = 2130968703;
        public static final int K1 = 2130968767;
        public static final int K2 = 2130968854;
        public static final int K3 = 2130968982;
        public static final int K4 = 2130969072;
        public static final int K5 = 2130969204;
        public static final int K6 = 2130969291;
        public static final int K7 = 2130969345;
        public static final int L = 2130968627;
        public static final int L0 = 2130968704;
        public static final int L1;
        public static final int L2 = 2130968855;
        public static final int L3 = 2130968985;
        public static final int L4 = 2130969074;
        public static final int L5 = 2130969205;
        public static final int L6 = 2130969292;
        public static final int L7 = 2130969346;
        public static final int M = 2130968629;
        public static final int M0 = 2130968705;
        public static final int M1 = 2130968770;
        public static final int M2 = 2130968856;
        public static final int M3 = 2130968986;
        public static final int M4 = 2130969076;
        public static final int M5 = 2130969206;
        public static final int M6;
        public static final int M7 = 2130969349;
        public static final int N = 2130968630;
        public static final int N0 = 2130968706;
        public static final int N1 = 2130968788;
        public static final int N2 = 2130968857;
        public static final int N3 = 2130968987;
        public static final int N4 = 2130969077;
        public static final int N5;
        public static final int N6 = 2130969294;
        public static final int N7 = 2130969350;
        public static final int O = 2130968631;
        public static final int O0 = 2130968707;
        public static final int O1 = 2130968789;
        public static final int O2 = 2130968858;
        public static final int O3 = 2130968989;
        public static final int O4 = 2130969078;
        public static final int O5;
        public static final int O6 = 2130969295;
        public static final int O7 = 2130969351;
        /**
         * P is 2130968638, seven above O at 2130968631, so the bare uppercase names are not
         * consecutive in value. A larger break of the same kind sits at I, which is 13 above H.
         */
        public static final int P = 2130968638;
        public static final int P0 = 2130968708;
        public static final int P1 = 2130968790;
        public static final int P2 = 2130968859;
        public static final int P3 = 2130968991;
        public static final int P4 = 2130969079;
        public static final int P5 = 2130969216;
        public static final int P6 = 2130969296;
        public static final int P7 = 2130969352;
        public static final int Q = 2130968639;
        public static final int Q0 = 2130968709;
        public static final int Q1 = 2130968791;
        public static final int Q2 = 2130968860;
        public static final int Q3 = 2130968995;
        public static final int Q4 = 2130969080;
        public static final int Q5 = 2130969232;
        public static final int Q6 = 2130969297;
        public static final int Q7 = 2130969353;
        public static final int R = 2130968641;
        public static final int R0 = 2130968711;
        public static final int R1 = 2130968792;
        public static final int R2 = 2130968861;
        public static final int R3 = 2130968996;
        public static final int R4 = 2130969081;
        public static final int R5 = 2130969233;
        public static final int R6 = 2130969298;
        public static final int R7 = 2130969354;
        public static final int S = 2130968642;
        public static final int S0 = 2130968712;
        public static final int S1 = 2130968793;
        public static final int S2 = 2130968862;
        public static final int S3 = 2130968997;
        public static final int S4;
        public static final int S5 = 2130969234;
        public static final int S6 = 2130969299;
        public static final int S7 = 2130969356;
        public static final int T = 2130968643;
        public static final int T0 = 2130968713;
        public static final int T1 = 2130968794;
        public static final int T2 = 2130968866;
        public static final int T3 = 2130968998;
        public static final int T4 = 2130969083;
        public static final int T5 = 2130969235;
        public static final int T6 = 2130969300;
        public static final int T7 = 2130969357;
        public static final int U = 2130968644;
        public static final int U0 = 2130968714;
        public static final int U1 = 2130968795;
        public static final int U2 = 2130968867;
        public static final int U3 = 2130968999;
        public static final int U4 = 2130969085;
        public static final int U5 = 2130969236;
        public static final int U6 = 2130969301;
        public static final int U7 = 2130969358;
        public static final int V = 2130968645;
        public static final int V0 = 2130968715;
        public static final int V1 = 2130968796;
        public static final int V2 = 2130968868;
        public static final int V3 = 2130969000;
        public static final int V4 = 2130969087;
        public static final int V5 = 2130969237;
        public static final int V6 = 2130969302;
        public static final int V7 = 2130969361;
        public static final int W = 2130968646;
        public static final int W0 = 2130968716;
        public static final int W1 = 2130968797;
        public static final int W2 = 2130968869;
        public static final int W3 = 2130969001;
        public static final int W4 = 2130969088;
        public static final int W5 = 2130969238;
        public static final int W6 = 2130969303;
        public static final int W7 = 2130969380;
        public static final int X = 2130968647;
        public static final int X0 = 2130968718;
        public static final int X1 = 2130968798;
        public static final int X2 = 2130968870;
        public static final int X3 = 2130969002;
        public static final int X4 = 2130969089;
        public static final int X5;
        public static final int X6 = 2130969304;
        public static final int X7 = 2130969385;
        public static final int Y = 2130968649;
        public static final int Y0 = 2130968719;
        public static final int Y1 = 2130968799;
        public static final int Y2 = 2130968871;
        public static final int Y3 = 2130969003;
        public static final int Y4 = 2130969090;
        public static final int Y5;
        public static final int Y6 = 2130969305;
        public static final int Y7 = 2130969386;
        public static final int Z = 2130968650;
        public static final int Z0 = 2130968720;
        public static final int Z1 = 2130968800;
        public static final int Z2;
        public static final int Z3 = 2130969004;
        public static final int Z4 = 2130969092;
        public static final int Z5;
        public static final int Z6 = 2130969306;
        public static final int Z7 = 2130969394;
        /**
         * a equals the band start, 2130968576. Checked field by field, the values here rise
         * strictly along this name sequence: a to z, A to Z, a0 to z0, A0 to Z0, then the same for
         * suffixes 1 to 7, and finally a8 to i8. For example, Z0 is 2130968720 and a1, set in the
         * static block, is 2130968721; likewise Z7 at 2130969394 is followed by a8 at 2130969395.
         */
        public static final int a = 2130968576;
        public static final int a0 = 2130968651;
        public static final int a1;
        public static final int a2 = 2130968801;
        public static final int a3 = 2130968876;
        public static final int a4 = 2130969005;
        public static final int a5 = 2130969093;
        public static final int a6;
        public static final int a7 = 2130969307;
        /**
         * The suffix 8 is used only for a to i. Their values, 2130969395 to 2130969403, are
         * consecutive and the largest in ColorIds, and i8 sits at position 827, the top of the
         * part of the band this class uses.
         */
        public static final int a8 = 2130969395;
        public static final int b = 2130968579;
        public static final int b0 = 2130968652;
        public static final int b1 = 2130968722;
        public static final int b2 = 2130968802;
        public static final int b3 = 2130968877;
        public static final int b4 = 2130969006;
        public static final int b5 = 2130969094;
        public static final int b6 = 2130969243;
        public static final int b7 = 2130969308;
        public static final int b8 = 2130969396;
        public static final int c = 2130968580;
        public static final int c0 = 2130968653;
        public static final int c1 = 2130968723;
        public static final int c2 = 2130968803;
        public static final int c3 = 2130968878;
        public static final int c4 = 2130969008;
        public static final int c5 = 2130969095;
        public static final int c6 = 2130969244;
        public static final int c7 = 2130969309;
        public static final int c8 = 2130969397;
        public static final int d = 2130968581;
        public static final int d0 = 2130968654;
        public static final int d1 = 2130968724;
        public static final int d2 = 2130968804;
        public static final int d3 = 2130968879;
        public static final int d4 = 2130969009;
        public static final int d5 = 2130969096;
        public static final int d6 = 2130969246;
        public static final int d7 = 2130969310;
        public static final int d8 = 2130969398;
        public static final int e = 2130968582;
        public static final int e0 = 2130968655;
        public static final int e1 = 2130968725;
        public static final int e2 = 2130968805;
        public static final int e3 = 2130968880;
        public static final int e4 = 2130969010;
        public static final int e5 = 2130969097;
        public static final int e6 = 2130969247;
        public static final int e7 = 2130969311;
        public static final int e8 = 2130969399;
        public static final int f = 2130968583;
        public static final int f0 = 2130968656;
        public static final int f1 = 2130968726;
        public static final int f2 = 2130968806;
        public static final int f3 = 2130968881;
        public static final int f4 = 2130969011;
        public static final int f5 = 2130969098;
        public static final int f6 = 2130969248;
        public static final int f7 = 2130969312;
        public static final int f8 = 2130969400;
        public static final int g = 2130968584;
        public static final int g0 = 2130968657;
        public static final int g1 = 2130968727;
        public static final int g2 = 2130968807;
        public static final int g3 = 2130968882;
        public static final int g4 = 2130969013;
        public static final int g5 = 2130969099;
        public static final int g6 = 2130969249;
        public static final int g7 = 2130969313;
        public static final int g8 = 2130969401;
        public static final int h = 2130968585;
        public static final int h0 = 2130968658;
        public static final int h1 = 2130968728;
        public static final int h2 = 2130968808;
        public static final int h3 = 2130968883;
        public static final int h4 = 2130969014;
        public static final int h5 = 2130969104;
        public static final int h6 = 2130969250;
        public static final int h7 = 2130969314;
        public static final int h8 = 2130969402;
        public static final int i = 2130968586;
        public static final int i0 = 2130968659;
        public static final int i1 = 2130968729;
        public static final int i2 = 2130968809;
        public static final int i3 = 2130968884;
        public static final int i4 = 2130969015;
        public static final int i5 = 2130969105;
        public static final int i6 = 2130969251;
        public static final int i7 = 2130969315;
        public static final int i8 = 2130969403;
        public static final int j = 2130968587;
        public static final int j0 = 2130968669;
        public static final int j1 = 2130968730;
        public static final int j2 = 2130968811;
        public static final int j3 = 2130968885;
        public static final int j4 = 2130969017;
        public static final int j5 = 2130969106;
        public static final int j6 = 2130969252;
        public static final int j7 = 2130969316;
        public static final int k = 2130968588;
        public static final int k0 = 2130968670;
        public static final int k1;
        public static final int k2 = 2130968813;
        public static final int k3 = 2130968886;
        public static final int k4 = 2130969018;
        public static final int k5 = 2130969107;
        public static final int k6 = 2130969253;
        public static final int k7 = 2130969317;
        public static final int l = 2130968589;
        public static final int l0;
        public static final int l1 = 2130968732;
        public static final int l2 = 2130968814;
        public static final int l3 = 2130968894;
        public static final int l4 = 2130969019;
        public static final int l5 = 2130969109;
        public static final int l6 = 2130969254;
        public static final int l7 = 2130969318;
        public static final int m = 2130968590;
        public static final int m0;
        public static final int m1 = 2130968733;
        public static final int m2 = 2130968815;
        public static final int m3 = 2130968896;
        public static final int m4 = 2130969023;
        public static final int m5 = 2130969116;
        public static final int m6 = 2130969267;
        public static final int m7 = 2130969319;
        public static final int n = 2130968591;
        public static final int n0;
        public static final int n1 = 2130968734;
        public static final int n2 = 2130968816;
        public static final int n3 = 2130968897;
        public static final int n4 = 2130969026;
        public static final int n5 = 2130969117;
        public static final int n6 = 2130969268;
        public static final int n7 = 2130969320;
        public static final int o = 2130968592;
        public static final int o0 = 2130968674;
        public static final int o1;
        public static final int o2 = 2130968817;
        public static final int o3 = 2130968938;
        public static final int o4 = 2130969027;
        public static final int o5 = 2130969149;
        public static final int o6 = 2130969269;
        public static final int o7 = 2130969321;
        public static final int p = 2130968593;
        public static final int p0 = 2130968678;
        public static final int p1 = 2130968744;
        public static final int p2 = 2130968818;
        public static final int p3 = 2130968939;
        public static final int p4 = 2130969039;
        public static final int p5 = 2130969150;
        public static final int p6 = 2130969270;
        /**
         * p7 is a blank final. Its static assignment of 2130969322 lies between o7 at 2130969321
         * and q7 at 2130969324, so it keeps the rising order. StyleableIds.J7 lists 2130969322 as
         * its last element, written there as a literal rather than as a read of this field.
         */
        public static final int p7;
        public static final int q = 2130968594;
        public static final int q0 = 2130968679;
        public static final int q1 = 2130968745;
        public static final int q2 = 2130968819;
        public static final int q3 = 2130968940;
        public static final int q4 = 2130969040;
        public static final int q5 = 2130969151;
        public static final int q6 = 2130969271;
        public static final int q7 = 2130969324;
        public static final int r = 2130968595;
        public static final int r0 = 2130968680;
        public static final int r1 = 2130968746;
        public static final int r2 = 2130968820;
        public static final int r3 = 2130968941;
        public static final int r4 = 2130969046;
        public static final int r5 = 2130969152;
        public static final int r6 = 2130969272;
        public static final int r7 = 2130969325;
        public static final int s = 2130968596;
        public static final int s0 = 2130968681;
        public static final int s1 = 2130968747;
        public static final int s2 = 2130968830;
        public static final int s3 = 2130968942;
        public static final int s4 = 2130969047;
        public static final int s5 = 2130969153;
        public static final int s6 = 2130969273;
        public static final int s7 = 2130969326;
        public static final int t = 2130968597;
        public static final int t0 = 2130968682;
        public static final int t1 = 2130968748;
        public static final int t2 = 2130968835;
        public static final int t3 = 2130968943;
        public static final int t4 = 2130969049;
        public static final int t5 = 2130969154;
        public static final int t6 = 2130969274;
        public static final int t7 = 2130969327;
        public static final int u = 2130968598;
        public static final int u0 = 2130968683;
        public static final int u1 = 2130968749;
        public static final int u2 = 2130968836;
        public static final int u3 = 2130968944;
        public static final int u4 = 2130969050;
        public static final int u5 = 2130969160;
        public static final int u6 = 2130969275;
        public static final int u7 = 2130969328;
        public static final int v = 2130968599;
        public static final int v0 = 2130968684;
        public static final int v1 = 2130968750;
        public static final int v2 = 2130968838;
        public static final int v3 = 2130968945;
        public static final int v4 = 2130969053;
        public static final int v5 = 2130969161;
        public static final int v6 = 2130969276;
        public static final int v7 = 2130969329;
        public static final int w = 2130968600;
        public static final int w0 = 2130968685;
        public static final int w1 = 2130968751;
        public static final int w2 = 2130968839;
        public static final int w3 = 2130968946;
        public static final int w4 = 2130969054;
        public static final int w5 = 2130969183;
        public static final int w6 = 2130969277;
        public static final int w7 = 2130969330;
        public static final int x = 2130968601;
        public static final int x0 = 2130968686;
        public static final int x1 = 2130968752;
        public static final int x2 = 2130968840;
        public static final int x3 = 2130968947;
        public static final int x4 = 2130969055;
        public static final int x5 = 2130969184;
        public static final int x6 = 2130969278;
        public static final int x7 = 2130969331;
        public static final int y = 2130968602;
        public static final int y0 = 2130968687;
        public static final int y1 = 2130968754;
        public static final int y2;
        public static final int y3 = 2130968948;
        public static final int y4 = 2130969056;
        public static final int y5 = 2130969185;
        public static final int y6 = 2130969279;
        public static final int y7 = 2130969332;
        public static final int z = 2130968603;
        public static final int z0 = 2130968688;
        public static final int z1 = 2130968755;
        public static final int z2 = 2130968842;
        public static final int z3 = 2130968970;
        public static final int z4 = 2130969057;
        public static final int z5 = 2130969186;
        public static final int z6 = 2130969280;
        public static final int z7 = 2130969333;

        static {
            // Runs once, the first time the JVM initializes ColorIds, and each blank final above
            // gets its only value here. Reading a constant such as ColorIds.A never starts this
            // block, because A's value was copied at compile time; the first run-time read of H4
            // or any other blank final does. The numbers fill gaps among the constants: for
            // instance, l0, m0 and n0 take 2130968671 to 2130968673, between k0 at 2130968670 and
            // o0 at 2130968674.
            H4 = 2130969068;
            I4 = 2130969069;
            J1 = 2130968766;
            L1 = 2130968769;
            M6 = 2130969293;
            N5 = 2130969213;
            O5 = 2130969214;
            S4 = 2130969082;
            X5 = 2130969239;
            Y5 = 2130969240;
            Z2 = 2130968875;
            Z5 = 2130969241;
            a1 = 2130968721;
            a6 = 2130969242;
            k1 = 2130968731;
            l0 = 2130968671;
            m0 = 2130968672;
            n0 = 2130968673;
            o1 = 2130968735;
            p7 = 2130969322;
            y2 = 2130968841;
        }
    }

    /**
     * Holds four ids in the band starting at 2131034112, which is AttrIds' start plus 4 times
     * 65536. All four are constants, so the class has no static block, and plain reads of its
     * fields never initialize it at run time.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int a = 2131034113;
        public static final int b = 2131034114;
        public static final int c = 2131034115;
        /**
         * d is 2131034192, position 80 in the band. a, b and c sit at positions 1, 2 and 3, so d
         * is 77 above c.
         */
        public static final int d = 2131034192;
    }

    /**
     * Holds ids in the band starting at 2131099648, which is AttrIds' start plus 5 times 65536.
     * The lowest value, a, is at position 167, and the highest, w1 at 2131100492, is at position
     * 844. Twelve fields (Q, T to Z, V0, W0, Y0 and a0) are blank finals assigned in the static
     * block.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * A is 2131099846, six above z at 2131099840. The bare lowercase run a to z, at positions
         * 167 to 192, therefore ends before the uppercase names start. C, at 2131099849, also
         * skips one value past B.
         */
        public static final int A = 2131099846;
        public static final int A0 = 2131100373;
        public static final int B = 2131099847;
        public static final int B0 = 2131100374;
        public static final int C = 2131099849;
        public static final int C0 = 2131100375;
        public static final int D = 2131099850;
        public static final int D0 = 2131100376;
        public static final int E = 2131099875;
        public static final int E0 = 2131100377;
        public static final int F = 2131099876;
        public static final int F0 = 2131100378;
        public static final int G = 2131099877;
        public static final int G0 = 2131100379;
        public static final int H = 2131099878;
        public static final int H0 = 2131100380;
        public static final int I = 2131099879;
        public static final int I0 = 2131100381;
        public static final int J = 2131099880;
        public static final int J0 = 2131100382;
        public static final int K = 2131099887;
        public static final int K0 = 2131100383;
        public static final int L = 2131099888;
        public static final int L0 = 2131100384;
        public static final int M = 2131099889;
        public static final int M0 = 2131100385;
        public static final int N = 2131099890;
        public static final int N0 = 2131100386;
        public static final int O = 2131099891;
        public static final int O0 = 2131100387;
        public static final int P = 2131099892;
        public static final int P0 = 2131100388;
        /**
         * Q is set to 2131099977 in the static block. That is one below the constant R at
         * 2131099978 and 85 above P at 2131099892, so the jump in value falls between P and Q, not
         * between Q and R.
         */
        public static final int Q;
        public static final int Q0 = 2131100389;
        public static final int R = 2131099978;
        public static final int R0 = 2131100390;
        public static final int S = 2131099979;
        public static final int S0 = 2131100391;
        public static final int T;
        public static final int T0 = 2131100392;
        public static final int U;
        public static final int U0 = 2131100393;
        public static final int V;
        public static final int V0;
        public static final int W;
        public static final int W0;
        public static final int X;
        public static final int X0 = 2131100396;
        public static final int Y;
        public static final int Y0;
        public static final int Z;
        public static final int Z0 = 2131100406;
        /**
         * a, at 2131099815, is the smallest value here. b to z follow at steps of one up to z at
         * 2131099840, so the 26 bare lowercase names form one consecutive run.
         */
        public static final int a = 2131099815;
        public static final int a0;
        public static final int a1 = 2131100407;
        public static final int b = 2131099816;
        public static final int b0 = 2131099988;
        public static final int b1 = 2131100425;
        public static final int c = 2131099817;
        public static final int c0 = 2131099989;
        public static final int c1 = 2131100426;
        public static final int d = 2131099818;
        public static final int d0 = 2131099990;
        public static final int d1 = 2131100427;
        public static final int e = 2131099819;
        public static final int e0 = 2131099991;
        public static final int e1 = 2131100428;
        public static final int f = 2131099820;
        public static final int f0 = 2131099992;
        public static final int f1 = 2131100429;
        public static final int g = 2131099821;
        public static final int g0 = 2131099993;
        public static final int g1 = 2131100430;
        public static final int h = 2131099822;
        public static final int h0 = 2131100024;
        public static final int h1 = 2131100431;
        public static final int i = 2131099823;
        public static final int i0 = 2131100025;
        public static final int i1 = 2131100432;
        public static final int j = 2131099824;
        public static final int j0 = 2131100063;
        public static final int j1 = 2131100443;
        public static final int k = 2131099825;
        public static final int k0 = 2131100064;
        public static final int k1 = 2131100444;
        public static final int l = 2131099826;
        public static final int l0 = 2131100345;
        public static final int l1 = 2131100446;
        public static final int m = 2131099827;
        public static final int m0 = 2131100346;
        public static final int m1 = 2131100447;
        public static final int n = 2131099828;
        public static final int n0 = 2131100357;
        public static final int n1 = 2131100448;
        public static final int o = 2131099829;
        public static final int o0 = 2131100358;
        public static final int o1 = 2131100449;
        public static final int p = 2131099830;
        public static final int p0 = 2131100359;
        public static final int p1 = 2131100460;
        public static final int q = 2131099831;
        public static final int q0 = 2131100360;
        public static final int q1 = 2131100461;
        public static final int r = 2131099832;
        public static final int r0 = 2131100361;
        public static final int r1 = 2131100462;
        public static final int s = 2131099833;
        public static final int s0 = 2131100362;
        public static final int s1 = 2131100463;
        public static final int t = 2131099834;
        public static final int t0 = 2131100363;
        public static final int t1 = 2131100464;
        public static final int u = 2131099835;
        public static final int u0 = 2131100364;
        public static final int u1 = 2131100465;
        public static final int v = 2131099836;
        public static final int v0 = 2131100365;
        public static final int v1 = 2131100491;
        public static final int w = 2131099837;
        public static final int w0 = 2131100366;
        public static final int w1 = 2131100492;
        public static final int x = 2131099838;
        public static final int x0 = 2131100367;
        public static final int y = 2131099839;
        public static final int y0 = 2131100368;
        public static final int z = 2131099840;
        public static final int z0 = 2131100372;

        static {
            // Runs once, on the first run-time read of one of the twelve blank finals. Q receives
            // 2131099977, and T, U, V, W, X, Y, Z and a0 receive 2131099980 to 2131099987.
            // Together with the constants R and S at 2131099978 and 2131099979 and b0 at
            // 2131099988, that gives one unbroken run from Q to b0, even though the fields are
            // split between the two kinds.
            Q = 2131099977;
            T = 2131099980;
            U = 2131099981;
            V = 2131099982;
            // V0, W0 and Y0 receive 2131100394, 2131100395 and 2131100397, while X0, declared with
            // a constant, holds 2131100396 between them. Whether a field here is a blank final
            // therefore cannot be inferred from its value or its neighbours; only its declaration
            // shows it.
            V0 = 2131100394;
            W = 2131099983;
            W0 = 2131100395;
            X = 2131099984;
            Y = 2131099985;
            Y0 = 2131100397;
            Z = 2131099986;
            a0 = 2131099987;
        }
    }

    /**
     * Holds ids in the band starting at 2131165184, which is AttrIds' start plus 6 times 65536.
     * The bare names a to z and A to V fill positions 0 to 47 without a gap, and then W jumps to
     * position 51. Twenty-three fields, among them B2, I0 and y1, are blank finals assigned in the
     * static block.
     */
    public static final class IdIds {

        private IdIds() {
        }

        public static final int A = 2131165210;
        public static final int A0 = 2131165413;
        public static final int A1 = 2131165529;
        public static final int A2 = 2131165768;
        public static final int B = 2131165211;
        public static final int B0 = 2131165414;
        public static final int B1 = 2131165548;
        public static final int B2;
        public static final int C = 2131165212;
        public static final int C0 = 2131165415;
        public static final int C1 = 2131165549;
        public static final int C2 = 2131165770;
        public static final int D = 2131165213;
        public static final int D0 = 2131165416;
        public static final int D1 = 2131165550;
        public static final int D2 = 2131165771;
        public static final int E = 2131165214;
        public static final int E0 = 2131165417;
        public static final int E1 = 2131165609;
        public static final int E2;
        public static final int F = 2131165215;
        public static final int F0 = 2131165418;
        public static final int F1 = 2131165610;
        public static final int F2 = 2131165773;
        public static final int G = 2131165216;
        public static final int G0 = 2131165419;
        public static final int G1 = 2131165611;
        public static final int G2;
        public static final int H = 2131165217;
        public static final int H0 = 2131165450;
        public static final int H1 = 2131165613;
        public static final int H2;
        public static final int I = 2131165218;
        public static final int I0;
        public static final int I1 = 2131165614;
        public static final int I2 = 2131165776;
        public static final int J = 2131165219;
        public static final int J0;
        public static final int J1 = 2131165615;
        public static final int J2 = 2131165777;
        public static final int K = 2131165220;
        public static final int K0 = 2131165453;
        public static final int K1 = 2131165616;
        public static final int K2 = 2131165789;
        public static final int L = 2131165221;
        public static final int L0 = 2131165454;
        public static final int L1 = 2131165670;
        public static final int L2 = 2131165790;
        public static final int M = 2131165222;
        public static final int M0;
        public static final int M1 = 2131165671;
        public static final int M2 = 2131165791;
        public static final int N = 2131165223;
        public static final int N0;
        public static final int N1 = 2131165672;
        public static final int N2 = 2131165792;
        public static final int O = 2131165224;
        public static final int O0;
        public static final int O1;
        public static final int O2 = 2131165793;
        public static final int P = 2131165225;
        public static final int P0;
        public static final int P1 = 2131165731;
        public static final int P2 = 2131165794;
        public static final int Q = 2131165226;
        public static final int Q0;
        public static final int Q1 = 2131165732;
        public static final int Q2 = 2131165795;
        public static final int R = 2131165227;
        public static final int R0;
        public static final int R1 = 2131165733;
        public static final int R2 = 2131165796;
        public static final int S = 2131165228;
        public static final int S0 = 2131165461;
        public static final int S1 = 2131165734;
        public static final int S2 = 2131165797;
        public static final int T = 2131165229;
        public static final int T0 = 2131165462;
        public static final int T1 = 2131165735;
        public static final int T2 = 2131165798;
        public static final int U = 2131165230;
        public static final int U0;
        public static final int U1 = 2131165736;
        public static final int U2 = 2131165799;
        public static final int V = 2131165231;
        public static final int V0 = 2131165464;
        public static final int V1 = 2131165737;
        public static final int V2 = 2131165800;
        public static final int W = 2131165235;
        public static final int W0 = 2131165465;
        public static final int W1 = 2131165738;
        public static final int W2 = 2131165801;
        public static final int X = 2131165236;
        public static final int X0 = 2131165466;
        public static final int X1 = 2131165739;
        public static final int X2 = 2131165802;
        public static final int Y = 2131165237;
        public static final int Y0;
        public static final int Y1 = 2131165740;
        public static final int Y2 = 2131165803;
        public static final int Z = 2131165238;
        public static final int Z0;
        public static final int Z1 = 2131165741;
        /**
         * Z2 jumps to 2131165978, 175 above Y2 at 2131165803. a3 to g3 then continue by one up to
         * 2131165985, the largest value in IdIds.
         */
        public static final int Z2 = 2131165978;
        /**
         * a is the band start itself, so subtracting 2131165184 from any value here gives its
         * position. For example, z0 at 2131165373 is position 189, and a3 at 2131165979 is
         * position 795.
         */
        public static final int a = 2131165184;
        public static final int a0 = 2131165239;
        public static final int a1 = 2131165469;
        public static final int a2 = 2131165742;
        public static final int a3 = 2131165979;
        public static final int b = 2131165185;
        public static final int b0 = 2131165240;
        public static final int b1 = 2131165470;
        public static final int b2 = 2131165743;
        public static final int b3 = 2131165980;
        public static final int c = 2131165186;
        public static final int c0 = 2131165241;
        public static final int c1 = 2131165471;
        public static final int c2 = 2131165744;
        public static final int c3 = 2131165981;
        public static final int d = 2131165187;
        public static final int d0 = 2131165242;
        public static final int d1 = 2131165472;
        public static final int d2 = 2131165745;
        public static final int d3 = 2131165982;
        public static final int e = 2131165188;
        public static final int e0 = 2131165243;
        public static final int e1;
        public static final int e2 = 2131165746;
        public static final int e3 = 2131165983;
        public static final int f = 2131165189;
        public static final int f0 = 2131165244;
        public static final int f1 = 2131165474;
        public static final int f2 = 2131165747;
        public static final int f3 = 2131165984;
        public static final int g = 2131165190;
        public static final int g0 = 2131165245;
        public static final int g1 = 2131165475;
        public static final int g2 = 2131165748;
        public static final int g3 = 2131165985;
        public static final int h = 2131165191;
        public static final int h0 = 2131165246;
        public static final int h1 = 2131165476;
        public static final int h2 = 2131165749;
        public static final int i = 2131165192;
        public static final int i0 = 2131165247;
        public static final int i1 = 2131165477;
        public static final int i2 = 2131165750;
        public static final int j = 2131165193;
        public static final int j0 = 2131165248;
        public static final int j1;
        public static final int j2 = 2131165751;
        public static final int k = 2131165194;
        public static final int k0 = 2131165249;
        public static final int k1 = 2131165479;
        public static final int k2 = 2131165752;
        public static final int l = 2131165195;
        public static final int l0 = 2131165250;
        public static final int l1 = 2131165480;
        public static final int l2 = 2131165753;
        public static final int m = 2131165196;
        public static final int m0 = 2131165251;
        public static final int m1 = 2131165481;
        public static final int m2 = 2131165754;
        public static final int n = 2131165197;
        public static final int n0 = 2131165252;
        public static final int n1 = 2131165482;
        public static final int n2 = 2131165755;
        public static final int o = 2131165198;
        public static final int o0 = 2131165253;
        public static final int o1 = 2131165483;
        public static final int o2 = 2131165756;
        public static final int p = 2131165199;
        public static final int p0 = 2131165254;
        public static final int p1 = 2131165484;
        public static final int p2 = 2131165757;
        public static final int q = 2131165200;
        public static final int q0 = 2131165255;
        public static final int q1 = 2131165485;
        public static final int q2 = 2131165758;
        public static final int r = 2131165201;
        public static final int r0 = 2131165256;
        public static final int r1;
        public static final int r2 = 2131165759;
        public static final int s = 2131165202;
        public static final int s0 = 2131165257;
        public static final int s1;
        public static final int s2 = 2131165760;
        public static final int t = 2131165203;
        public static final int t0 = 2131165258;
        public static final int t1 = 2131165488;
        public static final int t2 = 2131165761;
        public static final int u = 2131165204;
        public static final int u0 = 2131165259;
        public static final int u1 = 2131165489;
        public static final int u2 = 2131165762;
        public static final int v = 2131165205;
        public static final int v0 = 2131165260;
        public static final int v1;
        public static final int v2 = 2131165763;
        public static final int w = 2131165206;
        public static final int w0 = 2131165261;
        public static final int w1 = 2131165491;
        public static final int w2 = 2131165764;
        public static final int x = 2131165207;
        /**
         * x0 jumps to 2131165371, 110 above w0 at 2131165261. a0 to w0 before it and x0 to z0
         * after it each rise by one, so this is the only break among the lowercase names with
         * suffix 0.
         */
        public static final int x0 = 2131165371;
        public static final int x1;
        public static final int x2 = 2131165765;
        public static final int y = 2131165208;
        public static final int y0 = 2131165372;
        public static final int y1;
        public static final int y2 = 2131165766;
        public static final int z = 2131165209;
        public static final int z0 = 2131165373;
        public static final int z1 = 2131165528;
        public static final int z2 = 2131165767;

        static {
            // Gives each of the twenty-three blank finals its value when IdIds is first
            // initialized at run time. Many of them close gaps between constants. I0 and J0 take
            // 2131165451 and 2131165452, right after H0 at 2131165450, and M0 to R0 take
            // 2131165455 to 2131165460, right after L0. As a result, H0 to Z0, both kinds
            // together, rise by one, and the constant a1 at 2131165469 carries the run on.
            B2 = 2131165769;
            E2 = 2131165772;
            G2 = 2131165774;
            H2 = 2131165775;
            I0 = 2131165451;
            J0 = 2131165452;
            M0 = 2131165455;
            N0 = 2131165456;
            O0 = 2131165457;
            // O1 receives 2131165730, which is one below the constant P1 at 2131165731 and 58
            // above N1 at 2131165672. O1 therefore opens the run P1 to Z1 rather than extending
            // the run that ends at N1.
            O1 = 2131165730;
            P0 = 2131165458;
            Q0 = 2131165459;
            R0 = 2131165460;
            U0 = 2131165463;
            Y0 = 2131165467;
            Z0 = 2131165468;
            e1 = 2131165473;
            j1 = 2131165478;
            r1 = 2131165486;
            s1 = 2131165487;
            v1 = 2131165490;
            x1 = 2131165492;
            y1 = 2131165493;
        }
    }

    /**
     * Holds ids in the band starting at 2131230720, which is AttrIds' start plus 7 times 65536; a
     * sits at position 6. Only I0 and T0 are blank finals. Consecutive names usually differ by
     * one, but some steps skip, such as d at 2131230729 and e at 2131230731, and larger jumps
     * appear among the suffix 0 names.
     */
    public static final class IntegerIds {

        private IntegerIds() {
        }

        public static final int A = 2131230754;
        public static final int A0 = 2131230806;
        public static final int B = 2131230755;
        public static final int B0 = 2131230807;
        public static final int C = 2131230756;
        public static final int C0 = 2131230808;
        public static final int D = 2131230757;
        public static final int D0 = 2131230809;
        public static final int E = 2131230758;
        public static final int E0 = 2131230810;
        public static final int F = 2131230759;
        public static final int F0 = 2131230811;
        public static final int G = 2131230760;
        public static final int G0 = 2131230838;
        public static final int H = 2131230761;
        public static final int H0 = 2131230839;
        public static final int I = 2131230762;
        /**
         * I0 gets 2131231124 in the static block. H0 is 2131230839 and J0 is 2131231125, so by
         * value I0 belongs to the run J0 to N0 that follows it, 285 above H0.
         */
        public static final int I0;
        public static final int J = 2131230763;
        public static final int J0 = 2131231125;
        public static final int K = 2131230764;
        public static final int K0 = 2131231126;
        public static final int L = 2131230765;
        public static final int L0 = 2131231127;
        public static final int M = 2131230766;
        public static final int M0 = 2131231128;
        public static final int N = 2131230767;
        public static final int N0 = 2131231129;
        public static final int O = 2131230768;
        public static final int O0 = 2131231439;
        public static final int P = 2131230769;
        public static final int P0 = 2131231440;
        public static final int Q = 2131230770;
        public static final int Q0 = 2131231441;
        public static final int R = 2131230771;
        public static final int R0 = 2131231834;
        public static final int S = 2131230772;
        public static final int S0 = 2131231835;
        public static final int T = 2131230773;
        public static final int T0;
        public static final int U = 2131230774;
        public static final int U0 = 2131231842;
        public static final int V = 2131230775;
        public static final int V0 = 2131231843;
        public static final int W = 2131230776;
        public static final int W0 = 2131231844;
        public static final int X = 2131230777;
        public static final int X0 = 2131231845;
        public static final int Y = 2131230778;
        public static final int Y0 = 2131231846;
        public static final int Z = 2131230779;
        public static final int Z0 = 2131231847;
        public static final int a = 2131230726;
        public static final int a0 = 2131230780;
        public static final int a1 = 2131231848;
        public static final int b = 2131230727;
        public static final int b0 = 2131230781;
        public static final int b1 = 2131231849;
        public static final int c = 2131230728;
        public static final int c0 = 2131230782;
        public static final int c1 = 2131231850;
        public static final int d = 2131230729;
        public static final int d0 = 2131230783;
        public static final int d1 = 2131231851;
        public static final int e = 2131230731;
        public static final int e0 = 2131230784;
        public static final int e1 = 2131231852;
        public static final int f = 2131230732;
        public static final int f0 = 2131230785;
        public static final int f1 = 2131231853;
        public static final int g = 2131230733;
        public static final int g0 = 2131230786;
        /**
         * g1 and h1, at 2131232034 and 2131232035, are the largest values in IntegerIds, at
         * positions 1314 and 1315. They sit 181 above f1 at 2131231853.
         */
        public static final int g1 = 2131232034;
        public static final int h = 2131230734;
        public static final int h0 = 2131230787;
        public static final int h1 = 2131232035;
        public static final int i = 2131230735;
        public static final int i0 = 2131230788;
        public static final int j = 2131230737;
        public static final int j0 = 2131230789;
        public static final int k = 2131230738;
        public static final int k0 = 2131230790;
        public static final int l = 2131230739;
        public static final int l0 = 2131230791;
        public static final int m = 2131230740;
        public static final int m0 = 2131230792;
        public static final int n = 2131230741;
        public static final int n0 = 2131230793;
        public static final int o = 2131230742;
        public static final int o0 = 2131230794;
        public static final int p = 2131230743;
        public static final int p0 = 2131230795;
        public static final int q = 2131230744;
        public static final int q0 = 2131230796;
        public static final int r = 2131230745;
        public static final int r0 = 2131230797;
        public static final int s = 2131230746;
        public static final int s0 = 2131230798;
        public static final int t = 2131230747;
        public static final int t0 = 2131230799;
        public static final int u = 2131230748;
        public static final int u0 = 2131230800;
        public static final int v = 2131230749;
        public static final int v0 = 2131230801;
        public static final int w = 2131230750;
        public static final int w0 = 2131230802;
        public static final int x = 2131230751;
        public static final int x0 = 2131230803;
        public static final int y = 2131230752;
        public static final int y0 = 2131230804;
        public static final int z = 2131230753;
        public static final int z0 = 2131230805;

        static {
            // These two assignments are all the run-time work IntegerIds does, and they happen on
            // the first run-time read of I0 or T0. T0 takes 2131231838, three above S0 at
            // 2131231835 and four below U0 at 2131231842.
            I0 = 2131231124;
            T0 = 2131231838;
        }
    }

    /**
     * Holds ids in the band starting at 2131296256, which is AttrIds' start plus 8 times 65536.
     * The values spread widely, from a at position 80 to V1 at position 2586, with frequent jumps
     * between consecutive names. Sixteen fields, including G, L and s0, are blank finals assigned
     * in the static block.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int A = 2131296620;
        public static final int A0 = 2131297653;
        public static final int A1 = 2131298250;
        public static final int B = 2131296638;
        public static final int B0 = 2131297670;
        public static final int B1;
        public static final int C = 2131296646;
        public static final int C0 = 2131297672;
        public static final int C1;
        public static final int D = 2131296679;
        public static final int D0 = 2131297673;
        public static final int D1;
        public static final int E = 2131296681;
        public static final int E0 = 2131297678;
        public static final int E1 = 2131298388;
        public static final int F = 2131296684;
        public static final int F0 = 2131297712;
        public static final int F1 = 2131298390;
        public static final int G;
        public static final int G0 = 2131297715;
        public static final int G1 = 2131298391;
        public static final int H = 2131296705;
        public static final int H0 = 2131297749;
        public static final int H1 = 2131298401;
        public static final int I = 2131296706;
        public static final int I0 = 2131297847;
        public static final int I1 = 2131298415;
        public static final int J = 2131296713;
        public static final int J0 = 2131297849;
        public static final int J1 = 2131298416;
        public static final int K = 2131296714;
        public static final int K0 = 2131297850;
        public static final int K1;
        public static final int L;
        public static final int L0 = 2131297869;
        public static final int L1 = 2131298423;
        public static final int M = 2131296719;
        public static final int M0 = 2131297870;
        public static final int M1 = 2131298424;
        public static final int N;
        public static final int N0 = 2131297871;
        public static final int N1 = 2131298425;
        public static final int O;
        public static final int O0 = 2131297873;
        public static final int O1 = 2131298426;
        public static final int P = 2131296722;
        public static final int P0 = 2131297875;
        public static final int P1 = 2131298427;
        public static final int Q = 2131296769;
        public static final int Q0 = 2131297876;
        /**
         * Q1 is 2131298752, 325 above P1 at 2131298427. It is the largest step between
         * neighbouring names in the suffix 1 uppercase run, and R1 and S1 then continue from it at
         * 2131298754 and 2131298755.
         */
        public static final int Q1 = 2131298752;
        public static final int R = 2131296798;
        public static final int R0 = 2131297877;
        public static final int R1 = 2131298754;
        public static final int S = 2131296807;
        public static final int S0 = 2131297883;
        public static final int S1 = 2131298755;
        public static final int T = 2131296810;
        public static final int T0 = 2131297887;
        public static final int T1;
        public static final int U = 2131296820;
        public static final int U0 = 2131297888;
        public static final int U1 = 2131298824;
        public static final int V = 2131296823;
        public static final int V0 = 2131297889;
        public static final int V1 = 2131298842;
        public static final int W = 2131296829;
        public static final int W0 = 2131297890;
        public static final int X = 2131296839;
        public static final int X0 = 2131297893;
        public static final int Y = 2131296867;
        public static final int Y0 = 2131297894;
        public static final int Z = 2131296888;
        public static final int Z0 = 2131297896;
        /**
         * a to j rise by one from 2131296336, and then k skips to 2131296348. The steps widen
         * further on; for instance, z at 2131296570 is 116 above y at 2131296454.
         */
        public static final int a = 2131296336;
        public static final int a0 = 2131296903;
        public static final int a1 = 2131297897;
        public static final int b = 2131296337;
        public static final int b0;
        public static final int b1 = 2131297903;
        public static final int c = 2131296338;
        public static final int c0 = 2131296922;
        public static final int c1 = 2131297904;
        public static final int d = 2131296339;
        public static final int d0 = 2131296925;
        public static final int d1 = 2131297920;
        public static final int e = 2131296340;
        public static final int e0 = 2131297211;
        public static final int e1 = 2131297921;
        public static final int f = 2131296341;
        public static final int f0 = 2131297241;
        public static final int f1 = 2131297948;
        public static final int g = 2131296342;
        public static final int g0 = 2131297257;
        public static final int g1;
        public static final int h = 2131296343;
        public static final int h0 = 2131297262;
        public static final int h1;
        public static final int i = 2131296344;
        public static final int i0;
        public static final int i1;
        public static final int j = 2131296345;
        public static final int j0 = 2131297323;
        public static final int j1 = 2131297975;
        public static final int k = 2131296348;
        public static final int k0 = 2131297350;
        public static final int k1 = 2131297990;
        public static final int l = 2131296350;
        public static final int l0 = 2131297351;
        public static final int l1 = 2131297991;
        public static final int m = 2131296351;
        public static final int m0 = 2131297484;
        public static final int m1 = 2131297992;
        public static final int n = 2131296352;
        public static final int n0 = 2131297489;
        public static final int n1 = 2131297993;
        public static final int o = 2131296353;
        public static final int o0 = 2131297562;
        public static final int o1 = 2131297995;
        public static final int p = 2131296354;
        public static final int p0 = 2131297604;
        public static final int p1 = 2131298035;
        public static final int q = 2131296358;
        public static final int q0 = 2131297608;
        public static final int q1 = 2131298042;
        public static final int r = 2131296362;
        public static final int r0;
        public static final int r1 = 2131298043;
        public static final int s = 2131296364;
        public static final int s0;
        public static final int s1 = 2131298072;
        public static final int t = 2131296366;
        public static final int t0 = 2131297618;
        public static final int t1 = 2131298084;
        public static final int u = 2131296374;
        public static final int u0 = 2131297623;
        public static final int u1 = 2131298085;
        public static final int v = 2131296399;
        public static final int v0 = 2131297632;
        public static final int v1 = 2131298086;
        public static final int w = 2131296419;
        public static final int w0 = 2131297633;
        public static final int w1 = 2131298097;
        public static final int x = 2131296438;
        public static final int x0 = 2131297636;
        public static final int x1 = 2131298099;
        public static final int y = 2131296454;
        public static final int y0 = 2131297637;
        public static final int y1 = 2131298111;
        public static final int z = 2131296570;
        public static final int z0 = 2131297638;
        public static final int z1 = 2131298112;

        static {
            // Assigns the sixteen blank finals once, when LayoutIds is first initialized. B1, C1
            // and D1 take 2131298274 to 2131298276, a run starting 24 above A1 at 2131298250. L, N
            // and O take 2131296718, 2131296720 and 2131296721, so together with the constant M at
            // 2131296719 they form a run of four.
            B1 = 2131298274;
            C1 = 2131298275;
            D1 = 2131298276;
            G = 2131296695;
            K1 = 2131298421;
            L = 2131296718;
            N = 2131296720;
            O = 2131296721;
            T1 = 2131298806;
            b0 = 2131296919;
            g1 = 2131297967;
            h1 = 2131297969;
            i0 = 2131297267;
            i1 = 2131297970;
            r0 = 2131297616;
            s0 = 2131297617;
        }
    }

    /**
     * Holds ids in the band starting at 2131361792, which is AttrIds' start plus 9 times 65536.
     * Values run from a at position 12 to o at position 55, with gaps between many consecutive
     * names. Only c is a blank final.
     */
    public static final class BoolIds {

        private BoolIds() {
        }

        public static final int a = 2131361804;
        public static final int b = 2131361805;
        public static final int c;
        public static final int d = 2131361809;
        public static final int e = 2131361813;
        public static final int f = 2131361816;
        public static final int g = 2131361822;
        public static final int h = 2131361823;
        public static final int i = 2131361832;
        public static final int j = 2131361834;
        public static final int k = 2131361835;
        public static final int l = 2131361836;
        public static final int m = 2131361837;
        public static final int n = 2131361840;
        public static final int o = 2131361847;

        static {
            // c receives 2131361806, so a, b and c take positions 12, 13 and 14 in a row before d
            // jumps to position 17.
            c = 2131361806;
        }
    }

    /**
     * Holds four consecutive ids, 2131427335 to 2131427338, at positions 7 to 10 of the band
     * starting at 2131427328, which is AttrIds' start plus 10 times 65536. All four are constants,
     * so this class has no static block.
     */
    public static final class AnimIds {

        private AnimIds() {
        }

        public static final int a = 2131427335;
        public static final int b = 2131427336;
        public static final int c = 2131427337;
        public static final int d = 2131427338;
    }

    public static final class MenuIds {

        private MenuIds() {
        }

        public static final int A = 2131492952;
        public static final int B = 2131492953;
        public static final int C;
        public static final int D;
        public static final int E;
        public static final int F;
        public static final int G;
        public static final int H;
        public static final int I = 2131493052;
        public static final int J;
        public static final int K;
        public static final int L;
        public static final int M;
        public static final int N;
        public static final int O;
        public static final int P;
        public static final int Q;
        public static final int R;
        public static final int S = 2131493219;
        public static final int T = 2131493220;
        public static final int U = 2131493229;
        public static final int V = 2131493230;
        public static final int W = 2131493234;
        public static final int X = 2131493235;
        public static final int Y = 2131493275;
        public static final int Z = 2131493276;
        public static final int a = 2131492926;
        public static final int a0 = 2131493277;
        public static final int b = 2131492927;
        public static final int b0 = 2131493298;
        public static final int c = 2131492928;
        public static final int d = 2131492929;
        public static final int e = 2131492930;
        public static final int f = 2131492931;
        public static final int g = 2131492932;
        public static final int h = 2131492933;
        public static final int i = 2131492934;
        public static final int j = 2131492935;
        public static final int k = 2131492936;
        public static final int l = 2131492937;
        public static final int m = 2131492938;
        public static final int n = 2131492939;
        public static final int o = 2131492940;
        public static final int p = 2131492941;
        public static final int q = 2131492942;
        public static final int r = 2131492943;
        public static final int s = 2131492944;
        public static final int t = 2131492945;
        public static final int u = 2131492946;
        public static final int v = 2131492947;
        public static final int w = 2131492948;
        public static final int x = 2131492949;
        public static final int y = 2131492950;
        public static final int z = 2131492951;

        static {
            C = 2131493046;
            D = 2131493047;
            E = 2131493048;
            F = 2131493049;
            G = 2131493050;
            H = 2131493051;
            J = 2131493053;
            K = 2131493054;
            L = 2131493055;
            M = 2131493056;
            N = 2131493057;
            O = 2131493058;
            P = 2131493059;
            Q = 2131493210;
            R = 2131493211;
        }
    }

    public static final class RawIds {

        private RawIds() {
        }

        public static final int A = 2131821285;
        public static final int B = 2131821340;
        public static final int C = 2131821445;
        public static final int D;
        public static final int E;
        public static final int F = 2131821634;
        public static final int G = 2131821635;
        public static final int H = 2131821728;
        public static final int I;
        public static final int J = 2131822069;
        public static final int K = 2131822070;
        public static final int L = 2131822071;
        public static final int M = 2131822072;
        public static final int N = 2131822073;
        public static final int O = 2131822170;
        public static final int P = 2131822211;
        public static final int a = 2131821259;
        public static final int b = 2131821260;
        public static final int c = 2131821261;
        public static final int d = 2131821262;
        public static final int e = 2131821263;
        public static final int f = 2131821264;
        public static final int g = 2131821265;
        public static final int h = 2131821266;
        public static final int i = 2131821267;
        public static final int j = 2131821268;
        public static final int k = 2131821269;
        public static final int l = 2131821270;
        public static final int m = 2131821271;
        public static final int n = 2131821272;
        public static final int o = 2131821273;
        public static final int p = 2131821274;
        public static final int q = 2131821275;
        public static final int r = 2131821276;
        public static final int s = 2131821277;
        public static final int t = 2131821278;
        public static final int u = 2131821279;
        public static final int v = 2131821280;
        public static final int w = 2131821281;
        public static final int x = 2131821282;
        public static final int y = 2131821283;
        public static final int z = 2131821284;

        static {
            D = 2131821492;
            E = 2131821493;
            I = 2131821990;
        }
    }

    /**
     * Holds ids in the band starting at 2131886080, which is AttrIds' start plus 17 times 65536,
     * the highest band in this file. Unlike in ColorIds, values here do not always rise along the
     * name sequence: V4 at 2131886580 is above V5 at 2131886558, and m and n are swapped. Eighteen
     * fields, such as C4, f8 and y3, are blank finals assigned in the static block.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int A = 2131886138;
        public static final int A0 = 2131886181;
        public static final int A1 = 2131886242;
        public static final int A2 = 2131886294;
        public static final int A3 = 2131886440;
        public static final int A4 = 2131886497;
        public static final int A5 = 2131886532;
        public static final int A6 = 2131886620;
        public static final int A7 = 2131886674;
        public static final int A8 = 2131886731;
        public static final int B = 2131886139;
        public static final int B0 = 2131886182;
        public static final int B1 = 2131886243;
        public static final int B2 = 2131886295;
        public static final int B3 = 2131886441;
        public static final int B4 = 2131886498;
        public static final int B5 = 2131886534;
        public static final int B6 = 2131886621;
        public static final int B7 = 2131886676;
        public static final int C = 2131886140;
        public static final int C0 = 2131886183;
        public static final int C1 = 2131886244;
        public static final int C2 = 2131886296;
        public static final int C3 = 2131886442;
        public static final int C4;
        public static final int C5 = 2131886535;
        public static final int C6 = 2131886622;
        public static final int C7 = 2131886677;
        public static final int D = 2131886141;
        /**
         * D0 is 2131886187, above E0, F0 and G0 at 2131886184 to 2131886186. The value order among
         * these suffix 0 names is therefore E0, F0, G0, D0, H0 rather than their name order.
         */
        public static final int D0 = 2131886187;
        public static final int D1 = 2131886245;
        public static final int D2 = 2131886297;
        public static final int D3 = 2131886443;
        public static final int D4 = 2131886500;
        public static final int D5 = 2131886536;
        public static final int D6 = 2131886625;
        public static final int D7 = 2131886678;
        public static final int E = 2131886142;
        public static final int E0 = 2131886184;
        public static final int E1 = 2131886246;
        public static final int E2 = 2131886298;
        public static final int E3 = 2131886444;
        public static final int E4 = 2131886501;
        public static final int E5 = 2131886539;
        public static final int E6 = 2131886626;
        public static final int E7 = 2131886679;
        public static final int F = 2131886143;
        public static final int F0 = 2131886185;
        public static final int F1 = 2131886247;
        public static final int F2 = 2131886300;
        public static final int F3 = 2131886445;
        public static final int F4 = 2131886502;
        public static final int F5 = 2131886537;
        public static final int F6 = 2131886627;
        public static final int F7 = 2131886680;
        public static final int G = 2131886144;
        public static final int G0 = 2131886186;
        public static final int G1 = 2131886248;
        public static final int G2 = 2131886301;
        public static final int G3 = 2131886446;
        public static final int G4 = 2131886503;
        public static final int G5 = 2131886538;
        public static final int G6 = 2131886628;
        public static final int G7;
        public static final int H = 2131886145;
        public static final int H0 = 2131886188;
        public static final int H1 = 2131886249;
        public static final int H2 = 2131886302;
        public static final int H3 = 2131886447;
        public static final int H4 = 2131886504;
        public static final int H5 = 2131886540;
        public static final int H6 = 2131886629;
        public static final int H7;
        public static final int I = 2131886146;
        public static final int I0 = 2131886189;
        public static final int I1 = 2131886250;
        public static final int I2 = 2131886303;
        public static final int I3 = 2131886448;
        public static final int I4 = 2131886505;
        public static final int I5 = 2131886541;
        public static final int I6 = 2131886630;
        public static final int I7 = 2131886683;
        public static final int J = 2131886147;
        public static final int J0 = 2131886190;
        public static final int J1 = 2131886251;
        public static final int J2 = 2131886304;
        public static final int J3 = 2131886449;
        public static final int J4 = 2131886506;
        public static final int J5 = 2131886542;
        public static final int J6 = 2131886631;
        public static final int J7;
        public static final int K = 2131886148;
        public static final int K0 = 2131886191;
        public static final int K1 = 2131886252;
        public static final int K2 = 2131886305;
        public static final int K3 = 2131886450;
        public static final int K4 = 2131886507;
        public static final int K5 = 2131886543;
        public static final int K6 = 2131886632;
        public static final int K7;
        public static final int L = 2131886149;
        public static final int L0 = 2131886195;
        public static final int L1 = 2131886253;
        public static final int L2 = 2131886306;
        public static final int L3 = 2131886451;
        public static final int L4 = 2131886508;
        public static final int L5 = 2131886544;
        public static final int L6 = 2131886633;
        public static final int L7;
        public static final int M = 2131886150;
        public static final int M0 = 2131886192;
        public static final int M1 = 2131886254;
        public static final int M2 = 2131886320;
        public static final int M3 = 2131886452;
        public static final int M4 = 2131886509;
        public static final int M5;
        public static final int M6 = 2131886634;
        public static final int M7;
        public static final int N = 2131886151;
        public static final int N0 = 2131886193;
        public static final int N1 = 2131886255;
        public static final int N2 = 2131886321;
        public static final int N3 = 2131886453;
        public static final int N4 = 2131886510;
        public static final int N5 = 2131886546;
        public static final int N6 = 2131886635;
        public static final int N7 = 2131886688;
        public static final int O = 2131886152;
        public static final int O0 = 2131886194;
        public static final int O1 = 2131886256;
        public static final int O2 = 2131886322;
        public static final int O3 = 2131886454;
        public static final int O4 = 2131886511;
        public static final int O5 = 2131886547;
        public static final int O6 = 2131886636;
        public static final int O7;
        public static final int P = 2131886153;
        public static final int P0 = 2131886196;
        public static final int P1 = 2131886262;
        public static final int P2 = 2131886386;
        public static final int P3 = 2131886455;
        public static final int P4 = 2131886512;
        public static final int P5 = 2131886553;
        public static final int P6 = 2131886637;
        public static final int P7;
        public static final int Q = 2131886154;
        public static final int Q0 = 2131886197;
        public static final int Q1 = 2131886263;
        public static final int Q2 = 2131886387;
        public static final int Q3 = 2131886456;
        public static final int Q4 = 2131886513;
        public static final int Q5 = 2131886554;
        public static final int Q6 = 2131886638;
        public static final int Q7;
        public static final int R = 2131886155;
        public static final int R0 = 2131886198;
        public static final int R1 = 2131886257;
        public static final int R2 = 2131886388;
        public static final int R3 = 2131886457;
        public static final int R4 = 2131886514;
        public static final int R5 = 2131886555;
        public static final int R6 = 2131886639;
        public static final int R7 = 2131886696;
        public static final int S = 2131886156;
        public static final int S0 = 2131886199;
        public static final int S1 = 2131886258;
        public static final int S2 = 2131886389;
        public static final int S3 = 2131886458;
        public static final int S4 = 2131886516;
        public static final int S5 = 2131886556;
        public static final int S6 = 2131886640;
        public static final int S7 = 2131886697;
        public static final int T = 2131886157;
        public static final int T0 = 2131886200;
        public static final int T1 = 2131886259;
        public static final int T2 = 2131886390;
        public static final int T3 = 2131886459;
        public static final int T4 = 2131886517;
        public static final int T5 = 2131886557;
        public static final int T6 = 2131886641;
        public static final int T7 = 2131886698;
        public static final int U = 2131886158;
        public static final int U0 = 2131886204;
        public static final int U1 = 2131886260;
        public static final int U2 = 2131886391;
        public static final int U3 = 2131886460;
        public static final int U4 = 2131886518;
        public static final int U5 = 2131886560;
        public static final int U6 = 2131886642;
        public static final int U7 = 2131886699;
        public static final int V = 2131886159;
        public static final int V0 = 2131886201;
        public static final int V1 = 2131886261;
        public static final int V2 = 2131886392;
        public static final int V3 = 2131886461;
        public static final int V4 = 2131886580;
        public static final int V5 = 2131886558;
        public static final int V6 = 2131886643;
        public static final int V7;
        public static final int W = 2131886160;
        public static final int W0 = 2131886202;
        public static final int W1 = 2131886264;
        public static final int W2 = 2131886393;
        public static final int W3 = 2131886462;
        public static final int W4 = 2131886581;
        public static final int W5 = 2131886559;
        public static final int W6 = 2131886644;
        public static final int W7 = 2131886701;
        public static final int X = 2131886161;
        public static final int X0 = 2131886203;
        public static final int X1 = 2131886265;
        public static final int X2 = 2131886394;
        public static final int X3 = 2131886463;
        public static final int X4 = 2131886582;
        public static final int X5 = 2131886561;
        public static final int X6 = 2131886645;
        public static final int X7 = 2131886702;
        public static final int Y = 2131886162;
        public static final int Y0 = 2131886221;
        public static final int Y1 = 2131886266;
        public static final int Y2 = 2131886395;
        public static final int Y3 = 2131886464;
        public static final int Y4 = 2131886583;
        public static final int Y5 = 2131886562;
        public static final int Y6 = 2131886646;
        public static final int Y7 = 2131886703;
        public static final int Z = 2131886163;
        public static final int Z0 = 2131886222;
        public static final int Z1 = 2131886267;
        public static final int Z2 = 2131886396;
        public static final int Z3 = 2131886465;
        public static final int Z4 = 2131886586;
        public static final int Z5 = 2131886563;
        public static final int Z6 = 2131886647;
        public static final int Z7 = 2131886704;
        /**
         * a is 2131886086, position 6 in the band. a to f run consecutively, and then g jumps to
         * 2131886118, position 38.
         */
        public static final int a = 2131886086;
        public static final int a0 = 2131886164;
        public static final int a1 = 2131886214;
        public static final int a2 = 2131886268;
        public static final int a3 = 2131886397;
        public static final int a4 = 2131886466;
        public static final int a5 = 2131886587;
        public static final int a6 = 2131886564;
        public static final int a7 = 2131886648;
        public static final int a8 = 2131886705;
        public static final int b = 2131886087;
        public static final int b0 = 2131886165;
        public static final int b1 = 2131886215;
        public static final int b2 = 2131886269;
        public static final int b3 = 2131886398;
        public static final int b4 = 2131886467;
        public static final int b5 = 2131886588;
        public static final int b6 = 2131886565;
        public static final int b7 = 2131886649;
        public static final int b8 = 2131886706;
        public static final int c = 2131886088;
        public static final int c0 = 2131886166;
        public static final int c1 = 2131886216;
        public static final int c2 = 2131886270;
        public static final int c3 = 2131886399;
        public static final int c4 = 2131886468;
        public static final int c5 = 2131886589;
        public static final int c6 = 2131886566;
        public static final int c7 = 2131886650;
        public static final int c8 = 2131886707;
        public static final int d = 2131886089;
        public static final int d0 = 2131886167;
        public static final int d1 = 2131886217;
        public static final int d2 = 2131886271;
        public static final int d3 = 2131886410;
        public static final int d4 = 2131886469;
        public static final int d5 = 2131886590;
        public static final int d6 = 2131886569;
        public static final int d7 = 2131886651;
        public static final int d8 = 2131886708;
        public static final int e = 2131886090;
        public static final int e0 = 2131886168;
        public static final int e1 = 2131886218;
        public static final int e2 = 2131886272;
        public static final int e3 = 2131886411;
        public static final int e4 = 2131886470;
        public static final int e5 = 2131886591;
        public static final int e6 = 2131886567;
        public static final int e7 = 2131886652;
        public static final int e8 = 2131886709;
        public static final int f = 2131886091;
        public static final int f0 = 2131886169;
        public static final int f1 = 2131886219;
        public static final int f2 = 2131886273;
        public static final int f3 = 2131886412;
        public static final int f4 = 2131886471;
        public static final int f5 = 2131886592;
        public static final int f6 = 2131886568;
        public static final int f7 = 2131886653;
        public static final int f8;
        public static final int g = 2131886118;
        public static final int g0 = 2131886170;
        public static final int g1 = 2131886220;
        public static final int g2 = 2131886274;
        public static final int g3 = 2131886413;
        public static final int g4 = 2131886472;
        public static final int g5 = 2131886593;
        public static final int g6 = 2131886570;
        public static final int g7 = 2131886654;
        public static final int g8;
        public static final int h = 2131886119;
        public static final int h0 = 2131886171;
        public static final int h1 = 2131886227;
        public static final int h2 = 2131886275;
        public static final int h3 = 2131886414;
        public static final int h4 = 2131886473;
        public static final int h5 = 2131886594;
        public static final int h6 = 2131886571;
        public static final int h7 = 2131886655;
        public static final int h8;
        public static final int i = 2131886120;
        public static final int i0 = 2131886172;
        public static final int i1 = 2131886223;
        public static final int i2 = 2131886276;
        public static final int i3 = 2131886415;
        public static final int i4 = 2131886474;
        public static final int i5 = 2131886595;
        public static final int i6 = 2131886572;
        public static final int i7 = 2131886656;
        public static final int i8 = 2131886712;
        public static final int j = 2131886121;
        public static final int j0 = 2131886173;
        public static final int j1 = 2131886224;
        public static final int j2 = 2131886277;
        public static final int j3 = 2131886416;
        public static final int j4 = 2131886475;
        public static final int j5 = 2131886596;
        public static final int j6 = 2131886573;
        public static final int j7 = 2131886657;
        public static final int j8;
        public static final int k = 2131886122;
        public static final int k0 = 2131886205;
        public static final int k1 = 2131886225;
        public static final int k2 = 2131886278;
        public static final int k3 = 2131886417;
        public static final int k4 = 2131886476;
        public static final int k5 = 2131886597;
        public static final int k6 = 2131886606;
        public static final int k7 = 2131886658;
        public static final int k8 = 2131886714;
        public static final int l = 2131886123;
        public static final int l0 = 2131886206;
        public static final int l1 = 2131886226;
        public static final int l2 = 2131886279;
        public static final int l3 = 2131886418;
        public static final int l4 = 2131886477;
        public static final int l5 = 2131886598;
        public static final int l6 = 2131886607;
        public static final int l7 = 2131886659;
        public static final int l8 = 2131886716;
        public static final int m = 2131886125;
        public static final int m0 = 2131886207;
        public static final int m1 = 2131886228;
        public static final int m2 = 2131886280;
        public static final int m3 = 2131886424;
        public static final int m4 = 2131886478;
        public static final int m5 = 2131886599;
        public static final int m6 = 2131886608;
        public static final int m7 = 2131886660;
        public static final int m8 = 2131886717;
        /**
         * n is 2131886124, one below m at 2131886125, so sorting these ids by value would place n
         * before m. o, at 2131886126, then resumes the rising order.
         */
        public static final int n = 2131886124;
        public static final int n0 = 2131886208;
        public static final int n1 = 2131886229;
        public static final int n2 = 2131886281;
        public static final int n3 = 2131886419;
        public static final int n4 = 2131886479;
        public static final int n5 = 2131886600;
        public static final int n6 = 2131886609;
        public static final int n7 = 2131886661;
        public static final int n8 = 2131886718;
        public static final int o = 2131886126;
        public static final int o0 = 2131886209;
        public static final int o1 = 2131886230;
        public static final int o2 = 2131886282;
        public static final int o3 = 2131886420;
        public static final int o4 = 2131886480;
        public static final int o5 = 2131886521;
        public static final int o6 = 2131886610;
        public static final int o7 = 2131886662;
        public static final int o8 = 2131886719;
        public static final int p = 2131886127;
        public static final int p0 = 2131886210;
        public static final int p1 = 2131886231;
        public static final int p2 = 2131886283;
        public static final int p3 = 2131886421;
        public static final int p4 = 2131886481;
        public static final int p5 = 2131886522;
        public static final int p6 = 2131886611;
        public static final int p7 = 2131886663;
        public static final int p8 = 2131886720;
        public static final int q = 2131886128;
        public static final int q0 = 2131886211;
        public static final int q1 = 2131886232;
        public static final int q2 = 2131886284;
        public static final int q3 = 2131886422;
        public static final int q4 = 2131886482;
        public static final int q5 = 2131886523;
        public static final int q6 = 2131886612;
        public static final int q7 = 2131886664;
        public static final int q8 = 2131886721;
        public static final int r = 2131886129;
        public static final int r0 = 2131886212;
        public static final int r1 = 2131886233;
        public static final int r2 = 2131886285;
        public static final int r3 = 2131886423;
        public static final int r4 = 2131886483;
        public static final int r5 = 2131886524;
        public static final int r6 = 2131886613;
        public static final int r7 = 2131886665;
        public static final int r8 = 2131886722;
        public static final int s = 2131886130;
        public static final int s0 = 2131886213;
        public static final int s1 = 2131886234;
        public static final int s2 = 2131886286;
        public static final int s3 = 2131886425;
        public static final int s4 = 2131886485;
        public static final int s5 = 2131886525;
        public static final int s6 = 2131886614;
        public static final int s7 = 2131886666;
        public static final int s8 = 2131886723;
        public static final int t = 2131886131;
        public static final int t0 = 2131886174;
        public static final int t1 = 2131886235;
        public static final int t2 = 2131886287;
        public static final int t3 = 2131886426;
        public static final int t4 = 2131886488;
        public static final int t5 = 2131886528;
        public static final int t6 = 2131886615;
        public static final int t7 = 2131886667;
        public static final int t8 = 2131886724;
        public static final int u = 2131886132;
        public static final int u0 = 2131886175;
        public static final int u1 = 2131886236;
        public static final int u2 = 2131886288;
        public static final int u3 = 2131886434;
        public static final int u4 = 2131886490;
        public static final int u5 = 2131886526;
        public static final int u6 = 2131886616;
        public static final int u7 = 2131886668;
        public static final int u8 = 2131886725;
        public static final int v = 2131886133;
        public static final int v0 = 2131886176;
        public static final int v1 = 2131886241;
        public static final int v2 = 2131886289;
        public static final int v3 = 2131886435;
        public static final int v4;
        public static final int v5 = 2131886527;
        public static final int v6 = 2131886617;
        public static final int v7 = 2131886669;
        public static final int v8 = 2131886726;
        public static final int w = 2131886134;
        public static final int w0 = 2131886180;
        public static final int w1 = 2131886237;
        public static final int w2 = 2131886290;
        public static final int w3 = 2131886436;
        public static final int w4 = 2131886493;
        public static final int w5 = 2131886529;
        public static final int w6 = 2131886623;
        public static final int w7 = 2131886670;
        public static final int w8 = 2131886727;
        public static final int x = 2131886135;
        public static final int x0 = 2131886177;
        public static final int x1 = 2131886238;
        public static final int x2 = 2131886291;
        public static final int x3 = 2131886437;
        public static final int x4 = 2131886494;
        public static final int x5 = 2131886530;
        public static final int x6 = 2131886624;
        public static final int x7 = 2131886671;
        public static final int x8 = 2131886728;
        public static final int y = 2131886136;
        public static final int y0 = 2131886178;
        public static final int y1 = 2131886239;
        public static final int y2 = 2131886292;
        public static final int y3;
        public static final int y4 = 2131886495;
        public static final int y5 = 2131886533;
        public static final int y6 = 2131886618;
        public static final int y7 = 2131886672;
        public static final int y8 = 2131886729;
        public static final int z = 2131886137;
        public static final int z0 = 2131886179;
        public static final int z1 = 2131886240;
        public static final int z2 = 2131886293;
        public static final int z3 = 2131886439;
        public static final int z4 = 2131886496;
        public static final int z5 = 2131886531;
        public static final int z6 = 2131886619;
        public static final int z7 = 2131886673;
        public static final int z8 = 2131886730;

        static {
            // Assigns the eighteen blank finals once, when StyleIds is first initialized. G7 and
            // H7 take 2131886681 and 2131886682, between F7 at 2131886680 and the constant I7 at
            // 2131886683. f8, g8 and h8 take 2131886710, 2131886715 and 2131886711, so g8 lands
            // between k8 at 2131886714 and l8 at 2131886716 rather than right after f8.
            C4 = 2131886499;
            G7 = 2131886681;
            H7 = 2131886682;
            J7 = 2131886684;
            K7 = 2131886685;
            L7 = 2131886686;
            M5 = 2131886545;
            M7 = 2131886687;
            O7 = 2131886689;
            P7 = 2131886690;
            Q7 = 2131886695;
            V7 = 2131886700;
            f8 = 2131886710;
            g8 = 2131886715;
            h8 = 2131886711;
            j8 = 2131886713;
            v4 = 2131886492;
            y3 = 2131886438;
        }
    }

    /**
     * Holds two kinds of fields: int fields with small values from 0 up to 124, and int[] fields
     * whose elements are ids. The names follow a sequence in which letters a to z, then A to Z,
     * take no suffix, then suffix 0 to 9, then suffix a to d. Every int[] field is followed in
     * that sequence by a run of int fields counting 0, 1, 2 and so on up to its element count
     * minus one; for example, E has one element and F is 0. All arrays and over two hundred of the
     * ints are blank finals set in the static block.
     */
    public static final class StyleableIds {

        private StyleableIds() {
        }

        /**
         * A is 25, a small number like every int in this class. The largest is z3 at 124, and many
         * names share a value; for example, F, H, J, Q and T are all 0. None of these ints lies in
         * any of the 65536-wide bands used by the other holders.
         */
        public static final int A = 25;
        public static final int A1 = 21;
        public static final int A2 = 73;
        public static final int A4;
        public static final int A5 = 2;
        public static final int A6 = 6;
        public static final int A7;
        public static final int A8 = 2;
        public static final int A9 = 1;
        public static final int Aa = 3;
        public static final int Ab;
        public static final int Ac = 12;
        public static final int B = 26;
        public static final int B0 = 0;
        public static final int B1 = 22;
        public static final int B2 = 74;
        public static final int B3;
        public static final int B4;
        public static final int B7;
        public static final int B8 = 3;
        public static final int Ba = 4;
        public static final int Bb = 11;
        public static final int Bc = 13;
        public static final int C = 27;
        public static final int C0 = 1;
        public static final int C1 = 23;
        public static final int C2 = 75;
        public static final int C3;
        public static final int C4;
        public static final int C5 = 0;
        public static final int C6 = 0;
        public static final int C7;
        public static final int C8 = 4;
        public static final int C9 = 0;
        public static final int Ca = 5;
        public static final int Cb;
        public static final int Cc = 14;
        public static final int D = 28;
        public static final int D0 = 2;
        public static final int D1 = 24;
        public static final int D2 = 76;
        public static final int D3;
        public static final int D4;
        public static final int D5 = 1;
        public static final int D6 = 1;
        public static final int D7;
        public static final int D8 = 5;
        public static final int D9 = 1;
        public static final int Da = 6;
        public static final int Db = 13;
        public static final int Dc = 15;
        public static final int E0 = 3;
        public static final int E1 = 25;
        public static final int E2 = 77;
        public static final int E3;
        public static final int E4;
        public static final int E5 = 2;
        public static final int E6 = 2;
        public static final int E7;
        public static final int E8 = 6;
        public static final int E9 = 2;
        public static final int Ea = 7;
        public static final int Eb;
        public static final int Ec = 16;
        public static final int F = 0;
        public static final int F0 = 4;
        public static final int F1 = 26;
        public static final int F2 = 78;
        public static final int F3;
        public static final int F4;
        public static final int F5 = 3;
        public static final int F6 = 3;
        public static final int F7;
        public static final int F8 = 7;
        public static final int F9 = 3;
        public static final int Fa = 8;
        public static final int Fb = 15;
        public static final int Fc = 17;
        public static final int G0 = 5;
        public static final int G1 = 27;
        public static final int G2 = 79;
        public static final int G3;
        public static final int G4;
        public static final int G6 = 4;
        public static final int G8 = 8;
        public static final int G9 = 4;
        public static final int Ga = 9;
        public static final int Gc = 18;
        public static final int H = 0;
        public static final int H0 = 6;
        public static final int H1 = 28;
        public static final int H2 = 80;
        public static final int H4;
        public static final int H5 = 0;
        public static final int H6 = 5;
        public static final int H7;
        public static final int H8 = 9;
        public static final int H9 = 5;
        public static final int Ha = 10;
        public static final int Hb;
        public static final int Hc = 19;
        public static final int I1 = 29;
        public static final int I2 = 81;
        public static final int I3;
        public static final int I4;
        public static final int I5 = 1;
        public static final int I7;
        public static final int I8 = 10;
        public static final int I9 = 6;
        public static final int Ia = 11;
        public static final int Ib;
        public static final int Ic = 20;
        public static final int J = 0;
        public static final int J0 = 0;
        public static final int J1 = 30;
        public static final int J2 = 82;
        public static final int J3;
        public static final int J4;
        public static final int J6 = 0;
        public static final int J8 = 11;
        public static final int J9 = 7;
        public static final int Ja = 12;
        public static final int Jb;
        public static final int Jc = 21;
        public static final int K = 1;
        public static final int K0 = 1;
        public static final int K1 = 31;
        public static final int K2 = 83;
        public static final int K3;
        public static final int K4;
        public static final int K5 = 0;
        public static final int K6 = 1;
        public static final int K7 = 0;
        public static final int K8 = 12;
        public static final int K9 = 8;
        public static final int Ka = 13;
        public static final int Kb;
        public static final int Kc = 22;
        public static final int L = 2;
        public static final int L0 = 2;
        public static final int L1 = 32;
        public static final int L2 = 84;
        public static final int L3;
        public static final int L4;
        public static final int L5 = 1;
        public static final int L6 = 2;
        public static final int L7 = 1;
        public static final int L8 = 13;
        public static final int L9 = 9;
        public static final int Lb;
        public static final int Lc = 23;
        public static final int M = 3;
        public static final int M0 = 3;
        public static final int M1 = 33;
        public static final int M2 = 85;
        public static final int M3;
        public static final int M4;
        public static final int M5 = 2;
        public static final int M6 = 3;
        public static final int M7 = 2;
        public static final int M8 = 14;
        public static final int M9 = 10;
        public static final int Ma;
        public static final int Mb;
        public static final int Mc = 24;
        public static final int N = 4;
        public static final int N0 = 4;
        public static final int N1 = 34;
        public static final int N2 = 86;
        public static final int N3;
        public static final int N4;
        public static final int N5 = 3;
        public static final int N6 = 4;
        public static final int N7 = 3;
        public static final int N8 = 15;
        public static final int Na;
        public static final int Nb;
        public static final int Nc = 25;
        public static final int O = 5;
        public static final int O0 = 5;
        public static final int O1 = 35;
        public static final int O2 = 87;
        public static final int O3;
        public static final int O4;
        public static final int O5 = 4;
        public static final int O6 = 5;
        public static final int O7 = 4;
        public static final int O8 = 16;
        public static final int O9;
        public static final int Oa;
        public static final int Ob;
        public static final int Oc = 26;
        public static final int P0 = 6;
        public static final int P1 = 36;
        public static final int P2 = 88;
        public static final int P3;
        public static final int P4;
        public static final int P5 = 5;
        public static final int P6 = 6;
        public static final int P7 = 5;
        public static final int P8 = 17;
        public static final int Pb;
        public static final int Pc = 27;
        public static final int Q = 0;
        public static final int Q0 = 7;
        public static final int Q1 = 37;
        public static final int Q2 = 89;
        public static final int Q3;
        public static final int Q4;
        public static final int Q5 = 6;
        public static final int Q6 = 7;
        public static final int Q7 = 6;
        public static final int Q8 = 18;
        public static final int Q9;
        public static final int Qa;
        public static final int Qb;
        public static final int Qc = 28;
        public static final int R = 1;
        public static final int R0 = 8;
        public static final int R1 = 38;
        public static final int R2 = 90;
        public static final int R3;
        public static final int R4;
        public static final int R6 = 8;
        public static final int R7 = 7;
        public static final int R8 = 19;
        public static final int Ra;
        public static final int Rb = 10;
        public static final int Rc = 29;
        public static final int S0 = 9;
        public static final int S1 = 39;
        public static final int S2 = 91;
        public static final int S4;
        public static final int S5 = 0;
        public static final int S6 = 9;
        public static final int S7 = 8;
        public static final int S8 = 20;
        public static final int S9 = 0;
        public static final int Sa;
        public static final int Sb;
        public static final int T = 0;
        public static final int T0 = 10;
        public static final int T1 = 40;
        public static final int T2 = 92;
        public static final int T3;
        public static final int T4;
        public static final int T5 = 1;
        public static final int T7 = 9;
        public static final int T8 = 21;
        public static final int T9 = 1;
        public static final int Ta;
        public static final int Tb;
        public static final int Tc = 0;
        public static final int U = 1;
        public static final int U0 = 11;
        public static final int U1 = 41;
        public static final int U2 = 93;
        public static final int U3;
        public static final int U4;
        public static final int U6;
        public static final int U7 = 10;
        public static final int U8 = 22;
        public static final int U9 = 2;
        public static final int Ua;
        public static final int Ub;
        public static final int Uc = 1;
        public static final int V = 2;
        public static final int V0 = 12;
        public static final int V1 = 42;
        public static final int V2 = 94;
        public static final int V3;
        public static final int V4;
        public static final int V5 = 0;
        public static final int V6;
        public static final int V7 = 11;
        public static final int V9 = 3;
        public static final int Va;
        public static final int Vb;
        public static final int Vc = 2;
        public static final int W = 3;
        public static final int W0 = 13;
        public static final int W1 = 43;
        public static final int W2 = 95;
        public static final int W3;
        public static final int W5 = 1;
        public static final int W6;
        public static final int W7 = 12;
        public static final int W8 = 0;
        public static final int W9 = 4;
        public static final int Wa;
        public static final int Wb;
        public static final int Wc = 3;
        public static final int X = 4;
        public static final int X0 = 14;
        public static final int X1 = 44;
        public static final int X2 = 96;
        public static final int X4;
        public static final int X5 = 2;
        public static final int X7 = 13;
        public static final int X8 = 1;
        public static final int X9 = 5;
        public static final int Xa;
        public static final int Xb;
        public static final int Xc = 4;
        public static final int Y = 5;
        public static final int Y0 = 15;
        public static final int Y1 = 45;
        public static final int Y2 = 97;
        public static final int Y3 = 0;
        public static final int Y4;
        public static final int Y5 = 3;
        public static final int Y6 = 0;
        public static final int Y7 = 14;
        public static final int Y8 = 2;
        public static final int Y9 = 6;
        public static final int Ya;
        public static final int Yb;
        public static final int Z = 6;
        public static final int Z0 = 16;
        public static final int Z1 = 46;
        public static final int Z2 = 98;
        public static final int Z4;
        public static final int Z5 = 4;
        public static final int Z6 = 1;
        public static final int Z7 = 15;
        public static final int Z8 = 3;
        public static final int Z9 = 7;
        public static final int Za;
        public static final int Zb;
        public static final int Zc = 0;
        public static final int a0 = 7;
        public static final int a1 = 17;
        public static final int a2 = 47;
        /**
         * a3 = 99 through z3 = 124 close the longest run in this class. Starting at f1 = 0, the
         * names f1 to z1, A1 to Z1, a2 to z2, A2 to Z2 and a3 to z3 count up by one without a gap.
         * That makes 125 values, which is also the element count of e1.
         */
        public static final int a3 = 99;
        public static final int a4 = 0;
        public static final int a5;
        public static final int a6 = 5;
        public static final int a7 = 2;
        public static final int a8 = 16;
        public static final int a9 = 4;
        public static final int aa = 8;
        public static final int ab;
        public static final int ac;
        public static final int ad = 1;
        /**
         * b = 0 starts the run that follows array a in the name sequence. b to z and then A to D
         * count 0 to 28, which is twenty-nine values, matching the twenty-nine elements the static
         * block puts in a.
         */
        public static final int b = 0;
        public static final int b1 = 18;
        public static final int b2 = 48;
        public static final int b3 = 100;
        public static final int b4 = 1;
        public static final int b5;
        public static final int b6 = 6;
        public static final int b7 = 3;
        public static final int b8 = 17;
        public static final int b9 = 5;
        public static final int ba = 9;
        public static final int bb;
        public static final int bc;
        public static final int bd = 2;
        public static final int c = 1;
        public static final int c0;
        public static final int c1 = 19;
        public static final int c2 = 49;
        public static final int c3 = 101;
        public static final int c4 = 2;
        public static final int c5;
        public static final int c6 = 7;
        public static final int c7 = 4;
        public static final int c8 = 18;
        public static final int c9 = 6;
        public static final int ca = 10;
        public static final int cb;
        public static final int cc;
        public static final int d = 2;
        public static final int d0;
        public static final int d1 = 20;
        public static final int d2 = 50;
        public static final int d3 = 102;
        public static final int d4 = 3;
        public static final int d7 = 5;
        public static final int d8 = 19;
        public static final int d9 = 7;
        public static final int da = 11;
        public static final int db;
        public static final int dc;
        public static final int dd = 0;
        public static final int e = 3;
        public static final int e0;
        public static final int e2 = 51;
        public static final int e3 = 103;
        public static final int e4 = 4;
        public static final int e5;
        public static final int e6;
        public static final int e7 = 6;
        public static final int e8 = 20;
        public static final int e9 = 8;
        public static final int ea = 12;
        public static final int eb;
        public static final int ec;
        public static final int ed = 1;
        public static final int f = 4;
        public static final int f0;
        public static final int f1 = 0;
        public static final int f2 = 52;
        public static final int f3 = 104;
        public static final int f4 = 5;
        public static final int f5;
        public static final int f6;
        public static final int f7 = 7;
        public static final int f8 = 21;
        public static final int fa = 13;
        public static final int fb;
        public static final int fc;
        public static final int fd = 2;
        public static final int g = 5;
        public static final int g0;
        public static final int g1 = 1;
        public static final int g2 = 53;
        public static final int g3 = 105;
        public static final int g4 = 6;
        public static final int g5;
        public static final int g6;
        public static final int g7 = 8;
        public static final int g8 = 22;
        public static final int g9;
        public static final int ga = 14;
        public static final int gb;
        public static final int gc;
        public static final int h = 6;
        public static final int h0;
        public static final int h1 = 2;
        public static final int h2 = 54;
        public static final int h3 = 106;
        public static final int h4 = 7;
        public static final int h5;
        public static final int h6;
        public static final int h8 = 23;
        public static final int h9;
        public static final int ha = 15;
        public static final int hb;
        public static final int hc;
        public static final int i = 7;
        public static final int i1 = 3;
        public static final int i2 = 55;
        public static final int i3 = 107;
        public static final int i4 = 8;
        public static final int i5;
        public static final int i6;
        public static final int i7 = 0;
        public static final int i8 = 24;
        public static final int i9;
        public static final int ia = 16;
        public static final int ib;
        public static final int ic;
        public static final int j = 8;
        public static final int j0 = 0;
        public static final int j1 = 4;
        public static final int j2 = 56;
        public static final int j3 = 108;
        public static final int j4 = 9;
        public static final int j5;
        public static final int j6;
        public static final int j7 = 1;
        public static final int j8 = 25;
        public static final int j9;
        public static final int jb;
        public static final int k = 9;
        public static final int k0 = 1;
        public static final int k1 = 5;
        public static final int k2 = 57;
        public static final int k3 = 109;
        public static final int k4 = 10;
        public static final int k5;
        public static final int k6;
        public static final int k7 = 2;
        public static final int k8 = 26;
        public static final int k9;
        public static final int ka = 0;
        public static final int kb;
        public static final int kc;
        public static final int l = 10;
        public static final int l0 = 2;
        public static final int l1 = 6;
        public static final int l2 = 58;
        public static final int l3 = 110;
        public static final int l4 = 11;
        public static final int l5;
        public static final int l6;
        public static final int l7 = 3;
        public static final int l8 = 27;
        public static final int l9;
        public static final int la = 1;
        public static final int lb;
        public static final int lc;
        public static final int m = 11;
        public static final int m0 = 3;
        public static final int m1 = 7;
        public static final int m2 = 59;
        public static final int m3 = 111;
        public static final int m4 = 12;
        public static final int m5;
        public static final int m6;
        public static final int m8 = 28;
        public static final int m9;
        public static final int mb;
        public static final int mc;
        public static final int n = 12;
        public static final int n1 = 8;
        public static final int n2 = 60;
        public static final int n3 = 112;
        public static final int n5;
        public static final int n6;
        public static final int n7 = 0;
        public static final int n8 = 29;
        public static final int n9;
        public static final int na;
        public static final int nb;
        public static final int o = 13;
        public static final int o0;
        public static final int o1 = 9;
        public static final int o2 = 61;
        public static final int o3 = 113;
        public static final int o4;
        public static final int o5;
        public static final int o6;
        public static final int o7 = 1;
        public static final int o8 = 30;
        public static final int o9;
        public static final int oa;
        public static final int ob;
        public static final int oc = 0;
        public static final int p = 14;
        public static final int p0;
        public static final int p1 = 10;
        public static final int p2 = 62;
        public static final int p3 = 114;
        public static final int p4;
        public static final int p5;
        public static final int p6;
        public static final int p8 = 31;
        public static final int p9;
        public static final int pa;
        public static final int pc = 1;
        public static final int q = 15;
        public static final int q1 = 11;
        public static final int q2 = 63;
        public static final int q3 = 115;
        public static final int q4;
        public static final int q5;
        public static final int q6;
        public static final int q7;
        public static final int q9;
        public static final int qb;
        public static final int qc = 2;
        public static final int r = 16;
        public static final int r0 = 0;
        public static final int r1 = 12;
        public static final int r2 = 64;
        public static final int r3 = 116;
        public static final int r4;
        public static final int r5;
        public static final int r7;
        public static final int r8 = 0;
        public static final int r9;
        public static final int ra = 0;
        public static final int rb;
        public static final int rc = 3;
        public static final int s = 17;
        public static final int s0 = 1;
        public static final int s1 = 13;
        public static final int s2 = 65;
        public static final int s3 = 117;
        public static final int s4;
        public static final int s5;
        public static final int s6;
        public static final int s7;
        public static final int s8 = 1;
        public static final int sa = 1;
        public static final int sb;
        public static final int sc = 4;
        public static final int t = 18;
        public static final int t0 = 2;
        public static final int t1 = 14;
        public static final int t2 = 66;
        public static final int t3 = 118;
        public static final int t4;
        public static final int t5;
        public static final int t7;
        public static final int t8 = 2;
        public static final int t9 = 0;
        public static final int ta = 2;
        public static final int tb;
        public static final int tc = 5;
        public static final int u = 19;
        public static final int u0 = 3;
        public static final int u1 = 15;
        public static final int u2 = 67;
        public static final int u3 = 119;
        public static final int u4;
        public static final int u6 = 0;
        public static final int u7;
        public static final int u8 = 3;
        public static final int u9 = 1;
        public static final int ua = 3;
        public static final int ub;
        public static final int uc = 6;
        public static final int v = 20;
        public static final int v1 = 16;
        public static final int v2 = 68;
        public static final int v3 = 120;
        public static final int v4;
        public static final int v5;
        public static final int v6 = 1;
        public static final int v7;
        public static final int v8 = 4;
        public static final int v9 = 2;
        public static final int va = 4;
        public static final int vb;
        public static final int vc = 7;
        public static final int w = 21;
        public static final int w0 = 0;
        public static final int w1 = 17;
        public static final int w2 = 69;
        public static final int w3 = 121;
        public static final int w4;
        public static final int w5;
        public static final int w6 = 2;
        public static final int w7;
        public static final int w8 = 5;
        public static final int wb;
        public static final int wc = 8;
        public static final int x = 22;
        public static final int x0 = 1;
        public static final int x1 = 18;
        public static final int x2 = 70;
        public static final int x3 = 122;
        public static final int x4;
        public static final int x6;
        public static final int x7;
        public static final int x9 = 0;
        public static final int xa = 0;
        public static final int xb;
        public static final int xc = 9;
        public static final int y = 23;
        public static final int y0 = 2;
        public static final int y1 = 19;
        public static final int y2 = 71;
        public static final int y3 = 123;
        public static final int y4;
        public static final int y5 = 0;
        public static final int y6 = 4;
        public static final int y7;
        public static final int y8 = 0;
        public static final int ya = 1;
        public static final int yb;
        public static final int yc = 10;
        public static final int z = 24;
        public static final int z0 = 3;
        public static final int z1 = 20;
        public static final int z2 = 72;
        public static final int z3 = 124;
        public static final int z4;
        public static final int z5 = 1;
        public static final int z6;
        public static final int z7;
        public static final int z8 = 1;
        public static final int z9 = 0;
        public static final int za = 2;
        public static final int zb;
        public static final int zc = 11;
        /**
         * Each int[] field is a blank final whose array is created and filled in the static block.
         * The final modifier fixes which array object the field refers to once that block has run.
         */
        public static final int[] a;
        public static final int[] E;
        public static final int[] G;
        public static final int[] I;
        public static final int[] P;
        public static final int[] S;
        public static final int[] b0;
        public static final int[] i0;
        public static final int[] n0;
        public static final int[] q0;
        public static final int[] v0;
        public static final int[] A0;
        public static final int[] I0;
        public static final int[] e1;
        public static final int[] A3;
        public static final int[] H3;
        public static final int[] S3;
        public static final int[] X3;
        public static final int[] Z3;
        public static final int[] n4;
        public static final int[] W4;
        public static final int[] d5;
        public static final int[] u5;
        public static final int[] x5;
        public static final int[] B5;
        public static final int[] G5;
        public static final int[] J5;
        public static final int[] R5;
        public static final int[] U5;
        public static final int[] d6;
        public static final int[] r6;
        public static final int[] t6;
        public static final int[] B6;
        public static final int[] I6;
        public static final int[] T6;
        public static final int[] X6;
        public static final int[] h7;
        public static final int[] m7;
        public static final int[] p7;
        public static final int[] G7;
        public static final int[] J7;
        public static final int[] q8;
        public static final int[] x8;
        public static final int[] V8;
        public static final int[] f9;
        public static final int[] s9;
        public static final int[] w9;
        public static final int[] y9;
        public static final int[] B9;
        public static final int[] N9;
        public static final int[] P9;
        public static final int[] R9;
        public static final int[] ja;
        public static final int[] ma;
        public static final int[] qa;
        public static final int[] wa;
        public static final int[] La;
        public static final int[] Pa;
        public static final int[] pb;
        public static final int[] Gb;
        public static final int[] jc;
        public static final int[] nc;
        public static final int[] Sc;
        public static final int[] Yc;
        public static final int[] cd;

        static {
            // Runs once, on the first run-time read of any blank final in StyleableIds, and does
            // all of the class's run-time work: first over two hundred int assignments, then one
            // new array for each int[] field. Because the whole class initializes at that point,
            // reading even the one-element array E also builds every other array. No statement
            // reads another field, so the order of statements does not affect any value.
            A4 = 12;
            A7 = 10;
            Ab = 10;
            B3 = 0;
            B4 = 13;
            B7 = 11;
            C3 = 1;
            C4 = 14;
            C7 = 12;
            Cb = 12;
            D3 = 2;
            D4 = 15;
            D7 = 13;
            E3 = 3;
            E4 = 16;
            E7 = 14;
            Eb = 14;
            F3 = 4;
            F4 = 17;
            F7 = 15;
            G3 = 5;
            G4 = 18;
            H4 = 19;
            // H7 and I7, set to 0 and 1, are the run that follows array G7, which receives two
            // values near the end of this block. Those values, 2130969246 and 2130969247, are also
            // the last two elements of p7.
            H7 = 0;
            Hb = 0;
            I3 = 0;
            I4 = 20;
            I7 = 1;
            Ib = 1;
            J3 = 1;
            J4 = 21;
            Jb = 2;
            K3 = 2;
            K4 = 22;
            Kb = 3;
            L3 = 3;
            L4 = 23;
            Lb = 4;
            M3 = 4;
            M4 = 24;
            // Ma, Na and Oa get 0, 1 and 2 as the run after La. La's three values, 16842754,
            // 16842994 and 16843087, all lie below the bands.
            Ma = 0;
            Mb = 5;
            N3 = 5;
            N4 = 25;
            Na = 1;
            Nb = 6;
            O3 = 6;
            O4 = 26;
            O9 = 0;
            Oa = 2;
            Ob = 7;
            P3 = 7;
            P4 = 27;
            Pb = 8;
            Q3 = 8;
            Q4 = 28;
            Q9 = 0;
            Qa = 0;
            Qb = 9;
            R3 = 9;
            R4 = 29;
            Ra = 1;
            S4 = 30;
            Sa = 2;
            Sb = 11;
            T3 = 0;
            T4 = 31;
            Ta = 3;
            Tb = 12;
            U3 = 1;
            U4 = 32;
            U6 = 0;
            Ua = 4;
            Ub = 13;
            V3 = 2;
            V4 = 33;
            V6 = 1;
            Va = 5;
            Vb = 14;
            W3 = 3;
            W6 = 2;
            Wa = 6;
            Wb = 15;
            X4 = 0;
            Xa = 7;
            Xb = 16;
            Y4 = 1;
            Ya = 8;
            Yb = 17;
            Z4 = 2;
            Za = 9;
            Zb = 18;
            a5 = 3;
            ab = 10;
            ac = 19;
            b5 = 4;
            bb = 11;
            bc = 20;
            c0 = 0;
            c5 = 5;
            cb = 12;
            cc = 21;
            d0 = 1;
            db = 13;
            dc = 22;
            e0 = 2;
            e5 = 0;
            e6 = 0;
            eb = 14;
            ec = 23;
            f0 = 3;
            f5 = 1;
            f6 = 1;
            fb = 15;
            fc = 24;
            g0 = 4;
            g5 = 2;
            g6 = 2;
            g9 = 0;
            gb = 16;
            gc = 25;
            h0 = 5;
            h5 = 3;
            h6 = 3;
            h9 = 1;
            hb = 17;
            hc = 26;
            i5 = 4;
            i6 = 4;
            i9 = 2;
            ib = 18;
            ic = 27;
            j5 = 5;
            j6 = 5;
            j9 = 3;
            jb = 19;
            k5 = 6;
            k6 = 6;
            k9 = 4;
            kb = 20;
            kc = 0;
            l5 = 7;
            l6 = 7;
            l9 = 5;
            lb = 21;
            lc = 1;
            m5 = 8;
            m6 = 8;
            m9 = 6;
            mb = 22;
            mc = 2;
            n5 = 9;
            n6 = 9;
            n9 = 7;
            na = 0;
            nb = 23;
            o0 = 0;
            o4 = 0;
            o5 = 10;
            o6 = 10;
            o9 = 8;
            oa = 1;
            ob = 24;
            p0 = 1;
            p4 = 1;
            p5 = 11;
            p6 = 11;
            p9 = 9;
            pa = 2;
            q4 = 2;
            q5 = 12;
            q6 = 12;
            q7 = 0;
            q9 = 10;
            qb = 0;
            r4 = 3;
            r5 = 13;
            r7 = 1;
            r9 = 11;
            rb = 1;
            s4 = 4;
            s5 = 14;
            s6 = 0;
            s7 = 2;
            sb = 2;
            t4 = 5;
            t5 = 15;
            t7 = 3;
            tb = 3;
            u4 = 6;
            u7 = 4;
            ub = 4;
            v4 = 7;
            v5 = 0;
            v7 = 5;
            vb = 5;
            w4 = 8;
            w5 = 1;
            w7 = 6;
            wb = 6;
            x4 = 9;
            x6 = 3;
            x7 = 7;
            xb = 7;
            y4 = 10;
            y7 = 8;
            yb = 8;
            z4 = 11;
            z6 = 5;
            z7 = 9;
            zb = 9;
            // a holds 29 ids, each equal to a ColorIds constant. The first three are ColorIds.X, Y
            // and Z (2130968647, 2130968649, 2130968650), and the last is ColorIds.L7
            // (2130969346). They are written as literals, so building a reads nothing from
            // ColorIds. Like every array in this block, a lists its elements in strictly ascending
            // order.
            a = new int[]{2130968647, 2130968649, 2130968650, 2130968790, 2130968791, 2130968792, 2130968793,
                    2130968794, 2130968795, 2130968809, 2130968816, 2130968817, 2130968842, 2130968939, 2130968944,
                    2130968970, 2130968971, 2130968974, 2130968986, 2130969001, 2130969065, 2130969081, 2130969105,
                    2130969116, 2130969117, 2130969250, 2130969253, 2130969335, 2130969346};
            // E holds one element, 16842931. It is far below 2130771968 and so outside every band
            // the holders above use, and J5 and h7 also begin with it. In arrays that mix such
            // values with band values, the smaller numbers always come first, so the ascending
            // order still holds.
            E = new int[]{16842931};
            // G's single value, 16843071, is also the first element of Z3. The int H, which is 0,
            // is the run that follows G.
            G = new int[]{16843071};
            I = new int[]{2130968647, 2130968649, 2130968751, 2130968939, 2130969253, 2130969346};
            // P holds ColorIds.E2 and N3 (2130968847 and 2130968987). Q and R, constants 0 and 1,
            // follow it.
            P = new int[]{2130968847, 2130968987};
            // S puts one value from below the bands, 16842994, ahead of seven values from the
            // ColorIds band, such as ColorIds.E0 and F0 (2130968695, 2130968696). The ints T to Z
            // and a0, constants 0 to 7, form the run that follows S in the name sequence, one per
            // element.
            S = new int[]{16842994, 2130968695, 2130968696, 2130969054, 2130969055, 2130969078, 2130969202, 2130969204};
            b0 = new int[]{16842964, 16843919, 16844096, 2130968842, 2130968849, 2130969046};
            // i0's four values are ColorIds.X5, Y5, Z5 and a6, all of which ColorIds sets in its
            // own static initializer. They are spelled out as literals here, so building i0
            // neither reads those fields nor initializes ColorIds, and nothing in the code ties
            // the two copies of each number together.
            i0 = new int[]{2130969239, 2130969240, 2130969241, 2130969242};
            n0 = new int[]{2130969039, 2130969040};
            // q0 puts 16843033 ahead of ColorIds.U5, z7 and A7 (2130969236, 2130969333,
            // 2130969334). r0 to u0, constants 0 to 3, follow it.
            q0 = new int[]{16843033, 2130969236, 2130969333, 2130969334};
            v0 = new int[]{16843074, 2130969330, 2130969331, 2130969332};
            // A0 holds seven values, all below the bands, and the constants B0 to H0, 0 to 6, make
            // up the run that follows it. Its first value, 16842804, also opens I0, n4 and jc.
            A0 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            // I0 holds 21 values. Some of them, such as 2130968826 to 2130968829, lie in the
            // ColorIds band yet equal no ColorIds field, so not every band value in these arrays
            // is named in ColorIds. The run after I0, J0 to Z0 and then a1 to d1, counts 0 to 20.
            I0 = new int[]{16842804, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968826, 2130968827,
                    2130968828, 2130968829, 2130968831, 2130968832, 2130968833, 2130968834, 2130968871, 2130968877,
                    2130968885, 2130969010, 2130969047, 2130969297, 2130969323};
            // e1 is the longest array, with 125 elements. It starts with two values below the
            // bands, 16842839 and 16842926, followed by 123 values from the ColorIds band,
            // beginning with ColorIds.a and b (2130968576 and 2130968579). Its last value,
            // 2130969403, is ColorIds.i8, the top of that class's values.
            e1 = new int[]{16842839, 16842926, 2130968576, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                    2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
                    2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                    2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                    2130968611, 2130968624, 2130968625, 2130968626, 2130968627, 2130968641, 2130968670, 2130968687,
                    2130968688, 2130968689, 2130968690, 2130968691, 2130968698, 2130968699, 2130968711, 2130968716,
                    2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766,
                    2130968767, 2130968770, 2130968802, 2130968813, 2130968814, 2130968815, 2130968818, 2130968820,
                    2130968836, 2130968838, 2130968839, 2130968840, 2130968841, 2130968970, 2130968985, 2130969050,
                    2130969051, 2130969052, 2130969053, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060,
                    2130969061, 2130969062, 2130969063, 2130969064, 2130969092, 2130969093, 2130969094, 2130969104,
                    2130969106, 2130969151, 2130969152, 2130969153, 2130969154, 2130969188, 2130969189, 2130969190,
                    2130969191, 2130969233, 2130969234, 2130969269, 2130969308, 2130969309, 2130969310, 2130969311,
                    2130969313, 2130969314, 2130969315, 2130969316, 2130969319, 2130969320, 2130969350, 2130969351,
                    2130969352, 2130969353, 2130969385, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
                    2130969399, 2130969400, 2130969401, 2130969402, 2130969403};
            A3 = new int[]{2130968651, 2130968857, 2130968858, 2130968859, 2130968860, 2130968945};
            H3 = new int[]{2130968842, 2130968995, 2130968997, 2130968999, 2130969000, 2130969004, 2130969005,
                    2130969006, 2130969009, 2130969077};
            S3 = new int[]{2130968655, 2130968656, 2130968658, 2130968659};
            X3 = new int[]{2130968629};
            // Z3 begins with 16843071, the single value in G, followed by 16843072 and eleven
            // ColorIds values, K0 to P0 and V1 to Z1. The run a4 to m4, 0 to 12, matches its
            // thirteen elements.
            Z3 = new int[]{16843071, 16843072, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708,
                    2130968796, 2130968797, 2130968798, 2130968799, 2130968800};
            // n4 holds 34 values: five below the bands and the rest in the ColorIds band. The run
            // that follows it, o4 to z4 and then A4 to V4, counts 0 to 33, and every one of those
            // 34 ints is a blank final set earlier in this block.
            n4 = new int[]{16842804, 16842923, 16843039, 16843087, 16843237, 2130968713, 2130968714, 2130968715,
                    2130968718, 2130968719, 2130968720, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726,
                    2130968727, 2130968732, 2130968733, 2130968734, 2130968744, 2130968745, 2130968746, 2130968747,
                    2130968748, 2130968749, 2130968750, 2130968943, 2130968975, 2130968979, 2130969161, 2130969200,
                    2130969321, 2130969324};
            W4 = new int[]{2130968712, 2130968728, 2130968729, 2130968730, 2130969205, 2130969206};
            d5 = new int[]{2130968755, 2130968756, 2130968801, 2130968850, 2130968851, 2130968852, 2130968853,
                    2130968854, 2130968855, 2130968856, 2130969183, 2130969185, 2130969244, 2130969335, 2130969336,
                    2130969349};
            u5 = new int[]{2130969018, 2130969019};
            x5 = new int[]{16843173, 16843551, 2130968630};
            B5 = new int[]{16843015, 2130968693, 2130968700, 2130968701};
            G5 = new int[]{2130969008, 2130969243};
            J5 = new int[]{16842931, 2130969014, 2130969015, 2130969017, 2130969023, 2130969026, 2130969027};
            R5 = new int[]{2130968673, 2130968674};
            // U5 lists ColorIds.P, Q, c0, B1, s2, m3, Q5 and s7, all of which are constants there.
            // The run V5 to c6 that follows it here is also made of constants, 0 to 7.
            U5 = new int[]{2130968638, 2130968639, 2130968653, 2130968758, 2130968830, 2130968896, 2130969232,
                    2130969326};
            d6 = new int[]{2130968651, 2130968652, 2130968669, 2130968842, 2130968861, 2130968862, 2130968943,
                    2130968973, 2130969074, 2130969109, 2130969161, 2130969200, 2130969380};
            r6 = new int[]{2130968654};
            // t6 and X6 both open with 16842927 and 16842948. t6 also contains 2130968810 and
            // 2130969393, which lie in the ColorIds band but match no ColorIds field. u6 to A6
            // count 0 to 6 after it.
            t6 = new int[]{16842927, 16842948, 2130968810, 2130969002, 2130969012, 2130969049, 2130969393};
            B6 = new int[]{2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883};
            I6 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968876, 2130968884, 2130968885,
                    2130968886, 2130969361};
            T6 = new int[]{16843017, 16843264, 2130968894};
            X6 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968817, 2130968819, 2130969076,
                    2130969199};
            h7 = new int[]{16842931, 16842996, 16842997, 16843137};
            m7 = new int[]{16843436, 16843437};
            // p7 starts with four values below the bands, 16843191 to 16843194, followed by twelve
            // ColorIds-band values. Its sixteen elements match the run q7 to z7 and then A7 to F7,
            // 0 to 15, all set in this block.
            p7 = new int[]{16843191, 16843192, 16843193, 16843194, 2130968651, 2130968652, 2130968804, 2130968974,
                    2130968976, 2130968977, 2130968978, 2130968980, 2130968981, 2130969161, 2130969246, 2130969247};
            G7 = new int[]{2130969246, 2130969247};
            // J7 holds 32 values, all in the ColorIds band. Many of them are numbers that ColorIds
            // assigns in its static initializer, among them ColorIds.a1, H4, I4 and p7
            // (2130968721, 2130969068, 2130969069, 2130969322). The run K7 to Z7 and then a8 to
            // p8, constants 0 to 31, matches its length.
            J7 = new int[]{2130968673, 2130968674, 2130968721, 2130968731, 2130968735, 2130968759, 2130968760,
                    2130968766, 2130968767, 2130968769, 2130968841, 2130968875, 2130969068, 2130969069, 2130969082,
                    2130969184, 2130969213, 2130969293, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
                    2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969312, 2130969317, 2130969318,
                    2130969322};
            q8 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            // x8 holds 23 values: thirteen below the bands and ten equal to the ColorIds constants
            // n, F, G, O, O1, I3, J3, T4, F5 and R7. Five of q8's six values also appear here.
            // q8's 16843232 does not, because x8 moves from 16843231 straight to 16843233.
            x8 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                    16843235, 16843236, 16843237, 16843375, 2130968591, 2130968609, 2130968610, 2130968631, 2130968789,
                    2130968980, 2130968981, 2130969083, 2130969198, 2130969354};
            V8 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969107, 2130969248};
            f9 = new int[]{16842964, 16842973, 16843039, 2130968842, 2130968938, 2130968995, 2130968996, 2130968998,
                    2130969000, 2130969003, 2130969006, 2130969077};
            s9 = new int[]{16843126, 16843465, 2130969085};
            w9 = new int[]{2130969238};
            y9 = new int[]{2130969087, 2130969090};
            B9 = new int[]{16842948, 16842993, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130969013,
                    2130969160, 2130969216, 2130969237};
            N9 = new int[]{2130968989};
            P9 = new int[]{2130968657};
            // R9 holds 17 values, and its run crosses from digit suffixes to letter suffixes. S9
            // to Z9 count 0 to 7, and aa to ia continue with 8 to 16.
            R9 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968744, 2130968788, 2130968811, 2130968897,
                    2130968982, 2130969011, 2130969149, 2130969150, 2130969186, 2130969187, 2130969249, 2130969254,
                    2130969386};
            ja = new int[]{2130969213, 2130969214};
            // ma combines 16843039 with ColorIds.z2 and J4 (2130968842, 2130969071). 16843039 also
            // appears in n4, f9 and R9, and ma's run is na, oa and pa, 0 to 2.
            ma = new int[]{16843039, 2130968842, 2130969071};
            qa = new int[]{16842930, 16843126, 16843131, 16843362, 2130969105};
            // wa holds 14 values: three below the bands and eleven in the ColorIds band. The run
            // after it, xa, ya, za and then Aa to Ka, counts 0 to 13, and all fourteen of those
            // ints are constants.
            wa = new int[]{16843044, 16843045, 16843074, 2130969201, 2130969235, 2130969267, 2130969268, 2130969270,
                    2130969327, 2130969328, 2130969329, 2130969356, 2130969357, 2130969358};
            La = new int[]{16842754, 16842994, 16843087};
            // Pa holds 25 values from the ColorIds band, covering ColorIds.q6 through P6 in value
            // order except 2130969293, which is ColorIds.M6; J7 does include that value. The run
            // after Pa spans Qa to Za and then ab to ob, 0 to 24.
            Pa = new int[]{2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
                    2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
                    2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969294,
                    2130969295, 2130969296};
            // pb holds sixteen values: twelve below the bands, then four in the ColorIds band. qb
            // to zb and then Ab to Fb count 0 to 15 after it.
            pb = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                    16843108, 16843692, 16844165, 2130968877, 2130968885, 2130969297, 2130969323};
            // Gb holds 28 values: 16842906 and 16843088, followed by 26 from the ColorIds band.
            // Its run, Hb to Zb and then ac to ic, crosses from suffix b to suffix c while
            // counting 0 to 27.
            Gb = new int[]{16842906, 16843088, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683,
                    2130968684, 2130968685, 2130968686, 2130968805, 2130968806, 2130968807, 2130968808, 2130968845,
                    2130968846, 2130968940, 2130968941, 2130968942, 2130968946, 2130968947, 2130968948, 2130969095,
                    2130969096, 2130969097, 2130969098, 2130969099};
            jc = new int[]{16842804, 2130968843, 2130968844};
            // nc holds 30 values: two below the bands and 28 from the ColorIds band. It shares the
            // ColorIds values P1 to U1, 2130968790 to 2130968795, with array a. Its run, oc to zc
            // and then Ac to Rc, counts 0 to 29.
            nc = new int[]{16842927, 16843072, 2130968694, 2130968752, 2130968754, 2130968790, 2130968791, 2130968792,
                    2130968793, 2130968794, 2130968795, 2130969065, 2130969066, 2130969072, 2130969077, 2130969079,
                    2130969080, 2130969105, 2130969250, 2130969251, 2130969252, 2130969335, 2130969337, 2130969338,
                    2130969339, 2130969340, 2130969341, 2130969342, 2130969344, 2130969345};
            Sc = new int[]{16842752, 16842970, 2130969088, 2130969089, 2130969325};
            Yc = new int[]{16842964, 2130968651, 2130968652};
            // cd, the last array, holds three values below the bands: 16842960, 16842994 and
            // 16842995. dd, ed and fd, 0 to 2, are its run, and they end the name sequence of this
            // class.
            cd = new int[]{16842960, 16842994, 16842995};
        }
    }
}
