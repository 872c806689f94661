package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the user fields kept in preferences (Base64 of the UTF-8 text); null stays null.
 */
public class TextCodec {
    public static String encode(String text) {
        // NO_WRAP keeps the result on one line. For example, "hi" encodes to aGk=.
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
