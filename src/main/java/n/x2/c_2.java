/*
 * Holds one static forwarding method in a class that cannot be instantiated, because its only
 * constructor is private.
 */
package n.x2;

import kotlin.Metadata;
import kotlin.PublishedApi;
import kotlin.text.CharsKt;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"n/x2/d", "n/x2/e"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class c_2 {
    private c_2() {
    }

    // Forwards to CharsKt.checkRadix unchanged.
    @PublishedApi
    public static int a(int value) {
        return CharsKt.checkRadix(value);
    }

}
