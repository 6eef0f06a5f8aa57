package app.permission;

import k2.l_2;

/** Formats a byte as two lowercase hexadecimal digits. */
public final class HexFormatter implements l_2 {
    @Override
    public final Object h(Object obj) {
        // A non-Byte argument throws ClassCastException; -1 formats as "ff", 10 as "0a".
        return String.format("%02x", (Byte) obj);
    }
}
