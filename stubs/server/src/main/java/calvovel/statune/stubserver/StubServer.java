// Stand-in server for the app's backend and for the outside services it reaches (Twitter, Facebook's Graph,
// the SMS gateway, the operator's billing, image and audio hosting), on 127.0.0.1 at Application.API_SERVER_PORT.
package calvovel.statune.stubserver;

import calvovel.statune.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class StubServer {

    private static final int SAMPLE_RATE = 8000;

    private static StubServer running;
    private static volatile Billing billing = new UnpaidBilling();

    private final HttpServer http;
    private final Store store = new Store("http://api.service.example:" + Application.API_SERVER_PORT);
    private final Backend backend = new Backend(store);
    private final Twitter twitter = new Twitter(store);
    private final Graph graph = new Graph(store);

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Application.API_SERVER_PORT), 0);
        http.createContext("/", ex -> {
            synchronized (store) {
                try {
                    Req r = new Req(ex);
                    if (r.path.startsWith("/statune/")) {
                        backend.handle(r);
                    } else if (r.path.startsWith("/twitter/")) {
                        twitter.handle(r);
                    } else if (r.path.startsWith("/graph/")) {
                        graph.handle(r);
                    } else if (r.is("GET", "/media/", "image/*")) {
                        image(r);
                    } else if (r.is("GET", "/media/", "audio/*")) {
                        audio(r);
                    } else if (r.is("GET", "/", "*/picture")) {
                        graph.picture(r);
                    } else {
                        r.sendText(404, "Not found");
                    }
                } catch (RuntimeException | IOException e) {
                    e.printStackTrace();
                    ex.sendResponseHeaders(500, -1);
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** Starts the server with a fresh copy of the seed data, or returns the one already running. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Stops the server; its data is dropped and billing goes back to the shipped unpaid one. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
        billing = new UnpaidBilling();
    }

    /** Replaces the operator's billing; only tests do this. */
    public static void setBilling(Billing replacement) {
        billing = replacement;
    }

    /** The code last sent by SMS to the number (its subscriber's token), or null; tests read it as a user reads the SMS. */
    public static synchronized String smsCode(String msisdn) {
        synchronized (running.store) {
            return Store.str(Store.find(running.store.subscribers, "msisdn", msisdn), "token");
        }
    }

    /** The token the subscriber's device registered with the push server, or null; tests read it. */
    public static synchronized String registeredPushToken(int subscriberId) {
        synchronized (running.store) {
            return Store.str(Store.find(running.store.subscribers, "id", subscriberId), "registeredPushToken");
        }
    }

    /** The texts of the feedback the subscriber sent, oldest first; tests read them. */
    public static synchronized List<String> feedbackTexts(int subscriberId) {
        synchronized (running.store) {
            List<String> texts = new ArrayList<String>();
            for (JsonObject feedback : Store.all(running.store.feedbacks, "subscriberId", subscriberId)) {
                texts.add(Store.str(feedback, "feedbackText"));
            }
            return texts;
        }
    }

    /** The messages posted to Facebook feeds (facebook true) or the texts tweeted, oldest first; tests read them. */
    public static synchronized List<String> published(boolean facebook) {
        synchronized (running.store) {
            List<String> texts = new ArrayList<String>();
            for (JsonElement post : facebook ? running.store.posts : running.store.tweets) {
                texts.add(Store.str(post.getAsJsonObject(), facebook ? "message" : "text"));
            }
            return texts;
        }
    }

    static Billing billing() {
        return billing;
    }

    /** Publishes a newer version of the app; only tests do this. */
    public void setCurrentVersion(String version) {
        synchronized (store) {
            store.application.addProperty("currentVersion", version);
        }
    }

    /** Makes the operator's gateway report this number for the phone's requests; only tests do this. */
    public void setLineMsisdn(String msisdn) {
        synchronized (store) {
            store.lineMsisdn = msisdn;
        }
    }

    /** A solid square PNG whose colour follows the file name. */
    private static void image(Req r) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((r.arg(0).hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        r.send(200, "image/png", png.toByteArray());
    }

    /** Half a second of a tone whose pitch follows the file name, as 8-bit mono WAV. */
    private static void audio(Req r) throws IOException {
        int samples = SAMPLE_RATE / 2;
        double pitch = 300 + (r.arg(0).hashCode() & 0x1ff);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples).put("WAVEfmt ".getBytes("US-ASCII"));
        wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes("US-ASCII")).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * pitch * i / SAMPLE_RATE)));
        }
        r.send(200, "audio/wav", wav.array());
    }
}
