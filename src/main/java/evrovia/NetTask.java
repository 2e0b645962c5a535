/*
 * Base for diagnostic tasks: start2 stamps taskId with the current epoch millis as text, then runs
 * the subclass's Runnable.
 */
package evrovia;

/**
 * 网络诊断任务基类：TraceRouteTask 在当前线程中执行，其他任务在新线程中执行。
 */

public abstract class NetTask {
    public String taskId;
    public String name;
    public NetTask(String name) {
        this.name = name;
    }
  public  void start2(){
      taskId = System.currentTimeMillis() + "";
      if (this instanceof TraceRouteTask) {
          getRunnable().run();
          return;
      }

      new Thread(getRunnable()).start();
  }
    public abstract Runnable getRunnable();
}
