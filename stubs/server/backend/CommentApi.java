// Part of the backend stand-in (see BackendServer): the customers' evaluations of a driver and the driver's
// complaints (申诉) against poor ones.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CommentApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("tankerEvaluate", req -> {
            JSONArray all = new JSONArray();
            for (Object o : WalletApi.rows(store, "evaluations", store.driver(req).getString("id"))) {
                // type "0": every evaluation; "1": those complained about.
                if (!"1".equals(req.getString("type")) || !"0".equals(((JSONObject) o).getString("complain"))) {
                    all.add(o);
                }
            }
            JSONObject items = new JSONObject(true);
            items.put("evaluateList", WalletApi.page(all, req));
            items.put("hasNextPage", String.valueOf(WalletApi.hasNext(all, req)));
            return items;
        });
        server.route("saveComplainSolver", req -> {
            JSONObject evaluation = WalletApi.own(store, "evaluations", "id", req.getString("id"), req);
            String content = req.getString("content");
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.Refusal("1000098", "申诉内容不能为空");
            }
            if (!"0".equals(evaluation.getString("complain"))) {
                throw new BackendServer.Refusal("1000098", "该评价已申诉");
            }
            if (evaluation.getIntValue("evaluate") > 2) {
                throw new BackendServer.Refusal("1000098", "只有差评可以申诉");
            }
            evaluation.put("complain", "1");
            evaluation.put("complainContent", content);
            evaluation.put("complainTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            return null;
        });
    }
}
