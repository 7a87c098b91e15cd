/*
 * Stand-in for the wallpaper service's server, which can't be had. It answers the requests of
 * com.velrelor.services.VelrelorService, computing every reply on each request from a folder of
 * image files (the folder's own and those of its subfolders; each subfolder is a category):
 *   GET daily          today's wallpaper: image number (days since 1970 mod image count)
 *   GET previous       the previous days' wallpapers, newest first, one day per other image
 *   GET tips           the day's tip, as text
 *   GET categories     the subfolders, [{"Id", "Name"}], ids from 1 in name order
 *   GET wallpapers?sort=recent|popular|random&category=C&start=S&end=E&level=L
 *                      images S to E (from 1): newest file first, most counted first, or
 *                      shuffled; category 0 is all; level bit 1 leaves out paths naming "adult"
 *   GET popularity?id=N&counter=downloads|sets   counts one more use of image N
 *   GET images/N       the file of image N
 * A wallpaper is {"Id", "Title", "Description", "Url"}: Id is the image's place in path order
 * (from 1), Title its file name without extension.
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server of the wallpapers in a folder, on 127.0.0.1.
 */
public final class WallpaperServer {

    private final File mFolder;

    private final HttpServer mServer;

    /** Uses counted through "popularity", by image file. */
    private final Map<File, Integer> mPopularity = new ConcurrentHashMap<>();

    /**
     * Serves the images in folder on port (0: a free one) once started.
     */
    public WallpaperServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    /** Starts answering. */
    public void start() {
        mServer.start();
    }

    /** Stops answering. */
    public void stop() {
        mServer.stop(0);
    }

    /** Returns the base URL, "http://127.0.0.1:port/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /**
     * Serves the folder args[0] on port args[1] (default: a free one) until killed.
     */
    public static void main(String[] args) throws IOException {
        final WallpaperServer server = new WallpaperServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.start();
        System.out.println("Wallpaper server at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring(1);
        final Map<String, String> query = new HashMap<>();
        final String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        final List<File> images = images();
        final int count = images.size();
        final LocalDate today = LocalDate.now();
        String type = "application/json; charset=utf-8";
        String body = null;
        if (path.startsWith("images/")) {
            final int id = Integer.parseInt(path.substring("images/".length()));
            if (id >= 1 && id <= count) {
                final File image = images.get(id - 1);
                final String imageType = Files.probeContentType(image.toPath());
                send(exchange, 200, imageType != null ? imageType : "application/octet-stream",
                        Files.readAllBytes(image.toPath()));
                return;
            }
        } else if (path.equals("categories")) {
            final List<String> categories = new ArrayList<>();
            for (File folder : categories()) {
                categories.add(String.format("{\"Id\":%d,\"Name\":%s}", categories.size() + 1,
                        quote(folder.getName())));
            }
            body = "[" + String.join(",", categories) + "]";
        } else if (count > 0) {
            final long day = today.toEpochDay();
            switch (path) {
            case "daily":
                body = item(images, images.get(Math.floorMod(day, count)), today);
                break;
            case "previous":
                final List<String> previous = new ArrayList<>();
                for (int i = 1; i < count; i++) {
                    previous.add(item(images, images.get(Math.floorMod(day - i, count)),
                            today.minusDays(i)));
                }
                body = "[" + String.join(",", previous) + "]";
                break;
            case "tips":
                type = "text/plain; charset=utf-8";
                body = String.format("Tip of %s: press the left arrow to see the wallpapers of the"
                        + " %d days before \"%s\", from %d images in %d categories.", today,
                        count - 1, title(images.get(Math.floorMod(day, count))), count,
                        categories().size());
                break;
            case "wallpapers":
                body = wallpapers(images, query);
                break;
            case "popularity":
                type = "text/plain; charset=utf-8";
                body = String.valueOf(mPopularity.merge(
                        images.get(Integer.parseInt(query.get("id")) - 1), 1, Integer::sum));
                break;
            default:
                break;
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain; charset=utf-8",
                    ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String wallpapers(List<File> images, Map<String, String> query) {
        final int category = Integer.parseInt(query.get("category"));
        final boolean filterSexual = (Integer.parseInt(query.get("level")) & 1) != 0;
        final List<File> categories = categories();
        final List<File> list = new ArrayList<>();
        for (File image : images) {
            final String relative = image.getPath().substring(mFolder.getPath().length());
            if ((category == 0 || image.getParentFile().equals(categories.get(category - 1)))
                    && !(filterSexual && relative.toLowerCase().contains("adult"))) {
                list.add(image);
            }
        }
        switch (query.get("sort")) {
        case "recent":
            list.sort(Comparator.comparingLong(File::lastModified).reversed());
            break;
        case "popular":
            list.sort(Comparator.comparingInt((File image) -> mPopularity.getOrDefault(image, 0))
                    .reversed());
            break;
        case "random":
            Collections.shuffle(list);
            break;
        default:
            return null;
        }
        final int end = Math.min(Integer.parseInt(query.get("end")), list.size());
        final int start = Math.min(Integer.parseInt(query.get("start")) - 1, end);
        final List<String> items = new ArrayList<>();
        for (File image : list.subList(start, end)) {
            items.add(item(images, image, null));
        }
        return "[" + String.join(",", items) + "]";
    }

    /** Returns the wallpaper's JSON; day names the day it is the wallpaper of, if any. */
    private String item(List<File> images, File image, LocalDate day) {
        final int id = images.indexOf(image) + 1;
        final String description = day != null ? "Wallpaper of " + day : "Added "
                + LocalDate.ofInstant(Instant.ofEpochMilli(image.lastModified()), ZoneId.systemDefault());
        return String.format("{\"Id\":%d,\"Title\":%s,\"Description\":%s,\"Url\":%s}", id,
                quote(title(image)), quote(description), quote(getBaseUrl() + "images/" + id));
    }

    private List<File> categories() {
        final File[] folders = mFolder.listFiles(File::isDirectory);
        Arrays.sort(folders);
        return Arrays.asList(folders);
    }

    /** Returns the image files of the folder and its subfolders in path order. */
    private List<File> images() {
        final List<File> folders = new ArrayList<>(categories());
        folders.add(mFolder);
        final List<File> images = new ArrayList<>();
        for (File folder : folders) {
            for (File file : folder.listFiles()) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    images.add(file);
                }
            }
        }
        Collections.sort(images);
        return images;
    }

    private static String title(File image) {
        return image.getName().replaceFirst("\\.[^.]*$", "").replace('_', ' ');
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
