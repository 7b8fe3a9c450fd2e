// Stand-in for Minecraft 1.20.1: net.minecraft.util.GsonHelper, with only the members the mod calls.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    public static JsonObject m_13930_(JsonObject json, String key) {
        if (json.has(key) && json.get(key).isJsonObject()) {
            return json.getAsJsonObject(key);
        }
        throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
    }
}
