package app.core.storage;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;

/**
 * The game's ini files (settings.ini, nickname.ini) on ini4j's Wini. It wraps a Wini rather than
 * extending it: Wini's remove(Object, Object) clashes with java.util.Map's, which javac rejects in
 * a subclass.
 */
public class IniFile {
    private final Wini ini = new Wini();

    public IniFile() {
    }

    /** Loads the file only if it exists; callers then write and save it. */
    public IniFile(File file) throws IOException {
        // The file is set before loading, so a later store writes to the same path even when the
        // file did not exist.
        ini.setFile(file);
        // A missing file leaves the ini empty, and store then writes it out.
        if (file.exists()) {
            ini.load();
        }
    }

    public <T> T get(String section, String key, Class<T> clazz) {
        return ini.get(section, key, clazz);
    }

    public String getString(String section, String key) {
        return ini.get(section, key);
    }

    public <T> T getValue(String section, String key, Class<T> clazz) {
        return ini.get(section, key, clazz);
    }

    public void put(String section, String key, Object value) {
        ini.put(section, key, value);
    }

    public void setValue(String section, String key, Object value) {
        ini.put(section, key, value);
    }

    public void store() throws IOException {
        ini.store();
    }

    public void save() throws IOException {
        ini.store();
    }

    /**
     * Opens the file at path, changes one key and writes the whole file back. This instance's own
     * ini is not used. An IOException is printed, not rethrown.
     */
    public void writeValue(String path, String section, String key, Object value) {
        try {
            IniFile file = new IniFile(new File(path));
            file.put(section, key, value);
            file.store();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeInt(String path, String section, String key, int value) {
        writeValue(path, section, key, value);
    }

    public void writeBoolean(String path, String section, String key, boolean value) {
        writeValue(path, section, key, value);
    }

    /**
     * Returns 0 when the key is absent or the file cannot be read, so a stored 0 and a missing key
     * look the same.
     */
    public int readInt(String path, String section, String key) {
        try {
            Integer value = new IniFile(new File(path)).get(section, key, Integer.class);
            return value == null ? 0 : value;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns false when the key is absent or the file cannot be read.
     */
    public boolean readBoolean(String path, String section, String key) {
        try {
            return Boolean.TRUE.equals(new IniFile(new File(path)).get(section, key, Boolean.class));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
