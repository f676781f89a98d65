/*
 * Immutable pair of a string key and its integer count.
 */
package app.api;

public final class KeyCount {
    public final int count;
    public final String key;

    public KeyCount(String key, int count) {
        this.key = key;
        this.count = count;
    }
}
