package com.melrolix.library.jsinterface.plugin.camera;

import android.net.Uri;

import java.util.List;

/**
 * Holds the FileProvider uri handed to the camera and the file behind it. The provider maps the
 * file system root under its first path segment (res/xml/file_paths.xml), so the file's path is
 * the uri's path without that segment.
 */
public class FileUriHelper {

    private final Uri contentUri;

    public FileUriHelper(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getCorrectUri() {
        return contentUri;
    }

    public String getFilePath() {
        List<String> segments = contentUri.getPathSegments();
        StringBuilder path = new StringBuilder();
        for (int i = 1; i < segments.size(); i++) {
            path.append('/').append(segments.get(i));
        }
        return path.toString();
    }
}
