/*
 * A LinkedList that also implements Queue: the two add-safe methods insert at either end while
 * holding a private lock object, and the other methods call the inherited list operations
 * directly.
 */
package com.quadanix.bluetooth.utils;

import java.util.LinkedList;

/**
 * 
 * 队列实现类 线程安全 
 */
public class QueueImpl<T> extends LinkedList<T> implements Queue<T> {
	private static final long serialVersionUID = 2075006540958175381L;
	//线程锁对象
	private final Object synObj=new Object();

	@Override
	public void addLastSafe(T addLast) {
		synchronized (synObj) {
			addLast(addLast);			
		}		
	}

	@Override
	public void addFirstSafe(T addFirst) {
		synchronized (synObj) {
			addFirst(addFirst);			
		}		
	}

	/**
	 * Throws NoSuchElementException on an empty list, where LinkedList.peek would return null.
	 */
	@Override
	public T peek() {
		return getFirst();
	}

	public void removeSafe() {
		removeFirst();
	}

	@Override
	public boolean empty() {
		return isEmpty();		
	}		
		
	public String toString(){
		return super.toString();	
	}	
	
	
}
