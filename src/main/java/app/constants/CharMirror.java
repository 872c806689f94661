/*
 * Returns a reversed, character-mirrored copy of a string. A first pass finds the smallest and
 * largest char codes, and a second pass walks backwards writing max + min - c for each char. For
 * strings without surrogate pairs the mapping undoes itself, so two calls give back the input.
 */
package app.constants;

public class CharMirror {

    /**
     * 将字符串倒序，并把每个字符按最大最小值镜像
     * 如果是emoji表情存在错位
     */
    @SuppressWarnings("all")
    public static String mirrorChars(String chars) {
        // Null and empty input are returned as is.
        if (chars == null || "".equals(chars)) return chars;
        int max = Character.MIN_VALUE;
        int min = Character.MAX_VALUE;
        for (int i = 0; i <= (chars.length() - 1); i++) {
            char charat = chars.charAt(i);
            // A high surrogate followed by a low one is skipped as a pair, so it does not widen
            // the max/min range.
            if (Character.isHighSurrogate(charat) && (i + 1) < chars.length() && Character.isLowSurrogate(chars.charAt(i + 1))) {
                i++;
                continue;
            }
            max = Math.max(max, (int) charat);
            min = Math.min(min, (int) charat);
        }
        int chars_tmpsize = chars.length();
        char[] chars_tmp = new char[chars_tmpsize];
        int point = chars.length() - 1;
        int point_tmp = 0;
        for (; point >= 0 && point_tmp < chars_tmpsize; point--, point_tmp++) {
            char charAt = chars.charAt(point);
            if (Character.isLowSurrogate(charAt) && (point - 1) >= 0 && Character.isHighSurrogate(chars.charAt(0))) {
                chars_tmp[point_tmp] = chars.charAt(0);
                chars_tmp[++point_tmp] = charAt;
                point--;
            } else {
                // Example: for "abd", max is 'd' (100) and min is 'a' (97). Walking back, d→97
                // 'a', b→99 'c', a→100 'd', giving "acd".
                chars_tmp[point_tmp] = (char) (max + min - charAt);
            }
        }
        chars = new String(chars_tmp);

        return chars;
    }
}
