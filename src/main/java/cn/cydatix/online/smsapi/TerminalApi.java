/*
 * Hands out one lazily created default instance each of the card data manager, the port data
 * manager and the action processor. All three getters use the same double-checked locking pattern.
 */
package cn.cydatix.online.smsapi;

public class TerminalApi {

    private static volatile SmsCardDataManager cardDataManager;// 卡片数据管理器
    private static volatile SmsPortDataManager portDataManager;// 端口数据管理器
    private static volatile ActionProcessor actionProcessor;// 短信动作处理器

    /**
     * 获取SmsCardDataManager实例对象。
     */
    public static SmsCardDataManager getCardDataManager() {
        // The volatile field makes the fully built object visible to other threads. The second
        // null check inside the lock stops two threads that both passed the first check from
        // creating two instances.
        if (cardDataManager == null) {
            synchronized (SmsCardDataManager.class) {
                if (cardDataManager == null) {
                    cardDataManager = new DefaultCardDataManager();
                }
            }
        }

        return cardDataManager;
    }

    /**
     * 获取SmsPortDataManager实例对象。
     */
    public static SmsPortDataManager getPortDataManager() {
        if (portDataManager == null) {
            // Locks on a different class object than the other getters, so the three do not
            // contend for one lock.
            synchronized (SmsPortDataManager.class) {
                if (portDataManager == null) {
                    portDataManager = new DefaultPortDataManager();
                }
            }
        }

        return portDataManager;
    }

    /**
     * 获取ActionProcessor实例对象。
     */
    public static ActionProcessor getActionProcessor() {
        if (actionProcessor == null) {
            synchronized (ActionProcessor.class) {
                if (actionProcessor == null) {
                    actionProcessor = new DefaultActionProcessor();
                }
            }
        }
        return actionProcessor;
    }
}
