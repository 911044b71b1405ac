package sdk.bridge;

/**
 * SDK桥接回调标记，BaseSdkBridge实现
 */
public interface SdkCallbacks {
}
