/*
 * Stand-in for the drone, a device that can't be had here. Started by stubs/drone.sh as its own
 * host in a network namespace, it serves what the app asks of the drone:
 *   HTTP /videostream.cgi?resolution=WxH&rate=N  an MJPEG stream of frames it draws upside down,
 *                                                N a second
 *   HTTP /wconfig.cgi[?ssid=..&channel=..]      answers ssid=..&channel=.., storing a query first
 *   UDP 60000  answers the handshake and prints what the control frames after it carry, at
 *              first and whenever it changes
 */
package cn.jalsario.drone.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class DroneStandIn {

    private static String ssid = "WiFiDrone";
    private static String channel = "6";

    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/videostream.cgi", DroneStandIn::stream);
        http.createContext("/wconfig.cgi", DroneStandIn::config);
        http.start();
        System.out.println("drone stand-in: HTTP on 80, UDP on 60000");
        control(new DatagramSocket(60000));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static synchronized void config(HttpExchange exchange) throws IOException {
        Map<String, String> values = query(exchange);
        if (values.containsKey("ssid") && values.containsKey("channel")) {
            ssid = values.get("ssid");
            channel = values.get("channel");
            System.out.println("config stored: ssid=" + ssid + " channel=" + channel);
        }
        byte[] body = ("ssid=" + ssid + "&channel=" + channel + "\r\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void stream(HttpExchange exchange) throws IOException {
        Map<String, String> values = query(exchange);
        String[] size = values.getOrDefault("resolution", "320x240").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        int rate = Math.max(1, Integer.parseInt(values.getOrDefault("rate", "15")));
        System.out.println("stream: " + width + "x" + height + " at " + rate + " frames a second");
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int number = 1; ; number++) {
                byte[] jpeg = frame(width, height, number);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(1000 / rate);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("stream closed");
        }
    }

    /**
     * A frame of its own: a colour that moves on with each frame, and the frame's number, turned
     * 180 degrees as the drone's camera sends its frames.
     */
    private static byte[] frame(int width, int height, int number) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((number % 60) / 60f, 0.6f, 0.8f));
        g.fillRect(0, 0, width, height);
        g.rotate(Math.PI, width / 2.0, height / 2.0);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 6));
        g.drawString("frame " + number, width / 10, height / 2);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** A control value: its size in bits 0..4, bit 5 set when it is negative. */
    private static int axis(byte value) {
        return (value & 0x20) != 0 ? -(value & 0x1F) : value & 0x1F;
    }

    private static void control(DatagramSocket socket) throws IOException {
        byte[] buffer = new byte[8];
        String last = "";
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            int command = buffer[0] & 0x0F;
            if (command == 1) {
                System.out.println("handshake from " + packet.getSocketAddress());
                byte[] confirm = {(byte) 0xA1, 0, 0, 0, 0, 0, 0, 0};
                socket.send(new DatagramPacket(confirm, confirm.length, packet.getSocketAddress()));
                last = "";
            } else if (command == 2) {
                String now = "turn=" + axis(buffer[4]) + " adjust=" + axis(buffer[5])
                        + " shuttle=" + (24 + axis(buffer[6])) + " throttle=" + buffer[3];
                if (!now.equals(last)) {
                    System.out.println("control: " + now);
                    last = now;
                }
            }
        }
    }
}
