/*
 * Stand-in for the ranking server, which can't be had here. Keeps its entries (name, level, score) in
 * memory, seeded from ranking-seed.txt; each request GET /rank?name=N&score=S&level=L adds or updates
 * the sender's entry, sorts by score and answers, in plain text, the sender's rank on the first line,
 * then the top five rows and the rows beside the sender, one "rank name level score" a line.
 * Start: java stubs/RankingServer.java [port] [seed file]   (port 8090 and stubs/ranking-seed.txt by default)
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {

    public static void main(String[] args) throws Exception {
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/ranking-seed.txt"))) {
            if (!line.isBlank()) {
                entries.add(line.trim().split("\\s+"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8090), 0);
        server.createContext("/rank", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            StringBuilder answer = new StringBuilder();
            int status = 200;
            synchronized (entries) {
                String name = query.get("name");
                try {
                    String[] sender = { name, "" + Integer.parseInt(query.get("level")), "" + Integer.parseInt(query.get("score")) };
                    entries.removeIf(entry -> entry[0].equals(name));
                    entries.add(sender);
                    entries.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
                    int me = entries.indexOf(sender);
                    answer.append(me + 1);
                    for (int i = 0; i < entries.size(); i++) {
                        if (i < 5 || Math.abs(i - me) <= 1) {
                            answer.append('\n').append(i + 1).append(' ').append(String.join(" ", entries.get(i)));
                        }
                    }
                } catch (RuntimeException e) {
                    status = 400;
                    answer.append("bad request");
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ranking server on port " + server.getAddress().getPort());
    }
}
