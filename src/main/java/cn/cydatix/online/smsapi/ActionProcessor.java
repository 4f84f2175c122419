package cn.cydatix.online.smsapi;

/**
 * 短信动作处理器(TerminalApi提供)。
 */
public interface ActionProcessor {
}
