/*
 * A queue contract: add at either end, look at the head, and test for emptiness.
 */
package com.quadanix.bluetooth.utils;

/**
 * 消息队列接口，QueueImpl 以线程安全的方式实现
 */
public interface Queue<T> {

    void addLastSafe(T addLast);

    void addFirstSafe(T addFirst);

    T peek();

    boolean empty();
}
