package n.t2;

/**
 * Static facade over r_2: each method passes its arguments unchanged to the same-named r_2 method
 * and returns the result. The private constructor prevents instances.
 */
@n.y(
        bv = {1, 0, 3},
        d1 = {"n/t2/p", "n/t2/q", "n/t2/r"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class o_2 extends r_2 {
    private o_2() {
    }

    @t.g.a.d_2
    public static i_2 M0(@t.g.a.d_2 i_2 source, int value) {
        return r_2.M0(source, value);
    }

    @t.g.a.d_2
    public static i_2 W(int first, int second) {
        return r_2.W(first, second);
    }

    @t.g.a.d_2
    public static k_2 h1(int first, int second) {
        return r_2.h1(first, second);
    }

    public static int n(int first, int second) {
        return r_2.n(first, second);
    }

    public static long o(long first, long second) {
        return r_2.o(first, second);
    }

    public static int u(int first, int second) {
        return r_2.u(first, second);
    }

    public static long v(long first, long second) {
        return r_2.v(first, second);
    }

    public static int B(int first, int second, int third) {
        return r_2.B(first, second, third);
    }

}
