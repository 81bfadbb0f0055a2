// Stand-in for Forge 47: messages between mods, delivered after InterModEnqueueEvent.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class InterModComms {
    private static final List<Object[]> MESSAGES = new ArrayList<>();

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        MESSAGES.add(new Object[] { modId, method, thing });
        // Always true here; Forge returns false when the target mod isn't loaded.
        return true;
    }

    public static List<Object> take(String modId, String method) {
        List<Object> found = new ArrayList<>();
        MESSAGES.removeIf(m -> m[0].equals(modId) && m[1].equals(method) && found.add(((Supplier<?>) m[2]).get()));
        return found;
    }
}
