// Stand-in for the Bmob cloud database SDK: the base of a row kept in Bmob's cloud.
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
