/*
 * Four kinds whose getNumber returns the number fixed in each constant's declaration, 0 for
 * TYPE_UNKNOWN through 3 for TYPE_GMV.
 */
package app.runtime;

public enum TypeKind implements NumberedEnum {
    TYPE_UNKNOWN(0),
    TYPE_THIN(1),
    TYPE_THICK(2),
    TYPE_GMV(3);

    private final int value;

    TypeKind(int value) {
        this.value = value;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
