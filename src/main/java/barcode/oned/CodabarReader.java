/*
 * Decodes one scanned row as a Codabar symbol. decodeRow turns the row into run lengths stored in
 * counters, starting at the first white pixel, so bar runs sit at odd offsets. It then tries each
 * odd offset as a start character A–D with a quiet zone, reads characters of seven runs each plus
 * one gap run until a second start/stop character or the end of the runs, and checks the white run
 * after the symbol. Every run is then checked against narrow and wide width bounds averaged over
 * the symbol, and the matched indices are turned into text. counters, counterLength and
 * decodeBuffer are per-instance scratch reset on each call, so one reader cannot decode two rows
 * at once.
 */
package barcode.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.EnumMap;

public final class CodabarReader extends OneDReader {
    /**
     * Entry i of alphabet is the character for encodings[i]; decodeDigitIndex returns such an i.
     */
    public static final char[] alphabet;
    /**
     * Each entry is a 7-bit width pattern in which a set bit marks a wide run; the first run of a
     * character maps to bit 6 and the last to bit 0.
     */
    public static final int[] encodings;
    public static final char[] startEndChars = {'A', 'B', 'C', 'D'};
    /**
     * Run lengths of the current row, starting at 80 entries and doubling when full; counterLength
     * is the number in use.
     */
    public int[] counters = new int[80];
    public int counterLength = 0;
    /**
     * While decoding, it holds alphabet indices stored as chars, which are replaced by the real
     * characters after validation.
     */
    public final StringBuilder decodeBuffer = new StringBuilder(20);

    static {
        char[] alphabetChars = "0123456789-$:/.+ABCD".toCharArray();
        alphabet = alphabetChars;
        int[] patterns = {3, 6, 9, 96, 18, 66, 33, 36, 48, 72, 12, 24, 69, 81, 84, 21, 26, 41, 11, 14};
        encodings = patterns;
    }

    // Returns the index into the alphabet of the 7 counters starting at start, or -1.
    public final int decodeDigitIndex(int start) {
        int threshold;
        // Seven runs from start are read, and index start + 7 must also exist; e.g. with
        // counterLength 8, start 1 gives 8 >= 8 and returns -1.
        if (start + 7 >= this.counterLength) {
            return -1;
        }
        int[] theCounters = this.counters;
        int index = 0;
        int minSpace = Integer.MAX_VALUE;
        int maxBar = 0;
        int minBar = Integer.MAX_VALUE;
        // Bars sit at start, start+2, start+4 and start+6, four runs; the spaces between them are
        // the three odd steps.
        for (int j = start; j < start + 7; j += 2) {
            int currentCounter = theCounters[j];
            if (currentCounter < minBar) {
                minBar = currentCounter;
            }
            if (currentCounter > maxBar) {
                maxBar = currentCounter;
            }
        }
        // The midpoint splits narrow from wide, e.g. bars 2,2,5,2 give (2+5)/2 = 3, so only 5
        // counts as wide; if all bars are equal, none exceeds the threshold and all are narrow.
        int barThreshold = (minBar + maxBar) / 2;
        int maxSpace = 0;
        for (int j = start + 1; j < start + 7; j += 2) {
            int currentCounter = theCounters[j];
            if (currentCounter < minSpace) {
                minSpace = currentCounter;
            }
            if (currentCounter > maxSpace) {
                maxSpace = currentCounter;
            }
        }
        int spaceThreshold = (minSpace + maxSpace) / 2;
        // The mask shifts before each test, so run 0 sets bit 6 (64) and run 6 sets bit 0.
        int bitmask = 128;
        int pattern = 0;
        for (int j = 0; j < 7; j++) {
            if ((j & 1) == 0) {
                threshold = barThreshold;
            } else {
                threshold = spaceThreshold;
            }
            bitmask >>= 1;
            if (theCounters[start + j] > threshold) {
                pattern |= bitmask;
            }
        }
        // A linear search over encodings; the matching position is also the alphabet index.
        while (true) {
            int[] theEncodings = encodings;
            if (index < theEncodings.length) {
                if (theEncodings[index] == pattern) {
                    return index;
                }
                index++;
            } else {
                return -1;
            }
        }
    }

    public static boolean containsChar(char[] chars, char c) {
        // A null array contains nothing.
        if (chars == null) {
            return false;
        }
        for (char candidate : chars) {
            if (candidate == c) {
                return true;
            }
        }
        return false;
    }

