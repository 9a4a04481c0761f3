/*
 * The static block runs once, on class load, and builds ProtoField descriptors for field numbers 1
 * and 2 with the default int encoding; fail on INSTANCE throws rather than returning.
 */
package app.runtime;

import encoding.ValueEncoder;
import errors.Errors;
import registration.Descriptors;

public final class EventRegistrar5 implements ValueEncoder {
    public static final EventRegistrar5 INSTANCE = new EventRegistrar5();

    static {
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
