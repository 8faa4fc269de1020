/*
 * Stand-in for the drone maker's recorder (outside code): the formats it takes frames in.
 */
package cn.jalsario.media.video;

public enum FrameFormat {
    JPG
}
