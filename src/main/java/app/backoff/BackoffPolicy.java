/*
 * Tracks consecutive failed responses and the earliest time the next request may go out.
 * recordResponse either resets the count (for 2xx, 401 or 404) or increments it and stores the
 * current time plus calculateBackoffMillis. isReadyToRequest then compares the clock with that
 * stored time. Every method that touches the state synchronizes on the instance.
 */
package app.backoff;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

/** 管理网络请求的退避策略。 */
public class BackoffPolicy {

  /**
   * Returned for statuses that are neither non-retryable nor retryable, e.g. 400 or 403.
   */
  public static final long defaultBackoffMillis = TimeUnit.HOURS.toMillis(24);

  public static final long maxBackoffMillis = TimeUnit.MINUTES.toMillis(30); // 30 minutes.

  public final Utils utils;
  public int failureCount;
  public long nextRequestTimeMillis;

  public BackoffPolicy() {
    this.utils = Utils.getInstance();
  }

  /** Resets the backoff back to the default state. */
  public final synchronized void resetBackoff() {
    // Only the count is cleared; nextRequestTimeMillis keeps its value, but isReadyToRequest
    // ignores it while the count is zero.
    failureCount = 0;
  }

  /** 根据给定的 HTTP 响应代码更新退避状态。 */
  public synchronized void recordResponse(int httpResponseCode) {
    if (isNonRetryableStatus(httpResponseCode)) {
      resetBackoff();
      return;
    }

    failureCount++;

    // The count is incremented before this call, so the first failure already uses 2^1.
    long timeToWait = calculateBackoffMillis(httpResponseCode);
    nextRequestTimeMillis = utils.currentTimeInMillis() + timeToWait;
  }

  /** 返回是否满足网络呼叫退避条件。 */
  public synchronized boolean isReadyToRequest() {
    return failureCount == 0 || utils.currentTimeInMillis() > nextRequestTimeMillis;
  }

  /** 计算等待时长。 */
  public final synchronized long calculateBackoffMillis(int httpResponseCode) {
    if (!isRetryableStatus(httpResponseCode)) {
      return defaultBackoffMillis;
    }

    // 2 的 failureCount 次幂加上随机延迟。
    double backoffMinutes = Math.pow(2, failureCount) + utils.getRandomDelayForSyncPrevention();

    // Example: after three retryable failures the value is 8 plus the random delay; 2^21 is the
    // first power that exceeds the 1,800,000 cap.
    return (long) Math.min(backoffMinutes, maxBackoffMillis);
  }

  /** 不应重试的状态代码：成功代码以及 401、404。 */
  public static boolean isNonRetryableStatus(int status) {
    return (status >= 200 && status < 300) || status == 401 || status == 404;
  }

  /** 可重试状态代码是 429 或 500-599 范围。 */
  public static boolean isRetryableStatus(int status) {
    return status == 429 || (status >= 500 && status < 600);
  }
}
