// Stand-in for the app's video API server, which can't be had here. It serves POST filterInfo on
// localhost at the port of the app's base_url setting and keys AES with the app's api_key setting:
// it decrypts {tagId, pageStart (1-based), pageSize} and replies, encrypted as EnCryptos does,
// {status, videoShares} with that page of the tag's rows in videos.csv; status is false for a tag
// without rows, and a body it can't decrypt or read gets HTTP 400. From the project's folder:
//   java stubs/server/VideoServer.java
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VideoServer {
    static String find(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        if (!m.find()) throw new IllegalArgumentException("no " + pattern);
        return m.group(1);
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws Exception {
        String settings = Files.readString(Path.of("src/main/res/values/settings.xml"));
        URI base = URI.create(find(settings, "\"base_url\"[^>]*>([^<]*)"));
        SecretKeySpec key = new SecretKeySpec(find(settings, "\"api_key\"[^>]*>([^<]*)").getBytes(StandardCharsets.UTF_8), "AES");
        List<String[]> rows = Files.readAllLines(Path.of("stubs/server/videos.csv")).stream().map(l -> l.split(",", 5)).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", base.getPort()), 0);
        server.createContext(base.getPath() + "filterInfo", exchange -> {
            int code = 200;
            String reply;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] in = Base64.getDecoder().decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
                String request = new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
                String tag = find(request, "\"tagId\":(\\d+)");
                int start = Integer.parseInt(find(request, "\"pageStart\":(\\d+)"));
                int size = Integer.parseInt(find(request, "\"pageSize\":(\\d+)"));
                List<String[]> tagged = rows.stream().filter(r -> r[0].equals(tag)).toList();
                StringJoiner shares = new StringJoiner(",", "[", "]");
                tagged.stream().skip((long) (start - 1) * size).limit(size).forEach(r -> shares.add("{\"id\":" + r[1]
                        + ",\"data\":" + quote(r[2]) + ",\"thumb\":" + quote(r[3]) + ",\"caption\":" + quote(r[4]) + "}"));
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] out = cipher.doFinal(("{\"status\":" + !tagged.isEmpty() + ",\"videoShares\":" + shares + "}").getBytes(StandardCharsets.UTF_8));
                byte[] body = new byte[16 + out.length];
                System.arraycopy(iv, 0, body, 0, 16);
                System.arraycopy(out, 0, body, 16, out.length);
                reply = Base64.getEncoder().encodeToString(body);
            } catch (Exception e) {
                code = 400;
                reply = "Bad request";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Video API stand-in at " + base);
    }
}
