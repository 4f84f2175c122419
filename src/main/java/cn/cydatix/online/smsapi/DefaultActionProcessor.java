package cn.cydatix.online.smsapi;

/**
 * TerminalApi提供的默认短信动作处理器。
 */
class DefaultActionProcessor implements ActionProcessor {
}
