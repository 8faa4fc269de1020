/*
 * Runs on its own thread to send control frames to the drone over UDP. It first exchanges a
 * handshake with the drone at DroneLink.address. While the handshake holds and
 * ControlPanel.sendEnabled stays true, it sends one frame from SignalUtility about every 5 ms. A
 * failed handshake skips the send loop; clearing sendEnabled calls stopSending, which ends the
 * loop and stops signal generation. The socket is closed in either case.
 */
package cn.jalsario.wifidrone.signal;

import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.view.ControlPanel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 遥控信号发送者（需创建独立线程使用）
 */

public final class SignalSender extends Thread {

	/**
	 * Used both as the local port the socket binds to and as the drone's destination port.
	 */
	private static final int DST_PORT = 60000;
	private static final int DELAY = 5; // 包发送延时

	/**
	 * Built by handshake with the drone's address and port, then reused for every control frame
	 * with only its data replaced.
	 */
	private DatagramPacket packet; // 数据包
	private DatagramSocket socket = null;
	private InetAddress address = null;
	/**
	 * Set from the drone's handshake reply and cleared by stopSending; the send loop in run lasts
	 * only while it is true.
	 */
	private boolean connected = false;

	private static final int TRY_NUM = 3;

	public SignalSender() {
		try {
			// If the lookup fails, address stays null.
			address = InetAddress.getByName(DroneLink.address); // 目标IP
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		try {
			// If binding fails, socket stays null, so handshake returns false without sending.
			socket = new DatagramSocket(DST_PORT);

		} catch (SocketException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 创建信号发送者
	 */
	public static SignalSender create() {

		return new SignalSender();
	}

	public final void run() {
		int count = 0;
		// count steps by 2 from 0, so with TRY_NUM 3 the handshake is tried at most twice (count
		// 0, then 2, then 4 ends the loop).
		while (count < TRY_NUM) {
			if (handshake()) {
				// Native signal state is started only after a successful handshake, just before
				// frames are sent.
				SignalUtility.startSignal();
				break;
			} else
				count += 2;
		}
		while (connected) {
			if (ControlPanel.sendEnabled) {
				byte[] buf = SignalUtility.nextFrame();
				
				packet.setData(buf);

				try {
					socket.send(packet);
				} catch (IOException e) {
					e.printStackTrace();
				}

				/** 包发送延时 */
				try {
					sleep(DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} else {
				// stopSending clears connected, so this loop ends after the current pass and the
				// socket is then closed.
				stopSending();
			}

		}

		/* finalize resources */
		if (socket != null)
			socket.close();
	}

	/**
	 * 停止发送遥控信号
	 */
	public final void stopSending() {
		connected = false;
		SignalUtility.stopSignal();
	}

	/**
	 * 握手
	 */
	private boolean handshake() {
		
		boolean isConnected = false;
		byte[] shakeSignal = SignalUtility.buildConnectionFrame();
		byte[] backSignal = new byte[8];
	
		connected=false;

		if (socket != null) {

			// 握手
			packet = new DatagramPacket(shakeSignal, shakeSignal.length, address, DST_PORT);
			try {
				socket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
			DatagramPacket back = new DatagramPacket(backSignal, backSignal.length);
			try {
				// A 3000 ms timeout keeps receive from blocking forever; on timeout the exception
				// is printed and the buffer is still checked below.
				socket.setSoTimeout(3000);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
			try {
				socket.receive(back);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The reply bytes are judged by native code; the result is both stored for run and
			// returned.
			connected = SignalUtility.verifyConnection(back.getData());
			isConnected = connected;
		}
		return isConnected;
	}

}
