package app.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Wire encoding shared with the monitoring socket: the heartbeat is sent encoded, and the socket
 * addresses in ServerUrls are stored the same way.
 */
public class StringCipher {
    public String encode(String text) {
        // Standard Base64 of the UTF-8 bytes, e.g. "ab" becomes "YWI=".
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decode(String text) {
        // Input that is not Base64 throws IllegalArgumentException.
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