    @Override // barcode.oned.OneDReader
    public final Result decodeRow(int rowNumber, BitArray row, EnumMap hints) throws NotFoundException {
        // Both fields persist between calls, so they are cleared before this row is counted.
        Arrays.fill(this.counters, 0);
        this.counterLength = 0;
        // Counting begins at the first white pixel, so counters[0] is the leading white run; it
        // also means every pixel offset below is measured from here rather than from column 0.
        int nextUnset = row.getNextUnset(0);
        int end = row.getSize();
        // A row with no white pixel at all, or an empty row, has nothing to decode.
        if (nextUnset >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        boolean isWhite = true;
        int count = 0;
        for (int i = nextUnset; i < end; i++) {
            // row.get is true for black, so this branch is a pixel of the current colour extending
            // the run; otherwise the run is stored and the colour flips.
            if (row.get(i) != isWhite) {
                count++;
            } else {
                int[] theCounters = this.counters;
                int length = this.counterLength;
                theCounters[length] = count;
                this.counterLength = length + 1;
                // The array doubles as soon as it fills, e.g. 80 entries become 160, so the next
                // write always has room.
                if (length + 1 >= theCounters.length) {
                    int[] grown = new int[(length + 1) << 1];
                    System.arraycopy(theCounters, 0, grown, 0, length + 1);
                    this.counters = grown;
                }
                isWhite = !isWhite;
                count = 1;
            }
        }
        // The last run never meets a colour change inside the loop, so it is stored here.
        int[] theCounters = this.counters;
        int length = this.counterLength;
        theCounters[length] = count;
        this.counterLength = length + 1;
        if (length + 1 >= theCounters.length) {
            int[] grown = new int[(length + 1) << 1];
            System.arraycopy(theCounters, 0, grown, 0, length + 1);
            this.counters = grown;
        }
        // Only odd offsets are tried, because those are bar runs where a character can begin.
        for (int startOffset = 1; startOffset < this.counterLength; startOffset += 2) {
            int charOffset = decodeDigitIndex(startOffset);
            // A start candidate must both decode and be one of A–D.
            if (charOffset != -1 && containsChar(startEndChars, alphabet[charOffset])) {
                int j = startOffset;
                int patternSize = 0;
                while (j < startOffset + 7) {
                    // patternSize is the total width of the candidate's seven runs and is used for
                    // the quiet-zone test below.
                    patternSize += this.counters[j];
                    j++;
                }
                // The start character needs enough quiet zone before it
                if (startOffset == 1 || this.counters[startOffset - 1] >= patternSize / 2) {
                    StringBuilder sb = this.decodeBuffer;
                    sb.setLength(0);
                    int nextStart = startOffset;
                    while (true) {
                        // Each character is seven runs plus one inter-character gap, hence the
                        // step of 8 to followingStart.
                        int digit = decodeDigitIndex(nextStart);
                        if (digit == -1) {
                            throw NotFoundException.getNotFoundInstance();
                        }
                        // The index, not the character, is stored so that encodings can be looked
                        // up again in the width checks.
                        sb.append((char) digit);
                        int followingStart = nextStart + 8;
                        // Decoding stops at a start/stop character other than the first, or when
                        // the next character would begin beyond the recorded runs.
                        if ((sb.length() > 1 && containsChar(startEndChars, alphabet[digit])) || followingStart >= this.counterLength) {
                            nextStart += 7;
                            // After adding 7, nextStart points at the white run that follows the
                            // last character.
                            int trailingWhitespace = this.counters[nextStart];
                            int lastPatternSize = 0;
                            // k from -8 to -2 sums counters[followingStart-8 .. followingStart-2],
                            // which are exactly the seven runs of the last character.
                            for (int k = -8; k < -1; k++) {
                                lastPatternSize += this.counters[followingStart + k];
                            }
                            // The trailing white must be at least half the last character's width
                            // unless the runs end right after the symbol.
                            if (followingStart < this.counterLength && trailingWhitespace < lastPatternSize / 2) {
                                throw NotFoundException.getNotFoundInstance();
                            }
                            // Sum the bar and space widths per category: narrow/wide bars and spaces
                            int[] sizes = {0, 0, 0, 0};
                            // counts pairs with sizes, so each category's average width can be
                            // computed below.
                            int[] counts = {0, 0, 0, 0};
                            int last = sb.length() - 1;
                            int pos = startOffset;
                            int charIndex = 0;
                            int[] theEncodings;
                            while (true) {
                                theEncodings = encodings;
                                int pattern = theEncodings[sb.charAt(charIndex)];
                                for (int k = 6; k >= 0; k--) {
                                    // Bit 0 is 1 for spaces (odd k) and bit 1 is 1 for wide runs,
                                    // giving 0 narrow bar, 1 narrow space, 2 wide bar and 3 wide
                                    // space; walking k down from 6 reads the pattern's low bit
                                    // first, which belongs to run 6.
                                    int category = (k & 1) + ((pattern & 1) << 1);
                                    sizes[category] = sizes[category] + this.counters[pos + k];
                                    counts[category] = counts[category] + 1;
                                    pattern >>= 1;
                                }
                                if (charIndex >= last) {
                                    break;
                                }
                                // Moving 8 runs skips the gap between characters, matching the
                                // decoding stride.
                                pos += 8;
                                charIndex++;
                            }
                            float[] maxes = new float[4];
                            float[] mins = new float[4];
                            // k = 0 handles bars and k = 1 spaces: narrow widths may range from 0
                            // up to the midpoint of the narrow and wide averages, and wide widths
                            // from that midpoint up to (2·wideSum + 1.5) / wideCount; e.g. a
                            // narrow bar average of 2 and wide bars 5 and 5 give a midpoint of 3.5
                            // and a wide maximum of 21.5 / 2 = 10.75.
                            for (int k = 0; k < 2; k++) {
                                mins[k] = 0.0f;
                                int wide = k + 2;
                                float narrowAverage = (float) sizes[k] / counts[k];
                                float wideSize = sizes[wide];
                                float wideCount = counts[wide];
                                maxes[k] = mins[wide] = (narrowAverage + (wideSize / wideCount)) / 2.0f;
                                maxes[wide] = ((wideSize * 2.0f) + 1.5f) / wideCount;
                            }
                            // This second pass walks the same runs in the same order and rejects
                            // the row if any width lies outside its category's range.
                            int checkPos = startOffset;
                            int checkIndex = 0;
                            while (true) {
                                int pattern = theEncodings[sb.charAt(checkIndex)];
                                for (int k = 6; k >= 0; k--) {
                                    int category = (k & 1) + ((pattern & 1) << 1);
                                    float size = this.counters[checkPos + k];
                                    if (size < mins[category] || size > maxes[category]) {
                                        throw NotFoundException.getNotFoundInstance();
                                    }
                                    pattern >>= 1;
                                }
                                if (checkIndex >= last) {
                                    break;
                                }
                                checkPos += 8;
                                checkIndex++;
                            }
                            // Indices are replaced by alphabet characters only now, after every
                            // width has passed.
                            for (int k = 0; k < sb.length(); k++) {
                                sb.setCharAt(k, alphabet[sb.charAt(k)]);
                            }
                            char[] startEnd = startEndChars;
                            // The decoded text must begin and end with A–D; each nested failure
                            // throws not-found.
                            if (containsChar(startEnd, sb.charAt(0))) {
                                if (containsChar(startEnd, sb.charAt(sb.length() - 1))) {
                                    // More than three characters are required, so "A12B" is
                                    // accepted and "A1B" is rejected.
                                    if (sb.length() > 3) {
                                        // Only the key's presence is tested, not its value.
                                        boolean returnStartEnd = hints != null && hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END);
                                        if (!returnStartEnd) {
                                            sb.deleteCharAt(sb.length() - 1);
                                            sb.deleteCharAt(0);
                                        }
                                        int runningCount = 0;
                                        // left is the summed width of every run before the start
                                        // character, i.e. its pixel offset.
                                        for (int k = 0; k < startOffset; k++) {
                                            runningCount += this.counters[k];
                                        }
                                        float left = runningCount;
                                        // Adding runs up to nextStart, the trailing white run,
                                        // puts the right point at the end of the last character.
                                        while (startOffset < nextStart) {
                                            runningCount += this.counters[startOffset];
                                            startOffset++;
                                        }
                                        float y = rowNumber;
                                        ResultPoint[] resultPoints = {new ResultPoint(left, y), new ResultPoint(runningCount, y)};
                                        BarcodeFormat barcodeFormat = BarcodeFormat.CODABAR;
                                        String text = sb.toString();
                                        Result result = new Result(text, null, resultPoints, barcodeFormat);
                                        return result;
                                    }
                                    throw NotFoundException.getNotFoundInstance();
                                }
                                throw NotFoundException.getNotFoundInstance();
                            }
                            throw NotFoundException.getNotFoundInstance();
                        }
                        nextStart = followingStart;
                    }
                }
            }
        }
        // No odd offset produced a valid start, or the row had too few runs.
        throw NotFoundException.getNotFoundInstance();
    }
}
