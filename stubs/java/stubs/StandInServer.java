/*
 * Stand-in for the servers that the app calls and that can't be had here. The JVM settings
 * http.proxyHost/http.proxyPort send the app's requests here with the absolute URI; each answer is
 * worked out by host and path from the request and the data files in stubs/data. Any .png path
 * answers with a solid disc whose colour comes from the path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class StandInServer {
    private static HttpServer server;

    /**
     * Starts the server on the port of http.proxyPort, once; a port that is already bound is
     * taken to be this server started from another class loader.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            if (uri.getPath().endsWith(".png")) {
                body = picture(host + uri.getPath());
                type = "image/png";
            } else {
                Object answer = answer(host + uri.getPath(), query);
                status = answer == null ? 404 : 200;
                // The app strips HTML tags from the raw body, so "</p>" goes out as it is.
                body = String.valueOf(answer).replace("\\/", "/").getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object answer(String where, Map<String, String> query) throws IOException, JSONException {
        switch (where) {
            case "service.example/api/FreeHeroList.php":
                return freeHeroes();
            case "service.example/api/gonggao.php":
                return new JSONObject().put("List", notices(null, "id", "date", "colour", "url", "txt"));
            case "box.valvatra.example/300hero/api/gonggaotxt.php":
                return new JSONObject().put("List", notices(query.get("id"), "author", "authorid", "subject", "message"));
            case "hero-data.example/300hero/api/herodata.php":
                return new JSONObject().put("List", hero(query.get("name")));
            case "bbs.valvatra.example/300hero/api/itemdata.php":
                return item(query.get("id"));
            case "300report.jumpw.com/api/getmatch":
                return match(query.get("id"));
            case "300report.jumpw.com/api/getlist":
                return new JSONObject().put("List", playerMatches(query.get("name")));
            default:
                return null;
        }
    }

    private static Object data(String file) throws IOException, JSONException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/stubs/" + file)) {
            return new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
        }
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }

    /** The free heroes of the hero data, each with its picture's full URL. */
    private static JSONArray freeHeroes() throws IOException, JSONException {
        JSONArray heroes = (JSONArray) data("heroes.json");
        JSONArray free = new JSONArray();
        for (int i = 0; i < heroes.length(); i++) {
            JSONObject hero = heroes.getJSONObject(i);
            if (hero.getBoolean("free")) {
                free.put(new JSONObject().put("hid", String.valueOf(hero.getInt("id")))
                        .put("hname", hero.getString("mingcheng"))
                        .put("hface", "http://service.example/images/hero/" + hero.getInt("id") + ".png"));
            }
        }
        return free;
    }

    /** The announcements with the given keys: all of them, or the one whose id is given. */
    private static JSONArray notices(String id, String... keys) throws IOException, JSONException {
        JSONArray notices = (JSONArray) data("gonggao.json");
        JSONArray list = new JSONArray();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            if (id == null || id.equals(notice.getString("id"))) {
                list.put(pick(notice, keys));
            }
        }
        return list;
    }

    /** The hero of that name, with the paths of its pictures; none for an unknown name. */
    private static JSONArray hero(String name) throws IOException, JSONException {
        JSONArray heroes = (JSONArray) data("heroes.json");
        JSONArray list = new JSONArray();
        for (int i = 0; i < heroes.length(); i++) {
            JSONObject hero = heroes.getJSONObject(i);
            if (hero.getString("mingcheng").equals(name)) {
                String path = "/300hero/images/hero/" + hero.getInt("id") + "/";
                hero.put("datu", path + "big.png").put("touxiangtu", path + "head.png")
                        .put("beidongtupian", path + "p.png");
                for (String key : new String[]{"q", "w", "e", "r"}) {
                    hero.put(key + "tupian", path + key + ".png");
                }
                list.put(hero);
            }
        }
        return list;
    }

    private static JSONObject itemBrief(JSONObject item) throws JSONException {
        return pick(item, "ID", "Name").put("picture", "/300hero/images/item/" + item.getInt("ID") + ".png");
    }

    /**
     * The item with that ID, the items it is built from (List2) and the items built from it
     * (List3), both read off the items' "from" lists.
     */
    private static JSONObject item(String id) throws IOException, JSONException {
        JSONArray items = (JSONArray) data("items.json");
        JSONArray list = new JSONArray();
        JSONArray from = new JSONArray();
        JSONArray into = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray parts = item.getJSONArray("from");
            if (String.valueOf(item.getInt("ID")).equals(id)) {
                list.put(itemBrief(item).put("Gold", item.get("Gold")).put("Total", item.get("Total"))
                        .put("Skill", item.get("Skill")).put("category", item.get("category"))
                        .put("attribute", item.get("attribute")));
                for (int j = 0; j < parts.length(); j++) {
                    from.put(itemBrief(find(items, "ID", parts.getInt(j))));
                }
            }
            for (int j = 0; j < parts.length(); j++) {
                if (String.valueOf(parts.getInt(j)).equals(id)) {
                    into.put(itemBrief(item));
                    break;
                }
            }
        }
        return new JSONObject().put("List", list).put("List2", from).put("List3", into);
    }

    private static JSONObject find(JSONArray list, String key, int value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt(key) == value) {
                return list.getJSONObject(i);
            }
        }
        throw new JSONException("no " + key + " " + value);
    }

    /** {"ID","Name","IconFile"} of a hero, skill or item, by its ID. */
    private static JSONObject icon(JSONArray list, String idKey, String nameKey, String folder, int id) throws JSONException {
        JSONObject found = find(list, idKey, id);
        return new JSONObject().put("ID", id).put("Name", found.getString(nameKey)).put("IconFile", folder + "/" + id + ".png");
    }

    /** One side of a match, each player's hero, skills and items written out from their IDs. */
    private static JSONArray side(JSONArray players, int result, JSONObject matches) throws IOException, JSONException {
        JSONArray heroes = (JSONArray) data("heroes.json");
        JSONArray items = (JSONArray) data("items.json");
        JSONArray side = new JSONArray();
        for (int i = 0; i < players.length(); i++) {
            JSONObject player = players.getJSONObject(i);
            player.put("Result", result).put("TeamResult", result)
                    .put("Hero", icon(heroes, "id", "mingcheng", "hero", player.getInt("HeroID")));
            JSONArray skillIds = player.getJSONArray("Skill");
            JSONArray skills = new JSONArray();
            for (int j = 0; j < skillIds.length(); j++) {
                skills.put(icon(matches.getJSONArray("Skills"), "ID", "Name", "skill", skillIds.getInt(j)));
            }
            JSONArray equipIds = player.getJSONArray("Equip");
            JSONArray equip = new JSONArray();
            for (int j = 0; j < equipIds.length(); j++) {
                equip.put(icon(items, "ID", "Name", "item", equipIds.getInt(j)));
            }
            side.put(player.put("Skill", skills).put("Equip", equip));
        }
        return side;
    }

    /** The match with that ID; an empty object for an unknown one. */
    private static JSONObject match(String id) throws IOException, JSONException {
        JSONObject matches = (JSONObject) data("matches.json");
        JSONArray list = matches.getJSONArray("Matches");
        for (int i = 0; i < list.length(); i++) {
            JSONObject match = list.getJSONObject(i);
            if (String.valueOf(match.getInt("MatchID")).equals(id)) {
                return new JSONObject().put("Match", new JSONObject().put("MatchType", match.get("MatchType"))
                        .put("WinSide", side(match.getJSONArray("WinSide"), 1, matches))
                        .put("LoseSide", side(match.getJSONArray("LoseSide"), 2, matches)));
            }
        }
        return new JSONObject();
    }

    /** The matches that player played, newest first: Result 1 on the win side, 2 on the lose side. */
    private static JSONArray playerMatches(String name) throws IOException, JSONException {
        JSONArray heroes = (JSONArray) data("heroes.json");
        JSONArray matches = ((JSONObject) data("matches.json")).getJSONArray("Matches");
        List<JSONObject> played = new ArrayList<>();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            for (int result = 1; result <= 2; result++) {
                JSONArray side = match.getJSONArray(result == 1 ? "WinSide" : "LoseSide");
                for (int j = 0; j < side.length(); j++) {
                    JSONObject player = side.getJSONObject(j);
                    if (player.getString("RoleName").equals(name)) {
                        JSONObject hero = icon(heroes, "id", "mingcheng", "hero", player.getInt("HeroID"));
                        played.add(pick(match, "MatchID", "MatchDate").put("Result", result)
                                .put("Hero", pick(hero, "Name", "IconFile")));
                    }
                }
            }
        }
        played.sort((a, b) -> b.optString("MatchDate").compareTo(a.optString("MatchDate")));
        return new JSONArray(played);
    }

    /** A 48 by 48 PNG: a disc whose colour is worked out from the path. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillOval(1, 1, 46, 46);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
