// Stand-in for the face server (not available here): a local HTTP server on 127.0.0.1 that decodes
// what the SDK sends and answers from it.
package faceserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class FaceServer {
    /** Bodies received on /api/liveness, by query. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** When set, /api/liveness/3d answers this instead. */
    public volatile String reply;
    private static final String ERROR = "{\"code\":2,\"message\":\"malformed request\"}";
    private HttpServer server;

    public static FaceServer start() throws IOException {
        FaceServer fs = new FaceServer();
        fs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fs.server.createContext("/api/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath(), out = ERROR;
            if (path.equals("/api/match"))
                out = fs.match(body);
            else if (path.equals("/api/liveness/3d"))
                out = fs.reply != null ? fs.reply : fs.liveness3d(body);
            else if (path.equals("/api/liveness")) {
                fs.uploads.put(ex.getRequestURI().getRawQuery(), body);
                out = "{\"code\":0}";
            }
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out.getBytes("UTF-8"));
            }
        });
        fs.server.start();
        return fs;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** {"image1", "image2"} in Base64: similarity of their mean brightness. */
    private String match(byte[] body) {
        try {
            JSONObject req = new JSONObject(new String(body, "UTF-8"));
            Base64.Decoder b64 = Base64.getDecoder();
            double m1 = brightness(b64.decode(req.getString("image1"))), m2 = brightness(b64.decode(req.getString("image2")));
            if (m1 < 0 || m2 < 0)
                return ERROR;
            double similarity = 1 - Math.abs(m1 - m2) / 255;
            return "{\"code\":0,\"results\":{\"similarity\":" + similarity + ",\"matched\":" + (similarity > 0.9) + "}}";
        } catch (Exception e) {
            return ERROR;
        }
    }

    /** XORed image1 | image2 | JSON, each after its 4-byte little-endian length. */
    private String liveness3d(byte[] body) {
        byte[] key = System.getProperty("dsxh.key").getBytes();
        for (int i = 0; i < body.length; i++)
            body[i] ^= key[i % key.length];
        try {
            ByteBuffer buf = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            byte[][] parts = new byte[3][];
            for (int i = 0; i < 3; i++) {
                parts[i] = new byte[buf.getInt()];
                buf.get(parts[i]);
            }
            JSONObject json = new JSONObject(new String(parts[2], "UTF-8"));
            double b1 = brightness(parts[0]), b2 = brightness(parts[1]);
            boolean live = b1 >= 0 && b2 >= 0 && b1 != b2 && json.has("guid") && json.has("metadata")
                    && json.has("landmarksNormal") && json.has("landmarksScaled");
            return "{\"code\":0,\"results\":{\"livenessStatus\":" + (live ? 0 : 1) + "}}";
        } catch (Exception e) {
            return ERROR;
        }
    }

    /** Mean brightness of a JPEG; -1 when it doesn't decode. */
    private static double brightness(byte[] jpeg) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (img == null)
            return -1;
        long sum = 0;
        for (int p : img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()))
            sum += ((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff);
        return sum / 3.0 / img.getWidth() / img.getHeight();
    }
}
