/*
 * Keeps the four actuator values and the current 8-byte frame as static state and hands them to
 * native code in the SignalUtility library, which builds the handshake and control frames.
 * SignalSender calls buildConnectionFrame and verifyConnection during the handshake, then
 * startSignal, then nextFrame once per packet; stopSignal ends it.
 */
package cn.jalsario.wifidrone.signal;

/**
 * 遥控信号生成工具类(JNI接口)
 */
public class SignalUtility {
	static {
        // Loading in the static initializer makes the library available before any native method
        // here can run; a load failure surfaces when the class is initialised.
        System.loadLibrary("SignalUtility");
    }
	
	/**
	 * Written by the setters and read only at the next nextFrame call, so a change applies from
	 * the following frame on.
	 */
	private static int turn = 0;
	private static int adjust = 0;
	private static int shuttle = 0;
	private static int throttle = 0;
	
	/**
	 * Shared buffer passed into each native builder; the array it returns replaces this field, so
	 * the connection frame and later control frames use the same slot.
	 */
	private static byte[] frame=new byte[8]; 

	/**
	 * 致动器-方向
	 */
	public static void setTurn(int value) {
		turn = value;
	} 
	
	/**
	 * 致动器-微调电位器
	 */
	public static void setAdjust(int value) {
		adjust = value;
	}
	
	/**
	 * 致动器-摇杆电位器
	 */
	public static void setShuttle(int value) {
		shuttle = value;
	}
	
    /**
     * 初始化遥控信号
     */
    private static native void initSignal();
    
    /**
     * 终止遥控信号
     */
    private static native void finalizeSignal();
    
    /**
     * 建立连接通讯帧
     */
    private static native byte[] initConnectionFrame(byte[] frame);
    
    /**
     * 检验连接确认字节组
     */
    
    public static boolean verifyConnection(byte[] b){
    	return checkConnectionConfirm(b);
    }
    
    private static native boolean checkConnectionConfirm(byte[] b);
    
    public static byte[] buildConnectionFrame(){
    	// Keeping the returned array as frame lets the next generateSignal call start from it.
    	return frame = initConnectionFrame(frame);
    }
    
    /**
     * 生成遥控信号字节组
     * @param frame
     * @param turn
     * @param adjust
     * @param shuttle
     * @param throttle
     */
    private static native byte[] generateSignal(byte[] frame, int turn, int adjust, int shuttle, int throttle);
    
    /**
     * 提供下一帧遥控字节组
     */
    public static byte[] nextFrame(){
    	// The log lines read fixed byte positions. For byte 4 equal to 0x25, the low five bits
    	// give TurnValue 5 and bit 5 gives TurnDirect 1.
    	frame = generateSignal(frame, turn, adjust, shuttle, throttle);
    	System.out.println("CMD = [" + (frame[0] & 0x0F) + "]");
    	System.out.println("SN = [" + frame[1] + "]");
    	
    	System.out.println("TrottleValue = [" + frame[3] + "]");
    	
    	System.out.println("TurnValue = [" + (frame[4] & 0x1F) + "], TurnDirect = [" + ((frame[4] & 0x20) >>> 5) + "]");
    	System.out.println("AdjValue = [" + (frame[5] & 0x1F) + "], AdjDirect = [" + ((frame[5] & 0x20) >>> 5) + "]");
    	System.out.println("ShuttleValue = [" + (frame[6] & 0x1F) + "], ShuttleDirect = [" + ((frame[6] & 0x20) >>> 5) + "]");
    	return frame;
    }
    
    /**
     * 开始生成信号字节组
     */
    public static void startSignal(){
    	initSignal();
    }
    
    /**
     * 停止生成信号字节组
     */
    public static void stopSignal(){
    	finalizeSignal();
    }
    
	/**
	 * 致动器-油门
	 */
	public static void setThrottle(int value) {
		throttle = value;
	}
}
