package zh;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset the Base64 string helpers encode and decode text with. */
public final class CharsetHolder {

    public static final Charset charset = StandardCharsets.UTF_8;

    private CharsetHolder() {
    }
}
