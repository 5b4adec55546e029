/*
 * Server replacement: a small working stand-in for the app's server, which cannot be had here.
 * The JDK's HTTP server answers every path that the app asks under masjid_folder/, computing each
 * reply from the data file (masjid-data.txt beside this file) and the request. Favourites and
 * device ids sent to it are kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasjidServer {

    public static final File DATA_FILE = new File("stubs/stubserver/masjid-data.txt");

    /** The masjid fields of a data line, from the fifth on, in their order there. */
    private static final String[] TIME_FIELDS = { "FajarAzan", "FajarZamat", "ZoharAzan", "ZoharJamat",
            "AsarAzan", "AsarJamat", "Maghrib", "IshaAzan", "IshaJamat", "JumaAzan", "JumaJamat",
            "Taraweeh", "EdAzan", "EdJamat" };

    /** The jamat field that each next-jamat script filters on. */
    private static final Map<String, String> JAMAT_FIELD = new HashMap<String, String>();
    static {
        JAMAT_FIELD.put("FAJR", "FajarZamat");
        JAMAT_FIELD.put("ZOHAR", "ZoharJamat");
        JAMAT_FIELD.put("ASR", "AsarJamat");
        JAMAT_FIELD.put("MAGHRIB", "Maghrib");
        JAMAT_FIELD.put("ISHA", "IshaJamat");
        JAMAT_FIELD.put("JUMMA", "JumaJamat");
    }

    private final List<String[]> cities = new ArrayList<String[]>();
    private final List<String[]> areas = new ArrayList<String[]>();
    private final List<Map<String, String>> masjids = new ArrayList<Map<String, String>>();
    private final Map<String, List<String>> favourites = new ConcurrentHashMap<String, List<String>>();
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public MasjidServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|");
            if (f[0].equals("city")) {
                cities.add(f);
            } else if (f[0].equals("area")) {
                areas.add(f);
            } else if (f[0].equals("masjid")) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("MasjidID", f[1]);
                m.put("AreaID", f[2]);
                m.put("MasjidName", f[3]);
                m.put("Address", f[4]);
                m.put("Latitude", f[5]);
                m.put("Longitude", f[6]);
                for (int i = 0; i < TIME_FIELDS.length; i++)
                    m.put(TIME_FIELDS[i], f[7 + i]);
                masjids.add(m);
            }
        }
    }

    /** Starts answering on 127.0.0.1 at port (0: a free one); returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The favourite masjid ids last sent for the device, or null. */
    public List<String> getFavourites(String regId) {
        return favourites.get(regId);
    }

    public boolean isRegistered(String regId) {
        return devices.contains(regId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        InputStream body = exchange.getRequestBody();
        params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        String script = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply;
        try {
            reply = answer(script, params);
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "{\"success\":0,\"message\":\"bad request\"}" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(String script, Map<String, String> p) throws JSONException {
        if (script.equals("get_masjid_times_by_id.php")) {
            Map<String, String> m = masjid(p.get("MasjidID"));
            if (m == null)
                return new JSONObject().put("success", 0).put("message", "No times shared");
            JSONObject row = pick(m, "MasjidName");
            for (String field : TIME_FIELDS)
                row.put(field, m.get(field));
            return new JSONObject().put("success", 1).put("masjids", new JSONArray().put(row));
        }
        if (script.equals("find_by_name.php")) {
            String text = p.get("MasjidName").toLowerCase(Locale.ROOT);
            JSONArray rows = new JSONArray();
            for (Map<String, String> m : masjids)
                if (m.get("MasjidName").toLowerCase(Locale.ROOT).contains(text))
                    rows.put(pick(m, "MasjidID", "MasjidName", "Latitude", "Longitude", "Address"));
            return new JSONObject().put("success", rows.length() > 0 ? 1 : 0).put("masjids", rows);
        }
        if (script.equals("get_all_city_areas.php"))
            return areasOf(p.get("cityID"));
        if (script.equals("get_all_city_areas_input_cityname.php")) {
            for (String[] city : cities)
                if (city[2].equalsIgnoreCase(p.get("CityName").trim()))
                    return areasOf(city[1]);
            return areasOf(null);
        }
        if (script.equals("get_all_masjids_in_area.php")) {
            JSONArray rows = new JSONArray();
            for (Map<String, String> m : masjids)
                if (m.get("AreaID").equals(p.get("areaID")))
                    rows.put(pick(m, "MasjidName", "Latitude", "Longitude", "Address")
                            .put("MasjidID_PK", m.get("MasjidID")));
            return new JSONObject().put("success", rows.length() > 0 ? 1 : 0).put("masjids", rows);
        }
        if (script.startsWith("find_next_jamat_") && script.endsWith(".php")) {
            String field = JAMAT_FIELD.get(script.substring(16, script.length() - 4));
            return nextJamat(field, Double.parseDouble(p.get("Latitude")),
                    Double.parseDouble(p.get("Longitude")), seconds(p.get("HHMMSS")));
        }
        if (script.equals("update_favourites.php")) {
            List<String> ids = new ArrayList<String>();
            for (int i = 1; i <= 5; i++)
                ids.add(p.get("fav_" + i));
            favourites.put(p.get("gcmregid"), ids);
            return new JSONObject().put("success", 1);
        }
        if (script.equals("register_id.php")) {
            if (p.containsKey("unregister"))
                devices.remove(p.get("regId"));
            else
                devices.add(p.get("regId"));
            return new JSONObject().put("success", 1);
        }
        return null;
    }

    private JSONObject areasOf(String cityId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String[] area : areas)
            if (area[2].equals(cityId))
                rows.put(new JSONObject().put("Masjid_Area_ID", area[1]).put("Masjid_Area", area[3]));
        return new JSONObject().put("success", rows.length() > 0 ? 1 : 0).put("areas", rows);
    }

    /** Masjids whose jamat is later than the given time of day, nearest first. */
    private JSONObject nextJamat(String field, double lat, double lon, int after) throws JSONException {
        List<Map<String, String>> ahead = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : masjids)
            if (seconds(m.get(field)) > after)
                ahead.add(m);
        ahead.sort((a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
        JSONArray rows = new JSONArray();
        for (Map<String, String> m : ahead)
            rows.put(pick(m, "MasjidID", "MasjidName", "Latitude", "Longitude", "Address", field)
                    .put("distance", String.format(Locale.ROOT, "%.3f", distance(lat, lon, m))));
        return new JSONObject().put("success", rows.length() > 0 ? 1 : 0).put("masjids", rows);
    }

    /** Great-circle distance in km from the point to the masjid. */
    private static double distance(double lat, double lon, Map<String, String> m) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(Double.parseDouble(m.get("Latitude")));
        double dp = p2 - p1;
        double dl = Math.toRadians(Double.parseDouble(m.get("Longitude")) - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Seconds of the day of "H:mm:ss" or "H:mm". */
    private static int seconds(String time) {
        String[] f = time.trim().split(":");
        return Integer.parseInt(f[0]) * 3600 + Integer.parseInt(f[1]) * 60
                + (f.length > 2 ? Integer.parseInt(f[2]) : 0);
    }

    private Map<String, String> masjid(String id) {
        for (Map<String, String> m : masjids)
            if (m.get("MasjidID").equals(id))
                return m;
        return null;
    }

    private static JSONObject pick(Map<String, String> m, String... fields) throws JSONException {
        JSONObject row = new JSONObject();
        for (String field : fields)
            row.put(field, m.get(field));
        return row;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty())
            return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
