package app.launcher.util;

/**
 * Builds the 7-Zip command line that P7ZipApi.executeCommand runs.
 */
public final class ArchiveCommand {
    /**
     * Full extraction of archive into dest, overwriting what is there, e.g.
     * 7z x "/sdcard/a.7z" "-o/sdcard/files/" -aoa -y
     */
    public static String extractCommand(String archive, String dest) {
        // -o takes the destination with no space after it. -aoa overwrites existing files without
        // asking, and -y answers every prompt yes.
        return "7z x \"" + archive + "\" \"-o" + dest + "\" -aoa -y";
    }
}
