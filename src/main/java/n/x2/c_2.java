package n.x2;

import n.m0;

@n.y(
        bv = {1, 0, 3},
        d1 = {"n/x2/d", "n/x2/e"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class c_2 extends e_2 {
    private c_2() {
    }

    // Forwards to d_2.a unchanged, though c_2 extends e_2.
    @m0
    public static int a(int value) {
        return d_2.a(value);
    }

}
