// Stand-in for the native p7zip binding (libp7zip): the native 7-Zip is not served, so the command
// line is parsed here and the "x" (extract with full paths) command is carried out in Java with
// commons-compress. Split archives (name.7z.001, .002, ...) are read as one archive.
package com.hzy.libp7zip;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.MultiReadOnlySeekableByteChannel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {
    /** 7-Zip's exit codes: success, fatal error, command line error. */
    public static final int EXIT_OK = 0;
    public static final int EXIT_FATAL = 2;
    public static final int EXIT_BAD_COMMAND = 7;

    /**
     * Runs a 7-Zip command line such as {@code 7z x "/sdcard/a.7z" "-o/sdcard/files/" -aoa -y}.
     * Only extraction ("x", or "e" which is treated the same) is supported; existing files are
     * always overwritten. Returns 0 on success, 7 for a command it cannot run, 2 when the archive
     * is missing or cannot be read.
     */
    public static int executeCommand(String command) {
        List<String> tokens = tokenize(command);
        if (tokens == null) {
            System.out.println("[7z] unbalanced quotes: " + command);
            return EXIT_BAD_COMMAND;
        }
        // The leading program name ("7z", "7za", ...) is optional.
        if (!tokens.isEmpty() && tokens.get(0).toLowerCase().startsWith("7z")) {
            tokens.remove(0);
        }
        // Real 7-Zip's e extracts every file into one folder without its stored path, and runs
        // other commands such as a, l or t. This stub keeps paths for e just as for x and returns
        // 7 for every other command.
        if (tokens.isEmpty() || !(tokens.get(0).equals("x") || tokens.get(0).equals("e"))) {
            System.out.println("[7z] unsupported command: " + command);
            return EXIT_BAD_COMMAND;
        }
        String archive = null;
        String dest = null;
        for (String t : tokens.subList(1, tokens.size())) {
            if (t.startsWith("-o")) {
                dest = t.substring(2);
            } else if (t.startsWith("-")) {
                // -aoa, -y and other switches: overwrite / assume yes is what happens anyway
            } else if (archive == null) {
                archive = t;
            }
        }
        if (archive == null || archive.isEmpty()) {
            System.out.println("[7z] no archive given: " + command);
            return EXIT_BAD_COMMAND;
        }
        if (dest == null || dest.isEmpty()) {
            dest = ".";
        }
        try {
            int count = extract(new File(archive), new File(dest));
            System.out.println("[7z] extracted " + count + " entries from " + archive + " into " + dest);
            return EXIT_OK;
        } catch (Exception | LinkageError e) {
            // LinkageError: commons-compress reads 7z only with org.tukaani:xz on the classpath
            System.out.println("[7z] extraction of " + archive + " failed: " + e);
            e.printStackTrace(System.out);
            return EXIT_FATAL;
        }
    }

    /**
     * Splits a command line into arguments. Double quotes group text (and are removed); outside
     * quotes, whitespace separates. Returns null when a quote is left open.
     */
    static List<String> tokenize(String command) {
        List<String> out = new ArrayList<>();
        if (command == null) {
            return out;
        }
        StringBuilder cur = new StringBuilder();
        boolean inQuotes = false;
        boolean inToken = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
                inToken = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (inToken) {
                    out.add(cur.toString());
                    cur.setLength(0);
                    inToken = false;
                }
            } else {
                cur.append(c);
                inToken = true;
            }
        }
        if (inQuotes) {
            return null;
        }
        if (inToken) {
            out.add(cur.toString());
        }
        return out;
    }

    /** The archive's volumes: itself, or for "x.001" every "x.002", "x.003"... next to it. */
    static File[] volumes(File archive) {
        String name = archive.getName();
        if (!name.endsWith(".001")) {
            return new File[]{archive};
        }
        String base = name.substring(0, name.length() - 4);
        List<File> parts = new ArrayList<>();
        for (int n = 1; ; n++) {
            File part = new File(archive.getParentFile(), base + String.format(".%03d", n));
            if (!part.isFile()) {
                break;
            }
            parts.add(part);
        }
        return parts.toArray(new File[0]);
    }

    /** Extracts every entry of the archive under dest; returns how many entries were written. */
    static int extract(File archive, File dest) throws IOException {
        if (!archive.isFile()) {
            throw new IOException("archive not found: " + archive);
        }
        File[] parts = volumes(archive);
        Path root = dest.getAbsoluteFile().toPath().normalize();
        Files.createDirectories(root);
        int count = 0;
        SeekableByteChannel channel = MultiReadOnlySeekableByteChannel.forFiles(parts);
        try (SevenZFile sevenZ = SevenZFile.builder()
                .setSeekableByteChannel(channel)
                .setDefaultName(archive.getName())
                .get()) {
            byte[] buffer = new byte[64 * 1024];
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                String name = entry.getName();
                if (name == null || name.isEmpty() || entry.isAntiItem()) {
                    continue;
                }
                Path target = root.resolve(name.replace('\\', '/')).normalize();
                if (!target.startsWith(root) || target.equals(root)) {
                    System.out.println("[7z] skipped entry outside the destination: " + name);
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    try (OutputStream out = Files.newOutputStream(target)) {
                        int n;
                        while ((n = sevenZ.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                if (entry.getHasLastModifiedDate()) {
                    target.toFile().setLastModified(entry.getLastModifiedDate().getTime());
                }
                count++;
            }
        } finally {
            channel.close();
        }
        return count;
    }
}
