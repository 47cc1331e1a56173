/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the kits it is given, one of each class; a later kit of a class replaces the earlier.
 */
public class Fabric {

    static final Map<Class<?>, Kit> kits = new HashMap<Class<?>, Kit>();

    public static synchronized void with(Context context, Kit... newKits) {
        for (Kit kit : newKits) {
            kits.put(kit.getClass(), kit);
        }
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
