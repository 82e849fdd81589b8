// Stand-in for fi.solnotec.content.Cache of the bought renderer library's content download
// framework: maps a content URI to its file in a cache folder. Written from its callers.
package fi.solnotec.content;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Cache {

    private final File mFolder;

    public Cache(File folder) {
        mFolder = folder;
    }

    /**
     * @return the cache file for the URI (named by a name-based UUID of the URI); it need not
     * exist yet.
     */
    public File getFileFromURI(String uri) {
        return new File(mFolder, UUID.nameUUIDFromBytes(uri.getBytes(StandardCharsets.UTF_8)) + ".json");
    }
}
