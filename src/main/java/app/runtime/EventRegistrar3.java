/*
 * When the class loads, the static block builds one ProtoField descriptor for each field number
 * from 1 through 9, all with the default int encoding, and keeps none of the results. The shared
 * INSTANCE is the object callers use, and its fail hook is the only method.
 */
package app.runtime;

import encoding.ValueEncoder;
import errors.Errors;
import registration.Descriptors;

public final class EventRegistrar3 implements ValueEncoder {
    public static final EventRegistrar3 INSTANCE = new EventRegistrar3();

    static {
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(3, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(4, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(5, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(6, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(7, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(8, IntEncoding.DEFAULT)));
        Descriptors.build(Descriptors.describe(ProtoField.class, new ProtoFieldValue(9, IntEncoding.DEFAULT)));
    }

    /**
     * fail ignores its second argument and throws whatever Errors.unexpected builds from the
     * first, so it never returns normally.
     */
    @Override
    public final void fail(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
