/*
 * Stand-in for the words server that the slogan and feedback screens post to (POST /getData with
 * the form field "words"). It answers as MqttTask's ads branch reads it, computed from the words:
 * status 1 (0 for no words), count the characters, data their GBK byte values and length how many
 * bytes each character takes, both comma-separated.
 */
package wordsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

public class WordsServer {

    private static final Charset GBK = Charset.forName("GBK");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getData", exchange -> {
            String words = "";
            for (String field : read(exchange.getRequestBody()).split("&")) {
                if (field.startsWith("words=")) {
                    words = URLDecoder.decode(field.substring(6), "UTF-8");
                }
            }
            byte[] answer = answer(words).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    static String answer(String words) {
        StringJoiner data = new StringJoiner(",");
        StringJoiner length = new StringJoiner(",");
        int count = words.codePointCount(0, words.length());
        words.codePoints().forEach(codePoint -> {
            byte[] bytes = new String(Character.toChars(codePoint)).getBytes(GBK);
            for (byte b : bytes) {
                data.add(String.valueOf(b & 0xff));
            }
            length.add(String.valueOf(bytes.length));
        });
        return "{\"status\":" + (count > 0 ? 1 : 0) + ",\"count\":" + count
                + ",\"data\":\"" + data + "\",\"length\":\"" + length + "\"}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
