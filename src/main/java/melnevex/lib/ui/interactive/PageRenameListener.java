package melnevex.lib.ui.interactive;

import melnevex.lib.data.newmodel.FileInfo;

/**
 * Told when a downloaded file was stored as its page's file (page_<id>.ob); the file info carries
 * the new path.
 */
public interface PageRenameListener {
    void onPageFileRenamed(FileInfo file);
}
