/*
 * The native half of cn.jalsario.wifidrone.signal.SignalUtility: builds the 8-byte frames sent to
 * the drone over UDP.
 *
 * byte 0  low nibble: the command (1 handshake, 2 control); the drone's reply to a handshake has
 *         the command in the low nibble and CONFIRM_FLAG in the high one
 * byte 1  sequence number, one more than in the frame before
 * byte 3  throttle, 0..63
 * byte 4  turn, byte 5 adjust, byte 6 shuttle (its offset from the centre 24): the size in bits
 *         0..4, bit 5 set for a negative value
 */
#include <jni.h>
#include <stdlib.h>

#define FRAME_SIZE 8
#define CMD_HANDSHAKE 0x01
#define CMD_CONTROL 0x02
#define CONFIRM_FLAG 0xA0
#define SHUTTLE_CENTRE 24

static int running = 0;

static jbyte axis(int value) {
    int size = abs(value);
    if (size > 0x1F) {
        size = 0x1F;
    }
    return (jbyte) (size | (value < 0 ? 0x20 : 0));
}

static jbyteArray newFrame(JNIEnv *env, const jbyte *frame) {
    jbyteArray result = (*env)->NewByteArray(env, FRAME_SIZE);
    (*env)->SetByteArrayRegion(env, result, 0, FRAME_SIZE, frame);
    return result;
}

JNIEXPORT void JNICALL Java_cn_jalsario_wifidrone_signal_SignalUtility_initSignal(JNIEnv *env, jclass cls) {
    running = 1;
}

JNIEXPORT void JNICALL Java_cn_jalsario_wifidrone_signal_SignalUtility_finalizeSignal(JNIEnv *env, jclass cls) {
    running = 0;
}

JNIEXPORT jbyteArray JNICALL Java_cn_jalsario_wifidrone_signal_SignalUtility_initConnectionFrame(JNIEnv *env, jclass cls, jbyteArray old) {
    jbyte frame[FRAME_SIZE] = {CMD_HANDSHAKE, 0, 0, 0, 0, 0, 0, 0};
    return newFrame(env, frame);
}

JNIEXPORT jboolean JNICALL Java_cn_jalsario_wifidrone_signal_SignalUtility_checkConnectionConfirm(JNIEnv *env, jclass cls, jbyteArray reply) {
    jbyte frame[FRAME_SIZE];
    if (reply == NULL || (*env)->GetArrayLength(env, reply) < FRAME_SIZE) {
        return JNI_FALSE;
    }
    (*env)->GetByteArrayRegion(env, reply, 0, FRAME_SIZE, frame);
    return (unsigned char) frame[0] == (CONFIRM_FLAG | CMD_HANDSHAKE) ? JNI_TRUE : JNI_FALSE;
}

/* Outside a run (before initSignal, after finalizeSignal) the frame before is given again. */
JNIEXPORT jbyteArray JNICALL Java_cn_jalsario_wifidrone_signal_SignalUtility_generateSignal(JNIEnv *env, jclass cls,
        jbyteArray before, jint turn, jint adjust, jint shuttle, jint throttle) {
    jbyte frame[FRAME_SIZE] = {0};
    (*env)->GetByteArrayRegion(env, before, 0, FRAME_SIZE, frame);
    if (running) {
        frame[0] = CMD_CONTROL;
        frame[1] = (jbyte) (frame[1] + 1);
        frame[3] = (jbyte) (throttle & 0x3F);
        frame[4] = axis(turn);
        frame[5] = axis(adjust);
        frame[6] = axis(shuttle - SHUTTLE_CENTRE);
    }
    return newFrame(env, frame);
}
