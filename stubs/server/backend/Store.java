// Part of the backend stand-in (see BackendServer): its state, seeded from seed.json, and the look-ups the
// endpoints share.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static final String SEED = "stubs/server/backend/seed.json";

    /** Every table of the seed file, changed in place by the endpoints. */
    public final JSONObject db;
    /** Live tokens: token → driver id. */
    final Map<String, String> tokens = new HashMap<>();

    public Store(JSONObject db) {
        this.db = db;
    }

    public static Store seeded() throws IOException {
        return new Store(JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
    }

    /** Back to the seed: every table reloaded, every token ended. */
    public void reset() throws IOException {
        db.clear();
        db.putAll(seeded().db);
        tokens.clear();
    }

    public JSONArray table(String name) {
        JSONArray rows = db.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            db.put(name, rows);
        }
        return rows;
    }

    /** The first row of the table whose field equals the value, or null. */
    public JSONObject find(String table, String field, String value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (value != null && value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    public String newToken(String driverId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, driverId);
        return token;
    }

    /** The driver the request's token belongs to; an unknown or ended token is refused as the app expects. */
    public JSONObject driver(JSONObject req) {
        String id = tokens.get(req.getString("token"));
        if (id == null) {
            throw new BackendServer.Refusal("1000051", "您的账号在其他手机上登录");
        }
        return find("drivers", "id", id);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
