package com.zentezo.paygateway.task;

/**
 * 支付状态变更
 */
public class PayState {

    /** 当前状态 */
	public static int currentState = -1;

    /**
     * 设置支付状态
     * @param state 支付状态
     * @return true 设置成功
     */
	public synchronized static boolean set(int state){
		currentState = state;
		return true;
	}
	public synchronized static void reset(){
		currentState = -1;
	}
	
	public static boolean isSet(){
		return currentState != -1;
	}
}
