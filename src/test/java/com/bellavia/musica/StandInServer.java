package com.bellavia.musica;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts the server stand-in (stubs/server) in its own process, once, and stops it on request. */
public final class StandInServer {

    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null && process.isAlive()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/MusicaServer.java").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("ready")) { }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
    }

    public static synchronized void stop() throws Exception {
        if (process == null) return;
        process.destroy();
        process.waitFor();
        process = null;
    }
}
