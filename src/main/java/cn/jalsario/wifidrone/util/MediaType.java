package cn.jalsario.wifidrone.util;

/**
 * What a saved file holds; each type has its own folder.
 */
public enum MediaType {
    /**
     * The constant names are the folder names, so renaming one moves where files are saved.
     */
    SnapShot, Video
}
