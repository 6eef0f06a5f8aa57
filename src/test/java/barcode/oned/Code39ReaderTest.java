/*
 * Turns Code 39 bit patterns into rows of pixels and decodes them with Code39Reader, with
 * check-character checking off or on. The widths and row helpers are also used by the Codabar
 * test. The cases cover plain decoding, dropping a correct check character, rejecting a wrong one,
 * and not finding a code in an empty row or in one whose start has no quiet zone.
 */
package barcode.oned;

import static org.junit.Assert.*;

import com.google.zxing.*;
import com.google.zxing.common.BitArray;
import java.util.stream.IntStream;
import org.junit.Test;

public class Code39ReaderTest {
    // 9-bit patterns, first bar = highest bit; check char of "AB" is (10 + 11) % 43 -> 'L'
    static final int STAR = 148, A = 265, B = 73, L = 67, M = 322;
    static final int[] ABL = widths(9, STAR, A, B, L, STAR);

    /** {@code quiet} white px, then alternating bar/space widths (bar first), then {@code quiet} white px. */
    static BitArray row(int quiet, int... w) {
        // The row length is both quiet zones plus all widths; e.g. quiet 10 with widths 3, 1, 1
        // gives 25 bits, with bits 10 to 12 and bit 14 set.
        BitArray row = new BitArray(2 * quiet + IntStream.of(w).sum());
        // Even entries are bars and are set; odd entries are spaces and stay clear; x moves on by
        // every width.
        for (int i = 0, x = quiet; i < w.length; x += w[i++]) if (i % 2 == 0) row.setRange(x, x + w[i]);
        return row;
    }

    /** Narrow 1 / wide 3 widths of characters of {@code elements} bars and spaces, separated by a narrow gap. */
    static int[] widths(int elements, int... patterns) {
        IntStream.Builder b = IntStream.builder();
        for (int c = 0; c < patterns.length; c++) {
            // Each character has an odd number of elements, starting and ending with a bar, so
            // this inserted 1 is a narrow space between characters.
            if (c > 0) b.add(1);
            // Reads the pattern from its highest bit down, so each 1 bit becomes a wide 3 and each
            // 0 bit a narrow 1; e.g. 3 elements of pattern 5 (binary 101) give 3, 1, 3.
            for (int k = elements - 1; k >= 0; k--) b.add((patterns[c] >> k & 1) == 1 ? 3 : 1);
        }
        return b.build().toArray();
    }

    @Test
    public void decodesTextBetweenStars() throws Exception {
        Result r = new Code39Reader(false).decodeRow(0, row(10, ABL), null);
        assertEquals("ABL", r.getText());
        assertEquals(BarcodeFormat.CODE_39, r.getBarcodeFormat());
    }

    @Test
    public void checkDigitIsVerifiedAndDropped() throws Exception {
        assertEquals("AB", new Code39Reader(true).decodeRow(0, row(10, ABL), null).getText());
    }

    @Test
    public void wrongCheckDigitIsFormatException() {
        BitArray abm = row(10, widths(9, STAR, A, B, M, STAR));
        // A well-formed code whose check character does not match fails with a format error, not
        // as not found.
        assertThrows(FormatException.class, () -> new Code39Reader(true).decodeRow(0, abm, null));
    }

    @Test
    public void noCodeOrNoQuietZoneIsNotFound() {
        Code39Reader reader = new Code39Reader(false);
        assertThrows(NotFoundException.class, () -> reader.decodeRow(0, new BitArray(100), null));
        // a stray narrow bar and space right before the start '*'
        int[] stray = IntStream.concat(IntStream.of(1, 1), IntStream.of(ABL)).toArray();
        assertThrows(NotFoundException.class, () -> reader.decodeRow(0, row(10, stray), null));
    }
}
