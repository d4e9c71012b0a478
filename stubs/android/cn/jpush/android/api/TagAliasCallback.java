// Stand-in for the JPush SDK: the callback setAlias answers through.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * Called on the main thread once the alias (and tags) are set. code 0 means success.
     */
    void gotResult(int code, String alias, Set<String> tags);
}
