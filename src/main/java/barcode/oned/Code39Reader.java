/*
 * Decodes one scanned row as a Code 39 symbol. decodeRow slides a nine-run window over the row
 * from the first black pixel until toPattern yields the '*' pattern with white space in front of
 * it. It then reads one nine-run character at a time and maps each through patterns, stopping when
 * '*' appears again. It checks the trailing white, optionally verifies and removes a mod-43 check
 * character, and returns the text with the centres of the start and stop patterns. counters and
 * decodeBuffer are per-instance scratch cleared on every call.
 */
package barcode.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.EnumMap;

public final class Code39Reader extends OneDReader {
    // Patterns for "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%"; the '*' start/stop pattern 148 is not listed.
    public static final int[] patterns = {52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 168, 162, 138, 42};
    /**
     * Nine runs per character: five bars and four spaces, in row order.
     */
    public final int[] counters;
    public final StringBuilder decodeBuffer;
    /**
     * When true, the last decoded character is taken as a check character and removed from the
     * result.
     */
    public final boolean usingCheckDigit;

    public Code39Reader(boolean usingCheckDigit) {
        this.usingCheckDigit = usingCheckDigit;
        this.decodeBuffer = new StringBuilder(20);
        this.counters = new int[9];
    }

    // Returns the wide/narrow bit pattern of the counters, or -1 unless exactly three of them are wide
    // and none of those is as wide as half of their total.
    public static int toPattern(int[] theCounters) {
        int numCounters = theCounters.length;
        // Each round raises the threshold to the narrowest width above the previous threshold, so
        // wider and wider runs stop counting as wide.
        int previousThreshold = 0;
        while (true) {
            int threshold = Integer.MAX_VALUE;
            for (int counter : theCounters) {
                if (counter < threshold && counter > previousThreshold) {
                    threshold = counter;
                }
            }
            int wideCounters = 0;
            int totalWideWidth = 0;
            int pattern = 0;
            for (int i = 0; i < numCounters; i++) {
                int counter = theCounters[i];
                if (counter > threshold) {
                    // Run i sets bit 8 - i, so the first run is the highest bit.
                    pattern |= 1 << ((numCounters - 1) - i);
                    wideCounters++;
                    totalWideWidth += counter;
                }
            }
            // Example: widths 1,1,3,1,1,3,3,1,1 give threshold 1 and three wide runs at i = 2, 5
            // and 6, so the pattern is 64 + 8 + 4 = 76; no single 3 reaches half of the wide total
            // 9, so 76 is returned.
            if (wideCounters == 3) {
                for (int i = 0; i < numCounters && wideCounters > 0; i++) {
                    int counter = theCounters[i];
                    if (counter > threshold) {
                        wideCounters--;
                        // One run making up half or more of the wide total is rejected, e.g. wide
                        // runs 2, 2 and 6 give 12 >= 10.
                        if (counter << 1 >= totalWideWidth) {
                            return -1;
                        }
                    }
                }
                return pattern;
            } else if (wideCounters <= 3) {
                return -1;
            } else {
                previousThreshold = threshold;
            }
        }
    }

