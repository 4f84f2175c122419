package com.melrolix.gxmobile.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An id for this installation of the app: a random UUID written to a file in the app's private
 * files on first use and read back afterwards (a new one after a reinstall).
 */
public class InstallationIdUtil {
    private static final String FILE_NAME = "INSTALLATION";
    private static String installationId;

    public static synchronized String getInstallationId(Context context) throws IOException {
        if (installationId == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                installationId = new String(bytes, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        }
        return installationId;
    }
}
