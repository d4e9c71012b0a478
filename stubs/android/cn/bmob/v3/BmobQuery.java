// Stand-in for the Bmob cloud database SDK (the app's fallback source of update info). There is no
// Bmob server here, so every fetch reports failure: code 9016, network unavailable.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.GetListener;

public class BmobQuery<T> {

    private static final int CODE_NO_NETWORK = 9016;

    /**
     * Fetches the row with this object id; the answer comes to the listener on the calling thread.
     */
    public void getObject(Context context, String objectId, GetListener<T> listener) {
        listener.onFailure(CODE_NO_NETWORK, "no Bmob server reachable for object " + objectId);
    }
}
