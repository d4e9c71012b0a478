// Stand-in for the Bmob cloud database SDK: the answer to fetching one row.
package cn.bmob.v3.listener;

public abstract class GetListener<T> {

    public abstract void onSuccess(T object);

    public abstract void onFailure(int code, String msg);
}
