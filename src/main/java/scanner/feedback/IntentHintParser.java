/*
 * Builds zxing decode hints from an Intent's extras, using each hint type's enum name as the extra
 * key. Returns null when there are no extras; otherwise it returns a map that may be empty.
 */
package scanner.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class IntentHintParser {

    public static final String TAG = "g";

    public static final Pattern COMMA = Pattern.compile(",");

    public static Map<DecodeHintType, Object> parseHints(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

        for (DecodeHintType hintType : DecodeHintType.values()) {

            // These three types are skipped and never read from extras.
            if (hintType == DecodeHintType.CHARACTER_SET ||
                    hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK ||
                    hintType == DecodeHintType.POSSIBLE_FORMATS) {
                continue;
            }

            String hintName = hintType.name();
            if (extras.containsKey(hintName)) {
                // A Void-typed hint only needs its key present; whatever value is stored, the map
                // gets Boolean.TRUE.
                if (hintType.getValueType().equals(Void.class)) {
                    // Void hints are just flags
                    hints.put(hintType, Boolean.TRUE);
                } else {
                    Object hintData = extras.get(hintName);
                    // A value whose type does not match the hint's value type is logged and left
                    // out, so a wrong type never reaches the decoder.
                    if (hintType.getValueType().isInstance(hintData)) {
                        hints.put(hintType, hintData);
                    } else {
                        Log.w(TAG, "Ignoring hint " + hintType + " because it is not assignable from " + hintData);
                    }
                }
            }
        }

        Log.i(TAG, "Hints from the Intent: " + hints);
        return hints;
    }
}
