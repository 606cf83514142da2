package app.qrscan;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that creates threads with daemon flags set.
 * 
 *
 */
public final class DaemonThreadFactory implements ThreadFactory {
  
  @Override
  public final Thread newThread(Runnable r) {
    Thread t = new Thread(r);
    // Daemon threads do not keep the process from exiting.
    t.setDaemon(true);
    return t;
  }

}
