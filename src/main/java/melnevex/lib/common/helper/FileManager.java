package melnevex.lib.common.helper;

import java.io.File;

/**
 * Sizes of the files the app keeps.
 */
public final class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    private FileManager() {
    }

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /** The bytes of all files in the folder and its subfolders; a plain file gives its length. */
    public long getFolderSize(File folder) {
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }
}
