package app.permission;

import kotlin.jvm.functions.Function1;

/** Formats a byte as two lowercase hexadecimal digits. */
public final class HexFormatter implements Function1 {
    @Override
    public final Object invoke(Object value) {
        // A non-Byte argument throws ClassCastException; -1 formats as "ff", 10 as "0a".
        return String.format("%02x", (Byte) value);
    }
}
