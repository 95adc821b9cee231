/*
 * Holds two double constants named PI and E, and two static methods, c1 and d1, that take no
 * arguments and do nothing; the private constructor blocks instances.
 */
package n.p2;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"n/p2/c", "n/p2/d"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class b_2 {
    public static final double PI = 3.141592653589793d;
    public static final double E = 2.718281828459045d;

    private b_2() {
    }

    @SinceKotlin(version = "1.2")
    public static void c1() {
    }

    @SinceKotlin(version = "1.2")
    public static void d1() {
    }

}
