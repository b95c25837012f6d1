package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** kotlin.text.Charsets: the default text charset is UTF-8. */
public final class TextCharsets {
    /**
     * Fixed to UTF-8 whatever the platform's default charset is.
     */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
