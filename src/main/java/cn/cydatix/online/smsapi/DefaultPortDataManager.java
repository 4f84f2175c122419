package cn.cydatix.online.smsapi;

/**
 * TerminalApi提供的默认端口数据管理器。
 */
class DefaultPortDataManager implements SmsPortDataManager {
}
