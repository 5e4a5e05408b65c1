package app.core.config;

/**
 * Monitoring socket of each server, id 1 to 4 in order, encoded with StringCipher. They point at
 * the monitoring socket stand-in on this machine (stubs/launcherserver).
 */
public final class ServerUrls {
    /**
     * The index is server id minus one. Decode each entry with StringCipher.decode before use.
     */
    public static final String[] hosts = {
            "d3M6Ly9sb2NhbGhvc3Q6ODA4MS9zZXJ2ZXIx",
            "d3M6Ly9sb2NhbGhvc3Q6ODA4MS9zZXJ2ZXIy",
            "d3M6Ly9sb2NhbGhvc3Q6ODA4MS9zZXJ2ZXIz",
            "d3M6Ly9sb2NhbGhvc3Q6ODA4MS9zZXJ2ZXI0"
    };
}
