/*
 * Abstract base pairing a string key with an untyped value, both public and mutable.
 */
package types.payload;

public abstract class NamedValue {

    public String key;
    public Object value;

    public NamedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
