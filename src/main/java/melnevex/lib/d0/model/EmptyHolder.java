/*
 * Carries one private string with no accessors and no constructor logic.
 */
package melnevex.lib.d0.model;

public class EmptyHolder {
  private String value;
}
