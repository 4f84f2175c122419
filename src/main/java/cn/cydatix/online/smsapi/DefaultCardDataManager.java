package cn.cydatix.online.smsapi;

/**
 * TerminalApi提供的默认卡片数据管理器。
 */
class DefaultCardDataManager implements SmsCardDataManager {
}
