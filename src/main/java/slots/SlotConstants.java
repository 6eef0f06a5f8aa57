/*
 * Shares one marker for a stored null value and one empty resume array.
 */
package slots;

import kotlin.coroutines.Continuation;
import symbols.Symbol;

public final class SlotConstants {

    public static final Symbol NULL_VALUE = new Symbol("NULL", 1);

    public static final Continuation[] EMPTY_RESUMES = new Continuation[0];
}
