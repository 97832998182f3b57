/*
 * A Runnable that, when run, asks the binder's service connection to sync one uin, passing true.
 */
package com.tencent.qplus.service;

class UinSyncRunnable
  implements Runnable
{
  final ImManagerBinder binder;
  private final String uin;

  UinSyncRunnable(ImManagerBinder binder, String uin)
  {
    this.binder = binder;
    this.uin = uin;
  }

  public void run()
  {
    this.binder.service.connection.syncUin(this.uin, true);
  }
}
