/*
 * A final class with no members; its private constructor prevents any instances.
 */
package n.y2;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"n/y2/k", "n/y2/l"},
        d2 = {}, k = 4, mv = {1, 4, 0})
public final class j_2 {
    private j_2() {
    }
}
