package cn.cydatix.online.smsapi;

/**
 * 端口数据管理器(TerminalApi提供)。
 */
public interface SmsPortDataManager {
}
