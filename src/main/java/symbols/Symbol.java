/*
 * A marker object whose only state is the name that toString returns; markers are told apart by
 * identity.
 */
package symbols;

/**
 * A named marker value, compared by identity.
 */
public final class Symbol {

    public final String symbol;

    public Symbol(String symbol, int unused) {
        this.symbol = symbol;
    }

    @Override
    public final String toString() {
        return symbol;
    }
}
