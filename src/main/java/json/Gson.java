package json;

import com.google.gson.JsonElement;

/** Gson's fromJson as the bridge calls it: d from a string, b from a parsed element. */
public final class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public final Object d(Class type, String json) {
        return gson.fromJson(json, type);
    }

    public final Object b(JsonElement json, Class type) {
        return gson.fromJson(json, type);
    }
}
