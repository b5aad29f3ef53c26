package com.evremex.systems.rentcafe.resident.lmh;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

/**
 * Runs stubs/ResidentWebServiceStub.java in a process of its own, fresh from its data file, and
 * signs the app in as the stub's resident.
 */
public class StubServer {
    private final Process mProcess;

    public StubServer(Context context) throws Exception {
        mProcess = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/ResidentWebServiceStub.java").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            stop();
            throw new IllegalStateException("The stub did not start: " + line);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("username", "resident").putString("password", "autopay2026").commit();
    }

    public void stop() throws InterruptedException {
        mProcess.destroy();
        mProcess.waitFor();
    }
}
