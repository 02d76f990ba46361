// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): a world's saved data, by name.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> states = new HashMap<>();
    private final class_7225.class_7874 registries = new class_7225.class_7874() {};
    private File dir;

    /** The state saved under name: already loaded, read from the save, or new. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645 type, String name) {
        class_18 state = states.get(name);
        if (state == null) {
            File file = dir == null ? null : new File(dir, name + ".dat");
            if (file != null && file.isFile()) {
                try {
                    state = type.reader.apply(class_2487.read(file), registries);
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not read " + file, e);
                }
            } else {
                state = type.constructor.get();
            }
            states.put(name, state);
        }
        return (T) state;
    }

    /** Host: writes every changed state to dir/name.dat. */
    public void save(File dir) throws IOException {
        dir.mkdirs();
        for (Map.Entry<String, class_18> e : states.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            e.getValue().method_75(new class_2487(), registries).write(new File(dir, e.getKey() + ".dat"));
            e.getValue().setDirty(false);
        }
    }

    /** Host: states not yet asked for are read from dir from now on. */
    public void load(File dir) {
        this.dir = dir;
        states.clear();
    }
}
