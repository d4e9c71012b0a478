/*
 * Runs the packet-assembly helpers by hand: for two rounds it builds head, tail and middle strings
 * ending in the loop index, and adds each to its DriverApplication queue only when Utils.isFirst
 * returns 1, 2 or 3 respectively. It then prints the queue heads, and at the end prints
 * Utils.compare().
 */
package com.quadanix.bluetooth.utils;

import com.quadanix.application.DriverApplication;

public class Test {
	
	private static DriverApplication application = DriverApplication.getInstance();
	
	public static void main(String[] args) {
		
		String middleStr="";
		
		for (int i = 0; i < 2; i++) {
			String headPart="@#17060615135500000"+i;
			String lastPart=i+"6##";
			String middlePart="010014R00200Y404000"+i;
			
			
			if (Utils.isFirst(headPart)==1) {//包头消息队列
				DriverApplication.queueHead.addLast(headPart);
			}
			
			if(Utils.isFirst(lastPart)==2){//包尾消息队列
				DriverApplication.queueLast.addLast(lastPart);
			}
			
			
			if (Utils.isFirst(middlePart)==3) {//中间消息队列
				middleStr = middleStr + middlePart;
				DriverApplication.queueMiddle.addLast(middleStr);//加入到队列中
				middleStr = "";
			}
			
			// getFirst throws NoSuchElementException if that queue is still empty, and in the
			// second round these lines still print the first round's entries.
			System.out.println("包头消息队列：" +  DriverApplication.queueHead.getFirst());
			System.out.println("中间消息队列：" +  DriverApplication.queueMiddle.getFirst());
			System.out.println("包尾消息队列：" +  DriverApplication.queueLast.getFirst());
		}
		
		
		System.out.println("-----------获取拼接消息-----------");
		
		System.out.println(Utils.compare());
	}

}
