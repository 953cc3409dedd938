/*
 * Stand-in for the app's download server: the files under stubs/server/download, such as the
 * update package that the app config's "app.url" names.
 */
package com.lormevio.stub;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

class DownloadArea implements StubBackend.Area {

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        if (!path.startsWith("/download/")) {
            return null;
        }
        File file = new File(StubBackend.HOME, path.substring(1));
        return file.isFile()
                ? new StubBackend.Raw(200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()))
                : new StubBackend.Raw(404, "text/plain", new byte[0]);
    }
}
