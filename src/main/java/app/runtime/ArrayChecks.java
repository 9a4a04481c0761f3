/*
 * Reports whether an array is null or has no elements.
 */
package app.runtime;

public abstract class ArrayChecks {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
