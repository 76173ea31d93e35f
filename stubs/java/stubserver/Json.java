package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Small helpers of the stand-in server: reading request keys whatever their letter case (the
 * app's classes spell the same key differently), building JSON objects, and the date forms the
 * app sends and reads.
 */
final class Json {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter ISO_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter UK = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private Json() {
    }

    /** The value under the first of the keys present, compared without letter case. */
    static JsonElement get(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String key : keys) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue();
            }
        }
        return null;
    }

    static String str(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String... keys) {
        String s = str(o, keys);
        if (s == null || s.trim().isEmpty()) return 0;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String... keys) {
        String s = str(o, keys);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    /** Builds an object from key, value pairs (values: String, Number, Boolean, JsonElement, null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** The app's wrapper R&lt;T&gt;: {status, message, data}. */
    static JsonObject result(boolean status, String message, Object data) {
        return obj("status", status, "message", message, "data", data);
    }

    /**
     * Reads the date forms the app sends ("dd/MM/yyyy", "yyyy-MM-dd", "yyyy-MM-ddTHH:mm[:ss]") and
     * the seed's relative form "today+N" / "today-N" (optionally followed by "THH:mm").
     */
    static LocalDateTime parse(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.isEmpty()) return null;
        try {
            if (s.startsWith("today")) {
                String rest = s.substring(5);
                String time = null;
                int t = rest.indexOf('T');
                if (t >= 0) {
                    time = rest.substring(t + 1);
                    rest = rest.substring(0, t);
                }
                LocalDate d = LocalDate.now().plusDays(rest.isEmpty() ? 0 : Integer.parseInt(rest.replace("+", "")));
                return time == null ? d.atStartOfDay() : d.atTime(LocalTime.parse(time));
            }
            if (s.contains("/")) {
                String[] p = s.split("[/ ]");
                return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0])).atStartOfDay();
            }
            if (s.length() <= 10) return LocalDate.parse(s, DAY).atStartOfDay();
            String t = s.replace(' ', 'T');
            if (t.length() > 19) t = t.substring(0, 19);
            if (t.length() == 16) t = t + ":00";
            return LocalDateTime.parse(t, ISO);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String iso(LocalDateTime t) {
        return t == null ? null : t.format(ISO);
    }

    /** Normalises a date the app or the seed gave to the server's "yyyy-MM-ddTHH:mm:ss" form. */
    static String isoOf(String s) {
        LocalDateTime t = parse(s);
        return t == null ? s : iso(t);
    }

    /** A date in the "yyyy-MM-ddTHH:mm:ss.SSS" form some of the app's readers parse. */
    static String isoMs(String s) {
        LocalDateTime t = parse(s);
        return t == null ? s : t.format(ISO_MS);
    }

    static String now() {
        return iso(LocalDateTime.now().withNano(0));
    }
}
