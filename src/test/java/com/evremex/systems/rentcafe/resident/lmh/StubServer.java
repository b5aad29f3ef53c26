package com.evremex.systems.rentcafe.resident.lmh;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evremex.systems.rentcafe.resident.lmh.webservices.WebServiceUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Properties;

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
        signIn(context);
    }

    // Keeps the credentials of the stub's data file where the app's sign-in would.
    public static void signIn(Context context) throws Exception {
        Properties resident = new Properties();
        try (FileReader reader = new FileReader("stubs/resident.properties")) {
            resident.load(reader);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(WebServiceUtil.PREF_USERNAME, resident.getProperty("username"))
                .putString(WebServiceUtil.PREF_PASSWORD, resident.getProperty("password")).commit();
    }

    public void stop() throws InterruptedException {
        mProcess.destroy();
        mProcess.waitFor();
    }
}
