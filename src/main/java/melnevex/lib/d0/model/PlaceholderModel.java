/*
 * Declares no members, so an instance holds no data of its own.
 */
package melnevex.lib.d0.model;

public class PlaceholderModel {
}
