/*
 * Feeds CodabarReader rows built with Code39ReaderTest's helpers: the digits 1234 framed by start
 * A and stop B. The tests check the text and format. Start and stop are dropped unless the
 * RETURN_CODABAR_START_END hint asks for them. They also check where the result points fall, and
 * that an empty row, or one whose start has no quiet zone in front, is not found.
 */
package barcode.oned;

import static org.junit.Assert.*;

import com.google.zxing.*;
import com.google.zxing.common.BitArray;
import java.util.EnumMap;
import java.util.stream.IntStream;
import org.junit.Test;

public class CodabarReaderTest {
    // A 1 2 3 4 B (7-bit patterns, first bar = highest bit): 13+11*4+13 wide + 5 gaps = 75 px
    static final int[] A1234B = Code39ReaderTest.widths(7, 26, 6, 9, 96, 18, 41);
    final CodabarReader reader = new CodabarReader();

    @Test
    public void decodesTextWithoutStartEndAndPointsAtCodeEnds() throws Exception {
        // The row has 10 quiet px, then 75 px of code, then 10 more, so the points sit at x 10 and
        // x 85 (10 + 75), both on row 7.
        Result r = reader.decodeRow(7, Code39ReaderTest.row(10, A1234B), null);
        assertEquals("1234", r.getText());
        assertEquals(BarcodeFormat.CODABAR, r.getBarcodeFormat());
        assertEquals(10f, r.getResultPoints()[0].getX(), 0f);
        assertEquals(85f, r.getResultPoints()[1].getX(), 0f);
        assertEquals(7f, r.getResultPoints()[1].getY(), 0f);
    }

    @Test
    public void returnCodabarStartEndHintKeepsStartAndEnd() throws Exception {
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.RETURN_CODABAR_START_END, Boolean.TRUE);
        assertEquals("A1234B", reader.decodeRow(0, Code39ReaderTest.row(10, A1234B), hints).getText());
    }

    @Test
    public void noCodeOrNoQuietZoneIsNotFound() {
        assertThrows(NotFoundException.class, () -> reader.decodeRow(0, new BitArray(100), null));
        // a stray narrow bar and space right before the start character
        int[] stray = IntStream.concat(IntStream.of(1, 1), IntStream.of(A1234B)).toArray();
        assertThrows(NotFoundException.class, () -> reader.decodeRow(0, Code39ReaderTest.row(10, stray), null));
    }
}
