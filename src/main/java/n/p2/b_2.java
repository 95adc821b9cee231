package n.p2;

import n.r0;
import n.y;

@y(
        bv = {1, 0, 3},
        d1 = {"n/p2/c", "n/p2/d"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class b_2 extends d_2 {
    // Same double values as Math.PI and Math.E.
    public static final double PI = 3.141592653589793d;
    public static final double E = 2.718281828459045d;

    private b_2() {
    }

    @r0(version = "1.2")
    public static void c1() {
    }

    @r0(version = "1.2")
    public static void d1() {
    }

}
