// Stand-in for net.minecraft.nbt.NbtCompound.
package net.minecraft;

public class class_2487 implements class_2520 {
    private final java.util.Map<String, class_2520> entries = new java.util.LinkedHashMap<>();

    public boolean method_33133() { return entries.isEmpty(); }
    public boolean method_10573(String p0, int p1) {
        int type = typeOf(entries.get(p0));
        // With 99, only an int counts as numeric here; the real check accepts any number type.
        return type != 0 && (type == p1 || p1 == 99 && type == 3);
    }
    public class_2487 method_10562(String p0) { return entries.get(p0) instanceof class_2487 c ? c : new class_2487(); }
    public int method_10550(String p0) { return entries.get(p0) instanceof Value v && v.value instanceof Integer i ? i : 0; }
    public void method_10551(String p0) { entries.remove(p0); }
    public void method_10569(String p0, int p1) { entries.put(p0, new Value(p1)); }
    public class_2520 method_10566(String p0, class_2520 p1) { return entries.put(p0, p1); }
    public String method_10558(String p0) { return entries.get(p0) instanceof Value v && v.value instanceof String s ? s : ""; }
    public boolean method_10545(String p0) { return entries.containsKey(p0); }
    /**
     * The element type argument is ignored here.
     */
    public class_2499 method_10554(String p0, int p1) { return entries.get(p0) instanceof class_2499 l ? l : new class_2499(); }
    public java.util.Set<String> method_10541() { return entries.keySet(); }
    public class_2520 method_10580(String p0) { return entries.get(p0); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        // Nested compounds are copied but lists are shared, unlike the real deep copy.
        entries.forEach((k, v) -> copy.entries.put(k, v instanceof class_2487 c ? c.method_10553() : v));
        return copy;
    }

    public void method_10582(String p0, String p1) { entries.put(p0, new Value(p1)); }
    public void method_25927(String p0, java.util.UUID p1) { entries.put(p0, new Value(p1)); }

    private static int typeOf(class_2520 element) {
        if (element instanceof class_2487) return 10;
        if (element instanceof class_2499) return 9;
        if (element instanceof Value v) return v.value instanceof Integer ? 3 : v.value instanceof String ? 8 : 11;
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }

    // An int, string or UUID tag.
    private record Value(Object value) implements class_2520 {
        @Override
        public String toString() {
            return value instanceof String ? '"' + value.toString().replace("\"", "\\\"") + '"' : value.toString();
        }
    }
}
