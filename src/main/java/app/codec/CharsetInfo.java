/*
 * Reads the platform default charset name once at class load and flags it when it matches SJIS or
 * EUC_JP, ignoring case.
 */
package app.codec;

import java.nio.charset.Charset;

public abstract class CharsetInfo {
    public static final String defaultCharsetName = Charset.defaultCharset().name();
    public static final boolean isDefaultCharsetJP =
            "SJIS".equalsIgnoreCase(CharsetInfo.defaultCharsetName)
                    || "EUC_JP".equalsIgnoreCase(CharsetInfo.defaultCharsetName);
}