    @Override // barcode.oned.OneDReader
    public final Result decodeRow(int rowNumber, BitArray row, EnumMap hints) throws FormatException, NotFoundException {
        int[] theCounters = this.counters;
        Arrays.fill(theCounters, 0);
        StringBuilder sb = this.decodeBuffer;
        sb.setLength(0);
        // Starting at the first black pixel makes counters[0] a bar.
        int pos = row.getNextSet(0);
        int patternLength = theCounters.length;
        int counterPosition = 0;
        boolean isWhite = false;
        int patternStart = pos;
        while (pos < row.getSize()) {
            // A pixel of the current colour extends the current run; a colour change either opens
            // the next slot or, once nine are full, tests the window.
            if (row.get(pos) != isWhite) {
                theCounters[counterPosition] = theCounters[counterPosition] + 1;
            } else {
                if (counterPosition == patternLength - 1) {
                    // A '*' start pattern counts only when preceded by enough white space
                    if (toPattern(theCounters) == 148 && row.isRange(Math.max(0, patternStart - ((pos - patternStart) / 2)), patternStart, false)) {
                        // start keeps the start pattern's first pixel and the pixel just after it,
                        // for the left result point.
                        int[] start = {patternStart, pos};
                        int nextStart = row.getNextSet(start[1]);
                        while (true) {
                            // Each later character is read into the same counters array starting
                            // at nextStart, then read as that character's nine run widths.
                            OneDReader.recordPattern(nextStart, row, theCounters);
                            int pattern = toPattern(theCounters);
                            if (pattern < 0) {
                                throw NotFoundException.getNotFoundInstance();
                            }
                            char decodedChar;
                            int index = 0;
                            while (true) {
                                // Once every table entry has been tried without a match, only the
                                // '*' pattern 148 is accepted.
                                if (index >= 43) {
                                    if (pattern != 148) {
                                        throw NotFoundException.getNotFoundInstance();
                                    }
                                    decodedChar = '*';
                                    break;
                                }
                                if (patterns[index] == pattern) {
                                    decodedChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(index);
                                    break;
                                }
                                index++;
                            }
                            sb.append(decodedChar);
                            int counterCount = theCounters.length;
                            // afterPattern is the first pixel after the nine runs; followingStart
                            // then skips the white gap before the next character.
                            int afterPattern = nextStart;
                            for (int k = 0; k < counterCount; k++) {
                                afterPattern += theCounters[k];
                            }
                            int followingStart = row.getNextSet(afterPattern);
                            if (decodedChar == '*') {
                                // The stop '*' is removed; the start '*' was never appended, so sb
                                // now holds only data.
                                sb.setLength(sb.length() - 1);
                                int lastPatternSize = 0;
                                for (int counter : theCounters) {
                                    lastPatternSize += counter;
                                }
                                // The white after the stop pattern must be at least half its width
                                // unless the row ends there; e.g. a 40-pixel stop pattern followed
                                // by 15 white pixels gives 30 < 40 and is rejected.
                                if (followingStart != row.getSize() && ((followingStart - nextStart) - lastPatternSize << 1) < lastPatternSize) {
                                    throw NotFoundException.getNotFoundInstance();
                                }
                                if (this.usingCheckDigit) {
                                    // The check character must equal the sum of the table
                                    // positions of all earlier characters mod 43; e.g. "AB" sums
                                    // 10 + 11 = 21, so the check must be 'L'.
                                    int checkPosition = sb.length() - 1;
                                    int total = 0;
                                    for (int k = 0; k < checkPosition; k++) {
                                        total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(sb.charAt(k));
                                    }
                                    if (sb.charAt(checkPosition) != "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(total % 43)) {
                                        throw FormatException.getFormatInstance();
                                    }
                                    sb.setLength(checkPosition);
                                }
                                // A start and a stop with no data between them is treated as no
                                // symbol.
                                if (sb.length() == 0) {
                                    throw NotFoundException.getNotFoundInstance();
                                }
                                float y = rowNumber;
                                // The left point is the centre of the start pattern and the right
                                // point the centre of the stop pattern.
                                ResultPoint[] resultPoints = {new ResultPoint((start[1] + start[0]) / 2.0f, y), new ResultPoint((lastPatternSize / 2.0f) + nextStart, y)};
                                BarcodeFormat barcodeFormat = BarcodeFormat.CODE_39;
                                String text = sb.toString();
                                Result result = new Result(text, null, resultPoints, barcodeFormat);
                                return result;
                            }
                            nextStart = followingStart;
                        }
                    } else {
                        // No start here: the first bar and space are dropped and the other seven
                        // runs shift left by two, so the window still begins on a bar.
                        patternStart += theCounters[0] + theCounters[1];
                        int shifted = counterPosition - 1;
                        System.arraycopy(theCounters, 2, theCounters, 0, shifted);
                        theCounters[shifted] = 0;
                        theCounters[counterPosition] = 0;
                        counterPosition--;
                    }
                } else {
                    counterPosition++;
                }
                // The pixel that changed colour opens the new run with a count of 1.
                theCounters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            pos++;
        }
        // The row ended without a usable start pattern.
        throw NotFoundException.getNotFoundInstance();
    }
}
