/*
 * Abstract base holding a reflective Type alongside a raw byte payload, both public and mutable.
 */
package types.payload;

import java.lang.reflect.Type;

public abstract class TypedPayload {

    public Type type;
    public byte[] payload;

    public TypedPayload(Type type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

}
