package melnevex.lib.d0.model;

/**
 * Something that keeps settings for the account requests. The requests only hold on to the one
 * they are given; no member of it is used.
 */
public interface SettingsStore {
}
