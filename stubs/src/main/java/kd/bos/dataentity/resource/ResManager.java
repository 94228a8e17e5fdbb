// Stand-in for the platform's kd.bos.dataentity.resource.ResManager, written from this project's calls:
// there is one language, so the text given is the localised text; arguments fill its {0}, {1} ... places.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {
    public static String loadKDString(String text, String resId, String system, Object... args) {
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
