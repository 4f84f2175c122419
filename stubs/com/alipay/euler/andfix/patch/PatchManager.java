package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndFix's PatchManager (not served; a runtime method patcher). It keeps the list of
 * patch files it is given for the app version, but patches no code: loading is a no-op.
 */
public class PatchManager {
    private final Context context;
    private final List<String> patches = new ArrayList<String>();
    private String appVersion;

    public PatchManager(Context context) {
        this.context = context;
    }

    public void init(String appVersion) {
        if (this.appVersion != null && !this.appVersion.equals(appVersion)) {
            patches.clear();
        }
        this.appVersion = appVersion;
    }

    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("patch file not found: " + path);
        }
        patches.add(path);
    }

    public void removeAllPatch() {
        patches.clear();
    }
}
