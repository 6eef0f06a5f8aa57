/*
 * Defines the row-decoding contract for 1-D readers and recordPattern. recordPattern measures
 * consecutive same-colour runs in a row into a counter array, which subclasses then match against
 * patterns.
 */
package barcode.oned;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.EnumMap;

/** A reader of one row of a 1-D barcode. */
public abstract class OneDReader {

    public abstract Result decodeRow(int rowNumber, BitArray row, EnumMap hints)
            throws NotFoundException, ChecksumException, FormatException;

    /**
     * Fills counters with the widths of the runs that start at start, alternating colour; the row
     * must hold all of them, the last one may end with the row.
     */
    public static void recordPattern(int start, BitArray row, int[] counters) throws NotFoundException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        // The first run takes the colour of the start bit, and each later counter takes the
        // opposite colour of the one before.
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            if (row.get(i) != isWhite) {
                counters[counterPosition]++;
            } else {
                // A colour change moves to the next counter; once all counters are filled, the
                // next change ends the scan.
                if (++counterPosition == numCounters) {
                    break;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // Fails unless every counter was filled, or all but the last were filled and the last ran
        // to the row end. Example with 3 counters over bits 1 1 0 1: the counters become 2, 1, 1
        // and end at the row end, so it passes.
        if (counterPosition != numCounters && (counterPosition != numCounters - 1 || i != end)) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
