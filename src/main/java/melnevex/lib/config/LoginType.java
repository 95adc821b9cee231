package melnevex.lib.config;

/**
 * How the user signed in.
 */
public enum LoginType {
    Melnevex,
    Facebook
}
