// Stand-in for the Adobe AIR runtime's FREObject (a host program no registry serves): called members only.
// It wraps an int, a String or a boolean; reading it as another type throws.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public int getAsInt() {
        return as(Integer.class);
    }

    public boolean getAsBool() {
        return as(Boolean.class);
    }

    public String getAsString() {
        return as(String.class);
    }

    private <T> T as(Class<T> type) {
        if (!type.isInstance(value)) {
            // The runtime throws FRETypeMismatchException here, not IllegalStateException.
            throw new IllegalStateException("type mismatch: " + value + " is not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
