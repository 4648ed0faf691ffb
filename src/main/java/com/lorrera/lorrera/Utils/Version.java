package com.lorrera.lorrera.Utils;

/**
 * Dotted version number such as "1.12.3", compared part by part as numbers, so "1.10" is newer
 * than "1.9". A missing part counts as 0 ("1.2" equals "1.2.0"). A null version or a part with
 * no leading digits also counts as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        this.version = version;
    }

    public String get() {
        return version;
    }

    /**
     * @return exactly -1, 0 or 1; callers test the result with ==
     */
    @Override
    public int compareTo(Version that) {
        int[] these = parts(this.version);
        int[] those = parts(that.version);
        // The shorter version is padded with zeros, so "1.2" and "1.2.0" compare equal.
        int length = Math.max(these.length, those.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < these.length ? these[i] : 0;
            int thatPart = i < those.length ? those[i] : 0;
            if (thisPart < thatPart) return -1;
            if (thisPart > thatPart) return 1;
        }
        return 0;
    }

    private static int[] parts(String version) {
        // No parts, so a null version equals "0".
        if (version == null) return new int[0];
        // An empty part counts as 0: "1..2" reads as 1.0.2. split drops trailing empty parts, so
        // "1.2." reads as 1.2.
        String[] texts = version.trim().split("\\.");
        int[] parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            int end = 0;
            while (end < texts[i].length() && end < 9 && Character.isDigit(texts[i].charAt(end))) end++;
            parts[i] = end == 0 ? 0 : Integer.parseInt(texts[i].substring(0, end));
        }
        return parts;
    }
}
