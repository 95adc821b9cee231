/*
 * Builds keys by plain concatenation, so "ab"+"c" and "a"+"bc" give the same key.
 */
package melnevex.lib.d0.model;

public abstract class CompositeKey {
  private String key;

  public CompositeKey(String prefix, String suffix) {
    key = prefix + suffix;
  }

  protected String getKey() {
    return key;
  }
}
