package cn.cydatix.online.smsapi;

/**
 * 卡片数据管理器(TerminalApi提供)。
 */
public interface SmsCardDataManager {
}
