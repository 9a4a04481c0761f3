/*
 * When the class loads, the static block builds a ProtoField descriptor for field numbers 1 and 2,
 * both with the default int encoding, and keeps neither result; INSTANCE's fail never returns
 * normally.
 */
package app.runtime;

import encoding.ValueEncoder;
import errors.Errors;
import registration.Descriptors;

public final class EventRegistrar2 implements ValueEncoder {
    public static final EventRegistrar2 INSTANCE = new EventRegistrar2();

    static {
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
