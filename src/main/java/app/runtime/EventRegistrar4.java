/*
 * Loading the class builds ProtoField descriptors for field numbers 1, 2 and 3, each with the
 * default int encoding; the singleton's fail throws the error that Errors.unexpected makes from
 * its first argument.
 */
package app.runtime;

import encoding.ValueEncoder;
import errors.Errors;
import registration.Descriptors;

public final class EventRegistrar4 implements ValueEncoder {
    public static final EventRegistrar4 INSTANCE = new EventRegistrar4();

    static {
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(3, IntEncoding.DEFAULT)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
